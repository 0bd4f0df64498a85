/*
 * Edits a list of accounting-report rows, each a map of codes and names for report name, reporting
 * time, reporting period, report type and a note. Rows arrive as maps keyed "0" to "11" in the
 * "kjbbqk" argument. initData converts each row to named keys in reportList and inflates one row
 * view per entry into allview, keeping dataViews in the same order. Pickers and the note field
 * write straight into each row's map. The return button checks time/type consistency, converts
 * rows back to numbered keys, appends rows marked deleted, passes everything to listMapHd and pops
 * the fragment.
 */
package com.zaldavan.gxydbs.module.bsfw.cwkjzdba;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.ListMapHd;
import com.zaldavan.gxydbs.module.bsfw.yjhf.ColorImageView;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会计报表情况
 */
public class kjbbqkNewFragment extends BaseFragment {

    @ViewInject(R.id.zhan_shi_xin_xi_tv)
    private TextView tvXzxx;
    @ViewInject(R.id.all_view)
    private LinearLayout allview;
    private ListMapHd listMapHd;
    private List<Map<String, Object>> resultList = new ArrayList<>();
    /**
     * Holds incoming rows whose status "0" is "3" plus rows deleted here that had status "2";
     * getData appends these after the live rows.
     */
    private List<Map<String, Object>> removedList=new ArrayList<>();//存放删除的会计报表情况信息

    /**
     * Live rows with named keys; kept in the same order as dataViews, because rows are added to
     * and removed from both together.
     */
    private List<Map<String, Object>> reportList = new ArrayList<>();
    private List<View> dataViews = new ArrayList<>();
    /**
     * Shared period options, rebuilt by fillQxdm for whichever reporting-time code is current;
     * both the loader and the period picker overwrite it.
     */
    private List<Map<String, Object>> qxdmList = new ArrayList<>();
    private List<Map<String, Object>> bblxList = new ArrayList<>();
    /**
     * The incoming argument list; the delete handler mutates a matching map in place to mark it
     * "3".
     */
    List<Map<String, Object>> oldList = new ArrayList<>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_kjbbqknew,container,false);
        // Injection must come before initView, which writes to the injected tvXzxx and allview.
        ViewUtils.inject(this,rootView);
        initView();
        return rootView;
    }

    private void initView() {
        setTitle("会计报表情况");
        tvXzxx.setText("增加会计报表");
        //会计报表类型
        bblxList();
        // bblxList is filled first because initData resolves missing type names against it.
        initData();
    }

    private void initData() {
        try {
             if(getArguments()!=null){
                 // Any failure here, such as a row without a "0" key or a non-list argument, is
                 // caught below and ends loading with only the rows added so far.
                 oldList= (List<Map<String, Object>>) getArguments().getSerializable("kjbbqk");
                 for (Map<String, Object> old :oldList) {
                     // Status "3" rows are kept aside unchanged so they still reach the caller;
                     // every other status becomes an editable row.
                     if (!old.get("0").equals("3")){//不是删除标识
                         Map<String, Object> map = new HashMap<>();
                         map.put("0", WdsbUtils.toNonNullString(old.get("0")));//数据状态标识
                         String kjbbmc=WdsbUtils.toNonNullString(old.get("1"));//会计报表Mc
                         if(kjbbmc.isEmpty()){
                             // Names missing from the incoming row are looked up from their codes;
                             // dmToMc returns the code itself when no entry matches.
                             kjbbmc=dmToMc(CwkjzdbaDeatailFragment.DM_GY_CWBBZL,WdsbUtils.toNonNullString(old.get("6")));
                         }
                         map.put("kjbbMc",kjbbmc);
                         map.put("kjbbDm", WdsbUtils.toNonNullString(old.get("6")));//会计报表Dm
                         String bbsjDm=WdsbUtils.toNonNullString(old.get("7"));//报送时间Dm
						 map.put("bbsjDm", bbsjDm);
                         String bssjMc=WdsbUtils.toNonNullString(old.get("2"));//报送时间Mc
                         if(bssjMc.isEmpty()){
                             bssjMc=dmToMc(CwkjzdbaDeatailFragment.DM_GY_BBBSQ,bbsjDm);
                         }
                         map.put("bbsjMc", bssjMc);
                         // The period list depends on the time code, so it is rebuilt for each row
                         // before that row's period name is resolved.
                         fillQxdm(bbsjDm);
                         String bsqxDm=WdsbUtils.toNonNullString(old.get("8"));//报送期限Dm
                         map.put("bsqxDm", bsqxDm);
                         String bsqxMc=WdsbUtils.toNonNullString(old.get("3"));//报送期限Mc
                         if(bsqxMc.isEmpty()){
                             bsqxMc=dmToMc(qxdmList,bsqxDm);
                         }
                          map.put("bsqxMc", bsqxMc);
                          map.put("bblxDm", WdsbUtils.toNonNullString(old.get("9")));//会计报表类型Dm
                         String bblxMc=WdsbUtils.toNonNullString(old.get("4"));//会计报表类型Mc
                         if(bblxMc.isEmpty()){
                             bblxMc=dmToMc(bblxList,WdsbUtils.toNonNullString(old.get("9")));
                         }

                         map.put("bblxMc",bblxMc);
                         map.put("jkbbbz", WdsbUtils.toNonNullString(old.get("5")));//备注
                         map.put("10", WdsbUtils.toNonNullString(old.get("10")));
                         map.put("11", WdsbUtils.toNonNullString(old.get("11")));
                         // Index is 1-based: the first loaded row gets 1, the second 2, and so on.
                         map.put("index", reportList.size() + 1);//索引
                         reportList.add(map);
                         //添加到界面
                         View view =LayoutInflater.from(mActivity). inflate(R.layout.item_cwkjzdba_kjbbqk, null);
                         view.setTag(map);
                         allview.addView(view);
                         dataViews.add(view);
                         //填入具体数据
                         fillDatatoView(view);
                     }else {//是删除标识
                           removedList.add(old);
                     }
                     }
                // Clears the period list left over from the last loaded row; the period picker
                // rebuilds it before use.
                qxdmList.clear();
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取会计报表信息
     */
    private Boolean getData() {
        // Rebuilt from scratch on every call, so a failed validation followed by a retry does not
        // duplicate rows.
        resultList.clear();
        for (int i = 0; i < reportList.size(); i++) {
            Map<String, Object> map = reportList.get(i);
            // A row is rejected only when all five names are empty; any single filled name lets it
            // pass. For example, a row with only a note passes.
            if (WdsbUtils.toNonNullString(map.get("kjbbMc")).isEmpty()
                    && WdsbUtils.toNonNullString(map.get("bbsjMc")).isEmpty()
                    && WdsbUtils.toNonNullString(map.get("bsqxMc")).isEmpty()
                    && WdsbUtils.toNonNullString(map.get("bblxMc")).isEmpty()
                    && WdsbUtils.toNonNullString(map.get("jkbbbz")).isEmpty()) {
                toast("请填写第" + (i+1) + "栏次信息");
                return false;
            }
            // Reverses the mapping done in initData: named keys go back to numbered keys, e.g.
            // kjbbMc to "1" and kjbbDm to "6", with "10" and "11" copied through.
            Map<String, Object> maps = new HashMap<>();
            maps.put("0", WdsbUtils.toNonNullString(map.get("0")));//数据状态标识
            maps.put("1", WdsbUtils.toNonNullString(map.get("kjbbMc")));//会计报表名称
            maps.put("6", WdsbUtils.toNonNullString(map.get("kjbbDm")));//会计报表代码
             maps.put("7", WdsbUtils.toNonNullString(map.get("bbsjDm")));//报送时间代码
            maps.put("2", WdsbUtils.toNonNullString(map.get("bbsjMc")));//报送时间名称
            maps.put("8", WdsbUtils.toNonNullString(map.get("bsqxDm")));//报送期限代码
            maps.put("3", WdsbUtils.toNonNullString(map.get("bsqxMc")));//报送期限名称
            maps.put("9", WdsbUtils.toNonNullString(map.get("bblxDm")));//会计报表类型代码
            maps.put("4", WdsbUtils.toNonNullString(map.get("bblxMc")));//会计报表类型名称
            maps.put("5", WdsbUtils.toNonNullString(map.get("jkbbbz")));//备注
            maps.put("10",WdsbUtils.toNonNullString(map.get("10")));
            maps.put("11",WdsbUtils.toNonNullString(map.get("11")));
            resultList.add(maps);
        }
        // Deleted rows follow the live rows, so the receiver gets both the edits and the deletions
        // in one list.
        resultList.addAll(removedList);//添加删除信息

        return true;
    }

    @OnClick({R.id.ll_add, R.id.btn_kjbbqk})
    public void onBtnClicks(View view) {
        switch (view.getId()) {
            case R.id.ll_add://增加会计报表
                addOnclick();
                break;
            case R.id.btn_kjbbqk://返回
                // s is the 1-based row number used in the messages.
                if(reportList.size()>0){
                    int s=1;
                    for (Map<String, Object> map : reportList) {
                        // A row with neither a type nor a time is skipped; once either is set,
                        // both must be set.
                        if (!WdsbUtils.toNonNullString(map.get("bblxMc")).isEmpty() ||!WdsbUtils.toNonNullString(map.get("bbsjMc")).isEmpty()){
                            if (WdsbUtils.toNonNullString(map.get("bblxMc")).isEmpty() || WdsbUtils.toNonNullString(map.get("bbsjMc")).isEmpty()){
                                toast("第"+ s +"栏次中\"报送时间\"与\"会计报表类型\"不一致，请查看");
                                return;
                            }else {
                                // The type name must contain the first character of the time name.
                                // For example, a time name starting with 季 only matches 季报表 among
                                // the fixed types.
                                if(!map.get("bblxMc").toString().contains(map.get("bbsjMc").toString().substring(0,1))){
                                    toast("第"+ s +"栏次中\"报送时间\"与\"会计报表类型\"不一致，请查看");
                                    return;
                                }
                            }

                        }
                        s++;
                    }
                }
                // The result is published and the fragment popped only when every row passes
                // getData.
                if (getData()){
                    listMapHd.onListChanged(resultList, 2);//2代表是会计报表情况
                    mActivity.onBackPressed();
                }
                break;
        }
    }

    /**
     * Appends an empty row with a view and numbers it after the current last row.
     */
    private void addOnclick() {//添加一栏次
        // 增加序号
        Map<String, Object> map = new HashMap<>();
        map.put("index", reportList.size() + 1);
        // Status "1" marks a new row; the delete handler only searches oldList for status "2"
        // rows, so a deleted new row is simply dropped.
        map.put("0", "1");//数据状态标识
        // Two fresh UUIDs identify the row; the delete handler matches on both "10" and "11".
        map.put("10",PbUtils.generateUuid());
        map.put("11",PbUtils.generateUuid());
        reportList.add(map);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_cwkjzdba_kjbbqk, null);
        view.setTag(map);
        allview.addView(view);
        dataViews.add(view);
        fillDatatoView(view);
    }

    /**
     * 具体化到界面
     * @param rootView
     */
    private void fillDatatoView(final View rootView) {

        TextView tv_index = (TextView) rootView.findViewById(R.id.tv_mx);
        ColorImageView iv_delete = (ColorImageView) rootView.findViewById(R.id.iv_mxdelete);
        final TextView tvMc = (TextView) rootView.findViewById(R.id.tv_kjbbmc);
        final TextView tvBssj = (TextView) rootView.findViewById(R.id.tv_bssj);
        final TextView tvBsqx = (TextView) rootView.findViewById(R.id.tv_bsqx);
        final TextView tvLx = (TextView) rootView.findViewById(R.id.tv_kjbblx);
        final EditText etBz = (EditText) rootView.findViewById(R.id.ed_kjbbbz);
        // The tag is the same map object held in reportList, so every listener below edits the
        // data that getData later reads.
        final Map<String, Object> map = (Map<String, Object>) rootView.getTag();
        tv_index.setText("会计报表情况(" + map.get("index") + ")");
        //删除
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //存放删除的会计报表情况信息
                if(map.get("0").equals("2")){
                    for (Map<String,Object> mapRemove:oldList){
                        // The original row is found by status "2" and both ids, then marked "3"
                        // and added to removedList so the caller sees the deletion.
                        if(mapRemove.get("0").equals("2") && mapRemove.get("10").equals(map.get("10"))
                                && mapRemove.get("11").equals(map.get("11"))){
                            mapRemove.put("0","3");//设为删除标识
                            removedList.add(mapRemove);
                            break;
                        }
                    }
                }

                reportList.remove(map);
                allview.removeView(rootView);
                dataViews.remove(rootView);
                // Renumbers the remaining rows in view order so both the labels and the "index"
                // values stay 1-based and consecutive after a removal.
                for (int i = 0; i < dataViews.size(); i++) {
                    View itemView = dataViews.get(i);
                    TextView tv_index = (TextView) itemView.findViewById(R.id.tv_mx);
                    tv_index.setText("会计报表情况(" + (i + 1) + ")");
                    Map<String, Object> map1 = (Map<String, Object>) itemView.getTag();
                    map1.put("index", i + 1);

                }
            }
        });
        //会计报表名称
        tvMc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectDialog("会计报表名称", CwkjzdbaDeatailFragment.DM_GY_CWBBZL, map, "kjbbDm", "kjbbMc", tvMc);
            }
        });
        //报送时间
        tvBssj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The period view is passed as a second target so that picking a new time clears
                // the dependent period.
                showSelectDialog("报送时间", CwkjzdbaDeatailFragment.DM_GY_BBBSQ, map, "bbsjDm", "bbsjMc", tvBssj,tvBsqx);

            }
        });
        //报送期限
        tvBsqx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Periods depend on the reporting time, so a period cannot be picked until a time
                // is shown.
                if (TextUtils.isEmpty(tvBssj.getText().toString()))
                    toast("请先选择报送时间");
                else {
                    // A null code becomes the string "null", which falls into fillQxdm's default
                    // branch of three options.
                    fillQxdm(map.get("bbsjDm") + "");
                    showSelectDialog("报送期限", qxdmList, map, "bsqxDm", "bsqxMc", tvBsqx);
                }
            }
        });
        //会计报表类型
        tvLx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectDialog("会计报表类型", bblxList, map, "bblxDm", "bblxMc", tvLx);

            }
        });
        //备注
        etBz.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                map.put("jkbbbz", editable.toString().trim());
            }
        });

        tvMc.setText(WdsbUtils.toNonNullString(map.get("kjbbMc")));
        tvBssj.setText(WdsbUtils.toNonNullString(map.get("bbsjMc")));

        tvBsqx.setText(WdsbUtils.toNonNullString(map.get("bsqxMc")));
        tvLx.setText(WdsbUtils.toNonNullString(map.get("bblxMc")));
        etBz.setText(WdsbUtils.toNonNullString(map.get("jkbbbz")));
    }

    /**
     * 公共的选择弹框
     * @param title
     * @param list
     * @param map
     * @param dm
     * @param mc
     * @param textView
     */
    private void showSelectDialog(final String title, List<Map<String, Object>> list, final Map<String, Object> map, final String dm, final String mc, final TextView ... textView) {
        // Behaviour is keyed on the title string, so the titles passed by callers must match the
        // literals checked here exactly; an empty option list only shows a toast.
        if (list.size() > 0) {
            PbUtils.showCallDmDialog(mActivity, title, list, new CallDm() {
                @Override
                public void onPairSelected(String dm1, String mc1) {
                    // Before a time is applied, every row, including this one, is scanned for the
                    // same report code with the picked time code; a match shows an alert and
                    // leaves the row unchanged.
                    if (title.equals("报送时间")) {//选择报送时间
                        if (reportList.size() > 0) {
                            String kjbbDm=WdsbUtils.toNonNullString(map.get("kjbbDm"));
                            if(!kjbbDm.isEmpty()){
                                for (Map<String, Object> report : reportList) {
                                    if ((""+report.get("kjbbDm")).equals(kjbbDm)){//相同的kjbbDm
                                        if ((""+report.get("bbsjDm") ).equals(dm1) ) {//同样的bbsjDm

                                            AnimDialogHelper.alertConfirmMessage(mActivity, "相同报表存在相同报送期间和会计报表类型，请确认");
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The mirror check for picking a report name: any row with this row's time
                    // code and the picked report code blocks the change.
                    if (title.equals("会计报表名称")) {//选择会计报表名称
                        if (reportList.size() > 0) {
                            String bbsjDm=WdsbUtils.toNonNullString(map.get("bbsjDm"));
                            if(!bbsjDm.isEmpty()){
                                for (Map<String, Object> report : reportList) {
                                    if ((""+report.get("bbsjDm")).equals(bbsjDm)){//相同的bbsjDm
                                        if ((""+report.get("kjbbDm") ).equals(dm1) ) {//同样的kjbbDm
                                            AnimDialogHelper.alertConfirmMessage(mActivity, "相同报表存在相同报送期间和会计报表类型，请确认");
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when no duplicate was found; stores the code and name and shows
                    // the name in the first target view.
                    map.put(dm, dm1);
                    map.put(mc, mc1);
                    textView[0].setText(mc1);

                    // A new time invalidates the period, whose options depend on the time, so the
                    // period view and both period keys are cleared.
                    if (title.equals("报送时间")){
                        textView[1].setText("");
                        map.put("bsqxDm", "");
                        map.put("bsqxMc", "");
                    }
                }
            });
        } else
            toast(title + "没有数据");
    }


    /**
     * 报送期限
     */
    private void fillQxdm(String bbsjDm){
        // Time code "4" yields one option (code 11, 15日), "3" yields one option (code 21, 15日),
        // and any other value, including empty, yields three options: 31, 32 and 33.
        qxdmList.clear();
        if(bbsjDm.equals("4")){
            Map<String,Object> qxMap=new HashMap<>();
            qxMap.put("code","11");
            qxMap.put("text","15日");
            qxdmList.add(qxMap);
        }else if(bbsjDm.equals("3")){
            Map<String,Object> qxMap=new HashMap<>();
            qxMap.put("code","21");
            qxMap.put("text","15日");
            qxdmList.add(qxMap);
        }else{
            Map<String,Object> qxMap45=new HashMap<>();
            qxMap45.put("code","31");
            qxMap45.put("text","45日");

            Map<String,Object> qxMap4=new HashMap<>();
            qxMap4.put("code","32");
            qxMap4.put("text","4个月");

             Map<String,Object> qxMap5=new HashMap<>();
            qxMap5.put("code","33");
            qxMap5.put("text","5个月");
            qxdmList.add(qxMap45);
            qxdmList.add(qxMap4);
            qxdmList.add(qxMap5);
        }
    }

    /**
     * 会计报表类型 编码
     */
    private void bblxList(){
        // Three fixed type options keyed by code and text: 01 月报表, 02 季报表, 03 年报表.
        Map<String,Object> kjbblx1=new HashMap<>();
        kjbblx1.put("code","01");
        kjbblx1.put("text","月报表");
        Map<String,Object> kjbblx2=new HashMap<>();
        kjbblx2.put("code","02");
        kjbblx2.put("text","季报表");

        Map<String,Object> kjbblx3=new HashMap<>();
        kjbblx3.put("code","03");
        kjbblx3.put("text","年报表");

        bblxList.add(kjbblx1);
        bblxList.add(kjbblx2);
        bblxList.add(kjbblx3);

    }


    /**
     * onBtnClicks calls this handler on return, so it must be set before the return button is
     * pressed.
     */
    public void setListMapHd(ListMapHd listMapHd) {
        this.listMapHd=listMapHd;
    }

    /**
     * 代码转名称
     * @param maps
     * @param dm
     * @return
     */
    private String dmToMc(List<Map<String, Object>> maps, String dm) {
        // Returns the text of the first entry whose code equals dm, or dm itself when none
        // matches. For example, "02" in bblxList gives 季报表, while "09" gives "09".
        for (int i = 0; i < maps.size(); i++) {
            if (maps.get(i).get("code").equals(dm)) {
                dm = maps.get(i) .get("text") + "";
                break;
            }
        }
        return dm;
    }
}
