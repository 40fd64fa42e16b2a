package app.ui;

import android.view.View;

public class HideTaskB implements Runnable {
    public final HideOnTapB s;

    public HideTaskB(HideOnTapB s) {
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
