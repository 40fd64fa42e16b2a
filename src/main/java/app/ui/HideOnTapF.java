/*
 * Wraps a TextView and sets a click listener that does nothing, so the label becomes clickable and
 * taps are consumed. Unlike the other holders, it has no static instance field.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

public class HideOnTapF {
    public TextView label = null;

    // Makes the label clickable without any action
    class NoOpClickListener implements View.OnClickListener {
        NoOpClickListener() {
        }

        @Override
        public void onClick(View view) {
        }
    }

    public HideOnTapF(TextView tv) {
        this.label = tv;
        this.label.setOnClickListener(new NoOpClickListener());
    }
}
