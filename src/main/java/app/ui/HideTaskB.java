/*
 * Runnable that sets the HideOnTapB label to GONE; it must run on the UI thread.
 */
package app.ui;

import android.view.View;

public class HideTaskB implements Runnable {
    public final HideOnTapB holder;

    public HideTaskB(HideOnTapB holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.label.setVisibility(View.GONE);
    }
}
