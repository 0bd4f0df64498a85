package com.zaldavan.gxydbs.module.bsfw.hbssbbA;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.TcxsDiolog;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HbssbbAFragment extends BaseFragment {


	/**
	 * The list is static, so its entries outlive this fragment and are shared by every instance
	 * until something replaces or clears it.
	 */
	public static List<HbssbbaBean> hbssbbaList =  new ArrayList<HbssbbaBean>();
	int index=1;
	public static List<Map<String,Object>> ZSPM = new ArrayList<Map<String,Object>>();
	public static List<Map<String,Object>> ZSZM = new ArrayList<Map<String,Object>>();
	myAdapter adapter;
	@ViewInject(R.id.lv_skxx)
	private ListView listView;
	@ViewInject(R.id.tv_sfsb_skqq)
	private TextView skssqqView;
	@ViewInject(R.id.tv_sfsb_skqz)
	private TextView skssqzView;
	@ViewInject(R.id.tv_sfsb_sbrq)
	private TextView sbrqView;
	@ViewInject(R.id.ll_zjskxx)
	private LinearLayout addMonthLayout;
	Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
	private List<HbssbbaBean> beanList = new ArrayList<HbssbbaBean>();
	// months removed from the list that can be added back
	private List<HbssbbaBean> deletedBeans = new ArrayList<HbssbbaBean>();
	boolean flag = false;
	List<DqswrjcxxBean> dqswrjcxxList = new ArrayList<DqswrjcxxBean>();
	List<DqswrjcxxBean> dqswrjcxxExtraList = new ArrayList<DqswrjcxxBean>();
	List<GtswrjcxxBean> gtswrjcxxList = new ArrayList<GtswrjcxxBean>();
	List<ZswrjcxxBean> zswrjcxxList = new ArrayList<ZswrjcxxBean>();

	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_hjssbba, null);
		ViewUtils.inject(this, view);
		setTitle(getActivity().getIntent().getExtras().getString("title"));
		loadData();

		return view;
	}

	private void loadData() {

		DMUtils.queryDictList(mActivity, "dm_gy_zspm",
				new CallbackWithObjectHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onCallback(Object result) {
				// The dictionary query answers asynchronously, so ZSPM keeps its earlier contents,
				// empty on first use, until this callback runs.
				ZSPM = (List<Map<String, Object>>) result; 
			}
		});
		DMUtils.queryDictList(mActivity, "dm_gy_zszm",
				new CallbackWithObjectHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onCallback(Object result) {
				ZSZM = (List<Map<String, Object>>) result; 
			}
		});
		sbrqView.setText(DateUtils.getToday());
		this.setPeriod(DateUtils.getToday());
		checkRepeatDeclaration();
	}

	@OnClick({R.id.ll_zjskxx,R.id.tv_sfsb_skqq,R.id.btn_create})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sfsb_skqq:
			initPeriodFromServer();
			break;
		case R.id.btn_create:
			if (!validate())
				return;
			Bundle bundle = new Bundle();
			// The cast holds only if buildFormParams returns a Serializable object; otherwise it
			// throws here.
			bundle.putSerializable("sbbpdf", (Serializable) buildFormParams());
			bundle.putString("sbbxml", buildXmlData());
			nextFragment(new HjssbbAPdfFragment(), bundle);
			break;
		case R.id.ll_zjskxx:
			List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
			for (int i = 0; i < deletedBeans.size(); i++) {

				Map<String,Object> m = new HashMap<String,Object>();
				// Dialog codes start at 1 and follow deletedBeans order; the month is then matched
				// back by its text, not by this code.
				int code=i+1;
				m.put("code",code);
				m.put("text",deletedBeans.get(i).getYf()+"月");
				list.add(m);
			}
			// PbUtils.dialogShowing keeps a second dialog from opening
			if(PbUtils.dialogShowing==0){
				PbUtils.dialogShowing=1;
				TcxsDiolog busiTypeDialog = new TcxsDiolog(mActivity, "选择添加月份", list, "0", new TcxsDiolog.OnListener() {

					@Override
					public void onSelected(String code, String name) {
						// The flag is cleared here and again in the dismiss listener, so either
						// closing path lets the dialog be opened again.
						PbUtils.dialogShowing=0;
						for (int i = 0; i < deletedBeans.size(); i++) {
							// Removes while indexing forward, so after a match the next element
							// shifts into index i and is skipped this pass; this only holds up
							// because month values in deletedBeans are expected to be unique. The
							// code passed in is cut at "月", so a string without that character
							// makes indexOf return -1 and substring throw.
							if(code.substring(0,code.indexOf("月")).equals(deletedBeans.get(i).getYf())){
								hbssbbaList.add(deletedBeans.get(i));
								deletedBeans.remove(i);
							}
						}
						refreshListView();
					}

				});
				busiTypeDialog.show();
				busiTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						PbUtils.dialogShowing=0;
					}
				});
			}
			break;
		default:
			break;
		}
	}

	public static String skssqq = "";
	public static String skssqz = "";

	private Boolean validate() {
		dqswrjcxxList.clear();
		dqswrjcxxExtraList.clear();
		gtswrjcxxList.clear();
		zswrjcxxList.clear();
		// The four summary lists are cleared just before this so repeated validation never piles
		// up old entries.
		buildSummaryLists();
		for(int i=0;i<hbssbbaList.size();i++){
			// A state of "0" means that pollutant section was not filled in; the first unfilled
			// section of the first such month stops validation with a message.
			if("0".equals(hbssbbaList.get(i).getDqzt())){
				toast("请填写大气污染物");
				return false;
			}
			if("0".equals(hbssbbaList.get(i).getSzt())){
				toast("请填写水污染物");
				return false;
			}
			if("0".equals(hbssbbaList.get(i).getGtzt())){
				toast("请填写固体污染物");
				return false;
			}
			if("0".equals(hbssbbaList.get(i).getZyzt())){
				toast("请填写噪音污染物");
				return false;
			}

		}
		// Every month can be complete and yet produce no summary rows, and then there is nothing
		// to declare.
		if (dqswrjcxxList.size()<=0&&dqswrjcxxExtraList.size()<=0&&gtswrjcxxList.size()<=0&&zswrjcxxList.size()<=0) {
			toast("当前属期无可申报的污染物");
			return false;
		}

		return true;
	}

}
