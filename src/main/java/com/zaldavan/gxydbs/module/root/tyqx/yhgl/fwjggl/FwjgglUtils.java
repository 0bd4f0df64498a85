/*
 * Builds and sends the request for the user's bound service organisations, and sorts records into
 * separate lists by status. queryOrgList closes its progress dialog when the reply arrives and
 * passes the raw reply map to the caller's listener unchanged, leaving all success checks to the
 * caller. splitByStatus works only on the lists it is given.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import android.content.Context;

import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.tyqx.yhqxlogin.YhqxLoginHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 描述：服务机构管理工具类
 */
public class FwjgglUtils {

    public interface OnListener<T>{
        void onResult(T result);
    }

    /**
     * Created eagerly with the class and shared by every caller; the private constructor prevents
     * other instances.
     */
    private static final FwjgglUtils instance = new FwjgglUtils();
    public static FwjgglUtils getInstance(){
        return instance;
    }
    private FwjgglUtils(){

    }

    // 获取服务机构列表
    public void queryOrgList(Context context, String yhid, final OnListener listener){
        AnimDialogHelper.alertProgressMessage(context);
        // 报文
        String requestXml = "<QdqxYhynsrglxxcxRequest><yhid>"
                + yhid
                + "</yhid><reCode>2</reCode>"
                + "<QdqxYhynsrglxxcxRequestList><QdqxYhynsrglxxcxRequestListlb><yhsflxbm>400</yhsflxbm>"
                + "</QdqxYhynsrglxxcxRequestListlb></QdqxYhynsrglxxcxRequestList>"
                + "</QdqxYhynsrglxxcxRequest>";

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", requestXml);
        params.put("tranId", "DZSWJ_ZYYWQXGL_QYBDSXSQGETYHYNSRGLXX");

		/*
		 * 2.请求数据
		 */
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(context) {
                    @Override
                    public void handleResult(Object data) {
                        AnimDialogHelper.dismiss();

                        Map<String, Object> resultMap = (Map<String, Object>) data;

                        // The map may be null or lack reCode; FwjgbdglFragment does that check
                        // itself.
                        listener.onResult(resultMap);
                    }
                });
    }

    // 按 sszyjgdjztDm 把 lists[0] 的记录分到 lists[1]、lists[2]、lists[3]
    public void splitByStatus(List<Map<String, Object>>... lists){
        for (int i = 0; i < lists[0].size(); i++) {
            String status = YhqxLoginHelper.toSafeString(lists[0].get(i).get("sszyjgdjztDm"));
            switch (status){
                case "1":
                    lists[1].add(lists[0].get(i));
                    break;
                case "2":
                    lists[2].add(lists[0].get(i));
                    break;
                case "3":
                    lists[3].add(lists[0].get(i));
                    break;
            }
        }
    }
}
