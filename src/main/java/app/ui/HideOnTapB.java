/*
 * Wraps a TextView and sets a click listener that does nothing, so the label becomes clickable and
 * taps are consumed. HideTaskB later hides this label by setting it to GONE.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

public class HideOnTapB {
    public static HideOnTapB instance = null;
    public TextView label = null;

    // Makes the label clickable without any action
    class NoOpClickListener implements View.OnClickListener {
        NoOpClickListener() {
        }

        @Override
        public void onClick(View view) {
        }
    }

    public HideOnTapB(TextView tv) {
        this.label = tv;
        this.label.setOnClickListener(new NoOpClickListener());
    }
}
