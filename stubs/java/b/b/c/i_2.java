package b.b.c;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the support library's alert dialog and its builder (stubs/): hands on to
 * android.app.AlertDialog.
 */
public class i_2 {
    public final AlertDialog dialog;

    public i_2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class a_2 {
        /** What the dialog will show: title d, message f and cancel listener n. */
        public static class Params {
            public CharSequence d;
            public CharSequence f;
            public DialogInterface.OnCancelListener n;
        }

        public final Params a = new Params();
        public final AlertDialog.Builder builder;

        public a_2(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public a_2 c(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public a_2 d(View view) {
            builder.setView(view);
            return this;
        }

        public i_2 a() {
            return new i_2(builder.setTitle(a.d).setMessage(a.f).setOnCancelListener(a.n).create());
        }

        public i_2 e() {
            i_2 created = a();
            created.show();
            return created;
        }
    }
}
