/*
 * Drives the main page of the application: it shows taxpayer name, id and server date, runs a
 * prerequisite check, loads form data into the host activity's shared maps, and shows whether
 * three sections are complete. Control runs createViewImpl → loadServerDate → fillNsrInfo and
 * checkTysljkResult → queryQysdsRdRecords (only if the check passed) → loadSavedApply or
 * loadApplyData. netDate must be set before the records query, because each record's validity
 * range is compared against it. The static wczt value is shared by every instance, drives the
 * second section's label, and is reset to 1 on destroy.
 */
package com.zaldavan.gxydbs.module.bsfw.jmqysdstzhdsq;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JmqysdstzhdsqFragment extends BaseFragment {
    @ViewInject(R.id.tv_nsrjbxx)
    private TextView tvNsrjbxx;
    @ViewInject(R.id.tv_bchdqk)
    private TextView tvBchdqk;
    /**
     * Not injected; it is taken from the host activity in setupHelpButton, and onHiddenChanged
     * shows it only while this page is visible.
     */
    private ImageView ivHelp;
    @ViewInject(R.id.tv_snqk)
    public TextView tv_snqk;
    /**
     * Static, so every instance shares it: 1 shows the second section as unfinished, and any other
     * value shows it as finished.
     */
    public static int wczt = 1;
    /**
     * Captured once when the fragment is constructed; if it is null, checkTysljkResult skips the
     * whole loading chain.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
/**
 * Both codes are passed to TysljkUtils.queryTysljk as the prerequisite-check arguments.
 */
public String slswsx_dm = "SLSXA071013002";
    public String lcswsx_dm = "LCSXA071013001";

    public JmqysdstzhdsqActivity activity;
    @ViewInject(R.id.tv_nsrmc)
    private TextView tvNsrmc;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView tvNsrsbh;
    @ViewInject(R.id.tv_sqrq)
    private TextView tvSqrq;

    /**
     * Stays false until the prerequisite check reports success; while false, the submit button is
     * refused with an error.
     */
    Boolean qysdsRdPassed = false;
    /**
     * Set from the server date callback; submitApply parses its first four characters as a year.
     */
    public String netDate = "";
    /**
     * Counts the records that matched in queryQysdsRdRecords; a count of zero after the query
     * closes the activity.
     */
    public int haveQysdsRd = 0;
    // 认定中的核定税率，默认 0.25
    String qysdsRate = "0.25";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jmqysdstzhdsq, container, false);
        ViewUtils.inject(this, view);
        activity = (JmqysdstzhdsqActivity) getActivity();
        String title = "居民企业所得税调整核定申请";
        if (this.mActivity.getIntent().getExtras().getString("title") != null) {
            title = this.mActivity.getIntent().getExtras().getString("title");
        }
        setTitle(title);
        setupHelpButton();
        loadServerDate();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (wczt == 1) {
            tvBchdqk.setText("未完成");
            tvBchdqk.setTextColor(getResources().getColor(R.color.T3));
        } else {
            tvBchdqk.setText("已完成");
            tvBchdqk.setTextColor(getResources().getColor(R.color.T5));

        }
        if (!hidden) {
            ivHelp.setVisibility(View.VISIBLE);
        } else {
            ivHelp.setVisibility(View.GONE);
        }
    }

    private void setupHelpButton() {
        ivHelp = this.mActivity.getmMy();
        ivHelp.setVisibility(View.VISIBLE);
        ivHelp.setImageResource(R.drawable.wen_hao);
        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle help = new Bundle();
                // The help page receives the intent's "id" extra under the key "GNID".
                help.putString("GNID", getActivity().getIntent().getStringExtra("id"));
                nextFragment(new YwsmFragment(), help);
            }
        });
    }

    /**
     * Depends on netDate, so it is called only from the server time callback.
     */
    private void fillNsrInfo() {
        tvNsrmc.setText(nsrdjxx.getNsrmc());
        tvNsrsbh.setText(nsrdjxx.getNsrsbh());
        tvSqrq.setText(netDate);
    }

    private void loadServerDate() {
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                // netDate is stored before both calls, because fillNsrInfo displays it and the
                // record query compares dates against it.
                netDate = time;
                fillNsrInfo();
                checkTysljkResult();
            }
        });
    }

    private void checkTysljkResult() {
        if (nsrdjxx != null) {
            // The progress dialog opened here is dismissed in the success paths of loadApplyData
            // and loadSavedApply.
            AnimDialogHelper.alertProgressMessage(mActivity);
            TysljkUtils.queryTysljk(
                    mActivity,
                    nsrdjxx.getDjxh(),
                    lcswsx_dm,
                    slswsx_dm,
                    new TysljkUtils.onJkResultListener() {
                        @Override
                        public void onResult(boolean result) {
                            // The result is stored whether true or false; loading continues only
                            // on true.
                            qysdsRdPassed = result;
                            if (qysdsRdPassed) {
                                queryQysdsRdRecords();
                            }
                        }
                    });
        }
    }

    @OnClick({R.id.tv_nsrjbxx, R.id.tv_bchdqk, R.id.tv_snqk, R.id.btn_jmqysdstzhdsq})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nsrjbxx:
                nextFragment(new JmqysdstzhdsqNsrjbxxFragment());
                break;

            case R.id.tv_bchdqk:
                nextFragment(new JmqysdstzhdsqNsrzbqkFragment());
                break;

            case R.id.tv_snqk:

                nextFragment(new JmqysdstzhdsqSnqkFragment());
                break;

            case R.id.btn_jmqysdstzhdsq:
                // 错误提示未完成数据
                if (!qysdsRdPassed) {
                    AnimDialogHelper.alertErrorMessage(mActivity, "该户存在业务前置条件不满足的情况，不予受理。");
                    return;
                }
                // Completion is read from the label text, so all three labels must show "已完成".
                // tvNsrjbxx is set by refreshCompleteStatus, tvBchdqk by onHiddenChanged, and
                // tv_snqk by loadSavedApply.
                if (!tvBchdqk.getText().equals("已完成") || !tvNsrjbxx.getText().equals("已完成") || !tv_snqk.getText().equals("已完成")) {
                    toast("请填写完未完成信息");
                } else {
                    submitApply();
                }
                break;
        }
    }
    private void queryQysdsRdRecords() {
        // The request body is an XML fragment carrying the registration number; tranId selects the
        // server operation sent through service "D6666".
        String sVal = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>";
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("s", sVal);
        requestMap.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");

        RemoteServiceInvoker.invokeService(
                "D6666",
                requestMap,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(final Object data) {
                        try {
                            Map<String, Object> result = (Map<String, Object>) data;
                            Map<String, Object> sfzrdxxGrid = (Map<String, Object>) result.get("sfzrdxxGrid");
                            List<Map<String, Object>> sfzrdxxgridlbList = JSONUtils.getListValue(sfzrdxxGrid, "sfzrdxxGridlb");
                            for (Map<String, Object> sfzrdxxgrid : sfzrdxxgridlbList) {
                                Object zsxmDm = sfzrdxxgrid.get("zsxmDm");
                                // Only records whose zsxmDm is "10104" are considered.
                                if(zsxmDm.equals("10104")){
                                String rdyxqq = DateUtils.toDateString(sfzrdxxgrid.get("rdyxqq"));
                                String rdyxqz = DateUtils.toDateString(sfzrdxxgrid.get("rdyxqz"));
                                // A record counts only when both isDateAfter calls return false.
                                // Each counting record overwrites qysdsRate and nsqxDm, so with
                                // several matches the last one wins.
                                if(!DateUtils.isDateAfter(netDate, rdyxqq)&&!DateUtils.isDateAfter(rdyxqz, netDate)) {
                                    qysdsRate = (String) sfzrdxxgrid.get("slhdwse");
                                    haveQysdsRd++;
                                    nsqxDm=(String)sfzrdxxgrid.get("nsqxDm");
                                }
                                }
                            }
                            // With no counting record the user is told and the activity finishes.
                            // Otherwise a non-empty effectSxid reloads the saved application, and
                            // an empty one fetches fresh data.
                            if (haveQysdsRd == 0) {
                                AnimDialogHelper.alertErrorMessage(mActivity, "您没有企业所得税的税费种认定，请先进行认定！", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog anim) {
                                        mActivity.finish();
                                    }
                                });
                            } else {
                                if (!TextUtils.isEmpty(activity.effectSxid)) loadSavedApply(activity.effectSxid);
                                else loadApplyData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AnimDialogHelper.alertErrorMessage(mActivity, "数据获取出现错误", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog anim) {
                                    mActivity.finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError err, String msg) {
                        super.handleError(err, msg);
                    }
                }
        );

    }

    private void loadApplyData() {
        String sVal = "<djxh>" + nsrdjxx.getDjxh() + "</djxh>";
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("s", sVal);
        requestMap.put("tranId", "SWZJ.HXZG.ZS.CXJMQYSDSHDSQXXBYLCSLIDANDHDSLID");

        RemoteServiceInvoker.invokeService(
                "D6666",
                requestMap,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(final Object data) {
                        try {
                            AnimDialogHelper.dismiss();
                            activity.jbxxFormVo = (Map<String, Object>) ((Map<String, Object>) data).get("jbxxFormVo");
                            activity.bchdqkMap = (Map<String, Object>) ((Map<String, Object>) data).get("sqnrFormVo");
                            // On the fresh path, SQHDQXQ, SQHDQXZ and QYSDSYJQX_DM are never
                            // carried into the form, and SL1 is set from qysdsRate.
                            activity.bchdqkMap.remove(activity.SQHDQXQ);
                            activity.bchdqkMap.remove(activity.SQHDQXZ);
                            activity.bchdqkMap.remove(activity.QYSDSYJQX_DM);
                            activity.bchdqkMap.put(activity.SL1,qysdsRate);
                            // If either section map is missing, an error is shown and the activity
                            // finishes when the dialog is dismissed.
                            if (activity.jbxxFormVo == null || activity.bchdqkMap == null) {
                                AnimDialogHelper.alertErrorMessage(mActivity, "数据获取出现错误", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog anim) {
                                        mActivity.finish();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AnimDialogHelper.alertErrorMessage(mActivity, "数据获取出现错误", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog anim) {
                                    mActivity.finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError err, String msg) {
                        super.handleError(err, msg);
                    }
                }
        );
    }

    private void loadSavedApply(String sxid) {
        Map<String, Object> requestMap = new HashMap<>();
        // This lookup is keyed by the saved application id rather than the registration number.
        requestMap.put("s", "<sxid>" + sxid + "</sxid>");
        requestMap.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");
        RemoteServiceInvoker.invokeService(
                "D6666",
                requestMap,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(final Object data) {
                        try {
                            // The result is converted to JSON and parsed back into maps, then read
                            // through DzswjYspXmlsjbVO → yspzXmlsj.
                            String xmlStr = JSONUtils.toJson(data);
                            Map<String, Object> yspMap = JSONUtils.parseMap(xmlStr);
                            yspMap = (Map<String, Object>) yspMap.get("DzswjYspXmlsjbVO");
                            yspMap = (Map<String, Object>) yspMap.get("yspzXmlsj");
                            activity.jbxxFormVo = (Map<String, Object>) yspMap.get("jbxxFormVo");
                            activity.bchdqkMap = (Map<String, Object>) yspMap.get("sqnrFormVo");
                            // Only this path restores nsrzbqkMap, from zsfsFormVo.
                            activity.nsrzbqkMap = (Map<String, String>) yspMap.get("zsfsFormVo");
                            // A saved application marks the tv_snqk section complete directly, and
                            // refreshCompleteStatus then recomputes the basic-info label.
                            tv_snqk.setTextColor(getResources().getColor(R.color.T5));
                            tv_snqk.setText("已完成");
                            refreshCompleteStatus();
                            AnimDialogHelper.dismiss();
                        } catch (Exception e) {
                            // Unlike the other loading paths, a failure here leaves the activity
                            // open.
                            AnimDialogHelper.alertErrorMessage(mActivity, "数据解析出现错误");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError err, String msg) {
                        super.handleError(err, msg);
                    }
                }
        );
    }

    private void submitApply() {
        //校验必填
        List<String> warnings = new ArrayList<>();
        String sqrDate="";
        // The deadline is June 30 of the year after netDate's year: a netDate starting with year Y
        // gives "(Y+1)-06-30". netDate must begin with a four-digit year, or parseInt throws.
        sqrDate = activity.fragment.netDate.substring(0, 4);
        sqrDate = String.valueOf(Integer.parseInt(sqrDate) + 1) + "-06-30";
        if (!isBasicInfoFilled()) {
            warnings.add("\"纳税人基本信息\"未填写完成。");
        }
        // Only the SQHDQXZ entry is compared with the deadline here; the wczt label is not
        // consulted.
        if (!DateUtils.isDateAfter((String)activity.bchdqkMap.get(activity.SQHDQXZ), sqrDate)) {
            warnings.add("\"本次核定情况\"未填写完成。");
        }
        if (warnings.size() > 0) {
            StringBuilder warningMessage = new StringBuilder("提示:");
            // Numbering starts at 1: two warnings give "提示:\n\n1、first\n\n2、second".
            for (int i = 1; i < warnings.size() + 1; i++) {
                warningMessage.append("\n\n" + i + "、" + warnings.get(i - 1));
            }
            AnimDialogHelper.alertConfirmMessage(mActivity, warningMessage.toString());
            return;
        }
        // Reached only when no warning was collected.
        nextFragment(new JmqysdstzhdsqPDFfragment());
    }

    /**
     * Updates only the basic-info label; the other two labels are set elsewhere.
     */
    public void refreshCompleteStatus() {
        if (isBasicInfoFilled()) {
            tvNsrjbxx.setText("已完成");
            tvNsrjbxx.setTextColor(getResources().getColor(R.color.T5));
        } else {
            tvNsrjbxx.setText("未完成");
            tvNsrjbxx.setTextColor(getResources().getColor(R.color.T3));
        }
    }

    /**
     * A missing key gives null, which isEmpty treats as empty. A value that is not a CharSequence
     * makes the cast throw.
     */
    private boolean isBasicInfoFilled() {
        return !TextUtils.isEmpty((CharSequence) activity.jbxxFormVo.get(activity.SQRXM)) &&
                !TextUtils.isEmpty((CharSequence) activity.jbxxFormVo.get(activity.SQRQZRQ)) &&
                !TextUtils.isEmpty((CharSequence) activity.jbxxFormVo.get(activity.FDDBRXM)) &&
                !TextUtils.isEmpty((CharSequence) activity.jbxxFormVo.get(activity.FDDBRQZRQ));
    }

    /**
     * Holds the nsqxDm of the last counting record from queryQysdsRdRecords; it stays "" if no
     * record counted.
     */
    public String nsqxDm = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the shared static means the next instance starts with the second section shown
        // as unfinished.
        wczt = 1;
    }
}
