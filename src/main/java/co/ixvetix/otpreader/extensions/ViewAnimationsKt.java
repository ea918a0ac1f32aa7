package co.ixvetix.otpreader.extensions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ViewAnimationsKt {
    /**
     * A hidden view is shown at once from alpha 0, then fades in over 100 ms.
     */
    public static final void showAnimated(final View $receiver) {
        if ($receiver.getVisibility() != View.VISIBLE) {
            $receiver.setAlpha(0f);
        }
        ViewVisibilityKt.show($receiver);
        $receiver.animate().alpha(1f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewVisibilityKt.show($receiver);
            }
        }).start();
    }

    /**
     * The view stays in layout while fading to alpha 0, then is removed once the 100 ms animation
     * ends.
     */
    public static final void hideAnimated(final View $receiver) {
        $receiver.animate().alpha(0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewVisibilityKt.hide($receiver);
            }
        }).start();
    }
}
