/*
 * Runs the screen for applying for a refund of tax or fees that were collected in error or
 * overpaid. On creation it takes one of two paths. It either reloads a saved application by its
 * sxid, or it runs a chain of remote checks: the TysljkUtils check, then an outstanding-tax query,
 * then a lookup of refund accounts. The basic-info and detail sub-screens share state with this
 * class through public static flags and lists, including TssmxFragment.mxList. onHiddenChanged
 * redraws the status labels from that state when the user returns. Submitting builds two XML
 * strings, one for the PDF form and one for the submission record, and hands them to the PDF
 * fragment. onDestroy resets all of the static state.
 */
package com.zaldavan.gxydbs.module.bsfw.wstsfsq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.wbnsrjydbydj.MenuTwoWbnsrjydbydjPdfFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 误收退/多缴退(费)申请
 */
public class WstsfsqFragment extends BaseFragment {
    /**
     * These views are bound by ViewUtils.inject in createViewImpl and stay null until then, so no
     * code may touch them before the layout is inflated.
     */
    @ViewInject(R.id.tv_nsrmc)
    TextView taxpayerNameView;
    @ViewInject(R.id.tv_nsrsbh)
    TextView taxpayerIdView;
    @ViewInject(R.id.tv_sqrq)
    TextView applyDateView;
    @ViewInject(R.id.tv_wstsfjbxx_state)
    TextView basicInfoStateView;
    @ViewInject(R.id.tv_wstsfmx_state)
    TextView detailStateView;
    @ViewInject(R.id.btn_wstsf)
    Button submitButton;

    /**
     * Read once when the fragment is constructed and may be null. runJkCheck, loadCancelAccounts,
     * loadTaxAuthority and checkSubmitReady test for null. The XML builders run only after
     * checkSubmitReady has confirmed a value.
     */
    Nsrdjxx taxpayerRegInfo = GlobalVar.getInstance().getNsrdjxx();

    /**
     * Gates the submit button. Edit mode sets it to true directly. Otherwise it takes the
     * TysljkUtils result, then false on outstanding tax or a service error, and true when no
     * outstanding tax is found.
     */
    Boolean checkPassed = false;
    Boolean hasCancelAccount = false;
    /**
     * These two codes are passed to the TysljkUtils check and written into the submission as
     * slswsx_dm/lcswsx_dm and slswsxDm/lcswsxDm.
     */
    String acceptItemCode = "SLSXA071008006";
    String processItemCode = "LCSXA071008001";
    /**
     * An empty value means a new application. Edit mode fills it from the "sxid" extra. On the
     * first submit of a new application it receives a generated UUID, and later submits from the
     * same screen reuse that id.
     */
    String applicationId = "";

    /**
     * These are static so other screens can read and change them. In this class, IsTsfjbxx is set
     * only when a saved application is loaded, and IsTsfmx is set by checkMxCompleted. All of them
     * are reset in onDestroy.
     */
    public static Boolean IsTsfmx = false;
    public static Boolean IsTsfjbxx = false;
    /**
     * The refund total as read from a saved basic form. It is written unchanged into both sqtdse
     * and bctdsfehj of the submission.
     */
    public static String bctsfehj;
    public static String tsfyyMc;
    public static String tsfyyDm;
    /**
     * True when the saved basic form has jslxbz "Y". While it is true, checkMxCompleted also
     * requires a non-empty jslxqsrq on every detail row. The submission writes it back as Y or N.
     */
    public static Boolean sfjslx = false;
    /**
     * The application date. A new application takes it from the server date; a saved one takes it
     * from the saved jsrq. It is sent as sqrq, lrrq, jsrq and tssqrq, and it is empty until one of
     * those sources has answered.
     */
    public static String newTime = "";

    /**
     * Only element 0 is ever read from this list. In new mode it collects every account flagged as
     * a valid refund account. In edit mode it holds the saved basic form instead.
     */
    List<Map<String, Object>> cancelAccountList = new ArrayList<Map<String, Object>>();
    /**
     * Filled by loadRefundReasonDict with addAll and passed to the basic-info screen. It is
     * emptied only in onDestroy.
     */
    public static List<Map<String, Object>> dm_zs_tdsfyylx = new ArrayList<Map<String, Object>>();
    /**
     * loadVoucherTypeDict replaces this list with a new list object rather than refilling it in
     * place. PzzlDictInitData and onDestroy clear whichever list is current at the time.
     */
    public static List<Map<String, Object>> dm_pz_pzzl = new ArrayList<Map<String, Object>>();

    /**
     * The launching intent decides the mode. An "sxid" extra loads that saved application, marks
     * the check as passed and relabels the button; otherwise the eligibility chain starts. With no
     * extras at all, neither path runs and checkPassed stays false. Both paths leave the
     * refund-reason and tax-authority lookups to start below, so those run alongside the chosen
     * path.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View cyView = inflater.inflate(R.layout.fragment_wstsfsq, null);
        // 注解方法
        ViewUtils.inject(this, cyView);

        if (mActivity.getIntent().getExtras() != null) {
            Bundle bundle = mActivity.getIntent().getExtras();
            setTitle(bundle.getString("title"));

            if (bundle.containsKey("sxid")) {
                checkPassed = true;
                submitButton.setText("修改");
                applicationId = bundle.getString("sxid");
                loadApplicationData(bundle.getString("sxid"));
            } else {
                runJkCheck();
            }
        }

        initTitleBar();
        loadRefundReasonDict();
        loadTaxAuthority();

        return cyView;
    }

    /**
     * Opens the progress dialog that later steps of the chain close. A true check result continues
     * to checkRefundQualification. A false result only records checkPassed = false, so the submit
     * button will refuse.
     */
    private void runJkCheck() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        if (taxpayerRegInfo != null) {
            TysljkUtils.queryTysljk(mActivity, taxpayerRegInfo.getDjxh(), processItemCode, acceptItemCode, new TysljkUtils.onJkResultListener() {
                @Override
                public void onResult(boolean flag) {
                    checkPassed = flag;
                    if (flag) {
                        checkRefundQualification();
                    }
                }
            });
        } else {
            // Without registration info there is no djxh to query, so the dialog is closed and
            // checkPassed stays false.
            AnimDialogHelper.dismiss();
        }
    }

    /**
     * Sends tranId SWZJ.HXZG.ZS.CXNSRWQJQSFXX with the taxpayer's djxh. A non-null nsrwqjxxGrid in
     * the reply means the taxpayer has unpaid tax: the error dialog closes the whole activity when
     * tapped. An absent or null grid marks the check passed and moves on to loadCancelAccounts.
     */
    private void checkRefundQualification() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Every D6666 call in this class follows the same pattern. "s" carries a small XML
        // fragment holding the key value, and tranId selects the query.
        params.put("s", "<djxh>" + taxpayerRegInfo.getDjxh() + "</djxh>");
        params.put("tranId", "SWZJ.HXZG.ZS.CXNSRWQJQSFXX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // A null reply ends the chain here, and checkPassed keeps the value set by the
                // earlier check.
                if (result == null) {
                    return;
                }
                Map<String, Object> map = (Map<String, Object>) result;
                if (map.containsKey("nsrwqjxxGrid") && map.get("nsrwqjxxGrid") != null) {
                    checkPassed = false;
                    AnimDialogHelper.alertErrorMessage(mActivity, "纳税人有欠税，不能退税", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            mActivity.finish();
                        }
                    });
                } else {
                    checkPassed = true;
                    loadCancelAccounts();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
                checkPassed = false;
            }
        });
    }

    /**
     * Fetches the saved application by sxid and walks DzswjYspXmlsjbVO, then yspzXmlsj, then
     * lrtdsfxxVO. Under lrtdsfxxVO, tdsfmxGrid supplies the detail rows and jbxxqForm supplies the
     * basic form. If lrtdsfxxVO or jbxxqForm is missing, the progress dialog is closed and nothing
     * is filled. Only the basic form's translation callback writes the header views and the static
     * values.
     */
    private void loadApplicationData(String applicationId) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", "<sxid>" + applicationId + "</sxid>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                // The result is serialized and parsed again so that the nested sections below are
                // read from maps built by JSONUtils.parseMap.
                Map<String, Object> root = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                Map<String, Object> dataMap = (Map<String, Object>) root.get("DzswjYspXmlsjbVO");
                Map<String, Object> xmlData = (Map<String, Object>) dataMap.get("yspzXmlsj");

                if (xmlData.containsKey("lrtdsfxxVO") && xmlData.get("lrtdsfxxVO") != null) {
                    Map<String, Object> refundInfo = (Map<String, Object>) xmlData.get("lrtdsfxxVO");
                    if (refundInfo.containsKey("jbxxqForm") && refundInfo.get("jbxxqForm") != null) {
                        Map<String, Object> basicForm = (Map<String, Object>) refundInfo.get("jbxxqForm");
                        if (refundInfo.containsKey("tdsfmxGrid") && refundInfo.get("tdsfmxGrid") != null) {
                            Map<String, Object> gridData = (Map<String, Object>) refundInfo.get("tdsfmxGrid");
                            // The saved rows replace mxList. The four string arrays are kept
                            // aligned by index, so entry i of each array describes one field, for
                            // example dm_gy_zsxm, zsxmDm, ZSXM_DM and zsxmMc. Adding a field means
                            // extending all four arrays at the same position. The Mc names are
                            // what buildFormXml later prints.
                            TssmxFragment.mxList = JSONUtils.getListValue(gridData, "tdsfmxGridlb");
                            DMUtils.translateDictFields(
                                    mActivity,
                                    new String[]{"dm_gy_zsxm", "dm_gy_zspm", "dm_pz_pzzl", "CS_PZ_PZZGB", "dm_gy_yskm", "DM_GY_YSFPBL", "DM_GY_GK", "dm_zs_sksx", "dm_zs_skzl"},
                                    new String[]{"zsxmDm", "zspmDm", "pzzlDm", "pzzgDm", "yskmDm", "ysfpblDm", "skgkDm", "sksxDm", "skzlDm"},
                                    new String[]{"ZSXM_DM", "ZSPM_DM", "PZZL_DM", "PZZG_DM", "YSKM_DM", "YSFPBL_DM", "SKGK_DM", "SKSX_DM", "SKZL_DM"},
                                    new String[]{"zsxmMc", "zspmMc", "pzzlMc", "pzzgMc", "yskmMc", "ysfpblMc", "skgkMc", "sksxMc", "skzlMc"},
                                    TssmxFragment.mxList,
                                    new DMUtils.OnDmFinishListener() {
                                        // Both callbacks are empty, so the isShow loop below runs
                                        // straight after the call. It does not wait for the
                                        // translation to finish.
                                        @Override
                                        public void onFinish(Map<String, Object> applicationData) {
                                        }

                                        @Override
                                        public void onFail(RemoteServiceInvokeError error, String message) {
                                        }
                                    }
                            );
                            // Adds one isShow entry of {"key": true} per detail row, so isShow
                            // gains one entry for each row in mxList.
                            for (Map<String, Object> item : TssmxFragment.mxList) {
                                Map<String, Boolean> showEntry = new HashMap<String, Boolean>();
                                showEntry.put("key", true);
                                TssmxFragment.isShow.add(showEntry);
                            }
                        }

                        // Basic info counts as complete only when the saved form carries a reason
                        // code. That code is kept in tsfyyDm and written into the submission as
                        // tdsfyylxDm.
                        if (basicForm.containsKey("tdsfyylxDm") && basicForm.get("tdsfyylxDm") != null) {
                            tsfyyDm = (String) basicForm.get("tdsfyylxDm");
                            IsTsfjbxx = true;
                            basicInfoStateView.setText("已完成");
                            basicInfoStateView.setTextColor(getResources().getColor(R.color.T4));
                        }

                        // The saved form becomes element 0 of cancelAccountList. buildSubmitXml
                        // reads yhyywdDm, zhmc and yhzh from element 0, so editing resubmits the
                        // saved account details.
                        cancelAccountList.add(basicForm);
                        DMUtils.translateDictFields(
                                mActivity,
                                new String[]{"dm_zs_tdsfyylx", "dm_gy_yhyywd"},
                                new String[]{"tdsfyylxDm", "yhyywdDm"},
                                new String[]{"tdsfyylx_dm", "YHYYWD_DM"},
                                new String[]{"tdsfyylxMc", "yhyywdMc"},
                                cancelAccountList,
                                new DMUtils.OnDmFinishListener() {
                                    // Copies the saved values from element 0 into the statics and
                                    // the header views. The date comes from the saved jsrq, and
                                    // the server date is never fetched on this path, so an edited
                                    // application keeps its original date.
                                    @Override
                                    public void onFinish(Map<String, Object> applicationData) {
                                        AnimDialogHelper.dismiss();
                                        if (cancelAccountList.get(0).get("jslxbz").equals("Y")) {
                                            sfjslx = true;
                                        } else {
                                            sfjslx = false;
                                        }
                                        // tdsfyylxMc exists only if the translation found a name.
                                        // When it is missing, tsfyyMc keeps whatever value it held
                                        // before.
                                        if (cancelAccountList.get(0).containsKey("tdsfyylxMc")) {
                                            tsfyyMc = cancelAccountList.get(0).get("tdsfyylxMc").toString();
                                        }
                                        bctsfehj = cancelAccountList.get(0).get("bctdsfehj").toString();
                                        taxpayerNameView.setText(taxpayerRegInfo.getNsrmc());
                                        taxpayerIdView.setText(taxpayerRegInfo.getNsrsbh());
                                        applyDateView.setText(cancelAccountList.get(0).get("jsrq").toString());
                                        newTime = cancelAccountList.get(0).get("jsrq").toString();
                                        // This test must come after sfjslx is set above, because
                                        // checkMxCompleted reads sfjslx to decide whether jslxqsrq
                                        // is required. checkMxCompleted also sets IsTsfmx itself,
                                        // so the assignment here repeats its result.
                                        if (TssmxFragment.mxList.size() > 0 && checkMxCompleted(TssmxFragment.mxList)) {
                                            IsTsfmx = true;
                                            detailStateView.setText("已完成");
                                            detailStateView.setTextColor(getResources().getColor(R.color.T4));
                                        }
                                    }

                                    @Override
                                    public void onFail(RemoteServiceInvokeError error, String message) {
                                        AnimDialogHelper.dismiss();
                                    }
                                }
                        );
                    } else {
                        AnimDialogHelper.dismiss();
                    }
                } else {
                    AnimDialogHelper.dismiss();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String message) {
                super.handleError(error, message);
            }
        });
    }

    /**
     * Shows the taxpayer's name and id, then requests the server date and the account list. The
     * two replies can arrive in either order. For each account whose tszhbz and yxbz are both "Y",
     * the account is added and a bank-outlet name translation is started. If no account in the
     * reply qualifies, a "no refund account information" error is shown.
     */
    private void loadCancelAccounts() {
        if (taxpayerRegInfo == null) {
            AnimDialogHelper.dismiss();
            return;
        }
        taxpayerNameView.setText(taxpayerRegInfo.getNsrmc());
        taxpayerIdView.setText(taxpayerRegInfo.getNsrsbh());

        // Until the server date arrives, newTime keeps its earlier value ("" on a first visit). A
        // submit made before the reply arrives uses that earlier value.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String data) {
                newTime = data;
                applyDateView.setText(newTime);
            }
        });

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", "<djxh>" + taxpayerRegInfo.getDjxh() + "</djxh>");
        params.put("tranId", "SWZJ.HXZG.DJ.CXNSRZHZHXXBYQZRQ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                if (result == null) {
                    AnimDialogHelper.dismiss();
                    return;
                }
                Map<String, Object> map = (Map<String, Object>) result;
                if (map.containsKey("nsrckzhzhlsxxGrid") && map.get("nsrckzhzhlsxxGrid") != null) {
                    Map<String, Object> gridData = (Map<String, Object>) map.get("nsrckzhzhlsxxGrid");
                    // The reply nests the list under the same key twice: the map at
                    // nsrckzhzhlsxxGrid holds a list also named nsrckzhzhlsxxGrid.
                    List<Map<String, Object>> accountList = JSONUtils.getListValue(gridData, "nsrckzhzhlsxxGrid");
                    for (Map<String, Object> account : accountList) {
                        if (account.containsKey("yxbz") && account.containsKey("tszhbz")) {
                            // Both flags are compared ignoring case, so "y" qualifies as well. An
                            // account with either flag as "N" is skipped without closing the
                            // dialog.
                            if (account.get("tszhbz").toString().equalsIgnoreCase("Y") &&
                                    account.get("yxbz").toString().equalsIgnoreCase("Y")) {
                                hasCancelAccount = true;
                                cancelAccountList.add(account);
                                // The translation covers the whole list and is started once per
                                // qualifying account, so two qualifying accounts start it twice.
                                // Only element 0 is used when submitting.
                                DMUtils.translateDictFields(
                                        mActivity,
                                        new String[]{"dm_gy_yhyywd"},
                                        new String[]{"yhyywdDm"},
                                        new String[]{"YHYYWD_DM"},
                                        new String[]{"yhyywdMc"},
                                        cancelAccountList,
                                        new DMUtils.OnDmFinishListener() {
                                            @Override
                                            public void onFinish(Map<String, Object> applicationData) {
                                                AnimDialogHelper.dismiss();
                                            }

                                            @Override
                                            public void onFail(RemoteServiceInvokeError error, String message) {
                                                AnimDialogHelper.dismiss();
                                            }
                                        }
                                );
                            }
                        } else {
                            AnimDialogHelper.dismiss();
                            continue;
                        }
                    }
                    // hasCancelAccount is a field and is not reset here. The message depends on
                    // whether any account qualified since the fragment was created.
                    if (!hasCancelAccount) {
                        AnimDialogHelper.alertErrorMessage(mActivity, "纳税人没有退税账号信息");
                    }
                } else {
                    AnimDialogHelper.dismiss();
                }
            }
        });
    }

    /**
     * The switch on the view id decides the action. Submit requires checkPassed first and then
     * checkSubmitReady. The other two cases open the basic-info screen or the detail screens.
     */
    @OnClick({2131300175, 2131296684, 2131300107, 2131300175})
    public void onbtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wstsf:
                // A failed check blocks the application completely: closing the error dialog also
                // finishes the activity.
                if (!checkPassed) {
                    AnimDialogHelper.alertErrorMessage(mActivity, "校验未通过，不能申请", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                            mActivity.finish();
                        }
                    });
                } else if (checkSubmitReady()) {
                    // The id is generated once and then written as sxid here and as both sxid and
                    // lcslid inside the submission XML.
                    if (applicationId.isEmpty()) {
                        applicationId = PbUtils.generateUuid();
                    }

                    Bundle formBundle = new Bundle();
                    // dzbzdszlDm must match the literal written into the DzswjYspSxVO record in
                    // buildSubmitXml.
                    formBundle.putString("formid", "071008001");

                    // An exception from either builder shows a "PDF message assembly error" alert,
                    // and the PDF screen is not opened.
                    try {
                        formBundle.putString("ysqpdf", buildFormXml());
                        formBundle.putString("sxid", applicationId);
                        formBundle.putString("saveysqxx", buildSubmitXml());
                        formBundle.putString("sxbt", "误收退税（费）申请");
                        formBundle.putString("slswsx_dm", acceptItemCode);
                        formBundle.putString("lcswsx_dm", processItemCode);
                        formBundle.putString("dzbzdszlDm", "BDA0710121");
                        // sqrq is newTime, which is empty if no server or saved date has been set
                        // yet.
                        formBundle.putString("sqrq", newTime);
                        nextFragment(new MenuTwoWbnsrjydbydjPdfFragment(), formBundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AnimDialogHelper.alertErrorMessage(mActivity, "PDF报文拼接异常");
                    }
                }
                break;
            case R.id.ll_tsfjbxx:
                Bundle infoBundle = new Bundle();

                // The first account (or the saved basic form in edit mode) and the reason
                // dictionary are passed only when they are non-empty. With no account, the
                // basic-info screen receives no "zhxx" key.
                if (cancelAccountList.size() > 0) {
                    infoBundle.putSerializable("zhxx", (Serializable) cancelAccountList.get(0));
                }
                if (dm_zs_tdsfyylx.size() > 0) {
                    infoBundle.putSerializable("tsfyylx", (Serializable) dm_zs_tdsfyylx);
                }
                nextFragment(new WstsfjbxxFragment(), infoBundle);
                break;
            case R.id.ll_wstsfmx:
                // If detail rows already exist, from a saved application or an earlier selection,
                // the row list opens. Otherwise KtsfCxFragment opens with isTz=true so rows can be
                // chosen.
                if (TssmxFragment.mxList.size() > 0) {
                    nextFragment(new TssmxFragment());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isTz", true);
                    nextFragment(new KtsfCxFragment(), bundle, true, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order: taxpayer info, then basic info, then details. Only the first
     * failure is shown as a toast. For example, with both flags false, the user sees only the
     * basic-info prompt.
     */
    private Boolean checkSubmitReady() {
        if (taxpayerRegInfo == null) {
            toast("当前纳税人信息为空");
            return false;
        } else if (!IsTsfjbxx) {
            toast("请填写退税(费)基本信息");
            return false;
        } else if (!IsTsfmx) {
            toast("请填写退税(费)明细");
            return false;
        }
        return true;
    }

    /**
     * When the fragment is shown again after a sub-screen, this restores the title bar and redraws
     * both status labels from the static flags. The detail label is rewritten only when mxList is
     * non-empty and every row passes checkMxCompleted. Otherwise it keeps its previous text.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initTitleBar();
            if (IsTsfjbxx) {
                basicInfoStateView.setText("已完成");
                basicInfoStateView.setTextColor(getResources().getColor(R.color.T4));
            } else {
                basicInfoStateView.setText("未完成");
                basicInfoStateView.setTextColor(getResources().getColor(R.color.T2));
            }
            if (TssmxFragment.mxList.size() > 0 && checkMxCompleted(TssmxFragment.mxList)) {
                if (IsTsfmx) {
                    detailStateView.setText("已完成");
                    detailStateView.setTextColor(getResources().getColor(R.color.T4));
                } else {
                    detailStateView.setText("未完成");
                    detailStateView.setTextColor(getResources().getColor(R.color.T2));
                }
            }
        }
    }

    /**
     * Requests dictionary dm_zs_tdsfyylx restricted by a LIKE match of tdsfyylx_dm against "4%"
     * (codes that begin with 4) and by yxbz = "Y". The matching rows are appended to
     * dm_zs_tdsfyylx without clearing it first. Only onDestroy empties that list.
     */
    private void loadRefundReasonDict() {
        DMUtils.queryDictRaw(
                getActivity(),
                "{\"value\":[{\"dname\":\"dm_zs_tdsfyylx\",\"param\":[{\"tdsfyylx_dm\":[\"4%\"]},{\"yxbz\":[\"Y\"]}],\"operation\":\"like\"}]}",
                new DMUtils.InitData() {
                    @Override
                    public void onResult(Object result) {
                        Map<String, Object> root = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) result));
                        ArrayList<Map<String, Object>> dictList = (ArrayList<Map<String, Object>>) root.get("value");
                        for (Map<String, Object> item : dictList) {
                            String dictName = item.get("dname").toString();
                            ArrayList<Map<String, Object>> dictData = (ArrayList<Map<String, Object>>) item.get("data");
                            if (dictName.equalsIgnoreCase("dm_zs_tdsfyylx")) {
                                dm_zs_tdsfyylx.addAll(dictData);
                            }
                        }
                    }
                });
    }

    /**
     * Builds the grid and form XML for the PDF. Tags inside each row are numbered from 1 by row
     * position, so the second row writes sz2, pmmc2, sksssq2, sphm2 and sjje2. The se and bctdse
     * values are summed into sjjehj and sqtsje. For example, rows with se 100.5 and 20.25 give
     * sjjehj 120.75.
     */
    private String buildFormXml() {
        BigDecimal totalAmount = BigDecimal.ZERO;
        BigDecimal totalRefund = BigDecimal.ZERO;
        StringBuffer xmlBuilder = new StringBuffer();
        xmlBuilder.append("<grid>");

        int index = 0;
        // With an empty list the result is just "<grid></grid>" followed by the form section.
        if (TssmxFragment.mxList.size() > 0) {
            for (Map<String, Object> item : TssmxFragment.mxList) {
                xmlBuilder.append("<gridlb>");
                if (item.containsKey("zsxmMc")) {
                    xmlBuilder.append("<sz" + (index + 1) + ">" + item.get("zsxmMc") + "</sz" + (index + 1) + ">");
                }
                if (item.containsKey("zspmMc")) {
                    xmlBuilder.append("<pmmc" + (index + 1) + ">" + item.get("zspmMc") + "</pmmc" + (index + 1) + ">");
                }

                // The tax period is always written as start date, a hyphen, then end date, even
                // when the row lacks skssqq or skssqz.
                xmlBuilder.append("<sksssq" + (index + 1) + ">" + DateUtils.toDateString(item.get("skssqq")) + "-" + DateUtils.toDateString(item.get("skssqz")) + "</sksssq" + (index + 1) + ">");

                if (item.containsKey("pzhm")) {
                    xmlBuilder.append("<sphm" + (index + 1) + ">" + item.get("pzhm") + "</sphm" + (index + 1) + ">");
                }

                // sjje is written for every row, but the total below only adds se when the key is
                // present.
                xmlBuilder.append("<sjje" + (index + 1) + ">" + NumberUtils.toDouble(NumberUtils.formatTwoDecimals(item.get("se"))) + "</sjje" + (index + 1) + ">");

                if (item.containsKey("se")) {
                    // new BigDecimal(double) keeps the exact binary value. For example, 0.1
                    // becomes 0.1000000000000000055511151231257827…, so only the final formatting
                    // step shapes the printed totals.
                    BigDecimal amount = new BigDecimal(Double.valueOf(item.get("se").toString()));
                    totalAmount = totalAmount.add(amount);
                }

                if (item.containsKey("bctdse")) {
                    BigDecimal refundAmount = new BigDecimal(Double.valueOf(item.get("bctdse").toString()));
                    totalRefund = totalRefund.add(refundAmount);
                }
                // Incremented at the end of the row, so the tags of the first row carry 1.
                index++;
                xmlBuilder.append("</gridlb>");
            }
        }
        xmlBuilder.append("</grid>");
        xmlBuilder.append("<form>");
        // These values pass through stringOrEmpty, so null, empty and the literal "null" all
        // become empty tags. jbr and tssqly are always empty.
        xmlBuilder.append("<sqrmc>" + stringOrEmpty(GlobalVar.getInstance().getExtras().getJbrmc()) + "</sqrmc>");
        xmlBuilder.append("<lxrxm>" + stringOrEmpty(taxpayerRegInfo.getBsrxm()) + "</lxrxm>");
        xmlBuilder.append("<lxdh>" + stringOrEmpty(taxpayerRegInfo.getZcdlxdh()) + "</lxdh>");
        xmlBuilder.append("<nsrmc>" + stringOrEmpty(taxpayerRegInfo.getNsrmc()) + "</nsrmc>");
        xmlBuilder.append("<nsrsbh>" + stringOrEmpty(taxpayerRegInfo.getNsrsbh()) + "</nsrsbh>");
        xmlBuilder.append("<sjjehj>" + NumberUtils.toDouble(NumberUtils.formatTwoDecimals(Double.valueOf(totalAmount.doubleValue()))) + "</sjjehj>");
        xmlBuilder.append("<sqtsje>" + NumberUtils.toDouble(NumberUtils.formatTwoDecimals(Double.valueOf(totalRefund.doubleValue()))) + "</sqtsje>");
        xmlBuilder.append("<jbr></jbr>");
        xmlBuilder.append("<tssqrq>" + newTime + "</tssqrq>");
        xmlBuilder.append("<tssqly></tssqly>");
        xmlBuilder.append("</form>");
        return xmlBuilder.toString();
    }

    /**
     * Builds the pre-acceptance item record. The tax request is embedded as entity-escaped XML
     * text inside <request>. Every tag in the request must use &lt; and &gt; escapes, or it would
     * become part of the outer XML structure.
     */
    private String buildSubmitXml() {
        // The outer DzswjYspSxVO record and the embedded request share several values. These are
        // applicationId (as lcslid and sxid), djxh, the taxpayer's name and id, and newTime (lrrq
        // outside, jsrq inside). The account fields come from element 0 of cancelAccountList and
        // are empty when the list is empty. The detail grid is spliced in from buildMxGridXml.
        StringBuffer xmlBuilder = new StringBuffer();
        xmlBuilder.append("<DzswjYspSxVO><xgrq></xgrq>\n" +
                "<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n" +
                "<yshryDm></yshryDm>\n" +
                "<dzbzdszlDm>BDA0710121</dzbzdszlDm>\n" +
                "<xtbm>" + "DZSWJAPP" + "</xtbm>\n" +
                "<ywyDm>A07</ywyDm>\n" +
                "<lrrq>" + newTime + "</lrrq>\n" +
                "<yshsj></yshsj>\n" +
                "<djxh>" + taxpayerRegInfo.getDjxh() + "</djxh>\n" +
                "<sxblztDm></sxblztDm>\n" +
                "<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "<zgswskfjDm>" + taxpayerRegInfo.getZgswskfjDm() + "</zgswskfjDm>\n" +
                "<nsrmc>" + taxpayerRegInfo.getNsrmc() + "</nsrmc>\n" +
                "<lcslid>" + applicationId + "</lcslid>\n" +
                "<slswsxDm>" + acceptItemCode + "</slswsxDm>\n" +
                "<sqlsh></sqlsh>\n" + "<filename></filename>\n" +
                "<sxbt>误收多缴退税(费)申请</sxbt>\n" +
                "<slyj></slyj>\n" +
                "<spjg></spjg>\n" +
                "<xgrDm>" + PbUtils.getAppDictCode() + "</xgrDm>\n" + "<cxbz></cxbz>\n" +
                "<lcswsxDm>" + processItemCode + "</lcswsxDm>\n" + "<xzqhszDm></xzqhszDm>\n" +
                "<zgswjDm>" + taxpayerRegInfo.getZgswjDm() + "</zgswjDm>\n" +
                "<sjgsdq></sjgsdq>\n" +
                "<xybz></xybz>\n" +
                "<nsrsbh>" + taxpayerRegInfo.getNsrsbh() + "</nsrsbh>\n" +
                "<sxid>" + applicationId + "</sxid>\n" +
                "<scsxid></scsxid>\n" +
                "<url></url>\n" +
                "<yhid></yhid>\n" +
                "<wsbjqx></wsbjqx>\n" +
                "</DzswjYspSxVO>" +
                "<DzswjYspQtxxVO>\n" +
                "<request>" +
                "&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;\n" +
                "&lt;!--用XMLSpy v2011 rel. 2 sp1产生的 XML文件(http://www.altova.com)--&gt;\n" +
                "&lt;taxML xsi:type=\"HXZGZS00298Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.chinatax.gov.cn/dataspec/ TaxMLBw_DZSWJ_ZXBS_00176_Request_V1.0.xsd\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"&gt;\n" +
                "&lt;djxh&gt;" +
                taxpayerRegInfo.getDjxh() +
                "&lt;/djxh&gt;" +
                "&lt;lrtdsfxxVO&gt;\n" +
                "&lt;jbxxqForm&gt;\n" +
                "&lt;tdsfuuid&gt;&lt;/tdsfuuid&gt;" +
                "&lt;lcslid&gt;" +
                applicationId +
                "&lt;/lcslid&gt;\n" +
                "&lt;hdslid&gt;&lt;/hdslid&gt;\n" +
                "&lt;ywpzuuid&gt;&lt;/ywpzuuid&gt;\n" +
                "&lt;dcxcqduuid&gt;&lt;/dcxcqduuid&gt;\n" +
                "&lt;djxh&gt;" +
                taxpayerRegInfo.getDjxh() +
                "&lt;/djxh&gt;\n" +
                "&lt;lcswsxDm&gt;" +
                processItemCode +
                "&lt;/lcswsxDm&gt;\n" +
                "&lt;yhyywdDm&gt;" +
                (cancelAccountList.size() > 0 ? cancelAccountList.get(0).get("yhyywdDm") : "") +
                "&lt;/yhyywdDm&gt;\n" +
                "&lt;zhmc&gt;" +
                (cancelAccountList.size() > 0 ? cancelAccountList.get(0).get("zhmc") : "") +
                "&lt;/zhmc&gt;\n" +
                "&lt;yhzh&gt;" +
                (cancelAccountList.size() > 0 ? cancelAccountList.get(0).get("yhzh") : "") +
                "&lt;/yhzh&gt;\n" +
                "&lt;tdsfsDm&gt;1&lt;/tdsfsDm&gt;\n" +
                "&lt;ttsjlxDm&gt;04&lt;/ttsjlxDm&gt;\n" +
                "&lt;tdsfyylxDm&gt;" +
                tsfyyDm +
                "&lt;/tdsfyylxDm&gt;\n" +
                "&lt;tdsfyjwszg&gt;&lt;/tdsfyjwszg&gt;\n" +
                "&lt;sqtdse&gt;" +
                bctsfehj +
                "&lt;/sqtdse&gt;\n" +
                "&lt;jslxbz&gt;" +
                (sfjslx ? "Y" : "N") +
                "&lt;/jslxbz&gt;\n" +
                "&lt;dcbz&gt;N&lt;/dcbz&gt;\n" +
                "&lt;djztsbz&gt;N&lt;/djztsbz&gt;\n" +
                "&lt;swjgDm&gt;&lt;/swjgDm&gt;\n" +
                "&lt;hztdsfsDm&gt;&lt;/hztdsfsDm&gt;\n" +
                "&lt;zrrdjxh&gt;&lt;/zrrdjxh&gt;\n" +
                "&lt;zrrsbh&gt;&lt;/zrrsbh&gt;\n" +
                "&lt;zrrxm1&gt;&lt;/zrrxm1&gt;\n" +
                "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n" +
                "&lt;nsrsbh&gt;" +
                taxpayerRegInfo.getNsrsbh() +
                "&lt;/nsrsbh&gt;\n" +
                "&lt;nsrmc&gt;" +
                taxpayerRegInfo.getNsrmc() +
                "&lt;/nsrmc&gt;\n" +
                "&lt;grnsrsbh&gt;&lt;/grnsrsbh&gt;\n" +
                "&lt;grmc&gt;&lt;/grmc&gt;\n" +
                "&lt;dcsxDm&gt;&lt;/dcsxDm&gt;\n" +
                "&lt;swryDm&gt;&lt;/swryDm&gt;\n" +
                "&lt;wszg&gt;&lt;/wszg&gt;\n" +
                "&lt;jsrDm&gt;&lt;/jsrDm&gt;\n" +
                "&lt;jsrq&gt;" +
                newTime +
                "&lt;/jsrq&gt;\n" +
                "&lt;bctdsfehj&gt;" +
                bctsfehj +
                "&lt;/bctdsfehj&gt;\n" +
                "&lt;ktje&gt;&lt;/ktje&gt;\n" +
                "&lt;jzjtwsbz&gt;&lt;/jzjtwsbz&gt;\n" +
                "&lt;zrrdkdjbz&gt;0&lt;/zrrdkdjbz&gt;\n" +
                "&lt;sfzjhm&gt;&lt;/sfzjhm&gt;\n" +
                "&lt;tsfqfsdm&gt;&lt;/tsfqfsdm&gt;\n" +
                "&lt;sfdkdj&gt;N&lt;/sfdkdj&gt;\n" +
                "&lt;bkjnsrsbh&gt;&lt;/bkjnsrsbh&gt;\n" +
                "&lt;bkjnsrmc&gt;&lt;/bkjnsrmc&gt;\n" +
                "&lt;bkjdjxh&gt;&lt;/bkjdjxh&gt;\n" +
                "&lt;/jbxxqForm&gt;" +
                buildMxGridXml() +
                "&lt;/lrtdsfxxVO&gt;" +
                "&lt;/taxML&gt;\n" +
                "</request>" +
                "</DzswjYspQtxxVO>");
        return xmlBuilder.toString();
    }

    /**
     * Writes one tdsfmxGridlb block per row of mxList, in list order, already escaped so it can
     * sit inside the request. Values are joined with string concatenation, so an absent key prints
     * as "null". jslxqsrq is the only field written empty when absent. je is fixed at 0.0. djfsrq
     * is jkfsrq passed through DateUtils.toDateString, while jkfsrq and rkrq go out unchanged.
     */
    private String buildMxGridXml() {
        StringBuffer xmlBuilder = new StringBuffer();
        try {
            xmlBuilder.append("&lt;tdsfmxGrid&gt;");
            for (Map<String, Object> item : TssmxFragment.mxList) {
                xmlBuilder.append("&lt;tdsfmxGridlb&gt;\n"
                        + "&lt;ydtuuid&gt;&lt;/ydtuuid&gt;\n"
                        + "&lt;tdsfmxuuid&gt;&lt;/tdsfmxuuid&gt;\n"
                        + "&lt;tdsfuuid&gt;&lt;/tdsfuuid&gt;\n"
                        + "&lt;ydtlyuuid&gt;" + item.get("ydtlyuuid") + "&lt;/ydtlyuuid&gt;\n"
                        + "&lt;zsuuid&gt;" + item.get("zsuuid") + "&lt;/zsuuid&gt;\n"
                        + "&lt;yzpzxh&gt;&lt;/yzpzxh&gt;\n"
                        + "&lt;dzsphm&gt;&lt;/dzsphm&gt;\n"
                        + "&lt;pzzlDm&gt;" + item.get("pzzlDm") + "&lt;/pzzlDm&gt;\n"
                        + "&lt;pzzgDm&gt;" + item.get("pzzgDm") + "&lt;/pzzgDm&gt;\n"
                        + "&lt;pzhm&gt;" + item.get("pzhm") + "&lt;/pzhm&gt;\n"
                        + "&lt;je&gt;0.0&lt;/je&gt;\n"
                        + "&lt;djsjsxDm&gt;" + item.get("djsjsxDm") + "&lt;/djsjsxDm&gt;\n"
                        + "&lt;sksxDm&gt;" + item.get("sksxDm") + "&lt;/sksxDm&gt;\n"
                        + "&lt;skzlDm&gt;" + item.get("skzlDm") + "&lt;/skzlDm&gt;\n"
                        + "&lt;jkfsrq&gt;" + item.get("jkfsrq") + "&lt;/jkfsrq&gt;\n"
                        + "&lt;rkrq&gt;" + item.get("rkrq") + "&lt;/rkrq&gt;\n"
                        + "&lt;ssyhlxDm&gt;&lt;/ssyhlxDm&gt;\n"
                        + "&lt;hzytdje&gt;&lt;/hzytdje&gt;\n"
                        + "&lt;zsxmDm&gt;" + item.get("zsxmDm") + "&lt;/zsxmDm&gt;\n"
                        + "&lt;zspmDm&gt;" + item.get("zspmDm") + "&lt;/zspmDm&gt;\n"
                        + "&lt;skssqq&gt;" + DateUtils.toDateString(item.get("skssqq")) + "&lt;/skssqq&gt;\n"
                        + "&lt;skssqz&gt;" + DateUtils.toDateString(item.get("skssqz")) + "&lt;/skssqz&gt;\n"
                        + "&lt;se&gt;" + item.get("se") + "&lt;/se&gt;\n"
                        + "&lt;djzclxDm&gt;" + item.get("djzclxDm") + "&lt;/djzclxDm&gt;\n"
                        + "&lt;hyDm&gt;" + item.get("hyDm") + "&lt;/hyDm&gt;\n"
                        + "&lt;ljytdje&gt;" + item.get("ljytdje") + "&lt;/ljytdje&gt;\n"
                        + "&lt;syktdje&gt;" + item.get("syktdje") + "&lt;/syktdje&gt;\n"
                        + "&lt;bctdse&gt;" + item.get("bctdse") + "&lt;/bctdse&gt;\n"
                        + "&lt;jslxqsrq&gt;" + (item.containsKey("jslxqsrq") ? item.get("jslxqsrq") : "") + "&lt;/jslxqsrq&gt;\n"
                        + "&lt;yskmDm&gt;" + item.get("yskmDm") + "&lt;/yskmDm&gt;\n"
                        + "&lt;ysfpblDm&gt;" + item.get("ysfpblDm") + "&lt;/ysfpblDm&gt;\n"
                        + "&lt;ssjmxzdlDm&gt;&lt;/ssjmxzdlDm&gt;\n"
                        + "&lt;ssjmxzxlDm&gt;&lt;/ssjmxzxlDm&gt;\n"
                        + "&lt;ssjmxzhzDm&gt;&lt;/ssjmxzhzDm&gt;\n"
                        + "&lt;jmfsDm&gt;&lt;/jmfsDm&gt;\n"
                        + "&lt;skgkDm&gt;" + item.get("skgkDm") + "&lt;/skgkDm&gt;\n"
                        + "&lt;skssswjgDm&gt;" + item.get("skssswjgDm") + "&lt;/skssswjgDm&gt;\n"
                        + "&lt;jdxzDm&gt;&lt;/jdxzDm&gt;\n"
                        + "&lt;zgswskfjDm&gt;" + item.get("zgswskfjDm") + "&lt;/zgswskfjDm&gt;\n"
                        + "&lt;sjgsdq&gt;&lt;/sjgsdq&gt;\n"
                        + "&lt;grktdsf&gt;&lt;/grktdsf&gt;\n"
                        + "&lt;zrrDkdjSe&gt;&lt;/zrrDkdjSe&gt;\n"
                        + "&lt;djfsrq&gt;" + DateUtils.toDateString(item.get("jkfsrq")) + "&lt;/djfsrq&gt;\n"
                        + "&lt;jmtse&gt;&lt;/jmtse&gt;\n"
                        + "&lt;zszmDm&gt;&lt;/zszmDm&gt;\n"
                        + "&lt;yhpzuuid&gt;&lt;/yhpzuuid&gt;\n"
                        + "&lt;jmlxDm&gt;&lt;/jmlxDm&gt;\n"
                        + "&lt;yydtlyuuid&gt;&lt;/yydtlyuuid&gt;\n" + "&lt;/tdsfmxGridlb&gt;");
            }
            xmlBuilder.append("&lt;/tdsfmxGrid&gt;");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlBuilder.toString();
    }

    /**
     * Sends D10609 with table dm_gy_swjg, tree SJSWJG_DM, name swjg_dm, value the taxpayer's
     * zgswjDm, and length "0". A non-null data list in the reply feeds loadVoucherTypeDict.
     * Nothing happens without taxpayer info or when the reply has no data.
     */
    private void loadTaxAuthority() {
        if (taxpayerRegInfo == null) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tableName", "dm_gy_swjg");
        params.put("treeName", "SJSWJG_DM");
        params.put("name", "swjg_dm");
        params.put("value", taxpayerRegInfo.getZgswjDm());
        params.put("length", "0");
        RemoteServiceInvoker.invokeService("D10609", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object result) {
                if (result != null) {
                    Map<String, Object> map = (Map<String, Object>) result;
                    if (map.get("data") != null) {
                        List<Map<String, Object>> list = JSONUtils.getListValue(map, "data");
                        loadVoucherTypeDict(list);
                    }
                }
            }
        });
    }

    /**
     * Queries dictionary zdy_dm_pz_pzzl through D1055. The list from loadTaxAuthority is embedded
     * as JSON under a.pzhsjg_dm with operation "=". The data of the first returned entry becomes
     * dm_pz_pzzl.
     */
    private void loadVoucherTypeDict(List<Map<String, Object>> list) {
        StringBuffer xmlBuilder = new StringBuffer();
        // The request is built as JSON text and then parsed into a map, because invokeService
        // takes a map.
        xmlBuilder.append("{\"value\":[{\"dname\":\"zdy_dm_pz_pzzl\",\"param\":[{\"a.pzhsjg_dm\":" + JSONUtils.toJson(list) + "}],\"operation\":\"=\"}]}");
        RemoteServiceInvoker.invokeService("D1055", JSONUtils.parseMap(xmlBuilder.toString()), new ServiceResponseHandler(getActivity()) {
            @Override
            public void handleResult(Object result) {
                dm_pz_pzzl.clear();
                Map<String, Object> root = (Map<String, Object>) result;
                ArrayList<Map<String, Object>> dictList = (ArrayList<Map<String, Object>>) JSONUtils.parseMap(JSONUtils.toJson(root)).get("value");
                // Only the first entry of "value" is read, because the request names a single
                // dictionary. Reassigning the static field means any holder of the old list keeps
                // the cleared old list.
                dm_pz_pzzl = (List<Map<String, Object>>) dictList.get(0).get("data");
            }

            @Override
            public void handleError(RemoteServiceInvokeError error,
                                    String message) {
                super.handleError(error, message);
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * Sets up the shared action bar: the right-hand text is hidden and a help icon is shown. The
     * icon opens YwsmFragment with GNID taken from the intent extra "id". This runs again each
     * time the fragment reappears, so the action bar returns to this screen's state.
     */
    private void initTitleBar() {
        mActivity.loadDataSuccess();
        ImageView helpButton = mActivity.getmMy();
        mActivity.getmActionBarRightTxt().setVisibility(View.GONE);
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setImageResource(R.drawable.wen_hao);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle ywsmBundle = new Bundle();
                ywsmBundle.putString("GNID", mActivity.getIntent().getExtras().getString("id"));
                nextFragment(new YwsmFragment(), ywsmBundle);
            }
        });
    }

    /**
     * Turns null, an empty string or the text "null" into "", and any other value into its
     * toString. For example, stringOrEmpty("null") gives "" and stringOrEmpty(12) gives "12".
     */
    private String stringOrEmpty(Object value) {
        if (value == null || value.toString().isEmpty() || value.equals("null")) {
            return "";
        }
        return value.toString();
    }

    /**
     * Returns true only when every row has bctdse above zero and, while sfjslx is true, also has a
     * non-empty jslxqsrq. It sets IsTsfmx to the same result. For rows with bctdse "5.00" and "0",
     * the second row fails, so it returns false. An empty list returns true, which is why callers
     * first check that it has rows.
     */
    private Boolean checkMxCompleted(List<Map<String, Object>> list) {
        for (Map<String, Object> item : list) {
            if (item.containsKey("bctdse")) {
                // bctdse must parse as a number; Double.valueOf throws NumberFormatException on
                // any other text.
                if (Double.valueOf(item.get("bctdse").toString()) <= 0) {
                    IsTsfmx = false;
                    return false;
                } else if (sfjslx && (!item.containsKey("jslxqsrq") || item.get("jslxqsrq").toString().isEmpty())) {
                    IsTsfmx = false;
                    return false;
                }
            } else {
                IsTsfmx = false;
                return false;
            }
        }
        IsTsfmx = true;
        return true;
    }

    /**
     * The static fields outlive this fragment. Without this reset, the next application screen
     * would start with the previous application's rows, flags, amounts and date. Instance fields
     * such as checkPassed and cancelAccountList are not touched, because they disappear with the
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        bctsfehj = null;
        TssmxFragment.mxList.clear();
        TssmxFragment.isShow.clear();
        dm_pz_pzzl.clear();
        dm_zs_tdsfyylx.clear();
        IsTsfmx = false;
        IsTsfjbxx = false;
        tsfyyMc = null;
        tsfyyDm = null;
        sfjslx = false;
        newTime = null;
    }
}
