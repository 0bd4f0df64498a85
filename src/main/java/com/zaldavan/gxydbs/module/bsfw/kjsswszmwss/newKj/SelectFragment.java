/*
 * Lets the user pick the start and end of a tax period, checks the two dates, and queries the
 * logged-in taxpayer's tax payment rows for that period. It then looks up names for each row's
 * item codes, writes the rows to the shared util's items, and goes back. The holder comes from
 * KjsswszmwssFragmentNew.getUtil(), so the parent screen must be alive when this fragment is
 * created. When the previous fragment is KjssxxxxFragment, its onHiddenChanged reloads its list
 * from util after the return.
 */
package com.zaldavan.gxydbs.module.bsfw.kjsswszmwss.newKj;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.kjsswszmwss.KjsswszmwssFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据税款所属期查询税票Fragment
 */
public class SelectFragment extends BaseFragment{

	/** 开具税款详细信息页面共享对象*/
	private kjsswszmwssUtil util; 
	@ViewInject(R.id.tv_skssqq)
	private TextView skssqqText;
	@ViewInject(R.id.tv_skssqz)
	private TextView skssqzText;
	@ViewInject(R.id.btn_time_submit)
	private Button submitButton;

	@SuppressWarnings("unchecked")
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.kjsswszm_time_select,null);
		ViewUtils.inject(this, root);
		util =  KjsswszmwssFragmentNew.getUtil();
		bindViews();
		return root;
	}
	
	/**
	 *绑定控件事件
	 * 
	 */
	private void bindViews() {
		// 隐藏标题栏的搜索图标
		ImageView my = (ImageView) mActivity.findViewById(R.id.my);
		my.setVisibility(View.GONE);
		skssqqText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker writes the chosen date straight into the text view, which submit
				// later reads back as the query value.
				DateUtils.showDatePicker(mActivity, null,skssqqText);
			}
		});
		skssqzText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateUtils.showDatePicker(mActivity, null,skssqzText);
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String skssqq = skssqqText.getText().toString();
				String skssqz = skssqzText.getText().toString();
				// Both dates must be chosen; an empty start is reported before an empty end.
				if (TextUtils.isEmpty(skssqq)) {
					toast("请选择税款所属期起");
					return;
				} else if (TextUtils.isEmpty(skssqz)) {
					toast(" 请选择税款所属期止");
					return;
				}
				DateUtils.addDate(skssqq, 2, 6);
				// Passes only when DateUtils.isDateAfter(skssqz, addDate(skssqq, 2, 6)) is true or
				// skssqz equals that shifted date exactly; otherwise the half-year message is
				// shown and nothing is queried.
				if(!(DateUtils.isDateAfter(skssqz,DateUtils.addDate(skssqq, 2, 6)) || DateUtils.addDate(skssqq, 2, 6).equals(skssqz))){
					toast("税款所属期时间间隔不能大于半年");
					return;
				}else if(DateUtils.isDateAfter(skssqq,skssqz)){
					queryDeclarations(skssqq,skssqz);
				}else{
				 	 	 toast("所属期起不能大于所属期止");
				}

			}
		});
	}
 
	private void  queryDeclarations(String skssqq,String skssqz){
		AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
		// The request XML is built by string concatenation from the taxpayer's djxh and nsrsbh,
		// both dates and certificate type Z99001002, the same pzzlDm the parent sends on submit.
		String xml = "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh()
				+ "</djxh><nsrsbh>" + GlobalVar.getInstance().getNsrdjxx().getNsrsbh()
				+ "</nsrsbh><skssqq>"+skssqq+"</skssqq><skssqz>" + skssqz
				+ "</skssqz><pzzlDm>Z99001002</pzzlDm>";

		Map<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("s", xml);
		parasMap.put("tranId", "DZSWJ.ZHGLXT.SBJS.DZWSZM.BKB.WSS.YS.CXWHKSKMXNEW" );//详情接口
		RemoteServiceInvoker.invokeService(true, "D6666", parasMap,
				new ServiceResponseHandler(mActivity) {

					@SuppressWarnings("unchecked")
					@Override
					public void handleResult(Object result) {
						AnimDialogHelper.dismiss();
						System.out.println("开具税收完税证明文书式数据："+result.toString());
						Map<String, Object> resultMap = (Map<String, Object>) result;
						// With no grid, only KjsswszmwssFragment's static kjssxsxxList is cleared;
						// util's items keep their old value and this screen stays open.
						if(resultMap.get("WhkWszmxxGrid")==null){
							toast("没有数据");
							KjsswszmwssFragment.kjssxsxxList.clear();
						}else {
							final List<Map<String, Object>> gridlb = JSONUtils.getListValue(
									(Map<String, Object>) resultMap.get("WhkWszmxxGrid"), "WhkWszmxxGridlb");
							selectCodes(gridlb);
						}

					}

					@Override
					public void handleError(RemoteServiceInvokeError error, String rawData) {
						super.handleError(error, rawData);
						toast("未查到数据！");
						 
					}
				});

	}
	
	/**
	 * The four arrays are read by position: index 0 holds the zsxm entries and index 1 the zspm
	 * entries, and zsxmMc/zspmMc are the same name keys loadSxXml fills for reloaded drafts.
	 */
	private void selectCodes(final List<Map<String, Object>> gridlb) {
		// 从代码库获取征收项目名称和征收品目名称
		String[] dmName = { "dm_gy_zsxm", "dm_gy_zspm" };
		String[] dmMc = { "zsxmDm", "zspmDm" };
		String[] dmDb = { "zsxm_dm", "zspm_dm" };
		String[] zsxmMc = { "zsxmMc", "zspmMc" };
		WdsbUtils.translateDmFields(mActivity, dmName, dmMc, dmDb, zsxmMc,
				gridlb, new DMUtils.OnDmFinishListener() {

					@Override
					public void onFinish(Map<String, Object> maps) {
						// Rows reach util only when the lookup succeeds; items is replaced with
						// this list, while selectedItems is unchanged until the user confirms in
						// KjssxxxxFragment.
						util.setItems(gridlb);
						getActivity().onBackPressed();

					}

					@Override
					public void onFail(RemoteServiceInvokeError error,
							String rawData) {
						// On failure util is left as it was and the screen stays open, so the user
						// can query again.
						toast("未查到数据！");
					}
				});
	}

}
