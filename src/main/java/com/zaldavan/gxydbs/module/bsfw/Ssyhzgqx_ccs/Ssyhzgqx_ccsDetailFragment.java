/*
 * Shows the relief records behind one vehicle or ship entry so the user can give each a
 * cancellation reason and a stop date, then stores the rows in the shared Ssyhzgqx_ccsConfig and
 * goes back. createViewImpl reads the entry's yhpzuuid. loadListData pulls that entry's rows from
 * the config's result map, overlays rows saved by an earlier visit, and hands a copy to the
 * adapter. The action bar's batch menu fills one field across rows through the adapter. The
 * confirm button checks every row before saving, and the config's loaded flag, cleared on entry,
 * is set again only by that button.
 */
package com.zaldavan.gxydbs.module.bsfw.Ssyhzgqx_ccs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ssyhzgqx_ccsDetailFragment extends BaseFragment {

    private Ssyhzgqx_ccsConfig mConfig = Ssyhzgqx_ccsConfig.getInstance();
    /**
     * Read from the config when the fragment is constructed; the pos argument is an index into
     * this list.
     */
    private List<Map<String,Object>> mLists = mConfig.getDetailList();      //车船列表数据
    private Map<String,Map<String,Object>> mResultMap = mConfig.getResultMap();

    @ViewInject(R.id.btn_sure)
    private Button mBtnOK;                      //确定
    @ViewInject(R.id.fr_listview)
    private ListView mListView;                 //详情列表

    private Ssyhzgqx_ccsDetailAdapter mAdapter;

    private List<Map<String,Object>> mQueryLists = new ArrayList<>();   //原始数据列表
    private List<Map<String,Object>> mBackUpLists = new ArrayList<>();  //备份编辑数据列表
    private Map<String,Object> mCarInfo = new HashMap<>();              //单辆车
    /**
     * Key of the opened entry in the config's result map; confirm also passes it to setSeparator
     * and then clears it.
     */
    private String  mYhpzuuid = "";
    private int mPos = 0;
    /**
     * 1 for vehicle rows and 2 for ship rows, taken from the state argument; it chooses which grid
     * is read and which config list is saved to.
     */
    private int mState = 0;
    private boolean mChecked = true;                                   //选中状态
    /**
     * 初始化视图
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View curView = inflater.inflate(R.layout.fragment_listview2, null);
        ViewUtils.inject(this, curView);
       // Cleared on entry, so returning without a successful confirm leaves the config not loaded
       // as far as this fragment is concerned.
       mConfig.setLoaded(false);
        setTitle(getArguments().getString("title"));
        mState = getArguments().getInt("state");
        mPos = getArguments().getInt("pos");
        // mYhpzuuid has to be set before loadListData, which uses it as the result map key; an
        // entry without a yhpzuuid value throws on the toString call.
        mCarInfo = mLists.get(mPos);
        mYhpzuuid = mCarInfo.get("yhpzuuid").toString();
        loadListData();
        setActionBar();
        confirm();  //确定
        return curView;
    }

    /**
     * 确定
     */
    private void confirm(){
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<Map<String,Object>> lists = new ArrayList<>(); //有效数据列表
                List<Map<String,Object>> listBackup = mAdapter.getDataList();
                // Rows are checked in order, and the first failing row stops the click with
                // nothing saved; a value that is null or only ASCII spaces counts as missing.
                // Example: with three rows where row 2 has a reason but no date, the toast names
                // item (2) and the method returns.
                for(int i=0; i<listBackup.size(); i++){
                    if(listBackup.get(i).get("qxyjMc") == null||listBackup.get(i).get("qxyjMc").toString().replace(" ","").equals("")){
                        Ssyhzgqx_ccsDetailFragment.this.toast("请录入优惠信息中第(" + (i+1) + ")项的取消原因!");
                        return;
                    }else if(listBackup.get(i).get("tzxsrq") == null||listBackup.get(i).get("tzxsrq").toString().replace(" ","").equals("")){
                        Ssyhzgqx_ccsDetailFragment.this.toast("请录入优惠信息中第(" + (i+1) + ")项的停止享受日期!");
                        return;
                    }
                    // The map object from the adapter's data list is added, not a copy.
                    lists.add(listBackup.get(i));
                }

                // Vehicle rows replace the cancel list and ship rows replace the ysp list;
                // loadListData reads the same list back on the next visit.
                if(mState==1){      //车辆
                    mConfig.setCancelList(lists);
                }else if(mState ==2){   //船舶
                    mConfig.setYspList(lists);
                }
                // Eight or more rows only produce an advisory toast; saving still goes ahead.
                if(lists.size()>=8){
                    Ssyhzgqx_ccsDetailFragment.this.toast("车辆或船舶信息过多，建议到大厅进行处理!");
                }
                mConfig.setSeparator(mYhpzuuid);

                // Both paths mark the config loaded; with rows present the selected index becomes
                // the state (1 or 2), and an empty list sets it to 0.
                if(listBackup.size()>0){
                    mConfig.setLoaded(true);
                    mConfig.setSelectedIndex(mState);
                }else{
                    mConfig.setLoaded(true);
                    mConfig.setSelectedIndex(0);
                }

                mYhpzuuid = "";
                Ssyhzgqx_ccsDetailFragment.this.getActivity().onBackPressed();
            }
        });
    }

    /**
     * 加载列表数据
     */
    private void loadListData() {
        mConfig.setEditable(false);
        if(mState ==1) {     //车辆
            // Rows come from the result map entry for mYhpzuuid, grid cljmbaxxGrid, list
            // cljmbaxxGridlb; the list adapter's openDetail checks that this list exists and has
            // rows before opening this fragment.
            mQueryLists = JSONUtils.getListValue((Map) mConfig.getResultMap().get(mYhpzuuid).get("cljmbaxxGrid"), "cljmbaxxGridlb");
            // Rows saved by an earlier confirm, or staged by the list adapter from the entry's
            // clyhxx, which are merged over the queried rows.
            List<Map<String, Object>> listSelected = mConfig.getCancelList();  //显示原始数据，选择记录完数据，取消备份数据

            if(mConfig.isEditable()) {     //是否编辑页面
                if(listSelected!=null && listSelected.size()>0){
                    // Equal sizes take the saved list wholesale, without matching ids.
                    if(listSelected.size() == mQueryLists.size()){
                        mQueryLists = listSelected;
                    }else {
                        // Otherwise each queried row is replaced by a saved row with an equal
                        // bamxuuid, spaces removed.
                        String mUuid = "-";
                        String mUuidSelected = "";
                        for (int i = 0; i < mQueryLists.size(); i++) {
                            if(mQueryLists.get(i).get("bamxuuid")!=null) mUuid = mQueryLists.get(i).get("bamxuuid").toString().replace(" ","");
                            for (int j = 0; j < listSelected.size(); j++) {
                                if(listSelected.get(j).get("bamxuuid")!=null) mUuidSelected = listSelected.get(j).get("bamxuuid").toString().replace(" ","");
                                if(mUuid.equals(mUuidSelected)) mQueryLists.set(i,listSelected.get(j));
                            }
                        }
                    }
                }
            }else{
                // A missing saved list is treated as empty, so the queried rows stay unless the
                // query also returned none.
                if(listSelected == null) {
                    listSelected = new ArrayList<>();
                }
                if(listSelected.size() == mQueryLists.size()){
                    mQueryLists = listSelected;
                }else if (listSelected.size() < mQueryLists.size() && listSelected.size() > 0){
                    String mUuid = "";
                    String mUuidSelected = "-";
                    for (int i = 0; i < listSelected.size(); i++) {
                        if(listSelected.get(i).get("bamxuuid")!=null) mUuid = listSelected.get(i).get("bamxuuid").toString().replace(" ","");
                        for (int j = 0; j < mQueryLists.size(); j++) {
                            if(mQueryLists.get(j).get("bamxuuid")!=null) mUuidSelected = mQueryLists.get(j).get("bamxuuid").toString().replace(" ","");
                            if(mUuidSelected.equals(mUuid)) mQueryLists.set(j,listSelected.get(i));
                        }
                    }
                }
            }
        }else if(mState ==2){  //船舶
            // Ship rows go through the same merge using grid cbjmbaxxGrid, list cbjmbaxxGridlb and
            // the config's ysp list.
            mQueryLists = JSONUtils.getListValue((Map) mConfig.getResultMap().get(mYhpzuuid).get("cbjmbaxxGrid"), "cbjmbaxxGridlb");
            List<Map<String, Object>> listSelected = mConfig.getYspList();  //显示原始数据，选择记录完数据，取消备份数据

            if(mConfig.isEditable()) {     //是否编辑页面
                if(listSelected!=null && listSelected.size()>0){
                    if(listSelected.size() == mQueryLists.size()){
                        mQueryLists = listSelected;
                    }else {
                        String mUuid = "-";
                        String mUuidSelected = "";
                        for (int i = 0; i < mQueryLists.size(); i++) {
                            if(mQueryLists.get(i).get("bamxuuid")!=null) mUuid = mQueryLists.get(i).get("bamxuuid").toString().replace(" ","");
                            for (int j = 0; j < listSelected.size(); j++) {
                                if(listSelected.get(j).get("bamxuuid")!=null) mUuidSelected = listSelected.get(j).get("bamxuuid").toString().replace(" ","");
                                if(mUuid.equals(mUuidSelected)) mQueryLists.set(i,listSelected.get(j));
                            }
                        }
                    }
                }
            }else{
                if(listSelected == null) {
                    listSelected = new ArrayList<>();
                }
                if(listSelected.size() == mQueryLists.size()){
                    mQueryLists = listSelected;
                }else if (listSelected.size() < mQueryLists.size() && listSelected.size() > 0){
                    String mUuid = "";
                    String mUuidSelected = "-";
                    for (int i = 0; i < listSelected.size(); i++) {
                        if(listSelected.get(i).get("bamxuuid")!=null) mUuid = listSelected.get(i).get("bamxuuid").toString().replace(" ","");
                        for (int j = 0; j < mQueryLists.size(); j++) {
                            if(mQueryLists.get(j).get("bamxuuid")!=null) mUuidSelected = mQueryLists.get(j).get("bamxuuid").toString().replace(" ","");
                            if(mUuidSelected.equals(mUuid)) mQueryLists.set(j,listSelected.get(i));
                        }
                    }
                }
            }
        }
        // The adapter edits the list returned by PbUtils.deepCopyList rather than mQueryLists, and
        // confirm saves that adapter list.
        mBackUpLists = PbUtils.deepCopyList(mQueryLists);
        mAdapter = new Ssyhzgqx_ccsDetailAdapter(mActivity,this,mState,mBackUpLists);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 设置批量
     */
    private void setActionBar(){
        //标题
        mActivity.getmActionBarRightTxt().setText("批量");
        mActivity.getmActionBarRightTxt().setVisibility(View.VISIBLE);
        //选项标题(下拉弹框)
        final List<Map<String,Object>> arrays = new ArrayList<>();
        // Options for the batch dialog; the handler below acts on the chosen text, not on the
        // code.
        Map map1 = new HashMap();
        map1.put("code","1");
        map1.put("text","取消原因");
        arrays.add(map1);
        Map map2 = new HashMap();
        map2.put("code","2");
        map2.put("text","停止享受日期");
        arrays.add(map2);
        // tx is never placed in a layout; it is only handed to the batch dialog, and a change to
        // its text runs the batch action.
        final TextView tx = new TextView(getActivity());
        tx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                int cmd;
                // Text equal to 取消原因 once spaces are removed selects cmd 1; any other text selects
                // cmd 2.
                if (s.toString().replace(" ", "").equals("取消原因")) {
                    cmd = 1;
                } else {
                    cmd = 2;
                }
                if (cmd == 0) {       //全选

                    List<Map<String, Object>> list = mAdapter.getDataList();
                    if (list.size() > 0) {
                        int count = 0;
                        for (int i = 0; i < list.size(); i++) {
                            Object obj = list.get(i).get("checked");
                            if (obj == null ? false : (boolean) obj) count++;
                        }
                        if (count == list.size()) mChecked = false;

                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).put("checked", mChecked);
                        }
                        mAdapter.setDataList(list);
                        mChecked = !mChecked;
                    }
                } else if (cmd == 1) {       //取消原因

                    // When the config already holds the reason list, the picker opens at once;
                    // otherwise the dictionary is queried, stored with setSelectedList, and then
                    // shown, so later batches skip the query.
                    List<Map<String, Object>> list = mConfig.getSelectedList();
                    if (list != null && list.size() > 0) {
                        PbUtils.showCallDmDialog(getActivity(),"税收优惠资格取消原因",list, new CallDm() {
                            @Override
                            public void onPairSelected(String key, String value) {
                                // The picked value, not its key, is passed on as the reason name.
                                mAdapter.setQxyjMc(value);
                            }
                        });
                    }else{
                        AnimDialogHelper.alertProgressMessage(getActivity());
                        DMUtils.queryDictsByNames(getActivity(), new String[]{"dm_yh_ssyhzgqxyy "}, new CallbackWithObjectHandler() {
                            @Override
                            public void onCallback(Object result) {
                                // Progress is dismissed before the picker opens.
                                AnimDialogHelper.dismiss();
                                Map datas = (Map) result;
                                mConfig.setSelectedList(DMUtils.getDictList(datas, "dm_yh_ssyhzgqxyy "));
                                PbUtils.showCallDmDialog(getActivity(),"税收优惠资格取消原因",DMUtils.getDictList(datas, "dm_yh_ssyhzgqxyy "), new CallDm() {
                                    @Override
                                    public void onPairSelected(String key, String value) {
                                        mAdapter.setQxyjMc(value);
                                    }
                                });
                            }
                        });
                    }
                } else if (cmd == 2) {

                    DateUtils.showDatePicker(getActivity(), null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String result) {
                            // The date string from the picker is passed to the adapter as the
                            // batch stop date.
                            mAdapter.setTzxsrq(result);
                        }
                    });
                }
            }
        });

        mActivity.getmActionBarRightTxt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping 批量 opens the option dialog with tx and the two options.
                PbUtils.showTcxsDialogWithOption(getActivity(),"批量",tx,arrays,true);
            }
        });


    }

}
