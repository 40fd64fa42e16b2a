/*
 * Runnable that sets the HideOnTapA label to GONE; it must run on the UI thread.
 */
package app.ui;

import android.view.View;

public class HideTaskA implements Runnable {
    public final HideOnTapA holder;

    public HideTaskA(HideOnTapA holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.label.setVisibility(View.GONE);
    }
}
