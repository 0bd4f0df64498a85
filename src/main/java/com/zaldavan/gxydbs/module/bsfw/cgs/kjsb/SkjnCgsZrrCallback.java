/*
 * Handles the reply to a natural-person arrears query the same way as the taxpayer callback,
 * reading rows from ZrrWqjQsxxGridlb instead. Each row whose yzpzxh equals the stored voucher
 * number becomes one Nsrwqjxx on the shared SkjnCgs map, and the pay screen then starts. yzpzxh,
 * context and skjnCgs must be set beforehand.
 */
package com.zaldavan.gxydbs.module.bsfw.cgs.kjsb;

import android.content.Context;

import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.skjn.entities.Nsrwqjxx;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SkjnCgsZrrCallback implements CallBackAddress {

    String yzpzxh;
    Context context;
    SkjnCgs skjnCgs;


    @Override
    public void callBack(Map<String, Object> result, String nextAddress) {
        //应收
        List<Map<String, Object>> gridlb = JSONUtils.getListValue((Map) result.get("ZrrWqjQsxxGrid"), "ZrrWqjQsxxGridlb");
        for (int i = 0; i < gridlb.size(); i++) {
            // Concatenating "" compares the row value as text, so a Long 1001 matches a stored
            // "1001", while a null yzpzxh field matches nothing.
            String gridlbElement = gridlb.get(i).get("yzpzxh") + "";
            if (gridlbElement.equals(yzpzxh)) {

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
                // A row without ybtse or znjLrExt yields "null", which Double.parseDouble rejects
                // with NumberFormatException.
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
                // The list is stored before the launch because startPayActivity attaches the map
                // to the intent; each further match overwrites it and opens another pay screen.
                skjnCgs._Map.setNsrwqjxxArrayList(al);
                skjnCgs.startPayActivity(context, yzpzListString, zsxmListString, listString, kkjeListString, gridlb.get(i).get("skssswjgDm") + "", gridlb.get(i).get("ybtse") + "");

            }
        }
    }
}
