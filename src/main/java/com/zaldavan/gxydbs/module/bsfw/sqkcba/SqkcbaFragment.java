/*
 * Runs the summary screen of a multi-section filing form. It shows the taxpayer's name and ID and
 * a server-supplied date, and loads the options for the accepted-matter picker. When started with
 * an "sxid" extra, it fetches the saved data and refills the form through a chain of asynchronous
 * dictionary lookups: translateDictFields, then loadBalb, then loadSlswsx, then applyResults.
 * Section data lives in lists on the host SqkcbaActivity, and the static isQtxx/isYhjmxm/isXsjmsyh
 * flags on the sub-fragments track each section: 2 shows as "已完成" and any other value as "未完成".
 * Submitting builds two XML strings and hands them, with identifiers, to SqkcbaPDFFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.sqkcba;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be hosted by SqkcbaActivity, because createViewImpl casts getActivity() to it and every
 * section read or write goes through that instance.
 */
public class SqkcbaFragment extends BaseFragment {
    private ImageView titleIcon;
    /**
     * Options for the accepted-matter picker, one map per row with "code" and "text", appended by
     * loadSlswsxList's callback.
     */
    private List<Map<String, Object>> itemList = new ArrayList<>();
    /**
     * Holds the result of the most recent queryTysljk call; it is read only inside that same
     * callback.
     */
    private Boolean jkPassed = false;
    /**
     * Starts at 1 and goes up on every text change of slswsxView, and the clear-data prompt
     * appears only once it exceeds 2. So the first change (1→2) passes silently and the second
     * (2→3) prompts.
     */
    private int clickCount = 1;
    /**
     * The same value is sent to queryTysljk, passed as "lcswsx_dm" to the PDF step, and written as
     * lcswsxDm in the submission XML.
     */
    private String processCode = "LCSXA031007001";
    /**
     * Set in createViewImpl; holds nsrdjxx plus the xsjmsyhList, yhjmxmList and qtxxList read by
     * the XML builders.
     */
    private SqkcbaActivity activity;
    /**
     * Dictionary response parsed by DMUtils, keyed by dictionary name; only "gjzsxmywlcdmcxslswsx"
     * is read.
     */
    private Map<String, List<Map<String, Object>>> dmDataMap;
    /**
     * Comes from the "sxid" intent extra or a fresh UUID, and is reused as lcslid, sxid and the
     * zip filename in the submission XML.
     */
    private String sxId = "";
    /**
     * Sent both as "dzbzdszlDm" in the PDF bundle and inside the DzswjYspSxVO record.
     */
    private String zlDm = "BDA0310126";
    @ViewInject(R.id.tv_sqkcba_nsrmc)
    private TextView nsrmcView;
    @ViewInject(R.id.tv_sqkcba_nsrsbh)
    private TextView nsrsbhView;
    @ViewInject(R.id.tv_sqkcba_sqrq)
    private TextView sqrqView;
    @ViewInject(R.id.tv_sqkcba_slswsx)
    private TextView slswsxView;
    @ViewInject(R.id.tv_sqkcba_jmsyhsxxx)
    private TextView xsjmsyhView;
    @ViewInject(R.id.tv_sqkcba_yhjmxm)
    private TextView yhjmxmView;
    @ViewInject(R.id.tv_sqkcba_qtxx)
    private TextView qtxxView;

    /**
     * Parallel arrays, one index per code field of a detail row. For example, index 0 pairs table
     * dm_gy_swsx, row key jmsspsxDm, column SWSX_DM and label key jmsspsxMc. The label keys are
     * the ones buildFormXml later reads from each row.
     */
    private String[] dmTableNames;
    private String[] dmKeyNames, dmColumnNames, dmLabelNames;
    //按事项id取回的已保存表单数据
    private Map<String, Object> formData;
    /**
     * Inflates and injects the layout, binds the host activity and shows a progress dialog. The
     * dialog is dismissed later by the dictionary callback in loadSlswsxList or by applyResults.
     * Whether the form is restored or new depends on the intent extras.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedDataState) {
        View contextView = inflater.inflate(R.layout.fragment_menutwo_sqkcba, null);
        ViewUtils.inject(this,contextView);
        activity = (SqkcbaActivity) getActivity();
        // Stays up while the asynchronous loads triggered below are running.
        AnimDialogHelper.alertProgressMessage(getContext());
        titleIcon = mActivity.getmMy();
        titleIcon.setVisibility(View.VISIBLE);
        titleIcon.setImageResource(R.drawable.wen_hao );
        // The help icon is made visible, but its click listener does nothing.
        titleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });
        // With an "sxid" extra, the form is filled only after the saved data arrives, so formData
        // is already set when fillForm runs. Without it, a new UUID is used and the form is filled
        // at once with formData null. With no extras at all, neither runs and sxId stays empty.
        if (mActivity.getIntent().getExtras() != null) {
            Bundle bundle = mActivity.getIntent().getExtras();
            setTitle(bundle.getString("title"));
            if (bundle.containsKey("sxid")) {
                sxId = bundle.getString("sxid");
                fetchSxml(sxId);
            }else{
                sxId = PbUtils.generateUuid();
                fillForm();
            }

        }
        return contextView;
    }

    /**
     * Sends the sxid wrapped in a tag as parameter "s", together with a fixed tranId, to service
     * "D6666". On success it stores the returned map and fills the form; errors are handled only
     * by the base handler.
     */
    private void fetchSxml(String sxid){

        Map<String, String> params = new HashMap<String, String>();
        params.put("s", "<sxid>" + sxid + "</sxid>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {


                Map<String, Object> resMap = (Map<String, Object>) result;
                // Serialises the result to JSON and parses it back, so setFormData receives the
                // map JSONUtils builds; the nested casts in the restore methods depend on that
                // shape.
                resMap = JSONUtils.parseMap(JSONUtils.toJson(resMap));
                setFormData(resMap);
            }

            @Override
            public void handleError(RemoteServiceInvokeError errorCode, String errorMsg) {

                super.handleError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Sets formData before calling fillForm, so fillForm takes its restore branch.
     */
    private void setFormData(Map<String, Object> formData){
        this.formData = formData;
        fillForm();
    }

    /**
     * 受理税务事项字典加载
     */
    private void loadSlswsxList(String djxh) {
        // Sends a fixed JSON request naming one dictionary and its filter codes. The callback
        // dismisses the progress dialog and turns each row's slswsx_dm and slswsxmc into a
        // code/text option in itemList.
        DMUtils.queryDictRaw(getActivity(), "{\"value\":[{\"dname\":\"gjzsxmywlcdmcxslswsx\",\"param\":[{\"swsx.ywlc_dm\":[\"LCA031007\"],\"dzb.zsxm_dm\":[\"10104\"]}]}]}", new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                AnimDialogHelper.dismiss();
                dmDataMap = DMUtils.parseDictResponse((Map<String, Object>) result);
                List<Map<String, Object>> list = dmDataMap.get("gjzsxmywlcdmcxslswsx");
                for (Map<String, Object> map : list) {
                    Map<String, Object> newmap = new HashMap<String, Object>();
                    newmap.put("code", map.get("slswsx_dm"));
                    newmap.put("text", map.get("slswsxmc"));
                    itemList.add(newmap);
                }
            }
        });
    }

    /**
     * Requires activity.nsrdjxx to be non-null, since its name and ID are read directly. The
     * server date and the picker options load asynchronously. When formData is set, it also starts
     * the restore chain. The text watcher is registered last.
     */
    private void fillForm(){
        nsrmcView.setText(activity.nsrdjxx.getNsrmc());
        nsrsbhView.setText(activity.nsrdjxx.getNsrsbh());
        // Fills the date asynchronously; the new-filing branch below requests it again.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String currDate) {
                sqrqView.setText(currDate);
            }
        });

        loadSlswsxList("00000000000");


        // On the restore path each level of the nested path must be a map. A missing
        // DzswjYspXmlsjbVO, yspzXmlsj or ssjmbaVO throws here.
        if(formData!= null){
            Map<String, Object> sqxx = (Map<String, Object>)((Map<String, Object>)((Map<String, Object>)formData.get("DzswjYspXmlsjbVO"))
                    .get("yspzXmlsj")).get("ssjmbaVO");
            // Without a YHJmssqspbMxGrid, the rest of the chain never runs. slswsxView then stays
            // empty and all three sections stay unfinished.
            if(sqxx.get("YHJmssqspbMxGrid") != null){

                // The row list under YHJmssqspbMxGridlb becomes the detail rows. The same list
                // object later becomes activity.yhjmxmList in applyResults.
                List<Map<String, Object>> sqspbmxList =
                        JSONUtils.getListValue((Map<String, Object>)sqxx.get("YHJmssqspbMxGrid"), "YHJmssqspbMxGridlb");

                dmTableNames = new String[]{"dm_gy_swsx", "DM_GY_SSJMXZ" , "dm_gy_ssjmxzdl" , "dm_gy_ssjmxzxl" ,
                        "dm_yh_jmzlx" ,"dm_yh_jmlx "};
                dmKeyNames = new String[]{"jmsspsxDm", "ssjmxzhzDm", "ssjmxzdlDm", "ssjmxzxlDm", "jmzlxDm", "jmlxDm"};
                dmColumnNames = new String[]{"SWSX_DM", "SSJMXZ_DM", "SSJMXZDL_DM", "SSJMXZXL_DM", "JMZLX_DM",
                        "JMLX_DM"};
                dmLabelNames = new String[]{"jmsspsxMc", "ssjmxzhzMc", "ssjmxzdlMc", "ssjmxzxlMc", "jmzlxMc", "jmlxMc"};
                // When translation finishes, loadBalb continues the chain with the same rows. On
                // failure nothing happens and the chain stops there.
                DMUtils.translateDictFields(this.getActivity(), dmTableNames, dmKeyNames, dmColumnNames,
                        dmLabelNames, sqspbmxList, new DMUtils.OnDmFinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> output) {
                                loadBalb(sqspbmxList);
                            }

                            @Override
                            public void onFail(RemoteServiceInvokeError errorCode, String errorMsg) {}

                        });
            }

        }else {
            // New-filing path: asks the server for the date again.
            DateUtils.getServerDate(mActivity, new ServerTimeListener() {
                @Override
                public void onServerTime(String currDate) {
                    sqrqView.setText(currDate);
                }
            });
        }

        // Fires on every change of slswsxView, including the setText in applyResults. Because of
        // clickCount, only the second and later changes ask before discarding the section data.
        slswsxView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                clickCount++;
                // Example: a restore sets the text (2), then the user picks another matter (3 >
                // 2), so the prompt appears.
                if(clickCount > 2){
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "确定后会清空之前填写的数据？",
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {

                                    // Empties the three shared lists and resets the flags to 1, so
                                    // onHiddenChanged keeps showing "未完成" until the sections are
                                    // filled again.
                                    activity.xsjmsyhList.clear();
                                    activity.yhjmxmList.clear();
                                    activity.qtxxList.clear();
                                    SqckbaQtxxFragment.isQtxx = 1;
                                    SqckbaYhjmxmFragment.isYhjmxm = 1;
                                    SqckbaXsjmsyhFragment.isXsjmsyh = 1;
                                    xsjmsyhView.setText("未完成");
                                    xsjmsyhView.setTextColor(getResources().getColor(R.color.T1));
                                    yhjmxmView.setText("未完成");
                                    yhjmxmView.setTextColor(getResources().getColor(R.color.T1));
                                    qtxxView.setText("未完成");
                                    qtxxView.setTextColor(getResources().getColor(R.color.T1));
                                    AnimDialogHelper.dismiss();
                                }

                            });
                }

            }
        });

    }

    /**
     * 备案类别名称加载
     */
    private void loadBalb(final List<Map<String, Object>> list) {

        // Second step of the restore chain, which does nothing unless formData is set. It looks up
        // the name for the saved balbDm code in DM_YH_BALB and passes it, with the rows, to
        // loadSlswsx.
        if (formData != null) {
            Map<String, Object> sqxx = (Map<String, Object>) (((Map<String, Object>) formData.get("DzswjYspXmlsjbVO")).get("yspzXmlsj"));

            sqxx = (Map<String, Object>) sqxx.get("ssjmbaVO");
            Map<String, Object> sqspmys = (Map<String, Object>) sqxx.get("YHJmssqspbVO");

            // balbDm must be present and non-null, since toString is called on it directly.
            DMUtils.queryDictValue(getActivity(), "DM_YH_BALB", "BALB_DM", sqspmys.get("balbDm").toString(),
                    new CallbackWithObjectHandler() {
                        @Override
                        public void onCallback(Object output) {
                            loadSlswsx(list,output.toString());
                        }
                    });


        }
    }

    /**
     * 受理税务事项名称加载
     */
    private void loadSlswsx(final List<Map<String, Object>> list  ,final String balb) {

        // Third step of the chain. It looks up the name for the saved slswsxDm in dm_gy_slswsx and
        // passes the rows, the category name and this name to applyResults.
        if (formData != null) {
            Map<String, Object> sqxx = (Map<String, Object>) (((Map<String, Object>) formData.get("DzswjYspXmlsjbVO")).get("yspzXmlsj"));

            sqxx = (Map<String, Object>) sqxx.get("ssjmbaVO");
            DMUtils.queryDictValue(getActivity(), "dm_gy_slswsx", "SLSWSX_DM", sqxx.get("slswsxDm").toString(),
                    new CallbackWithObjectHandler() {
                        @Override
                        public void onCallback(Object output) {
                            applyResults(list,balb,output.toString());

                        }
                    });


        }
    }

    /**
     * Last step of the chain. It shows the matter name, keeps its code in the view's tag and
     * builds the section maps from the saved record. It then replaces the host's lists and marks
     * all three sections completed. The progress dialog is dismissed whether or not formData is
     * set.
     */
    private void applyResults(List<Map<String,Object>> list,String balb,String sxname) {
            //填充form
        if (formData!=null){
            Map<String, Object> sqxx = (Map<String, Object>) (((Map<String, Object>) formData.get("DzswjYspXmlsjbVO")).get("yspzXmlsj"));
            sqxx = (Map<String, Object>) sqxx.get("ssjmbaVO");
            Map<String, Object> sqspmys = (Map<String, Object>) sqxx.get("YHJmssqspbVO");
            // If this is the first change of slswsxView, the watcher moves clickCount from 1 to 2
            // and shows no prompt.
            slswsxView.setText(sxname);
            // The tag holds the matter code read by the section taps and both XML builders, so it
            // must be set before any of them run.
            slswsxView.setTag(sqxx.get("slswsxDm").toString());
            //减免税优惠事项信息项
            Map<String, String> xsjmsyhmap = new HashMap<>();
            Map<String, String> qitaxx = new HashMap<>();
            // ssnd, balbDm, jbr and lxdh are dereferenced without null checks, so they must exist
            // in the saved record. An empty value still yields an empty entry.
            if(sqspmys.get("ssnd").toString().isEmpty()) {
                xsjmsyhmap.put("ssnd", "");
            }else {
                xsjmsyhmap.put("ssnd", sqspmys.get("ssnd").toString());
            }
            if(balb.isEmpty()) {
                xsjmsyhmap.put("balb", "");
            }else {
                xsjmsyhmap.put("balb", balb);
            }
            if(sqspmys.get("balbDm").toString().isEmpty()) {
                xsjmsyhmap.put("balbDm", "");
            }else {
                xsjmsyhmap.put("balbDm", sqspmys.get("balbDm").toString());
            }

            // Optional fields are copied under shorter keys: jbxgzgdpzwj→zs, wjyxqq→yxqq,
            // wjyxqz→yxqz, qddybscjysrrq→srqdrq. A missing key or null value becomes "". These
            // short keys are the ones the XML builders read back.
            if(sqspmys.containsKey("jbxgzgdpzwj")) {
                if(sqspmys.get("jbxgzgdpzwj") != null) {
                    xsjmsyhmap.put("zs", sqspmys.get("jbxgzgdpzwj").toString());
                }else{
                    xsjmsyhmap.put("zs", "");
                }
            }else{
                xsjmsyhmap.put("zs", "");
            }

            if(sqspmys.containsKey("wjyxqq")) {
                if(sqspmys.get("wjyxqq") != null) {
                    xsjmsyhmap.put("yxqq", sqspmys.get("wjyxqq").toString());
                }else{
                    xsjmsyhmap.put("yxqq", "");
                }
            }else{
                xsjmsyhmap.put("yxqq", "");
            }

            if(sqspmys.containsKey("wjyxqz")) {
                if(sqspmys.get("wjyxqz") != null) {
                    xsjmsyhmap.put("yxqz", sqspmys.get("wjyxqz").toString());
                }else{
                    xsjmsyhmap.put("yxqz", "");
                }
            }else{
                xsjmsyhmap.put("yxqz", "");
            }

            if(sqspmys.containsKey("qddybscjysrrq")) {
                if(sqspmys.get("qddybscjysrrq") != null) {
                    xsjmsyhmap.put("srqdrq", sqspmys.get("qddybscjysrrq").toString());
                }else{
                    xsjmsyhmap.put("srqdrq", "");
                }
            }else{
                xsjmsyhmap.put("srqdrq", "");
            }

            if(sqspmys.containsKey("schlnd")) {
                if(sqspmys.get("schlnd") != null) {
                    xsjmsyhmap.put("schlnd", sqspmys.get("schlnd").toString());
                }else{
                    xsjmsyhmap.put("schlnd", "");
                }
            }else{
                xsjmsyhmap.put("schlnd", "");
            }

            // Both XML builders read entry 0 of this list, so it must end up with exactly the
            // current map first.
            activity.xsjmsyhList.clear();
            activity.setXsjmsyhList(xsjmsyhmap);

            //优惠减免项目信息
            activity.yhjmxmList.clear();
            // Holds the translated detail rows. Each row carries both code keys, read by
            // buildMxGridXml, and label keys, read by buildFormXml.
            activity.yhjmxmList = (List) list;


            //其它信息
            if(sqxx.get("jbr").toString().isEmpty()) {
                qitaxx.put("jbrxm", "");
            }else {
                qitaxx.put("jbrxm", sqxx.get("jbr").toString());
            }
            if(sqxx.get("lxdh").toString().isEmpty()) {
                qitaxx.put("lxdh", "");
            }else {
                qitaxx.put("lxdh", sqxx.get("lxdh").toString());
            }
            activity.qtxxList.clear();
            activity.setQtxxList(qitaxx);



            // Labels and static flags are set together, so onHiddenChanged shows the same state
            // when this fragment is shown again.
            xsjmsyhView.setText("已完成");
            xsjmsyhView.setTextColor(getResources().getColor(R.color.T5));
            yhjmxmView.setText("已完成");
            yhjmxmView.setTextColor(getResources().getColor(R.color.T5));
            qtxxView.setText("已完成");
            qtxxView.setTextColor(getResources().getColor(R.color.T5));
            SqckbaQtxxFragment.isQtxx = 2;
            SqckbaYhjmxmFragment.isYhjmxm = 2;
            SqckbaXsjmsyhFragment.isXsjmsyh = 2;
        }

        AnimDialogHelper.dismiss();

    }

    /**
     * Bound to the picker field, the three section rows and the submit button. Each section tap
     * needs a chosen matter and a loaded nsrdjxx. It then runs the queryTysljk check and opens the
     * section only on a pass.
     */
    @OnClick({R.id.tv_sqkcba_slswsx,R.id.ll_sqkcba_xsjmsyh,
            R.id.ll_sqkcba_yhjmxm,R.id.ll_sqkcba_qtxx,R.id.btn_sqkcba_scsqb})
    public void initClick(View v) throws ParseException {
        switch (v.getId()){
            case R.id.tv_sqkcba_slswsx:
                // The picker is given slswsxView and itemList; the section taps afterwards read
                // slswsxView's tag as the matter code.
                PbUtils.showTcxsDialog(mActivity, "受理税务事项", slswsxView, itemList);
                break;
            case R.id.ll_sqkcba_xsjmsyh:
                // An empty matter field blocks all three sections with the same toast.
                if(slswsxView.getText().toString().isEmpty()){
                    toast("请选择受理税务事项");
                }else {
                    // If nsrdjxx is null, the tap does nothing and shows no message.
                    if (activity.nsrdjxx != null) {
                        AnimDialogHelper.alertProgressMessage(mActivity);
                        TysljkUtils.queryTysljk(mActivity, activity.nsrdjxx.getDjxh(), processCode,
                                slswsxView.getTag().toString(), new TysljkUtils.onJkResultListener() {
                            @Override
                            public void onResult(boolean pass) {
                                jkPassed = pass;
                                if(jkPassed){
                                    nextFragment(new SqckbaXsjmsyhFragment());
                                }
                            }
                        });

                    }


                }
                break;
            case R.id.ll_sqkcba_yhjmxm:
                if(slswsxView.getText().toString().isEmpty()){
                    toast("请选择受理税务事项");
                }else {
                    if (activity.nsrdjxx != null) {
                        AnimDialogHelper.alertProgressMessage(mActivity);
                        TysljkUtils.queryTysljk(mActivity, activity.nsrdjxx.getDjxh(), processCode,
                                slswsxView.getTag().toString(), new TysljkUtils.onJkResultListener() {
                            @Override
                            public void onResult(boolean pass) {
                                jkPassed = pass;
                                if(jkPassed){
                                    Bundle bundle = new Bundle();
                                    // This section receives the chosen matter code under
                                    // "slswsx_dm".
                                    bundle.putString("slswsx_dm", slswsxView.getTag().toString());
                                    nextFragment(new SqckbaYhjmxmFragment(),bundle);
                                }
                            }
                        });

                    }
                }
                break;
            case R.id.ll_sqkcba_qtxx:
                if(slswsxView.getText().toString().isEmpty()){
                    toast("请选择受理税务事项");
                }else {
                    if (activity.nsrdjxx != null) {
                        AnimDialogHelper.alertProgressMessage(mActivity);
                        TysljkUtils.queryTysljk(mActivity, activity.nsrdjxx.getDjxh(), processCode,
                                slswsxView.getTag().toString(), new TysljkUtils.onJkResultListener() {
                            @Override
                            public void onResult(boolean pass) {
                                jkPassed = pass;
                                if(jkPassed){
                                    nextFragment(new SqckbaQtxxFragment());
                                }

                            }
                        });

                    }
                }
                break;
            case R.id.btn_sqkcba_scsqb:
                // Checks the three status labels in order and shows the message for the first one
                // still reading "未完成". Only when all three pass is the PDF step opened.
                if(xsjmsyhView.getText().equals("未完成")){
                    toast("请填写减免税优惠事项信息");
                }else if(yhjmxmView.getText().equals("未完成")){
                    toast("请填写优惠减免项目");
                }else if(qtxxView.getText().equals("未完成")){
                    toast("请填写其它信息");
                }else {
                    openPdfFragment();
                }

                break;
        }
    }

    /**
     * Builds the display XML and the submission XML, then passes them to SqkcbaPDFFragment with
     * the filing ID, the matter and process codes and the date text as "tbrq".
     */
    private void openPdfFragment() throws ParseException {
        String formXml = buildFormXml();
        String slxsqXml = buildSubmitXml();

        Bundle bundle = new Bundle();
        bundle.putString("sxid", sxId );
        bundle.putString("slswsx_dm", slswsxView.getTag().toString());
        bundle.putString("lcswsx_dm", processCode);
        bundle.putString("tbrq", sqrqView.getText().toString());
        bundle.putString("ysqpdf", formXml);
        bundle.putString("formid", "031005004");
        bundle.putString("sxbt","企业所得税减免税备案");
        bundle.putString("dzbzdszlDm",zlDm);
        bundle.putString("saveyhshdsq", slxsqXml);


        nextFragment(new SqkcbaPDFFragment(),bundle);
    }

    /**
     * 组装表单xml
     */
    private String buildFormXml() throws ParseException {
        // Reads entry 0 of qtxxList and xsjmsyhList, so both lists must be non-empty; an empty
        // list makes get(0) throw. Values are concatenated into the tags as they are.
        StringBuffer formXml = new StringBuffer();
        Map<String, String> qitaxx = activity.qtxxList.get(0);
        Map<String, String> xime = activity.xsjmsyhList.get(0);

        formXml.append("<form>");
        formXml.append("<nsrsbh>" + activity.nsrdjxx.getNsrsbh() + "</nsrsbh>"); // 纳税人识别号
        formXml.append("<nsrmc>" + activity.nsrdjxx.getNsrmc() + "</nsrmc>"); // 纳税人名称
        formXml.append("<cwfzr>" + activity.nsrdjxx.getCwfzrxm() + "</cwfzr>"); // 财务负责人姓名
        formXml.append("<fddbr>" + activity.nsrdjxx.getFddbrxm() + "</fddbr>"); // 法定代表人(负责人)姓名
        formXml.append("<jbr>" + qitaxx.get("jbrxm") + "</jbr>");//经办人
        formXml.append("<lxdh>" + qitaxx.get("lxdh") + "</lxdh>");//联系电话
        formXml.append("<sqrq>" + sqrqView.getText().toString() + "</sqrq>");//申请日期
        formXml.append("<zsxm>企业所得税</zsxm>");//征收项目
        formXml.append("<slswsx>" + slswsxView.getText().toString() + "</slswsx>");//受理税务事项


        formXml.append("<ssnd>" + xime.get("ssnd") + "</ssnd>");//所属年度
        formXml.append("<balb>正常备案</balb>");//备案类别
        formXml.append("<jbxgzgdpzwj>" + xime.get("zs") + "</jbxgzgdpzwj>");
        formXml.append("<wjyxqq>" + xime.get("yxqq") + "</wjyxqq>");//文件有效期起
        formXml.append("<wjyxqz>" + xime.get("yxqz") + "</wjyxqz>");//文件有效期止
        formXml.append("<sbscjysrqdrq>" + xime.get("srqdrq") + "</sbscjysrqdrq>");//首笔生产经营收入取得日期
        formXml.append("<schlnd>" + xime.get("schlnd") + "</schlnd>");//首次获利年度

        // Detail tags are numbered from 1: i is incremented before appending, so row i-1 is
        // written with suffix i. With two rows, row 0 yields jmsbasx1…jzed1 and row 1 yields
        // jmsbasx2…jzed2.
        int i = 0;
        while(i < activity.yhjmxmList.size()){
            i++;
            formXml.append("<" + "jmsbasx" + i + ">" + activity.yhjmxmList.get(i - 1).get("jmsspsxMc") + "</"
                    + "jmsbasx" + i  + ">");//减免税备案事项
            formXml.append("<" + "zsxm" + i + ">企业所得税</"
                    + "zsxm" + i  + ">");//征收项目
            formXml.append("<" + "yxqq" + i + ">" + activity.yhjmxmList.get(i - 1).get("jmqxq") + "</"
                    + "yxqq" + i  + ">");//生效起期
            formXml.append("<" + "yxqz" + i + ">" + activity.yhjmxmList.get(i - 1).get("jmqxz") + "</"
                    + "yxqz" + i  + ">");//生效止期
            formXml.append("<" + "jmxzmc" + i + ">" + activity.yhjmxmList.get(i - 1).get("ssjmxzhzMc") + "</"
                    + "jmxzmc" + i  + ">");//减免性质名称
            formXml.append("<" + "jmxzdl" + i + ">" + activity.yhjmxmList.get(i - 1).get("ssjmxzdlMc") + "</"
                    + "jmxzdl" + i  + ">");//减免性质大类
            formXml.append("<" + "jmxzxl" + i + ">" + activity.yhjmxmList.get(i - 1).get("ssjmxzxlMc") + "</"
                    + "jmxzxl" + i  + ">");//减免性质小类
            formXml.append("<" + "ssyhlx" + i + ">" + activity.yhjmxmList.get(i - 1).get("jmzlxMc") + "</"
                    + "ssyhlx" + i  + ">");//税收优惠类型
            formXml.append("<" + "jmlx" + i + ">" + activity.yhjmxmList.get(i - 1).get("jmlxMc") + "</"
                    + "jmlx" + i  + ">");//减免类型
            // jzsl, jzfd and jzed are cast to String, so they must be String or null; nullString
            // turns null or the literal "null" into "".
            formXml.append("<" + "jzsl" + i + ">" + nullString((String)activity.yhjmxmList.get(i - 1).get("jzsl")) + "</"
                    + "jzsl" + i  + ">");//减征税率
            formXml.append("<" + "jzfd" + i + ">" + nullString((String)activity.yhjmxmList.get(i - 1).get("jzfd")) + "</"
                    + "jzfd" + i  + ">");//减征幅度
            formXml.append("<" + "jzed" + i + ">" + nullString((String)activity.yhjmxmList.get(i - 1).get("jzed")) + "</"
                    + "jzed" + i  + ">");//减征额度
        }


        formXml.append("</form>");
        return formXml.toString();
    }

    /**
     * Returns "" for null and for a value equal to the string "null"; otherwise it returns
     * toString().
     */
    private String nullString(final Object o){
        if(o==null) return "";
        if(o.equals("null")){
            return "";
        }else{
            return o.toString();
        }

    }
    /**
     * 组装上传服务表单Xml
     */
    private String buildSubmitXml() {
        // 生成service表单xml
        Map<String, String> qitaxx = activity.qtxxList.get(0);
        // Reads entry 0 of both section lists, which must therefore be non-empty. The output has
        // two parts. The first is a plain DzswjYspSxVO record. The second is a DzswjYspQtxxVO
        // whose request element holds an inner XML document written with &lt;/&gt; entities, so it
        // travels as text.
        Map<String, String> xime = activity.xsjmsyhList.get(0);
        StringBuffer xml = new StringBuffer();
        // Empty tags are written as placeholders. lrrDm comes from PbUtils.getAppDictCode, and the
        // taxpayer fields come from activity.nsrdjxx.
        xml.append("<DzswjYspSxVO>\n" +
                "<xgrq></xgrq>\n" +
                "<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n" + // 录入人DM
                "<yshryDm></yshryDm>\n" +
                "<dzbzdszlDm>" + zlDm + "</dzbzdszlDm>\n" +
                "<xtbm>DZSWJAPP</xtbm>\n" +
                "<ywyDm>A07</ywyDm>\n" +
                "<lrrq>" + sqrqView.getText().toString() + "</lrrq>\n" + // 申请日期
                "<yshsj></yshsj>\n" +
                "<djxh>" + activity.nsrdjxx.getDjxh() + "</djxh>\n" +
                "<sxblztDm></sxblztDm>\n" +
                "<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "<zgswskfjDm>" + activity.nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>\n" +
                "<nsrmc>" +  activity.nsrdjxx.getNsrmc() + "</nsrmc>\n" +
                "<lcslid>" + sxId + "</lcslid>\n" +
                "<slswsxDm>"+  slswsxView.getTag().toString() + "</slswsxDm>\n" +
                "<sqlsh></sqlsh>\n" +
                "<filename>" + sxId + ".zip</filename>\n" +
                "<sxbt>企业所得税减免税备案</sxbt>\n" +
                "<slyj></slyj>\n" +
                "<spjg></spjg>\n" +
                "<xgrDm></xgrDm>\n" +
                "<cxbz></cxbz>\n" +
                "<lcswsxDm>"+ processCode +"</lcswsxDm>\n" +
                "<xzqhszDm></xzqhszDm>\n" +
                "<zgswjDm>" +  activity.nsrdjxx.getZgswjDm()  + "</zgswjDm>\n" +
                "<sjgsdq>" +  activity.nsrdjxx.getSjgsdq()  + "</sjgsdq>\n" +
                "<xybz></xybz>\n" +
                "<nsrsbh>" +  activity.nsrdjxx.getNsrsbh()  + "</nsrsbh>\n" +
                "<sxid>" + sxId + "</sxid>\n" +
                "<scsxid></scsxid>\n" +
                "<url/>\n" +
                "<yhid></yhid>\n" +
                "<wsbjqx></wsbjqx>\n" +
                "</DzswjYspSxVO>\n");

        xml.append("<DzswjYspQtxxVO>\n");
        xml.append("<request>");
        // The inner document's detail grid is produced by buildMxGridXml, and the matter code
        // comes from slswsxView's tag.
        xml.append("&lt;?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?&gt;\n" +
                "&lt;taxML xsi:type=\"HXZGYH00031Request\" xmlmc=\"企业所得税减免税备案\" xmlbh=\"hxzgyh00031request\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
                "\t&lt;djxh&gt;"+ activity.nsrdjxx.getDjxh() +"&lt;/djxh&gt;\n" +
                "\t&lt;ssjmbaVO&gt;\n" +
                "\t\t&lt;jbr&gt;jbrr&lt;/jbr&gt;\n" +
                "\t\t&lt;sqrq&gt;" + sqrqView.getText().toString() + "&lt;/sqrq&gt;\n" + // 申请日期
                "\t\t&lt;YHJmssqspbVO&gt;\n" +
                "\t\t\t&lt;djxh&gt;"+ activity.nsrdjxx.getDjxh() +"&lt;/djxh&gt;\n" +
                "\t\t\t&lt;lcslid&gt;"+ sxId +"&lt;/lcslid&gt;\n" +
                "\t\t\t&lt;qddybscjysrrq&gt;"+ xime.get("srqdrq") +"&lt;/qddybscjysrrq&gt;\n" +
                "\t\t\t&lt;schlnd&gt;"+ xime.get("schlnd") +"&lt;/schlnd&gt;\n" +
                "\t\t\t&lt;jbxgzgdpzwj&gt;"+xime.get("zs")+"&lt;/jbxgzgdpzwj&gt;\n" +
                "\t\t\t&lt;wjyxqq&gt;" + xime.get("yxqq") +"&lt;/wjyxqq&gt;\n" +
                "\t\t\t&lt;wjyxqz&gt;" + xime.get("yxqz") +"&lt;/wjyxqz&gt;\n" +
                "\t\t\t&lt;ssnd&gt;"+ xime.get("ssnd")+"&lt;/ssnd&gt;\n" +
                "\t\t\t&lt;balbDm&gt;01&lt;/balbDm&gt;\n" + // 备案类别
                "\t\t&lt;/YHJmssqspbVO&gt;\n" +
                "\t\t&lt;YHJmssqspbMxGrid&gt;\n" +
                buildMxGridXml() +
                "\t\t&lt;/YHJmssqspbMxGrid&gt;\n" +
                "\t\t&lt;slswsxDm&gt;" + slswsxView.getTag()  +"&lt;/slswsxDm&gt;\n" +
                "\t\t&lt;lxdh&gt;"+ qitaxx.get("lxdh")+"&lt;/lxdh&gt;\n" +
                "\t&lt;/ssjmbaVO&gt;\n" +
                "&lt;/taxML&gt;");
        xml.append("</request>");
        xml.append("</DzswjYspQtxxVO>");
        return xml.toString();
    }

    /**
     * Writes one entity-escaped YHJmssqspbMxGridlb element per detail row, indexed from 0, with a
     * fixed zsxmDm and an empty zspmDm. Values go through plain string concatenation, so a missing
     * or null key appears as the text "null". An empty list yields "".
     */
    private String buildMxGridXml(){
        StringBuffer mxGridXml = new StringBuffer();

        int i = 0;
        while(i < activity.yhjmxmList.size()){
            mxGridXml.append("&lt;YHJmssqspbMxGridlb&gt;");

            mxGridXml.append("&lt;djxh&gt;"+ activity.nsrdjxx.getDjxh() +"&lt;/djxh&gt;");
            mxGridXml.append("&lt;lcslid&gt;"+ sxId +"&lt;/lcslid&gt;");
            mxGridXml.append("&lt;jmsspsxDm&gt;"+activity.yhjmxmList.get(i).get("jmsspsxDm")+"&lt;/jmsspsxDm&gt;");
            mxGridXml.append("&lt;zsxmDm&gt;10104&lt;/zsxmDm&gt;");
            mxGridXml.append("&lt;zspmDm/&gt;");
            mxGridXml.append("&lt;jmzlxDm&gt;"+activity.yhjmxmList.get(i).get("jmzlxDm")+"&lt;/jmzlxDm&gt;");
            mxGridXml.append("&lt;jmlxDm&gt;"+activity.yhjmxmList.get(i).get("jmlxDm")+"&lt;/jmlxDm&gt;");
            mxGridXml.append("&lt;ssjmxzhzDm&gt;"+activity.yhjmxmList.get(i).get("ssjmxzhzDm")+"&lt;/ssjmxzhzDm&gt;");
            mxGridXml.append("&lt;ssjmxzdlDm&gt;"+activity.yhjmxmList.get(i).get("ssjmxzdlDm")+"&lt;/ssjmxzdlDm&gt;");
            mxGridXml.append("&lt;ssjmxzxlDm&gt;"+activity.yhjmxmList.get(i).get("ssjmxzxlDm")+"&lt;/ssjmxzxlDm&gt;");
            mxGridXml.append("&lt;jmqxq&gt;"+activity.yhjmxmList.get(i).get("jmqxq")+"&lt;/jmqxq&gt;");
            mxGridXml.append("&lt;jmqxz&gt;"+activity.yhjmxmList.get(i).get("jmqxz")+"&lt;/jmqxz&gt;");
            mxGridXml.append("&lt;jzsl&gt;"+activity.yhjmxmList.get(i).get("jzsl")+"&lt;/jzsl&gt;");
            mxGridXml.append("&lt;jzfd&gt;"+activity.yhjmxmList.get(i).get("jzfd")+"&lt;/jzfd&gt;");
            mxGridXml.append("&lt;jzed&gt;"+activity.yhjmxmList.get(i).get("jzed")+"&lt;/jzed&gt;");

            mxGridXml.append("&lt;/YHJmssqspbMxGridlb&gt;");
            i++;
        }

        return  mxGridXml.toString();
    }

    /**
     * When hidden, it hides the help icon and sets isBack to false. When shown, it restores the
     * icon, sets isBack to true and refreshes each status label from the static flag its
     * sub-fragment leaves behind.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            titleIcon.setVisibility(View.GONE);
        } else {
            titleIcon.setVisibility(View.VISIBLE);
            titleIcon.setImageResource(R.drawable.wen_hao);
        }
        if(hidden == true){
            SqkcbaActivity.isBack = false;
        }else{
            SqkcbaActivity.isBack = true;
            if(SqckbaXsjmsyhFragment.isXsjmsyh == 2){
                xsjmsyhView.setText("已完成");
                xsjmsyhView.setTextColor(getResources().getColor(R.color.T5));
            }else{
                xsjmsyhView.setText("未完成");
                xsjmsyhView.setTextColor(getResources().getColor(R.color.T1));
            }
            if(SqckbaYhjmxmFragment.isYhjmxm == 2){
                yhjmxmView.setText("已完成");
                yhjmxmView.setTextColor(getResources().getColor(R.color.T5));
            }else{
                yhjmxmView.setText("未完成");
                yhjmxmView.setTextColor(getResources().getColor(R.color.T1));
            }
            if(SqckbaQtxxFragment.isQtxx == 2){
                qtxxView.setText("已完成");
                qtxxView.setTextColor(getResources().getColor(R.color.T5));
            }else{
                qtxxView.setText("未完成");
                qtxxView.setTextColor(getResources().getColor(R.color.T1));
            }
        }
    }

    /**
     * The section lists live on the host activity and the flags are static, so both outlive this
     * fragment. Clearing them here and resetting the flags to 1 means the next instance starts
     * with every section unfinished.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.xsjmsyhList.clear();
        activity.yhjmxmList.clear();
        activity.qtxxList.clear();
        SqckbaQtxxFragment.isQtxx = 1;
        SqckbaYhjmxmFragment.isYhjmxm = 1;
        SqckbaXsjmsyhFragment.isXsjmsyh = 1;
    }
}
