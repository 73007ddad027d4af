/*
 * Counts app launches in the "apprater" preferences and, once there have been at least three
 * launches and three days since the first, shows a rate-us dialog on every later launch. This goes
 * on until the dialog's never button sets "dontshowagain", after which app_launched returns at
 * once. The editor opened in app_launched is handed to the dialog so that button can write through
 * it. showRateDialog_Ori builds a plainer dialog in code that sets the same flag.
 */
package wonderland.checklistreminderv2.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import wonderland.checklistreminderv2.R;

public class AppRater {
	private final static String APP_TITLE = Global.APP_NAME;//App Name
	private final static String APP_PNAME = Global.PACKAGE_NAME;//Package Name

	private final static int DAYS_UNTIL_PROMPT = 3;//Min number of days
	private final static int LAUNCHES_UNTIL_PROMPT = 3;//Min number of launches

	public static boolean isDarkTheme = false;

	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) { return ; }

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		// The first launch reads the default 0 and stores 1.
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// 0 means no first-launch time is stored yet, so the current time becomes it.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// Three days is 259,200,000 ms, which fits in an int. Example: a third launch two days
			// in shows nothing, while a launch after day three does.
			if (System.currentTimeMillis() >= date_firstLaunch +
					(DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRateDialog(mContext, editor);
			}
		}

		// Saves the count and first-launch time even when the dialog is shown, and the dialog's
		// button commits its own later change.
		editor.commit();
	}

	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		// prepare the alert box
		final View inflatedLayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_rate_us, null);

		// build the dialog
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();

		final Button	btnRateUs = (Button) inflatedLayout.findViewById(R.id.btnRateUs);
		Button	btnNever = (Button) inflatedLayout.findViewById(R.id.btnNever);
		TextView tvTitle = (TextView) inflatedLayout.findViewById(R.id.tvTitle);

		btnRateUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button leaves dontshowagain unset and the dialog open, so the prompt can
				// come back on later launches.
				Market.rateThisApp(mContext);
			}
		});

		btnNever.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null editor, nothing is saved and the dialog only closes.
				if(editor!=null){
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});

		dialog.setView(inflatedLayout);
		dialog.show();
	}

	/**
	 * Plain rating dialog built in code, without the custom layout
	 */
	public static void showRateDialog_Ori(final Context mContext, final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle("Rate " + APP_TITLE);

		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(mContext);
		tv.setText("If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
		tv.setWidth(240);
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);

		Button b1 = new Button(mContext);
		b1.setText("Rate " + APP_TITLE);
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
				dialog.dismiss();
			}
		});
		ll.addView(b1);

		Button b2 = new Button(mContext);
		b2.setText("Remind me later");
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only closes the dialog, and the counters stay past their limits, so the next
				// launch prompts again.
				dialog.dismiss();
			}
		});
		ll.addView(b2);

		Button b3 = new Button(mContext);
		b3.setText("No, thanks");
		b3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		ll.addView(b3);

		dialog.setContentView(ll);
		dialog.show();
	}

}
