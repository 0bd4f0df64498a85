/*
 * Edits two groups of money fields, restores them from the saved nested map when the screen is
 * built, and on confirm writes both groups, their two totals and the grand total into the
 * declaration map got from GrsdsscjyBActivity before closing. Each group is a pair of parallel
 * arrays: key i belongs to the field with id i, and bind and read walk both arrays by the same
 * index. createViewImpl must run before onClick, because it fills the edit arrays and the map that
 * onClick uses.
 */
package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 纳税调整增加额: the items over the deduction standards (cggdbzMap, total cggdbz) and the items
 * that may not be deducted (byxkcdxmjeMap, total byxkcdxmje) are kept in "nstzzjemap"; their
 * sum is "nstzzje" of the declaration map.
 */
public class GrsdsscjyBNstzzjeFragment extends BaseFragment {
    /** 超过规定标准扣除的项目 */
    private static final String[] CGGDBZ_KEYS = {"zgflf", "zgjyjf", "ghjf", "lxzc", "ywzdf", "ggfhywxqf",
            "jyhgysyjz", "zfgjj", "shbxf", "zjfy", "wxzctx", "zcss", "qt"};
    /**
     * Must keep the same length and order as CGGDBZ_KEYS, 13 entries each, because bind and read
     * pair them by index.
     */
    private static final int[] CGGDBZ_IDS = {R.id.et_zgflf, R.id.et_zgjyjf, R.id.et_ghjf, R.id.et_lxzc, R.id.et_ywzdf,
            R.id.et_ggfhywxqf, R.id.et_jyhgysyjz, R.id.et_zfgjj, R.id.et_shbxf, R.id.et_zjfy, R.id.et_wxzctx, R.id.et_zcss, R.id.et_qt};
    /** 不允许扣除的项目 */
    private static final String[] BYXKC_KEYS = {"grsdssk", "ssznj", "ssfk", "jzzc", "zzzc", "tzzjtfy", "srwgzc",
            "tzzgzxj", "bzkczc"};
    /**
     * Parallel to BYXKC_KEYS, 9 entries each, paired by index in the same way.
     */
    private static final int[] BYXKC_IDS = {R.id.et_grsdssk, R.id.et_ssznj, R.id.et_ssfk, R.id.et_jzzc, R.id.et_zzzc,
            R.id.et_tzzjtfy, R.id.et_srwgzc, R.id.et_tzzgzxj, R.id.et_bzkczc};

    private GrsdsscjyBActivity parentActivity;
    private Map<String, Object> sbxxMap;
    private EditText[] cggdbzEdits;
    private EditText[] byxkcEdits;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grsdsscjy_b_nstzzje, null);
        ViewUtils.inject(this, view);
        setTitle("纳税调整增加额");
        parentActivity = (GrsdsscjyBActivity) mActivity;
        sbxxMap = parentActivity.getSbxxMap();
        // Absent on a first visit, and then both groups are only bound, not filled.
        Map<String, Object> nstzzjeMap = (Map<String, Object>) sbxxMap.get("nstzzjemap");
        cggdbzEdits = bind(view, CGGDBZ_IDS, CGGDBZ_KEYS, nstzzjeMap == null ? null : (Map<String, Object>) nstzzjeMap.get("cggdbzMap"));
        byxkcEdits = bind(view, BYXKC_IDS, BYXKC_KEYS, nstzzjeMap == null ? null : (Map<String, Object>) nstzzjeMap.get("byxkcdxmjeMap"));
        return view;
    }

    private EditText[] bind(View view, int[] ids, String[] keys, Map<String, Object> values) {
        EditText[] edits = new EditText[ids.length];
        for (int i = 0; i < ids.length; i++) {
            edits[i] = (EditText) view.findViewById(ids[i]);
            // The watcher is attached before any text is set, so restored values reach it too.
            edits[i].addTextChangedListener(new DoubleTextWatcher());
            // Without saved values the fields keep what the layout gives them.
            if (values != null) {
                edits[i].setText(NumberUtils.formatMoneyOrBlank(values.get(keys[i])));
            }
        }
        return edits;
    }

    private Map<String, Object> read(EditText[] edits, String[] keys) {
        Map<String, Object> values = new HashMap<String, Object>();
        for (int i = 0; i < edits.length; i++) {
            values.put(keys[i], NumberUtils.formatTwoDecimals(edits[i].getText()));
        }
        return values;
    }

    @OnClick(value = {R.id.btn_confirm})
    public void onClick(View view) {
        Map<String, Object> cggdbzMap = read(cggdbzEdits, CGGDBZ_KEYS);
        Map<String, Object> byxkcdxmjeMap = read(byxkcEdits, BYXKC_KEYS);
        Map<String, Object> nstzzjeMap = new HashMap<String, Object>();
        nstzzjeMap.put("cggdbzMap", cggdbzMap);
        nstzzjeMap.put("byxkcdxmjeMap", byxkcdxmjeMap);
        // Each group total is the sum of that group's formatted values. The grand total below is
        // built from these two strings, not from the single fields.
        String cggdbz = NumberUtils.sum(cggdbzMap.values().toArray());
        String byxkcdxmje = NumberUtils.sum(byxkcdxmjeMap.values().toArray());
        nstzzjeMap.put("cggdbz", cggdbz);
        nstzzjeMap.put("byxkcdxmje", byxkcdxmje);
        // Both the nested map and the total are written before onBackPressed closes the screen,
        // and createViewImpl restores the fields from this nested map when the screen is opened
        // again.
        sbxxMap.put("nstzzjemap", nstzzjeMap);
        sbxxMap.put("nstzzje", NumberUtils.sum(cggdbz, byxkcdxmje));
        parentActivity.onBackPressed();
    }
}
