package com.zaldavan.gxydbs.module.mine.wdytd;

import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;

import java.util.List;
import java.util.Map;

/**
 * Read-only details of a pre-filled annual income (over 120,000) declaration: the applicant's
 * rows and the tax office in charge. The form itself opens in Nsd12ysgssbActivity.
 */
public class MyYtdDetails12wFragment extends MyYtdDetailsFragment {

    @Override
    protected List<String[]> detailRows(Map<String, Object> detail, String type) {
        List<String[]> rows = super.detailRows(detail, type);
        Map<String, Object> sx = child(detail, "dzswjYtdSxVO");
        rows.add(new String[]{"主管税务机关代码", WdsbUtils.toNonNullString(sx.get("zgswjDm"))});
        return rows;
    }
}
