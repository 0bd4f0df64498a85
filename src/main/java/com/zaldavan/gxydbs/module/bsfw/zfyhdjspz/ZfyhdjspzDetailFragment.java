/*
 * Shows the line items of one payment voucher, chosen by the "dzsphm" argument. createViewImpl
 * inflates the list layout, injects views and then calls loadDetail. loadDetail sends the voucher
 * number to the remote service. When the result arrives, it formats each row's sjje amount and has
 * DMUtils translate five code fields into display values. It then binds the rows to the list
 * through AutoSimpleAdapter. The progress dialog opened before the request is dismissed only when
 * translation finishes, and the failure paths show an error alert instead.
 */
package com.zaldavan.gxydbs.module.bsfw.zfyhdjspz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 作用： 缴纳税款凭证详情页面
 */
public class ZfyhdjspzDetailFragment extends BaseFragment {

    /**
     * Filled by ViewUtils.inject in createViewImpl and null before that; the asynchronous callback
     * calls setAdapter on it.
     */
    @ViewInject(R.id.fragmentlistview)
    private ListView listView;
    private ListAdapter adapter;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        // Injection must happen before loadDetail, because the request callback uses listView.
        View view = inflater.inflate(R.layout.fragment_listview, null);
        ViewUtils.inject(this, view);

//		加载详情
        loadDetail(getArguments().getString("dzsphm"));

        return view;
    }

    /**
     * The request body "s" is built by plain string concatenation, so the number goes in
     * unescaped; for example "123" gives "<dzsphm>123</dzsphm>".
     */
    private void loadDetail(String dzsphm) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        String s = "<dzsphm>" + dzsphm + "</dzsphm>";
        Map<String, Object> requestData = new HashMap<String, Object>();
        requestData.put("s", s);
        requestData.put("tranId", "SWZJ.HXZG.ZS.CXYHDJKPZMXXXBYDZSPHM");

        RemoteServiceInvoker.invokeService(
                "D6666", requestData,
                new ServiceResponseHandler(mActivity) {

                    @Override
                    public void handleResult(Object response) {
                        // Assumes the response is a map whose grid sits under "SpxxGird"; the rows
                        // are read from its ZSSpxxVO entry by JSONUtils.getListValue.
                        Map<String, Object> map = (Map<String, Object>) response;
                        Map<String, Object> spxxGrid = (Map<String, Object>) map.get("SpxxGird");
                        final List<Map<String, Object>> list = JSONUtils.getListValue(
                                spxxGrid, "ZSSpxxVO");
                        // Replaces sjje in each row map in place with a two-decimal string, so the
                        // adapter later shows the formatted value.
                        for (Map<String, Object> map2 : list) {
                            map2.put("sjje", NumberUtils.formatTwoDecimals(map2.get("sjje")));
                        }
                        // The three arrays are parallel and matched by index: dictionary name,
                        // source field and column name for the same code.
                        String[] dmNames = {"dm_gy_zsxm", "dm_gy_zspm", "dm_gy_yskm ", "dm_gy_gk ", "dm_gy_ysfpbl "};
                        String[] dmFieldNames = {"zsxmDm", "zspmDm", "yskmDm", "skgkDm", "ysfpblDm"};
                        String[] dmColumnNames = {"zsxm_dm", "zspm_dm", "yskm_dm", "skgk_dm", "ysfpbl_dm"};
                        DMUtils.translateDictFields(mActivity, dmNames, dmFieldNames,
                                dmColumnNames, dmColumnNames, list,
                                new DMUtils.OnDmFinishListener() {
                                    @Override
                                    public void onFinish(Map<String, Object> result) {
                                        // This is the only place on the success path where the
                                        // progress dialog opened in loadDetail is dismissed.
                                        AnimDialogHelper.dismiss();
                                        // from and to pair by position, so sjje goes to tv_kpje;
                                        // the order here puts ysfpbl_dm before skgk_dm, unlike
                                        // dmColumnNames.
                                        String[] from = {"zsxm_dm", "zspm_dm", "yskm_dm", "ysfpbl_dm", "skgk_dm", "sjje"};
                                        int[] to = {R.id.tv_zsxm,
                                                R.id.tv_zspm,
                                                R.id.tv_yskm,
                                                R.id.tv_ysfpbl,
                                                R.id.tv_skgk,
                                                R.id.tv_kpje};
                                        // list is the final row list captured from the outer
                                        // callback, already formatted and translated.
                                        adapter = new AutoSimpleAdapter(mActivity, list,
                                                R.layout.list_item_zfyhdjspz_detail, from, to);
                                        listView.setAdapter(adapter);
                                    }

                                    @Override
                                    public void onFail(RemoteServiceInvokeError error, String response) {
                                        // Response text that parses as JSON gets the
                                        // data-fetch-failure message; null or non-JSON text throws
                                        // and gets the generic network message.
                                        try {
                                            new JSONObject(response);
                                            AnimDialogHelper.alertErrorMessage(mActivity, "数据获取失败");
                                        } catch (Exception e) {
                                            AnimDialogHelper.alertErrorMessage(mActivity, "网络访问出错");
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String errorInfo) {
                        // Reads result.error.reason from the error text; a missing key or non-JSON
                        // text falls through to the generic network message.
                        try {
                            JSONObject jsonObject = new JSONObject(errorInfo);
                            String reason = jsonObject.getJSONObject("result").getJSONObject("error").getString("reason");
                            AnimDialogHelper.alertErrorMessage(mActivity, reason);
                        } catch (Exception e) {
                            AnimDialogHelper.alertErrorMessage(mActivity, "网络访问出错");
                            e.printStackTrace();
                        }
                    }
                });
    }


}
