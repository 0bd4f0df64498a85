/*
 * Lists users authorised under an enterprise and lets the operator change a user's authorisation.
 * queryYhxx loads the users into the ListView through myAdapter. Each row's button opens a
 * multi-choice dialog of three identity types, and confirming it chains two requests: loadSqxx
 * fetches that user's current identities, then saveSqbg sends a merge request built from them.
 * Each step opens its own progress dialog and closes it in its response handler.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.ChooseMoreDiolog;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务人员授权变更
 */
public class FwrysqbgFragment extends BaseFragment {

	@ViewInject(R.id.lv_fwxyts)
	private ListView fwxytsList;

	/**
	 * Created once, for the first non-empty list that refreshList receives.
	 */
	myAdapter adapter;
	private ChooseMoreDiolog chooseDialog;
	private List<Map<String, Object>> yhxxList = new ArrayList<>();
	TextView rightActionText;
	/**
	 * Taken from the "djxh" argument when present, otherwise an empty string.
	 */
	String djxh = "";
	String extraStr = "";
	/**
	 * Fixed three entries, each with "code" and "text" keys, shown by the row's identity-type
	 * dialog.
	 */
	private List<Map<String, Object>> identityTypeList = new ArrayList<Map<String, Object>>();
	/**
	 * Filled from the loadSqxx response and passed straight to saveSqbg.
	 */
	private List<Map<String, Object>> yhsfList = new ArrayList<Map<String, Object>>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fwrysqbg, null);
		ViewUtils.inject(this, view);

		setTitle("服务人员授权变更");
		hideRightAction();
		Map<String, Object> item1 = new HashMap<String, Object>();
		item1.put("code", "01");
		item1.put("text", "涉税专业服务机构代理人");

		Map<String, Object> item2 = new HashMap<String, Object>();
		item2.put("code", "03");
		item2.put("text", "纳税申报代理");

		Map<String, Object> item3 = new HashMap<String, Object>();
		item3.put("code", "04");
		item3.put("text", "其他涉税服务");

		identityTypeList.add(item1);
		identityTypeList.add(item2);
		identityTypeList.add(item3);
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			if (bundle.containsKey("djxh")) {
				djxh = bundle.getString("djxh");
			}
		}
		queryYhxx();
		return view;
	}

	/**
	 * An empty list hides the ListView. The first non-empty list creates the adapter around that
	 * list object; later calls only notify the existing adapter, which keeps the list it was built
	 * with.
	 */
	private void refreshList(List<Map<String, Object>> o) {
		if (o.size() > 0) {
			fwxytsList.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new myAdapter(o);
				fwxytsList.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			fwxytsList.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏右上角按钮
	 */
	private void hideRightAction() {
		rightActionText = mActivity.getmActionBarRightTxt();
		rightActionText.setVisibility(View.INVISIBLE);
	}

	/**
	 * 获取服务人员授权信息
	 */
	private void queryYhxx() {
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> params = new HashMap<>();
		params.put("s", "<djxh>12440109981082203457</djxh><nsrlxDm>1</nsrlxDm>");
		params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXQYYHSXSQCX");
		RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object o) {
				AnimDialogHelper.dismiss();
				final Map<String, Object> map = (Map<String, Object>) o;
				// Success needs code "1" and a yhxxs entry; code is compared through string
				// concatenation, so a non-string code still matches. Otherwise the server message
				// is shown.
				if ("1".equals("" + map.get("code")) && map.get("yhxxs") != null) {
					yhxxList = JSONUtils.getListValue((Map) map.get("yhxxs"), "yhxx");
					refreshList(yhxxList);
				} else {
					AnimDialogHelper.alertMessage(mActivity, "" + map.get("message"));
				}
			}
		});
	}

	// 获取用户授权信息
	private void loadSqxx(String yhid) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		String s = "<yhid>" + yhid + "</yhid>";
		final Map<String, Object> params = new HashMap<>();
		params.put("s", s);
		params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXGETSXSQBYYHXX");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object o) {
				AnimDialogHelper.dismiss();
				Map<String, Object> map = (Map<String, Object>) o;
				if (((String) map.get("code")).equals("1")) {
					// The response nests yhxxs → yhxx → yhsfs → yhsf; the identity list and the
					// user map go on to saveSqbg.
					Map<String, Object> yhxx = (Map<String, Object>) ((Map<String, Object>) map.get("yhxxs")).get("yhxx");
					Map<String, Object> yhsfs = (Map<String, Object>) yhxx.get("yhsfs");
					yhsfList = JSONUtils.getListValue(yhsfs, "yhsf");
					saveSqbg(yhsfList, yhxx);
				} else {
					toast("获取信息失败");
				}
			}
		});
	}

	/**
	 * 授权变更
	 */
	private void saveSqbg(final List<Map<String, Object>> list, final Map yhxx) {
		AnimDialogHelper.alertProgressMessage(mActivity);
		final Map<String, Object> params = new HashMap<>();
		String yhsflx = buildYhsflxXml(list);
		// The same yhid fills both yhid and sxsqyhid; nsrsbh, nsrdjxh and nsrlxDm are sent empty,
		// and yhsflxs carries the user's fwsjq value.
		String s = "<SqxxRequestVO>" + "<optype>1</optype><yhid>" + YhqxLoginHelper.toSafeString(yhxx.get("yhid")) + "</yhid>" + "<nsrsbh></nsrsbh>"
				+ "<nsrdjxh></nsrdjxh>" + "<nsrlxDm></nsrlxDm>" + "<sxsqyhid>" + YhqxLoginHelper.toSafeString(yhxx.get("yhid")) + "</sxsqyhid>" + "<yhsflxs>"
				+ YhqxLoginHelper.toSafeString(yhxx.get("fwsjq")) + "</yhsflxs>" + "</SqxxRequestVO>";
		// The identity XML is placed before the SqxxRequestVO element, not inside it.
		s = yhsflx + s;
		params.put("s", s);
		params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXMERGESXSQ");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
			@Override
			public void handleResult(Object o) {
				AnimDialogHelper.dismiss();
				Map<String, Object> map = (Map<String, Object>) o;
				if (((String) map.get("code")).equals("1")) {
					toast("保存成功");
				} else {
					toast("保存失败");
				}
			}
		});
	}

	/**
	 * Wraps every identity in one YhsflxVO element, each contributing five child tags (yhsflxbm,
	 * an empty yhsflxMc, yxqq, yxqz, sfzdysf); two identities give ten tags inside, and an empty
	 * list gives just the wrapper.
	 */
	private String buildYhsflxXml(List<Map<String, Object>> list) {
		StringBuffer strbuf = new StringBuffer();
		try {
			strbuf.append("<YhsflxVO>");
			for (int i = 0; i < list.size(); i++) {
				strbuf.append("<yhsflxbm>" + YhqxLoginHelper.toSafeString(list.get(i).get("yhsflxbm")) + "</yhsflxbm>" + "<yhsflxMc>" + "</yhsflxMc>"
						+ "<yxqq>" + YhqxLoginHelper.toSafeString(list.get(i).get("yxqq")) + "</yxqq>" + "<yxqz>" + YhqxLoginHelper.toSafeString(list.get(i).get("yxqz"))
						+ "</yxqz>" + "<sfzdysf>" + YhqxLoginHelper.toSafeString(list.get(i).get("sfzdysf")) + "</sfzdysf>");
			}
			strbuf.append("</YhsflxVO>");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strbuf.toString();

	}

	/**
	 * Shows the list passed to its constructor.
	 */
	class myAdapter extends BaseAdapter {
		List<Map<String, Object>> items;

		public myAdapter(List o) {
			items = o;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row for every call instead of reusing convertView.
			View view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_fwrysqbg, null);
			RelativeLayout btnSqbg = (RelativeLayout) view.findViewById(R.id.btn_sqbg);
			ImageView comPhoto = (ImageView) view.findViewById(R.id.iv_ai_head);
			TextView zsfzhmText = (TextView) view.findViewById(R.id.tv_sfzhm);
			TextView sjhmText = (TextView) view.findViewById(R.id.tv_sjhm);
			TextView sfzjzlText = (TextView) view.findViewById(R.id.tv_sfzjzl);
			TextView zsxmText = (TextView) view.findViewById(R.id.tv_xm);
			TextView fwnxText = (TextView) view.findViewById(R.id.tv_fwnx);

			// Only code "201" sets the type text; other codes leave the layout's default. The code
			// must be non-null because toString is called on it.
			if ("201".equals(items.get(position).get("zsfzzjzlDm").toString()))
				sfzjzlText.setText("居民身份证");
			zsfzhmText.setText((String) items.get(position).get("zsfzjhm"));
			sjhmText.setText((String) items.get(position).get("bdsjh"));
			zsxmText.setText((String) items.get(position).get("zsfzzjxm"));

			btnSqbg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Each click builds a new dialog and stores it in chooseDialog. On confirm,
					// the captured position picks this row's yhid to load; the chosen list itself
					// is not passed on.
					chooseDialog = new ChooseMoreDiolog(mActivity, "身份类型列表", identityTypeList,
							new ChooseMoreDiolog.OnListener() {
								@Override
								public void onConfirm(List<Map<String, Object>> list) {
									loadSqxx(YhqxLoginHelper.toSafeString(items.get(position).get("yhid")));
								}
							});
					chooseDialog.show();
				}
			});

			// Tapping the photo does nothing.
			comPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			return view;
		}
	}
}
