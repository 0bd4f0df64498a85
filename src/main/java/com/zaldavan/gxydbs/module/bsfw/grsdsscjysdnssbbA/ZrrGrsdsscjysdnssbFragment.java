/*
 * Collects the first page of the business income return (A form) and passes it on. Three pick
 * lists choose the income item, the invested unit's type and the collection method by index, and
 * the server date fills a default period. The next button checks the period and the unit's id,
 * writes the investor and unit maps on the activity, queries the rate table for the chosen item,
 * then opens the calculation page with a bundle. The indexes sdxm, lx and zsfs are the only
 * selection state. Every label and code is looked up from them, so paired arrays must keep the
 * same order.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人所得税经营所得纳税申报(A表), first page: the period, the investor (the logged-in person), the
 * invested unit and the collection method. It stores them on GrsdsscjysdnssbbAActivity, loads the
 * rate and quick-deduction table for the income item, and opens the calculation page.
 */
public class ZrrGrsdsscjysdnssbFragment extends BaseFragment implements View.OnClickListener {

	private static final String[] ZSFS_NAMES = {"查账征收(据实预缴)", "查账征收(按上年度应纳税所得额)", "核定应纳税所得额征收",
			"税务机关认可的其他方式", "核定应税所得率征收(按收入总额)", "核定应税所得率征收(按成本费用)"};
	/**
	 * SDXM_CODES pairs with SDXM_NAMES by position, so the selected index picks both the displayed
	 * name and the code sent on to the dictionary query.
	 */
	private static final String[] SDXM_NAMES = {"个体工商户生产经营所得", "对企事业单位的承包经营、承租经营所得"};
	private static final String[] SDXM_CODES = {"1010602", "1010603"};
	private static final String[] LX_NAMES = {"个体工商户", "个人独资企业", "合伙企业", "承包承租经营者"};
	private GrsdsscjysdnssbbAActivity activity;
	private EditText skssqqEdit, skssqzEdit, btzdwmcEdit, btzdwsbhEdit, fpblEdit, hdynseEdit;
	private TextView sdxmText, lxText, zsfsText;
	/**
	 * Indexes into the name arrays above. All start at 0, so a user who never opens a picker gets
	 * the first entry of each.
	 */
	private int sdxm = 0, lx = 0, zsfs = 0;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zrr_grsdsscjysdnssb, null);
		activity = (GrsdsscjysdnssbbAActivity) mActivity;
		skssqqEdit = (EditText) view.findViewById(R.id.zrr_gssb_skssqq);
		skssqzEdit = (EditText) view.findViewById(R.id.zrr_gssb_skssqz);
		btzdwmcEdit = (EditText) view.findViewById(R.id.zrr_gssb_btzdwmc);
		btzdwsbhEdit = (EditText) view.findViewById(R.id.zrr_gssb_btzdwsbh);
		fpblEdit = (EditText) view.findViewById(R.id.zrr_gssb_fpbl);
		hdynseEdit = (EditText) view.findViewById(R.id.zrr_gssb_hdynse);
		sdxmText = (TextView) view.findViewById(R.id.zrr_gssb_sdxm);
		lxText = (TextView) view.findViewById(R.id.zrr_gssb_lx);
		zsfsText = (TextView) view.findViewById(R.id.zrr_gssb_zsfs);
		sdxmText.setOnClickListener(this);
		lxText.setOnClickListener(this);
		zsfsText.setOnClickListener(this);
		view.findViewById(R.id.zrr_gssb_next).setOnClickListener(this);
		User user = GlobalVar.getInstance().getCurrentUser();
		((TextView) view.findViewById(R.id.zrr_gssb_xm)).setText(user == null ? "" : user.getNsrmc());
		((TextView) view.findViewById(R.id.zrr_gssb_sfzjhm)).setText(user == null ? "" : user.getZjhm());
		show();
		// The reply may arrive after the user has typed, so only an empty start field is filled
		// and typed input is kept. With a server time beginning with year Y, the start becomes
		// Y-01-01 and the end becomes the time's first ten characters.
		DateUtils.getServerDate(mActivity, new ServerTimeListener() {
			@Override
			public void onServerTime(String time) {
				// The server time is stored on the activity on every reply, even when the fields
				// are left alone.
				activity.setNetTime(time);
				if (skssqqEdit.getText().length() == 0 && time != null && time.length() >= 10) {
					skssqqEdit.setText(time.substring(0, 4) + "-01-01");
					skssqzEdit.setText(time.substring(0, 10));
				}
			}
		});
		return view;
	}

	private void show() {
		sdxmText.setText(SDXM_NAMES[sdxm]);
		lxText.setText(LX_NAMES[lx]);
		zsfsText.setText(ZSFS_NAMES[zsfs]);
	}

	/**
	 * One dialog serves all three pickers. A which of 0 is the income item, 1 is the unit type,
	 * and anything else is the collection method; the tapped row index becomes the new selection
	 * before the labels are refreshed.
	 */
	private void choose(String title, String[] items, final int which) {
		new AlertDialog.Builder(mActivity).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (which == 0) {
					sdxm = item;
				} else if (which == 1) {
					lx = item;
				} else {
					zsfs = item;
				}
				show();
			}
		}).show();
	}

	/** The activity's key for each collection method, in ZSFS_NAMES order. */
	private String zsfsKey() {
		// Built in ZSFS_NAMES order so that zsfs indexes straight into it. Adding a method means
		// adding to both arrays at the same position.
		String[] keys = {activity.CZZS_JSYJ, activity.CZZS_ASNDYNSSDE, activity.HDZS_HDYNSSDEZS,
				activity.HDZS_SWJGRKDQTFS, activity.HDZS_HDYSSDLZS_HSSRZE, activity.HDZS_HDYSSDLZS_HSCBFY};
		return keys[zsfs];
	}

	@Override
	public void onClick(View v) {
		// Every view other than the three pickers falls to default, and the next button is the
		// only other view given this listener.
		switch (v.getId()) {
			case R.id.zrr_gssb_sdxm:
				choose("所得项目", SDXM_NAMES, 0);
				break;
			case R.id.zrr_gssb_lx:
				choose("被投资单位类型", LX_NAMES, 1);
				break;
			case R.id.zrr_gssb_zsfs:
				choose("征收方式", ZSFS_NAMES, 2);
				break;
			default:
				next();
				break;
		}
	}

	private void next() {
		// The unit name, the share and the assessed tax are not required here. Only the two period
		// dates and the unit's identification number stop the flow.
		if (skssqqEdit.getText().toString().trim().isEmpty() || skssqzEdit.getText().toString().trim().isEmpty()
				|| btzdwsbhEdit.getText().toString().trim().isEmpty()) {
			toast("请填写税款所属期和被投资单位信息");
			return;
		}
		activity.setSkssqq(skssqqEdit.getText().toString().trim());
		activity.setSkssqz(skssqzEdit.getText().toString().trim());
		User user = GlobalVar.getInstance().getCurrentUser();
		Map<String, Object> tzzxx = activity.getTzzxxMap();
		tzzxx.put("xm", user == null ? "" : user.getNsrmc());
		tzzxx.put("sfzjlxdm", user == null ? "" : user.getZjzlDm());
		tzzxx.put("sfzjlxmc", "居民身份证");
		tzzxx.put("sfzjhm", user == null ? "" : user.getZjhm());
		tzzxx.put("gjhdqdm", "156");
		tzzxx.put("gjhdqmc", "中国");
		Map<String, Object> btzdw = activity.getBtzdwxxMap();
		btzdw.put("djxh", user == null ? "" : user.getDjxh());
		btzdw.put("nsrmc", btzdwmcEdit.getText().toString().trim());
		btzdw.put("nsrsbh", btzdwsbhEdit.getText().toString().trim());
		// The type code is the picker index plus one. For example, 合伙企业 at index 2 is sent as "3".
		btzdw.put("lxdm", "" + (lx + 1));
		btzdw.put("lxmc", LX_NAMES[lx]);
		btzdw.put("sdxmdm", SDXM_CODES[sdxm]);
		btzdw.put("sdxmmc", SDXM_NAMES[sdxm]);
		btzdw.put("zsfsdm", zsfsKey());
		btzdw.put("zsfsmc", ZSFS_NAMES[zsfs]);
		// Earlier calculation results are cleared before the new inputs go forward, so the
		// calculation page does not start from values made for other inputs.
		activity.getJsjgMap().clear();
		final Bundle bundle = new Bundle();
		bundle.putString("zsfs", zsfsKey());
		// Only a partnership splits the profit by the partner's share.
		bundle.putString("lx", lx == 2 ? "Y" : "N");
		bundle.putString("jsbz", "");
		bundle.putString("fpbl", fpblEdit.getText().toString().trim());
		bundle.putString("hdynse", hdynseEdit.getText().toString().trim());
		List<String> codes = new ArrayList<String>();
		codes.add(SDXM_CODES[sdxm]);
		AnimDialogHelper.alertProgressMessage(mActivity);
		// The query passes a one-element list holding the selected item's code. On success, the
		// first entry's data, when present, becomes the activity's rate list, and the calculation
		// page opens whether or not data came back. On failure, only the progress dialog closes
		// and the user stays on this page.
		DMUtils.queryDictWithParamListener(mActivity, "zspm_dm", "cs_sb_sskcs", codes, new DMUtils.OnDmFinishListener() {
			@Override
			public void onFinish(Map<String, Object> info) {
				AnimDialogHelper.dismiss();
				List<Map<String, Object>> value = (List<Map<String, Object>>) info.get("value");
				if (value != null && !value.isEmpty() && value.get(0).get("data") != null) {
					activity.setSlSskcsList((List<Map<String, Object>>) value.get(0).get("data"));
				}
				nextFragment(new ZrrGrsdsscjysdnssbCalculationPage(), bundle);
			}

			@Override
			public void onFail(RemoteServiceInvokeError result, String path) {
				AnimDialogHelper.dismiss();
			}
		});
	}
}
