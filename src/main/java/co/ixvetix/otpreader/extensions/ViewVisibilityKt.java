package co.ixvetix.otpreader.extensions;

import android.view.View;

public final class ViewVisibilityKt {
    /**
     * 0 is View.VISIBLE.
     */
    public static final void show(View $receiver) {
        $receiver.setVisibility(0);
    }

    public static final void hide(View $receiver) {
        // 8 is View.GONE, so the view also gives up its layout space.
        $receiver.setVisibility(8);
    }
}
