/*
 * Offers a static log entry point that accepts a title and a message and discards both.
 */
package co.ixvetix.otpreader.utils;

public final class Logger {


    /**
     * Shared instance through which callers reach log.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public final void log(String iTitle, String iLogMessage) {
            // Intentionally does nothing.
        }


        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }


}
}
