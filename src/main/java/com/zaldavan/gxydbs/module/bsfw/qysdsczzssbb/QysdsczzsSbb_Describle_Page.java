/*
 * Shows fill-in instructions for one of two tax forms. onCreate reads the "index_describle" extra,
 * and only INDEX_SDS_BZS selects the schedule's title and text; any other value, null included,
 * gets the main return's.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb;

import android.os.Bundle;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * How to fill in the form that the "index_describle" extra names: INDEX_SDS_MAIN for the main
 * return, INDEX_SDS_BZS for the schedule of non-taxable income and tax-base reductions.
 */
public class QysdsczzsSbb_Describle_Page extends BaseActivity {
    /**
     * Values a caller puts under "index_describle". Only the second is compared; the first reaches
     * its text through the else branch.
     */
    static final String INDEX_SDS_MAIN = "INDEX_SDS_MAIN";
    static final String INDEX_SDS_BZS = "INDEX_SDS_BZS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_qysdsczzs_describle);
        String index = getIntent().getStringExtra("index_describle");
        TextView content = (TextView) findViewById(R.id.tv_describle);
        // The constant is on the left of equals, so a missing extra (null) gives false instead of
        // throwing.
        if (INDEX_SDS_BZS.equals(index)) {
            changeTitle("不征税收入和税基类减免应纳税所得额明细表填报说明");
            content.setText("本表填报纳税人本年累计发生的不征税收入、免税收入、减计收入及所得减免等税基类优惠金额。"
                    + "各行次按税收规定分项填写本年累计金额，合计行等于各分项之和，并转入主表“减：不征税收入和税基减免应纳税所得额”行次。");
        } else {
            changeTitle("企业所得税预缴纳税申报表填报说明");
            content.setText("本表适用于实行查账征收企业所得税的居民企业纳税人按月（季）预缴申报。"
                    + "按实际利润额预缴的，依次填写营业收入、营业成本、利润总额，以及特定业务计算的应纳税所得额、不征税收入和税基减免、弥补以前年度亏损，"
                    + "得出实际利润额；再按税率计算应纳所得税额，减去减免所得税额、实际已预缴所得税额和特定业务预缴（征）所得税额后，即为本期应补（退）所得税额。"
                    + "金额单位为人民币元，保留两位小数。");
        }
    }
}
