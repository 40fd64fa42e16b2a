package app.ui;

import android.view.View;

public class HideTaskA implements Runnable {
    public final HideOnTapA s;

    public HideTaskA(HideOnTapA s) {
        this.s = s;
    }

    /**
     * Changes a view, so it must run on the UI thread.
     */
    @Override
    public void run() {
        this.s.label.setVisibility(View.GONE);
    }
}
