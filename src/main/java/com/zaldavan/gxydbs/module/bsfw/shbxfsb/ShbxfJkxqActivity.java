/*
 * Shows one payment's detail rows. It reads a RequestMapBean extra "nsrwqjxx" whose param is a
 * list of maps, and takes the map at the "index" extra. Each NsrwqjxxInfo in that map's
 * "nsrwqjxxGrid" list becomes one row map, and the rows are bound to the ListView through a
 * SimpleAdapter. Control runs from onCreate to startTimer, and then to initStatusBarPadding once
 * rows exist.
 */
package com.zaldavan.gxydbs.module.bsfw.shbxfsb;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.module.bsfw.shbxfsb.entities.Nsrwqjxx;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缴款详情
 *
 */
public class ShbxfJkxqActivity extends BaseActivity {
    @ViewInject(R.id.lv_jkxq)
    private ListView lv_jkxq;
    private SimpleAdapter adapter;
    /**
     * Row maps whose keys match the adapter's from array. Filled once, in startTimer.
     */
    private List<Map<String, Object>> xdataList = new ArrayList<Map<String, Object>>();//缴款明细数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContentView(R.layout.activity_menuone_skjn_jsf_jkxq);
        ViewUtils.inject(this);
        changeTitle("税款缴纳详情");

        startTimer();
    }

    private void startTimer() {
        RequestMapBean tsdata = (RequestMapBean) getIntent().getSerializableExtra("nsrwqjxx");
        if (tsdata != null) {
            List<Map<String, Object>> rbeans = (List<Map<String, Object>>) tsdata.getParam();
            // Defaults to 0, so the first entry is shown when no index is passed.
            int index = getIntent().getIntExtra("index", 0);
            Map<String, Object> bt = rbeans.get(index);
            // The elements are cast to NsrwqjxxInfo during iteration, so the grid must already
            // hold those objects rather than raw maps.
            List list = (List) bt.get("nsrwqjxxGrid");
            if (list != null && list.size() > 0) {
                if (list != null && list.size() > 0) {
                    for (Nsrwqjxx.NsrwqjxxInfo nsrwqjxxInfo : (List<Nsrwqjxx.NsrwqjxxInfo>) list) {
                        Map<String, Object> localMap = new HashMap();
                        localMap.put("zsxmDm", nsrwqjxxInfo.getZsxmDm());//征收项目
                        localMap.put("zspmDm", nsrwqjxxInfo.getZspmDm());//征收品目
                        localMap.put("skssqq", DateUtils.toDateString(nsrwqjxxInfo.getSkssqq()));//税款所属期
                        localMap.put("skssqz", DateUtils.toDateString(nsrwqjxxInfo.getSkssqz()));//税款期至
                        // qfje is converted to text, parsed to a double and formatted to two
                        // decimals. It is stored under "ybtse", which the adapter maps to
                        // tv_mx_qjse.
                        localMap.put("ybtse", NumberUtils.formatTwoDecimals((Object) NumberUtils.toDouble(String.valueOf(nsrwqjxxInfo.getQfje()))));//欠缴税额
                        localMap.put("znjLrExt", NumberUtils.formatTwoDecimals(Double.valueOf(nsrwqjxxInfo.getZnjje())));//滞纳金
                        localMap.put("jkqx", DateUtils.toDateString(nsrwqjxxInfo.getJkqx()));//缴款期限
                        xdataList.add(localMap);
                    }
                    // Only reached when at least one row was built. Otherwise the ListView never
                    // receives an adapter.
                    initStatusBarPadding();
                }
            }
        }
    }

    private void initStatusBarPadding() {
        // Keys and view ids pair by position. "yzpzzlDm", "sbfsDm" and "nssbrq" are never put into
        // the row maps, so those views bind as empty text.
        adapter = new SimpleAdapter(ShbxfJkxqActivity.this, xdataList, R.layout.list_item_m1_jsf_mx_nx,
                new String[]{"yzpzzlDm", "zsxmDm", "zspmDm", "sbfsDm", "skssqq", "skssqz",
                        "ybtse", "znjLrExt", "jkqx", "nssbrq"},
                new int[]{R.id.tv_mx_yzpzzl, R.id.tv_mx_zsxm, R.id.tv_mx_zspm, R.id.tv_mx_sbfs, R.id.tv_mx_ssqq, R.id.tv_mx_ssqz,
                        R.id.tv_mx_qjse, R.id.tv_mx_znj, R.id.tv_mx_jkqx, R.id.tv_mx_nssbrq});
        lv_jkxq.setAdapter(adapter);
    }


}
