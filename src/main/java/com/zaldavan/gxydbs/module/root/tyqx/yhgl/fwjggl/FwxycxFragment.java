/*
 * Shows the service agreements of an organisation the user picks from those returned for the
 * current user. Creating the view loads the organisation list, and its reply opens a picker
 * dialog. Each new pick stores the chosen entry and its nsrsbh, then queries that organisation's
 * agreements, and the reply fills the list. The action bar's right text opens a further query page
 * for the chosen organisation. List rows open a PDF detail page or a confirm/cancel page, and the
 * ll_qtqy view reopens the picker. The picker, the action bar and the rows all read
 * selectedCompany and taxpayerNo.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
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

/**
 * 服务协议查询
 */
public class FwxycxFragment extends BaseFragment {

	/**
	 * Filled by ViewUtils.inject in createViewImpl and stays null before that.
	 */
	@ViewInject(R.id.lv_fwxyts)
	private ListView listView;
    /**
     * The activity's action bar right text, used here as the "查询" button; onHiddenChanged makes it
     * visible again.
     */
    TextView listTitleView;

	/**
	 * Created on the first non-empty list and reused after that.
	 */
	myAdapter adapter;
	/**
	 * Replaced, not appended to, on each successful query.
	 */
	List<Map<String, Object>> agreementList = new ArrayList<>();
	List<Map<String, Object>> companyList = new ArrayList<>();
	/**
	 * These four lists start empty and are only passed to splitByStatus.
	 */
	List<Map<String, Object>> entrustList = new ArrayList<>();
	List<Map<String, Object>> acceptList = new ArrayList<>();
	List<Map<String, Object>> confirmList = new ArrayList<>();
	List<Map<String, Object>> cancelList = new ArrayList<>();

	/**
	 * An empty string means nothing has been picked yet; the picker compares against it to skip
	 * re-querying the same organisation.
	 */
	String taxpayerNo = "";
	/**
	 * Null until the first pick. Rows only exist after a pick has triggered a query, so the row
	 * handlers see it set.
	 */
	Map<String, Object> selectedCompany;
    CompanyDiolog companyDialog; 
	@Override
	public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fwxycx, null);
		// Injection has to come before any callback touches listView. loadCompanies only starts an
		// async request, and its reply opens the picker.
		ViewUtils.inject(this, view);
		setTitle("服务协议查询");
		initActionBar();
		loadCompanies();
		return view;
	}

	/**
	 * Example: a first call with 3 items creates the adapter, a later call with 5 swaps its items
	 * and refreshes, and a call with 0 hides the list while keeping the old items in the adapter.
	 */
	void showAgreements(List listData){
        if (listData.size() > 0) {
            listView.setVisibility(View.VISIBLE);

            if (adapter == null) {
                adapter = new myAdapter(listData);
                listView.setAdapter(adapter);
            } else {
                adapter.items = listData;
                adapter.notifyDataSetChanged();
            }
        } else {
            listView.setVisibility(View.GONE);
        }
    }

	private void initActionBar() {
        listTitleView = mActivity.getmActionBarRightTxt();
        listTitleView.setText("查询");
        listTitleView.setVisibility(View.VISIBLE);
        listTitleView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The further query page needs a chosen organisation, so without one only a toast
                // is shown.
                if(selectedCompany != null){
                    Bundle bundle = new Bundle();
                    // The registration number is passed under the key "fwjgdjxh" here, while the
                    // row confirm/cancel page gets it under "djxh".
                    bundle.putString("fwjgdjxh", YhqxLoginHelper.toSafeString(selectedCompany.get("djxh")));
                    bundle.putString("nsrsbh",YhqxLoginHelper.toSafeString(selectedCompany.get("nsrsbh")));
                    bundle.putString("nsrlx",YhqxLoginHelper.toSafeString(selectedCompany.get("nsrlx")));

                    nextFragment(new FwxycxBycxtjFragment(), bundle);
                }
                else
                    toast("未选择服务机构");
            }
        });
    }

	
	private void loadCompanies(){
	    // Queries the organisations linked to the current user's id; the reply's "reCode" is
	    // compared as a String.
	    FwjgglUtils.getInstance().queryOrgList(mActivity, GlobalVar.getInstance().getCurrentUser().getYhid(), new FwjgglUtils.OnListener(){
            @Override
            public void onResult(Object code) {
                Map<String, Object> result= (Map<String, Object>)code;
                if(((String)result.get("reCode")).equals("1")){
                    Map<String, Object> data = (Map<String, Object>)result.get("QdqxYhynsrglxxcxResponse");
                        // A missing response body leaves the list unchanged and shows no toast.
                        if(data != null){
                            companyList = JSONUtils.getListValue(data, "QdqxYhynsrglxxcxResponselb");
                            // Opens the picker as soon as the list arrives, so the user chooses
                            // before any agreement query.
                            showCompanyDialog();
                        }
                }
                else{
                    toast("获取信息失败");
                }
            }
        });
    }
	
	//委托协议查询
    private void queryAgreements(String sbh) {
        // The progress dialog shown here is closed in the reply handler on both the success and
        // the failure branch.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Requests the agreements whose xyzt status is 1, 2 or 3 for the given organisation
        // number.
        String params="<fwjgsbh>"+sbh+"</fwjgsbh><xyzts><xyzt>1</xyzt><xyzt>2</xyzt><xyzt>3</xyzt></xyzts>";
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("s", params);
        queryParams.put("tranId", "DZSWJ_ZYYWQXGL_QDQXFWJGXYTSXXCX");
        RemoteServiceInvoker.invokeService("D6666",  queryParams, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object code) {
                AnimDialogHelper.dismiss();
                Map<String, Object> data= (Map<String, Object>)code;
                if(((String)data.get("code")).equals("1")){
                    Map<String, Object> datares= (Map<String, Object>)data.get("fwxys");
                    // If "fwxys" is absent the previous list stays on screen.
                    if (datares != null) {
                        agreementList = JSONUtils.getListValue(datares,"fwxy");
                        FwjgglUtils.getInstance().
                                splitByStatus(entrustList, acceptList, confirmList, cancelList);
                        showAgreements(agreementList);
                    }
                } else {
                    toast("服务协议查询失败");
                }
            }
        });
    }


	/**
	 * Copies sixteen fields of one agreement row, each through toSafeString, into a "form" map. It
	 * turns {"form": ...} into XML under "params" and pairs that with a fixed formId, giving the
	 * map the PDF detail page receives.
	 */
	private Map<String, Object> buildFormParams(Map<String, Object> index){
        Map<String, Object> yhxxMap = new HashMap<>();
        yhxxMap.put("wtfsbh",YhqxLoginHelper.toSafeString(index.get("wtfsbh") ));
        yhxxMap.put("fwjgsbh", YhqxLoginHelper.toSafeString(index.get("fwjgsbh")));
        yhxxMap.put("wtxycjbh", YhqxLoginHelper.toSafeString(index.get("wtxycjbh")));
        yhxxMap.put("wtfmc", YhqxLoginHelper.toSafeString(index.get("wtfmc")));
        yhxxMap.put("fwjgtsyhid",YhqxLoginHelper.toSafeString( index.get("fwjgtsyhid")));
        yhxxMap.put("tssj", YhqxLoginHelper.toSafeString(index.get("tssj")));
        yhxxMap.put("fwsjq", YhqxLoginHelper.toSafeString(index.get("fwsjq")));
        yhxxMap.put("fwsjz", YhqxLoginHelper.toSafeString(index.get("fwsjz")));
        yhxxMap.put("fwyxq", YhqxLoginHelper.toSafeString(index.get("fwyxq")));
        yhxxMap.put("qryj", YhqxLoginHelper.toSafeString(index.get("qryj")));
        yhxxMap.put("qrjg", YhqxLoginHelper.toSafeString(index.get("qrjg")));
        yhxxMap.put("qrsj", YhqxLoginHelper.toSafeString(index.get("qrsj")));
        yhxxMap.put("wtfqryhid", YhqxLoginHelper.toSafeString(index.get("wtfqryhid")));
        yhxxMap.put("qxqryy", YhqxLoginHelper.toSafeString(index.get("qxqryy")));
        yhxxMap.put("qxqrsj", YhqxLoginHelper.toSafeString(index.get("qxqrsj")));
        yhxxMap.put("wtfqxqryhid", YhqxLoginHelper.toSafeString(index.get("wtfqxqryhid")));

        Map<String, Object> conditionMap1 = new HashMap<>();
        conditionMap1.put("form",yhxxMap);

        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("formId","WTXYXQ20181031001");
        conditionMap.put("params", XmlUtils.toXml(conditionMap1));
        return conditionMap;
    }
	
	/**
	 * Builds a new dialog on each call and replaces the previous reference.
	 */
	private void showCompanyDialog(){
		companyDialog = new CompanyDiolog(mActivity, "涉税专业服务机构", companyList, new CompanyDiolog.OnListener() {
			@Override
			public void onSelect(Object result) {
				// The first pick always queries. Later picks query only when nsrsbh changes: with
				// taxpayerNo "A", picking "A" again does nothing, while picking "B" stores B and
				// queries it.
				if(taxpayerNo.equals("")){
					selectedCompany = (Map<String, Object>)result;
					taxpayerNo = YhqxLoginHelper.toSafeString(selectedCompany.get("nsrsbh"));
					queryAgreements(taxpayerNo);
				}
				else{
					Map<String, Object> temp = (Map<String, Object>)result;
					String temp_taxpayno = YhqxLoginHelper.toSafeString(temp.get("nsrsbh"));
					if(!taxpayerNo.equals(temp_taxpayno)){
						selectedCompany = (Map<String, Object>)result;
						taxpayerNo = YhqxLoginHelper.toSafeString(selectedCompany.get("nsrsbh"));
						queryAgreements(taxpayerNo);
					}
				}
			}
		});
		companyDialog.show();
	}

	@OnClick(R.id.ll_qtqy)
	public void onClick(View view){
		int id = view.getId();
		switch (id){
		case R.id.ll_qtqy:
			// Reopens the picker only once organisations have loaded.
			if(companyList.size()>0) {
				showCompanyDialog();
			}
			break;
		}
	}
    class myAdapter extends BaseAdapter {
         List<Map<String, Object>> items;

        public myAdapter(List<Map<String, Object>> items){
            this.items = items;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so the listeners
            // below are bound fresh each time.
            View view= LayoutInflater.from(mActivity).inflate(R.layout.list_item_fwxycx,null);
            TextView tv_bh1 = (TextView) view.findViewById(R.id.tv_bh1);
            TextView tv_bh = (TextView) view.findViewById(R.id.tv_bh);
            TextView tv_nsrsbh = (TextView) view.findViewById(R.id.tv_nsrsbh);
            TextView tv_nsrmc = (TextView) view.findViewById(R.id.tv_nsrmc);
            TextView tv_fwsj = (TextView) view.findViewById(R.id.tv_fwsj);
            TextView tv_xyje = (TextView) view.findViewById(R.id.tv_xyje);
            TextView tv_xq = (TextView) view.findViewById(R.id.tv_xq);
            ImageView iv_zuofe = (ImageView) view.findViewById(R.id.iv_zuofe);
            LinearLayout ll_qrqx = (LinearLayout) view.findViewById(R.id.ll_qrqx);    //确认取消

            // Numbering is 1-based: position 0 shows "1".
            tv_bh1.setText((position+1)+" 委托协议采集编号：");
            // Cast to String, so these values must be strings or null.
            tv_bh.setText((String)items.get(position).get("wtxycjbh"));
            tv_nsrmc.setText((String)items.get(position).get("wtfmc"));
            tv_nsrsbh.setText((String)items.get(position).get("wtfsbh"));
            tv_xyje.setText("");

            String fwsjq = YhqxLoginHelper.toSafeString(items.get(position).get("fwsjq"));
            String fwsjz = YhqxLoginHelper.toSafeString(items.get(position).get("fwsjz"));
            // Shown only when both dates are present, and each must then be at least 10 characters
            // long. Example: two 19-character values each keep their first 10 characters, joined
            // by "~".
            if(!"".equals(fwsjq)&&!"".equals(fwsjz)){
                tv_fwsj.setText(fwsjq.substring(0,10)+"~"+fwsjz.substring(0,10));
            }
            // The confirm/cancel area and the image appear only while wtfqxqryhid is empty.
            if("".equals(YhqxLoginHelper.toSafeString(items.get(position).get("wtfqxqryhid")))){
                ll_qrqx.setVisibility(View.VISIBLE);
                iv_zuofe.setVisibility(View.VISIBLE);
            }else{
                ll_qrqx.setVisibility(View.GONE);
                iv_zuofe.setVisibility(View.GONE);
            }

            ll_qrqx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Passes the chosen organisation, not the row, to the confirm/cancel page.
                    bundle.putString("djxh", selectedCompany.get("djxh").toString());
                    bundle.putString("nsrsbh",selectedCompany.get("nsrsbh").toString());
                    bundle.putString("nsrlx",selectedCompany.get("nsrlx").toString());

                    nextFragment(new FwxysqFragment(), bundle);
                }
            });

            tv_xq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // position is final so this listener opens the detail for the row it was bound
                    // to.
                    bundle.putSerializable("fwxyxq",(Serializable)buildFormParams(items.get(position)));
                    nextFragment(new FwxyxqPdfFragement(), bundle);
                }
            });
            return view;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // Runs on both hide and show, so returning to this page restores the "查询" button.
        listTitleView.setVisibility(View.VISIBLE);
        super.onHiddenChanged(hidden);
    }
}
