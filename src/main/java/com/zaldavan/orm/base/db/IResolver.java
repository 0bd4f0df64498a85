package com.zaldavan.orm.base.db;

import android.content.Context;
import android.net.Uri;

import com.zaldavan.orm.base.annotation.NotProguard;

/**
 *根据表格后缀获取其访问路径 
 */
@NotProguard
public class IResolver {
	private Uri contentUri;

	public static Uri getContetnUriStatic(Context context, String tableSqlName) {
		return Uri.parse("content://" + DBFactory.getInstance(context).getDbAuthority() + "/" + tableSqlName);
	}

	public Uri getContetnUri(Context context, String tableSqlName) {
		// Only the first call builds the Uri; later calls on this object return it whatever
		// tableSqlName they pass.
		if (null == contentUri)
			contentUri = Uri.parse("content://" + DBFactory.getInstance(context).getDbAuthority() + "/" + tableSqlName);
		return contentUri;
	}
}
