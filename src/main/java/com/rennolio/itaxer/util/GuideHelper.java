package com.rennolio.itaxer.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a guide picture over a screen the first time it opens; a tap hides it for good.
 */
public class GuideHelper {
	public static void showGuide(Activity activity, int viewId, int drawableId, final PrefsHelper prefs,
			final String key) {
		final ImageView guide = (ImageView) activity.findViewById(viewId);
		if (guide == null || prefs.getBoolean("guide_" + key)) {
			return;
		}
		guide.setImageResource(drawableId);
		guide.setVisibility(View.VISIBLE);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guide.setVisibility(View.GONE);
				prefs.putBoolean("guide_" + key, true);
			}
		});
	}
}
