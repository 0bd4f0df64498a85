/*
 * Shows the tax certificates to be surrendered for the current registration number djxh. On open
 * it reuses ZxswdjsqFragment_main.lsitSjswzj when that list's first row carries swzjzldmKey.
 * Otherwise it queries service D6666, copies the fields into ZxswdjsqCode keys and calls
 * bindSwzjAdapter, which translates the certificate type codes through DMUtils and rebuilds the
 * adapter. refreshValidSwzj is a second fill path, driven by
 * ZxswdjsqFragment_sjswzjxxRefreshHandler through cachedSwzjList. Submitting writes the adapter's
 * items back to the shared list.
 */
package com.zaldavan.gxydbs.module.bsfw.zxswdjsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorButton;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收缴税务证件信息
 */
public class ZxswdjsqFragment_sjswzjxx extends BaseFragment {
	// =========ui============
	@ViewInject(R.id.lv_sjswzjxx)
	private ScrollListView lvSjswzjxx;
	@ViewInject(R.id.btn_submit)
	private ColorButton btnSubmit;
	// =========vars============
	private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	/**
	 * Computed when the fragment object is built, so a null global registration record throws
	 * here.
	 */
	protected String djxh = nsrdjxx.getDjxh();
	/**
	 * 证件列表
	 */
	private List<Map<String, Object>> swzjList = new ArrayList<Map<String, Object>>();
	private SjswzjxxAdpter adapter;	
	/**
	 * 税务证件的缓存
	 */
	List<Map<String, Object>> cachedSwzjList = new ArrayList<Map<String, Object>>();

	@Override
	public View createViewImpl(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_zxswdjsq_sjswzjxx,
				null);
		ViewUtils.inject(this, view);

		setTitle("收缴税务证件信息");
		ImageView ivSearch = mActivity.getmMy();
		ivSearch.setVisibility(View.GONE);
		ivSearch.setImageResource(R.drawable.wen_hao);
		// Binds an adapter over the empty list first, so the list view has one before any
		// asynchronous load replaces it.
		adapter = new SjswzjxxAdpter(getActivity(), swzjList);
		lvSjswzjxx.setAdapter(adapter);

		// 显示
		cachedSwzjList = ZxswdjsqFragment_main.lsitSjswzj;
		// Only the first row is checked to decide whether the whole cached list is usable.
		if (cachedSwzjList != null && cachedSwzjList.size() > 0) {
			// 检查是否是正常的swzjList
			if (cachedSwzjList.get(0).get(ZxswdjsqCode.swzjzldmKey) != null) {
				// 那代表是正确的了
				swzjList = cachedSwzjList;
				// 那就绑定adapter把
				bindSwzjAdapter();
			} else {
				// 不是正常的列表，清空并提示
				swzjList = new ArrayList<Map<String, Object>>();
				// An unusable cache empties the screen and shows a toast; the shared list itself
				// is left as it is.
				adapter.setItems(swzjList);
				toast("未找到相关税务证件信息");
			}
		} else {
			// 没有缓存，查询服务器
			loadSwzjList();
		}

		mActivity.getmActionBarRightTxt().setVisibility(View.GONE);

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 收缴税务证件信息
				saveAndReturn();
			}
		});
		return view;
	}

	private void loadSwzjList() {
		// This progress dialog is closed on every path: through bindSwzjAdapter's callbacks on
		// success, or directly in each not-found branch and in handleError.
		AnimDialogHelper.alertProgressMessage(mActivity);
		Map<String, Object> map = new HashMap<String, Object>();
		// The registration number is sent wrapped in a djxh XML element.
		map.put("s", "<djxh>" + djxh + "</djxh>");
		map.put("tranId",  "SWZJ.HXZG.DJ.CXNSRSYANDFCZJXX");
		RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(
				getActivity()) {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void handleResult(Object result) {
				// 如果内容为空，提示未找到
				if (result != null) {
					Map _result = (Map) result;
					if (_result.get("nsrzjjcxxGrid") != null) {
						Map nsrzjjcxxGrid = (Map) _result.get("nsrzjjcxxGrid");
						if (nsrzjjcxxGrid.get("nsrzjjcxxGridlb") != null) {
							swzjList = JSONUtils.getListValue(nsrzjjcxxGrid,"nsrzjjcxxGridlb");
							// 数据处理
							if(swzjList!=null){
								// 不为空的时候
								for (int i=0;i<swzjList.size();i++) {
									// Each row keeps its raw fields and gains copies under the
									// ZxswdjsqCode keys; a missing type or number becomes "".
									// Every row's quantity is set to "1".
									Map<String, Object> swzj = swzjList.get(i);
									// 证件种类
									Object swzjzlObj = swzj.get("swzjzlDm");
									if (swzjzlObj != null) {
										swzjList.get(i).put(ZxswdjsqCode.swzjzldmKey,swzjzlObj);
									} else {
										swzjList.get(i).put(ZxswdjsqCode.swzjzldmKey,"");
									}
									// 证件号码
									Object swzjhmObj = swzj.get("swzjhm");
									if (swzjhmObj != null) {
										swzjList.get(i).put(ZxswdjsqCode.swzjhmKey,swzjhmObj);
									} else {
										swzjList.get(i).put(ZxswdjsqCode.swzjhmKey,"");
									}
									// 证件数量，默认为1
									swzjList.get(i).put(ZxswdjsqCode.sjswzjslKey, "1");
								}
								// 根据swzjList来绑定adapter
								bindSwzjAdapter();
							}else{
								// 为空的话，提示未找到
								AnimDialogHelper.dismiss();
								toast("未找到相关税务证件信息!");
							}
						}else{
							// 为空的话，提示未找到
							AnimDialogHelper.dismiss();
							toast("未找到相关税务证件信息!");
						}
					} else {
						// 为空的话，提示未找到
						AnimDialogHelper.dismiss();
						toast("未找到相关税务证件信息!");
					}
				} else {
					// 为空的话，提示未找到
					AnimDialogHelper.dismiss();
					toast("未找到相关税务证件信息!");
				}

			}

			@Override
			public void handleError(RemoteServiceInvokeError err, String message) {
				super.handleError(err, message);
				AnimDialogHelper.dismiss();
			}
		});
	}

	/**
	 * Looks up each row's swzjzlDm in the dictionary table dm_pz_qtdzzl and writes the resulting
	 * name under swzjzlKey. Success rebuilds the adapter over swzjList, and failure replaces it
	 * with an empty list. Both callbacks also dismiss the progress dialog, including on the cached
	 * path, where none was opened.
	 */
	private void bindSwzjAdapter() {

		// 先翻译
		DMUtils.translateDictFields(mActivity,new String[] { "dm_pz_qtdzzl" },
				new String[] { "swzjzlDm" },
				new String[] { "qtdzzl_dm" },
				new String[] { ZxswdjsqCode.swzjzlKey }, swzjList,
				new DMUtils.OnDmFinishListener() {

					@Override
					public void onFinish(Map<String, Object> translatedItem) {
						//再次構建
						AnimDialogHelper.dismiss();
						adapter = new SjswzjxxAdpter(getActivity(), swzjList);
						lvSjswzjxx.setAdapter(adapter);
					}

					@Override
					public void onFail(RemoteServiceInvokeError err,
							String message) {
						AnimDialogHelper.dismiss();
						swzjList = new ArrayList<Map<String, Object>>();
						adapter = new SjswzjxxAdpter(getActivity(), swzjList);
						lvSjswzjxx.setAdapter(adapter);
					}
				});
	}



	/**
	 * 根据缓存的证件列表，显示其中有效的证件
	 */
	final void refreshValidSwzj() {
		// Keeps only cached rows whose swzjglztDm, with spaces removed, equals "01". They are
		// copied into new maps with quantity "0" (the service load path uses "1"). Translation
		// here reads and writes the same swzjzlKey field, replacing the code with its name. On
		// failure the adapter keeps its current rows.
		if (cachedSwzjList == null) {
			return;
		} else {
			// 需要删掉失效的证件 swzjglztDm
			List<Map<String, Object>> showlist = new ArrayList<Map<String, Object>>();
			Map<String,Object> showItem = new HashMap<String,Object>(); 
			Map<String,Object> validItem  = new HashMap<String,Object>(); 
			for (int i = 0; i < cachedSwzjList.size(); i++) {
				// A fresh map on each pass keeps the rows from sharing one object.
				showItem = new HashMap<String,Object>(); 
				 validItem = cachedSwzjList.get(i);
				// 看是否是有效的证件
				Object swzjglztDm = validItem.get("swzjglztDm");
				if (swzjglztDm != null && swzjglztDm.toString().replace(" ", "").equals("01")) {
					// 放到showList中去   ,不是有效证件则不添加
					showItem.put(ZxswdjsqCode.swzjzlKey, validItem.get("swzjzlDm")==null?"":validItem.get("swzjzlDm").toString());
					showItem.put(ZxswdjsqCode.swzjhmKey, validItem.get("swzjhm")==null?"":validItem.get("swzjhm").toString());
					showItem.put(ZxswdjsqCode.sjswzjslKey, "0");
					showlist.add(showItem);
				}
			}
			// 放到列表中去
			DMUtils.translateDictFields(getActivity(),new String[] { "dm_pz_qtdzzl" },
					new String[] { ZxswdjsqCode.swzjzlKey }, new String[] { "qtdzzl_dm" },
					new String[] { ZxswdjsqCode.swzjzlKey }, showlist, new DMUtils.OnDmFinishListener() {
						
						@Override
						public void onFinish(Map<String, Object> translatedItem) {
							
							adapter.setItems(showlist);
						}
						
						@Override
						public void onFail(RemoteServiceInvokeError err, String message) {
						}
					});

		}

	}

	/**
	 * Stores the adapter's items as the shared list. When that list is empty, listSwzj is also
	 * reset to a new empty list.
	 */
	private void saveAndReturn() {
		// 返回
		ZxswdjsqFragment_main.lsitSjswzj = adapter.getItems();
		if(ZxswdjsqFragment_main.lsitSjswzj.size() == 0){
			ZxswdjsqFragment_main.listSwzj = new ArrayList<Map<String,Object>>();
		}
		getActivity().onBackPressed();
		
	}

}
