/*
 * Shows a taxpayer's social insurance fee payments for a chosen year. createViewImpl injects the
 * views, takes the logged-in user if there is one, fills the year choices and calls setupViews.
 * setupViews picks djxh, writes the current year into text_nd and calls querySbdjxx. When that
 * reply contains sbdjxxGrid, queryPayments runs for the year in text_nd, and after that each
 * non-empty change of text_nd reruns it through a text watcher. queryPayments replaces dataList
 * with the returned rows, turns each row's zsxm_dm and zspm_dm codes into zsxm_mc and zspm_mc
 * names from two code dictionaries, and rebuilds the list adapter over the new list.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.Constants;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社保费缴款查询
 */
public class LhjySbfJkcxFragment extends BaseFragment {
    private String djxh = "";
    @ViewInject(R.id.lv_sbfsbmx)
    private ListView listView;
    private User user;
    private LhjySbfsbActivity activity;
    private String sbh;
    private Map<String, String> extraParams = new HashMap<>();
    /**
     * Rows of the current query. queryPayments replaces this list rather than refilling it, and
     * the server-time listener in this package clears it.
     */
    protected List<Map<String, Object>> dataList = new ArrayList<>();
    private List<String> checkList = new ArrayList<>();
    private List<Map<String, Object>> tempList = new ArrayList<>();
    public SimpleAdapter adapter;
    /**
     * Year text set during setup and by the server-time listener.
     */
    String currentDate = "";
    @ViewInject(R.id.tv_fkhdnd)
    TextView text_nd;

    private List<Map<String, Object>> zsxmList = new ArrayList<>();
    private List<Map<String, Object>> zspmList = new ArrayList<>();
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        // Inflated with no parent and then injected, which fills the @ViewInject fields such as
        // listView and text_nd before setupViews uses them.
        View view = inflater.inflate(R.layout.fragment_lhjysbfjkcx, null);
        ViewUtils.inject(this, view);
        setTitle("社保费缴款情况查询");

        if(PbUtils.isLoggedInWithUser()){
            user = GlobalVar.getInstance().getCurrentUser();
        }

        // buildYearList runs before any year picker can be shown, and setupViews needs the user
        // set just above.
        buildYearList();
        setupViews();
        return view;
    }
    private void setupViews() {
        // The host must be LhjySbfsbActivity; any other host fails this cast.
        activity = (LhjySbfsbActivity) getActivity();

        // djxh comes from the logged-in user when there is one; without a user it falls back to
        // Constants.password.
        if(null != user){
            djxh = user.getDjxh();
            if (!TextUtils.isEmpty(djxh)) {
                djxh = user.getDjxh();
            }
        }else {
            djxh = Constants.password ;
        }
        // The year text is set before the watcher is added, so this first write does not start a
        // payment query; the first query is chained from querySbdjxx instead.
        text_nd.setText(DateUtils.getYear());

        currentDate = DateUtils.getYear();
        querySbdjxx();
        text_nd.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, for example while the field is being cleared, starts no query.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    return;
                }
                queryPayments(s + "");
            }
        });
    }

    private List<Map<String, Object>> yearList = new ArrayList<>();

    /**
     * Cleared first so repeated calls do not duplicate entries. Each entry pairs a code with a
     * year as text, and the list is handed to PbUtils.showSelectDialog for text_nd.
     */
    private void buildYearList() {
        yearList.clear();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("code", "06");
        map1.put("text", "2015");
        Map<String, Object> map2 = new HashMap<>();
        map2.put("code", "07");
        map2.put("text", "2016");
        Map<String, Object> map3 = new HashMap<>();
        map3.put("code", "08");
        map3.put("text", "2017");
        Map<String, Object> map4 = new HashMap<>();
        map4.put("code", "09");
        map4.put("text", "2018");
        Map<String, Object> map5 = new HashMap<>();
        map5.put("code", "10");
        map5.put("text", "2019");
        Map<String, Object> map6 = new HashMap<>();
        map6.put("code", "11");
        map6.put("text", "2020");
        Map<String, Object> map7 = new HashMap<>();
        map7.put("code", "12");
        map7.put("text", "2021");
        Map<String, Object> map8 = new HashMap<>();
        map8.put("code", "13");
        map8.put("text", "2022");
        Map<String, Object> map9 = new HashMap<>();
        map9.put("code", "14");
        map9.put("text", "2023");
        Map<String, Object> map10 = new HashMap<>();
        map10.put("code", "15");
        map10.put("text", "2024");
        Map<String, Object> map11 = new HashMap<>();
        map11.put("code", "16");
        map11.put("text", "2025");
        yearList.add(map1);
        yearList.add(map2);
        yearList.add(map3);
        yearList.add(map4);
        yearList.add(map5);
        yearList.add(map6);
        yearList.add(map7);
        yearList.add(map8);
        yearList.add(map9);
        yearList.add(map10);
        yearList.add(map11);
    }

    private void bindListAdapter() {
        // Binds to whatever list dataList holds now. It is called again after every query because
        // queryPayments swaps dataList for a new list.
        adapter = new AutoSimpleAdapter(mActivity,dataList, R.layout.list_item_lhjy_jkxx,
                new String[]{"lrrq", "yzpzxh", "sbh", "zsxm_mc", "zspm_mc", "skcllxmc","ybtse","skssqq","skssqz"},
                new int[]{R.id.tv_lhjyjkxx_jysj, R.id.tv_lhjyjkxx_ddh, R.id.tv_lhjyjkxx_sblsh,
                        R.id.tv_lhjyjkxx_zsxm,R.id.tv_lhjyjkxx_zspm,R.id.tv_lhjyjkxx_kkzt,R.id.tv_lhjyjkxx_jyje,R.id.tv_lhjyjkxx_skssqq,R.id.tv_lhjyjkxx_skssqz}) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base class fills the views from the key arrays, and each view is then
                // overwritten here. The three dates go through DateUtils.toDateString; other
                // values are appended to an empty string, so a missing value shows as the text
                // null.
                View view = super.getView(position, convertView, parent);
                TextView jysj = (TextView) view.findViewById(R.id.tv_lhjyjkxx_jysj);
                TextView skssqq = (TextView) view.findViewById(R.id.tv_lhjyjkxx_skssqq);
                TextView skssqz = (TextView) view.findViewById(R.id.tv_lhjyjkxx_skssqz);
                TextView ddh = (TextView) view.findViewById(R.id.tv_lhjyjkxx_ddh);
                TextView sblsh = (TextView) view.findViewById(R.id.tv_lhjyjkxx_sblsh);
                TextView zsxm = (TextView) view.findViewById(R.id.tv_lhjyjkxx_zsxm);
                TextView zspm = (TextView) view.findViewById(R.id.tv_lhjyjkxx_zspm);
                TextView kkzt = (TextView) view.findViewById(R.id.tv_lhjyjkxx_kkzt);
                TextView jyje = (TextView) view.findViewById(R.id.tv_lhjyjkxx_jyje);

                // Reads the field by position, which matches the adapter's own rows only while
                // dataList is the list the adapter was built with.
                Map<String, Object> item = dataList.get(position);
                if(item!=null){
                    jysj.setText(DateUtils.toDateString(item.get("lrrq")));
                    skssqq.setText(DateUtils.toDateString(item.get("skssqq")));
                    skssqz.setText(DateUtils.toDateString(item.get("skssqz")));
                    ddh.setText(item.get("yzpzxh") + "");
                    sblsh.setText(item.get("sbh") + "");
                    zsxm.setText(item.get("zsxm_mc") + "");
                    zspm.setText(item.get("zspm_mc") + "");
                    kkzt.setText(item.get("skcllxmc") + "");
                    jyje.setText(item.get("ybtse") + "");

                }
                return view;
            }
        };

        listView.setAdapter(adapter);
    }

    private void querySbdjxx(){
        AnimDialogHelper.alertProgressMessage(mActivity);

        Map<String, Object> params = new HashMap<String, Object>();
        // The request body is an XML-style fragment. Unlike queryPayments, it sends
        // Constants.password rather than djxh.
        String requestStr = "<djxh>" + Constants.password + "</djxh>";
        params.put("s", requestStr);
        params.put("tranId", "SWZJ.GSGL.DJ.SBDJXXCX");

        RemoteServiceInvoker.invokeService("D6666", params,new ServiceResponseHandler(mActivity){

            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                if(null !=  result){
                    Map<String,Object> data = (Map<String, Object>) result;
                    // The result is written to JSON and parsed back to get a plain map from
                    // JSONUtils.
                    String jsonStr = JSONUtils.toJson(data);
                    Map<String, Object> map = JSONUtils.parseMap(jsonStr);
                    Object sbdjxxGrid =  map.get("sbdjxxGrid");
                    // The payment query runs only when the reply contains sbdjxxGrid; otherwise a
                    // toast reports that there is no data.
                    if(null!=sbdjxxGrid){

                        queryPayments(text_nd.getText().toString());
                    }else {
                        toast("暂无更多数据");
                    }
                }else {
                    AnimDialogHelper.dismiss();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    @OnClick({R.id.search_nd,R.id.letter_search,R.id.im_back,R.id.jksnd,R.id.lv_sbfsbmx})
    public void onClick(View view) {
        // The five ids bound by @OnClick all do nothing. Only tv_fkhdnd opens the year picker
        // targeting text_nd, and if the picker writes a year there, the watcher runs
        // queryPayments.
        switch (view.getId()) {
            case R.id.jksnd:
            case R.id.letter_search:
            case R.id.im_back:
            case R.id.lv_sbfsbmx:
            case R.id.search_nd:
                break;

            case R.id.tv_fkhdnd:
                PbUtils.showSelectDialog(mActivity, text_nd, yearList);
                break;
        }
    }


    private void queryPayments(String year) {
        AnimDialogHelper.alertProgressMessage(mActivity, "缴款信息查询");

        Map<String, Object> params = new HashMap<String, Object>();
        // The period is the whole year: year Y gives skssqq Y-01-01 and skssqz Y-12-31. sbh is
        // appended as it stands.
        params.put("s", "<djxh>" + djxh +"</djxh>" +
                "<skssqq>" + year + "-01-01</skssqq><skssqz>" + year + "-12-31</skssqz><sbh>" +
                ""+sbh+"</sbh>");
        params.put("tranId", "DZSWJ.ZHGLXT.SBJS.QUREYZRRSBFJNQK");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                // dataList is cleared and then replaced by the list under zrrSbfJfqkGrid and
                // ZrrSbfJfqkGridlb, which may be null or empty.
                dataList.clear();
                Map<String,Object> resultsMap = (Map<String, Object>) result;
                Map<String,Object> map =  (Map<String, Object>) resultsMap.get("zrrSbfJfqkGrid");
                dataList = JSONUtils.getListValue(map,"ZrrSbfJfqkGridlb");

                if(dataList !=null && dataList.size()>0){
                    // One code per row is collected for each dictionary, so both lists have one
                    // entry for each row of dataList.
                    List<String> zsxm_dms = new ArrayList<>();
                    List<String> zspm_dms = new ArrayList<>();
                    for (Map<String, Object> item : dataList) {
                        zsxm_dms.add(WdsbUtils.toNonNullString(item.get("zsxm_dm")));
                        zspm_dms.add(WdsbUtils.toNonNullString(item.get("zspm_dm")));
                    }

                    // The arrays are parallel: DM_GY_ZSXM is queried on ZSXM_DM with zsxm_dms, and
                    // DM_GY_ZSPM on ZSPM_DM with zspm_dms. The callback map is keyed by those
                    // dictionary names.
                    String[] largeCodess = {"DM_GY_ZSXM", "DM_GY_ZSPM"};
                    String[] fieldCodess = {"ZSXM_DM", "ZSPM_DM"};
                    List[] fieldValuess = new List[]{zsxm_dms, zspm_dms};
                    DMUtils.queryDictsWithParams(mActivity, largeCodess, fieldCodess, fieldValuess, new CallbackWithObjectHandler() {
                        @Override
                        public void onCallback(Object result) {
                            AnimDialogHelper.dismiss();
                            Map<String, Object> map = (Map<String, Object>) result;
                            zsxmList = (List<Map<String, Object>>) map.get("DM_GY_ZSXM");
                            zspmList = (List<Map<String, Object>>) map.get("DM_GY_ZSPM");
                            // For each row, the first dictionary entry whose code equals the row's
                            // zsxm_dm supplies zsxm_mc; a row with no matching entry gets no
                            // zsxm_mc key.
                            for (Map<String,Object> item : dataList){
                                if(zsxmList.size()>0){
                                    for(Map<String,Object> zsxm : zsxmList){
                                        if(item.get("zsxm_dm").equals(zsxm.get("code"))){
                                            item.put("zsxm_mc",zsxm.get("text")+"");
                                            break;
                                        }
                                    }
                                }
                            }
                            // Same matching for zspm_dm into zspm_mc. Each pass costs rows times
                            // dictionary entries.
                            for (Map<String,Object> item : dataList){
                                if(zspmList.size()>0){
                                    for(Map<String,Object> zspm : zspmList){
                                        if(item.get("zspm_dm").equals(zspm.get("code"))){
                                            item.put("zspm_mc",zspm.get("text")+"");
                                            break;
                                        }
                                    }
                                }
                            }
                            // The adapter is built only after the names are filled, so rows appear
                            // with their names already in place.
                            bindListAdapter();
                        }
                    });

                }else {
                    // With no rows, the notice must be confirmed before the adapter is rebound
                    // over the cleared list, which empties the list view.
                    dataList.clear();
                    AnimDialogHelper.alertConfirmMessage(mActivity, "您所选择得税款属期内，没有社保费信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            bindListAdapter();
                        }
                    });
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                // A failed call shows the same notice and then rebinds the adapter over whatever
                // dataList still holds.
                AnimDialogHelper.alertConfirmMessage(mActivity, "您所选择得税款属期内，没有社保费信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                        bindListAdapter();
                    }
                });
            }
        });
    }
}
