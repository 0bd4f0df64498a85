/*
 * Query screen that finds agreements by four required form fields and lists the matches. It reads
 * fwjgdjxh, nsrsbh and nsrlx from the arguments and hides the action bar's right text. The two
 * date fields open a date picker that writes into them. Search runs validateInput, then
 * queryAgreements sends the escaped inputs plus fwjgdjxh to "D6666" and passes the "fwxy" list to
 * showResults. Each row links to the agreement detail. For rows with an empty wtfqxqryhid, a
 * second link opens FwxysqFragment with the three argument values.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FwxycxBycxtjFragment extends BaseFragment {
	@ViewInject(R.id.tv_wtxycjbh)
	private EditText wtxycjbhInput ;//委托协议采集编号
	@ViewInject(R.id.tv_wtfnsrsbh)
	private EditText wtfnsrsbhInput ;//委托方纳税人识别号
	@ViewInject(R.id.tv_fwyxqq)
	private TextView fwyxqStartText ;//服务有效期起
	@ViewInject(R.id.tv_fwyxqz)
	private TextView fwyxqEndText ;//服务有效期止
	@ViewInject(R.id.lv_fwjgxx)
	private ListView listView ;//查询结果列表
	/**
	 * Taken from the host activity's action bar in initActionBar and made invisible on this
	 * screen.
	 */
	TextView rightActionText;
	List<Map<String,Object>> resultList = new ArrayList<>();//查询结果
	/**
	 * These three stay empty strings when the arguments lack them. fwjgdjxh goes into the query,
	 * and all three are forwarded from the row action.
	 */
	String fwjgdjxh = "";
	String nsrsbh = "";
	String nsrlx = "";

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_fwxycxtj, null);
		ViewUtils.inject(this, contentView);
		setTitle("查询条件");


		if(getArguments() != null){
			Bundle bundle = getArguments();
			if(bundle.containsKey("fwjgdjxh")){
				fwjgdjxh = bundle.getString("fwjgdjxh");
			}
			if(bundle.containsKey("nsrsbh")){
				nsrsbh = bundle.getString("nsrsbh");
			}
			if(bundle.containsKey("nsrlx")){
				nsrlx = bundle.getString("nsrlx");
			}
		}

		initActionBar();
		return contentView;
	}

	/**
	 * xUtils routes clicks on all three view ids to this one handler.
	 */
	@OnClick({R.id.tv_search,R.id.tv_fwyxqq,R.id.tv_fwyxqz})
	public void onClick(View v){
		switch (v.getId()){
			case R.id.tv_search:
				// The field text is read again after it passes validation, and those values are
				// what gets sent.
				if(validateInput()) {
					queryAgreements(wtxycjbhInput.getText().toString(),wtfnsrsbhInput.getText().toString(),
							fwyxqStartText.getText().toString(),fwyxqEndText.getText().toString());
				}
				break;
			case R.id.tv_fwyxqq:
				DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
					@Override
					public void onServerTime(String time) {
						fwyxqStartText.setText(time);
					}
				});
				break;
			case R.id.tv_fwyxqz:
				DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
					@Override
					public void onServerTime(String time) {
						fwyxqEndText.setText(time);
					}
				});
				break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first empty field, so only that field's toast
	 * appears. A field holding only spaces passes, because isEmpty tests for length zero.
	 */
	private Boolean validateInput() {
		String wtxycjbh = wtxycjbhInput.getText().toString();
		String wtfnsrsbh = wtfnsrsbhInput.getText().toString();
		String fwyxqq = fwyxqStartText.getText().toString();
		String fwyxqz = fwyxqEndText.getText().toString();
		if(wtxycjbh.isEmpty()) {
			toast("请输入委托协议采集编号");
			return false;
		}
		if(wtfnsrsbh.isEmpty()) {
			toast("请输入委托方纳税人识别号");
			return false;
		}
		if(fwyxqq.isEmpty()) {
			toast("请输入服务有效期起");
			return false;
		}
		if(fwyxqz.isEmpty()) {
			toast("请输入服务有效期止");
			return false;
		}

		return true;
	}

	//转义用户输入中的XML特殊字符
	private static String escapeXml(String value) {
		if(value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * 查询条件查询所有的协议
	 */
	private void queryAgreements(String wtxycjbh,String wtfnsrsbh,String fwyxqq,String fwyxqz) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		// The four form values are escaped, while fwjgdjxh comes from the fragment arguments.
		String content = "<wtxycjbh>"+escapeXml(wtxycjbh)+"</wtxycjbh><wtfnsrsbh>"+escapeXml(wtfnsrsbh)+"</wtfnsrsbh>"
				+"<fwsjq>"+escapeXml(fwyxqq)+"</fwsjq><fwsjz>"+escapeXml(fwyxqz)+"</fwsjz><fwjgdjxh>"+fwjgdjxh+"</fwjgdjxh>";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("s", content);
		parameters.put("tranId","DZSWJ_ZYYWQXGL_QDQXGETFWXY");
		RemoteServiceInvoker.invokeService("D6666", parameters,
				new ServiceResponseHandler(mActivity) {
					@Override
					public void handleResult(Object resultObj) {
						AnimDialogHelper.dismiss();
						Map result = (Map) resultObj;
						//获取查询返回状态（1：成功）
						String code = (String) result.get("code");
						if(code.equals("1")) {
							//获取数据
							resultList = JSONUtils.getListValue(result, "fwxy");
							showResults(resultList);
						} else {
							// A failed query leaves the previous results on screen.
							FwxycxBycxtjFragment.this.toast("获取信息失败");
						}
					}
				});
	}

	private void initActionBar(){
		rightActionText = mActivity.getmActionBarRightTxt();
		rightActionText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Created on the first non-empty result and reused for every later one.
	 */
	myAdapter adapter;
	//展示查询列表信息
	private void showResults(List resultList) {
		if(resultList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			if(adapter == null) {
				adapter = new myAdapter(resultList);
				listView.setAdapter(adapter);
			} else {
				// The adapter keeps its own list reference, so the new list has to be assigned to
				// it before notifying.
				adapter.items = resultList;
				adapter.notifyDataSetChanged();
			}
		}else{
			listView.setVisibility(View.GONE);
		}
	}


	/**
	 * Unlike the fragment's resultList field, this adapter reads only its own items reference,
	 * which is set by the constructor and by showResults.
	 */
	class myAdapter extends BaseAdapter{

		List<Map<String,Object>> items;

		public myAdapter(List list){
			this.items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			// A new row is inflated on each call and the recycled view is ignored.
			View view1 = LayoutInflater.from(mActivity).inflate(R.layout.list_item_fwxycx, null);

			TextView tv_bh1 = (TextView)view1.findViewById(R.id.tv_bh1);
			TextView tv_bhText = (TextView)view1.findViewById(R.id.tv_bh);
			TextView tv_nsrsbhText = (TextView)view1.findViewById(R.id.tv_nsrsbh);
			TextView tv_nsrmcText = (TextView)view1.findViewById(R.id.tv_nsrmc);
			TextView tv_fwsjText = (TextView)view1.findViewById(R.id.tv_fwsj);
			TextView tv_xyjeText = (TextView)view1.findViewById(R.id.tv_xyje);
			TextView tv_xqText = (TextView)view1.findViewById(R.id.tv_xq);
			ImageView iv_zuofe = (ImageView)view1.findViewById(R.id.iv_zuofe);
			LinearLayout ll_qrqx = (LinearLayout)view1.findViewById(R.id.ll_qrqx);

			tv_bh1.setText((i+1)+" 委托协议采集编号：");
			tv_bhText.setText((String) items.get(i).get("wtxycjbh"));
			tv_nsrmcText.setText((String) items.get(i).get("wtfmc"));
			tv_nsrsbhText.setText((String) items.get(i).get("wtfsbh"));
			// The amount field is always cleared.
			tv_xyjeText.setText("");
			String fwsjq = YhqxLoginHelper.toSafeString(items.get(i).get("fwsjq"));
			String fwsjz = YhqxLoginHelper.toSafeString(items.get(i).get("fwsjz"));
			// The range is set only when both ends are non-empty, using the first ten characters
			// of each. Otherwise the text keeps its layout default.
			if(!"".equals(fwsjq) &&!"".equals(fwsjz))
			tv_fwsjText.setText(fwsjq.substring(0,10)+"~"+fwsjz.substring(0,10));
			String wtfqxqryhid = YhqxLoginHelper.toSafeString(items.get(i).get("wtfqxqryhid"));
			// An empty wtfqxqryhid shows the action area and the image. Any other value hides
			// both.
			if("".equals(wtfqxqryhid)){
				ll_qrqx.setVisibility(View.VISIBLE);
				iv_zuofe.setVisibility(View.VISIBLE);
			}else{
				ll_qrqx.setVisibility(View.GONE);
				iv_zuofe.setVisibility(View.GONE);
			}

			// The listener is set even when the area is GONE, and a gone view gets no clicks.
			ll_qrqx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					// fwjgdjxh is forwarded under the key "djxh".
					bundle.putString("djxh",fwjgdjxh);
					bundle.putString("nsrsbh",nsrsbh);
					bundle.putString("nsrlx",nsrlx);
					nextFragment(new FwxysqFragment(),bundle);
				}
			});

			tv_xqText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					// The item is looked up in the adapter's current items when the click happens.
					bundle.putSerializable("fwxyxq", (Serializable) buildXyParams(items.get(i)));
					nextFragment(new FwxyxqPdfFragement(),bundle);
				}
			});

			return view1;
		}
	}

	/*构建协议详情的请求参数
	 */
	private Map<String,Object> buildXyParams(Map map){
		Map<String,Object> form = new HashMap<String,Object>();
		form.put("wtfsbh",YhqxLoginHelper.toSafeString(map.get("wtfsbh")));
		form.put("fwjgsbh",YhqxLoginHelper.toSafeString(map.get("fwjgsbh")));
		form.put("wtxycjbh",YhqxLoginHelper.toSafeString(map.get("wtxycjbh")));
		form.put("wtfmc",YhqxLoginHelper.toSafeString(map.get("wtfmc")));
		form.put("fwjgtsyhid",YhqxLoginHelper.toSafeString(map.get("fwjgtsyhid")));
		form.put("tssj",YhqxLoginHelper.toSafeString(map.get("tssj")));
		form.put("fwsjq",YhqxLoginHelper.toSafeString(map.get("fwsjq")));
		form.put("fwsjz",YhqxLoginHelper.toSafeString(map.get("fwsjz")));
		form.put("fwyxq",YhqxLoginHelper.toSafeString(map.get("fwyxq")));
		form.put("qryj",YhqxLoginHelper.toSafeString(map.get("qryj")));
		form.put("qrjg",YhqxLoginHelper.toSafeString(map.get("qrjg")));
		form.put("qrsj",YhqxLoginHelper.toSafeString(map.get("qrsj")));
		form.put("wtfqryhid",YhqxLoginHelper.toSafeString(map.get("wtfqryhid")));
		form.put("qxqryy",YhqxLoginHelper.toSafeString(map.get("qxqryy")));
		form.put("qxqrsj",YhqxLoginHelper.toSafeString(map.get("qxqrsj")));
		form.put("wtfqxqryhid",YhqxLoginHelper.toSafeString(map.get("wtfqxqryhid")));

		Map<String,Object> params = new HashMap<String,Object>();
		params.put("form",form);

		Map<String,Object> parameters = new HashMap<String,Object>();//发送的参数
		parameters.put("formId","WTXYXQ20181031001");
		parameters.put("params", XmlUtils.toXml(params));
		return parameters;
	}

}
