/*
 * Immutable value holding a FAQ entry's title and text, with equality, hashing and a readable
 * string based on both fields.
 */
package co.ixvetix.otpreader.model;

import kotlin.jvm.internal.Intrinsics;

public final class Faq {
    private final String title;
    private final String text;

    public Faq(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getText() {
        return this.text;
    }

    /**
     * Fields are compared null-safely, so two entries with null titles and equal texts are equal.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Faq) {
                Faq another = (Faq) other;
                if (Intrinsics.areEqual(this.title, another.title) && Intrinsics.areEqual(this.text, another.text)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String value = this.title;
        // A null field counts as 0; with both fields null the hash is 0 * 31 + 0 = 0.
        int result = value != null ? value.hashCode() : 0;
        value = this.text;
        return result * 31 + (value != null ? value.hashCode() : 0);
    }

    public String toString() {
        return "FAQ(title=" + this.title + ", text=" + this.text + ")";
    }
}
