package com.zaldavan.gxydbs.module.bsfw.hbssbbA;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HbssbbAFragment extends BaseFragment {

	@ViewInject(R.id.tv_sfsb_skqq)
	private TextView skssqqView;

	@ViewInject(R.id.tv_sfsb_skqz)
	private TextView skssqzView;

	@ViewInject(R.id.tv_sfsb_sbrq)
	private TextView sbrqView;

	/**
	 * The field is read once, when the fragment is created, while buildFormParams reads it fresh.
	 * The two can differ if GlobalVar changes in between.
	 */
	Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();// 本企业税务登记信息

	boolean dialogShown = false;
	/**
	 * This list is static, so it is shared by every instance and outlives the fragment. Each entry
	 * needs "code" and "text" keys.
	 */
	public static List<Map<String, Object>> ZSPM = new ArrayList<>();
	List<DqswrjcxxBean> dqswrjcxxList = new ArrayList<DqswrjcxxBean>();
	List<DqswrjcxxBean> dqswrjcxxExtraList = new ArrayList<DqswrjcxxBean>();
    List<GtswrjcxxBean> gtswrjcxxList = new ArrayList<GtswrjcxxBean>();
    List<ZswrjcxxBean> zswrjcxxList = new ArrayList<ZswrjcxxBean>();
	
    @SuppressWarnings("unchecked")
    private Map<String, Object> buildFormParams() {
        // This local copy shadows the field of the same name and is read again from GlobalVar on
        // every call. Lines 47 and 203 also re-read it.
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("nsrmc", nsrdjxx.getNsrmc());
        form.put("nsrsbh", nsrdjxx.getNsrsbh());
        // The tax period and fill-in date are taken as they are shown on screen, so the views must
        // be bound and filled before this runs. Empty text is sent as an empty string.
        form.put("skssqq", skssqqView.getText().toString());
        form.put("skssqz", skssqzView.getText().toString());
        form.put("tbrq", sbrqView.getText().toString());
        form.put("jbrmc", GlobalVar.getInstance().getExtras().getJbrmc());
        form.put("zgswjg", GlobalVar.getInstance().getNsrdjxx().getZgswjmc());
        form.put("smrmc", GlobalVar.getInstance().getExtras().getJbrmc());

        List<Map<String, Object>> gridlb = new ArrayList<Map<String, Object>>();
        // These totals start at 0, so when all four lists are empty the form still carries
        // "0.00"-style totals and an empty grid. ynse is never updated.
        Double ysse = 0d;
        Double jmse = 0d;
        Double ynse = 0d;
        Double ybtse = 0d;
        // This is declared once outside all four loops, so its value carries over between rows and
        // categories.
        String code = "";
        // Every grid row gets keys with a 1-based row suffix, e.g. "zspm1" or "bqynse1". The list
        // index is the suffix minus 1.
        for (int i = 1; i <dqswrjcxxList.size()+1; i++) {
            Map<String, Object> gridlbInner = new HashMap<String, Object>();
            gridlbInner.put("sybh"+i, dqswrjcxxList.get(i-1).getSybh());
            // When several ZSPM entries share a code, the last match wins. An entry whose "code"
            // or "text" is null throws in toString().
            for(int j=0;j<ZSPM.size();j++){
                // A zspm code with no match in ZSPM keeps the text from the previous row, because
                // code is only cleared once, before all four loops. If the very first row has no
                // match, it gets an empty string.
                if(ZSPM.get(j).get("code").toString().equals(dqswrjcxxList.get(i-1).getZspm())){
                    code= ZSPM.get(j).get("text").toString();
                }
            }
            gridlbInner.put("zspm"+i, code);
            gridlbInner.put("pfkmc"+i, dqswrjcxxList.get(i - 1).getPfkmc());
            gridlbInner.put("wrwmc"+i, "大气污染物");
            gridlbInner.put("jsyj"+i, NumberUtils.toAmount((Object) dqswrjcxxList.get(i - 1).getWrdls()));
            gridlbInner.put("dwse"+i, dqswrjcxxList.get(i-1).getDwse());
            gridlbInner.put("bqynse"+i, NumberUtils.toAmount((Object) dqswrjcxxList.get(i - 1).getYjje()));
            gridlbInner.put("jmse"+i, NumberUtils.toAmount((Object) dqswrjcxxList.get(i - 1).getJmse()));
            gridlbInner.put("yjse"+i, "0.00");//TODO
            gridlbInner.put("bqybtse"+i, NumberUtils.toAmount((Object) dqswrjcxxList.get(i - 1).getYbtse()));

            //本期应纳税额
            ysse = NumberUtils.add(ysse, NumberUtils.toAmount((Object) dqswrjcxxList.get(i - 1).getYjje()));
            //减免税额
            jmse = NumberUtils.add(jmse, NumberUtils.toAmount((Object) dqswrjcxxList.get(i - 1).getJmse()));
            //本期已纳税额TODO

            //本期应补退额
            ybtse = NumberUtils.add(ybtse, NumberUtils.toAmount((Object) dqswrjcxxList.get(i - 1).getYbtse()));
            // Each row is wrapped in its own map under the key "gridlb", so the grid becomes a
            // list of one-entry maps, not one flat map.
            Map<String, Object> tableBody = new HashMap<String, Object>();
            tableBody.put("gridlb", gridlbInner);
            gridlb.add(tableBody);

        }
        //水污染物
        for (int i = 1+dqswrjcxxList.size(); i <dqswrjcxxExtraList.size()+1+dqswrjcxxList.size(); i++) {
            Map<String, Object> gridlbInner = new HashMap<String, Object>();
            gridlbInner.put("sybh"+i, dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getSybh());
            for(int j=0;j<ZSPM.size();j++){
                if(ZSPM.get(j).get("code").toString().equals(dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getZspm())){
                    code= ZSPM.get(j).get("text").toString();
                }
            }
            gridlbInner.put("zspm"+i, code);
            gridlbInner.put("pfkmc"+i, dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getPfkmc());
            gridlbInner.put("wrwmc"+i, "水污染物");
            gridlbInner.put("jsyj"+i, NumberUtils.toAmount((Object) dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getWrdls()));
            gridlbInner.put("dwse"+i, dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getDwse());
            gridlbInner.put("bqynse"+i, NumberUtils.toAmount((Object) dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getYjje()));
            gridlbInner.put("jmse"+i, NumberUtils.toAmount((Object) dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getJmse()));
            gridlbInner.put("yjse"+i, "0.00");//TODO -是否填入
            gridlbInner.put("bqybtse"+i, NumberUtils.toAmount((Object) dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getYbtse()));

            //本期应纳税额
            ysse = NumberUtils.add(ysse, NumberUtils.toAmount((Object) dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getYjje()));
            //减免税额
            jmse = NumberUtils.add(jmse, NumberUtils.toAmount((Object) dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getJmse()));
            //本期已纳税额TODO

            //本期应补退额
            ybtse = NumberUtils.add(ybtse, NumberUtils.toAmount((Object) dqswrjcxxExtraList.get(i-1-dqswrjcxxList.size()).getYbtse()));
            Map<String, Object> tableBody = new HashMap<String, Object>();
            tableBody.put("gridlb", gridlbInner);

            gridlb.add(tableBody);
        }
        //固体废物
        for (int i = 1+dqswrjcxxList.size()+dqswrjcxxExtraList.size(); i <dqswrjcxxExtraList.size()+1+dqswrjcxxList.size()+gtswrjcxxList.size(); i++) {
            Map<String, Object> gridlbInner = new HashMap<String, Object>();
            for(int j=0;j<ZSPM.size();j++){
                if(ZSPM.get(j).get("code").toString().equals(gtswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()).getZspm())){
                    code= ZSPM.get(j).get("text").toString();
                }
            }
            gridlbInner.put("zspm"+i, code);
            gridlbInner.put("wrwmc"+i, "固体污染物");
            gridlbInner.put("jsyj"+i, NumberUtils.toAmount((Object) gtswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()).getYsgtfwpfl()));
            gridlbInner.put("dwse"+i, gtswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()).getDwse());
            gridlbInner.put("bqynse"+i, NumberUtils.toAmount((Object) gtswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()).getYjje()));
            gridlbInner.put("jmse"+i, NumberUtils.toAmount((Object) gtswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()).getJmje()));
            gridlbInner.put("yjse"+i, "0.00");//TODO
            gridlbInner.put("bqybtse"+i, NumberUtils.toAmount((Object) gtswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()).getYbtse()));

            //本期应纳税额
            ysse = NumberUtils.add(ysse, NumberUtils.toAmount((Object) gtswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()).getYjje()));
            //减免税额
            jmse = NumberUtils.add(jmse, NumberUtils.toAmount((Object) gtswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()).getJmje()));
            //本期已纳税额TODO

            //本期应补退额
            ybtse = NumberUtils.add(ybtse, NumberUtils.toAmount((Object) gtswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()).getYbtse()));
            Map<String, Object> tableBody = new HashMap<String, Object>();
            tableBody.put("gridlb", gridlbInner);
            gridlb.add(tableBody);
        }
        //噪声
        for (int i = 1+dqswrjcxxList.size()+dqswrjcxxExtraList.size()+gtswrjcxxList.size(); i <dqswrjcxxExtraList.size()+1+dqswrjcxxList.size()+gtswrjcxxList.size()+zswrjcxxList.size(); i++) {
            Map<String, Object> gridlbInner = new HashMap<String, Object>();

            for(int j=0;j<ZSPM.size();j++){
                if(ZSPM.get(j).get("code").toString().equals(zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getZspm())){
                    code= ZSPM.get(j).get("text").toString();
                }
            }
            gridlbInner.put("zspm"+i, code);
            gridlbInner.put("pfkmc"+i, zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getPfkmc());
            gridlbInner.put("wrwmc"+i, "固体污染物");
            gridlbInner.put("jsyj"+i, NumberUtils.toAmount((Object) zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getCbzszhxs()));
            gridlbInner.put("dwse"+i, zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getDwse());
            gridlbInner.put("bqynse"+i, NumberUtils.toAmount((Object) zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getYjje()));
            gridlbInner.put("jmse"+i, NumberUtils.toAmount((Object) zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getJmje()));
            gridlbInner.put("yjse"+i, "0.00");
            gridlbInner.put("bqybtse"+i, NumberUtils.toAmount((Object) zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getYbtse()));

            //本期应纳税额
            ysse = NumberUtils.add(ysse, NumberUtils.toAmount((Object) zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getYjje()));
            //减免税额
            jmse = NumberUtils.add(jmse, NumberUtils.toAmount((Object) zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getJmje()));
            //本期已纳税额TODO

            //本期应补退额
            ybtse = NumberUtils.add(ybtse, NumberUtils.toAmount((Object) zswrjcxxList.get(i-1-dqswrjcxxList.size()-dqswrjcxxExtraList.size()-gtswrjcxxList.size()).getYbtse()));
            Map<String, Object> tableBody = new HashMap<String, Object>();
            tableBody.put("gridlb", gridlbInner);
            gridlb.add(tableBody);
        }
        // The form-level totals use the fixed suffix 8, not a row number. If there are seven or
        // more grid rows, the row keys reach or pass 8, but they sit in separate grid maps, so
        // they do not clash with these form keys.
        form.put("bqynse8", NumberUtils.toAmount(ysse));
        form.put("jmse8", NumberUtils.toAmount(jmse));
        // "yjse" is "0.00" on every row and in the total, and it is not added into any sum.
        form.put("yjse8", "0.00");
        form.put("bqybtse8", NumberUtils.toAmount(ybtse));

        Map<String, Object> formMap = new HashMap<String, Object>();
        formMap.put("form", form);
        formMap.put("grid", gridlb);
        Map<String, Object> rtnMap = new HashMap<String, Object>();
        rtnMap.put("formId", "HJBHSNSSBBALFJ120180508001");
        // The form and grid are turned into XML here and sent under a fixed formId. The map keys
        // above become the element names.
        rtnMap.put("params", XmlUtils.toXml(formMap));
        return rtnMap;

    }

    /**
     * Values are joined into the XML text without escaping, so a name that contains '<' or '&'
     * changes the document structure. The order of the parts is hdr form, then the pollutant grid,
     * then the acceptance form, all inside ywbw.
     */
    private String buildDeclarationXml() {
        StringBuffer sb = new StringBuffer();
        sb.append("<ywbw>");
        sb.append("<hbssbForm><djxh>" + nsrdjxx.getDjxh() + "</djxh><nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>"
            + "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>" + "<skssqq>" + skssqqView.getText().toString()
            + "</skssqq><skssqz>" + skssqzView.getText().toString() + "</skssqz>"
            + "<sbsxDm1>" + 11 + "</sbsxDm1>" + "<tbrq>" + sbrqView.getText().toString() + "</tbrq>" + "<zxbztzsuuid>"
            + "</zxbztzsuuid></hbssbForm>");
        sb.append(buildPollutantGridXml());
        // Only slswjgDm is filled in. All the other acceptance fields are sent as empty elements.
        sb.append("<hbsslxxForm><tbr></tbr><slswjgDm>"+GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm()+"</slswjgDm><slrq></slrq><slr></slr><jbr></jbr></hbsslxxForm>");
        sb.append("</ywbw>");
        return sb.toString();
    }
}
