/*
 * Lists the app-level actions that FitFactory forwards: leaving or starting the app, building or
 * following navigation intents, logging out, playing content, and opening zip, image and PDF
 * previews. An implementation is created by reflection and so needs a public no-argument
 * constructor.
 */
package com.zaldavan.orm.base.fit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaldavan.orm.base.CIIntent;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;

@NotProguard
public interface IFit {
	public void exitApp();
	public Intent getJumpHomeIntent(Context context);
	public CIIntent getJumpIntent(Context context, String target, String menucode, String icon, String titleName, String titleStyle);
	public void jumpPage(Context context, String target, String menucode, String icon, String titleName, int flag);
	public void runApp(Context ctx);
	public void logout(BaseFragmentActivity baseFragmentActivity, int mode);
	public void doPlay(Activity c, String id, String name, String domainUrl, int acJdb, int x, int y);
	public void openZipPreview(Context ctx, String name, int localmodeI);
	public void openImagePreview(Context context, String name, int localmodeI);
	public void openPdfPreview(Context context, String name, int localmodeI);
}
