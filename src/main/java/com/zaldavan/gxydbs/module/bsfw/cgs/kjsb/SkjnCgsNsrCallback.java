/*
 * Handles the reply to a taxpayer arrears query. It scans the nsrwqjxxGridlb rows for any whose
 * yzpzxh equals the stored voucher number. A matching row is copied into one Nsrwqjxx placed on
 * the shared SkjnCgs map, and the pay screen opens with one-element lists built from that same
 * row. yzpzxh, context and skjnCgs must all be assigned before callBack runs.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.content.Context;

import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.Nsrwqjxx;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SkjnCgsNsrCallback implements CallBackAddress {
    String yzpzxh;
    Context context;
    SkjnCgs skjnCgs;

    @Override
    public void callBack(Map<String, Object> result, String s) {
        //应收
        List<Map<String, Object>> gridlb = JSONUtils.getListValue((Map) result.get("nsrwqjxxGrid"), "nsrwqjxxGridlb");
        for (int i = 0; i < gridlb.size(); i++) {
            // Appending "" lets numeric or null values compare as text; a Long 1001 becomes
            // "1001", and a null yzpzxh field never equals a row's value.
            String yzpzxh1 = gridlb.get(i).get("yzpzxh") + "";
            if (yzpzxh1.equals(yzpzxh)) {

                ArrayList<String> yzpzListString = new ArrayList<String>();
                yzpzListString.add(yzpzxh);
                ArrayList<String> zsxmListString = new ArrayList<String>();
                zsxmListString.add(gridlb.get(i).get("zsuuid") + "");
                ArrayList<String> listString = new ArrayList<String>();
                listString.add(gridlb.get(i).get("yzpzmxxh") + "");
                ArrayList<String> kkjeListString = new ArrayList<String>();
                kkjeListString.add(gridlb.get(i).get("yzpzmxxh") + "");
                ArrayList<Nsrwqjxx> al = new ArrayList<Nsrwqjxx>();
                Nsrwqjxx nsrwqjxx = new Nsrwqjxx();
                nsrwqjxx.setJkqx(gridlb.get(i).get("jkqx") + "");
                // Double.parseDouble throws NumberFormatException if the row has no ybtse, because
                // the missing value becomes the string "null"; znjLrExt below behaves the same.
                nsrwqjxx.setYjse(Double.parseDouble(gridlb.get(i).get("ybtse") + ""));
                nsrwqjxx.setZsuuid(gridlb.get(i).get("zsuuid") + "");
                nsrwqjxx.setNssbrq(gridlb.get(i).get("nssbrq") + "");
                nsrwqjxx.setSbfs(gridlb.get(i).get("sbfsDm") + "");
                nsrwqjxx.setSkssswjgDm(gridlb.get(i).get("skssswjgDm") + "");
                nsrwqjxx.setSsqq(gridlb.get(i).get("skssqq") + "");
                nsrwqjxx.setSsqz(gridlb.get(i).get("skssqz") + "");
                nsrwqjxx.setYzpzmxxh(gridlb.get(i).get("yzpzmxxh") + "");
                nsrwqjxx.setZnjLrExt(Double.parseDouble(gridlb.get(i).get("znjLrExt") + ""));
                nsrwqjxx.setYzpzxh(gridlb.get(i).get("yzpzxh") + "");
                nsrwqjxx.setYzpzzl(gridlb.get(i).get("yzpzzlDm") + "");
                al.add(nsrwqjxx);
                // Set before startPayActivity because the map is attached to the intent there; a
                // second matching row would replace the list and start another pay screen.
                skjnCgs._Map.setNsrwqjxxArrayList(al);

                skjnCgs.startPayActivity(context, yzpzListString, zsxmListString, listString, kkjeListString, gridlb.get(i).get("skssswjgDm") + "", gridlb.get(i).get("ybtse") + "");

            }
        }
    }
}
