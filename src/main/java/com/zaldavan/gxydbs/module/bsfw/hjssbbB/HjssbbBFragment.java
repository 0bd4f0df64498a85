/*
 * Drives a tax declaration screen where the user builds a list of tax-detail rows and then submits
 * them. On creation it fills in the filing date, builds a fixed list of four pollutant categories
 * and queries the taxpayer's registration record. That reply decides two things: whether the
 * period dates can be chosen (cycFlag "Y"), and whether this is a simple declaration (tv_sblx tag
 * "0") or a sampling declaration (tag "1"). Rows live in the static items list, counted by mCount,
 * shown by myAdapter and edited in JysbxqFragment or CycsxqFragment. The create button checks
 * every row, then passes a PDF parameter map and a declaration XML string to HjssbbBPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.hjssbbB;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The tag on tv_sblx is the one switch between simple ("0") and sampling ("1") handling.
 * Validation, the PDF and XML builders, row rendering and the choice of detail fragment all read
 * it.
 */
public class HjssbbBFragment extends BaseFragment {

    @ViewInject(R.id.lv_skxx)
    private ListView listView;
    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView tv_sfsb_skqq;
    @ViewInject(R.id.tv_sfsb_skqz)
    private TextView tv_sfsb_skqz;
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView tv_sfsb_sbrq;
    @ViewInject(R.id.tv_sblx)
    private TextView tv_sblx;
    @ViewInject(R.id.ll_hj)
    private LinearLayout ll_hj;
    @ViewInject(R.id.tv_hj)
    private TextView tv_hj;


    /**
     * Static, so the rows outlive this instance and are shared by every instance of the class.
     * onDestroy and resetList are the only places here that empty it. Each row is a map made by
     * newMap, with string values.
     */
    static List<Map<String, Object>> items = new ArrayList<>();
    /**
     * Row count reported by the adapter. It must move in step with items: add increments both,
     * delete decrements both and resetList zeroes both, because getView reads items.get(position)
     * for every position below it.
     */
    int mCount = 0;
    /**
     * Four code/text pairs built in setNowTime and handed to the detail fragments under the key
     * wrwlbdmb.
     */
    List<Map<String, Object>> wrpllist;
    /**
     * Passed with a date to DateUtils.getPeriodRange to derive the period start and end.
     */
    int quarterOffset = 1;
    /**
     * Captured when the fragment object is built. makenewSbbxml uses this copy, while makePdfData
     * and both remote queries read GlobalVar again.
     */
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Set from the registration reply, and only "Y" lets the user pick period dates. It starts
     * empty, so the pickers refuse until the reply arrives.
     */
    String cycFlag = "";
    /**
     * Set through nullToEmpty from the registration reply and forwarded to the detail fragments as
     * sfhygc.
     */
    String hygcFlag = "";

    /**
     * Injects the annotated views, takes the title from the hosting activity's intent extras, then
     * setNowTime starts the registration query. The adapter is attached before that reply arrives
     * and shows mCount rows, which is zero for a new instance even if the static items still hold
     * rows.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        Log.e("", "createViewImpl");
        View view = inflater.inflate(R.layout.activity_hjssbbb, null);
        ViewUtils.inject(this, view);
        setTitle(getActivity().getIntent().getExtras().getString("title"));
        setNowTime();
        listView.setAdapter(new myAdapter());
        // Registration lets Event receive HbsMessage posts on the main thread.
        EventBus.getDefault().register(this);
        return view;
    }
    /**
     * Only the label text changes; the tag that selects simple or sampling handling keeps its
     * value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(HbsMessage msg) {
        tv_sblx.setText(msg.getContent());
    }
    /**
     * 日期初始化，生成污染物类别列表并查询登记信息
     */
    private void setNowTime(){
        // The filing date is today and nothing else in this class changes it.
        tv_sfsb_sbrq.setText(DateUtils.getToday());
        wrpllist = new ArrayList<>();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("code", "101211000");
        map1.put("text", "大气污染物");
        wrpllist.add(map1);
        Map<String, Object> map2 = new HashMap<>();
        map2.put("code", "101212000");
        map2.put("text", "水污染物");
        wrpllist.add(map2);
        Map<String, Object> map3 = new HashMap<>();
        map3.put("code", "101213000");
        map3.put("text", "固体废物");
        wrpllist.add(map3);
        Map<String, Object> map4 = new HashMap<>();
        map4.put("code", "101214000");
        map4.put("text", "噪声");
        wrpllist.add(map4);

        // The period dates and declaration type stay unset until this asynchronous query answers.
        initQuery();
    }


    @OnClick({R.id.ll_zjskxx, R.id.tv_sfsb_skqq, R.id.tv_sfsb_skqz,R.id.btn_create})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_zjskxx:
                // A row can be added only once the declaration type label has text, set by the
                // registration reply, a date choice or an HbsMessage.
                if (!tv_sblx.getText().toString().equals("")) {
                    // Count and list grow together so the adapter's count matches the list.
                    mCount++;
                    items.add(newMap());
                    listView.setAdapter(new myAdapter());
                }
                break;
            case R.id.tv_sfsb_skqq:
                // Picking a new start date clears the end date, so the user must pick the end
                // again, and that second pick is where the declaration type is decided.
                if(cycFlag.equals("Y")){
                    DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String time) {
                            tv_sfsb_skqq.setText(time);
                            tv_sfsb_skqz.setText("");
                        }
                    });
                }else{
                    toast("采集表中“是否采用抽样测算法计算”为“否”或无采集表,因此无需选择日期");
                }

                break;
            case R.id.tv_sfsb_skqz:
                if(cycFlag.equals("Y")){
                    // After the user confirms the notice, the chosen end date decides the type. A
                    // date equal to the start text means a one-day simple declaration, and the
                    // rows are cleared. Any other date means sampling: both dates are replaced by
                    // the range derived from the chosen date, and checkDuplicate clears the rows
                    // only if the server does not flag the period.
                    AnimDialogHelper.alertConfirmMessage(mActivity,"税款期止可以选择和税款期起同天，否则选择后会将属期起止修改为所选日期的季初和季末", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                                @Override
                                public void onServerTime(String time) {
                                    if(time.equals(tv_sfsb_skqq.getText().toString())){
                                        tv_sfsb_skqz.setText(time);
                                        tv_sblx.setText("简易申报");
                                        tv_sblx.setTag("0");
                                        resetList();
                                    }else{
                                        tv_sblx.setText("抽样测算");
                                        tv_sblx.setTag("1");
                                        // Index 0 of the returned array is the period start and
                                        // index 1 is the end.
                                        String[] dateArr = DateUtils.getPeriodRange(time, quarterOffset);
                                        tv_sfsb_skqq.setText(dateArr[0]);
                                        tv_sfsb_skqz.setText(dateArr[1]);
                                        checkDuplicate();
                                    }
                                }
                            });
                        }
                    });
                }else{
                    toast("采集表中“是否采用抽样测算法计算”为“否”或无采集表,因此无需选择日期");
                }
                break;
            case R.id.btn_create:
                // Checking stops at the first failing row and the toast shows its 1-based number;
                // for example, a third row with no category gives 税款信息(3).
                if(items.size()==0){
                    toast("请填写税款信息");
                    return;
                }else{
                    for(int i=0;i<items.size();i++){
                        // The month is required only for sampling declarations, the only type
                        // whose rows show a month field.
                        if (tv_sblx.getTag().toString().equals("1")) {
                            if(items.get(i).get("yf").equals("")){
                                toast("税款信息("+(i+1)+")的月份需要填写");
                                return;
                            }
                        }
                        if(items.get(i).get("wrwlbmc").equals("")){
                            toast("税款信息("+(i+1)+")的污染物类别需要填写");
                            return;
                        }
                        if(items.get(i).get("zspmmc").equals("")){
                            toast("税款信息("+(i+1)+")的征收品目需要填写");
                            return;
                        }
                        // The amount is rounded to two decimals before the sign test, so a
                        // negative amount in any row blocks submission.
                        if (Double.valueOf(NumberUtils.formatTwoDecimals(items.get(i).get("bqybtse")))<0){
                            toast("应补退税额小于0元");
                            return;
                        }
                    }
                    // Both payloads are built from the same current rows and dates and passed to
                    // the PDF fragment together.
                    Bundle args = new Bundle();
                    args.putSerializable("sbbpdf", (Serializable) makePdfData());
                    args.putString("sbbxml", makenewSbbxml());
                    nextFragment(new HjssbbBPdfFragment(), args);
                }
                break;
        }
    }

    /**
     * Builds a form header from the taxpayer record and the three date fields, then one grid entry
     * per row. Each key in an entry carries the row's 1-based index, so row 0 gives yf1, zspm1 and
     * so on. Money fields are formatted to two decimals. The four totals are accumulated with add2
     * from those formatted strings and then formatted again. For sampling declarations each entry
     * also gets unit, quantity, coefficient and equivalent value. Form and grid are converted by
     * XmlUtils.toXml and returned under params with a fixed formId.
     */
    private Map<String, Object> makePdfData() {
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        Map<String, Object> form = new HashMap<>();
        form.put("nsrmc", nsrdjxx.getNsrmc());
        form.put("nsrsbh", nsrdjxx.getNsrsbh());
        form.put("skssqq", tv_sfsb_skqq.getText().toString());
        form.put("skssqz", tv_sfsb_skqz.getText().toString());
        form.put("tbrq", tv_sfsb_sbrq.getText().toString());
        List<Map<String, Object>> grid = new ArrayList<Map<String, Object>>();
        Double bqynsehj = 0.0, bqjmsehj = 0.0, bqyjsehj = 0.0, bqybtsehj = 0.0;
        // i runs from 1 to items.size(): i builds the key names and i - 1 indexes the list.
        for (int i = 1; i < items.size() + 1; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("yf" + i, items.get(i - 1).get("yf"));
            item.put("zspm" + i, items.get(i - 1).get("zspmmc"));
            item.put("wrwlb" + i, items.get(i - 1).get("wrwlbmc"));
            item.put("jsyj" + i, NumberUtils.formatTwoDecimals(items.get(i - 1).get("jsyj")));
            item.put("dwse" + i, items.get(i - 1).get("dwse"));
            item.put("bqynse" + i, NumberUtils.formatTwoDecimals(items.get(i - 1).get("bqynse")));
            item.put("jmxz" + i, items.get(i - 1).get("jmxzdm"));
            item.put("bqjmse" + i, NumberUtils.formatTwoDecimals(items.get(i - 1).get("bqjmse")));
            item.put("bqyjse" + i, NumberUtils.formatTwoDecimals(items.get(i - 1).get("bqyjse")));
            item.put("bqybtse" + i, NumberUtils.formatTwoDecimals(items.get(i - 1).get("bqybtse")));
            if (tv_sblx.getTag().toString().equals("1")) {
                item.put("dw" + i, items.get(i - 1).get("dw"));
                item.put("tzzbsl" + i, items.get(i - 1).get("tzzbsl"));
                item.put("tzxs" + i, items.get(i - 1).get("tzxs"));
                item.put("wrdlz" + i, items.get(i - 1).get("wrdlz"));
            }
            bqynsehj = NumberUtils.add2(bqynsehj, NumberUtils.formatTwoDecimals(items.get(i - 1).get("bqynse")));
            bqjmsehj = NumberUtils.add2(bqjmsehj, NumberUtils.formatTwoDecimals(items.get(i - 1).get("bqjmse")));
            bqyjsehj = NumberUtils.add2(bqyjsehj, NumberUtils.formatTwoDecimals(items.get(i - 1).get("bqyjse")));
            bqybtsehj = NumberUtils.add2(bqybtsehj, NumberUtils.formatTwoDecimals(items.get(i - 1).get("bqybtse")));

            Map<String, Object> map = new HashMap<>();
            // Each row is wrapped under a gridlb key, so the grid is a list of single-entry maps.
            map.put("gridlb", item);
            grid.add(map);

        }

        form.put("bqynsehj", NumberUtils.formatTwoDecimals(bqynsehj));
        form.put("bqjmsehj", NumberUtils.formatTwoDecimals(bqjmsehj));
        form.put("bqyjsehj", NumberUtils.formatTwoDecimals(bqyjsehj));
        form.put("bqybtsehj", NumberUtils.formatTwoDecimals(bqybtsehj));
        Map<String, Object> params = new HashMap<>();
        params.put("form", form);
        params.put("grid", grid);

        Map<String, Object> sbbpdf = new HashMap<>();
        sbbpdf.put("formId", "HJBHSSBBB2018412");
        sbbpdf.put("params", XmlUtils.toXml(params));
        return sbbpdf;
    }

    /**
     * Builds the declaration XML by string concatenation. It writes a header form with taxpayer,
     * period, filing date and a type code, then the row grid from makeNewSbbItemxml, then a
     * section naming the tax office. The type code is "02" when tv_sblx's tag is "0" and "01" for
     * any other tag. Constant values such as sbsxDm1 and the empty elements are the same in every
     * declaration.
     */
    private String makenewSbbxml() {
        StringBuffer buffer = new StringBuffer();

        // Identity fields come from the nsrdjxx field, but the tax office code is read from
        // GlobalVar again.
        buffer.append("<ywbw>")
                .append("<hbssbForm>")
                .append("<djxh>").append(nsrdjxx.getDjxh()).append("</djxh>")
                .append("<nsrsbh>").append(nsrdjxx.getNsrsbh()).append("</nsrsbh>")
                .append("<nsrmc>").append(nsrdjxx.getNsrmc()).append("</nsrmc>")
                .append("<skssqq>").append(tv_sfsb_skqq.getText().toString()).append("</skssqq>")
                .append("<skssqz>").append(tv_sfsb_skqz.getText().toString()).append("</skssqz>")
                .append("<sbsxDm1>").append("11").append("</sbsxDm1>")
                .append("<tbrq>").append(tv_sfsb_sbrq.getText().toString()).append("</tbrq>")
                .append("<zxbztzsuuid>").append("").append("</zxbztzsuuid>")
                .append("<sblx>").append(tv_sblx.getTag().toString().equals("0") ? "02" : "01").append("</sblx>")
                .append("</hbssbForm>")
                .append(makeNewSbbItemxml())
                .append("<hbsslxxForm>")
                .append("<tbr>").append("").append("</tbr>")
                .append("<slswjgDm>").append(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm()).append("</slswjgDm>")
                .append("<slrq>").append("").append("</slrq>")
                .append("<slr>").append("").append("</slr>")
                .append("<jbr>").append("").append("</jbr>")
                .append("</hbsslxxForm>")
                .append("</ywbw>");
        return buffer.toString();
    }


    /**
     * Writes one sbskxxGridlb element per row in list order, renaming row keys to element names:
     * bqyjse becomes yjse, wrwlbdm becomes fzspmDm, tzzbsl becomes wrdls, dwse becomes sl1, and so
     * on. Every row gets the header's period dates. Values are the raw strings stored in the row,
     * not the two-decimal forms used for the PDF. With no rows the result is an empty sbskxxGrid
     * element.
     */
    private String makeNewSbbItemxml() {
        StringBuffer buffer = new StringBuffer();
        // If an append throws, the stack trace is printed and whatever was built so far is
        // returned, possibly without the closing grid tag.
        try {
            buffer.append("<sbskxxGrid>");
            for (Map<String, Object> item : items) {
                buffer
                        .append("<sbskxxGridlb>")
                        .append("<yjse>" + item.get("bqyjse") + "</yjse>")
                        .append("<zsxmDm>" + "" + "</zsxmDm>")
                        .append("<zspmDm>" + item.get("zspmdm") + "</zspmDm>")
                        .append("<zszmDm>" + item.get("zszmdm") + "</zszmDm>")
                        .append("<skssqq>" + tv_sfsb_skqq.getText().toString() + "</skssqq>")
                        .append("<skssqz>" + tv_sfsb_skqz.getText().toString() + "</skssqz>")
                        .append("<wrdlz>" + item.get("wrdlz") + "</wrdlz>")
                        .append("<zbz>" + "" + "</zbz>")
                        .append("<ynse>" + item.get("bqynse") + "</ynse>")
                        .append("<fzspmDm>" + item.get("wrwlbdm") + "</fzspmDm>")
                        .append("<wrdls>" + item.get("tzzbsl") + "</wrdls>")
                        .append("<hjbhsnssbbuuid>" + "" + "</hjbhsnssbbuuid>")
                        .append("<jmse>" + item.get("bqjmse") + "</jmse>")
                        .append("<sl1>" + item.get("dwse") + "</sl1>")
                        .append("<ybtse>" + item.get("bqybtse") + "</ybtse>")
                        .append("<ssjmxzDm>" + item.get("jmxzdm") + "</ssjmxzDm>")
                        .append("<yf>" + item.get("yf") + "</yf>")
                        .append("<swsxDm>" + "" + "</swsxDm>")
                        .append("<jsjsdwmc>" + item.get("dw") + "</jsjsdwmc>")
                        .append("<tzcwxs>" + item.get("tzxs") + "</tzcwxs>")
                        .append("</sbskxxGridlb>");
            }
            buffer.append("</sbskxxGrid>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Pre-fills every key that the adapter, validation and both builders read. Text fields get
     * empty strings and amounts get 0.00, so a row left unedited still formats and sums. zkyc 1
     * makes the new row start expanded, and zjxg 0 labels its detail button 增加 rather than 修改.
     */
    private Map<String, Object> newMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("yf", "");//月份
        map.put("wrwlbmc", "");//污染物类别
        map.put("wrwlbdm", "");
        map.put("zspmmc", "");//征收品目
        map.put("zspmdm", "");
        map.put("zszmmc", "");//征税子目
        map.put("zszmdm", "");
        map.put("dw", "");//计税依据单位说明
        map.put("tzzbsl", "");//排放量或监测数值
        map.put("tzxs", "");//当量系数
        map.put("wrdlz", "");//污染当量值
        map.put("jsyj", "0.00");
        map.put("dwse", "0.00");
        map.put("bqynse", "0.00");
        map.put("jmxzmc", "");
        map.put("jmxzdm", "");
        map.put("bqjmse", "0.00");
        map.put("bqyjse", "0.00");
        map.put("bqybtse", "0.00");
        map.put("zkyc", "1");
        map.put("zjxg", "0");
        return map;
    }

    /**
     * Replaces both period fields with the range getPeriodRange returns for the shifted date and
     * quarterOffset; the declaration type is not touched here.
     */
    private void setquanterTime(String date) {
        // 取前一个月的日期计算属期起止
        String[] dateArr = DateUtils.getPeriodRange(DateUtils.addDate(date, 2, -1), quarterOffset);
        tv_sfsb_skqq.setText(dateArr[0]);
        tv_sfsb_skqz.setText(dateArr[1]);
    }

    //抽样测算重复申报检查
    private void checkDuplicate() {
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("s", "<nsrxxJhVO> "
                + "<djxh>" +GlobalVar.getInstance().getNsrdjxx().getDjxh()+ "</djxh>"
                + "<skssqq>" + tv_sfsb_skqq.getText().toString() + "</skssqq>"
                + "<skssqz>" + tv_sfsb_skqz.getText().toString() + "</skssqz>"
                + "<sbsxDm1></sbsxDm1>"
                + "<yzpzzlDm></yzpzzlDm>"
                + "<pzxh></pzxh>"
                + "<sbuuid></sbuuid>"
                + "</nsrxxJhVO>");
        params.put("tranId", "SWZJ.HXZG.SB.HBSSBZRJCSJ");
        AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                // The result is converted to JSON and parsed back to get a plain map to read from.
                Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson(result));
                String cfsbbz = (String) map.get("cfsbbz");
                if (cfsbbz.equals("Y")){
                    AnimDialogHelper.alertConfirmMessage(mActivity,"该属期已经重复申报，请重新选择属期进行申报");
                    return;
                }else{
                    resetList();
                }
            }
            @Override
            public void handleError(RemoteServiceInvokeError error, final String responseVo) {
                super.handleError(error, responseVo);
            }
        });
    }

    /**
     * Empties the shared rows and zeroes the count together, hides the total bar and writes the
     * total of an empty list. onHiddenChanged shows the bar again when the fragment comes back
     * into view.
     */
    private void resetList(){
        mCount = 0;
        items.clear();
        ll_hj.setVisibility(View.GONE);
        tv_hj.setText("¥" + calcTotal());
        refreshList();
    }

    /**
     * Asks the remote service for the taxpayer's registration record. Three cases lead to
     * setDefaultDates (today to today, simple declaration) plus an explanatory alert: no
     * HjbhsdjxxVO, no DJHbsjcxxcjbVO inside it, or a sampling flag other than "Y". With "Y",
     * setquanterTime derives the period from today, the type becomes sampling and checkDuplicate
     * sends a second request.
     */
    private void initQuery() {
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder sb = new StringBuilder();
        sb.append(" <djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
        params.put("s", sb.toString());
        params.put("tranId", "SWZJ.HXZG.DJ.CXHJBHSSYDJXX");
		AnimDialogHelper.alertProgressMessage(mActivity);
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                // Same JSON round trip as in checkDuplicate, giving nested maps for the two
                // value-object keys.
                Map<String, Object> respone = JSONUtils.parseMap(JSONUtils.toJson(result));
                Map<String, Object> hjbhsdjxx = (Map<String, Object>) respone.get("HjbhsdjxxVO");
                if(hjbhsdjxx==null){
                    setDefaultDates();
                    AnimDialogHelper.alertConfirmMessage(mActivity,"纳税人未进行环境保护税基础信息采集或采集时未选择采用抽样测算法计算，只能按次申报，税款所属期已被修正为今日。");
                } else {
                    Map<String, Object> hbsjcxx = (Map<String, Object>) hjbhsdjxx.get("DJHbsjcxxcjbVO");
                    if(hbsjcxx==null){
                        AnimDialogHelper.alertConfirmMessage(mActivity,"纳税人未进行环境保护税基础信息采集或采集时未选择采用抽样测算法计算，只能按次申报，税款所属期已被修正为今日。");
                        setDefaultDates();
                    } else {
                        // Stored here because the date pickers read it later to decide whether
                        // dates may be chosen.
                        cycFlag = (String) hbsjcxx.get("sfcycycsfjsbz");
                        hygcFlag = nullToEmpty((String) hbsjcxx.get("sfczhygc"));
                        if(cycFlag.equals("Y")){
                            setquanterTime(DateUtils.getToday());
                            tv_sblx.setText("抽样测算");
                            tv_sblx.setTag("1");
                            checkDuplicate();
                        } else {
                            setDefaultDates();
                            AnimDialogHelper.alertConfirmMessage(mActivity,"纳税人未进行环境保护税基础信息采集或采集时未选择采用抽样测算法计算，只能按次申报，税款所属期已被修正为今日。");
                        }
                    }
                }
            }
            @Override
            public void handleError(RemoteServiceInvokeError error, final String responseVo) {
                super.handleError(error, responseVo);
            }
        });
    }
    /**
     * Maps null, the text "null" and the text "true" to an empty string, and returns anything else
     * unchanged; for example "Y" stays "Y".
     */
    private String nullToEmpty(String str){
        if (str == null || str.equals("null")){
            return "";
        }
        if (str.equals("true")){
            return "";
        }
        return str;
    }
    /**
     * Sets a one-day period of today and the simple type with tag "0". That tag hides the month
     * field in each row and sends row editing to JysbxqFragment.
     */
    private void setDefaultDates() {
        tv_sfsb_skqq.setText(DateUtils.getToday());
        tv_sfsb_skqz.setText(DateUtils.getToday());
        tv_sblx.setText("简易申报");
        tv_sblx.setTag("0");
    }
    /**
     * Runs when the fragment becomes visible again, for example after a detail fragment is closed.
     * It redraws the rows from items, shows the total bar and recomputes its amount.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshList();
            ll_hj.setVisibility(View.VISIBLE);
            tv_hj.setText("¥" + calcTotal());
        }
    }

    /**
     * Sums bqybtse over all rows with add2 and returns the result formatted to two decimals. With
     * no rows the sum stays at its starting value of zero.
     */
    private String calcTotal() {
        Double bqybtse = 0.00;
        for (int i = 0; i < items.size(); i++) {
            bqybtse = NumberUtils.add2(bqybtse, items.get(i).get("bqybtse"));
        }
        return NumberUtils.formatTwoDecimals(bqybtse);
    }


    /**
     * Sets a new adapter instead of notifying the old one, so every visible row is recreated from
     * items.
     */
    private void refreshList() {
        listView.setAdapter(new myAdapter());
    }

    /**
     * Shows mCount rows, each bound to the item at the same position. getItem and getItemId both
     * return the position itself.
     */
    class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call rather than reusing convertView.
            convertView = View.inflate(mActivity, R.layout.fragment_item_hjssbbb, null);
            final LinearLayout ll_yc = (LinearLayout) convertView.findViewById(R.id.ll_yc);
            final LinearLayout ll_xs = (LinearLayout) convertView.findViewById(R.id.ll_xs);
            final LinearLayout ll_yf = (LinearLayout) convertView.findViewById(R.id.ll_yf);
            final ImageView iv_yc = (ImageView) convertView.findViewById(R.id.iv_yc);
            ImageView iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            TextView tv_skxxx;
            TextView tv_xq = (TextView) convertView.findViewById(R.id.tv_xq);
            tv_skxxx = (TextView) convertView.findViewById(R.id.tv_skxx);
            TextView tv_yf = (TextView) convertView.findViewById(R.id.tv_yf);//月份
            TextView tv_wrwlb = (TextView) convertView.findViewById(R.id.tv_wrwlb);//污染物类别
            TextView tv_zspm = (TextView) convertView.findViewById(R.id.tv_zspm);//征收品目
            TextView tv_bqybtse = (TextView) convertView.findViewById(R.id.tv_bqybtse);//应补退税额合计

            tv_yf.setText((String) items.get(position).get("yf"));
            tv_wrwlb.setText((String) items.get(position).get("wrwlbmc"));
            tv_zspm.setText((String) items.get(position).get("zspmmc"));
            tv_bqybtse.setText((String) items.get(position).get("bqybtse"));

            tv_skxxx.setText("税款信息(" + (position + 1) + ")");
            // zjxg "0" labels the detail button as add; any other value labels it as modify.
            if (items.get(position).get("zjxg").equals("0")) {
                tv_xq.setText("增加");
            } else {
                tv_xq.setText("修改");
            }
            // Simple declarations hide the month field.
            if (tv_sblx.getTag().toString().equals("0")) {
                ll_yf.setVisibility(View.GONE);
            }
            // After the user confirms, the row at the captured position is removed and the list
            // rebuilt, which renumbers later rows. The mCount guard stops a removal once the count
            // is already zero.
            iv_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "删除当前税费明细，删除后无法恢复，需要您重新新增，你确定要删除？",
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                    if (mCount >= 1) {
                                        calcTotal();
                                        mCount--;
                                        items.remove(position);
                                        refreshList();
                                    }
                                }
                            }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });

                }
            });
            // Opens the detail editor for this row: JysbxqFragment for tag "0", CycsxqFragment
            // otherwise. It passes the row map, its position, the period dates, hygcFlag and the
            // category list.
            tv_xq.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putInt("position", position);
                    args.putString("sfhygc", hygcFlag);
                    args.putString("skssqq", tv_sfsb_skqq.getText().toString());
                    args.putString("skssqz", tv_sfsb_skqz.getText().toString());
                    args.putSerializable("xqmap", (Serializable) items.get(position));
                    args.putSerializable("wrwlbdmb", (Serializable) wrpllist);
                    if (tv_sblx.getTag().toString().equals("0")) {
                        nextFragment(new JysbxqFragment(), args);
                    } else {
                        nextFragment(new CycsxqFragment(), args);
                    }

                }
            });

            // zkyc stores the expand state in the row map itself, so it survives the list being
            // rebuilt.
            if (items.get(position).get("zkyc").equals("1")) {
                ll_xs.setVisibility(View.VISIBLE);
                iv_yc.setImageResource(R.drawable.xiang_shang_shou_qi);
            } else {
                ll_xs.setVisibility(View.GONE);
                iv_yc.setImageResource(R.drawable.xiang_xia_zhan_kai);
            }

            // Flips zkyc and the arrow icon, then rebuilds the whole list.
            ll_yc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (items.get(position).get("zkyc").equals("1")) {
                        ll_xs.setVisibility(View.GONE);
                        items.get(position).put("zkyc", "0");
                        iv_yc.setImageResource(R.drawable.xiang_xia_zhan_kai);
                    } else {
                        ll_xs.setVisibility(View.VISIBLE);
                        items.get(position).put("zkyc", "1");
                        iv_yc.setImageResource(R.drawable.xiang_shang_shou_qi);
                    }
                    refreshList();
                }
            });
            return convertView;
        }

    }

    /**
     * Clearing the static list here means the next instance of the fragment starts with no rows.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        items.clear();
    }

    /**
     * This and the remaining lifecycle overrides only call the superclass.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
