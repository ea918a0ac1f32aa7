package co.ixvetix.otpreader.extensions;

import android.view.View;

public final class ViewVisibilityKt {
    public static final void show(View $receiver) {
        $receiver.setVisibility(View.VISIBLE);
    }

    public static final void hide(View $receiver) {
        // GONE, so the view also gives up its layout space.
        $receiver.setVisibility(View.GONE);
    }
}
