/*
 * Creates one shared instance on first request, loads an IFit implementation by reflection from a
 * fixed class name, and forwards each call to it. Every forwarding method first checks that the
 * implementation was loaded and catches any exception. When the class is absent or cannot be
 * built, the void calls do nothing and the value-returning ones give null. Only the context of the
 * first getInstance call is ever passed in; later calls return the same object whatever context
 * they pass.
 */
package com.zaldavan.orm.base.fit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaldavan.orm.base.CIIntent;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.ui.page.BaseFragmentActivity;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;

public final class FitFactory {

	/**
	 * Stays null when loading fails; every method below tests it before use.
	 */
	private IFit fit;
	private static FitFactory instance;

	@NotProguard
	public static final FitFactory getInstance(Context context) {
		if(instance == null) {
			instance = new FitFactory(context);
		}
		return instance;
	}

	private FitFactory(Context context) {
		try {
			if(StringUtils.notNull("com.zaldavan.orm.lib.ci.fit.FitImpl")) {
				// Class.newInstance needs a public no-argument constructor. A missing class, a
				// failed instantiation or a failed cast to IFit all land in the catch and leave
				// fit null.
				Class<?> classType = Class.forName("com.zaldavan.orm.lib.ci.fit.FitImpl");
				fit = (IFit)classType.newInstance();
			} else {
				logger.e("your project not implement IHttpExec");
			}
		} catch (Exception e) {
			logger.myerror("class not found");
		}
	}

	@NotProguard
	public void exitApp() {
		try {
			if(fit != null) {
				fit.exitApp();
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@NotProguard
	public Intent getJumpHomeIntent(Context context) {
		try {
			if(fit != null) {
				return fit.getJumpHomeIntent(context);
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return null;
	}

	@NotProguard
	public CIIntent getJumpIntent(Context context, String target, String menucode, String icon, String titleName, String titleStyle) {
		try {
			if(fit != null) {
				return fit.getJumpIntent(context, target, menucode, icon, titleName, titleStyle);
			}
		} catch (Exception e) {
			logger.e(e);
		}
		return null;
	}

	@NotProguard
	public void jumpPage(Context context, String target, String menucode, String icon, String titleName, int flag) {
		try {
			if(fit != null) {
				fit.jumpPage(context, target, menucode, icon, titleName, flag);
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@NotProguard
	public void runApp(Context c) {
		try {
			if(fit != null) {
				fit.runApp(c);
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@NotProguard
	public void logout(BaseFragmentActivity baseFragmentActivity, int mode) {
		try {
			if(fit != null) {
				fit.logout(baseFragmentActivity, mode);
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@NotProguard
	public void doPlay(Activity c, String id, String name, String domainUrl, int acJdb, int x, int y) {
		try {
			if(fit != null) {
				fit.doPlay(c, id, name, domainUrl, acJdb, x, y);
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@NotProguard
	public void openZipPreview(final Context ctx, String name, int localmodeI) {
		try {
			if(fit != null) {
				fit.openZipPreview(ctx, name, localmodeI);
			}
		} catch (Exception e) {
		}
	}

	@NotProguard
	public void openImagePreview(final Context ctx, String address, int isSecretfile) {
		try {
			if(fit != null) {
				fit.openImagePreview(ctx, address, isSecretfile);
			}
		} catch (Exception e) {
		}
	}

	@NotProguard
	public void openPdfPreview(final Context ctx, String address, int isSecretfile) {
		try {
			if(fit != null) {
				fit.openPdfPreview(ctx, address, isSecretfile);
			}
		} catch (Exception e) {
		}
	}
}
