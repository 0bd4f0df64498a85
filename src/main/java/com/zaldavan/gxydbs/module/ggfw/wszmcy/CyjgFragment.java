/*
 * Shows the result of a certificate check from the map passed as "sysj" in the arguments. It shows
 * the raw kpjgDm code at first, then asks DMUtils for that code's dictionary entry. When the entry
 * returns, the callback closes the progress dialog opened at creation, puts the looked-up text in
 * place of the code and fills the other fields from the same map.
 */
package com.zaldavan.gxydbs.module.ggfw.wszmcy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：完税证明查验
 */
public class CyjgFragment extends BaseFragment {

    private TextView tv_nsrmc, tv_nsrsbh, tv_spzh, tv_jehj, tv_swjg, tv_tfrq;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wscy_cyjg, null, true);
        bindViews(view);

        // The lookup was already started inside bindViews, and this progress dialog is closed only
        // in that lookup's onFinish callback.
        AnimDialogHelper.alertProgressMessage(mActivity);

        return view;
    }

    private void bindViews(View view) {
        tv_jehj = (TextView) view.findViewById(R.id.tv_jehj);
        tv_nsrmc = (TextView) view.findViewById(R.id.tv_nsrmc);
        tv_nsrsbh = (TextView) view.findViewById(R.id.tv_nsrsbh);
        tv_swjg = (TextView) view.findViewById(R.id.tv_swjg);
        tv_tfrq = (TextView) view.findViewById(R.id.tv_tfrq);
        tv_spzh = (TextView) view.findViewById(R.id.tv_spzh);
        // Without arguments or without a "sysj" entry, no view is filled and no lookup is started.
        if (getArguments() != null) {
            Map<String, Object> data = (Map<String, Object>) getArguments().getSerializable("sysj");
            if (data != null) {
                showVerifyResult(data);
                // Concatenating with "" turns a missing kpjgDm into the text 'null', which is
                // shown as empty text instead.
                tv_swjg.setText(("" + data.get("kpjgDm")).equals("null") ? "" : "" + data.get("kpjgDm"));
            }
        }

    }

    /**
     * 查询税务机关名称后显示查验结果
     */
    private void showVerifyResult(final Map<String, Object> sysj) {
        List<String> swjgList = new ArrayList<>();
        // kpjgDm must be present in sysj, because toString is called on it directly.
        swjgList.add(sysj.get("kpjgDm").toString());
        DMUtils.queryDictWithParam(mActivity, "SWJG_DM", "dm_gy_swjg", swjgList, new DMUtils.OnfinishListener() {
            @Override
            public void onFinish(Map<String, Object> dictionary) {
                AnimDialogHelper.dismiss();
                // The dictionary is turned into JSON and parsed back to get plain maps and lists.
                // Each entry in 'value' must carry a non-empty 'data' list, and the first item's
                // text becomes the tax-office name, so with several entries the last one wins.
                Map<String, Object> objectMap = JSONUtils.parseMap(JSONUtils.toJson(dictionary));
                ArrayList objectMapList = (ArrayList) objectMap.get("value");
                for (Object o : objectMapList) {
                    Map<String, Object> swjg = (Map<String, Object>) o;
                    ArrayList dataList = (ArrayList) swjg.get("data");
                    Map<String, Object> map = (Map<String, Object>) dataList.get(0);
                    tv_swjg.setText(map.get("text").toString());
                }
                // These fields are filled only after the lookup answers; a missing key shows as
                // the text 'null'.
                tv_nsrsbh.setText(("" + sysj.get("nsrsbh")));
                tv_nsrmc.setText(("" + sysj.get("nsrmc")));
                tv_jehj.setText(("" + sysj.get("hjje")));
                tv_spzh.setText(("" + sysj.get("spzh")));
                tv_tfrq.setText(("" + sysj.get("tfrq")));
            }
        });


    }
}
