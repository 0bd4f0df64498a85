package com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Bank marks of the account list. The app ships no bank logos, so each bank category gets a plain
 * round mark in a colour of its own, and the bank's name beside it takes the same colour.
 */
public class ImageLoader {
	private static final int[] COLORS = { Color.parseColor("#c62828"), Color.parseColor("#1565c0"),
			Color.parseColor("#2e7d32"), Color.parseColor("#ef6c00"), Color.parseColor("#6a1b9a"),
			Color.parseColor("#00838f"), Color.parseColor("#4e342e"), Color.parseColor("#ad1457") };

	private Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	/** Shows the mark of the bank category yhhbDm in imageView and colours nameView to match. */
	public void loadBankIcon(String yhhbDm, ImageView imageView, TextView nameView) {
		int color = COLORS[Math.abs(String.valueOf(yhhbDm).hashCode()) % COLORS.length];
		GradientDrawable mark = new GradientDrawable();
		mark.setShape(GradientDrawable.OVAL);
		mark.setColor(color);
		int size = (int) (32 * context.getResources().getDisplayMetrics().density);
		mark.setSize(size, size);
		imageView.setImageDrawable(mark);
		nameView.setTextColor(color);
	}
}
