/*
 * Runnable that sets the HideOnTapD label to GONE; it must run on the UI thread.
 */
package app.ui;

import android.view.View;

public class HideTaskD implements Runnable {
    public final HideOnTapD holder;

    public HideTaskD(HideOnTapD holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.label.setVisibility(View.GONE);
    }
}
