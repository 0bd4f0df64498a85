/*
 * Entry screen of the flow. It shows the taxpayer and the application date, checks on the server
 * for an identification record that hasn't expired, and shows the completion state of four
 * sub-businesses. requestRdxx sends the query, and checkRdxx then either enables btnNext or shows
 * an error dialog that finishes the activity. Each time the fragment becomes visible,
 * refreshStatus re-reads the state flags from XbnsrtcDataUtils. btnNext advances to
 * XbnsrtcPdfFragment only when all four are done.
 */
package com.zaldavan.gxydbs.module.bsfw.xbnsrtc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.MenuBSFW_CkzhzhbgActivity;
import com.zaldavan.gxydbs.module.bsfw.cwkjzdba.CwkjzdbaActivity;
import com.zaldavan.gxydbs.module.bsfw.xbnsrtc.Fppzhdjzgxesq.FppzhdjzgxesqFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsybnsrdj.ZzsybnsrdjFragment;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XbnsrtcFragment extends BaseFragment {

    @ViewInject(R.id.tv_nsrmc)
    private TextView tvNsrmc;

    @ViewInject(R.id.tv_nsrsbh)
    private TextView tvNsrsbh;

    @ViewInject(R.id.tv_sqrq)
    private TextView tvSqrq;

    @ViewInject(R.id.tv_cwkjzdba)
    private TextView tvCwkjzdba;

    @ViewInject(R.id.tv_ckzhzhbg)
    private TextView tvCkzhzhbg;

    @ViewInject(R.id.tv_zzsybnsrdj)
    private TextView tvZzsybnsrdj;

    @ViewInject(R.id.tv_fppzhd)
    private TextView tvFppzhd;

    @ViewInject(R.id.btn_next)
    private Button btnNext;


    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();


    /**
     * Put into the Bundle as both key and value for three of the sub-screens.
     */
    private String pageKey = "xbnsrtc";

    //完成所有前置校验
    private Boolean canNext = false;


    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xbnsrtc, container, false);
        ViewUtils.inject(this, view);
        initInfo();
        initPage();
        return view;

    }

    private void initPage() {
        String title = mActivity.getIntent().getExtras().getString("title");

        setTitle(title);

        // Kept disabled until checkRdxx finds a valid record or refreshStatus sees all four
        // entries done.
        btnNext.setEnabled(false);

        requestRdxx();

    }


    /**
     * Package-private so FppzhdCheckHandler can call it too. Shows a progress dialog that only the
     * success branch of checkRdxx dismisses.
     */
    final void requestRdxx() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        //查询纳税人认定信息
        Map<String, Object> params = new HashMap<>();
        params.put("tranId", "SWZJ.HXZG.RD.CXSFZRDXX");
        // The s parameter is an XML fragment carrying the taxpayer's djxh and a fixed zsxmDm
        // value.
        params.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh><zsxmDm>10101</zsxmDm>");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObj) {
                checkRdxx(resultObj);
            }
        });
    }

    private void checkRdxx(Object o) {
        // Passes when any record's rdyxqz date, parsed to a time, is on or after today's. Because
        // the test is >=, a record ending today counts as valid. A missing grid or an empty list
        // leaves isTrue false and ends in the error dialog.
        Boolean isTrue = false;
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> resultObj = (Map<String, Object>) o;
        if (resultObj.get("sfzrdxxGrid") != null) {
            items = JSONUtils.getListValue((Map<String, Object>) resultObj.get("sfzrdxxGrid"), "sfzrdxxGridlb");
        }

        if (items.size() > 0) {
            for (Map<String, Object> item : items) {
                if (DateUtils.parseDate(WdsbUtils.toNonNullString(item.get("rdyxqz"))).getTime()
                        >= DateUtils.parseDate(DateUtils.getToday()).getTime()) {
                    isTrue = true;
                    break;
                }
            }
        }


        if (!isTrue) {
            AnimDialogHelper.alertErrorMessage(mActivity,
                    "该纳税人未做增值税税费种鉴定，不能使用新办纳税人套餐办理业务，请使用相关功能办理业务。",
                    new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                            // Finishing the activity ends the whole flow, so the user cannot go on
                            // without a valid record.
                            mActivity.finish();
                        }
                    });
        } else {
            AnimDialogHelper.dismiss();
            btnNext.setEnabled(true);
        }
    }


    @OnClick({R.id.btn_next, R.id.ll_cwkjzdba, R.id.ll_ckzhzhbg, R.id.ll_zzsybnsrdj, R.id.ll_fppzhd})
    public void onBtnClicks(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The button can be enabled while canNext is false, since refreshStatus never
                // disables it, so this check is what blocks the move.
                if (canNext) {
                    nextFragment(new XbnsrtcPdfFragment());
                } else {
                    toast("请填写未完成项");
                }

                break;
            case R.id.ll_cwkjzdba:
                Bundle bundle1 = new Bundle();
                bundle1.putString(pageKey, pageKey);
                mActivity.nextActivity(CwkjzdbaActivity.class, false, bundle1);
                break;

            case R.id.ll_ckzhzhbg:
                Bundle bundle = new Bundle();
                bundle.putString(pageKey, pageKey);
                mActivity.nextActivity(MenuBSFW_CkzhzhbgActivity.class, false, bundle);
                break;
            case R.id.ll_zzsybnsrdj:
                Bundle bundle3 = new Bundle();
                bundle3.putString(pageKey, pageKey);
                // This sub-business opens as a fragment inside this activity with the same pageKey
                // bundle, while the other two bundle-carrying rows start activities.
                nextFragment(new ZzsybnsrdjFragment(), bundle3);
                break;
            case R.id.ll_fppzhd:
                // Opened without a bundle, unlike the other three rows.
                nextFragment(new FppzhdjzgxesqFragment());
                break;

        }

    }


    /**
     * 初始化申请日期及纳税人信息
     */
    private void initInfo() {
        // Asks the server only while sqrq is empty. The callback fills both the view and the
        // singleton, so later visits reuse the cached date.
        String sqrq = XbnsrtcDataUtils.getInstance().getSqrq();
        if (sqrq.isEmpty()) {
            DateUtils.getServerDate(mActivity, new ServerTimeListener() {
                @Override
                public void onServerTime(String serverTime) {
                    tvSqrq.setText(serverTime);
                    XbnsrtcDataUtils.getInstance().setSqrq(serverTime);
                }
            });

        } else {
            tvSqrq.setText(sqrq);
        }
        tvNsrmc.setText(nsrdjxx.getNsrmc());
        tvNsrsbh.setText(nsrdjxx.getNsrsbh());
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment is shown again after being hidden, which doesn't trigger
        // onResume, so state and title are refreshed here as well.
        if (!hidden) {
            //隐藏fragment表示可见时刷新
            refreshStatus();
            setTitle(mActivity.getIntent().getExtras().getString("title"));//回退时修改标题

        }

    }


    @Override
    public void onResume() {
        super.onResume();
        setTitle(mActivity.getIntent().getExtras().getString("title"));//回退时修改标题
        refreshStatus();
    }


    /**
     * Only ever enables btnNext and never disables it, so a button enabled by checkRdxx stays
     * enabled even while entries remain unfinished.
     */
    private void refreshStatus() {


        // Starts true and is cleared by any updateStatus call that sees "0"; for example, states
        // 1, 1, 0, 1 leave it false.
        canNext = true;

        Map<String, Object> map = XbnsrtcDataUtils.getInstance().getDataMap();

        //财务会计制度备案
        updateStatus(tvCwkjzdba, (Map<String, Object>) map.get("cwkjzdba"));
        //发票票种核定及最高限额
        updateStatus(tvFppzhd, (Map<String, Object>) map.get("fppzhdjzgxe"));
        //存款账户账号报告
        updateStatus(tvCkzhzhbg, (Map<String, Object>) map.get("ckzhzhbg"));
        //增值税一般纳税人登记
        updateStatus(tvZzsybnsrdj, (Map<String, Object>) map.get("zzsybnsrdj"));


        //全部完成时启用下一步
        if (canNext) btnNext.setEnabled(true);


    }

    /**
     * 更新状态
     */
    private void updateStatus(TextView view, Map<String, Object> map) {

        // state must be a non-null String; any value other than "0" counts as done.
        String state = (String) map.get("state");

        view.setText(state.equals("0") ? "未完成" : "已完成");

        if (state.equals("0")) canNext = false;

    }


}
