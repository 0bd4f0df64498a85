/*
 * Runs the record lookup: the user enters a number and a four-digit code shown on a button, and a
 * matching pair triggers a remote query. The first result row is flattened into two maps that are
 * handed to the list screen. On view creation the fragment also requests the DM_GY_HB currency
 * table, which callBack stores in mPopupWindowData and later uses to swap currency codes for
 * names. callBack tells the responses apart only by the tag given with each request, so "getBaxx"
 * and "tddjshow" must match in both places. If the query answers before the currency table
 * arrives, the raw codes are passed on unchanged.
 */
package com.zaldavan.gxydbs.module.bsfw.fwmydxmdwzfswbacy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FwmydxmdwzfswbacyFragment extends BaseFragment implements
		View.OnClickListener, CallBackAddress,CallBackError {

	private EditText et_babbh;
	private EditText et_yzm;
	private Button btn_hqyzm;
	private Button btn_cx;
	private Button btn_cz;

	/**
	 * Holds currency entries that are read by their "code" and "text" keys; it starts empty and is
	 * added to on each "tddjshow" response.
	 */
	private List<Map<String, Object>> mPopupWindowData = new ArrayList<Map<String, Object>>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_fwmydxmdwzfswbacy,
				container, false);
		initViewFromResource(v);
		setTitle("服务贸易等项目对外支付税务备案查验");
		return v;
	}

	private void initViewFromResource(View v) {
		et_babbh = (EditText) v.findViewById(R.id.et_babbh);
		et_yzm = (EditText) v.findViewById(R.id.et_yzm);
		btn_hqyzm = (Button) v.findViewById(R.id.btn_hqyzm);
		btn_cx = (Button) v.findViewById(R.id.btn_cx);
		btn_cz = (Button) v.findViewById(R.id.btn_cz);

		btn_hqyzm.setOnClickListener(this);
		btn_cx.setOnClickListener(this);
		btn_cz.setOnClickListener(this);

		//初始化验证码并请求币种代码
		btn_hqyzm.setText(getRandomNumber());
		// The trailing "tddjshow" is the tag handed back to callBack, which is how this response
		// is told apart from the query result.
		InternewPostGet.loadDmDataWithList(getActivity(), "HB", "DM_GY_HB", "",
				this, "tddjshow");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cx:
				// The query runs only after checkInfo passes; checkInfo shows its own toast when
				// it fails.
				if (checkInfo()) {
					query();
				}
				break;
			// Reset clears both inputs and issues a new code, so a code typed earlier no longer
			// matches.
			case R.id.btn_cz:
				et_babbh.setText("");
				et_yzm.setText("");
				btn_hqyzm.setText(getRandomNumber());
				break;
			case R.id.btn_hqyzm:
				btn_hqyzm.setText(getRandomNumber());
				break;
		}
	}

	/**
	 * Builds a four-character string of decimal digits, each picked independently, for example
	 * "0385"; leading zeros are kept because the result is text.
	 */
	private String getRandomNumber(){
		StringBuilder sb = new StringBuilder(4);
		String str = "0123456789";
		for (int i = 0; i < 4; i++) {
			char ch = str.charAt(new Random().nextInt(str.length()));
			sb.append(ch);
		}
		return sb.toString();

	}


	private boolean checkInfo() {
		// Prefixing "" turns a null Editable into "null", so that text is treated the same as
		// empty input.
		if (("" + et_babbh.getText()).equals("") || ("" + et_babbh.getText()).equals("null")) {
			toast("请输入合同编号");
			return false;
		}
		if (("" + et_yzm.getText()).equals("") || ("" + et_yzm.getText()).equals("null")) {
			toast("请输入验证码");
			return false;
		}
		// The typed code must equal the button text exactly, and both sides are compared as
		// strings.
		if (!("" + btn_hqyzm.getText()).equals("" + et_yzm.getText())) {
			toast("请输入正确验证码");
			return false;
		}
		return true;
	}

	/**
	 * ID holds parameter names and IDdesc holds their values at the same index, so the two lists
	 * must stay aligned; for example, "babbh" pairs with the typed number. The progress dialog
	 * opened here is dismissed by callBack when rows are found.
	 */
	private void query() {
		AnimDialogHelper.alertProgressMessage(getActivity());
		List<String> ID = new ArrayList<String>();
		ID.add("djxh");
		ID.add("babbh");
		ID.add("zfbz1");
		List<String> IDdesc = new ArrayList<String>();
		IDdesc.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
		IDdesc.add(et_babbh.getText() + "");
		IDdesc.add("N");
		String jsdm = "D6666";
		InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx()
				.getZgswskfjDm(), getActivity(), ID, IDdesc, jsdm,
				"DZSWJ.ZHGLXT.XXFW.QUERYDWZFBACYCX", "getBaxx", this, this);
	}

	// 回调函数
	@Override
	public void callBack(Map<String, Object> result, String tag) {
		switch (tag) {
		case "getBaxx":
			// The response nests the rows under DwzfbaCyCxGrid and then DwzfbaCyCxGridlb; only the
			// first row is used.
			Map<String, Object> map = (Map<String, Object>) result.get("DwzfbaCyCxGrid");
			List<Map<String, Object>> datas = JSONUtils.getListValue(map,
					"DwzfbaCyCxGridlb");
			if (datas.size() > 0) {
				AnimDialogHelper.dismiss();
				//列表页数据
				Map<String, Object> lbxx = new LinkedHashMap<String, Object>();

				// Keys "0" to "23" are adapter row positions and must follow the ListFragment
				// label order, so key "13" lands on the row where the adapter shows the contract
				// heading.
				lbxx.put("0", datas.get(0).get("jnzfrdmc") + "");
				lbxx.put("1", datas.get(0).get("jnzfrnsrsbh") + "");
				lbxx.put("2", datas.get(0).get("jnzfrdzhzs") + "");
				lbxx.put("3", datas.get(0).get("yhhbmc") + "");
				lbxx.put("4", datas.get(0).get("jnzfrfhzh") + "");
				lbxx.put("5", datas.get(0).get("jnzfrlxrxm") + "");
				lbxx.put("6", datas.get(0).get("jnzfrlxdh") + "");
				lbxx.put("7", datas.get(0).get("jwskrshyxmc") + "");
				lbxx.put("8", datas.get(0).get("gjhdqmc") + "");
				lbxx.put("9", datas.get(0).get("jwskfdz") + "");
				// The flag value "1" maps to 否 (no), and anything else, including a missing value
				// that becomes "null", maps to 是 (yes).
				lbxx.put("10", (datas.get(0).get("jnwjgglbz") + "").equals("1") ? "否" : "是");
				lbxx.put("11", datas.get(0).get("jwskrshyxmc") + "");
				lbxx.put("12", datas.get(0).get("jwskrshzh") + "");
				lbxx.put("13", datas.get(0).get("hthxymc") + "");
				lbxx.put("14", datas.get(0).get("hthm") + "");
				lbxx.put("15", datas.get(0).get("htxyhzfpzzje") + "");
				lbxx.put("16", datas.get(0).get("htxyhzfzbzDm") + "");		//总金额币种
				lbxx.put("17", datas.get(0).get("yzfje") + "");
				lbxx.put("18", datas.get(0).get("yzfjebzszDm") + "");
				lbxx.put("19", datas.get(0).get("bcfhje") + "");
				lbxx.put("20", datas.get(0).get("bcfhjebzszDm") + "");
				lbxx.put("21", datas.get(0).get("yjfhrq") + "");
				lbxx.put("22", datas.get(0).get("htzxqxq") + "");
				lbxx.put("23", datas.get(0).get("htzxqxz") + "");

				/*将币种代码替换为币种名称*/
				if(mPopupWindowData.size()>0) {
					for (Map<String, Object> info : mPopupWindowData) {
						// String.equals compares against the raw row value, so a match needs that
						// value to be a String equal to the entry's code. An Integer 1 would not
						// equal "1", and without a match the raw code stays in place.
						if((info.get("code") + "").equals(datas.get(0).get("htxyhzfzbzDm"))){
							lbxx.put("16", info.get("text")+ "");
						}
						if((info.get("code") + "").equals(datas.get(0).get("yzfjebzszDm"))){
							lbxx.put("18", info.get("text")+ "");
						}
						if((info.get("code") + "").equals(datas.get(0).get("bcfhjebzszDm"))){
							lbxx.put("20", info.get("text")+ "");
						}
					}
				}

				Bundle bundle = new Bundle();
				// Both maps are java.util types that implement Serializable, so the casts hold.
				// "lbxx" feeds the list screen, and "from" is forwarded unchanged by that screen
				// to the PDF request.
				bundle.putSerializable("lbxx", (Serializable) lbxx);
				bundle.putSerializable("from", (Serializable) queryFormInfo(datas.get(0)));
				//列表页，下一级
				nextFragment(new FwmydxmdwzfswbacyListFragment(),bundle);
			} else {
				// With no rows, an alert is shown instead of navigating. Its key listener
				// dismisses on any key event and returns false, so the key still reaches default
				// handling.
				AnimDialogHelper.alertConfirmMessage(getActivity(), "暂无备案信息",
						new AnimAlertDialog.OnAnimDialogClickListener() {
							@Override
							public void onClick(AnimAlertDialog dialog) {
								AnimDialogHelper.dismiss();
							}
						})
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
												 int keyCode, KeyEvent event) {
								AnimDialogHelper.dismiss();
								return false;
							}
						});
			}
			break;
		case "tddjshow":
			// "value" is a list of tables, each with a dname and a data list. Only DM_GY_HB tables
			// are kept, and each response appends to mPopupWindowData rather than replacing it.
			ArrayList<Map<String,Object>> data = (ArrayList<Map<String, Object>>) result.get("value");
		    for(Map<String,Object> value :data){
                // toString here requires every table in the response to carry a dname.
                String dname = value.get("dname").toString();
                ArrayList<Map<String, Object>> ds = (ArrayList<Map<String, Object>>) value.get("data");
                if(dname.equalsIgnoreCase("DM_GY_HB")){
                    mPopupWindowData.addAll(ds);
                }
            }
			break;
		default:
			break;
		}
	}

	// 查询失败时回调函数
	@Override
	public void callBackError(String code, String msg) {
		// Failures reported through this callback show one fixed alert; code and msg are not
		// displayed.
		AnimDialogHelper.alertConfirmMessage(getActivity(), "网络连接失败",
				new AnimAlertDialog.OnAnimDialogClickListener() {
					@Override
					public void onClick(AnimAlertDialog dialog) {
						AnimDialogHelper.dismiss();
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				AnimDialogHelper.dismiss();
				return false;
			}
		});
	}

	/**
	 * Builds the PDF form fields from the same row as the list map, using named keys and applying
	 * the same currency-name swap. The two contract term values are joined into one htzxqx value,
	 * rq is set from DateUtils.getToday, and the fields are wrapped as a map with the single key
	 * "form".
	 */
	private Map<String, Object> queryFormInfo(Map<String, Object> data) {
		Map<String, Object> formInfo = new LinkedHashMap<String, Object>();
		formInfo.put("babbh", et_babbh.getText() + "");
		formInfo.put("nsrsbh", data.get("jnzfrnsrsbh") + "");
		formInfo.put("jghmc", data.get("jnzfrdmc") + "");
		formInfo.put("dz", data.get("jnzfrdzhzs") + "");
		formInfo.put("fhyh", data.get("yhhbmc") + "");
		formInfo.put("fhzh", data.get("jnzfrfhzh") + "");
		formInfo.put("lxr", data.get("jnzfrlxrxm") + "");
		formInfo.put("lxdh", data.get("jnzfrlxdh") + "");
		formInfo.put("mc", data.get("jwskrshyxmc") + "");
		formInfo.put("ssgj", data.get("gjhdqmc") + "");
		formInfo.put("jwdz", data.get("jwskfdz") + "");
		formInfo.put("jnwjgsfgl", (data.get("jnwjgglbz") + "").equals("1") ? "否" : "是");
		formInfo.put("shyh", data.get("jwskrshyxmc") + "");
		formInfo.put("shzh", data.get("jwskrshzh") + "");
		formInfo.put("htmc", data.get("hthxymc") + "");
		formInfo.put("hth", data.get("hthm") + "");
		formInfo.put("htzje", data.get("htxyhzfpzzje") + "");
		formInfo.put("htbz", data.get("htxyhzfzbzDm") + "");
		formInfo.put("yfje", data.get("yzfje") + "");
		formInfo.put("yfbz", data.get("yzfjebzszDm") + "");
		formInfo.put("bcfhje", data.get("bcfhje") + "");
		formInfo.put("bcfhbz", data.get("bcfhjebzszDm") + "");
		formInfo.put("fhrq", data.get("yjfhrq") + "");
		/*将币种代码替换为币种名称*/
		if(mPopupWindowData.size()>0) {
			for (Map<String, Object> info : mPopupWindowData) {
				if((info.get("code") + "").equals(data.get("htxyhzfzbzDm"))){
					formInfo.put("htbz", info.get("text")+ "");
				}
				if((info.get("code") + "").equals(data.get("yzfjebzszDm"))){
					formInfo.put("yfbz", info.get("text")+ "");
				}
				if((info.get("code") + "").equals(data.get("bcfhjebzszDm"))){
					formInfo.put("bcfhbz", info.get("text")+ "");
				}
			}
		}
		// For start and end values A and B this yields "A 至 B"; a missing end gives "A 至 null".
		formInfo.put("htzxqx", data.get("htzxqxq") + " 至 " + data.get("htzxqxz"));
		formInfo.put("rq", DateUtils.getToday());
		Map<String, Object> from = new HashMap<String, Object>();
		from.put("form", formInfo);
		return from;
	}
}
