/*
 * Picks the business unit, by taxpayer id and name, for the "qdjysd" section of the activity's
 * shared record. fillForm adjusts the candidates in "qdjysdList" so they use the keys the chooser
 * reads. It then shows the stored id and name, or offers the candidates through showNsrList, which
 * opens a chooser for several entries and fills both fields at once for exactly one. With no
 * candidates, tapping the id field asks for an id and looks it up through a remote service.
 * onResume sets two static flags from totals in the activity's income map. Confirm requires both
 * fields only when either flag is set, then saves them and closes the page.
 */
package com.zaldavan.gxydbs.module.bsfw.grsds12wsb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.InputContentDialog;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbA.NsrjbxxDialog;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 经营单位信息填写页面
 */
public class Grsds12wsbQdjysdFragment extends BaseFragment {
    /**
     * Set once confirm saves; like the two flags below it is static, and those flags are
     * recomputed on every onResume from grsdMap.
     */
    public static boolean isDone = false;
    public static boolean isGtgshDone = false;// 个体工商户生产经营所得合计是否不为0
    public static boolean isCbczDone = false;// 承包承租经营所得合计是否不为0
    /**
     * The "qdjysd" record from the activity map; fillForm reads the stored id and name from it,
     * and confirm writes them back to the same map.
     */
    Map<String, Object> qdjysdInfo;
    private Grsds12wsbActivity activity;
    @ViewInject(R.id.tv_jydwnsrsbh)
    private TextView tvTaxpayerId;
    @ViewInject(R.id.tv_jydwnsrmc)
    private TextView tvTaxpayerName;
    /**
     * Candidate units taken from the activity map; fillForm may add nsrsbh, nsrmc and zgswskfjmc
     * keys to each entry, and showNsrList reads those keys.
     */
    List<Map<String, Object>> nsrList;
    private Map<String, Object> grsdMap;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grsds12wsb_qdjysdxx,
                null);
        ViewUtils.inject(this, view);
        activity = (Grsds12wsbActivity) mActivity;
        setTitle(activity.sdPageTitleMap.get(getArguments().getString("key")));
        jbxxMap = activity.getJbxxMap();
        grsdMap = activity.getGrsdMap();
        // Must be read before fillForm, which decides from its stored id and name whether to show
        // them or offer the candidate list.
        qdjysdInfo = (Map) jbxxMap.get("qdjysd");
        fillForm();
        return view;
    }

    private Map jbxxMap;

    @SuppressWarnings("unchecked")
    private void fillForm() {
        nsrList = (List<Map<String, Object>>) jbxxMap.get("qdjysdList");
        if (nsrList.size() > 0) {
            // Only the first entry is checked. If it lacks "nsrsbh", every entry gets nsrsbh,
            // nsrmc and zgswskfjmc copied from btzdwnsrsbh, btzdwmc and btzdwzgswjg.
            if (StringUtils.isEmpty(nsrList.get(0).get("nsrsbh"))) {
                for (Map<String, Object> n : nsrList) {
                    n.put("nsrsbh", StringUtils.asString(n.get("btzdwnsrsbh")));
                    n.put("nsrmc", StringUtils.asString(n.get("btzdwmc")));
                    n.put("zgswskfjmc", StringUtils.asString(n.get("btzdwzgswjg")));
                }
            }
            // If either stored value is empty, the candidates are offered again; only when both
            // are present are they shown as saved.
            if (StringUtils.isEmpty(qdjysdInfo.get("jydwnsrsbh")) || StringUtils.isEmpty(qdjysdInfo.get("jydwnsrmc"))) {
                showNsrList(nsrList);
            } else {
                tvTaxpayerId.setText(qdjysdInfo.get("jydwnsrsbh").toString());
                tvTaxpayerName.setText(qdjysdInfo.get("jydwnsrmc").toString());
            }
        }
    }

    NsrjbxxDialog nsrDialog;

    /**
     * More than one entry opens a chooser whose pick fills both fields; exactly one entry fills
     * them at once; an empty list does nothing.
     */
    private void showNsrList(List<Map<String, Object>> nsrList) {
        if (nsrList.size() > 1)// 大于1户，弹窗选择
        {
            nsrDialog = new NsrjbxxDialog(mActivity, "请选择一户纳税人",
                    nsrList, new NsrjbxxDialog.OnListener() {

                @Override
                public void onSelect(Map<String, Object> map) {
                    nsrDialog.dismiss();
                    tvTaxpayerId.setText(StringUtils.asString(map
                            .get("nsrsbh")));
                    tvTaxpayerName.setText(StringUtils.asString(map
                            .get("nsrmc")));
                }
            });
            nsrDialog.show();
        } else if (nsrList.size() == 1) {
            tvTaxpayerId.setText(StringUtils.asString(nsrList.get(0).get("nsrsbh")));
            tvTaxpayerName.setText(StringUtils.asString(nsrList.get(0).get("nsrmc")));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 个体工商户生产经营所得合计是否不为0
        isGtgshDone = !"0".equals(NumberUtils
                .formatWithPattern(NumberUtils.ZERO,
                        ((HashMap) grsdMap.get("gtgshscjy")).get("hj")));
        // 承包承租经营所得合计是否不为0
        isCbczDone = !"0".equals(NumberUtils.formatWithPattern(NumberUtils.ZERO,
                ((HashMap) grsdMap.get("qsydwcb")).get("hj")));
    }

    @OnClick({2131296506, 2131302788})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_jydwnsrsbh:
                // With several candidates the chooser opens again; with exactly one, the field
                // stays fixed and the tap is ignored; with none, the user types an id for a remote
                // lookup.
                if (nsrList.size() > 1)// 大于1户，弹窗选择
                {
                    showNsrList(nsrList);
                } else if (nsrList.size() == 1)// 一户
                {
                    return;
                } else {
                    // 弹窗，输入纳税人识别号并查询
                    new InputContentDialog(mActivity, "请输入纳税人识别号", false, new InputContentDialog.onInputCompletedListener() {

                        @Override
                        public void onInputCompleted(String value) {
                            // Empty input or input shorter than 10 characters is dropped without
                            // any message.
                            if (!StringUtils.isEmpty(value)
                                    && value.length() >= 10) {
                                AnimDialogHelper.alertProgressMessage(activity);
                                Map<String, Object> p = new HashMap<String, Object>();
                                // The typed id is HTML-encoded before it goes between the nsrsbh
                                // tags, so characters such as < and & are escaped instead of being
                                // read as markup.
                                p.put("s", "<nsrsbh>" + TextUtils.htmlEncode(value) + "</nsrsbh>"
                                        + PbUtils.getGdslxDm());
                                p.put("tranId", "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH");
                                RemoteServiceInvoker.invokeService("D6666", p, new ServiceResponseHandler(activity){
                                    @Override
                                    public void handleResult(Object response) {
                                        AnimDialogHelper.dismiss();
                                        // 纳税人列表
                                        List<Map<String, Object>> nsrList = JSONUtils
                                                .getListValue(
                                                        (Map) ((Map) response).get("nsrxxGrid"),
                                                        "nsrxxGridlb");
                                        if (nsrList.size() == 0) {
                                            AnimDialogHelper.alertConfirmMessage(activity, "未查询到此纳税人信息");
                                        } else {
                                            showNsrList(nsrList);
                                        }
                                    }
                                });
                            }
                        }
                    }).setClearVisible(false).show();
                }
                break;
            case R.id.btn_confirm:
                // Id and name are required only when at least one of the two income totals is
                // non-zero; otherwise empty values may be saved.
                if (isGtgshDone || isCbczDone) {
                    if (tvTaxpayerId.getText().toString().trim().isEmpty()) {
                        toast("经营单位纳税人识别号不能为空");
                        return;
                    }
                    if (tvTaxpayerName.getText().toString().trim().isEmpty()) {
                        toast("经营单位名称不能为空");
                        return;
                    }
                }
                // The saved values are the visible field texts, so whatever the chooser or the
                // stored record put there is written back.
                Map qdjysd = (Map) jbxxMap.get("qdjysd");
                qdjysd.put("jydwnsrsbh", tvTaxpayerId.getText().toString());
                qdjysd.put("jydwnsrmc", tvTaxpayerName.getText().toString());
                isDone = true;
                (((Grsds12wsbActivity) mActivity).homeFragment)
                        .refreshSdStatus(null);
                mActivity.onBackPressed();
                break;
        }
    }
}
