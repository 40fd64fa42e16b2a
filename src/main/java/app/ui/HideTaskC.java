/*
 * Runnable that sets the HideOnTapC label to GONE; it must run on the UI thread.
 */
package app.ui;

import android.view.View;

public class HideTaskC implements Runnable {
    public final HideOnTapC holder;

    public HideTaskC(HideOnTapC holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.label.setVisibility(View.GONE);
    }
}
