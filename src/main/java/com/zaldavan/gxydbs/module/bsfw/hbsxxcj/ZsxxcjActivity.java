/*
 * Shows one noise source's basic collection record for editing and returns the edited values to
 * the screen that opened it. On create, the intent's position, sybh, names and syuuid fill the
 * header. A remote query by the taxpayer's djxh looks for saved records, and a dictionary load
 * fills the function-area-type picker. If the reply holds a record, its fields fill the form and
 * hasRecord switches the save from insert to update. The button validates the form, builds the
 * matching XML fragment and returns it, with a map of display values, through setResult, using the
 * intent's position as the result code.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorSwitchButton;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.SPUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 噪声基础信息采集
 */
public class ZsxxcjActivity extends BaseActivity {
	@ViewInject(R.id.tv_sybh)
	private TextView tvSybh;
	@ViewInject(R.id.tv_zsymc)
	private TextView tvZsymc;
	@ViewInject(R.id.tv_zsywz)
	private TextView tvZsywz;
	@ViewInject(R.id.tv_gnqlx)
	private TextView tvGnqlx;
	@ViewInject(R.id.cb_sfzycs)
	private ColorSwitchButton cbSfzycs;
	@ViewInject(R.id.et_xzbz)
	private EditText etXzbz;
	@ViewInject(R.id.et_bzz_zj)
	private EditText etBzzZj;
	@ViewInject(R.id.et_bzz_yj)
	private EditText etBzzYj;
	@ViewInject(R.id.btn_sure)
	private Button btnSure;
	/**
	 * Read from shared preferences in startTimer and written into both the insert and the update
	 * XML.
	 */
	private String hbsjcxxuuid;
	private String syuuid;
	/**
	 * Picker entries with code and text keys, appended by the dictionary callback in
	 * initStatusBarPadding and shown by the function-area-type dialog.
	 */
	private List<Map<String, Object>> dmOptions = new ArrayList<Map<String, Object>>();
	/**
	 * Sent back as the result code, so the caller can tell which row this screen edited.
	 */
	private int position;
	/**
	 * Set only when the remote reply contains a Hbszswrcjb block; it picks buildUpdateXml over
	 * buildInsertXml on save.
	 */
	private boolean hasRecord=false;
	private Nsrdjxx nsrdjxx;
	private String sybh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 布局加载
		inflateContentView(R.layout.activity_zsxxcj);
		// Injection has to happen before startTimer, which writes to the injected views; reversing
		// the order would leave those fields null.
		ViewUtils.inject(this);
		changeTitle("噪声基础信息采集");
		startTimer();
		initStatusBarPadding();
	}

	private void startTimer() {
		// A missing extra gives -1, which equals Activity.RESULT_OK when it is later passed to
		// setResult.
		position = getIntent().getIntExtra("position", -1);
		sybh = getIntent().getStringExtra("sybh");
		String pfkmc = getIntent().getStringExtra("pfkmc");
		String pfkwz = getIntent().getStringExtra("pfkwz");
		syuuid = getIntent().getStringExtra("syuuid");
		//基础信息
		tvSybh.setText(sybh);
		tvZsymc.setText(pfkmc);
		tvZsywz.setText(pfkwz);
		nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
		// SPUtils returns an Object, so appending "" turns it into a String; with no stored value
		// the default "" is used.
		hbsjcxxuuid = SPUtils.get(context,"hbsjcxxuuid","")+"";
		//噪声数据加载
		Map<String, Object> params = new HashMap<>();
		params.put("s","<djxh>"+nsrdjxx.getDjxh()+"</djxh>");
		params.put("tranId", "SWZJ.HXZG.DJ.CXZSWRJCXXCJ");
		RemoteServiceInvoker.invokeService("D6666",params,new ServiceResponseHandler(this) {
			@Override
			public void handleResult(Object result) {
				System.out.println("噪声 == " +result.toString());
				AnimDialogHelper.dismiss();
				Map<String, Object> res = (Map)result;
				// Without a Hbszswrcjb block, the form keeps the intent's values, hasRecord stays
				// false and saving builds insert XML.
				if (res.get("Hbszswrcjb")!=null){
					hasRecord=true;
					Map<String, Object> hbszswrcjb = (Map) res.get("Hbszswrcjb");
					Map<String, Object> grid = (Map) hbszswrcjb.get("ZsjcxxcjGrid");
					List<Map<String, Object>> lbs = null;
					// ZsjcxxcjGridlb may be a single map or a list. A single map is wrapped in a
					// one-element list; if the value is a list, the map cast fails and the catch
					// reads it as a list.
					try{
						hbszswrcjb = (Map) grid.get("ZsjcxxcjGridlb");
						lbs = new ArrayList<>();
						lbs.add(hbszswrcjb);
					}catch(Exception e){
						lbs = (List) grid.get("ZsjcxxcjGridlb");
					}
					// The row whose hgbhssybh equals the intent's sybh becomes the record that
					// fills the form.
					for(Map<String,Object> lb : lbs){
						Map<String, Object> item = (Map) lb;
						if (sybh.equals(item.get("hgbhssybh").toString())){
							hbszswrcjb = item;
							break;
						}
					}
					tvZsywz.setText(hbszswrcjb.get("pfkwz").toString());
					tvZsymc.setText(hbszswrcjb.get("pfkmc").toString());
					tvSybh.setText(hbszswrcjb.get("hgbhssybh").toString());
					// Only the value "Y" turns the switch on; any other value leaves it in its
					// layout state.
					if ("Y".equals(hbszswrcjb.get("sfzycsbz").toString())){
						cbSfzycs.setChecked(true);
					}
					etXzbz.setText(hbszswrcjb.get("zxbz1").toString());
					etBzzZj.setText(hbszswrcjb.get("bzzzj").toString());
					// bzzyj can be missing from a record, so it is read only when the key exists.
					if (hbszswrcjb.containsKey("bzzyj"))
						etBzzYj.setText(hbszswrcjb.get("bzzyj").toString());
					// Resolves the saved type code to its display name. The code is kept as the
					// view's tag, and that tag is what the XML builders write.
					DMUtils.queryFirstDictRow(context, "dm_dj_zsygnqlx", "ZSYGNQLX_DM", hbszswrcjb.get("zsygnqlxDm").toString(), new CallbackWithObjectHandler() {
						@Override
						public void onCallback(Object result) {
							Map<String,Object> map = (Map)result;
							tvGnqlx.setText(map.get("ZSYGNQLXMC").toString());
							tvGnqlx.setTag(map.get("ZSYGNQLX_DM").toString());
						}
					});
				}
			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When validation fails, a toast has already been shown and the screen stays open
				// with nothing returned.
				if (forceLogout()) {
					Map map = new HashMap();
					map.put("zsygnqlxMc",tvGnqlx.getText());
					// The map carries the switch as a boolean, while the XML carries it as Y or N.
					map.put("sfzycsbz",cbSfzycs.isChecked());
					map.put("zxbz1",etXzbz.getText());
					map.put("bzzzj",etBzzZj.getText());
					map.put("bzzyj",etBzzYj.getText());
					map.put("pfkmc",tvZsymc.getText());
					map.put("pfkwz",tvZsywz.getText());
					map.put("hgbhssybh",tvSybh.getText());
					Intent data = new Intent();
					// Both extras are always set, one of them empty, so the caller can tell which
					// operation to run.
					if (hasRecord){
						String update = buildUpdateXml();
						data.putExtra("update", update);
						data.putExtra("insert", "");
					}else{
						String insert = buildInsertXml();
						data.putExtra("update", "");
						data.putExtra("insert", insert);
					}

					data.putExtra("map", (Serializable)map);
					setResult(position, data);
					finish();
				}
			}
		});
		tvGnqlx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A picked entry stores its code in the tag and its name in the text, the same
				// pair the saved-record lookup sets.
				PbUtils.showCallDmDialog(context, "功能区类型",dmOptions, new CallDm(){
					@Override
					public void onPairSelected(String dm, String mc) {
						tvGnqlx.setText(mc);
						tvGnqlx.setTag(dm);
					}
				});

			}
		});
	}

	//加载字典
	private void initStatusBarPadding() {
		// Asks for a single dictionary by name; the callback reads only the first entry of the
		// reply's value list.
		String dmJson = "{\"value\":[ {\"dname\":\"dm_dj_zsygnqlx\"}]}";
		InternewPostGet.loadDmData(this, dmJson, "cshdm", new CallBackAddress() {
			@Override
			public void callBack(Map<String, Object> arg0, String tag) {

				List dmList = (ArrayList) arg0.get("value");
				Map dmMap = (Map) dmList.get(0);
				List dmDatas = (ArrayList) dmMap.get("data");
				// Empties the reply's value list once its first entry has been taken; dmDatas
				// still refers to that entry's data.
				dmList.clear();
				for (Object one : dmDatas) {
					Map<String, Object> odata = (Map) one;
					Map<String, Object> dataMap = new HashMap<String, Object>();

					// Only rows flagged Y on both XYBZ and YXBZ become picker options.
					if ("Y".equals(odata.get("XYBZ").toString())
							&& "Y".equals(odata.get("YXBZ").toString())) {
						dataMap.put("code", odata.get("ZSYGNQLX_DM"));
						dataMap.put("text", odata.get("ZSYGNQLXMC"));
						dmOptions.add(dataMap);
					}
				}
			}
		});
	}

	/**
	 * 表单校验
	 */
	private boolean forceLogout() {
		// The daytime value is always required; surrounding spaces are trimmed, so a field of only
		// spaces counts as empty.
		if (TextUtils.isEmpty(etBzzZj.getText().toString().trim())) {
			toast("标准值-昼间不能为空");
			return false;
		}
		// The night-time value is required only while the switch is on.
		if (cbSfzycs.isChecked() && TextUtils.isEmpty(etBzzYj.getText().toString().trim())) {
			toast("昼夜产生时标准值-夜间不能为空");
			return false;
		}
		return true;
	}

	//构建新增XML
	private String buildInsertXml(){
		// Both builders write the same fields in the same order and differ only in the root
		// element name. Each value goes through xmlText before it is inserted.
		StringBuilder sb = new StringBuilder();
		sb.append("<insertZsjcxxcjGridlb>");
		sb.append("<hbsjcxxuuid>" + xmlText(hbsjcxxuuid) + "</hbsjcxxuuid>");
		sb.append("<syuuid>" + xmlText(syuuid) + "</syuuid>");
		sb.append("<zsygnqlxDm>" + xmlText(tvGnqlx.getTag()) + "</zsygnqlxDm>");
		sb.append("<sfzycsbz>" + (cbSfzycs.isChecked() ? "Y" : "N") + "</sfzycsbz>");
		sb.append("<zxbz1>" + xmlText(etXzbz.getText()) + "</zxbz1>");
		sb.append("<bzzzj>" + xmlText(etBzzZj.getText()) + "</bzzzj>");
		sb.append("<bzzyj>" + xmlText(etBzzYj.getText()) + "</bzzyj>");
		// zspmDm is a fixed literal, not a value taken from the form.
		sb.append("<zspmDm>101214100</zspmDm>");
		sb.append("<pfkmc>" + xmlText(tvZsymc.getText()) + "</pfkmc>");
		sb.append("<pfkwz>" + xmlText(tvZsywz.getText()) + "</pfkwz>");
		sb.append("<hgbhssybh>" + xmlText(tvSybh.getText()) + "</hgbhssybh>");
		sb.append("</insertZsjcxxcjGridlb>");
		return sb.toString();
	}

	//构建修改XML
	private String buildUpdateXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<updateZsjcxxcjGridlb>");
		sb.append("<hbsjcxxuuid>" + xmlText(hbsjcxxuuid) + "</hbsjcxxuuid>");
		sb.append("<syuuid>" + xmlText(syuuid) + "</syuuid>");
		sb.append("<zsygnqlxDm>" + xmlText(tvGnqlx.getTag()) + "</zsygnqlxDm>");
		sb.append("<sfzycsbz>" + (cbSfzycs.isChecked() ? "Y" : "N") + "</sfzycsbz>");
		sb.append("<zxbz1>" + xmlText(etXzbz.getText()) + "</zxbz1>");
		sb.append("<bzzzj>" + xmlText(etBzzZj.getText()) + "</bzzzj>");
		sb.append("<bzzyj>" + xmlText(etBzzYj.getText()) + "</bzzyj>");
		sb.append("<zspmDm>101214100</zspmDm>");
		sb.append("<pfkmc>" + xmlText(tvZsymc.getText()) + "</pfkmc>");
		sb.append("<pfkwz>" + xmlText(tvZsywz.getText()) + "</pfkwz>");
		sb.append("<hgbhssybh>" + xmlText(tvSybh.getText()) + "</hgbhssybh>");
		sb.append("</updateZsjcxxcjGridlb>");
		return sb.toString();
	}

	/**
	 * Escapes markup characters so user text cannot break the XML: for example, A&B becomes
	 * A&amp;B. String.valueOf turns a null value, such as an unset tag, into the text null.
	 */
	private static String xmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}
}
