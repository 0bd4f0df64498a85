/*
 * Shows the itemized tax-calculation rows for one record, identified by the sxid passed in the
 * fragment arguments. When the view is created, it requests the rows from the remote service and
 * stores the returned list in dataList. It then asks WdsbUtils to translate three code fields into
 * name fields. Only in that callback does it number and format each row, sum the ybsfe amounts
 * into the total label and bind the list. The progress dialog opened before the request closes on
 * an empty grid, on a translation failure, or once the list is bound.
 */
package com.zaldavan.gxydbs.module.bsfw.dkfpyjsk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DkfpjyskDetailsFragment extends BaseFragment {

    /**
     * Injected by ViewUtils.inject in createViewImpl, so it is null before that call.
     */
    @ViewInject(R.id.fr_svlv)
    private ScrollListView listView;
    @ViewInject(R.id.tv_jehjs)
    private TextView totalText;

    /**
     * Replaced wholesale by the service response, and the translation step and the adapter both
     * read this field rather than a local copy.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();
    private String sxid;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_svlv, container, false);
        ViewUtils.inject(this, view);
        mActivity.loadDataSuccess();

        try {
            setTitle("代开发票计税信息明细");
            if (getArguments() != null) {
                sxid = getArguments().getString("sxid");

                // With no sxid, no request is sent and the list and total stay empty.
                if (sxid != null) {
                    loadDetails();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * 加载计税明细
     */
    private void loadDetails() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> params = new HashMap<>();
        // The id is sent wrapped in an sxid element inside the "s" parameter.
        params.put("s", "<sxid>" + sxid + "</sxid>");
        params.put("tranId", "DZSWJ.ZHGLXT.ZXBS.YTDFORZZSPTFPDKMX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object uniqueReturnVal) {
                Map<String, Object> result = (Map<String, Object>) uniqueReturnVal;

                // A missing grid means nothing to show, so the dialog is closed here; otherwise it
                // stays open until the translation callback finishes.
                if (result.get("ZXBS00278SfmxGrid") != null) {
                    Map<String, Object> data = (Map<String, Object>) result.get("ZXBS00278SfmxGrid");
                    dataList = JSONUtils.getListValue(data, "ZXBS00278SfmxLB");
                    showDetails();
                } else {
                    AnimDialogHelper.dismiss();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError e, String message) {
                super.handleError(e, message);
            }
        });
    }

    /**
     * 展示明细
     */
    private void showDetails() {
        String[] props = {"DM_GY_ZSXM", "DM_GY_ZSPM", "DM_GY_ZSZM"}; // 码表名称列表
        String[] oldFields = {"zsxmDm", "zspmDm", "zszmDm"};
        String[] newFields = {"ZSXM_DM", "ZSPM_DM", "ZSZM_DM"};
        String[] targetFields = {"zsxmMc", "zspmMc", "zszmMc"};
        // The three arrays are matched by position, for example zsxmDm with ZSXM_DM and zsxmMc,
        // and the adapter later reads the mc fields, so binding waits for this callback.
        WdsbUtils.translateDmFields(mActivity, props, oldFields, newFields, targetFields, dataList, new DMUtils.OnDmFinishListener() {
            @Override
            public void onFinish(Map<String, Object> response) {
                AnimDialogHelper.dismiss();
                int index = 1;
                // 计算合计
                BigDecimal total = BigDecimal.ZERO;

                // 数据转化
                for (Map<String, Object> sbxxs : dataList) {
                    // Titles are numbered from 1 in list order, so the third row reads "计税信息(3)".
                    sbxxs.put("title", "计税信息(" + index + ")");

                    sbxxs.put("jsfyjs", NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + sbxxs.get("jsfyj"))));

                    if (!WdsbUtils.toNonNullString(sbxxs.get("ynsfe")).isEmpty()) {
                        sbxxs.put("ynsfes", NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + sbxxs.get("ynsfe"))));
                    }

                    if (!WdsbUtils.toNonNullString(sbxxs.get("jmsfe")).isEmpty()) {
                        sbxxs.put("jmsfes", NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + sbxxs.get("jmsfe"))));
                    }

                    if (!WdsbUtils.toNonNullString(sbxxs.get("yjsfe")).isEmpty()) {
                        sbxxs.put("yjsfes", NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + sbxxs.get("yjsfe"))));
                    }

                    if (!WdsbUtils.toNonNullString(sbxxs.get("ybsfe")).isEmpty()) {
                        String ybsfes = NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + sbxxs.get("ybsfe")));
                        // The already formatted string is summed rather than the raw value, and
                        // only rows with a non-empty ybsfe count: rows showing "10.00" and "2.50"
                        // give 12.50.
                        total = total.add(new BigDecimal(ybsfes));
                        sbxxs.put("ybsfes", ybsfes);
                    }
                    index++;
                }

                // 展示合计
                totalText.setVisibility(View.VISIBLE);
                totalText.setText("合计:" + NumberUtils.formatTwoDecimals((Object) NumberUtils.toPlainString2("" + total.doubleValue())) + "元");

                // 展示数据
                SimpleAdapter adapter = new SimpleAdapter(mActivity,
                        dataList,
                        R.layout.item_dkfpjyskxq,
                        new String[]{"title", "zsxmMc", "zspmMc", "zszmMc", "skssqq", "skssqz", "jsfyjs", "sfl", "ynsfes", "jmsfes", "yjsfes", "ybsfes"},
                        new int[]{R.id.tv_dkfpjyskxq_title, R.id.tv_dkfpjyskxq_zsxm, R.id.tv_dkfpjyskxq_zspm, R.id.tv_dkfpjyskxq_zszm, R.id.tv_dkfpjyskxq_skssqq, R.id.tv_dkfpjyskxq_skssqz, R.id.tv_dkfpjyskxq_jsyj, R.id.tv_dkfpjyskxq_sl, R.id.tv_dkfpjyskxq_yjse, R.id.tv_dkfpjyskxq_jmsfe, R.id.tv_dkfpjyskxq_yjsfe, R.id.tv_dkfpjyskxq_ybsfe}
                );
                // The key and view-id arrays above are paired by position; a key a row lacks, such
                // as ynsfes when ynsfe was empty, makes SimpleAdapter show empty text.
                listView.setAdapter(adapter);
            }

            @Override
            public void onFail(RemoteServiceInvokeError error, String message) {
                // On failure only the dialog is closed; the list and total label stay unset.
                AnimDialogHelper.dismiss();
            }
        });

    }
}
