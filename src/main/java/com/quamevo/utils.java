package com.quamevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helpers shared by the screens: the connection check and the two dialogs.
 */
public class utils {

	public static boolean internetBaglantisiVarMi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this gives null, which counts as offline; a network that exists
		// but is still connecting counts as offline too.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void msgbox(Context context, String title, String message, int iconResId) {
		// The single button has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setIcon(iconResId)
				.setPositiveButton("Tamam", null)
				.show();
	}

	/**
	 * Asks the question; the yes button finishes the activity, the no button only closes the
	 * dialog.
	 */
	public static void exitbox(final Activity activity, String title, String message,
			String yes, String no, int iconResId) {
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setIcon(iconResId)
				.setPositiveButton(yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.setNegativeButton(no, null)
				.show();
	}
}
