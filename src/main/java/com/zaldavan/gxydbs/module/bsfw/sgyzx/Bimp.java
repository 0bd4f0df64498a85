/*
 * Holds mutable static fields shared across the process: a boolean switch, an int counter, a
 * bitmap list and a path list.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照共享资源类
 */
public class Bimp {
	public static boolean enabled = true;
	public static int count = 0;
	public static List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	public static List<String> imgPathList = new ArrayList<String>();
}
