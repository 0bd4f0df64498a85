/*
 * Lets the user look up deduction-exception tax receipts by ytdbh and ID number, typed in or read
 * from a QR code, then void them. Both input paths end in queryKksdxx, whose server reply
 * handleQueryResult turns into resultList: one map per run of adjacent records sharing an nsrmc,
 * with keys nsrmc, zuofei and list. A nested MyAdapter shows each group with its own inner list of
 * receipts, and a group's void button calls cancelInvoice, which sets that group's zuofei flag and
 * redraws. A receipt's detail button passes its kksdmxGrid map to DetailFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.clfjyzfyhdjspz;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.SerializableMap;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qrcode.MipcaActivityCapture;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClfjyzfyhdjspzFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Tapping this view runs the search in onClick, which matches on R.id.iv_search.
	 */
	@ViewInject(R.id.iv_search)
	private AutoLinearLayout searchLayout;
	@ViewInject(R.id.rl_submit)
	private AutoRelativeLayout submitLayout;
	@ViewInject(R.id.et_ytdbh)
	private EditText ytdbhEditText;
	@ViewInject(R.id.lv_ytdcx)
	private ListView ytdcxListView;
	@ViewInject(R.id.et_idCard)
	private EditText idCardEditText;
	
	/**
	 * Both are read once from GlobalVar when the fragment is created and supply djxh for logged-in
	 * queries.
	 */
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	private User user = GlobalVar.getInstance().getCurrentUser();
	/**
	 * Grouped rows shown by the outer list. queryKksdxx clears it in place, so the current
	 * adapter, which holds this same object, empties too, while handleQueryResult may swap in a
	 * different list.
	 */
	private volatile List<Map> resultList = new ArrayList<Map>();
	/**
	 * Rebuilt on every non-empty result and null until the first one, hence the null checks before
	 * notifyDataSetChanged.
	 */
	private MyAdapter adapter;

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_ytdcx, container, false);
		// Fills the @ViewInject fields from view; every init call below reads them, so this must
		// come first.
		ViewUtils.inject(this, view);
		
		initScanButton();
		initListView();
		initSearchListener();

		return view;
	}

	private void initSearchListener() {
		searchLayout.setOnClickListener(this);
	}

	private void initListView() {
		// The shared layout's submit bar is not used on this screen.
		submitLayout.setVisibility(View.GONE);
		ytdcxListView.setDivider(new ColorDrawable(Color.parseColor("#efeff4")));
		ytdcxListView.setDividerHeight(10);
	}

	private void initScanButton() {
		// Reuses the host activity's title-bar image as the scan button.
		ImageView mScanImgBtn = mActivity.getmMy();
		mScanImgBtn.setImageResource(R.drawable.sao_miao_er_wei_ma);// 二维码图标
		mScanImgBtn.setVisibility(View.VISIBLE);
		mScanImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 扫描二维码
				Intent intent = new Intent();
				intent.setClass(mActivity, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 100; the scanned text comes back in onActivityResult under the
				// extra "result".
				startActivityForResult(intent, 100);
			}
		});
	}

	@Override
	public void onActivityResult(int arg0, int arg1, Intent intent) {
		super.onActivityResult(arg0, arg1, intent);
		// With no returned intent the outer list is emptied and a message shown.
		if (null == intent) {
			ytdcxListView.setAdapter(null);
			toast("未获取到二维码信息");
		} else {
			String erCode = intent.getStringExtra("result");
			if (!TextUtils.isEmpty(erCode)) {
				// The code must have two ';'-separated parts, the first holding ytdbh and the
				// second the ID number, each in the form read by extractValue; the values also go
				// into the fields so a later manual search reuses them.
				if (erCode.contains(";")) {
					String[] arr = erCode.split(";");
					String ytdbh = extractValue(arr[0]);
					String idCard = extractValue(arr[1]);
					idCardEditText.setText(idCard);
					ytdbhEditText.setText(ytdbh);
					// Logged-in users send their own djxh; otherwise djxh is left empty.
					if(PbUtils.isLoggedInWithUser()){
						queryKksdxx(user.getDjxh(), idCard, ytdbh);
					}else{
						queryKksdxx("", idCard, ytdbh);
					}
				} else {
					toast("获取二维码信息格式错误");
				}
			} else {
				toast("未获取到二维码信息");
			}
		}
	}

	private void queryKksdxx(String djxh, String sfzjhm, String ytdbh) {
		// Cleared before the request so an empty reply leaves no stale rows.
		resultList.clear();
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> params = new HashMap<String, Object>();
		// 用户输入的值需转义后再拼入XML
		params.put("s", "<ytdbh>" + TextUtils.htmlEncode(ytdbh) + "</ytdbh><jbrSfzjhm>" + TextUtils.htmlEncode(sfzjhm) + "</jbrSfzjhm><djxh>" + djxh + "</djxh>");
		params.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUERYCLFJYYHDKKSDXX");
		// Runs asynchronously; the progress dialog opened above is closed in handleQueryResult.
		RemoteServiceInvoker.invokeService("D6666", params,
				new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object obj) {
				handleQueryResult(obj);
			}

			@Override
			public void handleError(RemoteServiceInvokeError error, String resultJson) {
				super.handleError(error, resultJson);
				// Keeps the list empty after a failed query.
				resultList.clear();
			}
		});
	}
	private void handleQueryResult(Object obj) {
		System.out.println("result ======= " + obj.toString());
		List<Map> newList = new ArrayList<Map>();
		// An empty JSON object means no records: close progress, let any existing adapter redraw
		// the now-cleared list, and tell the user.
		if (obj.toString().equals("{}")) {
			AnimDialogHelper.dismiss();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			AnimDialogHelper.alertConfirmMessage(mActivity, "未查询到存量房交易扣款异常税票");
		} else {
			Map resultMap = (Map) obj;
			// The reply may hold either grid, both, or neither; clfjyZrfKksdxxGrid rows go first
			// and clfjyCsfKksdxxGrid rows are appended to the same list.
			Object zrf = resultMap.get("clfjyZrfKksdxxGrid");
			Object csf = resultMap.get("clfjyCsfKksdxxGrid");
			if (zrf == null && csf == null) {
				AnimDialogHelper.dismiss();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				AnimDialogHelper.alertConfirmMessage(mActivity,
						"未查询到存量房交易扣款异常税票");
			} else {
				if (zrf != null) {
					Map<String, Object> map = (Map<String, Object>) resultMap.get("clfjyZrfKksdxxGrid");
					List<Map<String, Object>> mapKksdxx = null;
					// When the grid holds one record the value is a Map, so the List cast throws
					// ClassCastException and the catch wraps that Map into a one-element list; the
					// same happens for the second grid below.
					try {
						mapKksdxx = (List<Map<String, Object>>)map.get("clfjyZrfKksdxxGridlb");
					} catch (Exception e) {
						Map<String, Object> temp = (Map<String, Object>)map.get("clfjyZrfKksdxxGridlb");
						mapKksdxx = new ArrayList<Map<String,Object>>();
						mapKksdxx.add(temp);
					}
					// Groups into newList, a fresh list, so resultList now refers to a different
					// object than before the query.
					resultList = groupByNsrmc(mapKksdxx, newList);
				}
				if (csf != null) {
					Map<String, Object> map = (Map<String, Object>)resultMap.get("clfjyCsfKksdxxGrid");
					List<Map<String, Object>> mapKksdxx = null;
					try {
						mapKksdxx = (List<Map<String, Object>>)map.get("clfjyCsfKksdxxGridlb");
					} catch (Exception e) {
						Map<String, Object> temp = (Map<String, Object>)map.get("clfjyCsfKksdxxGridlb");
						mapKksdxx = new ArrayList<Map<String,Object>>();
						mapKksdxx.add(temp);
					}
					// Appends to resultList: newList if the first grid was present, otherwise the
					// list cleared in queryKksdxx.
					resultList = groupByNsrmc(mapKksdxx, resultList);
				}
				// A new adapter per result, bound to the current resultList; each outer row shows
				// one nsrmc group.
				adapter = new MyAdapter(mActivity, resultList) {

					@Override
					View getMyView(final int position, View convertView, ViewGroup parent) {
						ViewHolder1 holder1;
				        if (convertView == null) {
				            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				            convertView = inflater.inflate(R.layout.list_item_clfzfyhdjspz,null);
				            holder1 = new ViewHolder1(convertView);
				            convertView.setTag(holder1);
				        } else {
				        	holder1 = (ViewHolder1) convertView.getTag();
				        }
				        holder1.tvNsrmc.setText(resultList.get(position).get("nsrmc").toString());
				        // Group data is re-read from resultList by position on every bind.
				        final ArrayList<Map<String, Object>> kksdList = (ArrayList<Map<String, Object>>) resultList.get(position).get("list");
				        // Captured at bind time; once cancelInvoice sets zuofei and calls
				        // notifyDataSetChanged, this row is rebound with the new value and every
				        // receipt in the group shows the void mark.
				        final boolean zuofei = (Boolean) resultList.get(position).get("zuofei");
				        // Each bind gives the inner ListView a fresh adapter over the group's
				        // records.
				        holder1.lvZfyhdpz.setAdapter(new MyAdapter(mActivity, kksdList) {
							@Override
							View getMyView(int position, View convertView, ViewGroup parent) {
								ViewHolder2 holder2;
								if (convertView == null) {
									LayoutInflater inflater = LayoutInflater.from(parent.getContext());
									convertView = inflater.inflate(R.layout.list_item_clfzfyhdjspzmx,null);
									holder2 = new ViewHolder2(convertView);
									convertView.setTag(holder2);
								} else {
									holder2 = (ViewHolder2)convertView.getTag();
								}
								Map<String, Object> map = (Map<String, Object>) kksdList.get(position);
								// The receipt's detail lines, handed to DetailFragment unchanged.
								final Map<String, Object> kksdmxMap = (Map<String, Object>) map.get("kksdmxGrid");
								holder2.tvDzsphm.setText(map.get("dzsphm").toString());
								holder2.tvKjjehj.setText(map.get("hjKjje").toString());
								holder2.tvKjrq.setText(map.get("kjrq").toString());
								if (zuofei) {
									holder2.ivZuofei.setVisibility(View.VISIBLE);
								} else {
									holder2.ivZuofei.setVisibility(View.GONE);
								}
								holder2.tvJkxqButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// DetailFragment reads the map back under the same key
										// "serializableMap", so the two must match.
										Bundle b = new Bundle();  
										SerializableMap map = new SerializableMap();
										map.setMap(kksdmxMap);
										b.putSerializable("serializableMap", map); 
										nextFragment(new DetailFragment(), b);
									}
								});
								return convertView;
							}
						});
				        holder1.tvZfyhdjspzZf.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Reads the flag at click time rather than the captured value, so
								// a group voided since the last bind is still refused.
								boolean isZuofei = (Boolean) resultList.get(position).get("zuofei");
								if (isZuofei) {
									AnimDialogHelper.alertConfirmMessage(mActivity, "异常税票已处理，请重新选择");
								} else {
									AnimDialogHelper.alertConfirmCancelMessage(mActivity, "您确定要作废该缴税凭证吗？", new AnimAlertDialog.OnAnimDialogClickListener() {
										@Override
										public void onClick(AnimAlertDialog dialog) {
											// Runs only after the user confirms the dialog.
											cancelInvoice(position);
										}
									});
								}
							}
						});
						return convertView;
					}
				};
				ytdcxListView.setAdapter(adapter);
				AnimDialogHelper.dismiss();
			}
		}
	}
	

	/**将resourceList中相邻且纳税人名称一样的记录放在一起，追加到newList**/
	private List<Map> groupByNsrmc(List<Map<String, Object>> resourceList, List<Map> newList) {
		// resourceList must hold at least one record, because the first group is seeded from index
		// 0 before the loop. Only adjacent records merge: names A, A, B give a group A with two
		// records and B with one, while A, B, A give three groups. Each pass compares record m
		// with m+1; a change closes the current group into newList and starts another, and the
		// pass that runs past the end adds the last group. Every new group starts with zuofei
		// false.
		int m = 0;
		List<Map<String, Object>> temp = new ArrayList<Map<String,Object>>();
		temp.add(resourceList.get(0));
		Map<String, Object> newMap = new HashMap<String,Object>();
		newMap.put("nsrmc", resourceList.get(0).get("nsrmc"));
		newMap.put("zuofei", false);
		newMap.put("list", temp);
		do {
			String a = (String) resourceList.get(m).get("nsrmc");
			m++;
			if (m < resourceList.size()) {
				String b = (String) resourceList.get(m).get("nsrmc");
				if (a.equals(b)) {
					temp.add(resourceList.get(m));
					newMap.put("list", temp);
				} else {
					newList.add(newMap);
					newMap = new HashMap<String,Object>();
					newMap.put("nsrmc", b);
					newMap.put("zuofei", false);
					temp = new ArrayList<Map<String,Object>>();
					temp.add(resourceList.get(m));
					newMap.put("list", temp);
				}
			} else {
				newList.add(newMap);
			}
		} while (m < resourceList.size());
		
		return newList;
	}

	/**取二维码数据中冒号后的数据，并去掉花括号**/
	private String extractValue(String src) {
		// Keeps only the text between the first and second ':' with braces removed, so "k:{12}"
		// gives "12" and "k:a:b" gives "a"; text without ':' gives an empty string.
		String result = "";
		if (src.contains(":")) {
			String[] arr = src.split(":");
			result = arr[1].replace("{", "").replace("}", "");
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Both fields must be non-empty after trimming before any request is sent.
		if (v.getId() == R.id.iv_search) {
			String idCard = idCardEditText.getText().toString().trim();
			String ytdbh = ytdbhEditText.getText().toString().trim();
			if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(ytdbh)) {
				toast("身份证件号码和预填单号不能为空.");
			} else {
				resultList.clear();
				// Logged in, djxh comes from the user when GlobalVar.isZrr() is true and from
				// nsrdjxx otherwise; the '*' check picks the same arguments either way. Not logged
				// in, djxh is empty.
				if(PbUtils.isLoggedInWithUser()){
					if(idCard.contains("*")){
						queryKksdxx(GlobalVar.isZrr()?user.getDjxh():nsrdjxx.getDjxh(), idCard, ytdbh);
					}else{
						queryKksdxx(GlobalVar.isZrr()?user.getDjxh():nsrdjxx.getDjxh(), idCard, ytdbh);
					}
				}else{
					if(idCard.contains("*")){
						queryKksdxx("", idCard, ytdbh);
					}else{
						queryKksdxx("", idCard, ytdbh);
					}
				}
			}
		}
		
	}
	
	/**作废**/
	private void cancelInvoice(final int position) {
		System.out.println("作废前====" + resultList.toString());
		// The group's records, whose dzsphm values make up the request.
		final ArrayList<Map<String, Object>> kksdList = (ArrayList<Map<String, Object>>) resultList.get(position).get("list");
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder dzsphm = new StringBuilder();
		for (Map<String, Object> map : kksdList) {
			// Each record contributes one splist/ZSSpxxVO element wrapping its dzsphm.
			dzsphm.append("<splist><ZSSpxxVO>");
			dzsphm.append("<dzsphm>");
			dzsphm.append(map.get("dzsphm"));
			dzsphm.append("</dzsphm>");
			dzsphm.append("</ZSSpxxVO></splist>");
		    params.put("s",dzsphm.toString());
		    params.put("tranId", "SWZJ.HXZG.ZS.ZFYHDJKPZXX");
			RemoteServiceInvoker.invokeService("D6666", params,
					new ServiceResponseHandler(mActivity) {
				@SuppressWarnings({ "rawtypes", "unchecked" })
				@Override
				public void handleResult(Object obj) {
					// The reply's zfyhdjkpzxx.reMsg is shown to the user as is.
					AnimDialogHelper.dismiss();
					Map resu = (Map) obj;
					Map map = (Map) resu.get("zfyhdjkpzxx");
					String reMsg = (String) map.get("reMsg");
					toast(reMsg);
					// Marks the whole group voided once and redraws, after which the group button
					// refuses another void.
					if (!(Boolean)resultList.get(position).get("zuofei")) {
						resultList.get(position).put("zuofei", true);
						adapter.notifyDataSetChanged();
					}
					System.out.println("作废后====" + resultList.toString());
				}

				@Override
				public void handleError(RemoteServiceInvokeError error, String resultJson) {
					// Shows result.error.reason from the error JSON; if that path is missing or
					// the text is not JSON, a generic network message is shown instead.
					try {
						JSONObject json = new JSONObject(resultJson);
						String str = json.getJSONObject("result").getJSONObject("error").getString("reason");
						AnimDialogHelper.alertErrorMessage(mActivity, str);
					} catch (Exception e) {
						AnimDialogHelper.alertErrorMessage(mActivity, "网络访问出错");
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Caches the group row's name, inner list and void button so recycled rows skip findViewById.
	 */
	private static class ViewHolder1 {
		private TextView tvNsrmc, tvZfyhdjspzZf;
		private ListView lvZfyhdpz;

		public ViewHolder1(View convertView) {
			tvNsrmc= (TextView) convertView.findViewById(R.id.tv_nsrmc);
			lvZfyhdpz= (ListView) convertView.findViewById(R.id.lv_zfyhdpz);
			tvZfyhdjspzZf= (TextView) convertView.findViewById(R.id.tv_zfyhdjspz_zf);
		}
	}
	/**
	 * Caches a receipt row's number, amount, date, detail button and void mark.
	 */
	private static class ViewHolder2 {
		private TextView tvDzsphm, tvKjjehj, tvKjrq, tvJkxqButton;
		private ImageView ivZuofei;

		public ViewHolder2(View convertView) {
			tvDzsphm= (TextView) convertView.findViewById(R.id.tv_dzsphm);
			tvKjrq= (TextView) convertView.findViewById(R.id.tv_kjrq);
			tvKjjehj= (TextView) convertView.findViewById(R.id.tv_kjjehj);
			tvJkxqButton= (TextView) convertView.findViewById(R.id.tv_jkxq_button);
			ivZuofei= (ImageView) convertView.findViewById(R.id.iv_zuofei);
		}
	}
	
}
