/*
 * Lists the taxpayer's handled matters from the start date to today on the shared base fragment.
 * getQueryParam builds the paged query body. handleResponse derives a result column from the
 * approval flag, then sends the rows to translateDM with the two code columns and the start time.
 */
package com.zaldavan.gxydbs.module.ssda.bsjd;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.ssda.BaseYhscxFragment;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class BsjdFragment extends BaseYhscxFragment {


    @Override
    protected void initData() {
        showMore = true;
        layoutRes = R.layout.list_item_m3_bsjd;

        // Paired with toIds by index; FYSPJG is not read from the response but added by
        // handleResponse before display.
        fromKeys = new String[] { "SXBT", "SPHJ", "SXBLZT_DM", "ZGSWSKFJ_DM","FYSPJG" ,"QSSJ" };
        toIds = new int[] { R.id.bsjd_ssywmc, R.id.bsjd_sphj, R.id.bsjd_zt, R.id.bsjd_bljg,R.id.bsjd_cljg ,R.id.bsjd_blwcsj };
    }

    @Override
    protected String getQueryParam() {
        String djxh = taxpayer.getDjxh();
        String todate = dateFormat.format(new Date());
        String beginDate = getStartDate();
        StringBuilder cxtj = new StringBuilder("<sqlxh>00010130296</sqlxh>");
        cxtj.append("<myhs>1000</myhs>");
        cxtj.append("<dqy>").append(startIndex).append("</dqy>");
        cxtj.append("<cxtj>");
        cxtj.append("<param><name>DJXH</name><value>").append(djxh).append("</value></param>");
        cxtj.append("<param><name>JKRQZ</name><value>").append(todate).append("</value></param>");
        cxtj.append("<param><name>JKRQQ</name><value>").append(beginDate).append("</value></param>");
        cxtj.append("<param><name>ZFBZ_1</name><value>N</value></param>");
        cxtj.append("</cxtj>");






        return cxtj.toString();
    }

    @Override
    protected void handleResponse(Object resp, Object pageInfo) {
        List<Map<String, Object>> rows = this.getRowList(resp);
        if (rows == null) {
            this.loadDataNull();
            return;
        }
        for(int i=0;i<rows.size();i++){
            // Only an SPJG of exactly "Y" sets FYSPJG to the fixed result text; null or any other
            // value gives an empty string.
            if(rows.get(i).get("SPJG")!=null&&rows.get(i).get("SPJG").equals("Y")){
                rows.get(i).put("FYSPJG","通过");
            }else{
                rows.get(i).put("FYSPJG","");
            }
        }
        // 翻译代码数据
        {
        	// Index i of each array forms one lookup passed to translateDM: field SXBLZT_DM with
        	// table DM_DZSWJ_SXBLZT, and ZGSWSKFJ_DM with dm_gy_swjg.
        	String[] paramKeys = { "DM_DZSWJ_SXBLZT","dm_gy_swjg"};
        	String[] fromKeys = { "SXBLZT_DM", "ZGSWSKFJ_DM"};
        	String[] dnames = { "SXBLZT_DM", "SWJG_DM" };
        	String[] dateKeys = { "QSSJ" };
        	translateDM(paramKeys, fromKeys, dnames, rows, dateKeys, null);
        }
    }

}
