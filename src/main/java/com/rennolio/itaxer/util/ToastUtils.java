/*
 * Builds a toast's view by hand as a vertically centred horizontal row holding the icon and then
 * the message, and shows it for the caller's duration.
 */
package com.rennolio.itaxer.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with an icon (success, error) beside its text.
 */
public class ToastUtils {
	public static void showToast(Context context, String message, int iconId, int duration) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		ImageView icon = new ImageView(context);
		icon.setImageResource(iconId);
		layout.addView(icon);
		TextView text = new TextView(context);
		text.setText(message);
		layout.addView(text);
		// setView replaces the standard toast text, so the row built above is all the toast shows.
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(duration);
		toast.show();
	}
}
