/*
 * Runs one declaration screen: it checks eligibility, fills a default tax period, then chains
 * remote calls whose replies arrive through callBack, keyed by service id. The order is fixed:
 * dictionary load ("zspm"), period-type query ("nsqx"), duplicate-declaration check, then
 * reduction-type ("jmxz") and initial-data ("cshsj") queries. The "cshsj" reply builds one item
 * view per matching row. On the next-button click the kept rows and the chosen period are
 * validated and passed on in a Bundle. quyuleixin and period carry the period type between the
 * replies, the date picker and the item views.
 */
package com.zaldavan.gxydbs.module.bsfw.sljjnssb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.module.ggfw.zqrl.ZqrlUtils;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every request below passes this fragment as its callback, so all replies and errors come back to
 * callBack and callBackError.
 */
public class SljjnssbFragment extends BaseFragment implements View.OnClickListener, CallBackAddress,CallBackError {
    private TextView skqq, skqz, sbrq;
    private Button btn_xyb;
    /**
     * Filled only on the next-button click with the shown start and end dates, then passed as
     * "jbxx".
     */
    private Map<String, Object> basicinfo = new HashMap<>();
    /**
     * Rows from the "cshsj" reply that pass the filter; judgeInputValue checks them, and they are
     * passed as "bcxx".
     */
    private List<Map<String, Object>> cshsj = new ArrayList<>();
    /**
     * Code/text entries from the "zspm" dictionary load, used to name each row and to decide which
     * rows get a view.
     */
    private List<Map<String, Object>> itemTypeDict = new ArrayList<>();
    /**
     * Period type given to the DateUtils range helpers; 0 until the "nsqx" reply picks 0, 1, 2 or
     * 3.
     */
    private int quyuleixin = 0;
    @ViewInject(R.id.ll_wqsb_cjjz_views)
    private LinearLayout scrollviews;
    /**
     * Reduction types for this declaration; replaced by a new empty list on each jmxzcx call,
     * filled by the "jmxz" reply, and set to null in onDestroyView.
     */
    public static List<Map<String, Object>> sljjnsbJmxzList;
    /**
     * Handed to each item view; the "nsqx" reply sets it to 1, 3, 12 or 6 by code and leaves it
     * unchanged for other codes.
     */
    private int period = 1;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_sljjnssb, container, false);
        setTitle("水利建设专项收入申报");
        initView(contentView);
        return contentView;
    }

    /**
     * 设置组件
     */
    private void initView(View contentView) {
        skqq = (TextView) contentView.findViewById(R.id.tv_skqq);
        skqz = (TextView) contentView.findViewById(R.id.tv_skqz);
        sbrq = (TextView) contentView.findViewById(R.id.tv_sbrq);
        btn_xyb = (Button) contentView.findViewById(R.id.btn_xyb);
        scrollviews = (LinearLayout)contentView.findViewById(R.id.ll_wqsb_cjjz_views);
        btn_xyb.setOnClickListener(this);
        // For a target code with this prefix the start date is display-only: no click listener,
        // and its compound drawables are removed.
        if (!AppSettings.getTargetCode().startsWith("10007")) {
            skqq.setOnClickListener(this);
        } else {
            skqq.setCompoundDrawables(null, null, null, null);
        }
        // Nothing loads until the qualification check answers; only a false result starts
        // initData, so a true result leaves the fields empty and sends no request from here.
        ZqrlUtils.getInstance().checkQualification(mActivity, "30221", null, new ZqrlUtils.onYqResultListener() {
            @Override
            public void onResult(boolean iszqrl) {
                if (!iszqrl) {
                    initData();
                }
            }
        });
    }

    /**
     * 设置数据
     */
    private void initData() {
        // Fills a default period before the period type is known, using type 0; the "nsqx" reply
        // replaces it.
        sbrq.setText(DateUtils.getToday());
        String date = DateUtils.addDate(DateUtils.getToday(), 2, 0);
        String[] dates = DateUtils.getPreviousPeriodRange(date, quyuleixin);
        skqq.setText(dates[0]);// 起时间
        skqz.setText(dates[1]);// 止时间
        // Loads the item dictionary first; its "zspm" reply calls isSubmit, which starts the rest
        // of the chain.
        InternewPostGet.loadDmDataWithList(getActivity(), "zsxm_dm", "DM_GY_ZSPM", "30221", this, "zspm");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_xyb:
                // Only when every row passes validation are the shown dates copied into basicinfo
                // and both maps sent on.
                if(judgeInputValue()){
                    basicinfo.put("skssqq", "" + skqq.getText());
                    basicinfo.put("skssqz", "" + skqz.getText());
                    Bundle bundle = new Bundle();
                    // The casts hold because cshsj is an ArrayList and basicinfo a HashMap, both
                    // Serializable.
                    bundle.putSerializable("bcxx", (Serializable) cshsj);
                    bundle.putSerializable("jbxx", (Serializable) basicinfo);
                    nextFragment(new SljfnssbPDFFragment(),bundle);
                }
                break;
            case R.id.tv_skqq:// 开始时间
                // Picking a start date reruns the whole check chain through applyServerDate.
                requestServerTime();
                break;
        }
    }

    /**
     * 查询税费种认定信息
     */
    private void isSubmit() {
        // This progress dialog is closed later by the duplicate-check handler, the "cshsj" reply
        // or a parse failure in the "nsqx" reply.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // Names and values are paired by position, so both lists must keep the same order and
        // length (six here).
        List<String> inxmlList = new ArrayList<>();
        inxmlList.add("djxh");
        inxmlList.add("zsxmDm");
        inxmlList.add("zspmDm");
        inxmlList.add("zgswskfjDm");
        inxmlList.add("skssqq");
        inxmlList.add("skssqz");
        List<String> pravalueList = new ArrayList<>();
        // Individual users take the registration number from the current user, others from the
        // registration info; the tax office code below always comes from the registration info.
        if (GlobalVar.isZrr()) {
            pravalueList.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        } else {
            pravalueList.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        pravalueList.add("30221");
        pravalueList.add("");
        pravalueList.add(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm());
        pravalueList.add("" + skqq.getText());
        pravalueList.add("" + skqz.getText());
        InternewPostGet.postXmlData(getActivity(), inxmlList, pravalueList, "D6666", "SWZJ.HXZG.RD.CXSFZRDXX", "nsqx", this, this);
    }

    /**
     * 减免信息查询
     */
    private void jmxzcx() {
        sljjnsbJmxzList = new ArrayList<>();
        List<String> pravalueList = new ArrayList<>();
        // Eight names paired by position with eight values; the three empty strings fill zspmDm,
        // jmzlxDm and ssjmxzDmRes.
        List<String> inxmlList = new ArrayList<>();
        inxmlList.add("djxh");
        inxmlList.add("zsxmDm");
        inxmlList.add("zspmDm");
        inxmlList.add("skssqq");
        inxmlList.add("skssqz");
        inxmlList.add("jmzlxDm");
        inxmlList.add("ssjmxzDmRes");
        inxmlList.add("swjgDm");
        if (GlobalVar.isZrr()) {
            pravalueList.add(GlobalVar.getInstance().getCurrentUser().getDjxh());
        } else {
            pravalueList.add(GlobalVar.getInstance().getNsrdjxx().getDjxh());
        }
        pravalueList.add("30221");
        pravalueList.add("");
        pravalueList.add("" + skqq.getText());
        pravalueList.add("" + skqz.getText());
        pravalueList.add("");
        pravalueList.add("");
        pravalueList.add(GlobalVar.getInstance().getNsrdjxx().getZgswjDm());
        InternewPostGet.postXmlData(getActivity(), inxmlList, pravalueList, "D6666", "DZSWJ.ZHGLXT.SBJS.QUERYSSJMXZLIST", "jmxz", this, this);
    }

    /**
     * 系统初始化查询
     */
    private void hxsbXtcs() {
        // These header fields are turned into XML by XmlUtils and sent as the value for
        // "sbNsrxxJhVO"; the other two names get empty values.
        Map<String, Object> xmlmap = new HashMap<>();
        xmlmap.put("djxh", GlobalVar.getInstance().getNsrdjxx().getDjxh());
        xmlmap.put("skssqq", "" + skqq.getText());
        xmlmap.put("skssqz", "" + skqz.getText());
        xmlmap.put("sbsxDm1","");
        xmlmap.put("yzpzzlDm","");
        List<String> pravalueList = new ArrayList<>();
        List<String> inxmlList = new ArrayList<>();
        inxmlList.add("sbNsrxxJhVO");
        inxmlList.add("sybz");
        inxmlList.add("xmbh");
        pravalueList.add(XmlUtils.toXml(xmlmap));//添加报文表头xml
        pravalueList.add("");
        pravalueList.add("");
        // Unlike the other calls, this one takes the tax office code as its first argument; the
        // reply comes back as "cshsj".
        InternewPostGet.postXmlRequest(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm(),getActivity(), inxmlList, pravalueList,
                "D6666", "SWZJ.HXZG.SB.FXMTYSBBSQJKJHQQCS", "cshsj", this, this);
    }

    /**
     * 查询是否已经申报过
     *
     * @param sThtmm 税费种认定信息
     */
    private void Cfsbcx(final List<Map<String, Object>> sThtmm) {
        // The request body is built as XML text; only the first record of sThtmm supplies the
        // period and item codes, so the caller must pass a non-empty list.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        StringBuffer yhxxxmlsb = new StringBuffer();
        yhxxxmlsb.append("<sbNsrxxVO>"); // 申报纳税人信息

        yhxxxmlsb.append("<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
        yhxxxmlsb.append("<skssqq>" + skqq.getText() + "</skssqq>");
        yhxxxmlsb.append("<skssqz>" + skqz.getText() + "</skssqz>");
        yhxxxmlsb.append("<sbsxDm1>11</sbsxDm1>");
        yhxxxmlsb.append("<yzpzzlDm>BDA0610100</yzpzzlDm>");

        yhxxxmlsb.append("</sbNsrxxVO>\n");
        yhxxxmlsb.append("<sbxxjyGrid>"); // 申报信息校验Grid
        yhxxxmlsb.append("<sbxxjyGridlb>");
        yhxxxmlsb.append("<jkqxDm>"+sThtmm.get(0).get("jkqxDm")+"</jkqxDm>"); // 缴款期限代码
        yhxxxmlsb.append("<nsqxDm>"+"+"+sThtmm.get(0).get("nsqxDm")+"+"+"</nsqxDm>"); // 纳税期限代码
        yhxxxmlsb.append("<sbqxDm>"+sThtmm.get(0).get("sbqxDm")+"</sbqxDm>"); // 申报期限代码
        yhxxxmlsb.append("<sfkssqq>" + skqq.getText() + "</sfkssqq>"); // 税费所属起
        yhxxxmlsb.append("<sfkssqz>" + skqz.getText() + "</sfkssqz>");
        yhxxxmlsb.append("<zsxmDm>"+sThtmm.get(0).get("zsxmDm")+"</zsxmDm>"); // 征收项目代码
        yhxxxmlsb.append("<zspmDm>"+sThtmm.get(0).get("zspmDm")+"</zspmDm>"); // 征收品目代码
        yhxxxmlsb.append("</sbxxjyGridlb>");
        yhxxxmlsb.append("</sbxxjyGrid>");
        paramsMap.put("s", yhxxxmlsb.toString());
        paramsMap.put("tranId", "SWZJ.HXZG.SB.QUERYSBXXYQSBANDCFSB");
        // Sent straight through RemoteServiceInvoker, so the reply goes to this handler and not to
        // callBack.
        RemoteServiceInvoker.invokeService("D6666", paramsMap, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // The progress dialog is closed before either outcome.
                AnimDialogHelper.dismiss();
                Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson((Map<?, ?>) result));
                // A "Y" flag means this period is already declared, and the dialog's button also
                // disables the next button. Otherwise the button is re-enabled and both follow-up
                // queries start; their replies arrive as "jmxz" and "cshsj".
                if ("Y".equals(map.get("cfsbbz").toString())) {
                    AnimDialogHelper.alertErrorMessage(SljjnssbFragment.this.getActivity(), "本属期已申报", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            btn_xyb.setEnabled(false);
                        }
                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            AnimDialogHelper.dismiss();
                            // Returning false closes the dialog without consuming the key event.
                            return false;
                        }
                    });
                } else {
                    btn_xyb.setEnabled(true);
                    jmxzcx();
                    hxsbXtcs();
                }
            }
            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                // On failure only the dialog is closed; the screen stays as it was.
                AnimDialogHelper.dismiss();
            }

        });
    }

    /**
     * 回调方法，处理返回
     */
    @Override
    public void callBack(Map<String, Object> map, String serviceId) {
        // Each reply is routed by the service id passed with its request.
        switch (serviceId) {
            case "nsqx":
                try {
                    // Only the first record's nsqxDm decides the period type.
                    List<Map<String, Object>> bszxxquery = JSONUtils.getListValue((Map<String, Object>) map.get("sfzrdxxGrid"), "sfzrdxxGridlb");
                    if (bszxxquery.size() > 0) {
                        // Example: nsqxDm "08" gives quyuleixin 1 and period 3, and
                        // getQuarterRange then recomputes both date fields from the current start
                        // date.
                        if (("" + bszxxquery.get(0).get("nsqxDm")).equals("06")) {
                            quyuleixin = 0;
                            period = 1;
                            String[] dates = DateUtils.getQuarterRange("" + skqq.getText(), quyuleixin);
                            skqq.setText(dates[0]);// 起时间
                            skqz.setText(dates[1]);// 止时间
                        } else if (("" + bszxxquery.get(0).get("nsqxDm")).equals("08")) {
                            quyuleixin = 1;
                            period = 3;
                            String[] dates = DateUtils.getQuarterRange("" + skqq.getText(), quyuleixin);
                            skqq.setText(dates[0]);// 起时间
                            skqz.setText(dates[1]);// 止时间

                        } else if (("" + bszxxquery.get(0).get("nsqxDm")).equals("10")) {
                            period = 12;
                            quyuleixin = 2;
                            String[] dates = DateUtils.getQuarterRange("" + skqq.getText(), quyuleixin);
                            skqq.setText(dates[0]);// 起时间
                            skqz.setText(dates[1]);// 止时间
                        } else {
                            // Any code other than 06, 08 and 10 uses type 3; period is set to 6
                            // only for 09 and otherwise keeps its earlier value.
                            quyuleixin = 3;
                            String[] dates = DateUtils.getQuarterRange("" + skqq.getText(), quyuleixin);
                            skqq.setText(dates[0]);// 起时间
                            skqz.setText(dates[1]);// 止时间
                            if (("" + bszxxquery.get(0).get("nsqxDm")).equals("09")) {
                                period = 6;
                            }
                        }
                        // Passes the whole list, whose first record feeds the duplicate check.
                        Cfsbcx(bszxxquery);
                    } else {
                        // With no record there is nothing to declare against; closing the dialog
                        // by its button or by any key finishes the activity.
                        AnimDialogHelper.alertErrorMessage(getActivity(), "您未进行税（费）种认定，请先进行税（费）种认定", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                getActivity().finish();
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                getActivity().finish();
                                return false;
                            }
                        });
                    }
                } catch (Exception ex) {
                    // Any parsing failure just closes the progress dialog without a message, and
                    // the chain stops here.
                    AnimDialogHelper.dismiss();
                }
                break;
            case "cshsj":
                List<Map<String, Object>> bcxx = JSONUtils.getListValue((Map<String, Object>) map.get("sbxxGrid"), "sbxxGridlb");
                // 1：无需申报的品目，2：存在需申报的品目
                int matchState = 1;
                for (int j = 0; j < bcxx.size(); j++) {
                    // Only rows for this item with sfsfzrd "Y" are kept, and they are appended to
                    // cshsj.
                    if (("" + bcxx.get(j).get("zsxmDm")).equals("30221") && ("" + bcxx.get(j).get("sfsfzrd")).equals("Y")) {
                        cshsj.add(bcxx.get(j));
                        matchState = 2;
                    }
                }
                // A kept row gets a view only when its zspmDm matches a dictionary code, and it
                // takes that entry's text as zspmMc; rows with no match get no view but stay in
                // cshsj.
                for (int j = 0; j < cshsj.size(); j++) {
                    for (int i = 0; i < itemTypeDict.size(); i++) {
                        if (("" + cshsj.get(j).get("zspmDm")).equals("" + itemTypeDict.get(i).get("code"))) {
                            cshsj.get(j).put("zspmMc",""+itemTypeDict.get(i).get("text"));
                            // Inflated with a null parent, then added to the container in row
                            // order.
                            View childUserView_wqsb = LayoutInflater.from(mActivity).inflate(R.layout.item_sljfsb, null);
                            scrollviews.addView(childUserView_wqsb);
                            SljfView sljfView = new SljfView() ;
                            // Status changes reported by the item view are ignored here.
                            FragmentStatuHd stateHdr = new FragmentStatuHd() {

                                @Override
                                public void onStatusChanged(Map<String, Object> status, int taxPeriodType, int selectedIndex) {

                                }
                            };
                            // The item view receives the row map itself, its index j and the
                            // period count from the "nsqx" reply.
                            sljfView.bindViews(mActivity, period,childUserView_wqsb,cshsj.get(j),j ,stateHdr);
                        }
                    }
                }
               // matchState stays 1 when no row passed the filter, which ends the screen the same
               // way as the other error dialogs.
               if (matchState==1){
                   AnimDialogHelper.alertErrorMessage(getActivity(), "当前属期无需进行申报", new AnimAlertDialog.OnAnimDialogClickListener() {
                       @Override
                       public void onClick(AnimAlertDialog dialog) {
                           getActivity().finish();
                       }
                   }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                       @Override
                       public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                           getActivity().finish();
                           return false;
                       }
                   });
               }else{
                   // Otherwise the progress dialog from isSubmit is closed here.
                   AnimDialogHelper.dismiss();
               }
                break;
            case "jmxz":
                // Each reduction type becomes a code/text map, except the two codes excluded
                // below.
                if (map.get("ssjmxzxxVO1List") != null) {
                    for (Map<String, Object> mapjmxz : (List<Map<String, Object>>) JSONUtils.getListValue((Map<String, Object>) map.get("ssjmxzxxVO1List"),"ssjmxzxxVO1lb")) {
                        Boolean flag = true;
                        String ssjmxzDm = (String) mapjmxz.get("ssjmxzDm");
                        if (ssjmxzDm.equals("0009049901")||ssjmxzDm.equals("0099129999")){
                            flag = false;
                        }
                        if (flag) {
                            Map<String, Object> jmmap = new HashMap<>();
                            jmmap.put("code", (String) mapjmxz.get("ssjmxzDm"));
                            jmmap.put("text", (String) mapjmxz.get("ssjmxzmc"));
                            sljjnsbJmxzList.add(jmmap);
                        }
                    }
                }
                break;
            case "zspm":
                // The reply holds several dictionaries keyed by dname, and only DM_GY_ZSPM entries
                // are merged. isSubmit runs after the loop even if none matched.
                for (Map<String, Object> dmMap : (ArrayList<Map<String, Object>>) map.get("value")) {
                    String dmName = dmMap.get("dname").toString();
                    ArrayList<Map<String, Object>> dm = (ArrayList<Map<String, Object>>) dmMap.get("data");
                    if (dmName.equalsIgnoreCase("DM_GY_ZSPM")) {
                        itemTypeDict.addAll(dm);
                    }
                }
                isSubmit();
                break;
        }
    }

    @Override
    public void callBackError(String code, String msg) {
        // Any request error shows its message; the activity finishes when the dialog's button is
        // pressed or any key reaches it.
        AnimDialogHelper.alertErrorMessage(
                getActivity(),
                msg + "", new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog animAlertDialog) {
                        getActivity().finish();
                    }
                }
        ).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                getActivity().finish();
                return false;
            }
        });

    }

    /**
     * 输入框输入数据的判断
     */
    private boolean judgeInputValue() {
        // Rows are checked in order, and the first failure shows a toast and stops. Example:
        // jmxzDm set with bqjmsfe 0 fails the first rule, bqjmsfe 50 with no jmxzDm fails the
        // second, and a negative ybtse fails the third.
        for (int i = 0; i < cshsj.size(); i++) {
            if(!WdsbUtils.toNonNullString(cshsj.get(i).get("jmxzDm")).isEmpty() && Double.valueOf(WdsbUtils.toAmountString(cshsj.get(i).get("bqjmsfe"))) <= 0){
                toast("您选择了减免性质，请填写减免税额");
                return false;
            } else if(Double.valueOf(WdsbUtils.toAmountString(cshsj.get(i).get("bqjmsfe"))) >0 && WdsbUtils.toNonNullString(cshsj.get(i).get("jmxzDm")).isEmpty()){
                toast("您填写减免税额,请选择了减免性质，");
                return false;
            } else if(Double.valueOf(WdsbUtils.toAmountString(cshsj.get(i).get("ybtse"))) < 0){
                toast("应缴金额小于0,请查看");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reduction list so it does not outlive this view.
        sljjnsbJmxzList = null;
    }

    /**
     * 请求服务器时间，并以服务器时间初始化日期选择控件
     */

    private void requestServerTime() {
        // The date picker reports the chosen time through the listener.
        DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
            @Override
            public void onServerTime(String serverTime) {
                applyServerDate(serverTime);
            }
        });
    }

    /**
     * 按当前选择的服务器时间初始化各申报时间
     */
    private void applyServerDate(String serverTime) {
        // Shifts the date the same way initData does, takes the range for the current period type,
        // then reruns isSubmit so the checks and rows follow the new period.
        String date2 = DateUtils.addDate(serverTime,2,0);
        String[] dates = DateUtils.getQuarterRange(date2,quyuleixin);
        skqq.setText(dates[0]);// 起时间
        skqz.setText(dates[1]);// 止时间
        isSubmit();
    }

}
