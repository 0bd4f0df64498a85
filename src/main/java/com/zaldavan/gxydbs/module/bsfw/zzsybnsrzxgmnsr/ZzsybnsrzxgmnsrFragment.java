/*
 * Drives a single-screen application form whose title comes from the launching intent's extras,
 * either a new application or one reopened by the "sxid" extra. Creation runs a check into the
 * static YFlag, loads an id-document dictionary into the static SFZJLX, and wires a switch that
 * toggles between one sales-amount field and two others. The taxpayer query fills read-only fields
 * and builds the static two-entry SXRQ picker list, whose monthly branch reads
 * ZzsybnsrzxgmnsrActivity.netTime, written by the server-date callback or by loadApplication. On
 * confirm, validated values go into the static ZZXX and control passes to
 * ZzsybnsrzxgmnsrPdfFragment.
 */
package com.zaldavan.gxydbs.module.bsfw.zzsybnsrzxgmnsr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.fjmqygqzr.SwitchView;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZzsybnsrzxgmnsrFragment extends BaseFragment {
    /**
     * Code/text maps for id-document types, appended by the dictionary callback; feeds the type
     * picker and turns a saved bsrsfzjzlDm code back into its text.
     */
    public static List<Map<String, Object>> SFZJLX = new ArrayList<>();
    /**
     * Holds the picker entries built by loadTaxpayerQualification: code "1" is the current
     * period's start date, code "2" the next period's start date.
     */
    public static List<Map<String, Object>> SXRQ = new ArrayList<>();
    /**
     * Result of the async check in checkTysljkResult; validateInput rejects the form while it is
     * false.
     */
    public static Boolean YFlag = false;
    /**
     * Filled on confirm with the form's displayed values, stored as the CharSequence objects
     * getText returns, right before moving to the PDF fragment.
     */
    public static HashMap<String, Object> ZZXX = new HashMap<String, Object>();
    /**
     * Replaced by the saved "vo" map when an existing application is loaded.
     */
    public static HashMap<String, Object> DLRXX = new HashMap<String, Object>();
    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcView;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhView;
    @ViewInject(R.id.tv_sqrq)
    private TextView sqrqView;
    @ViewInject(R.id.tv_bsrsfzjzl)
    private TextView bsrsfzjzlView;
    @ViewInject(R.id.btn_yxswxzxk)
    private Button yxswxzxkButton;
    @ViewInject(R.id.tv_sfck)
    private TextView sfckView;
    @ViewInject(R.id.tv_jyqcgyn)
    private SwitchView jyqcgynSwitch;
    /**
     * Package-private so SxrqServerTimeListener can write into it.
     */
    @ViewInject(R.id.tv_sxrq)
    TextView sxrqView;
    @ViewInject(R.id.tv_yxqq)
    private TextView yxqqView;
    @ViewInject(R.id.tv_nysxse)
    private EditText nysxseEdit;
    @ViewInject(R.id.tv_bsrxm)
    private EditText bsrxmEdit;
    @ViewInject(R.id.tv_bsrsfzjhm)
    private EditText bsrsfzjhmEdit;
    @ViewInject(R.id.ll_nysxse)
    private LinearLayout nysxseLayout;
    @ViewInject(R.id.ll_ljysxse)
    private LinearLayout ljysxseLayout;
    @ViewInject(R.id.ll_ygnysxse)
    private LinearLayout ygnysxseLayout;
    @ViewInject(R.id.tv_ljysxse)
    private EditText ljysxseEdit;
    @ViewInject(R.id.tv_ygnysxse)
    private EditText ygnysxseEdit;
    private ImageView helpIcon;
    /**
     * Read once when the fragment is built; when null, the taxpayer fill and the check are skipped
     * and validation fails.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * Empty means a new application; set from the intent when editing, or to a generated UUID on
     * the first confirm.
     */
    private String sxid = "";
    int index = 1;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zzsybnsrzxgmnsr, container, false);
        // Injection must come before setupHelpButton and init, which both touch injected views;
        // the progress dialog shown next is dismissed by the qualification query's handlers.
        ViewUtils.inject(this, view);
        AnimDialogHelper.alertProgressMessage(mActivity);
        setupHelpButton();
        init();
        return view;
    }

    private void init() {
        // The check and the dictionary load start before the branch, so both run for new and
        // edited applications alike.
        checkTysljkResult();
        initSwitchAndDict();
        // With no extras nothing past the check and dictionary load happens: no title, no taxpayer
        // fields, no date.
        if (mActivity.getIntent().getExtras() != null) {
            Bundle bundle = mActivity.getIntent().getExtras();
            setTitle(bundle.getString("title"));
            // Edit path: the button reads as modify, saved data is loaded, and the taxpayer fill
            // also issues the qualification query that builds SXRQ.
            if (bundle.containsKey("sxid")) {
                sxid = bundle.getString("sxid");
                yxswxzxkButton.setText("修改");
                loadApplication(sxid);
                fillTaxpayerInfo();
            } else {// 初始化
                initNewApplication();
            }
        }
    }

    private void initSwitchAndDict() {
        // Asynchronous; SFZJLX stays empty until the callback appends the "dm_gy_sfzjlx" entries,
        // so pickers and code lookups before then find nothing.
        DMUtils.queryDictsByNames(mActivity, new String[]{"dm_gy_sfzjlx"}, new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object obj) {
                Map<String, List<Map<String, Object>>> map = (Map<String, List<Map<String, Object>>>) obj;
                SFZJLX.addAll(DMUtils.getDictList((Map) map, "dm_gy_sfzjlx"));
            }
        });
        // The switch starts on, the state in which only the nysxse field is required by
        // validateInput.
        jyqcgynSwitch.setswitch(true);
        jyqcgynSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click flips the state: off becomes on and shows only the nysxse row, on
                // becomes off and shows the ljysxse and ygnysxse rows instead.
                if (jyqcgynSwitch.getzrsr() == false) {
                    jyqcgynSwitch.setswitch(true);
                    nysxseLayout.setVisibility(View.VISIBLE);
                    ljysxseLayout.setVisibility(View.GONE);
                    ygnysxseLayout.setVisibility(View.GONE);
                } else {
                    jyqcgynSwitch.setswitch(false);
                    ljysxseLayout.setVisibility(View.VISIBLE);
                    ygnysxseLayout.setVisibility(View.VISIBLE);
                    nysxseLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initNewApplication() {
        fillTaxpayerInfo();
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String netTime) {
                // Written to the shared netTime as well as shown, because the monthly branch of
                // loadTaxpayerQualification derives its dates from it.
                ZzsybnsrzxgmnsrActivity.netTime = netTime;
                sqrqView.setText(netTime);
            }
        });
    }

    private void fillTaxpayerInfo() {
        // A null nsrdjxx leaves both views blank and sends no qualification query, so SXRQ stays
        // empty.
        if (nsrdjxx != null) {
            nsrmcView.setText(nsrdjxx.getNsrmc());
            nsrsbhView.setText(nsrdjxx.getNsrsbh());
            loadTaxpayerQualification();
        }
    }

    private void loadTaxpayerQualification() {
        // The request body is a one-element XML string carrying djxh; tranId names the service
        // reached through the "D6666" entry point.
        String strXml = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", strXml);
        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.QUERYNSRRDXX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObj) {
                // The progress dialog from createViewImpl is dismissed here only for a non-null
                // result.
                if (resultObj != null) {
                    AnimDialogHelper.dismiss();
                }
                Map<String, Object> result = (Map<String, Object>) resultObj;
                // "N" shows 否 and any other non-null value shows 是; a missing or null key leaves
                // the view unchanged.
                if (result.containsKey("cktsqybz") && result.get("cktsqybz") != null) {
                    if ("N".equals(result.get("cktsqybz"))) {
                        sfckView.setText("否");
                    } else {
                        sfckView.setText("是");
                    }
                }
                // Only the first row of rdsfzrdxxbGridlb is used; an empty list leaves yxqq and
                // SXRQ untouched.
                List<Map<String, Object>> lists = (List<Map<String, Object>>) JSONUtils.getListValue((Map<String, Object>) result.get("rdsfzrdxxbGrid"), "rdsfzrdxxbGridlb");
                if (lists.size() > 0) {
                    String nsqxDm = lists.get(0).get("nsqxDm").toString();
                    yxqqView.setText(DateUtils.toDateString(lists.get(0).get("rdyxqq")));
                    // nsqxDm "06" takes the monthly branch; every other code falls to the
                    // quarterly branch.
                    if ("06".equals(nsqxDm)) {// 月度
                        // For a netTime shaped yyyy-MM-dd, substring(0, 8) keeps "yyyy-MM-", so
                        // appending "01" gives the first day of that month.
                        String kssxrq = ZzsybnsrzxgmnsrActivity.netTime.substring(0, 8) + "01";
                        Map<String, Object> enumerate1 = new HashMap<>();
                        enumerate1.put("code", "1");
                        enumerate1.put("text", kssxrq);
                        SXRQ.add(enumerate1);
                        // December rolls over to January 1 of the next year, e.g. year Y month 12
                        // gives "(Y+1)-01-01".
                        if (12 == Integer.parseInt(ZzsybnsrzxgmnsrActivity.netTime.substring(5, 7))) {
                            String jssxrq;
                            jssxrq = (Integer.parseInt(ZzsybnsrzxgmnsrActivity.netTime.substring(0, 4)) + 1) + "-01" + "-01";
                            Map<String, Object> enumerate2 = new HashMap<>();
                            enumerate2.put("code", "2");
                            enumerate2.put("text", jssxrq);
                            SXRQ.add(enumerate2);
                        } else {

                            int i = Integer.parseInt(ZzsybnsrzxgmnsrActivity.netTime.substring(5, 7));
                            String jssxrq;
                            // Pre-increment yields the next month; results below 10 need a leading
                            // zero, so month 3 gives "Y-04-01" and month 9 gives "Y-10-01".
                            if (++i < 10) {
                                jssxrq = ZzsybnsrzxgmnsrActivity.netTime.substring(0, 4) + "-0" + i + "-01";
                            } else {
                                jssxrq = ZzsybnsrzxgmnsrActivity.netTime.substring(0, 4) + "-" + i + "-01";
                            }
                            Map<String, Object> enumerate2 = new HashMap<>();
                            enumerate2.put("code", "2");
                            enumerate2.put("text", jssxrq);
                            SXRQ.add(enumerate2);
                        }
                    } else {// 季度
                        String kssxrq = null, jssxrq = null;// 开始时效日期和结束时效日期
                        String[] time = {"", ""};
                        // Quarter boundaries come from the device calendar, not netTime;
                        // Calendar.MONTH is zero-based, hence the +1.
                        Calendar calendar = Calendar.getInstance();
                        int month = calendar.get(Calendar.MONTH) + 1;
                        // Example: month 8 falls in the third quarter, giving start "Y-07-01" and
                        // end "Y-10-01"; the fourth quarter's end moves to the next year.
                        if (month <= 3) {// 1 2 3 --第一季度
                            time[0] = calendar.get(Calendar.YEAR) + "-01" + "-01";
                            time[1] = calendar.get(Calendar.YEAR) + "-04" + "-01";
                        } else if (month <= 6) {// 4 5 6--第二季度
                            time[0] = calendar.get(Calendar.YEAR) + "-04" + "-01";
                            time[1] = calendar.get(Calendar.YEAR) + "-07" + "-01";
                        } else if (month <= 9) {// 7 8 9--第三季度
                            time[0] = calendar.get(Calendar.YEAR) + "-07" + "-01";
                            time[1] = calendar.get(Calendar.YEAR) + "-10" + "-01";
                        } else if (month <= 12) {// 10 11 12--第四季度
                            time[0] = calendar.get(Calendar.YEAR) + "-10" + "-01";
                            time[1] = (calendar.get(Calendar.YEAR) + 1) + "-01" + "-01";
                        }
                        kssxrq = time[0];
                        jssxrq = time[1];
                        // Both branches produce the same pair shape, code "1" for the start date
                        // and code "2" for the following period's start.
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("code", "1");
                        map1.put("text", kssxrq);
                        SXRQ.add(map1);
                        Map<String, Object> map2 = new HashMap<>();
                        map2.put("code", "2");
                        map2.put("text", jssxrq);
                        SXRQ.add(map2);
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String errorMsg) {
                // Base error handling runs first, then the progress dialog is dismissed so it does
                // not stay up after a failure.
                super.handleError(error, errorMsg);
                AnimDialogHelper.dismiss();
            }
        });
    }

    private void checkTysljkResult() {
        // Reset before the async query because YFlag is static; a true left from an earlier screen
        // would otherwise pass validation, and it stays false when nsrdjxx is null.
        YFlag = false;
        if (nsrdjxx != null) {
            // 二个事项代码:LCSXA011044001 审批：SLSXA011044001
            TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(), "LCSXA011044001", "SLSXA011044001", new TysljkUtils.onJkResultListener() {
                @Override
                public void onResult(boolean result) {
                    YFlag = result;
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void loadApplication(String sxid) {
        Map<String, Object> params = new HashMap<>();
        String strSxid = "<sxid>" + sxid + "</sxid>";
        params.put("s", strSxid);
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object responseObj) {
                // The response is serialized to JSON and parsed back before nested values are read
                // as maps.
                Map<String, Object> result = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) responseObj));
                Map<String, Object> dzswj = (Map<String, Object>) result.get("DzswjYspXmlsjbVO");
                // The saved xgrq becomes both the shown application date and the shared netTime,
                // so monthly SXRQ dates built afterwards are based on it.
                ZzsybnsrzxgmnsrActivity.netTime = DateUtils.toDateString(dzswj.get("xgrq"));
                sqrqView.setText(ZzsybnsrzxgmnsrActivity.netTime);
                // Without yspzXmlsj, or without a non-null "vo" inside it, only the date is
                // restored and the form keeps its defaults.
                if (dzswj.get("yspzXmlsj") != null) {// 有数据时回填界面
                    Map<String, Object> map = (Map<String, Object>) dzswj.get("yspzXmlsj");
                    if (map.containsKey("vo") && map.get("vo") != null) {
                        DLRXX = (HashMap<String, Object>) map.get("vo");
                        if (DLRXX.containsKey("sxrq") && DLRXX.get("sxrq") != null)
                            sxrqView.setText(DLRXX.get("sxrq").toString());
                        if (DLRXX.containsKey("bsrxm") && DLRXX.get("bsrxm") != null)
                            bsrxmEdit.setText(DLRXX.get("bsrxm").toString());
                        if (DLRXX.containsKey("bsrsfzjhm") && DLRXX.get("bsrsfzjhm") != null)
                            bsrsfzjhmEdit.setText(DLRXX.get("bsrsfzjhm").toString());
                        // Turns the saved type code into its text by scanning SFZJLX, with the
                        // last match winning; if the dictionary has not arrived yet, the view is
                        // set to empty text.
                        if (DLRXX.containsKey("bsrsfzjzlDm") && DLRXX.get("bsrsfzjzlDm") != null) {
                            String bsrsfzl = "";
                            if (SFZJLX != null && SFZJLX.size() > 0) {
                                for (int i = 0; i < SFZJLX.size(); i++) {
                                    if (SFZJLX.get(i).get("code").equals(DLRXX.get("bsrsfzjzlDm"))) {
                                        bsrsfzl = SFZJLX.get(i).get("text").toString();
                                    }
                                }
                            }
                            bsrsfzjzlView.setText(bsrsfzl);
                        }
                        // Only the exact string "0.00" turns the switch off and shows the two
                        // other fields; any other value turns it on, and nysxseEdit receives the
                        // value either way.
                        if (DLRXX.containsKey("jyqcgyndnysxse") && DLRXX.get("jyqcgyndnysxse") != null) {
                            if ("0.00".equals(DLRXX.get("jyqcgyndnysxse"))) {
                                jyqcgynSwitch.setswitch(false);
                                ljysxseLayout.setVisibility(View.VISIBLE);
                                ygnysxseLayout.setVisibility(View.VISIBLE);
                                nysxseLayout.setVisibility(View.GONE);
                            } else {
                                jyqcgynSwitch.setswitch(true);
                                nysxseLayout.setVisibility(View.VISIBLE);
                                ljysxseLayout.setVisibility(View.GONE);
                                ygnysxseLayout.setVisibility(View.GONE);
                            }
                            nysxseEdit.setText(DLRXX.get("jyqcgyndnysxse").toString());
                        }
                        if (DLRXX.containsKey("jyqbzyndljysxse") && DLRXX.get("jyqbzyndljysxse") != null)
                            ljysxseEdit.setText(DLRXX.get("jyqbzyndljysxse").toString());
                        if (DLRXX.containsKey("ygnysxse") && DLRXX.get("ygnysxse") != null)
                            ygnysxseEdit.setText(DLRXX.get("ygnysxse").toString());
                    }
                }
            }
        });
    }

    /**
     * Each clicked view's id is compared with the R.id constants below; an id matching no case
     * does nothing.
     */
    @OnClick({2131301568, 2131296712, 2131303685, 2131304558})
    public void onbtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_yxswxzxk:
                // The confirm dialog opens only after validation passes, and the form is captured
                // only from its confirm handler.
                if (validateInput()) {
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "增值税一般纳税人转回小规模纳税人只能转一次，若您转回小规模纳税人之后再次认定为增值税一般纳税人将不可以转回小规模纳税人！", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            // A new application gets its id on the first confirm; an edited one
                            // keeps the id it was loaded with.
                            if (sxid.isEmpty()) {// 初始化
                                sxid = PbUtils.generateUuid();
                            }
                            ZZXX.put("yxqq", yxqqView.getText());
                            ZZXX.put("sxrq", sxrqView.getText());
                            ZZXX.put("sfck", sfckView.getText());
                            // Only the sales fields belonging to the current switch state are
                            // written, together with jyqcgyn set to 是 or 否.
                            if (jyqcgynSwitch.getzrsr()) {
                                ZZXX.put("jyqcgyn", "是");
                                ZZXX.put("nysxse", nysxseEdit.getText());
                            } else {
                                ZZXX.put("jyqcgyn", "否");
                                ZZXX.put("ljysxse", ljysxseEdit.getText());
                                ZZXX.put("ygnysxse", ygnysxseEdit.getText());
                            }
                            ZZXX.put("bsrxm", bsrxmEdit.getText());
                            ZZXX.put("bsrsfzjhm", bsrsfzjhmEdit.getText());
                            ZZXX.put("bsrsfzjzl", bsrsfzjzlView.getText());
                            Bundle bundle = new Bundle();
                            bundle.putString("sxbt", "增值税一般纳税人转回小规模纳税人");
                            bundle.putString("sxid", sxid);
                            nextFragment(new ZzsybnsrzxgmnsrPdfFragment(), bundle);
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {

                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
                break;
            case R.id.tv_sxrq:
                // Pickers open only when their list has data; SXRQ comes from the qualification
                // query and SFZJLX from the dictionary load.
                if (SXRQ.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "生效日期", sxrqView, SXRQ);
                } else {
                    toast("生效日期没有数据");
                }
                break;
            case R.id.tv_bsrsfzjzl:
                if (SFZJLX.size() > 0) {
                    PbUtils.showTcxsDialog(mActivity, "身份证件种类", bsrsfzjzlView, SFZJLX);
                } else {
                    toast("办税人身份证件种类没有数据");
                }
                break;
        }
    }

    private Boolean validateInput() {
        // Checks run in order and the first failure shows its toast and returns false, so only one
        // message appears per attempt.
        if (!YFlag) {
            toast("校验不通过，不能申请");
            return false;
        }
        if (nsrdjxx == null) {
            toast("纳税人基本信息为空");
            return false;
        }
        // The switch state decides which sales fields are required: nysxse when on, ljysxse and
        // ygnysxse when off.
        if (jyqcgynSwitch.getzrsr()) {
            if (nysxseEdit.getText().toString().isEmpty()) {
                toast("年应税销售额不能为空");
                return false;
            }
        } else {
            if (ljysxseEdit.getText().toString().isEmpty()) {
                toast("累计应税销售额不能为空");
                return false;
            }
            if (ygnysxseEdit.getText().toString().isEmpty()) {
                toast("预估年应税销售额不能为空");
                return false;
            }
        }
        if (bsrxmEdit.getText().toString().isEmpty()) {
            toast("办税人姓名不能为空");
            return false;
        }
        if (bsrsfzjzlView.getText().toString().isEmpty()) {
            toast("办税人身份证件种类不能为空");
            return false;
        }
        if (bsrsfzjhmEdit.getText().toString().isEmpty()) {
            toast("办税人身份证件号码不能为空");
            return false;
        }
        // The number's format is checked only when the chosen type text is 居民身份证; other types only
        // need a non-empty number.
        if (("居民身份证").equals(bsrsfzjzlView.getText()) && !Validator.isIdCard(bsrsfzjhmEdit.getText().toString().trim())) {
            toast("办税人身份证件号码有误");
            return false;
        }
        return true;
    }

    // 控件隐藏调用的方法
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The help icon belongs to the activity, so its look and click target are set for this
        // fragment again whenever its visibility changes.
        setupHelpButton();
    }

    private void setupHelpButton() {
        helpIcon = mActivity.getmMy();
        helpIcon.setVisibility(View.VISIBLE);
        helpIcon.setImageResource(R.drawable.wen_hao);
        helpIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The help page gets the intent's "id" extra as GNID, with null replaced by an
                // empty string.
                String gnid = mActivity.getIntent().getExtras().getString("id");
                if (gnid == null) {
                    gnid = "";
                }
                bundle.putString("GNID", gnid);
                nextFragment(new YwsmFragment(), bundle);
            }
        });
    }

}
