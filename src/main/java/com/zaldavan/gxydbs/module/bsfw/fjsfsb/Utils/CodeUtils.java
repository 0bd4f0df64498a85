/*
 * Turns code values into display text by sending dictionary queries through DMUtils.queryDictByMap
 * and passing the texts to a callback the caller supplies. Both methods follow the same path. Each
 * non-empty code becomes one request that names a dictionary table and a column filter. All
 * requests go out together under the key value, and each part of the asynchronous reply is matched
 * back to its code by table name. A code whose table returns no rows falls back to the raw code,
 * and a code that was never requested stays an empty string. A null or empty reply shows an error
 * dialog instead of calling back.
 */
package com.zaldavan.gxydbs.module.bsfw.fjsfsb.Utils;

import android.content.Context;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代码转义
 */
public class CodeUtils {
    /**
     * 代码转义 ： 纳税人特征
     */
    public static void loadNsrxxTranslate(final Context context, final String djzclxDm, final String hyDm, final String sfzjlxDm, final CallBackNsrxxTranslate callBackNsrxxTranslate) {
        // Collects one RequestMapBean for each code that is neither null nor empty; if all three
        // codes are empty the list stays empty but the query is still sent.
        List<RequestMapBean> value = new ArrayList<>();
        // The filter for each table is a list holding one map, which maps the column name to a
        // one-element list containing the code.
        if (djzclxDm != null && !djzclxDm.equals("")) {
            Map<String, Object> para_djzclx = new HashMap<String, Object>();
            List<String> djzclxs = new ArrayList<String>();
            djzclxs.add(djzclxDm);
            para_djzclx.put("DJZCLX_DM", djzclxs);
            List<Map<String, Object>> para = new ArrayList<Map<String, Object>>();
            para.add(para_djzclx);

            RequestMapBean param = new RequestMapBean();
            param.setParam(para);
            param.setDname("dm_dj_djzclx");
            value.add(param);
        }

        if (hyDm != null && !hyDm.equals("")) {
            Map<String, Object> para_hy = new HashMap<String, Object>();
            List<String> hys = new ArrayList<String>();
            hys.add(hyDm);
            para_hy.put("HY_DM", hys);
            List<Map<String, Object>> para = new ArrayList<Map<String, Object>>();
            para.add(para_hy);

            RequestMapBean param = new RequestMapBean();
            param.setParam(para);
            param.setDname("dm_gy_hy");
            value.add(param);
        }

        if (sfzjlxDm != null && !sfzjlxDm.equals("")) {
            Map<String, Object> para_sfzjlx = new HashMap<String, Object>();
            List<String> sfzjlxs = new ArrayList<String>();
            sfzjlxs.add(sfzjlxDm);
            para_sfzjlx.put("SFZJLX_DM", sfzjlxs);
            List<Map<String, Object>> para = new ArrayList<Map<String, Object>>();
            para.add(para_sfzjlx);

            RequestMapBean param = new RequestMapBean();
            param.setParam(para);
            param.setDname("dm_gy_sfzjlx");
            value.add(param);
        }
        // All requests travel in a single call under the single key value.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("value", value);
       // The reply arrives later in onResult, so this method returns before any text is known, and
       // callers must act inside the callback.
       DMUtils.queryDictByMap(context, params, new DMUtils.InitData() {
           @Override
           public void onResult(Object result) {
               String djzclxTranslate="";
               String hyTranslate="";
               String sfzjlxTranslate="";
               Map<String, Object> resultMap = (Map<String, Object>) result;
               // A null or empty reply counts as a network failure: only the error dialog is shown
               // and callBackNsrxxTranslate is never called.
               if (resultMap != null && resultMap.size() > 0) {
                   // Serialising the reply to JSON and parsing it back gives plain maps and lists,
                   // so the casts below read the nested value entries.
                   Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson(result));

                   List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("value");

                   // Entries are matched by dname rather than by position, so the tables may come
                   // back in any order. An entry with an unknown dname is ignored, and a repeated
                   // dname overwrites the earlier text.
                   for (int i = 0; i < list.size(); i++) {
                       Map<String, Object> map1 = list.get(i);
                       String dname = map1.get("dname").toString();
                       List<Map<String, String>> listSub = (List<Map<String, String>>) map1.get("data");
                       if (dname.equals("dm_dj_djzclx")) {
                           // Only the first row's text is used; with no rows the raw code is
                           // returned, so an unmatched djzclxDm comes back unchanged as
                           // djzclxTranslate.
                           if(listSub.size()>0)
                               djzclxTranslate = listSub.get(0).get("text");
                           else
                               djzclxTranslate =djzclxDm;
                       } else if (dname.equals("dm_gy_hy")) {
                           if(listSub.size()>0)
                               hyTranslate = listSub.get(0).get("text");
                           else
                               hyTranslate =hyDm;
                       } else if (dname.equals("dm_gy_sfzjlx")) {
                           if(listSub.size()>0)
                               sfzjlxTranslate = listSub.get(0).get("text");
                           else
                               sfzjlxTranslate =sfzjlxDm;
                       }
                   }
                   // Texts arrive in the order djzclx, hy, sfzjlx; any of them is an empty string
                   // when its code was null or empty and so was never requested.
                   callBackNsrxxTranslate.onTranslated(djzclxTranslate,hyTranslate,sfzjlxTranslate);
               }else {
                   AnimDialogHelper.alertErrorMessage(context, "网络连接错误");
               }
           }
       });
    }

    /**
     * 代码转义：征收项目、征收品目
     */
    public static void loadZsxmZspmTranslate(final Context context,final String zsxmDm,final String zspmDm, final CallBackFjsfsbTranslate callBackFjsfsbTranslate) {
        // Builds requests the same way as loadNsrxxTranslate, but makes at most two: one for
        // dm_gy_zsxm and one for dm_gy_zspm.
        List<RequestMapBean> value = new ArrayList<>();
        if (zsxmDm != null && !zsxmDm.equals("")) {
            Map<String, Object> para_zsxm = new HashMap<String, Object>();
            List<String> djzclxs = new ArrayList<String>();
            djzclxs.add(zsxmDm);
            para_zsxm.put("ZSXM_DM", djzclxs);
            List<Map<String, Object>> para = new ArrayList<Map<String, Object>>();
            para.add(para_zsxm);

            RequestMapBean param = new RequestMapBean();
            param.setParam(para);
            param.setDname("dm_gy_zsxm");
            value.add(param);
        }

        if (zspmDm != null && !zspmDm.equals("")) {
            Map<String, Object> para_zspm = new HashMap<String, Object>();
            List<String> hys = new ArrayList<String>();
            hys.add(zspmDm);
            para_zspm.put("ZSPM_DM", hys);
            List<Map<String, Object>> para = new ArrayList<Map<String, Object>>();
            para.add(para_zspm);

            RequestMapBean param = new RequestMapBean();
            param.setParam(para);
            param.setDname("dm_gy_zspm");
            value.add(param);
        }


        Map<String, Object> params = new HashMap<String, Object>();
        params.put("value", value);


        // As above, the texts are available only inside onResult, after this method has returned.
        DMUtils.queryDictByMap(context, params, new DMUtils.InitData() {
            @Override
            public void onResult(Object result) {
                String zsxmTranslate="";
                String zspmTranslate="";
                Map<String, Object> resultMap = (Map<String, Object>) result;
                // On a null or empty reply only the error dialog appears, and
                // callBackFjsfsbTranslate is not called.
                if (resultMap != null && resultMap.size() > 0) {
                    Map<String, Object> map = JSONUtils.parseMap(JSONUtils.toJson(result));

                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("value");

                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map1 = list.get(i);
                        String dname = map1.get("dname").toString();
                        List<Map<String, String>> listSub = (List<Map<String, String>>) map1.get("data");
                        // For each table the first row's text is used; a table with no rows gives
                        // back the raw code, so an unmatched zspmDm passes through unchanged.
                        if (dname.equals("dm_gy_zsxm")) {
                            if(listSub.size()>0)
                                zsxmTranslate = listSub.get(0).get("text");
                            else
                                zsxmTranslate =zsxmDm;
                        } else if (dname.equals("dm_gy_zspm")) {
                            if(listSub.size()>0)
                                zspmTranslate = listSub.get(0).get("text");
                            else
                                zspmTranslate =zspmDm;

                        }
                    }
                    // The zsxm text comes first and the zspm text second; either one is an empty
                    // string when its code was null or empty.
                    callBackFjsfsbTranslate.onTranslated(zsxmTranslate,zspmTranslate);
                }else {
                    AnimDialogHelper.alertErrorMessage(context, "网络连接错误");
                }

            }
        });
    }


    /**
     * Receives the three texts only when the reply is non-empty; it is not called on a null or
     * empty reply.
     */
    public interface CallBackNsrxxTranslate{
        void onTranslated(String djzclxTranslate,String hyTranslate,String sfzjlxTranslate);
    }

    /**
     * Receives the zsxm and zspm texts, and only on a non-empty reply.
     */
    public interface CallBackFjsfsbTranslate{
        void onTranslated(String zsxmTranslate,String zspmTranslate);
    }

}
