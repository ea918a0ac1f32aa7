package co.ixvetix.otpreader.extensions;

import android.view.View;

public final class ViewVisibilityKt {
    public static final void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static final void hide(View view) {
        // GONE rather than INVISIBLE: the view also gives up its layout space.
        view.setVisibility(View.GONE);
    }
}
