package app.ui;

import android.view.View;

public class HideTaskE implements Runnable {
    public final HideOnTapE s;

    public HideTaskE(HideOnTapE s) {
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
