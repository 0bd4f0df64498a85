package com.zaldavan.gxydbs.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.Bsrxx;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Real-name tax handling (实名办税): a menu row that needs it opens only once the handler of the
 * logged-in taxpayer has had their real-name data collected; otherwise the collection screen opens.
 */
public class SmbsUtils {

	private static SmbsUtils instance;
	/** The identity photo and number of the handler being verified. */
	private static String photo;
	private static String idNumber;

	public static SmbsUtils getInstance() {
		if (instance == null) {
			instance = new SmbsUtils();
		}
		return instance;
	}

	/** Forgets the handler being verified. */
	public static void reset() {
		instance = null;
		photo = null;
		idNumber = null;
	}

	/** Opens the real-name collection screen. */
	public void start(Context context) {
		context.startActivity(new Intent(context, CjsmxxActivity.class));
	}

	/** Asks for real-name collection when the handler has none. */
	public void verifyRealName(final Context context) {
		queryCollected(context, new CallbackWithBooleanHandler() {
			@Override
			public void onResult(boolean collected) {
				if (!collected) {
					start(context);
				}
			}
		});
	}

	/** Opens the menu row target once the handler's real-name data is there. */
	public void startFromArray(final Activity activity, final Object target) {
		queryCollected(activity, new CallbackWithBooleanHandler() {
			@Override
			public void onResult(boolean collected) {
				if (collected) {
					PageForwardHelper.navigate((BaseActivity) activity, target);
				} else {
					start(activity);
				}
			}
		});
	}

	/** Keeps the identity photo that verifyAndUpload sends. */
	public static void uploadPhotoForId(String image, String sfzjhm) {
		photo = image;
		idNumber = sfzjhm;
	}

	/** Saves the verified handler's real-name data with the kept photo. */
	public static void verifyAndUpload(final CallbackWithBooleanHandler callback) {
		Bsrxx bsrxx = GlobalVar.getInstance().getBsrxx();
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("sfzjhm", idNumber != null ? idNumber : bsrxx == null ? "" : bsrxx.getSfzjhm());
		fields.put("sfzjlxDm", "201");
		fields.put("xm", bsrxx == null ? "" : bsrxx.getBsrxm());
		fields.put("zjznr", photo == null ? "" : photo);
		call("DNSW.ZJSMBS.SMCJ.SMXXBCFORAPP", fields, callback);
	}

	/** Makes the verified person the taxpayer's handler. */
	public static void switchBsr(CallbackWithBooleanHandler callback) {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
		fields.put("sfzjhm", idNumber == null ? "" : idNumber);
		fields.put("sfzjlxDm", "201");
		call("DNSW.ZJSMBS.SMCJ.HANDLEQYBSRXX", fields, callback);
	}

	private static void call(String tranId, Map<String, Object> fields, final CallbackWithBooleanHandler callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tranId", tranId);
		params.put("s", com.zaldavan.gxydbs.utils.XmlUtils.toXml(fields));
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(null) {
			@Override
			public void handleResult(Object result) {
				callback.onResult(true);
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				AnimDialogHelper.dismiss();
				callback.onResult(false);
			}
		});
	}

	private void queryCollected(Context context, final CallbackWithBooleanHandler callback) {
		Bsrxx bsrxx = GlobalVar.getInstance().getBsrxx();
		String sfzjhm = bsrxx == null ? GlobalVar.getInstance().getCurrentUser().getSfzjhm() : bsrxx.getSfzjhm();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");
		params.put("s", "<sfzjhm>" + sfzjhm + "</sfzjhm><sfzjlxDm>201</sfzjlxDm><cxbz>N</cxbz>");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(context) {
			@Override
			public void handleResult(Object result) {
				callback.onResult("Y".equals(((Map<String, Object>) result).get("sfsmcj")));
			}
		});
	}
}
