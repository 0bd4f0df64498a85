package com.zaldavan.gxydbs.module.bsfw.hbssbbA;

import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import java.util.ArrayList;
import java.util.List;

public class HbssbbAFragment extends BaseFragment {

    List<DqswrjcxxBean> dqswrjcxxList = new ArrayList<>();
    List<DqswrjcxxBean> dqswrjcxxExtraList = new ArrayList<>();
    List<GtswrjcxxBean> gtswrjcxxList = new ArrayList<>();
    List<ZswrjcxxBean> zswrjcxxList = new ArrayList<>();

    // Builds the XML grids of the declaration: tax items, air, water, solid waste and noise pollution, and tax relief details.
    private String getSbxx() {
        StringBuffer sb = new StringBuffer();
        // Any exception stops the building and is only printed. The method then returns whatever
        // was appended so far, so the text can end inside an unclosed grid or row.
        try {
            // Each row string is reassigned on every iteration and appended at once. Nothing
            // carries over from one row to the next.
            String sbskxxGridStr = "";
            String dqwrGridStr = "";
            String swrGridStr = "";
            String gtwrGridStr = "";
            String zswrGridStr = "";
            String jmsmxGridStr = "";
            // The tax item grid takes rows from the four instance lists of this fragment. All of
            // its rows share the constant zsxmDm 10121, and yjse is always written as 0.00.
            sb.append("<sbskxxGrid>");
            // For these air rows, jsyj is taken from wrdls and ynse from yjje. Null text fields
            // become empty elements rather than the text "null", because nullToEmpty is checked
            // before the raw getter is used.
            for (DqswrjcxxBean bean : dqswrjcxxList) {
                sbskxxGridStr = "<sbskxxGridlb>"
                        + "<zfrq1/>"
                        + "<jmse>" + WdsbUtils.formatAmount(bean.getJmse()) + "</jmse>"
                        + "<jsyj>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</jsyj>"
                        + "<jldwDm>0210</jldwDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zfbz1/>"
                        + "<zfrDm/>"
                        + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<yzpzzlDm/>"
                        + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                        + "<skssqq/>"
                        + "<fzspmDm>101211000</fzspmDm>"
                        + "<djxh/>"
                        + "<sbuuid/>"
                        + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<sybh1>" + (WdsbUtils.nullToEmpty(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<pzxh/>"
                        + "<hjbhsnssbbuuid/>"
                        + "<xgrq/>"
                        + "<lrrDm/>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<sjtbSj/>"
                        + "<sjgsdq/>"
                        + "<ybtse>" + WdsbUtils.formatAmount(bean.getYbtse()) + "</ybtse>"
                        + "<yjse>0.00</yjse>"
                        + "<xgrDm/>"
                        + "<lrrq/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<sbsxDm1/>"
                        + "<pfkmc>" + (WdsbUtils.nullToEmpty(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "</sbskxxGridlb>";
                sb.append(sbskxxGridStr);
            }
            // The extra list is emitted with the same layout and the same fzspmDm as the first
            // list, directly after it.
            for (DqswrjcxxBean bean : dqswrjcxxExtraList) {
                sbskxxGridStr = "<sbskxxGridlb>"
                        + "<zfrq1/>"
                        + "<jmse>" + WdsbUtils.formatAmount(bean.getJmse()) + "</jmse>"
                        + "<jsyj>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</jsyj>"
                        + "<jldwDm>0210</jldwDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zfbz1/>"
                        + "<zfrDm/>"
                        + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<yzpzzlDm/>"
                        + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                        + "<skssqq/>"
                        + "<fzspmDm>101211000</fzspmDm>"
                        + "<djxh/>"
                        + "<sbuuid/>"
                        + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<sybh1>" + (WdsbUtils.nullToEmpty(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<pzxh/>"
                        + "<hjbhsnssbbuuid/>"
                        + "<xgrq/>"
                        + "<lrrDm/>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<sjtbSj/>"
                        + "<sjgsdq/>"
                        + "<ybtse>" + WdsbUtils.formatAmount(bean.getYbtse()) + "</ybtse>"
                        + "<yjse>0.00</yjse>"
                        + "<xgrDm/>"
                        + "<lrrq/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<sbsxDm1/>"
                        + "<pfkmc>" + (WdsbUtils.nullToEmpty(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "</sbskxxGridlb>";
                sb.append(sbskxxGridStr);
            }
            // Solid waste rows use jmje for jmse and ysgtfwpfl for jsyj. They leave jldwDm, sybh1
            // and pfkmc empty, unlike the air rows.
            for (GtswrjcxxBean bean : gtswrjcxxList) {
                sbskxxGridStr = "<sbskxxGridlb>"
                        + "<zfrq1/>"
                        + "<jmse>" + WdsbUtils.formatAmount(bean.getJmje()) + "</jmse>"
                        + "<jsyj>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</jsyj>"
                        + "<jldwDm></jldwDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zfbz1/>"
                        + "<zfrDm/>"
                        + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<yzpzzlDm/>"
                        + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                        + "<skssqq/>"
                        + "<fzspmDm>101213000</fzspmDm>"
                        + "<djxh/>"
                        + "<sbuuid/>"
                        + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<sybh1></sybh1>"
                        + "<pzxh/>"
                        + "<hjbhsnssbbuuid/>"
                        + "<xgrq/>"
                        + "<lrrDm/>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<sjtbSj/>"
                        + "<sjgsdq/>"
                        + "<ybtse>" + WdsbUtils.formatAmount(bean.getYbtse()) + "</ybtse>"
                        + "<yjse>0.00</yjse>"
                        + "<xgrDm/>"
                        + "<lrrq/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<sbsxDm1/>"
                        + "<pfkmc></pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "</sbskxxGridlb>";
                sb.append(sbskxxGridStr);
            }
            // Noise rows take jsyj from cbzszhxs and always leave zszmDm empty.
            for (ZswrjcxxBean bean : zswrjcxxList) {
                sbskxxGridStr = "<sbskxxGridlb>"
                        + "<zfrq1/>"
                        + "<jmse>" + WdsbUtils.formatAmount(bean.getJmje()) + "</jmse>"
                        + "<jsyj>" + WdsbUtils.formatAmount(bean.getCbzszhxs()) + "</jsyj>"
                        + "<jldwDm></jldwDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zfbz1/>"
                        + "<zfrDm/>"
                        + "<zszmDm></zszmDm>"
                        + "<yzpzzlDm/>"
                        + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                        + "<skssqq/>"
                        + "<fzspmDm>101214000</fzspmDm>"
                        + "<djxh/>"
                        + "<sbuuid/>"
                        + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<sybh1>" + (WdsbUtils.nullToEmpty(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<pzxh/>"
                        + "<hjbhsnssbbuuid/>"
                        + "<xgrq/>"
                        + "<lrrDm/>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<sjtbSj/>"
                        + "<sjgsdq/>"
                        + "<ybtse>" + WdsbUtils.formatAmount(bean.getYbtse()) + "</ybtse>"
                        + "<yjse>0.00</yjse>"
                        + "<xgrDm/>"
                        + "<lrrq/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<sbsxDm1/>"
                        + "<pfkmc>" + (WdsbUtils.nullToEmpty(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "</sbskxxGridlb>";
                sb.append(sbskxxGridStr);
            }
            sb.append("</sbskxxGrid>");

            // The air detail grid reads the three static lists of DqwrwxqFragment. It therefore
            // reflects their contents at call time, not the lists held by this fragment.
            sb.append("<dqwrGrid>");
            for (DqswrjcxxBean bean : DqwrwxqFragment.dqswrjcxx1) {
                dqwrGridStr = "<dqwrGridlb>"
                        + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                        + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<pfl></pfl>"
                        + "<hjbhsnssbbuuid/>"
                        + "<wrdlz>" + WdsbUtils.formatAmount(bean.getWrdlz()) + "</wrdlz>"
                        + "<sybh1>" + (WdsbUtils.nullToEmpty(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                        + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                        + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<nssbjsbuuid></nssbjsbuuid>"
                        + "<pfkmc>" + (WdsbUtils.nullToEmpty(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<jldwDm>0210</jldwDm>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<wrwdwDm/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<bzndz></bzndz>"
                        + "<xkpfndxz></xkpfndxz>"
                        + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                        + "<cjwrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</cjwrwpfljsffDm>"
                        + "<jsjs1>" + WdsbUtils.formatAmount(bean.getJsjs()) + "</jsjs1>"
                        + "<cwxs>" + WdsbUtils.formatAmount(bean.getCwxs()) + "</cwxs>"
                        + "</dqwrGridlb>";
                sb.append(dqwrGridStr);
            }
            for (DqswrjcxxBean bean : DqwrwxqFragment.dqswrjcxx2) {
                dqwrGridStr = "<dqwrGridlb>"
                        + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                        + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<pfl></pfl>"
                        + "<hjbhsnssbbuuid/>"
                        + "<wrdlz>" + WdsbUtils.formatAmount(bean.getWrdlz()) + "</wrdlz>"
                        + "<sybh1>" + (WdsbUtils.nullToEmpty(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                        + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                        + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<nssbjsbuuid></nssbjsbuuid>"
                        + "<pfkmc>" + (WdsbUtils.nullToEmpty(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<jldwDm>0210</jldwDm>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<wrwdwDm/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<bzndz></bzndz>"
                        + "<xkpfndxz></xkpfndxz>"
                        + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                        + "<cjwrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</cjwrwpfljsffDm>"
                        + "<jsjs1>" + WdsbUtils.formatAmount(bean.getJsjs()) + "</jsjs1>"
                        + "<cwxs>" + WdsbUtils.formatAmount(bean.getCwxs()) + "</cwxs>"
                        + "</dqwrGridlb>";
                sb.append(dqwrGridStr);
            }
            for (DqswrjcxxBean bean : DqwrwxqFragment.dqswrjcxx3) {
                dqwrGridStr = "<dqwrGridlb>"
                        + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                        + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<pfl></pfl>"
                        + "<hjbhsnssbbuuid/>"
                        + "<wrdlz>" + WdsbUtils.formatAmount(bean.getWrdlz()) + "</wrdlz>"
                        + "<sybh1>" + (WdsbUtils.nullToEmpty(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                        + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                        + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<nssbjsbuuid></nssbjsbuuid>"
                        + "<pfkmc>" + (WdsbUtils.nullToEmpty(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<jldwDm>0210</jldwDm>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<wrwdwDm/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<bzndz></bzndz>"
                        + "<xkpfndxz></xkpfndxz>"
                        + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                        + "<cjwrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</cjwrwpfljsffDm>"
                        + "<jsjs1>" + WdsbUtils.formatAmount(bean.getJsjs()) + "</jsjs1>"
                        + "<cwxs>" + WdsbUtils.formatAmount(bean.getCwxs()) + "</cwxs>"
                        + "</dqwrGridlb>";
                sb.append(dqwrGridStr);
            }
            sb.append("</dqwrGrid>");

            // The water detail grid has the same row layout as the air grid, with only the element
            // names swrGrid and swrGridlb differing. Its rows come from the static lists of
            // SwrwxqFragment.
            sb.append("<swrGrid>");
            for (DqswrjcxxBean bean : SwrwxqFragment.swrjcxx1) {
                swrGridStr = "<swrGridlb>"
                        + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                        + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<pfl></pfl>"
                        + "<hjbhsnssbbuuid/>"
                        + "<wrdlz>" + WdsbUtils.formatAmount(bean.getWrdlz()) + "</wrdlz>"
                        + "<sybh1>" + (WdsbUtils.nullToEmpty(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                        + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                        + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<nssbjsbuuid></nssbjsbuuid>"
                        + "<pfkmc>" + (WdsbUtils.nullToEmpty(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<jldwDm>0210</jldwDm>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<wrwdwDm/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<bzndz></bzndz>"
                        + "<xkpfndxz></xkpfndxz>"
                        + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                        + "<cjwrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</cjwrwpfljsffDm>"
                        + "<jsjs1>" + WdsbUtils.formatAmount(bean.getJsjs()) + "</jsjs1>"
                        + "<cwxs>" + WdsbUtils.formatAmount(bean.getCwxs()) + "</cwxs>"
                        + "</swrGridlb>";
                sb.append(swrGridStr);
            }
            for (DqswrjcxxBean bean : SwrwxqFragment.swrjcxx2) {
                swrGridStr = "<swrGridlb>"
                        + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                        + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<pfl></pfl>"
                        + "<hjbhsnssbbuuid/>"
                        + "<wrdlz>" + WdsbUtils.formatAmount(bean.getWrdlz()) + "</wrdlz>"
                        + "<sybh1>" + (WdsbUtils.nullToEmpty(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                        + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                        + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<nssbjsbuuid></nssbjsbuuid>"
                        + "<pfkmc>" + (WdsbUtils.nullToEmpty(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<jldwDm>0210</jldwDm>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<wrwdwDm/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<bzndz></bzndz>"
                        + "<xkpfndxz></xkpfndxz>"
                        + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                        + "<cjwrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</cjwrwpfljsffDm>"
                        + "<jsjs1>" + WdsbUtils.formatAmount(bean.getJsjs()) + "</jsjs1>"
                        + "<cwxs>" + WdsbUtils.formatAmount(bean.getCwxs()) + "</cwxs>"
                        + "</swrGridlb>";
                sb.append(swrGridStr);
            }
            for (DqswrjcxxBean bean : SwrwxqFragment.swrjcxx3) {
                swrGridStr = "<swrGridlb>"
                        + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                        + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<pfl></pfl>"
                        + "<hjbhsnssbbuuid/>"
                        + "<wrdlz>" + WdsbUtils.formatAmount(bean.getWrdlz()) + "</wrdlz>"
                        + "<sybh1>" + (WdsbUtils.nullToEmpty(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                        + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                        + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<nssbjsbuuid></nssbjsbuuid>"
                        + "<pfkmc>" + (WdsbUtils.nullToEmpty(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<pfkbh></pfkbh>"
                        + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<jldwDm>0210</jldwDm>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<wrwdwDm/>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<bzndz></bzndz>"
                        + "<xkpfndxz></xkpfndxz>"
                        + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                        + "<cjwrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</cjwrwpfljsffDm>"
                        + "<jsjs1>" + WdsbUtils.formatAmount(bean.getJsjs()) + "</jsjs1>"
                        + "<cwxs>" + WdsbUtils.formatAmount(bean.getCwxs()) + "</cwxs>"
                        + "</swrGridlb>";
                sb.append(swrGridStr);
            }
            sb.append("</swrGrid>");

            // The solid waste detail rows leave zsxmDm empty, while every other grid writes 10121.
            // Their rows come from the static lists of GtwrwxqFragment.
            sb.append("<gtwrGrid>");
            for (GtswrjcxxBean bean : GtwrwxqFragment.gtwrjcxx1) {
                gtwrGridStr = "<gtwrGridlb>"
                        + "<dqccl>" + WdsbUtils.formatAmount(bean.getGtfwccl()) + "</dqccl>"
                        + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<dqcsl>" + WdsbUtils.formatAmount(bean.getGtfwcsl()) + "</dqcsl>"
                        + "<dqczl>" + WdsbUtils.formatAmount(bean.getGtfwczl()) + "</dqczl>"
                        + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                        + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<ysgtfwpfl>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</ysgtfwpfl>"
                        + "<zsxmDm></zsxmDm>"
                        + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "</gtwrGridlb>";
                sb.append(gtwrGridStr);
            }
            for (GtswrjcxxBean bean : GtwrwxqFragment.gtwrjcxx2) {
                gtwrGridStr = "<gtwrGridlb>"
                        + "<dqccl>" + WdsbUtils.formatAmount(bean.getGtfwccl()) + "</dqccl>"
                        + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<dqcsl>" + WdsbUtils.formatAmount(bean.getGtfwcsl()) + "</dqcsl>"
                        + "<dqczl>" + WdsbUtils.formatAmount(bean.getGtfwczl()) + "</dqczl>"
                        + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                        + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<ysgtfwpfl>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</ysgtfwpfl>"
                        + "<zsxmDm></zsxmDm>"
                        + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "</gtwrGridlb>";
                sb.append(gtwrGridStr);
            }
            for (GtswrjcxxBean bean : GtwrwxqFragment.gtwrjcxx3) {
                gtwrGridStr = "<gtwrGridlb>"
                        + "<dqccl>" + WdsbUtils.formatAmount(bean.getGtfwccl()) + "</dqccl>"
                        + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                        + "<dqcsl>" + WdsbUtils.formatAmount(bean.getGtfwcsl()) + "</dqcsl>"
                        + "<dqczl>" + WdsbUtils.formatAmount(bean.getGtfwczl()) + "</dqczl>"
                        + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                        + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<ysgtfwpfl>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</ysgtfwpfl>"
                        + "<zsxmDm></zsxmDm>"
                        + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "</gtwrGridlb>";
                sb.append(gtwrGridStr);
            }
            sb.append("</gtwrGrid>");

            // The noise detail rows come from the static lists of ZswrwxqFragment. The cbtsxs
            // value is written twice, as cbtsxs and as cbts, and bzxz is written twice, as bzz and
            // as cjbzz.
            sb.append("<zswrGrid>");
            for (ZswrjcxxBean bean : ZswrwxqFragment.zswrjcxx1) {
                zswrGridStr = "<zswrGridlb>"
                        + "<jsyj>" + WdsbUtils.formatAmount(bean.getCbzszhxs()) + "</jsyj>"
                        + "<lcyszscb>" + ("1".equals(bean.getBjcbxs()) ? "N" : "Y") + "</lcyszscb>"
                        + "<cbtsxs>" + WdsbUtils.formatAmount(bean.getCbtsxs()) + "</cbtsxs>"
                        + "<jcfbs1>" + WdsbUtils.formatAmount(bean.getJcfbs()) + "</jcfbs1>"
                        + "<bzz>" + WdsbUtils.formatAmount(bean.getBzxz()) + "</bzz>"
                        + "<zsywz></zsywz>"
                        + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<cbts>" + WdsbUtils.formatAmount(bean.getCbtsxs()) + "</cbts>"
                        + "<sybh1>" + (WdsbUtils.nullToEmpty(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<bjcbxs>" + WdsbUtils.formatAmount(bean.getBjcbxs()) + "</bjcbxs>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<cbfbs>" + WdsbUtils.formatAmount(bean.getCbfbs()) + "</cbfbs>"
                        + "<pfkmc>" + (WdsbUtils.nullToEmpty(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<zssdDm>" + ("昼".equals(bean.getZssd())?"1":"2") + "</zssdDm>"
                        + "<pfkbh></pfkbh>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<cjbzz>" + WdsbUtils.formatAmount(bean.getBzxz()) + "</cjbzz>"
                        + "</zswrGridlb>";
                sb.append(zswrGridStr);
            }
            for (ZswrjcxxBean bean : ZswrwxqFragment.zswrjcxx2) {
                zswrGridStr = "<zswrGridlb>"
                        + "<jsyj>" + WdsbUtils.formatAmount(bean.getCbzszhxs()) + "</jsyj>"
                        + "<lcyszscb>" + ("1".equals(bean.getBjcbxs()) ? "N" : "Y") + "</lcyszscb>"
                        + "<cbtsxs>" + WdsbUtils.formatAmount(bean.getCbtsxs()) + "</cbtsxs>"
                        + "<jcfbs1>" + WdsbUtils.formatAmount(bean.getJcfbs()) + "</jcfbs1>"
                        + "<bzz>" + WdsbUtils.formatAmount(bean.getBzxz()) + "</bzz>"
                        + "<zsywz></zsywz>"
                        + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<cbts>" + WdsbUtils.formatAmount(bean.getCbtsxs()) + "</cbts>"
                        + "<sybh1>" + (WdsbUtils.nullToEmpty(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<bjcbxs>" + WdsbUtils.formatAmount(bean.getBjcbxs()) + "</bjcbxs>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<cbfbs>" + WdsbUtils.formatAmount(bean.getCbfbs()) + "</cbfbs>"
                        + "<pfkmc>" + (WdsbUtils.nullToEmpty(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<zssdDm>" + ("昼".equals(bean.getZssd())?"1":"2") + "</zssdDm>"
                        + "<pfkbh></pfkbh>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<cjbzz>" + WdsbUtils.formatAmount(bean.getBzxz()) + "</cjbzz>"
                        + "</zswrGridlb>";
                sb.append(zswrGridStr);
            }
            for (ZswrjcxxBean bean : ZswrwxqFragment.zswrjcxx3) {
                zswrGridStr = "<zswrGridlb>"
                        + "<jsyj>" + WdsbUtils.formatAmount(bean.getCbzszhxs()) + "</jsyj>"
                        + "<lcyszscb>" + ("1".equals(bean.getBjcbxs()) ? "N" : "Y") + "</lcyszscb>"
                        + "<cbtsxs>" + WdsbUtils.formatAmount(bean.getCbtsxs()) + "</cbtsxs>"
                        + "<jcfbs1>" + WdsbUtils.formatAmount(bean.getJcfbs()) + "</jcfbs1>"
                        + "<bzz>" + WdsbUtils.formatAmount(bean.getBzxz()) + "</bzz>"
                        + "<zsywz></zsywz>"
                        + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                        + "<cbts>" + WdsbUtils.formatAmount(bean.getCbtsxs()) + "</cbts>"
                        + "<sybh1>" + (WdsbUtils.nullToEmpty(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                        + "<bjcbxs>" + WdsbUtils.formatAmount(bean.getBjcbxs()) + "</bjcbxs>"
                        + "<zsxmDm>10121</zsxmDm>"
                        + "<cbfbs>" + WdsbUtils.formatAmount(bean.getCbfbs()) + "</cbfbs>"
                        + "<pfkmc>" + (WdsbUtils.nullToEmpty(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                        + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                        + "<zgswskfjDm>" + GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm() + "</zgswskfjDm>"
                        + "<jdxzDm>" + GlobalVar.getInstance().getNsrdjxx().getJdxzDm() + "</jdxzDm>"
                        + "<zssdDm>" + ("昼".equals(bean.getZssd())?"1":"2") + "</zssdDm>"
                        + "<pfkbh></pfkbh>"
                        + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                        + "<cjbzz>" + WdsbUtils.formatAmount(bean.getBzxz()) + "</cjbzz>"
                        + "</zswrGridlb>";
                sb.append(zswrGridStr);
            }
            sb.append("</zswrGrid>");

            // The relief grid lists only those rows whose relief amount formats to something other
            // than "0.00". The test compares the formatted text, so any input that formatAmount
            // renders as 0.00 is left out. Air, water and solid waste are covered here, and noise
            // is not.
            sb.append("<jmsmxGrid>");
            for (DqswrjcxxBean bean : DqwrwxqFragment.dqswrjcxx1) {
                // For air and water rows the relief amount is jmse. For solid waste rows it is
                // jmje.
                if (!"0.00".equals(WdsbUtils.formatAmount(bean.getJmse()))) {
                    jmsmxGridStr = "<jmsmxGridlb>"
                            + "<fzspmDm>101211000</fzspmDm>"
                            + "<jmse>" + WdsbUtils.formatAmount(bean.getJmse()) + "</jmse>"
                            + "<jmwrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</jmwrdls>"
                            + "<bzndz></bzndz>"
                            + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                            + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                            + "<pfldxz></pfldxz>"
                            + "<pfl></pfl>"
                            + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                            + "<pfkmc>" + (WdsbUtils.nullToEmpty(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                            + "<pfkbh></pfkbh>"
                            + "<swsxDm></swsxDm>"
                            + "<ssjmxzDm>" + (WdsbUtils.nullToEmpty(bean.getJmxzDm()).isEmpty() ? "" : bean.getJmxzDm()) + "</ssjmxzDm>"
                            + "<dyyxyjld></dyyxyjld>"
                            + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                            + "<sybh1>" + (WdsbUtils.nullToEmpty(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                            + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                            + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                            + "<zgrjz></zgrjz>"
                            + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                            + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                            + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                            + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                            + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                            + "<jldwDm>0210</jldwDm>"
                            + "</jmsmxGridlb>";
                    sb.append(jmsmxGridStr);
                }
            }
            for (DqswrjcxxBean bean : DqwrwxqFragment.dqswrjcxx2) {
                if (!"0.00".equals(WdsbUtils.formatAmount(bean.getJmse()))) {
                    jmsmxGridStr = "<jmsmxGridlb>"
                            + "<fzspmDm>101211000</fzspmDm>"
                            + "<jmse>" + WdsbUtils.formatAmount(bean.getJmse()) + "</jmse>"
                            + "<jmwrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</jmwrdls>"
                            + "<bzndz></bzndz>"
                            + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                            + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                            + "<pfldxz></pfldxz>"
                            + "<pfl></pfl>"
                            + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                            + "<pfkmc>" + (WdsbUtils.nullToEmpty(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                            + "<pfkbh></pfkbh>"
                            + "<swsxDm></swsxDm>"
                            + "<ssjmxzDm>" + (WdsbUtils.nullToEmpty(bean.getJmxzDm()).isEmpty() ? "" : bean.getJmxzDm()) + "</ssjmxzDm>"
                            + "<dyyxyjld></dyyxyjld>"
                            + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                            + "<sybh1>" + (WdsbUtils.nullToEmpty(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                            + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                            + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                            + "<zgrjz></zgrjz>"
                            + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                            + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                            + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                            + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                            + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                            + "<jldwDm>0210</jldwDm>"
                            + "</jmsmxGridlb>";
                    sb.append(jmsmxGridStr);
                }
            }
            for (DqswrjcxxBean bean : DqwrwxqFragment.dqswrjcxx3) {
                if (!"0.00".equals(WdsbUtils.formatAmount(bean.getJmse()))) {
                    jmsmxGridStr = "<jmsmxGridlb>"
                            + "<fzspmDm>101211000</fzspmDm>"
                            + "<jmse>" + WdsbUtils.formatAmount(bean.getJmse()) + "</jmse>"
                            + "<jmwrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</jmwrdls>"
                            + "<bzndz></bzndz>"
                            + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                            + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                            + "<pfldxz></pfldxz>"
                            + "<pfl></pfl>"
                            + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                            + "<pfkmc>" + (WdsbUtils.nullToEmpty(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                            + "<pfkbh></pfkbh>"
                            + "<swsxDm></swsxDm>"
                            + "<ssjmxzDm>" + (WdsbUtils.nullToEmpty(bean.getJmxzDm()).isEmpty() ? "" : bean.getJmxzDm()) + "</ssjmxzDm>"
                            + "<dyyxyjld></dyyxyjld>"
                            + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                            + "<sybh1>" + (WdsbUtils.nullToEmpty(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                            + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                            + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                            + "<zgrjz></zgrjz>"
                            + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                            + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                            + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                            + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                            + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                            + "<jldwDm>0210</jldwDm>"
                            + "</jmsmxGridlb>";
                    sb.append(jmsmxGridStr);
                }
            }
            for (DqswrjcxxBean bean : SwrwxqFragment.swrjcxx1) {
                if (!"0.00".equals(WdsbUtils.formatAmount(bean.getJmse()))) {
                    // Water relief rows use fzspmDm 101212000, which is the only place that code
                    // appears. Their layout is otherwise identical to the air relief rows.
                    jmsmxGridStr = "<jmsmxGridlb>"
                            + "<fzspmDm>101212000</fzspmDm>"
                            + "<jmse>" + WdsbUtils.formatAmount(bean.getJmse()) + "</jmse>"
                            + "<jmwrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</jmwrdls>"
                            + "<bzndz></bzndz>"
                            + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                            + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                            + "<pfldxz></pfldxz>"
                            + "<pfl></pfl>"
                            + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                            + "<pfkmc>" + (WdsbUtils.nullToEmpty(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                            + "<pfkbh></pfkbh>"
                            + "<swsxDm></swsxDm>"
                            + "<ssjmxzDm>" + (WdsbUtils.nullToEmpty(bean.getJmxzDm()).isEmpty() ? "" : bean.getJmxzDm()) + "</ssjmxzDm>"
                            + "<dyyxyjld></dyyxyjld>"
                            + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                            + "<sybh1>" + (WdsbUtils.nullToEmpty(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                            + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                            + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                            + "<zgrjz></zgrjz>"
                            + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                            + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                            + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                            + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                            + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                            + "<jldwDm>0210</jldwDm>"
                            + "</jmsmxGridlb>";
                    sb.append(jmsmxGridStr);
                }
            }
            for (DqswrjcxxBean bean : SwrwxqFragment.swrjcxx2) {
                if (!"0.00".equals(WdsbUtils.formatAmount(bean.getJmse()))) {
                    jmsmxGridStr = "<jmsmxGridlb>"
                            + "<fzspmDm>101212000</fzspmDm>"
                            + "<jmse>" + WdsbUtils.formatAmount(bean.getJmse()) + "</jmse>"
                            + "<jmwrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</jmwrdls>"
                            + "<bzndz></bzndz>"
                            + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                            + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                            + "<pfldxz></pfldxz>"
                            + "<pfl></pfl>"
                            + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                            + "<pfkmc>" + (WdsbUtils.nullToEmpty(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                            + "<pfkbh></pfkbh>"
                            + "<swsxDm></swsxDm>"
                            + "<ssjmxzDm>" + (WdsbUtils.nullToEmpty(bean.getJmxzDm()).isEmpty() ? "" : bean.getJmxzDm()) + "</ssjmxzDm>"
                            + "<dyyxyjld></dyyxyjld>"
                            + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                            + "<sybh1>" + (WdsbUtils.nullToEmpty(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                            + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                            + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                            + "<zgrjz></zgrjz>"
                            + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                            + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                            + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                            + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                            + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                            + "<jldwDm>0210</jldwDm>"
                            + "</jmsmxGridlb>";
                    sb.append(jmsmxGridStr);
                }
            }
            for (DqswrjcxxBean bean : SwrwxqFragment.swrjcxx3) {
                if (!"0.00".equals(WdsbUtils.formatAmount(bean.getJmse()))) {
                    jmsmxGridStr = "<jmsmxGridlb>"
                            + "<fzspmDm>101212000</fzspmDm>"
                            + "<jmse>" + WdsbUtils.formatAmount(bean.getJmse()) + "</jmse>"
                            + "<jmwrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</jmwrdls>"
                            + "<bzndz></bzndz>"
                            + "<zxbz1>" + WdsbUtils.formatAmount(bean.getZxbz()) + "</zxbz1>"
                            + "<wrwpfljsffDm>" + WdsbUtils.formatAmount(bean.getWrwpfljsffDm()) + "</wrwpfljsffDm>"
                            + "<pfldxz></pfldxz>"
                            + "<pfl></pfl>"
                            + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getWrwpfl()) + "</wrwpfl>"
                            + "<pfkmc>" + (WdsbUtils.nullToEmpty(bean.getPfkmc()).isEmpty() ? "" : bean.getPfkmc()) + "</pfkmc>"
                            + "<pfkbh></pfkbh>"
                            + "<swsxDm></swsxDm>"
                            + "<ssjmxzDm>" + (WdsbUtils.nullToEmpty(bean.getJmxzDm()).isEmpty() ? "" : bean.getJmxzDm()) + "</ssjmxzDm>"
                            + "<dyyxyjld></dyyxyjld>"
                            + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                            + "<sybh1>" + (WdsbUtils.nullToEmpty(bean.getSybh()).isEmpty() ? "" : bean.getSybh()) + "</sybh1>"
                            + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                            + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                            + "<zgrjz></zgrjz>"
                            + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                            + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                            + "<wrdls>" + WdsbUtils.formatAmount(bean.getWrdls()) + "</wrdls>"
                            + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                            + "<scldz>" + WdsbUtils.formatAmount(bean.getScndz()) + "</scldz>"
                            + "<jldwDm>0210</jldwDm>"
                            + "</jmsmxGridlb>";
                    sb.append(jmsmxGridStr);
                }
            }
            for (GtswrjcxxBean bean : GtwrwxqFragment.gtwrjcxx1) {
                if (!"0.00".equals(WdsbUtils.formatAmount(bean.getJmje()))) {
                    // Solid waste relief rows reuse ysgtfwpfl for both jmwrdls and wrwpfl. They
                    // leave zxbz1, wrwpfljsffDm, pfkmc, sybh1 and jldwDm empty, and they have no
                    // wrdls or scldz elements.
                    jmsmxGridStr = "<jmsmxGridlb>"
                            + "<fzspmDm>101213000</fzspmDm>"
                            + "<jmse>" + WdsbUtils.formatAmount(bean.getJmje()) + "</jmse>"
                            + "<jmwrdls>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</jmwrdls>"
                            + "<bzndz></bzndz>"
                            + "<zxbz1></zxbz1>"
                            + "<wrwpfljsffDm></wrwpfljsffDm>"
                            + "<pfldxz></pfldxz>"
                            + "<pfl></pfl>"
                            + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</wrwpfl>"
                            + "<pfkmc></pfkmc>"
                            + "<pfkbh></pfkbh>"
                            + "<swsxDm></swsxDm>"
                            + "<ssjmxzDm>" + (WdsbUtils.nullToEmpty(bean.getJmxzDm()).isEmpty() ? "" : bean.getJmxzDm()) + "</ssjmxzDm>"
                            + "<dyyxyjld></dyyxyjld>"
                            + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                            + "<sybh1></sybh1>"
                            + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                            + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                            + "<zgrjz></zgrjz>"
                            + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                            + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                            + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                            + "<jldwDm></jldwDm>"
                            + "</jmsmxGridlb>";
                    sb.append(jmsmxGridStr);
                }
            }
            for (GtswrjcxxBean bean : GtwrwxqFragment.gtwrjcxx2) {
                if (!"0.00".equals(WdsbUtils.formatAmount(bean.getJmje()))) {
                    jmsmxGridStr = "<jmsmxGridlb>"
                            + "<fzspmDm>101213000</fzspmDm>"
                            + "<jmse>" + WdsbUtils.formatAmount(bean.getJmje()) + "</jmse>"
                            + "<jmwrdls>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</jmwrdls>"
                            + "<bzndz></bzndz>"
                            + "<zxbz1></zxbz1>"
                            + "<wrwpfljsffDm></wrwpfljsffDm>"
                            + "<pfldxz></pfldxz>"
                            + "<pfl></pfl>"
                            + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</wrwpfl>"
                            + "<pfkmc></pfkmc>"
                            + "<pfkbh></pfkbh>"
                            + "<swsxDm></swsxDm>"
                            + "<ssjmxzDm>" + (WdsbUtils.nullToEmpty(bean.getJmxzDm()).isEmpty() ? "" : bean.getJmxzDm()) + "</ssjmxzDm>"
                            + "<dyyxyjld></dyyxyjld>"
                            + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                            + "<sybh1></sybh1>"
                            + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                            + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                            + "<zgrjz></zgrjz>"
                            + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                            + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                            + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                            + "<jldwDm></jldwDm>"
                            + "</jmsmxGridlb>";
                    sb.append(jmsmxGridStr);
                }
            }
            for (GtswrjcxxBean bean : GtwrwxqFragment.gtwrjcxx3) {
                if (!"0.00".equals(WdsbUtils.formatAmount(bean.getJmje()))) {
                    jmsmxGridStr = "<jmsmxGridlb>"
                            + "<fzspmDm>101213000</fzspmDm>"
                            + "<jmse>" + WdsbUtils.formatAmount(bean.getJmje()) + "</jmse>"
                            + "<jmwrdls>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</jmwrdls>"
                            + "<bzndz></bzndz>"
                            + "<zxbz1></zxbz1>"
                            + "<wrwpfljsffDm></wrwpfljsffDm>"
                            + "<pfldxz></pfldxz>"
                            + "<pfl></pfl>"
                            + "<wrwpfl>" + WdsbUtils.formatAmount(bean.getYsgtfwpfl()) + "</wrwpfl>"
                            + "<pfkmc></pfkmc>"
                            + "<pfkbh></pfkbh>"
                            + "<swsxDm></swsxDm>"
                            + "<ssjmxzDm>" + (WdsbUtils.nullToEmpty(bean.getJmxzDm()).isEmpty() ? "" : bean.getJmxzDm()) + "</ssjmxzDm>"
                            + "<dyyxyjld></dyyxyjld>"
                            + "<zspmDm>" + (WdsbUtils.nullToEmpty(bean.getZspm()).isEmpty() ? "" : bean.getZspm()) + "</zspmDm>"
                            + "<sybh1></sybh1>"
                            + "<hjbhsnssbbuuid></hjbhsnssbbuuid>"
                            + "<sl1>" + WdsbUtils.formatAmount(bean.getDwse()) + "</sl1>"
                            + "<zgrjz></zgrjz>"
                            + "<yf>" + (WdsbUtils.nullToEmpty(bean.getYf()).isEmpty() ? "" : bean.getYf()) + "</yf>"
                            + "<zszmDm>" + (WdsbUtils.nullToEmpty(bean.getZszm()).isEmpty() ? "" : bean.getZszm()) + "</zszmDm>"
                            + "<ynse>" + WdsbUtils.formatAmount(bean.getYjje()) + "</ynse>"
                            + "<jldwDm></jldwDm>"
                            + "</jmsmxGridlb>";
                    sb.append(jmsmxGridStr);
                }
            }
            sb.append("</jmsmxGrid>");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is never null. After a failure it can be empty or partial.
        return sb.toString();
    }

}
