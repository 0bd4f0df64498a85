/*
 * Reuses the parent return's form and flow, adds loading of a saved pre-filled form and saves
 * through onFormDone instead. Back handling is handed to the host Nsd12ysgssbActivity. Loading
 * fetches the form by sourceSxid, follows DzswjYtdQtxxVO, response and grsds12wytdVO, and copies
 * each value into the parent's field of the same key. Saving sends a header, an empty attachment
 * grid and the form as XML inside the request element.
 */
package com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.grsds12wyssb.Grsd12YsgssbFragment;
import com.zaldavan.gxydbs.utils.XmlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人所得税申报（年所得12万）预填单: the same two steps as the return, saved as a pre-filled form
 * (DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX) that the tax office completes. sourceSxid, when set, is the
 * pre-filled form being edited from "my pre-filled forms"; its values are loaded back first.
 */
public class Nsd12YsgssbFragment extends Grsd12YsgssbFragment {

	/**
	 * Static, so it keeps its value across fragment instances until reset; null means a new form.
	 */
	public static String sourceSxid;
	/**
	 * Element name that wraps the form both in the saved request and in the loaded response.
	 */
	static final String FORM_TAG = "grsds12wytdVO";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.createViewImpl(inflater, container, savedInstanceState);
		// Runs after the parent has built the form, because loaded values are written into its
		// fields.
		if (sourceSxid != null) {
			loadSaved();
		}
		return view;
	}

	@Override
	protected void attachBackHandler(Handler handler) {
		((Nsd12ysgssbActivity) mActivity).setHandler(handler);
	}

	private void loadSaved() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", "<sxid>" + sourceSxid + "</sxid>");
		params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETYTDMXBYSXID");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				// Each nesting level is type-checked, so any missing level leaves the form as it
				// is.
				Object qtxx = ((Map) result).get("DzswjYtdQtxxVO");
				Object response = qtxx instanceof Map ? ((Map) qtxx).get("response") : null;
				Object form = response instanceof Map ? ((Map) response).get(FORM_TAG) : null;
				if (form instanceof Map) {
					for (Object key : ((Map) form).keySet()) {
						// Keys with no matching field and null values are skipped, leaving those
						// inputs untouched.
						if (fields.containsKey(key) && ((Map) form).get(key) != null) {
							fields.get(key).setText("" + ((Map) form).get(key));
						}
					}
				}
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				AnimDialogHelper.dismiss();
				super.handleError(error, message);
			}
		});
	}

	@Override
	protected void onFormDone(Bundle form) {
		Map<String, Object> values = new HashMap<String, Object>();
		// Every form entry is read as a string for the XML body.
		for (String key : form.keySet()) {
			values.put(key, form.getString(key));
		}
		User user = GlobalVar.getInstance().getCurrentUser();
		// Without a logged-in user the registration number is sent empty.
		String djxh = user == null ? "" : user.getDjxh();
		Map<String, Object> params = new HashMap<String, Object>();
		// The header takes nsrxm as name, sfzzhm as taxpayer id and lxdh as phone; sxid is empty
		// for a new form and the edited one otherwise.
		params.put("s", "<DzswjYtdSxVO><djxh>" + djxh + "</djxh><nsrmc>" + form.getString("nsrxm")
				+ "</nsrmc><nsrsbh>" + form.getString("sfzzhm") + "</nsrsbh><lxdh>" + form.getString("lxdh")
				+ "</lxdh><sxbt>个人所得税申报（年所得12万）预填单</sxbt><sxid>" + (sourceSxid == null ? "" : sourceSxid)
				+ "</sxid><xtbm>DZSWJAPP</xtbm></DzswjYtdSxVO><DzswjYtdFlzlxxGrid></DzswjYtdFlzlxxGrid>"
				+ "<DzswjYtdQtxxVO><request>&lt;" + FORM_TAG + "&gt;" + XmlUtils.mapToXml(values) + "&lt;/"
				+ FORM_TAG + "&gt;</request></DzswjYtdQtxxVO>");
		params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.SAVEYTDXX");
		AnimDialogHelper.alertProgressMessage(mActivity, "提交中");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object result) {
				AnimDialogHelper.dismiss();
				// The activity's static flag is set and a screenshot taken before the success
				// message appears.
				Nsd12ysgssbActivity.isYtdhz = true;
				ScreenShotUtils.takeScreenshot(mActivity);
				AnimDialogHelper.alertSuccessMessage(mActivity, "预填单已保存，请到办税服务厅办理申报");
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String message) {
				// Closes the progress dialog, then lets the base handler report the error.
				AnimDialogHelper.dismiss();
				super.handleError(error, message);
			}
		});
	}
}
