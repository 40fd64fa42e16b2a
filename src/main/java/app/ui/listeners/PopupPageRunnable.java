/*
 * Shows a dialog with a title, a message, a web page and two buttons. One button only closes the
 * dialog; the other opens a link or a store page and then closes it. All values come in through
 * the constructor. run must execute on the UI thread, since it inflates, shows and wires views.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import masih.vahida.walkietalkielite.Main.MainActivity;
import masih.vahida.walkietalkielite.R;

public class PopupPageRunnable implements Runnable {
	public final String title;
	public final String message;
	public final String url;
	public final String returnText;
	public final String goText;
	/**
	 * Compared with "link" when the go button is tapped, so it must not be null; any other value
	 * opens a store page instead.
	 */
	public final String actionType;
	/**
	 * Used as the whole URI in the link case, or as the package id in the store case.
	 */
	public final String targetPackage;
	public final MainActivity activity;

	public PopupPageRunnable(MainActivity activity, String title, String message, String url, String returnText, String goText, String actionType, String targetPackage) {
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.url = url;
		this.returnText = returnText;
		this.goText = goText;
		this.actionType = actionType;
		this.targetPackage = targetPackage;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View contentView = activity.getLayoutInflater().inflate(R.layout.activity_popup_page, null);
		builder.setView(contentView);
		builder.setTitle(title);
		final AlertDialog dialog = builder.create();
		// The child views belong to contentView, which the dialog holds, so they can still be
		// looked up after the dialog is shown.
		dialog.show();

		Button popupReturnButton = contentView.findViewById(R.id.popup_rtn);
		Button popupGoButton = contentView.findViewById(R.id.popup_go);
		TextView messageTextView = contentView.findViewById(R.id.popup_txt);
		WebView webView = contentView.findViewById(R.id.popup_web);

		messageTextView.setText(message);

		webView.setWebViewClient(new WebViewClient());
		// Together with overview mode and a wide viewport, this starts the page zoomed out so it
		// fits the dialog's width.
		webView.setInitialScale(1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		webView.loadUrl(url);

		popupReturnButton.setText(returnText);
		popupGoButton.setText(goText);

		popupReturnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Opens the target either as a plain link or as a store page.
		popupGoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (actionType.equals("link")) {
					Uri myUri = Uri.parse(targetPackage);
					activity.startActivity(new Intent(Intent.ACTION_VIEW, myUri));
				} else {
					Uri myUri = Uri.parse("market://details?id=" + targetPackage);
					Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// If no app handles market URIs, a toast is shown and the dialog still
						// closes below.
						Toast.makeText(activity, " unable to find market app", Toast.LENGTH_LONG).show();
					}
				}
				dialog.dismiss();
			}
		});
	}
}
