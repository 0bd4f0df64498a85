/*
 * Holds the external storage root path, the package's res path and the names of four drawable
 * density folders as fields; the class has no methods.
 */
package com.zaldavan.gxydbs.utils;

import android.os.Environment;

import com.zaldavan.gxydbs.base.model.GlobalVar;

public class ReadImageFileUntil {

	private String sdcardPath = Environment.getExternalStorageDirectory().getPath();
	private String resPackagePath = GlobalVar.getInstance().getPackageName()+"/res";
	private String drawableHdpi = "drawable-hdpi";
	private String drawableMdpi = "drawable-mdpi";
	private String drawableXhdpi = "drawable-xhdpi";
	private String drawableXxhdpi = "drawable-xxhdpi";

}
