/*
 * Runnable that sets the HideOnTapE label to GONE; it must run on the UI thread.
 */
package app.ui;

import android.view.View;

public class HideTaskE implements Runnable {
    public final HideOnTapE holder;

    public HideTaskE(HideOnTapE holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.label.setVisibility(View.GONE);
    }
}
