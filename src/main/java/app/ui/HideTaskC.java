package app.ui;

import android.view.View;

public class HideTaskC implements Runnable {
    public final HideOnTapC s;

    public HideTaskC(HideOnTapC s) {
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
