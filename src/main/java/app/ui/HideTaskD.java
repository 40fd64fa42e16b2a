package app.ui;

import android.view.View;

public class HideTaskD implements Runnable {
    public final HideOnTapD s;

    public HideTaskD(HideOnTapD s) {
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
