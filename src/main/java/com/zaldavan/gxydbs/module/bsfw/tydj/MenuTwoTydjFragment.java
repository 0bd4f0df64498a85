/*
 * Runs a business-suspension registration screen: it shows the taxpayer's name, ID number and
 * application date, fills in a suspension start and end, lets the user add rows of other tax
 * materials, and checks the period before opening MenuTwoTydjPdfFragment. On creation it either
 * loads a saved item by sxid (mode "1"), or, for a taxpayer that is not a natural person, fetches
 * the server date and runs a precondition check whose success starts the invoice, tax-certificate
 * and existing-suspension queries (mode "0"). Every remote call goes through RemoteServiceInvoker
 * with an XML "s" parameter and a "tranId". The response handlers write into shared fields
 * (serverTime, jcfpData, jcswzlData, dqdehdjg_data, qtswzlList), which clickMethod reads later.
 * The chosen period is checked against the fixed-quota assessment ranges in dqdehdjg_data, both in
 * the date pickers and on submit.
 */
package com.zaldavan.gxydbs.module.bsfw.tydj;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 停业登记
 */
public class MenuTwoTydjFragment extends BaseFragment implements CallBackAddress{
    /**
     * 纳税人名称
     */
    @ViewInject(R.id.tv_nsrmc)
    private TextView tv_nsrmc;
    /**
     * 纳税人识别号
     */
    @ViewInject(R.id.tv_nsrsbh)
    private TextView tv_nsrsbh;
    /**
     * 申请日期
     */
    @ViewInject(R.id.tv_sqrq)
    private TextView tv_sqrq;
    /**
     * 停业期限起
     */
    @ViewInject(R.id.tv_tydj_tyqxq)
    private TextView tv_tyqxq;
    /**
     * 停业期限止
     */
    @ViewInject(R.id.tv_tydj_tyqxz)
    private TextView tv_tyqxz;
    /**
     * 添加其他税务资料
     */
    @ViewInject(R.id.tv_add_qtswzl)
    private AutoLinearLayout al_add_qtswzl;
    /**
     * 其他税务资料情况列表
     */
    @ViewInject(R.id.lv_tydj_qtzlqk)
    private ScrollListView sv_tydj_qtzlqk;
    /**
     * 下一步
     */
    @ViewInject(R.id.btn_tydj)
    private Button btn_tydj;
    /**
     * Date string from DateUtils.getServerDate, used as "today" by the pickers and by
     * validateTerminationDates. It is null until a server-date callback sets it, and it is
     * package-visible so ServerTimeSyncListener can write it.
     */
    String serverTime;
    /**
     * Invoice-deposit data whose shape depends on mode: in mode "0" it is the query response keyed
     * by fpNsrfpjcVOList, and in mode "1" it is the saved tydjsl map keyed by jcfpqkGrid.
     * clickMethod checks the key that matches the current mode.
     */
    private Map<String, Object> jcfpData;
    /**
     * Tax-certificate data: in mode "0" it is the query response checked for NsrzjjcxxGrid, and in
     * mode "1" it is the same saved tydjsl map, checked for swzjzlGrid.
     */
    private Map<String, Object> jcswzlData;
    /**
     * Help icon owned by the host activity (getmMy). It is shown while this fragment is visible
     * and hidden in onHiddenChanged.
     */
    private ImageView help;
    private Calendar calendar = Calendar.getInstance();

    /**
     * Read from the GlobalVar singleton when the fragment is constructed, so later changes to
     * GlobalVar are not seen through this field. It is package-visible for ServerTimeSyncListener.
     */
    Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * 能否申报
     */
    private Boolean canSB = true;
    /**
     * 是否已停业（已停业时停业期限起不可修改）
     */
    private Boolean tyqxz_can_click = false;
    /**
     * 模式  0=登记   1=修改
     */
    private String mode = "0";
    /**
     * 受理受理事项ID
     */
    private String sxid = "";
    /**
     * 其他税务资料情况 数据
     */
    private List<Map<String, Object>> qtswzlList = new ArrayList<>();
    /**
     * 收缩按钮状态
     */
    private Map<Integer, Boolean> isOpens = new HashMap<>();
    /**
     * "Y"/"N" flag shared by validateTerminationDates and isInFixedDebitRange. Each of them resets
     * it to "N" before scanning the merged ranges.
     */
    private String result = "N";
    /**
     * Created lazily, by the first addQtswzl call or when saved rows load in loadModifiedData. It
     * reads the qtswzlList field each time, so a list swapped into that field is picked up on the
     * next notifyDataSetChanged.
     */
    MyAdapter adapter;
    /**
     * Attachment rows collected by callBack and passed as "list" to the tax-material detail
     * screen. Each callback appends to it and nothing clears it.
     */
    List<Map<String, Object>> attachments = new ArrayList<>();
    /**
     * 定期定额户核定结果数据
     */
    private Map<String,Object> dqdehdjg_data=new HashMap<String, Object>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tydj, container, false);
        ViewUtils.inject(this, view);
        setTitle("停业登记");
        initHelp();
        // Asks for the DM_PZ_QTDZZL code table with this fragment as CallBackAddress, so the rows
        // arrive in callBack with tag "sfzjlx".
        InternewPostGet.loadDmDataWithList(getActivity(), "DM_PZ_QTDZZL", "dm_pz_qtdzzl", "",this,"sfzjlx");
        if(mActivity.getIntent().getExtras()!=null) {
            Bundle arguments = mActivity.getIntent().getExtras();
            setTitle(arguments.getString("title"));
            if (arguments.containsKey("sxid")) {
                // Modify mode: the button is relabelled, and all data comes from the saved item
                // rather than the live queries started by isBSFW.
                btn_tydj.setText("修改");
                mode = "1";
                sxid = arguments.getString("sxid");
                loadModifiedData(sxid);
                // The server date arrives asynchronously and may come before or after the response
                // to loadModifiedData, which reads serverTime.
                DateUtils.getServerDate(mActivity, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String date) {
                        serverTime = date;
                    }
                });
            } else {
                isBSFW();
            }
        }
        al_add_qtswzl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addQtswzl();
            }
        });
        // Loads the assessment ranges that isInFixedDebitRange and validateTerminationDates check
        // against, in both modes.
        loadDqdehdjg();
        return view;
    }
    /**
     * 期限内定期定额户核定结果信息 接口
     * 无结果时提示非定期定额征收
     */
    private void loadDqdehdjg() {
        // Queries the fixed-quota assessment results for the current djxh. The whole response is
        // stored even when it has no DqdehdjgGrid. In that case a toast says the request will not
        // be accepted, and the later range checks find no rows.
        Map<String, Object> params = new HashMap<>();
        String xml = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>";
        params.put("s", xml);
        params.put("tranId", "SWZJ.HXZG.ZS.CXDQDEHDJGXX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result2) {
                @SuppressWarnings("unchecked")
                Map<String, Object> result = (Map<String, Object>) result2;
                dqdehdjg_data=result;
                if (result.get("DqdehdjgGrid")==null){
                    toast("该纳税人停业期限内非定期定额征收，不予受理");
                }
            }
        });
    }
    /**
     * 帮助按钮
     */
    private void initHelp(){
        // Reuses the activity's icon slot with the question-mark image. Tapping it opens
        // YwsmFragment with GNID taken from the intent extra "id".
        help = mActivity.getmMy();
        help.setVisibility(View.VISIBLE);
        help.setImageResource(R.drawable.wen_hao);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                String gnid = mActivity.getIntent().getExtras().getString("id");
                // A missing "id" becomes an empty string, so GNID is always present in the bundle.
                if(gnid==null){
                    gnid="";
                }
                bundle.putString("GNID",gnid);
                nextFragment(new YwsmFragment(), bundle);
            }
        });
    }
    /**
     * 1、判断用户是否适合办理本业务：人员类型
     * 2、用户类型：自然人，不能办理；组织、个人，可以办理
     */
    private void isBSFW() {
        /**
         * 判断纳税人如果是自然人，不能办理业务
         */
        if (GlobalVar.isZrr()) {
            // A natural-person taxpayer gets an error dialog whose confirm button closes the
            // activity. No data is loaded in that case.
            AnimDialogHelper.alertErrorMessage(mActivity, "自然人不可填写！", new AnimAlertDialog.OnAnimDialogClickListener() {
                @Override
                public void onClick(AnimAlertDialog animDialog) {
                    mActivity.finish();
                }
            });
        } else {
            // This progress dialog is dismissed in both handlers of loadTyApplication.
            AnimDialogHelper.alertProgressMessage(mActivity);
            // The header fields are filled when the server date arrives, and the application date
            // is set to that date.
            DateUtils.getServerDate(mActivity, new ServerTimeListener() {
                @Override
                public void onServerTime(String date) {
                    serverTime = date;
                    tv_nsrmc.setText(nsrdjxx.getNsrmc());
                    tv_nsrsbh.setText(nsrdjxx.getNsrsbh());
                    tv_sqrq.setText(date);
                }
            });
            // Started right after the server-date request without waiting for it, so the two run
            // side by side. fillTerminationPeriod reads serverTime later on.
            queryTysljk();
        }
    }

    /**
     * 统一受理接口---用户状态校验
     */
    private void queryTysljk() {
        // With no registration data the check is skipped and canSB keeps its initial true.
        if (nsrdjxx != null) {
            // Checks the two item codes for this djxh. The boolean result goes into canSB, which
            // decides whether the submit button proceeds.
            TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(), "LCSXA011003001", "SLSXA011003001", new TysljkUtils.onJkResultListener() {
                @Override
                public void onResult(boolean result) {
                    canSB = result;
                    // Only a passed check with a djxh starts the three queries. They run in
                    // parallel and each fills its own field.
                    if (canSB && nsrdjxx.getDjxh() != null) {
                        loadFpInfo();
                        loadSwzjInfo();
                        loadTyApplication(nsrdjxx.getDjxh());
                    }
                }
            });
        }
    }

    /**
     * 查询纳税人停业申请信息
     *
     * @param djxh 登记序号
     */
    final void loadTyApplication(String djxh) {
        // Looks up an existing suspension application for djxh. It is package-visible and final so
        // ServerTimeSyncListener can call it. A reply means the taxpayer is already suspended, so
        // the start is derived from that application; an error means there is none, so the start
        // is serverTime. Both handlers close the progress dialog.
        Map<String, Object> params = new HashMap<>();
        String xml = "<djxh>" + djxh + "</djxh>";
        params.put("s", xml);
        params.put("tranId", "SWZJ.HXZG.DJ.CXNSRTYSQXX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object result2) {
                AnimDialogHelper.dismiss();
                // In modify mode the dates come from the saved item, so this reply does not
                // overwrite them.
                if (mode.equals("0")) {
                    try {
                        Map<String, Object> result = (Map<String, Object>) result2;
                        // Any exception, such as a parse failure in fillTerminationPeriod, is only
                        // printed, and the date fields may stay blank.
                        fillTerminationPeriod(serverTime, true, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                AnimDialogHelper.dismiss();
                if (mode.equals("0")) {
                    try {
                        // An error reply is treated as "no existing suspension": the start becomes
                        // serverTime and the end is derived from it.
                        fillTerminationPeriod(serverTime, false, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 查询纳税人发票缴存信息
     */
    private void loadFpInfo() {
        // Queries invoice deposits for djxh with empty zppzDm and tdzsbmbz tags. jcfpData is set
        // only when the response has a non-null fpNsrfpjcVOList. Otherwise it stays null and
        // tapping the invoice item shows the no-information toast.
        Map<String, Object> params = new HashMap<>();
        String xml = "<djxh>" + nsrdjxx.getDjxh() + "</djxh><zppzDm></zppzDm><tdzsbmbz></tdzsbmbz>";
        params.put("s", xml);
        params.put("tranId", "SWZJ.HXZG.FP.CXNSRFPJC");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object result2) {
                if (result2 != null) {
                    Map<String, Object> map = (Map<String, Object>) result2;
                    if (map.containsKey("fpNsrfpjcVOList") && map.get("fpNsrfpjcVOList") != null) {
                        jcfpData = map;
                        // The rows sit under fpNsrfpjcVOListlb inside fpNsrfpjcVOList. They are
                        // read out of jcfpData so the translation below works on those rows.
                        List<Map<String, Object>> list = JSONUtils.getListValue((Map<String, Object>) (jcfpData.get("fpNsrfpjcVOList")), "fpNsrfpjcVOListlb");
                        // Asks DMUtils to fill jldwMc from jldwDm through the DM_GY_JLDW code
                        // table. Both completion callbacks are empty, so neither success nor
                        // failure changes the screen.
                        DMUtils.translateDictFields(mActivity, new String[]{"DM_GY_JLDW"}, new String[]{"jldwDm"}, new String[]{"JLDW_DM"}, new String[]{"jldwMc"}, list, new DMUtils.OnDmFinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> dm) {

                            }

                            @Override
                            public void onFail(RemoteServiceInvokeError error, String message) {

                            }
                        });

                    }
                }
            }
            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    /**
     * 纳税人登记税务资料
     */
    private void loadSwzjInfo() {
        // Stores any non-null tax-certificate response. clickMethod later checks it for
        // NsrzjjcxxGrid before opening the detail screen.
        Map<String, Object> params = new HashMap<>();
        String xml = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>";
        params.put("s", xml);
        params.put("tranId", "SWZJ.HXZG.DJ.CXNSRSWZJJCXXALL");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object result2) {
                if (result2 != null) {
                    Map<String, Object> map = (Map<String, Object>) result2;
                    jcswzlData = map;
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    /**
     * 添加一条其他税务资料
     */
    private void addQtswzl() {
        // A new row starts with empty name and quantity. The text watchers in getView fill these
        // keys as the user types.
        Map<String, Object> map = new HashMap<>();
        map.put("jcqtswzlmc", "");
        map.put("jcqtswzlsl", "");
        qtswzlList.add(map);
        // size-1 is the new row's index. false means expanded, because getView shows the detail
        // panel when the flag is false.
        isOpens.put(qtswzlList.size() - 1, false);
        if (adapter == null) {
            adapter = new MyAdapter();
            sv_tydj_qtzlqk.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void callBack(Map<String, Object> result, String tag) {
        // The JSON round trip turns the callback result into plain maps and lists. The code
        // expects a "value" list whose entries each hold a "data" list, and every "data" row is
        // appended to attachments. The tag is not checked.
        Map<String, Object> jxfMap = JSONUtils.parseMap(JSONUtils.toJson(result));
        ArrayList<Map<String, Object>> fileList = (ArrayList<Map<String, Object>>) jxfMap.get("value");
        Iterator<Map<String, Object>> it = fileList.iterator();
        while (it.hasNext()) {
            Map<String, Object> mapA = it.next();
            ArrayList<Map<String, Object>> dataList = (ArrayList<Map<String, Object>>) mapA
                    .get("data");
            attachments.addAll(dataList);
        }
    }

    /**
     * Row adapter for qtswzlList. Each row's collapsed state comes from isOpens, keyed by
     * position, where true means collapsed.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return qtswzlList.size();
        }

        @Override
        public Object getItem(int position) {
            return qtswzlList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so the listeners
            // below are attached to a new view each time instead of piling up on a reused one.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_tydj_qtswzlqk, null);
            //其他税务资料名称
            final EditText ed_tydj_swzlmc = (EditText) view.findViewById(R.id.ed_tydj_swzlmc);
            //份数    数量
            final EditText ed_tydj_sl = (EditText) view.findViewById(R.id.ed_tydj_sl);
            //其他税务资料情况名称
            TextView tv_qtswzltitle = (TextView) view.findViewById(R.id.tv_qtswzltitle);
            final LinearLayout ll_tydj_souqi = (LinearLayout) view.findViewById(R.id.ll_tydj_souqi);
            final ImageView iv_tydj_show = (ImageView) view.findViewById(R.id.iv_tydj_show);
            final ImageView iv_qtswzldelete = (ImageView) view.findViewById(R.id.iv_qtswzldelete);
            final LinearLayout ll_tydj_qtxx = (LinearLayout) view.findViewById(R.id.ll_tydj_qtxx);
            //删除
            iv_qtswzldelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured when the row was built, then redraws. Rows
                    // after it move down one position.
                    qtswzlList.remove(position);
                    MyAdapter.this.notifyDataSetChanged();
                }
            });
            //缩起btn
            ll_tydj_souqi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag for this position, for example false (expanded) becomes true
                    // (collapsed), then redraws the whole list.
                    if (isOpens.get(position)) {
                        isOpens.put(position, false);
                    } else {
                        isOpens.put(position, true);
                    }
                    MyAdapter.this.notifyDataSetChanged();
                }
            });
            //其他税务资料名称
            ed_tydj_swzlmc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String etContent = ed_tydj_swzlmc.getText().toString();
                    // Empty text is not written, so clearing the field leaves the map with its
                    // last non-empty name.
                    if (TextUtils.isEmpty(etContent)) return;
                    Map<String, Object> map = qtswzlList.get(position);
                    map.put("jcqtswzlmc", etContent);
                }

            });

            //数量
            ed_tydj_sl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String etContent = ed_tydj_sl.getText().toString();
                    // As with the name, empty text is skipped and the map keeps the previous
                    // quantity.
                    if (TextUtils.isEmpty(etContent)) return;
                    Map<String, Object> map = qtswzlList.get(position);
                    map.put("jcqtswzlsl", etContent);
                }
            });
            // Titles are numbered from one: position 0 shows "(1)", position 1 shows "(2)".
            tv_qtswzltitle.setText("其它税务资料情况(" + (position + 1) + ")");
            // nullToEmpty turns both a null value and the literal text "null" into an empty field.
            ed_tydj_swzlmc.setText(nullToEmpty((String) (qtswzlList.get(position).get("jcqtswzlmc"))));
            ed_tydj_sl.setText(nullToEmpty((String) (qtswzlList.get(position).get("jcqtswzlsl"))));
            //是否收缩
            if (isOpens.get(position)) {
                iv_tydj_show.setImageResource(R.drawable.xiang_xia_zhan_kai);
                ll_tydj_qtxx.setVisibility(View.GONE);
            } else {
                iv_tydj_show.setImageResource(R.drawable.xiang_shang_shou_qi);
                ll_tydj_qtxx.setVisibility(View.VISIBLE);
            }
            return view;
        }

    }


    private String nullToEmpty(String desc) {

        // Also treats the four-letter text "null" as empty, which covers values that come through
        // JSON as that string.
        return desc == null||desc.equals("null") ? "" : desc;
    }
    /**
     * 根据停业申请信息填写停业期限起止；已停业时停业期限起取原停业期限止的次日，且不可修改
     */

    private void fillTerminationPeriod(String serverTime, Boolean flg, Map<String, Object> result) throws Exception {
        // flg true means an existing application was found. The start date is then locked and set
        // to the day after its hztyqxz; for example, the 31st of a 31-day month gives the 1st of
        // the next month. flg false uses serverTime as the start. The end is then derived from
        // whatever the start field holds.
        if (flg) {
            // Makes clickMethod refuse the start-date picker.
            tyqxz_can_click = true;
            tv_tyqxq.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    AnimDialogHelper.alertConfirmMessage(mActivity, "不允许修改，你已停业");
                }
            });
            // Unused local; the parse below reads the same map entry again.
            Object hztyqxz = result.get("hztyqxz");

            Calendar cal1 = new GregorianCalendar();
            // If parsing hztyqxz fails, cal1 keeps the current time from the GregorianCalendar
            // constructor, so the start shows the current date.
            try {
                cal1.setTime(DateUtils.parseDate(result.get("hztyqxz")));
                cal1.add(Calendar.DAY_OF_MONTH, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_tyqxq.setText(DateUtils.formatDate(cal1.getTime()));
        } else {
            tv_tyqxq.setText(serverTime);
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtils.parseDate(tv_tyqxq.getText().toString()));
        // The end defaults to the last day of the start's month. For example, a start on the 10th
        // of a 30-day month gives an end on the 30th.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Compares the month-end string with the start field's text. When they are equal, the end
        // moves one day on; for example, a start on the 30th of a 30-day month would give the 1st
        // of the next month.
        if (DateUtils.formatDate(cal.getTime()).equals(tv_tyqxq.getText())) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        tv_tyqxz.setText(DateUtils.formatDate(cal.getTime()));
    }

    private void loadModifiedData(String sxid) {
        // Loads the saved pre-submission item for sxid. The code walks DzswjYspXmlsjbVO, then
        // yspzXmlsj, then tydjsl, then nsrxxFrom. A missing level makes the cast chain throw
        // inside this handler.
        Map<String, Object> params = new HashMap<>();
        String xml = "<sxid>" + sxid + "</sxid>";
        params.put("s", xml);
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result2) {
                @SuppressWarnings("unchecked")
                Map<String, Object> result = (Map<String, Object>) result2;
                //实体类
                Map<String, Object> Dzswj = (Map<String, Object>) (JSONUtils.parseMap(JSONUtils.toJson(result)).get("DzswjYspXmlsjbVO"));
                //申请类型
                Map<String, Object> Dzswjsbxx = (Map<String, Object>) (Dzswj.get("yspzXmlsj"));
                //停业登记
                Map<String, Object> tydjsl = (Map<String, Object>) Dzswjsbxx.get("tydjsl");
                //纳税人基本信息
                Map<String, Object> nsrxxForm = (Map<String, Object>) (tydjsl.get("nsrxxFrom"));
                // Saved dates use "/" as separator, and replaceAll rewrites each one to "-", so
                // "a/b/c" becomes "a-b-c" to match the format the pickers and parseDate use.
                tv_tyqxq.setText(nsrxxForm.get("hztyqxq").toString().replaceAll("/", "-"));
                tv_tyqxz.setText(nsrxxForm.get("hztyqxz").toString().replaceAll("/", "-"));
                tv_sqrq.setText(nsrxxForm.get("slrq").toString().replaceAll("/", "-"));
                tv_nsrmc.setText(nsrdjxx.getNsrmc());
                tv_nsrsbh.setText(nsrdjxx.getNsrsbh());
                // When serverTime already holds a non-empty value, it is replaced by the saved
                // application date. The later "today" checks then compare against that date.
                if (!serverTime.isEmpty()) {
                    serverTime = tv_sqrq.getText().toString();
                }
                // The same tydjsl map serves as both jcfpData and jcswzlData. This is why
                // clickMethod looks for jcfpqkGrid and swzjzlGrid in modify mode.
                jcfpData = tydjsl;
                List<Map<String, Object>> list = JSONUtils.getListValue((Map<String, Object>) (jcfpData.get("jcfpqkGrid")), "jcfpqkGridlb");
                // Asks DMUtils to fill jhfpzlMc from jhfpzlDm through the dm_fp_fpzl code table,
                // on the jcfpqkGridlb rows.
                DMUtils.translateDictFields(mActivity, new String[]{"dm_fp_fpzl"}, new String[]{"jhfpzlDm"}, new String[]{"fpzl_dm"}, new String[]{"jhfpzlMc"}, list, new DMUtils.OnDmFinishListener() {
                    @Override
                    public void onFinish(Map<String, Object> dm) {

                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError error, String message) {

                    }
                });
                jcswzlData = tydjsl;


                if (tydjsl.containsKey("qtswzlmcGrid") && tydjsl.get("qtswzlmcGrid") != null) {
                    // Replaces the other-materials list with the saved qtswzlmcGridlb rows, and
                    // each row starts expanded (false).
                    qtswzlList = JSONUtils.getListValue((Map<String, Object>) tydjsl.get("qtswzlmcGrid"), "qtswzlmcGridlb");
                    if (qtswzlList.size() > 0) {
                        for (int i = 0; i < qtswzlList.size(); i++) {
                            isOpens.put(i, false);
                        }
                        if (adapter == null) {
                            adapter = new MyAdapter();
                            sv_tydj_qtzlqk.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                /**
                 * 查询停业申请信息，成功后停业期限起不可修改
                 */
                Map<String, Object> params1 = new HashMap<>();
                // Uses the current GlobalVar registration rather than the nsrdjxx field captured
                // at construction.
                String xml = "<djxh>" + (GlobalVar.getInstance().getNsrdjxx().getDjxh()) + "</djxh>";
                params1.put("s", xml);
                params1.put("tranId", "SWZJ.HXZG.DJ.CXNSRTYSQXX");
                RemoteServiceInvoker.invokeService("D6666", params1, new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result2) {
                        // A reply here only attaches the "already suspended" message to the start
                        // field; unlike fillTerminationPeriod, it does not set tyqxz_can_click.
                        tv_tyqxq.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnimDialogHelper.alertConfirmMessage(mActivity, "不允许修改，你已停业");
                            }
                        });
                    }

                    // On error the start field is left as it is.
                    @Override
                    public void handleError(RemoteServiceInvokeError error, String message) {

                    }
                });
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    /**
     * 显隐时切换帮助按钮
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // The help icon belongs to the host activity, so it is hidden while another fragment
        // covers this one and restored with its image when this one shows again.
        super.onHiddenChanged(hidden);
        if (hidden) {
            help.setVisibility(View.GONE);
        } else {
            help.setVisibility(View.VISIBLE);
            help.setImageResource(R.drawable.wen_hao);
        }
    }
    /**
     * 点击事件处理
     */
    @OnClick({R.id.btn_tydj, R.id.tv_jcfpqk, R.id.tv_jcswzlqk, R.id.tv_tydj_tyqxq, R.id.tv_tydj_tyqxz})
    public void clickMethod(View v) throws Exception {
        // Invoked by ViewUtils for the five ids in @OnClick. Only the submit branch runs inside
        // the try/catch below, and any parse exception there is printed without feedback.
        switch (v.getId()) {
            case R.id.tv_jcfpqk://缴存发票情况
                if (jcfpData != null) {
                    // The key to check depends on mode because jcfpData has a different shape in
                    // each mode (see the field comment).
                    if (mode.equals("1")) {
                        if (!jcfpData.containsKey("jcfpqkGrid") || jcfpData.get("jcfpqkGrid") == null) {
                            toast("缴存发票没有信息");
                            return;
                        }
                    } else {
                        if (!jcfpData.containsKey("fpNsrfpjcVOList") || jcfpData.get("fpNsrfpjcVOList") == null) {
                            toast("缴存发票没有信息");
                            return;
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "fp");
                    bundle.putString("ISXG", mode);
                    // The detail screen receives the whole map as JSON, with flag "fp" and ISXG
                    // set to mode, so it can tell which shape it holds.
                    bundle.putString("jcfp", JSONUtils.toJson(jcfpData));
                    nextFragment(new MenuTwoTydjJcfpxxFragment(), bundle);
                } else {
                    toast("缴存发票没有信息");
                }
                break;
            case R.id.tv_jcswzlqk://缴存税务资料
                if (jcswzlData != null) {
                    if (mode.equals("1")) {
                        if (!jcswzlData.containsKey("swzjzlGrid") || jcswzlData.get("swzjzlGrid") == null) {
                            toast("缴存税务资料没有信息");
                            return;
                        }
                    } else {
                        if (!jcswzlData.containsKey("NsrzjjcxxGrid") || jcswzlData.get("NsrzjjcxxGrid") == null) {
                            toast("缴存税务资料没有信息");
                            return;
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "swzl");
                    bundle.putString("ISXG", mode);
                    bundle.putString("jcfp", JSONUtils.toJson(jcswzlData));
                    // The tax-material detail screen also gets the attachment rows. The ArrayList
                    // is cast to Serializable so it fits putSerializable.
                    bundle.putSerializable("list", (Serializable) attachments);
                    nextFragment(new MenuTwoTydjJcfpxxFragment(), bundle);
                } else {
                    toast("缴存税务资料没有信息");
                }
                break;
            case R.id.btn_tydj://下一步
                // canSB comes from the precondition check. When it is false, the submit only shows
                // an error dialog.
                if (canSB) {
                    try {
                        Date sqq = DateUtils.dateFormat.parse(tv_tyqxq.getText().toString());
                        Date sqz = DateUtils.dateFormat.parse(tv_tyqxz.getText().toString());
                        Calendar c = Calendar.getInstance();
                        c.setTime(sqq);
                        // Start plus one year must not be before the end. For example, an end
                        // exactly one year after the start passes, while one day later is
                        // rejected.
                        c.add(Calendar.YEAR, 1);
                        if (c.getTime().before(sqz)) {
                            toast("停业期限不应大于一年");
                            return;
                        }
                        // Any false result from validateTerminationDates shows the fixed-quota
                        // message here, including cases where that method has already shown its
                        // own toast.
                        if (validateTerminationDates()) {
                            Bundle bundle = new Bundle();
                            // Three strings in fixed order: application date, start, end.
                            bundle.putStringArrayList("tydj", (ArrayList<String>) buildTydjDates());
                            if (mode.equals("1")) {
                                bundle.putString("sxid", sxid);
                            } else {
                                // Register mode gets a new UUID as sxid, while modify mode
                                // resubmits under the loaded sxid.
                                bundle.putString("sxid", PbUtils.generateUuid());
                            }
                            // Null data is sent as an empty string, so the next screen always
                            // finds these keys.
                            if (jcswzlData == null) {
                                bundle.putString("jcswzl", "");
                            } else {
                                bundle.putString("jcswzl", JSONUtils.toJson(jcswzlData));
                            }
                            if (jcfpData == null) {
                                bundle.putString("jcfp", "");
                            } else {
                                bundle.putString("jcfp", JSONUtils.toJson(jcfpData));
                            }
                            if (qtswzlList.size() > 0) {
                                bundle.putString("qtswzlqk", JSONUtils.toJson(qtswzlList));
                            } else {
                                bundle.putString("qtswzlqk", "");
                            }
                            bundle.putString("ISXG", mode);
                            nextFragment(new MenuTwoTydjPdfFragment(), bundle);
                        } else {
                            toast("该纳税人停业期限内非定期定额征收，不予受理");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AnimDialogHelper.alertErrorMessage(mActivity, "该户存在业务前置条件不满足的情况，不予受理。");
                }
                break;
            case R.id.tv_tydj_tyqxq://停业期限起
                // tyqxz_can_click is set when an existing application was found, and it blocks
                // changing the start.
                if (!tyqxz_can_click) {
                    DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String date) {
                            // The picked start is checked against serverTime, then against the
                            // current end, and then, together with that end, against the
                            // assessment ranges. It is written to the field only after all three
                            // pass.
                            if (DateUtils.isDateAfter(date, serverTime)) {
                                AnimDialogHelper.alertErrorMessage(mActivity, "停业期限起不能小于当天");
                            } else if (!DateUtils.isDateAfter(date, tv_tyqxz.getText().toString())) {
                                AnimDialogHelper.alertErrorMessage(mActivity, "停业期限起应小于停业期限止");
                            } else {
                                //是否在定期定额征收期限之内
                                if (!isInFixedDebitRange(date,tv_tyqxz.getText().toString())) {
                                    toast("该纳税人停业期限内非定期定额征收，不予受理");
                                    return;
                                }
                                tv_tyqxq.setText(date);
                            }
                        }
                    });
                } else {
                    toast("不允许修改，您已停业！");
                }
                break;
            case R.id.tv_tydj_tyqxz://停业期限止
                DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                    @Override
                    public void onServerTime(String date) {
                        // The end picker mirrors the start picker: it checks against serverTime,
                        // then the current start, then the ranges. It has no lock.
                        if (!DateUtils.isDateAfter(serverTime, date)) {
                            AnimDialogHelper.alertErrorMessage(mActivity, "停业期限止应大于当天");
                        } else if (!DateUtils.isDateAfter(tv_tyqxq.getText().toString(), date)) {
                            AnimDialogHelper.alertErrorMessage(mActivity, "停业期限止应大于停业期限起");
                        } else {
                            //是否在定期定额征收期限之内
                            if (!isInFixedDebitRange(tv_tyqxq.getText().toString(),date)) {
                                toast("该纳税人停业期限内非定期定额征收，不予受理");
                                return;
                            }
                            tv_tyqxz.setText(date);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 构建停业登记日期
     *
     * @return
     */
    private List<String> buildTydjDates() {
        // Falls back to DateUtils.getToday() when the application-date field is empty, for example
        // when no server date has arrived yet.
        List<String> tydjList = new ArrayList<>();
        if (TextUtils.isEmpty(tv_sqrq.getText().toString())) {
            tydjList.add(DateUtils.getToday());
        } else {
            tydjList.add(tv_sqrq.getText().toString());
        }
        tydjList.add(tv_tyqxq.getText().toString());
        tydjList.add(tv_tyqxz.getText().toString());
        return tydjList;
    }


    /**
     * 对输入的停业起、止日期进行校验：
     * 1. 停业起不早于当前日期
     * 2. 停业起不晚于停业止
     * 3. 停业期限须在定期定额征收期限之内
     *
     * @throws Exception
     */
    private boolean validateTerminationDates() throws Exception {
        // The checks run in this order: fields filled, start not before serverTime, start not
        // after end, then the assessment ranges. When the assessment list has rows, the range
        // result is returned directly. When the list is empty or dqdehdjg_data is null, control
        // falls through to the material-row checks and then to the final return false.
        if (tv_tyqxq.getText().toString().isEmpty()) {
            toast("请选择停业期限起");
            return false;
        }
        if (tv_tyqxz.getText().toString().isEmpty()) {
            toast("请选择停业期限止");
            return false;
        }
        Date currentDate = DateUtils.parseDate(serverTime);
        Date startDate = DateUtils.parseDate(tv_tyqxq.getText().toString());
        // 停业起 < 当前日期
        if (currentDate.after(startDate)) {
            toast("停业期限起应大于等于当天");
            return false;
        }

        // 停业起 不能大于 停业止
        if (startDate.after(DateUtils.parseDate(tv_tyqxz.getText().toString()))) {
            toast("停业期限起不能大于停业期限止");
            return false;
        }

        if (!tv_tyqxq.getText().toString().isEmpty() && !tv_tyqxz.getText().toString().isEmpty()) {
            String tyqxq_input = tv_tyqxq.getText().toString();
            String tyqxz_input = tv_tyqxz.getText().toString();
            /**
             * 是否在定期定额征收期限之内
             */
            if(dqdehdjg_data!=null){
                // The JSON round trip turns the stored response into plain maps before the
                // dqdehdjgVo rows are read from DqdehdjgGrid.
                List<Map<String, Object>> dqdehdjgList = JSONUtils.getListValue((Map<String, Object>) JSONUtils.parseMap(JSONUtils.toJson(dqdehdjg_data)).get("DqdehdjgGrid"), "dqdehdjgVo");
                if (dqdehdjgList.size() > 0) {
                    // With a single range, the start is compared with hdzxqq and the end with
                    // sjzxqz through isDateAfter, after both range ends go through
                    // DateUtils.toDateString. The result is true only when both calls return
                    // false.
                    if (dqdehdjgList.size() == 1) {
                        Map<String, Object> map = dqdehdjgList.get(0);
                        String dqdehdjgq=(String) map.get("hdzxqq");
                        String dqdehdjgz=(String) map.get("sjzxqz");
                        String q_dqdehdjg=DateUtils.toDateString(dqdehdjgq);
                        String z_dqdehdjg=DateUtils.toDateString(dqdehdjgz);
                        boolean a=DateUtils.isDateAfter(tyqxq_input,q_dqdehdjg);
                        boolean b=DateUtils.isDateAfter(z_dqdehdjg,tyqxz_input);
                        if (!a&&!b){
                             return true;
                        }
                        return false;
                    }else{
                        //按hdzxqq升序排列，并合并相邻的时间段，便于下一步判断
                        ArrayList<Object>  dqdehdjgList1=new ArrayList<Object>();
                        Map<String,Object> dqdehdjgList1map=new HashMap<String,Object>();
                        ArrayList<Object>  dqdehdjgList2=new ArrayList<Object>();
                        Map<String,Object> dqdehdjgList2map=new HashMap<String,Object>();
                        // With several ranges, each row is copied into a map of parsed Date values
                        // so the rows can be sorted and merged.
                        for (int i=0;i<dqdehdjgList.size();i++){
                            Map<String, Object> listmap = dqdehdjgList.get(i);
                            Map<String,Object> map=new HashMap<String,Object>();
                            map.put("hdzxqq",DateUtils.parseDate(listmap.get("hdzxqq")));
                            map.put("sjzxqz",DateUtils.parseDate(listmap.get("sjzxqz")));
                            dqdehdjgList1.add(map);
                        }
                        //升序
                        Collections.sort(dqdehdjgList1, new Comparator() {
                            public int compareByStart(Map<String,Date> map1, Map<String,Date> map2) {
                                return map1.get("hdzxqq").compareTo(map2.get("hdzxqq"));
                            }
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareByStart((Map<String, Date>)o1,(Map<String, Date>)o2);
                            }
                        });
                        // For each neighbouring pair, the day after the first range's end is
                        // computed. If that day is on or after the next range's start, the two
                        // ranges touch or overlap. For example, an end on the 10th and a next
                        // start on the 11th are joined into one span from the first start to the
                        // second end; otherwise the two ranges are added separately.
                        for (int i=0;i<dqdehdjgList1.size()-1;i++){
                            Date days=(Date)((Map<String,Object>)dqdehdjgList1.get(i)).get("sjzxqz");
                            Calendar c = Calendar.getInstance();
                            c.setTime(days);
                            c.add(Calendar.DATE,1);
                            Date datepan=c.getTime();
                            if (datepan.compareTo((Date)(((Map<String,Object>)dqdehdjgList1.get(i+1))).get("hdzxqq"))>=0){

                                dqdehdjgList1map.put("hdzxqq",((Map<String,Object>)dqdehdjgList1.get(i)).get("hdzxqq"));
                                dqdehdjgList1map.put("sjzxqz",((Map<String,Object>)dqdehdjgList1.get(i+1)).get("sjzxqz"));

                                dqdehdjgList2.add(dqdehdjgList1map);
                            }else{
                                dqdehdjgList1map.put("hdzxqq",((Map<String,Object>)dqdehdjgList1.get(i)).get("hdzxqq"));
                                dqdehdjgList1map.put("sjzxqz",((Map<String,Object>)dqdehdjgList1.get(i)).get("sjzxqz"));
                                dqdehdjgList2.add(dqdehdjgList1map);
                                dqdehdjgList1map.clear();
                                dqdehdjgList1map.put("hdzxqq",((Map<String,Object>)dqdehdjgList1.get(i+1)).get("hdzxqq"));
                                dqdehdjgList1map.put("sjzxqz",((Map<String,Object>)dqdehdjgList1.get(i+1)).get("sjzxqz"));
                                dqdehdjgList2.add(dqdehdjgList1map);
                            }
                        }
                        // The flag starts at "N" and becomes "Y" when any merged span covers the
                        // whole requested period.
                        result="N";
                        for (int i=0;i<dqdehdjgList2.size();i++){
                            Date hdzxqq=(Date)((Map<String,Object>)dqdehdjgList2.get(i)).get("hdzxqq");
                            Date sjzxqz=(Date)((Map<String,Object>)dqdehdjgList2.get(i)).get("sjzxqz");
                            String hdzxqqstr=DateUtils.formatDate(hdzxqq);
                            String sjzxqzstr=DateUtils.formatDate(sjzxqz);
                            // compareDateStrings is a plain string comparison, so it follows date
                            // order only for zero-padded year-first strings of equal width, such
                            // as formatDate output.
                            int s1=compareDateStrings(tyqxq_input,hdzxqqstr);
                            int s2=compareDateStrings(tyqxz_input,sjzxqzstr);
                            // Both bounds are inclusive: the start may equal the span start, and
                            // the end may equal the span end.
                            if (s1>=0&&s2<=0){
                                result="Y";
                            }
                        }
                        if (result.equals("Y")) {
                            return true;
                        } else {
                            toast("该纳税人停业期限内非定期定额征收，不予受理");
                            return false;
                        }
                    }
                }
            }

        }
        /**
         * 校验其他税务资料名称、数量
         */
        {
            if (qtswzlList.size() > 0) {
                for (Map<String, Object> item : qtswzlList) {
                    // Each row needs a name and a quantity that are neither empty nor the
                    // placeholder text. The first bad row stops the check with its own toast.
                    if (item.get("jcqtswzlmc").toString().isEmpty()||item.get("jcqtswzlmc").toString().equals("请填写")) {
                        toast("请填写税务资料名称");
                        return false;
                    }
                    if (item.get("jcqtswzlsl").toString().isEmpty()||item.get("jcqtswzlsl").toString().equals("请填写")) {
                        toast("请填写数量");
                        return false;
                    }
                }
            }
        }
        return false;
    }

    private int compareDateStrings(String date1,String date2){
        // Lexicographic String.compareTo: negative, zero or positive, with no date parsing.
        int result=date1.compareTo(date2);
        return result;

    }
    /*
    是否在定期定额征收期限之内
     */
    private  Boolean isInFixedDebitRange(String tyqxq_input,String tyqxz_input){
        // Performs the same range test as validateTerminationDates for the pickers, but reads
        // dqdehdjg_data without the JSON round trip and shows no toast. It returns false when the
        // data is null or has no rows, so in that case every picked date is refused.
        if (dqdehdjg_data!=null){
            List<Map<String, Object>> dqdehdjgListInfo = JSONUtils.getListValue((Map<String, Object>) dqdehdjg_data.get("DqdehdjgGrid"), "dqdehdjgVo");
            if (dqdehdjgListInfo.size() > 0) {
                if (dqdehdjgListInfo.size() == 1) {
                    Map<String, Object> map = dqdehdjgListInfo.get(0);
                    String dqdehdjgq=(String) map.get("hdzxqq");
                    String dqdehdjgz=(String) map.get("sjzxqz");
                    String q_dqdehdjg=DateUtils.toDateString(dqdehdjgq);
                    String z_dqdehdjg=DateUtils.toDateString(dqdehdjgz);
                    boolean a=DateUtils.isDateAfter(tyqxq_input,q_dqdehdjg);
                    boolean b=DateUtils.isDateAfter(z_dqdehdjg,tyqxz_input);
                    if (!a&&!b){
                        return true;
                    }
                    return false;
                }else{
                    //按hdzxqq升序排列，并合并相邻的时间段，便于下一步判断
                    ArrayList<Object>  dqdehdjgList1=new ArrayList<Object>();
                    Map<String,Object> dqdehdjgList1map=new HashMap<String,Object>();
                    ArrayList<Object>  dqdehdjgList2=new ArrayList<Object>();
                    Map<String,Object> dqdehdjgList2map=new HashMap<String,Object>();
                    for (int i=0;i<dqdehdjgListInfo.size();i++){
                        Map<String, Object> listmap = dqdehdjgListInfo.get(i);
                        Map<String,Object> map=new HashMap<String,Object>();
                        map.put("hdzxqq",DateUtils.parseDate(listmap.get("hdzxqq")));
                        map.put("sjzxqz",DateUtils.parseDate(listmap.get("sjzxqz")));
                        dqdehdjgList1.add(map);
                    }
                    //升序
                    Collections.sort(dqdehdjgList1, new Comparator() {
                        public int compareByStart(Map<String,Date> map1, Map<String,Date> map2) {
                            return map1.get("hdzxqq").compareTo(map2.get("hdzxqq"));
                        }
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareByStart((Map<String, Date>)o1,(Map<String, Date>)o2);
                        }
                    });
                    for (int i=0;i<dqdehdjgList1.size()-1;i++){
                        Date days=(Date)((Map<String,Object>)dqdehdjgList1.get(i)).get("sjzxqz");
                        Calendar c = Calendar.getInstance();
                        c.setTime(days);
                        c.add(Calendar.DATE,1);
                        Date datepan=c.getTime();
                        if (datepan.compareTo((Date)(((Map<String,Object>)dqdehdjgList1.get(i+1))).get("hdzxqq"))>=0){
                            dqdehdjgList1map.put("hdzxqq",((Map<String,Object>)dqdehdjgList1.get(i)).get("hdzxqq"));
                            dqdehdjgList1map.put("sjzxqz",((Map<String,Object>)dqdehdjgList1.get(i+1)).get("sjzxqz"));

                            dqdehdjgList2.add(dqdehdjgList1map);
                        }else{
                            dqdehdjgList1map.put("hdzxqq",((Map<String,Object>)dqdehdjgList1.get(i)).get("hdzxqq"));
                            dqdehdjgList1map.put("sjzxqz",((Map<String,Object>)dqdehdjgList1.get(i)).get("sjzxqz"));
                            dqdehdjgList2.add(dqdehdjgList1map);
                            dqdehdjgList1map.clear();
                            dqdehdjgList1map.put("hdzxqq",((Map<String,Object>)dqdehdjgList1.get(i+1)).get("hdzxqq"));
                            dqdehdjgList1map.put("sjzxqz",((Map<String,Object>)dqdehdjgList1.get(i+1)).get("sjzxqz"));
                            dqdehdjgList2.add(dqdehdjgList1map);
                        }
                    }
                    // Writes the same result field as validateTerminationDates.
                    result="N";
                    for (int i=0;i<dqdehdjgList2.size();i++){
                        Date hdzxqq=(Date)((Map<String,Object>)dqdehdjgList2.get(i)).get("hdzxqq");
                        Date sjzxqz=(Date)((Map<String,Object>)dqdehdjgList2.get(i)).get("sjzxqz");
                        String hdzxqqstr=DateUtils.formatDate(hdzxqq);
                        String sjzxqzstr=DateUtils.formatDate(sjzxqz);
                        int s1=compareDateStrings(tyqxq_input,hdzxqqstr);
                        int s2=compareDateStrings(tyqxz_input,sjzxqzstr);
                        if (s1>=0&&s2<=0){
                            result="Y";
                        }
                    }
                    if (result.equals("Y")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }else{
                return false;
            }
        }
        return false;
    }
}
