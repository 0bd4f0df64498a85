/*
 * Drives the main refund application screen. It checks eligibility, fills the taxpayer and date
 * fields, finds usable refund accounts, and lets submit proceed only when four conditions hold.
 * initData first starts the eligibility check, and a pass leads on to the arrears query. Then, if
 * the intent carries sxid, it reloads that saved application; otherwise it fetches the server
 * time, which in turn starts the account query. Progress is kept in CcstssqActivity so the child
 * fragments opened from here can update it, and onHiddenChanged redraws the two status labels from
 * those flags when this fragment shows again.
 */
package com.zaldavan.gxydbs.module.bsfw.ccstssq;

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
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车船税退税申请 界面
 */
public class CcstssqFragment extends BaseFragment {
    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcTextView;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhTextView;
    @ViewInject(R.id.tv_sqrq)
    private TextView sqrqTextView;
    @ViewInject(R.id.tv_ccstssqjbxx_state)
    private TextView jbxxStateTextView;
    @ViewInject(R.id.tv_ccstssqtsmx_state)
    private TextView tsmxStateTextView;
    @ViewInject(R.id.btn_ccstssq)
    private Button submitButton;
    //引用activity
    private CcstssqActivity activityRef;
    /**
     * Basic-info form of a reloaded application; stays null for a new one.
     */
    private Map<String, Object> jbxxForm;
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    /**
     * Empty means a new application. It is taken from the intent when editing, or generated on the
     * first submit and reused after that.
     */
    private String sxid = "";
    /**
     * Set true by loadRefundAccounts when at least one account is valid at the server time; submit
     * is refused while it is false.
     */
    private Boolean hasRefundAccount = false;
    /**
     * Bounds the account scan loop; it turns false once account names have been translated, so a
     * later scan would stop at once.
     */
    private Boolean needAccountCheck = true;
    //加载退税费明细
    private List<Map<String, Object>> tsfmxList = new ArrayList<>();
    /**
     * Reason and bank codes copied onto every reloaded detail row; "00" stays when the saved form
     * lacks them.
     */
    private String tsfyylxDm = "00";
    private String yhyywdDm = "00";

    @Override
    public View createViewImpl(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View view = paramLayoutInflater.inflate(R.layout.fragment_ccstssq, paramViewGroup, false);
        // Injection has to happen before initData, which writes to the injected views.
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    private void initData() {
        // Cached so the asynchronous callbacks below can reach the shared state; the cast throws
        // ClassCastException under any other host activity.
        activityRef = (CcstssqActivity) getActivity();
        // Runs before the intent is read, so the eligibility check covers both new and edited
        // applications.
        checkTysljkResult();
        initHelpButton();

        // With no extras, neither the saved application nor the server time is loaded, and the
        // date and taxpayer fields stay empty.
        if (mActivity.getIntent().getExtras() != null) {
            Bundle mBundle = mActivity.getIntent().getExtras();
            setTitle(mBundle.getString("title"));

            if (mBundle.containsKey("sxid")) {
                sxid = mBundle.getString("sxid");
                // On the edit path the button reads as modify, and the saved form is loaded
                // instead of the server time and account lookups.
                submitButton.setText("修改");
                loadSubmittedApplication(sxid);
            } else {
                loadServerTime();
            }
        }
    }

    //加载服务器时间
    private void loadServerTime() {
        //填充纳税人基本信息
        fillTaxpayerInfo();

        // The account query waits for the server time, because loadRefundAccounts compares each
        // account's validity period against it.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String netTime) {
                activityRef.setNetTime(netTime);
                sqrqTextView.setText(netTime);
                loadRefundAccounts();
            }
        });
    }

    //填充纳税人基本信息
    private void fillTaxpayerInfo() {
        if (nsrdjxx != null) {
            nsrmcTextView.setText(nsrdjxx.getNsrmc());
            nsrsbhTextView.setText(nsrdjxx.getNsrsbh());
        }
    }


    private void checkTysljkResult() {
        // The dialog opened here is closed by checkArrears when no arrears are found, or at once
        // when there is no registration info.
        AnimDialogHelper.alertProgressMessage(mActivity);
        if (nsrdjxx != null) {
            String flag = "LCSXA071008002";
            //事项Id
            String sxId = "SLSXA071008010";
            // Both identifiers go to TysljkUtils unchanged, and its listener receives a pass or
            // fail result.
            TysljkUtils.queryTysljk(mActivity, nsrdjxx.getDjxh(), flag, sxId, new TysljkUtils.onJkResultListener() {
                @Override
                public void onResult(boolean flag) {
                    // The result is recorded first so a failed check blocks submit; after a pass,
                    // the arrears query can still clear the flag.
                    activityRef.setcFlag(flag);
                    //验证通过
                    if (flag) {
                        checkArrears();
                    }
                }
            });
        } else {
            AnimDialogHelper.dismiss();
        }
    }

    //判断有无欠税信息
    private void checkArrears() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The s parameter is an XML fragment wrapping the registration number, and tranId selects
        // the query sent through D6666.
        map.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
        map.put("tranId", "SWZJ.HXZG.ZS.CXNSRWQJQSFXX");
        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                if (data == null) return;
                Map<String, Object> receiver = (Map<String, Object>) data;

                // Any non-null nsrwqjxxGrid, even an empty one, counts as arrears: the flag is
                // cleared, and dismissing the alert finishes the activity.
                if (receiver.containsKey("nsrwqjxxGrid") && receiver.get("nsrwqjxxGrid") != null) {
                    //这里是弹框提示
                    activityRef.setcFlag(false);
                    AnimDialogHelper.alertErrorMessage(mActivity, "纳税人有欠税，不能退税", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(final AnimAlertDialog dialog) {
                            dialog.dismiss();
                            mActivity.finish();
                        }
                    });
                } else {
                    activityRef.setcFlag(true);
                    AnimDialogHelper.dismiss();
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);
                // A failed query blocks submit just as arrears do, but the screen stays open.
                activityRef.setcFlag(false);
            }
        });
    }

    //加载已提交受理情况的数据
    private void loadSubmittedApplication(String sxId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Requests the saved XML data for sxId. The handler walks DzswjYspXmlsjbVO, then
        // yspzXmlsj, then ZSCcstsTdskjlxsqbVO, and returns quietly at the first absent level.
        params.put("s", "<sxid>" + sxId + "</sxid>");
        params.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                // The JSON round trip turns the reply into plain nested maps before the casts
                // below.
                Map<String, Object> wrapper = JSONUtils.parseMap(JSONUtils.toJson((Map<String, Object>) data));
                Map<String, Object> response = (Map<String, Object>) wrapper.get("DzswjYspXmlsjbVO");
                if (response.get("yspzXmlsj") == null) return;

                Map<String, Object> xmlData = (Map<String, Object>) response.get("yspzXmlsj");
                if (!xmlData.containsKey("ZSCcstsTdskjlxsqbVO") || xmlData.get("ZSCcstsTdskjlxsqbVO") == null) return;
                Map<String, Object> tsmxVo = (Map<String, Object>) xmlData.get("ZSCcstsTdskjlxsqbVO");

                // A saved sfdyspForm marks the application as complete. Its jsrq becomes the
                // application date, and both sections are marked done, so submit is not blocked by
                // them.
                if (tsmxVo.containsKey("sfdyspForm") && tsmxVo.get("sfdyspForm") != null) {
                    Map<String, Object> sdzypForm = (Map<String, Object>) tsmxVo.get("sfdyspForm");
                    activityRef.setNetTime(((String) (sdzypForm.get("jsrq"))));
                    sqrqTextView.setText(activityRef.getNetTime());
                    fillTaxpayerInfo();

                    activityRef.setJbxxFlag(true);
                    activityRef.setTsfmxFlag(true);
                    jbxxStateTextView.setText("已完成");
                    jbxxStateTextView.setTextColor(getResources().getColor(R.color.T3));
                    tsmxStateTextView.setText("已完成");
                    tsmxStateTextView.setTextColor(getResources().getColor(R.color.T3));
                }


                if (tsmxVo.containsKey("jbxxqForm") && tsmxVo.get("jbxxqForm") != null) {
                    jbxxForm = (Map<String, Object>) tsmxVo.get("jbxxqForm");
                    // Values are read with toString, so a number or a string in the form both
                    // yield a text code.
                    if (jbxxForm.containsKey("tdsfyylxDm") && jbxxForm.get("tdsfyylxDm") != null) {
                        tsfyylxDm = jbxxForm.get("tdsfyylxDm").toString();
                    }
                    if (jbxxForm.containsKey("yhyywdDm") && jbxxForm.get("yhyywdDm") != null) {
                        yhyywdDm = jbxxForm.get("yhyywdDm").toString();
                    }
                }

                //退税明细
                if (tsmxVo.containsKey("tdsfmxGrid") && tsmxVo.get("tdsfmxGrid") != null) {
                    tsfmxList = JSONUtils.getListValue((Map<String, Object>) tsmxVo.get("tdsfmxGrid"), "tdsfmxGridlb");
                    // Every row receives the application-level codes so that the translation below
                    // can attach names to each row.
                    for (Map<String, Object> w : tsfmxList) {
                        w.put("tdsfyylxDm", tsfyylxDm);
                        w.put("yhyywdDm", yhyywdDm);
                    }

                    // The four arrays are read by index: entry i names the dictionary table, the
                    // row key holding the code, the dictionary column to match, and the row key
                    // that receives the name. For example, index 0 looks up a row's zsxmDm in
                    // dm_gy_zsxm by ZSXM_DM and writes the result to zsxmMc.
                    String[] TABLE_NAME = new String[]{
                            "dm_gy_zsxm",
                            "dm_gy_zspm",
                            "dm_gy_yhyywd",
                            "dm_zs_tdsfyylx"
                    };
                    String[] FIELD_CODE = new String[]{
                            "zsxmDm",
                            "zspmDm",
                            "yhyywdDm",
                            "tdsfyylxDm"
                    };
                    String[] FIELD_NAME = new String[]{
                            "ZSXM_DM",
                            "ZSPM_DM",
                            "YHYYWD_DM",
                            "TDSFYYLX_DM"
                    };
                    String[] TO_FIELD = new String[]{
                            "zsxmMc",
                            "zspmMc",
                            "yhyywdMc",
                            "tdsfyylxMc"
                    };

                    //转换
                    WdsbUtils.translateDmFields(mActivity, TABLE_NAME, FIELD_CODE, FIELD_NAME, TO_FIELD, tsfmxList, new DMUtils.OnDmFinishListener() {
                        @Override
                        public void onFinish(Map<String, Object> dmData) {
                            // Rows are stored only after translation, so later screens receive the
                            // names as well as the codes.
                            activityRef.setMxList(tsfmxList);

                            //存款账户账号实体填充
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("yhyywdDm", jbxxForm.get("yhyywdDm"));
                            // Codes come from jbxxForm and names from the first row; the two agree
                            // because every row was stamped with the same codes above. The reason
                            // is stored under tsyylxDm and tsyylxMc, not under the tdsfyylx keys
                            // the rows use.
                            Map<String, Object> d1 = tsfmxList.get(0);
                            if (d1.containsKey("yhyywdMc")) {
                                map.put("yhyywdMc", d1.get("yhyywdMc"));
                            }

                            map.put("zhmc", jbxxForm.get("zhmc"));
                            map.put("yhzh", jbxxForm.get("yhzh"));
                            map.put("tsyylxDm", jbxxForm.get("tdsfyylxDm"));
                            if (d1.containsKey("tdsfyylxMc")) {
                                map.put("tsyylxMc", d1.get("tdsfyylxMc"));
                            }

                            activityRef.setCkzhzhMap(map);

                        }

                        @Override
                        public void onFail(RemoteServiceInvokeError e, String msg) {
                            // When translation fails, mxList and the account map are left as they
                            // were.
                            toast("翻译代码失败");
                        }
                    });
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String msg) {
                super.handleError(error, msg);
            }
        });

    }

    @OnClick({R.id.ll_ccstssq_tsfjbxx, R.id.ll_ccstssq_tsfmx, R.id.btn_ccstssq})
    public void onbtnClick(View btnClick) {
        switch (btnClick.getId()) {
            case R.id.ll_ccstssq_tsfjbxx:
                // Basic info needs at least one valid account. The activity's own list is passed
                // on, cast to Serializable.
                if (activityRef.getCkzhzhList() == null || activityRef.getCkzhzhList().size() <= 0) {
                    toast("纳税人没有退税账号信息");
                } else {
                    Bundle bao = new Bundle();
                    bao.putSerializable("jbxx", (Serializable) activityRef.getCkzhzhList());
                    nextFragment(new CcstssqTsjbxxFragment(), bao);
                }
                break;
            case R.id.ll_ccstssq_tsfmx:
                //如果已经查询，跳转到退税明细界面
                if (activityRef.getMxList() == null || activityRef.getMxList().size() <= 0) {
                    //如果第一次进入，没有选择情动退税费明细界面，跳转到查询界面
                    Bundle bundle = new Bundle();
                    // With no detail rows yet, the query screen opens first, with isz set to
                    // false.
                    bundle.putBoolean("isz", false);
                    nextFragment(new CcstssqKtsCxFragment(), bundle, true, false);
                } else {
                    // Once rows exist, the detail screen opens directly.
                    nextFragment(new CcstssqTsmxFragment());
                }
                break;
            // The checks run in a fixed order and stop at the first failure: eligibility, refund
            // account, basic info, then details. The Boolean flags are unboxed directly; the
            // activity initializes them to false.
            case R.id.btn_ccstssq:
                //判断纳税人是否申请车船税退税
                if (!activityRef.getcFlag()) {
                    toast("校验不通过,不能申请");
                    return;
                }
                if (hasRefundAccount == false) {
                    toast("纳税人没有退税账号信息");
                    return;
                }
                if (!activityRef.getJbxxFlag()) {
                    toast("请填写退税（费）基本信息");
                    return;
                }
                if (!activityRef.getTsfmxFlag()) {
                    toast("请填写退税（费）明细");
                    return;
                }

                // A new application gets a UUID only once, so a second submit from this screen
                // reuses the same id.
                if (sxid.isEmpty()) {
                    sxid = PbUtils.generateUuid();
                }

                Bundle bundle = new Bundle();
                bundle.putString("title", "车船税退税申请");
                bundle.putString("sxid", sxid);
                // Submission continues in CcstssqPdfFragment, which receives the title and the id.
                nextFragment(new CcstssqPdfFragment(), bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The Boolean is null-checked before unboxing; done is shown in colour T3 and not done
            // in T2.
            if (activityRef.getJbxxFlag() != null && activityRef.getJbxxFlag()) {
                jbxxStateTextView.setText("已完成");
                jbxxStateTextView.setTextColor(getResources().getColor(R.color.T3));
            } else {
                jbxxStateTextView.setText("未完成");
                jbxxStateTextView.setTextColor(getResources().getColor(R.color.T2));
            }
            if (activityRef.getTsfmxFlag() != null && activityRef.getTsfmxFlag()) {
                tsmxStateTextView.setText("已完成");
                tsmxStateTextView.setTextColor(getResources().getColor(R.color.T3));
            } else {
                tsmxStateTextView.setText("未完成");
                tsmxStateTextView.setTextColor(getResources().getColor(R.color.T2));
            }
            //设置header
            initHelpButton();
        }
    }

    private void loadRefundAccounts() {
        // Without registration info there is no query and no warning toast.
        if (nsrdjxx == null) return;

        Map<String, Object> params = new HashMap<String, Object>();
        // yxqq and yxqz are sent empty, so the validity filtering is done locally below.
        params.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh><yxqq></yxqq><yxqz></yxqz>");
        params.put("tranId", "SWZJ.HXZG.DJ.CXNSRZHZHXXBYQZRQ");

        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object data) {
                if (data == null) return;

                Map<String, Object> wrapper = (Map<String, Object>) data;
                if (wrapper.containsKey("nsrckzhzhlsxxGrid") && wrapper.get("nsrckzhzhlsxxGrid") != null) {
                    List<Map<String, Object>> accounts = JSONUtils.getListValue((Map<String, Object>) wrapper.get("nsrckzhzhlsxxGrid"), "nsrckzhzhlsxxGrid");
                    for (int i = 0; i < accounts.size() && needAccountCheck; i++) {
                        final Map<String, Object> account = accounts.get(i);
                        // An account counts only when both tszhbz and yxbz are Y, compared
                        // case-insensitively, and the server time falls within yxqq..yxqz
                        // inclusive. An account whose yxqz equals the server time still qualifies.
                        if (account.get("tszhbz").toString().equalsIgnoreCase("Y") && account.get("yxbz").toString().equalsIgnoreCase("Y")) {
                            Date yxqq = DateUtils.parseDate(account.get("yxqq").toString());
                            Date yxqz = DateUtils.parseDate(account.get("yxqz").toString());
                            Date netTime = DateUtils.parseDate(activityRef.getNetTime());

                            if (yxqq.getTime() <= netTime.getTime() && netTime.getTime() <= yxqz.getTime()) {
                                hasRefundAccount = true;
                                // Appends to the activity's list in place, not to a copy.
                                activityRef.getCkzhzhList().add(account);
                            }
                        }
                    }
                    if (activityRef.getCkzhzhList() != null && activityRef.getCkzhzhList().size() > 0) {
                        // Adds yhyywdMc to each kept account by looking up its yhyywdDm in
                        // dm_gy_yhyywd by YHYYWD_DM.
                        DMUtils.translateDictFields(mActivity, new String[]{
                                        "dm_gy_yhyywd"
                                },
                                new String[]{
                                        "yhyywdDm"
                                },
                                new String[]{
                                        "YHYYWD_DM"
                                },
                                new String[]{
                                        "yhyywdMc"
                                },
                                activityRef.getCkzhzhList(), new DMUtils.OnDmFinishListener() {
                                    @Override
                                    public void onFinish(Map<String, Object> dmData) {
                                        // Any further scan by the loop above now stops at once.
                                        needAccountCheck = false;

                                    }

                                    @Override
                                    public void onFail(RemoteServiceInvokeError e, String msg) {
                                        // On failure only the dialog is closed, and
                                        // needAccountCheck stays true.
                                        AnimDialogHelper.dismiss();
                                    }
                                });

                    }
                }

                // Runs right after the scan and does not wait for translation. It also fires when
                // the reply has no account grid at all.
                if (!hasRefundAccount) {
                    toast("纳税人没有退税账号信息");
                }
            }
        });
    }


    private void initHelpButton() {
        // Turns the host's header image into a help button; onHiddenChanged applies it again when
        // this screen shows.
        ImageView btnHelp = this.mActivity.getmMy();
        btnHelp.setVisibility(View.VISIBLE);
        btnHelp.setImageResource(R.drawable.wen_hao);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle gnBundle = mActivity.getIntent().getExtras();
                Bundle saveBundle = new Bundle();
                // The intent's id extra is passed on as GNID to YwsmFragment.
                saveBundle.putString("GNID", gnBundle.getString("id"));
                YwsmFragment ywsmFragment = new YwsmFragment();
                nextFragment(ywsmFragment, saveBundle);
            }
        });
    }

}
