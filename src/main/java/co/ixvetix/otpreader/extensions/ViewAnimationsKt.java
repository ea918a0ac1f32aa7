/*
 * Fades views in and out over 100 ms. Showing makes the view visible before raising alpha to 1.
 * Hiding lowers alpha to 0 and marks the view gone only when the fade ends, so the view keeps its
 * space during the fade.
 */
package co.ixvetix.otpreader.extensions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ViewAnimationsKt {
    /**
     * A hidden view is shown at once from alpha 0, then fades in over 100 ms.
     */
    public static final void showAnimated(final View view) {
        // Only a hidden view starts from transparent; an already visible one fades from its
        // current alpha.
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
        }
        ViewVisibilityKt.show(view);
        view.animate().alpha(1f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewVisibilityKt.show(view);
            }
        }).start();
    }

    public static final void hideAnimated(final View view) {
        view.animate().alpha(0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewVisibilityKt.hide(view);
            }
        }).start();
    }
}
