/*
 * Fetches the initial data for a return, for one djxh and the period from skssqq to skssqz. It
 * sends an XML request through RemoteServiceInvoker, then splits the reply into five row lists and
 * one flag and passes them to a callback. Only the sbxxGrid rows become SBSbxxJhVO objects; the
 * other grids are passed on as raw lists of maps. Each missing grid, row list or flag falls back
 * to an empty list or to N.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsb.Utils;

import android.content.Context;

import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.fjsfsb.Bean.SBSbxxJhVO;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FjsfsbUtils {


    /**
     * djxh, skssqq and skssqz are concatenated into the XML as given, without escaping, so a null
     * argument becomes the text null inside its element.
     */
    public static void loadFjsfsb(final Context context, final String djxh, final String skssqq,final String skssqz ,final CallBackInitFjssb callBackInitFjssb) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("tranId", "SWZJ.HXZG.SB.FJSSBSQJKJHQQCS");
        // The elements sbsxDm1 and yzpzzlDm are still sent, as empty self-closing tags.
        String sParam = "<SBNsrxxJhVO>" +
                "<djxh>"+djxh+"</djxh>" +
                "<skssqq>"+skssqq+"</skssqq>" +
                "<skssqz>"+skssqz+"</skssqz>" +
                "<sbsxDm1/>" +
                "<yzpzzlDm/>" +
                "</SBNsrxxJhVO>";
        params.put("s", sParam);
        // The reply is handled asynchronously in handleResult, so loadFjsfsb returns before any
        // data exists; the results can be used only inside onLoaded.
        RemoteServiceInvoker.invokeService("D6666",params, new ServiceResponseHandler(context){
            @Override
            public void handleResult(Object result) {
                // These are the defaults used when the reply is null or lacks a grid: empty lists
                // and the flag N.
                List<SBSbxxJhVO> sbSbxxJhVO = new LinkedList<SBSbxxJhVO>();
                List sbJmxxJhVO= new LinkedList();
                List sbYjxxJhVO= new LinkedList();
                List sbKdqsssrfpblqkbVO= new LinkedList();
                List zspmDzGridlb= new LinkedList();
                String kdqsssrfp = "N";
                Map<String,Object> resultMap = (Map<String, Object>) result;
                Map<String,Object> map = new HashMap<String, Object>();

                // With a null reply every default survives, and onLoaded still runs with empty
                // lists and N.
                if(resultMap!=null) {
                    if (resultMap.containsKey("sbxxGrid")) {
                        map = (Map<String, Object>) resultMap.get("sbxxGrid");
                    }

                    List<Map<String,Object>> list = new LinkedList<Map<String,Object>>();
                    // If sbxxGrid or its sbxxGridlb rows are missing, an empty list is parsed,
                    // which gives no SBSbxxJhVO objects.
                    if (map.containsKey("sbxxGridlb"))
                        list = JSONUtils.getListValue(map,"sbxxGridlb");
                    // The rows are serialised and parsed back as SBSbxxJhVO. That class's
                    // @JsonProperty names pair reply keys with fields, for example key zsxmDm with
                    // field sbxh and key rdpzuuid with field sbzlDm.
                    sbSbxxJhVO =(List<SBSbxxJhVO>)JSONUtils.parseList(JSONUtils.toJson(list),SBSbxxJhVO.class);


                    //减免信息
                    if (resultMap.containsKey("jmxxGrid")) {
                        map = (Map<String, Object>) resultMap.get("jmxxGrid");
                    } else {
                        // Resetting map when a grid is absent matters because map is reused;
                        // without the reset, the previous grid's map would be searched for
                        // jmxxGridlb.
                        map = new HashMap<String, Object>();
                    }
                    list = new LinkedList<Map<String,Object>>();
                    if (map.containsKey("jmxxGridlb"))
                        list = JSONUtils.getListValue(map,"jmxxGridlb");
                    sbJmxxJhVO = list;


                    //预缴信息
                    if (resultMap.containsKey("yjxxGrid")) {
                        map = (Map<String, Object>) resultMap.get("yjxxGrid");
                    } else {
                        map = new HashMap<String, Object>();
                    }
                    list = new LinkedList<Map<String,Object>>();
                    if (map.containsKey("yjxxGridlb"))
                        list = JSONUtils.getListValue(map,"yjxxGridlb");
                    sbYjxxJhVO = list;


                    // The zspmdzGrid rows sit under the key zspmdzGridlbVO, unlike the other
                    // grids, whose row keys end in lb.
                    if (resultMap.containsKey("zspmdzGrid")) {
                        map = (Map<String, Object>) resultMap.get("zspmdzGrid");
                    } else {
                        map = new HashMap<String, Object>();
                    }
                    list = new LinkedList<Map<String,Object>>();
                    if (map.containsKey("zspmdzGridlbVO"))
                        list = JSONUtils.getListValue(map,"zspmdzGridlbVO");
                    zspmDzGridlb = list;


                    if (resultMap.containsKey("sbKssssrfpblGrid")) {
                        map = (Map<String, Object>) resultMap.get("sbKssssrfpblGrid");
                    } else {
                        map = new HashMap<String, Object>();
                    }
                    list = new LinkedList<Map<String,Object>>();
                    if (map.containsKey("sbKssssrfpblGridlb"))
                        list = JSONUtils.getListValue(map,"sbKssssrfpblGridlb");
                    sbKdqsssrfpblqkbVO = list;
                    // kdqsssrfpBz replaces the N default only when the key exists, and its value
                    // is cast to String.
                    if (resultMap.containsKey("kdqsssrfpBz"))
                        kdqsssrfp = (String)resultMap.get("kdqsssrfpBz");


                }
                // Arguments are passed in a different order from the one in which they were
                // filled: zspmDzGridlb comes before sbKdqsssrfpblqkbVO, matching
                // CallBackInitFjssb.
                callBackInitFjssb.onLoaded(sbSbxxJhVO,sbJmxxJhVO,sbYjxxJhVO,zspmDzGridlb,sbKdqsssrfpblqkbVO,kdqsssrfp);
            }


        });
    }

    /**
     * Receives the parsed sbxx rows, then the raw jmxx, yjxx, zspmdz and kdqsssrfpbl row lists,
     * then the flag, which is N unless the reply supplied kdqsssrfpBz.
     */
    public interface CallBackInitFjssb{
        void onLoaded(
                List<SBSbxxJhVO> sbSbxxJhVO,
                List sbJmxxJhVO,
                List sbYjxxJhVO,
                List zspmDzGridlb,
                List sbKdqsssrfpblqkbVO,
                String kdqsssrfp);
    }
}
