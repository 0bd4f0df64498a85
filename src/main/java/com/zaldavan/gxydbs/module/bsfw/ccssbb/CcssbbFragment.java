/*
 * Builds the vehicle and vessel tax declaration screen: it shows the taxpayer's registration
 * details, loads two code dictionaries, fetches the server date and works out the tax period from
 * the selected period type. It then queries the taxpayer's registered vehicles and vessels and
 * keeps the rows matching that period type. For each non-empty group it requests calculated tax
 * rows, translates their codes, shows them in two lists and sums six amount columns into the
 * totals. The shared list fields are rebuilt by every query and are packed into a Bundle when the
 * user opens the detail table or the preview screen.
 */
package com.zaldavan.gxydbs.module.bsfw.ccssbb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.tools.PopupWindowTool;
import com.zaldavan.gxydbs.utils.CallbackHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * All state lives in fields that the network callbacks overwrite; the adapters and the two buttons
 * read those fields at the moment they run, so they always see the latest completed query.
 */
public class CcssbbFragment extends BaseFragment {



    View rootView;

    @ViewInject(R.id.tv_dwsehj)
    private TextView tv_dwsehj;// 合计单位税额

    @ViewInject(R.id.tv_bnyjsehj)
    private TextView tv_bnyjsehj;// 合计本年已缴税额

    @ViewInject(R.id.tv_bnjmsehj)
    private TextView tv_bnjmsehj;// 合计本年减免税额

    @ViewInject(R.id.tv_dqyjsehj)
    private TextView tv_dqyjsehj;// 合计调取已缴税额

    @ViewInject(R.id.tv_bqyjsehj)
    private TextView tv_bqyjsehj;// 合计本期应缴金额

    @ViewInject(R.id.tv_bqybtsehj)
    private TextView tv_bqybtsehj;// 合计本期应补退税额

    @ViewInject(R.id.tv_sbclzs)
    private TextView tv_sbclzs;// 申报车辆总数

    @ViewInject(R.id.tv_sbcbzs)
    private TextView tv_sbcbzs;// 申报船舶总数

    @ViewInject(R.id.tv_lxfs)
    private TextView tv_lxfs;// 联系方式
    //车辆列表
    @ViewInject(R.id.lv_clxx)
    private ListView lv_clxx;
    //船舶列表
    @ViewInject(R.id.lv_cbxx)
    private ListView lv_cbxx;

    @ViewInject(R.id.iv_fbzs)
    private ImageView iv_fbzs;

    /**
     * Recreated on each tap of iv_fbzs, so the item listener can dismiss the popup that is
     * currently showing.
     */
    private PopupWindowTool tool;

    /**
     * Built fresh on each tap of the create button from the text of seven total views.
     */
    List<String> totalData;
    Nsrdjxx nsrdjxx;
    /**
     * Server date string, null until DateUtils.getServerDate answers; it is reused as the base
     * date whenever the period type changes.
     */
    private String nowTime;
    /**
     * Button owned by the host activity, not by this layout; initEvent sets it up and
     * onHiddenChanged shows or hides it.
     */
    private ImageView rightButton;
    @ViewInject(R.id.iv_yc1)
    private ImageView iv_yc1;

    @ViewInject(R.id.ll_ycbody1)
    private LinearLayout ll_ycbody1;

    @ViewInject(R.id.btn_create)
    private Button btn_create;

    @ViewInject(R.id.sv)
    private ScrollView sv;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters come from whatever
        // container later attaches it.
        rootView = inflater.inflate(R.layout.fragment_menuone_sbjk_ccssbb, null);
        // Must run before init(), because init and every helper it calls touch the injected views.
        ViewUtils.inject(this, rootView);
        init();
        // Puts the outer scroll view at the top, since the lists below may later grow to their
        // full height.
        sv.smoothScrollTo(0, 0);
        return rootView;
    }

    /**
     * The order matters: taxpayer data and the title are set first, listeners are bound, and only
     * after both dictionaries arrive is the server date fetched and the status query run, so the
     * period fields hold dates before queryZT reads them.
     */
    private void init() {
        initTitle();
        initDataByNsrdjxx();
        bindListeners();
        initEvent();
        // Runs once both dictionary loads have finished; the adapters need listZspm and listJldw
        // to turn codes into names.
        initItemData(new CallbackHandler() {
            @Override
            public void onComplete() {
                // 两个字典都加载完成后获取服务器时间
                DateUtils.getServerDate(mActivity, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String serverTime) {
                        nowTime = serverTime;
                        tv_sfsb_sbrq.setText(nowTime);
                        // With the default nsqx_dm of 0 this fills the period start and end views
                        // before queryZT reads them.
                        selectDateAfterChanged(nowTime);
                        // 查询申报状态
                        queryZT();
                    }
                });

            }
        });
    }



    /**
     * Code-to-name pairs used by switchdm in the adapters and passed on to the preview screen.
     */
    private List<CxdmBean> listZspm = new ArrayList<CxdmBean>();
    private List<CxdmBean> listJldw = new ArrayList<CxdmBean>();
    /**
     * Counts finished dictionary callbacks; whichever of the two arrives second sees 2 and fires
     * onComplete.
     */
    private int i = 0;

    /**
     * Starts both dictionary loads at once; they complete in any order and share the counter i.
     */
    private void initItemData(final CallbackHandler callbackHandler) {
        String months = "10114";
        List<String> value = Arrays.asList(months);
        // Loads only the dm_gy_zspm entries whose zsxm_dm is in the one-element value list.
        DMUtils.queryDictListWithParams(mActivity, "dm_gy_zspm", "zsxm_dm", value, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object data) {
                List<Map<String, Object>> list = (List<Map<String, Object>>) data;
                // listToCodeMap turns the rows into a code-to-name map; each entry becomes a
                // CxdmBean with the code in CxDm and the name in CxNr.
                Map listHashMap = DMUtils.listToCodeMap(list);
                Iterator it = listHashMap.entrySet().iterator();
                while (it.hasNext()) {
                    CxdmBean item = new CxdmBean();
                    Map.Entry pairs = (Map.Entry) it.next();
                    item.setCxDm((String) pairs.getKey());
                    item.setCxNr("" + pairs.getValue());
                    listZspm.add(item);
                }
                // Only the second finishing load reaches 2, so the completion callback runs once
                // per fragment instance.
                i++;
                if (i == 2) {
                    callbackHandler.onComplete();
                }
            }
        });
        // Same conversion as above, but for the whole dm_gy_jldw dictionary with no filter.
        DMUtils.queryDictList(mActivity, "dm_gy_jldw ", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object data) {
                List<Map<String, Object>> list = (List<Map<String, Object>>) data;
                Map listHashMap = DMUtils.listToCodeMap(list);
                Iterator it = listHashMap.entrySet().iterator();
                while (it.hasNext()) {
                    CxdmBean item = new CxdmBean();
                    Map.Entry pairs = (Map.Entry) it.next();
                    item.setCxDm((String) pairs.getKey());
                    item.setCxNr("" + pairs.getValue());
                    listJldw.add(item);
                }
                i++;
                if (i == 2) {
                    callbackHandler.onComplete();
                }
            }
        });
    }

    @ViewInject(R.id.tv_sfsb_skqq)
    private TextView tv_sfsb_skqq;// 税款所属期起
    @ViewInject(R.id.tv_sfsb_skqz)
    private TextView tv_sfsb_skqz;// 税款所属期止
    @ViewInject(R.id.tv_sfsb_sbrq)
    private TextView tv_sfsb_sbrq;// 申报日期
    @ViewInject(R.id.ll_sfsb_Month)
    private LinearLayout ll_sfsb_Month;
    @ViewInject(R.id.tv_sfsb_Month)
    private TextView tv_sfsb_Month;

    @ViewInject(R.id.ll_sfsb_season)
    private LinearLayout ll_sfsb_season;
    @ViewInject(R.id.tv_sfsb_season)
    private TextView tv_sfsb_season;

    @ViewInject(R.id.ll_sfsb_year)
    private LinearLayout ll_sfsb_year;
    @ViewInject(R.id.tv_sfsb_year)
    private TextView tv_sfsb_year;

    @ViewInject(R.id.ll_sfsb_other)
    private LinearLayout ll_sfsb_other;
    @ViewInject(R.id.tv_sfsb_other)
    private TextView tv_sfsb_other;

    private Calendar calendar = Calendar.getInstance();
    /**
     * Period type chosen on the tabs: 0 month, 1 season, 2 year, 3 other; it drives both the date
     * range and the row filter in queryZT.
     */
    private int nsqx_dm = 0;

    // 根据纳税期限计算并显示税款所属期起止
    private void selectDateAfterChanged(String tt) {
        // 通过选择的日期得到一个数组
        String[] arrayDate = DateUtils.getQuarterRange(DateUtils.addDate(tt, 2, -1), nsqx_dm);
        // Element 0 is the period start and element 1 the end; both views are later read as the
        // skssqq and skssqz values of every request.
        tv_sfsb_skqq.setText(arrayDate[0]);
        tv_sfsb_skqz.setText(arrayDate[1]);
    }

    // 切换纳税期限并重新查询
    private void setMonth(int nsqx_dmchange) {
        // Recomputes the period from nowTime and queries again, so the lists always match the
        // chosen period type.
        nsqx_dm = nsqx_dmchange;
        selectDateAfterChanged(nowTime);
        queryZT();
    }

    @ViewInject(R.id.tv_nsrsfzjlx)
    private TextView tv_nsrsfzjlx;// 纳税人身份证件类型
    @ViewInject(R.id.tv_nsrsfzjhm)
    private TextView tv_nsrsfzjhm;// 纳税人身份证件号码
    @ViewInject(R.id.tv_jzdwdz)
    private TextView tv_jzdwdz;// 定居或单位地址
    @ViewInject(R.id.tv_lxr)
    private TextView tv_lxr;// 联系人

    /**
     * One handler for the four period tabs, the period-start field and the collapse header; each
     * tab highlights itself, clears the other three and passes its index to setMonth.
     */
    @OnClick({R.id.ll_sfsb_Month, R.id.ll_sfsb_season, R.id.ll_sfsb_year, R.id.ll_sfsb_other, R.id.tv_sfsb_skqq, R
            .id.ll_yc1,})
    public void initClick(View v) {
        // Only the month and other tabs use rounded drawables, as the leftmost and rightmost tabs;
        // season and year get a flat B1 colour.
        switch (v.getId()) {
            // 点击月
            case R.id.ll_sfsb_Month:
                // 设置月份按钮
                ll_sfsb_Month
                        .setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.radius_bg_left));
                tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T6));
                ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_other.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_sfsb_season.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_year.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_other.setTextColor(getResources().getColor(R.color.T2));
                // Index 0 here must match the month filter branch in queryZT.
                setMonth(0);
                break;

            // 设置季
            case R.id.ll_sfsb_season:
                ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.B1));
                tv_sfsb_season.setTextColor(getResources().getColor(R.color.T6));
                ll_sfsb_Month.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_other.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_year.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_other.setTextColor(getResources().getColor(R.color.T2));
                setMonth(1);
                break;
            // 到设置年
            case R.id.ll_sfsb_year:
                ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.B1));
                tv_sfsb_year.setTextColor(getResources().getColor(R.color.T6));
                ll_sfsb_Month.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_other.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_season.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_other.setTextColor(getResources().getColor(R.color.T2));
                setMonth(2);
                break;
            // 点击其他
            case R.id.ll_sfsb_other:
                ll_sfsb_other
                        .setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.radius_bg_right));
                tv_sfsb_other.setTextColor(getResources().getColor(R.color.T6));
                ll_sfsb_Month.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_year.setBackgroundColor(getResources().getColor(R.color.transparent));
                ll_sfsb_season.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_sfsb_Month.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_season.setTextColor(getResources().getColor(R.color.T2));
                tv_sfsb_year.setTextColor(getResources().getColor(R.color.T2));
                // Index 3 matches no filter branch in queryZT, so no vehicle or vessel rows are
                // kept for this tab.
                setMonth(3);
                break;
            // 点击税款所属期起
            case R.id.tv_sfsb_skqq:
                // Lets the user pick a date from which the period is derived, instead of using the
                // server date.
                setStartDate();
                break;
            // yc starts true, so the first tap collapses the body and swaps in the expand arrow.
            case R.id.ll_yc1:
                if (yc) {
                    ll_ycbody1.setVisibility(View.GONE);
                    iv_yc1.setImageResource(R.drawable.xiang_xia_zhan_kai);
                    yc = false;
                } else {
                    ll_ycbody1.setVisibility(View.VISIBLE);
                    iv_yc1.setImageResource(R.drawable.xiang_shang_shou_qi);
                    yc = true;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Opens the date picker; the chosen date goes to getPeriodRange with the current nsqx_dm,
     * which returns the start and end of the period that holds it.
     */
    private void setStartDate() {

        DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {

            @Override
            public void onServerTime(String serverTime) {
                String[] dates = DateUtils.getPeriodRange(serverTime, nsqx_dm);
                tv_sfsb_skqq.setText(dates[0]);
                tv_sfsb_skqz.setText(dates[1]);
                // A manually chosen period triggers the same status query as a tab change.
                queryZT();
            }
        });
    }

    /**
     * The bxx lists hold the registered rows sent to the calculation request; the sxx lists hold
     * the calculated rows it returns. clearList swaps in new instances, so nothing keeps old
     * references.
     */
    List<Map<String, Object>> cljbxx = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> cljsxx = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> cbjbxx = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> cbjsxx = new ArrayList<Map<String, Object>>();
    /**
     * Expanded state of the ll_ycbody1 section, toggled in initClick.
     */
    Boolean yc = true;
    /**
     * Both listeners read the shared lists only when tapped, so they pass whatever the last
     * completed query left there.
     */
    private void bindListeners() {
        iv_fbzs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup shows the single entry added to list in initTitle, so list must be
                // filled before the first tap.
                tool = new PopupWindowTool(getActivity(), list,
                        new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                Bundle bundle = new Bundle();
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("cljbxx", cljbxx);
                                map.put("cljsxx", cljsxx);
                                map.put("cbjbxx", cbjbxx);
                                map.put("cbjsxx", cbjsxx);
                                List<Map<String, Object>> fb = new ArrayList<Map<String, Object>>();
                                fb.add(map);
                                // The four lists go in one map inside a one-element list under the
                                // key fb; the cast relies on ArrayList being Serializable.
                                bundle.putSerializable("fb", (Serializable)fb);
                                nextFragment(new CcsfbFragment(), bundle);

                                tool.dismiss();
                            }
                        });
                tool.show(getView());
            }
        });
        btn_create.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Uses the registered-row lists, which stay empty when no rows passed the
                // period-type filter or the calculation request failed.
                if(cljbxx.size()==0&&cbjbxx.size()==0){
                    toast("没有可以申报的车辆或船舶信息");
                }else {
                    Bundle bundle = new Bundle();
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("cljbxx", cljbxx);
                    map.put("cljsxx", cljsxx);
                    map.put("cbjbxx", cbjbxx);
                    map.put("cbjsxx", cbjsxx);
                    map.put("skssqq", tv_sfsb_skqq.getText().toString());
                    map.put("skssqz", tv_sfsb_skqz.getText().toString());
                    map.put("zspmdn", listZspm);
                    map.put("jldwdn", listJldw);
                    // Seven totals in this order: year paid, year relief, retrieved paid, period
                    // payable, period refund or due, vehicle count, vessel count; tv_dwsehj is not
                    // among them.
                    totalData = new ArrayList<>();

                    totalData.add(tv_bnyjsehj.getText().toString());
                    totalData.add(tv_bnjmsehj.getText().toString());
                    totalData.add(tv_dqyjsehj.getText().toString());
                    totalData.add(tv_bqyjsehj.getText().toString());
                    totalData.add(tv_bqybtsehj.getText().toString());
                    totalData.add(tv_sbclzs.getText().toString());
                    totalData.add(tv_sbcbzs.getText().toString());
                    map.put("hj", totalData);
                    List<Map<String, Object>> sb = new ArrayList<Map<String, Object>>();
                    sb.add(map);

                    bundle.putSerializable("sb", (Serializable) sb);
                    // nowTime is the server date fetched in init; it is null if the button is used
                    // before that answer arrives.
                    bundle.putSerializable("netDate",nowTime);
                    nextFragment(new CcssbbylFragment(), bundle);
                }

            }
        });
    }

    /**
     * Menu entries for the iv_fbzs popup.
     */
    List<String> list = new ArrayList<String>();

    /**
     * Needs the host activity's intent extras to contain title; a missing extras bundle throws.
     */
    private void initTitle() {
        setTitle(getActivity().getIntent().getExtras().getString("title"));
        list.add("查看车辆/船舶信息表");
    }

    /**
     * rightButton belongs to the activity, so it is hidden while this fragment is hidden and shown
     * again when it returns.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }
    /**
     * Fills the taxpayer views from the global registration data; only the ID-type field needs a
     * dictionary lookup, which fills in asynchronously.
     */
    private void initDataByNsrdjxx() {
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        tv_nsrsfzjhm.setText(nsrdjxx.getFddbrsfzjhm());
        tv_jzdwdz.setText(nsrdjxx.getZcdz()); // 定居或单位地址
        tv_lxr.setText(nsrdjxx.getFddbrxm()); // 联系人
        tv_lxfs.setText(nsrdjxx.getZcdlxdh()); // 联系方式
        String dmlb = "dm_gy_sfzjlx";
        String zd = "sfzjlx_dm";
        String dm = nsrdjxx.getFddbrsfzjlxDm();
        // Looks up the display name for the ID-type code; data.toString() assumes the callback
        // never passes null.
        DMUtils.queryDictValue(mActivity, dmlb, zd, dm, new CallbackWithObjectHandler() {

            @Override
            public void onCallback(Object data) {

                String value = data.toString();
                tv_nsrsfzjlx.setText(value);
            }
        });
    }

    /**
     * Row counts for the two adapters; 1 by default and after a reset, so each list shows one
     * blank template row when it has no data.
     */
    int cljrow = 1;
    int cbjrow = 1;


    /**
     * 申报状态
     */
    private void queryZT() {
        // The progress dialog is dismissed only at the start of handleResult.
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<String, Object>();
        // The request body is an XML fragment with the registration number and the period
        // currently shown; the other tags are sent empty.
        params.put("s", "<djxh>" + nsrdjxx.getDjxh()
                + "</djxh><skssqq>" + tv_sfsb_skqq.getText().toString() + "</skssqq><skssqz>"
                + tv_sfsb_skqz.getText().toString()
                + "</skssqz><cbsbh/><clsbdh/><nsqxDm/><jylxDm/>");
        params.put("tranId", "SWZJ.HXZG.SB.CXCCXXBYDJXHORSBH");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object response) {
                        AnimDialogHelper.dismiss();
                        // Drops the results of the previous query before the new ones are filled
                        // in.
                        clearList();
                        // The response map is turned into a JSON string and parsed back, then read
                        // as ccssbywbw, ccqkdjb and the two grids.
                        String reString = JSONUtils.toJson((Map<String, Object>) response);
                        String data = "ccssbywbw";
                        Map<String, Object> returnData = (Map<String, Object>) JSONUtils.parseMap(reString).get(data);
                        Map<String, Object> mm = (Map<String, Object>) returnData.get("ccqkdjb");
                        // 获取车辆缴费状态
                        Map<String, Object> clxx = (Map<String, Object>) mm.get("clqkxxGrid");
                        // 获取船只缴费状态
                        Map<String, Object> cbxx = (Map<String, Object>) mm.get("cbqkxxGrid");
                        // A missing grid means no vehicles, so the list falls back to one blank
                        // row.
                        if (clxx == null) {
                            toast("没有车辆申报信息");
                            resetCljList();
                        } else{
                            List<Map<String, Object>> sbxx1 = JSONUtils.getListValue(clxx, "clqkxxGridlb");
                            List<Map<String, Object>> sbxx11 = new ArrayList<Map<String, Object>>();
                            for(int i = 0 ; i<sbxx1.size(); i++){
                                // A row whose sbbz is Y ends the whole handler at once, so the
                                // vessel grid and the totals are not processed for this response.
                                if(  sbxx1.get(i).get("sbbz") .equals("Y") ){
                                    return ;
                                }
                                String nsqxdm = (String) sbxx1.get(i).get("nsqxDm");
                                // Keeps a row only when its nsqxDm equals the code paired with the
                                // current tab: 0 with 06, 1 with 08, 2 with 10; tab 3 keeps none.
                                if( nsqx_dm == 0 ){
                                    if( nsqxdm.equals("06") ){
                                        sbxx11.add(sbxx1.get(i));
                                    }
                                }else if(  nsqx_dm == 1 ){
                                    if( nsqxdm.equals("08") ){
                                        sbxx11.add(sbxx1.get(i));
                                    }
                                }else if(  nsqx_dm == 2 ){
                                    if( nsqxdm.equals("10") ){
                                        sbxx11.add(sbxx1.get(i));
                                    }
                                }
                            }
                            // Only a non-empty selection is sent to the calculation request; type
                            // 0 marks vehicles.
                            if( sbxx11.size() > 0){
                                requestCljJsdData(sbxx11, 0);
                            }else {
                                resetCljList();
                            }
                        }
                        // Vessels follow the same steps as vehicles, using the cbqkxxGrid branch,
                        // and are sent with type 1.
                        if (cbxx == null) {
                            toast("没有船舶申报信息");
                            resetCbjList();
                        } else {
                            List<Map<String, Object>> sbxx2 = JSONUtils.getListValue(cbxx, "cbqkxxGridlb");
                            List<Map<String, Object>> sbxx22 = new ArrayList<Map<String, Object>>();
                            for(int i = 0 ; i<sbxx2.size(); i++){
                                if(  sbxx2.get(i).get("sbbz") .equals("Y") ){
                                    return ;
                                }
                                String nsqxdm = (String) sbxx2.get(i).get("nsqxDm");
                                if( nsqx_dm == 0 ){
                                    if( nsqxdm.equals("06") ){
                                        sbxx22.add(sbxx2.get(i));
                                    }
                                }else if(  nsqx_dm == 1 ){
                                    if( nsqxdm.equals("08") ){
                                        sbxx22.add(sbxx2.get(i));
                                    }
                                }else if(  nsqx_dm == 2 ){
                                    if( nsqxdm.equals("10") ){
                                        sbxx22.add(sbxx2.get(i));
                                    }
                                }
                            }
                            if( sbxx22.size() > 0 ){
                                requestCljJsdData(sbxx22,1);
                            }else {
                                resetCbjList();
                            }
                        }
                        // Runs before either calculation request can answer, so the totals are
                        // zero until selectTotalData recomputes them from a response.
                        if (cljbxx.size() == 0 && cbjbxx.size() == 0) {
                            resetTotalData();
                        }
                    }
                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String data) {
                        // On failure the lists are emptied and the server's result.error.reason is
                        // shown; a body that cannot be parsed falls back to a generic message.
                        clearList();
                        String rr;
                        try {
                            JSONObject jb = new JSONObject(data);
                            rr = jb.getJSONObject("result").getJSONObject("error")
                                    .getString("reason");
                            AnimDialogHelper.alertErrorMessage(mActivity, rr);
                        } catch (Exception e) {
                            AnimDialogHelper.alertErrorMessage(mActivity,
                                    "网络异常或数据加载失败");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * type 0 sends the rows as the vehicle grid and type 1 as the vessel grid; the answer fills
     * the matching bxx and sxx field pair. Both calls may run at once, and each touches only its
     * own pair.
     */
    private void requestCljJsdData(final List<Map<String, Object>> sbxx, final int type) {
        String sbListDlb = "";
        String sbListDlb1 = "";
        Map<String, Object> params = new HashMap<String, Object>();
        if (type == 0) {
            Map<String, Object> tem = new HashMap<String, Object>();
            // The one-key map is reused: each put replaces the previous row, so each toXml call
            // turns exactly one row into one djClqkxxGridlb element, and the elements are joined
            // in list order. Two rows give two elements one after the other.
            for (int i = 0; i < sbxx.size(); i++) {
                tem.put("djClqkxxGridlb", sbxx.get(i));
                sbListDlb += XmlUtils.toXml(tem);
            }
            // The period dates are read from the views again here, so they must not change between
            // queryZT and this call.
            params.put(
                    "s",
                    "<sbnsrxxJhVO>"
                            + "<djxh>" + nsrdjxx.getDjxh() + "</djxh>"
                            + "<skssqq>" + tv_sfsb_skqq.getText().toString() + "</skssqq>"
                            + "<skssqz>" + tv_sfsb_skqz.getText().toString() + "</skssqz>"
                            + "<sbsxDm1>11</sbsxDm1><yzpzzlDm/>"
                            + "</sbnsrxxJhVO>" + "<clqkxxGird>" + sbListDlb
                            + "</clqkxxGird>" + "<cbqkxxGrid/>");
        } else {
            Map<String, Object> tem1 = new HashMap<String, Object>();
            for (int i = 0; i < sbxx.size(); i++) {
                tem1.put("djCbqkxxGridlb", sbxx.get(i));
                sbListDlb1 += XmlUtils.toXml(tem1);
            }
            params.put(
                    "s",
                    "<sbnsrxxJhVO>"
                            + "<djxh>" + nsrdjxx.getDjxh() + "</djxh>"
                            + "<skssqq>" + tv_sfsb_skqq.getText().toString() + "</skssqq>"
                            + "<skssqz>" + tv_sfsb_skqz.getText().toString() + "</skssqz>"
                            + "<sbsxDm1>11</sbsxDm1><yzpzzlDm/>"
                            + "</sbnsrxxJhVO>"
                            + "<clqkxxGird/>"
                            + "<cbqkxxGrid>" + sbListDlb1 + "</cbqkxxGrid>");
        }
        params.put("tranId", "SWZJ.HXZG.SB.CCSSBSQJKJHQQCSJN");
        RemoteServiceInvoker
                .invokeService(
                        "D6666",
                        params,
                        new ServiceResponseHandler(mActivity) {
                            @Override
                            public void handleResult(Object response) {
                                // The response is read along ccssbywbw, ccssbb, sbsjxxGrid and
                                // sbsjxxGridlb to get the calculated rows.
                                String reString = JSONUtils
                                        .toJson((Map<String, Object>) response); // 把获取到的Object
                                // 转换为json字符串
                                String data = "ccssbywbw";
                                Map<String, Object> returnData = (Map<String, Object>) JSONUtils
                                        .parseMap(reString).get(data);
                                Map<String, Object> mm = (Map<String, Object>) returnData
                                        .get("ccssbb");
                                Map<String, Object> sbsjxxGrid = (Map<String, Object>) mm
                                        .get("sbsjxxGrid");
                                List<Map<String, Object>> clmx = JSONUtils
                                        .getListValue(sbsjxxGrid, "sbsjxxGridlb");
                                // The row count comes from the rows sent, not from the rows
                                // returned; the adapter reads the returned list at the same
                                // positions, so it expects at least as many returned rows.
                                if (type == 0) {
                                    cljbxx = sbxx;
                                    cljsxx = clmx;
                                    cljrow = cljbxx.size();
                                    initDmj();
                                } else {
                                    cbjbxx = sbxx;
                                    cbjsxx = clmx;
                                    cbjrow = cbjbxx.size();
                                    initZsdm();
                                }
                                // Recomputes totals from both pairs, so after the first of the two
                                // answers they cover only that group, and after the second they
                                // cover both.
                                selectTotalData();
                            }

                            @Override
                            public void handleError(RemoteServiceInvokeError error,
                                                    String data) {
                                toast("请求数据失败，请稍后重试");
                                // Shows a short retry message and then hands the error to the base
                                // handler.
                                super.handleError(error, data);
                            }


                        });

    }

    /**
     * Translates each zszmDm code in cljsxx into a zszmMc name through the dm_gy_zszm dictionary;
     * the adapter reads zszmMc, so it is attached only after translation.
     */
    private void initDmj() {
        String[] dmlb = new String[]{"dm_gy_zszm"};
        String[] dmFields = new String[]{"zszmDm"};
        String[] dmKeys = new String[]{"zszm_dm"};
        String[] textFiled = new String[]{"zszmMc"};
        DMUtils.translateDictFields(mActivity, dmlb, dmFields, dmKeys, textFiled, cljsxx,
                new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> result) {
                        lv_clxx.setAdapter(new myAdapter());
                        setListViewHeightBasedOnChildren(lv_clxx);
                    }

                    // On failure the list is still shown, with zszmMc left as it came from the
                    // server.
                    @Override
                    public void onFail(RemoteServiceInvokeError error,
                                       String reason) {
                        lv_clxx.setAdapter(new myAdapter());
                        setListViewHeightBasedOnChildren(lv_clxx);
                    }
                });
    }

    /**
     * Same translation and display as initDmj, applied to the vessel rows and lv_cbxx.
     */
    private void initZsdm() {
        String[] dmlb = new String[]{"dm_gy_zszm"};
        String[] dmFields = new String[]{"zszmDm"};
        String[] dmKeys = new String[]{"zszm_dm"};
        String[] textFiled = new String[]{"zszmMc"};
        DMUtils.translateDictFields(mActivity, dmlb, dmFields, dmKeys, textFiled, cbjsxx,
                new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> result) {
                        lv_cbxx.setAdapter(new myAdapter1());
                        setListViewHeightBasedOnChildren(lv_cbxx);
                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError error,
                                       String reason) {
                        lv_cbxx.setAdapter(new myAdapter1());
                        setListViewHeightBasedOnChildren(lv_cbxx);
                    }
                });
    }

    /**
     * A ListView inside a ScrollView gets no useful height of its own, so it is given the full
     * height of all its rows. Example: three rows of 100 px and a 2 px divider give 300 + 2 × 2 =
     * 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
            // Each row is inflated and measured unconstrained just to read its height; these views
            // are then dropped.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);

    }

    /**
     * Maps null, the text null and the text true to an empty string so they never appear in a
     * view.
     */
    private String toNull(String str) {
        if (str == null || str.equals("null") || str.equals("true")) {
            return "";
        }
        return str;
    }

    /**
     * Turns an empty string into 0.00 so Double.valueOf can parse it; null here throws, so callers
     * run toNull first.
     */
    private String sepyd(String str) {
        if (str.equals("")) {
            return "0.00";
        }
        return str;
    }

    /**
     * Looks up a name, with spaces removed from the input, and returns its code; the last match
     * wins and no match gives an empty string.
     */
    public String switchnr(String dm, List<CxdmBean> li) {
        String name = "";
        String msg = "";
        if (li == null) {
            return "";
        }
        for (int i = 0; i < li.size(); i++) {
            name = li.get(i).getCxNr();
            if (name.equals(dm.replace(" ", ""))) {
                msg = li.get(i).getCxDm();
            }
        }
        return msg;
    }

    /**
     * Reverse of switchnr: returns the name for a code, after spaces are removed from the code; a
     * null list or code, or no match, gives an empty string.
     */
    public String switchdm(String dm, List<CxdmBean> li) {
        String name = "";
        String msg = "";
        if (li == null) {
            return "";
        }
        if (dm == null)
            return "";
        for (int i = 0; i < li.size(); i++) {
            name = li.get(i).getCxDm();
            if (name.equals(dm.replace(" ", ""))) {
                msg = li.get(i).getCxNr();
            }
        }
        return msg;
    }

    /**
     * Adds six amount fields over every calculated vehicle and vessel row and writes the sums with
     * two decimals. Each field must be a numeric string: null throws NullPointerException and text
     * that is not a number throws NumberFormatException.
     */
    private void selectTotalData() {
        Double num1 = new Double(0.00);// 合计单位税额
        Double num2 = new Double(0.00);// 合计本年已缴税额
        Double num3 = new Double(0.00);// 合计本年减免税额
        Double num4 = new Double(0.00);// 合计调取已缴税额
        Double num5 = new Double(0.00);// 合计本期应缴金额
        Double num6 = new Double(0.00);// 合计本期应补退税额

        // The vehicle count is the number of calculated rows; it is written only when there is at
        // least one.
        if (cljsxx.size() > 0) {
            tv_sbclzs.setText(String.valueOf(cljsxx.size()));
            String num_1;
            String num_2;
            String num_3;
            String num_4;
            String num_5;
            String num_6;
            for (int i = 0; i < cljsxx.size(); i++) {
                num_1 = (String) cljsxx.get(i).get("dwse");
                num_2 = (String) cljsxx.get(i).get("bnynse");
                num_3 = (String) cljsxx.get(i).get("jmse");
                num_4 = (String) cljsxx.get(i).get("bqynse");
                num_5 = (String) cljsxx.get(i).get("bqyjse");
                num_6 = (String) cljsxx.get(i).get("bqybtse");
                // Example: dwse values 360 and 480 across two rows give num1 = 840.0, shown as
                // 840.00 in tv_dwsehj.
                Double num1_1 = Double.valueOf(num_1);
                Double num2_2 = Double.valueOf(num_2);
                Double num3_3 = Double.valueOf(num_3);
                Double num4_4 = Double.valueOf(num_4);
                Double num5_5 = Double.valueOf(num_5);
                Double num6_6 = Double.valueOf(num_6);
                num1 = num1 + num1_1;
                num2 = num2 + num2_2;
                num3 = num3 + num3_3;
                num4 = num4 + num4_4;
                num5 = num5 + num5_5;
                num6 = num6 + num6_6;
            }
        }
        // Vessel rows add into the same six running sums, so each total covers both groups.
        if (cbjsxx.size() > 0) {
            tv_sbcbzs.setText(String.valueOf(cbjsxx.size()));
            String num_1;
            String num_2;
            String num_3;
            String num_4;
            String num_5;
            String num_6;
            for (int i = 0; i < cbjsxx.size(); i++) {
                num_1 = (String) cbjsxx.get(i).get("dwse");
                num_2 = (String) cbjsxx.get(i).get("bnynse");
                num_3 = (String) cbjsxx.get(i).get("jmse");
                num_4 = (String) cbjsxx.get(i).get("bqynse");
                num_5 = (String) cbjsxx.get(i).get("bqyjse");
                num_6 = (String) cbjsxx.get(i).get("bqybtse");
                Double num1_1 = Double.valueOf(num_1);
                Double num2_2 = Double.valueOf(num_2);
                Double num3_3 = Double.valueOf(num_3);
                Double num4_4 = Double.valueOf(num_4);
                Double num5_5 = Double.valueOf(num_5);
                Double num6_6 = Double.valueOf(num_6);
                num1 = num1 + num1_1;
                num2 = num2 + num2_2;
                num3 = num3 + num3_3;
                num4 = num4 + num4_4;
                num5 = num5 + num5_5;
                num6 = num6 + num6_6;
            }
        }
        // The sums map to the views in order: dwse, bnynse, jmse, bqynse to tv_dqyjsehj, bqyjse to
        // tv_bqyjsehj, and bqybtse.
        tv_dwsehj.setText(NumberUtils.formatTwoDecimals(num1));
        tv_bnyjsehj.setText(NumberUtils.formatTwoDecimals(num2));
        tv_bnjmsehj.setText(NumberUtils.formatTwoDecimals(num3));
        tv_dqyjsehj.setText(NumberUtils.formatTwoDecimals(num4));
        tv_bqyjsehj.setText(NumberUtils.formatTwoDecimals(num5));
        tv_bqybtsehj.setText(NumberUtils.formatTwoDecimals(num6));
    }

    /**
     * Zeroes all totals and both counts; queryZT calls it when neither group has registered rows.
     */
    private void resetTotalData() {
        tv_dwsehj.setText("0.00");
        tv_bnyjsehj.setText("0.00");
        tv_bnjmsehj.setText("0.00");
        tv_dqyjsehj.setText("0.00");
        tv_bqyjsehj.setText("0.00");
        tv_bqybtsehj.setText("0.00");
        tv_sbcbzs.setText("0");
        tv_sbclzs.setText("0");
    }

    /**
     * Replaces the lists rather than clearing them, so a Bundle packed from the old lists keeps
     * its contents.
     */
    private void clearList() {
        cljbxx = new ArrayList<Map<String, Object>>();
        cljsxx = new ArrayList<Map<String, Object>>();
        cbjbxx = new ArrayList<Map<String, Object>>();
        cbjsxx = new ArrayList<Map<String, Object>>();
    }

    /**
     * Shows one blank vehicle template row and resizes the list to fit it.
     */
    private void resetCljList() {
        cljrow = 1;
        lv_clxx.setAdapter(new myAdapter());
        setListViewHeightBasedOnChildren(lv_clxx);
    }

    /**
     * Vessel version of resetCljList.
     */
    private void resetCbjList() {
        cbjrow = 1;
        lv_cbxx.setAdapter(new myAdapter1());
        setListViewHeightBasedOnChildren(lv_cbxx);
    }

    /**
     * Vessel list adapter; its row count is cbjrow, and its rows are read from cbjsxx by position.
     */
    class myAdapter1 extends BaseAdapter {

        @Override
        public int getCount() {

            // 1 with no data, so one blank numbered template is shown.
            return cbjrow;
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int p, View arg1, ViewGroup arg2) {
            // The recycled view arg1 is ignored and a new row is inflated on every call, which
            // setListViewHeightBasedOnChildren relies on when it passes null.
            View convertView = View.inflate(mActivity,
                    R.layout.fragment_ccssbb_sbmx1, null);
            TextView tv_djhm = (TextView) convertView
                    .findViewById(R.id.tv_djhm); // 登记号码
            TextView tv_ccsbdm = (TextView) convertView
                    .findViewById(R.id.tv_ccsbdm); // 车船设备代码
            TextView tv_zspm = (TextView) convertView
                    .findViewById(R.id.tv_zspm); // 征收品目
            TextView tv_zszm = (TextView) convertView
                    .findViewById(R.id.tv_zszm); // 征收子目
            TextView tv_jsdw = (TextView) convertView
                    .findViewById(R.id.tv_jsdw); // 计税单位
            TextView tv_jsdwsl = (TextView) convertView
                    .findViewById(R.id.tv_jsdwsl); // 计税单位数量
            TextView tv_dwse = (TextView) convertView
                    .findViewById(R.id.tv_dwse); // 单位金额
            TextView tv_bnynse = (TextView) convertView
                    .findViewById(R.id.tv_bnynse); // 合计本年已缴税额
            TextView tv_bnjmse = (TextView) convertView
                    .findViewById(R.id.tv_bnjmse); // 本年减免税额
            TextView tv_jmxzdm = (TextView) convertView
                    .findViewById(R.id.tv_jmxzdm); // 减免性质代码
            TextView tv_jmszmh = (TextView) convertView
                    .findViewById(R.id.tv_jmszmh); // 减免税证明号
            TextView tv_bqynse = (TextView) convertView
                    .findViewById(R.id.tv_bqynse); // 本期应缴金额
            TextView tv_bqyjse = (TextView) convertView
                    .findViewById(R.id.tv_bqyjse); // 本期已缴金额
            TextView tv_bqybtse = (TextView) convertView
                    .findViewById(R.id.tv_bqybtse); // 本期应补退金额
            TextView tv_ccmx = (TextView) convertView
                    .findViewById(R.id.tv_ccmx); // 车船明细
            tv_ccmx.setText("车船税税源明细表(船舶)" + "(" + (p + 1) + ")");
            // Fields are filled only when registered rows exist; otherwise only the numbered
            // heading shows.
            if (cbjbxx.size() > 0) {
                tv_djhm.setText(toNull((String) cbjsxx.get(p).get("clpzhm")));
                tv_ccsbdm.setText(toNull((String) cbjsxx.get(p).get("clsbdm")));
                tv_zspm.setText(switchdm(toNull((String) cbjsxx.get(p).get("zspmDm")), listZspm));
                tv_jsdw.setText(switchdm(toNull((String) cbjsxx.get(p).get("jldwDm")), listJldw));
                tv_zszm.setText(toNull((String) cbjsxx.get(p).get("zszmMc")));
                tv_jsdwsl.setText(toNull((String) cbjsxx.get(p).get("jsyj")));
                tv_dwse.setText(toNull((String) cbjsxx.get(p).get("dwse")));
                tv_bnynse.setText(toNull((String) cbjsxx.get(p).get("bnynse")));
                // jmse and jmse2 are added after empty or null values become 0.00; for example
                // 12.5 and empty give 12.50.
                tv_bnjmse.setText(NumberUtils.formatTwoDecimals(
                        Double.valueOf(sepyd(toNull((String) cbjsxx.get(p).get("jmse")))) +
                                Double.valueOf(sepyd(toNull((String) cbjsxx.get(p).get("jmse2"))))));
                tv_bnjmse.setText(toNull((String) cbjsxx.get(p).get("jmse")));
                tv_jmxzdm.setText(toNull((String) cbjsxx.get(p).get("ssjmxzDm")));
                tv_bqynse.setText(toNull((String) cbjsxx.get(p).get("bqynse")));
                tv_bqyjse.setText(toNull((String) cbjsxx.get(p).get("bqyjse")));
                tv_bqybtse.setText(toNull((String) cbjsxx.get(p).get("bqybtse")));
            }
            return convertView;
        }
    }

    /**
     * Vehicle list adapter; same layout logic as myAdapter1, driven by cljrow, cljbxx and cljsxx.
     */
    class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // 1 with no data, so one blank numbered template is shown.
            return cljrow;
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int p, View arg1, ViewGroup arg2) {
            View convertView = View.inflate(mActivity,
                    R.layout.fragment_ccssbb_sbmx, null);
            TextView tv_clpzhm = (TextView) convertView
                    .findViewById(R.id.tv_clpzhm); // 登记号码
            TextView tv_clsbdm = (TextView) convertView
                    .findViewById(R.id.tv_clsbdm); // 车船设备代码
            TextView tv_zspm = (TextView) convertView
                    .findViewById(R.id.tv_zspm); // 征收品目
            TextView tv_zszm = (TextView) convertView
                    .findViewById(R.id.tv_zszm); // 征收子目
            TextView tv_jsdw = (TextView) convertView
                    .findViewById(R.id.tv_jsdw); // 计税单位
            TextView tv_jsdwsl = (TextView) convertView
                    .findViewById(R.id.tv_jsdwsl); // 计税单位数量
            TextView tv_dwse = (TextView) convertView
                    .findViewById(R.id.tv_dwse); // 单位金额
            TextView tv_bnynse = (TextView) convertView
                    .findViewById(R.id.tv_bnynse); // 合计本年已缴税额
            TextView tv_bnjmse = (TextView) convertView
                    .findViewById(R.id.tv_bnjmse); // 本年减免税额
            TextView tv_jmxzdm = (TextView) convertView
                    .findViewById(R.id.tv_jmxzdm); // 减免性质代码
            TextView tv_jmszmh = (TextView) convertView
                    .findViewById(R.id.tv_jmszmh); // 减免税证明号
            TextView tv_bqynse = (TextView) convertView
                    .findViewById(R.id.tv_bqynse); // 本期应缴金额
            TextView tv_bqyjse = (TextView) convertView
                    .findViewById(R.id.tv_bqyjse); // 本期已缴金额
            TextView tv_bqybtse = (TextView) convertView
                    .findViewById(R.id.tv_bqybtse); // 本期应补退金额
            TextView tv_ccmx = (TextView) convertView
                    .findViewById(R.id.tv_ccmx); // 车船明细
            tv_ccmx.setText("车船税税源明细表(车辆)" + "(" + (p + 1) + ")");
            // Registered rows decide whether data is shown, but the values come from the
            // calculated rows at the same position.
            if (cljbxx.size() > 0) {
                tv_clpzhm.setText(toNull((String) (cljsxx.get(p).get("clpzhm"))));
                tv_clsbdm.setText(toNull((String) (cljsxx.get(p).get("clsbdm"))));
                tv_zspm.setText(switchdm(toNull((String) (cljsxx.get(p).get("zspmDm"))), listZspm));
                tv_jsdw.setText(switchdm(toNull((String) (cljsxx.get(p).get("jldwDm"))), listJldw));
                tv_zszm.setText(toNull((String) (cljsxx.get(p).get("zszmMc"))));
                tv_jsdwsl.setText(toNull((String) (cljsxx.get(p).get("jsyj"))));
                tv_dwse.setText(toNull((String) (cljsxx.get(p).get("dwse"))));
                tv_bnynse.setText(toNull((String) (cljsxx.get(p).get("bnynse"))));
                // Relief shown is jmse plus jmse2, each empty or null value counting as 0.00,
                // formatted to two decimals.
                tv_bnjmse.setText(NumberUtils.formatTwoDecimals(Double.valueOf(sepyd(toNull((String) cljsxx.get(p).get("jmse")))) +
                        Double.valueOf(sepyd(toNull((String) cljsxx.get(p).get("jmse2"))))));
                tv_jmxzdm.setText(toNull((String) (cljsxx.get(p).get("ssjmxzDm"))));
                tv_bqynse.setText(toNull((String) (cljsxx.get(p).get("bqynse"))));
                tv_bqyjse.setText(toNull((String) (cljsxx.get(p).get("bqyjse"))));
                tv_bqybtse.setText(toNull((String) (cljsxx.get(p).get("bqybtse"))));
            }
            return convertView;
        }
    }

    /**
     * 设置帮助按钮
     */
    private void initEvent() {
        // The help button is shared with the host activity; the id extra from the activity's
        // intent is passed on as GNID to the help screen.
        rightButton = mActivity.getmMy();
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.wen_hao);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("GNID", getActivity().getIntent().getExtras().getString("id"));
                YwsmFragment fragment = new YwsmFragment();
                CcssbbFragment.this.nextFragment(fragment, data);
            }
        });
    }



}
