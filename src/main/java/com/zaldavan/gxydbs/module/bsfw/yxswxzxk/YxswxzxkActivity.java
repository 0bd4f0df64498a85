/*
 * Hosts YxswxzxkFragment and keeps, in static fields, the state that the screens of this flow
 * share: the ID-type dictionary, agent data, permit data, the reason text and several flags. On
 * creation it adds the fragment, re-creates any static collections that an earlier onDestroy
 * nulled, and loads the DM_GY_SFZJLX dictionary. It then asks for the server date and queries the
 * taxpayer's permit items through service D6666. Only items with code 01, 03 or 04 whose validity
 * end is not before the server date are kept in xksxList. onDestroy nulls every static field, so
 * readers must expect null once the activity is gone.
 */
package com.zaldavan.gxydbs.module.bsfw.yxswxzxk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YxswxzxkActivity extends BaseActivity {
    public static String netTime = "";
    /**
     * Set only through setSqly, when a result with result code 20 comes back.
     */
    public static String sqly = "";
    /**
     * The flags are boxed Booleans that onDestroy sets to null, so unboxing them after destruction
     * throws a NullPointerException.
     */
    public static Boolean YFlag = false;
    public static Boolean ISDlrxx = false;
    public static Boolean ISXzxkxx = false;
    public static List<Map<String, Object>> YX_DM_GY_SFZJLX = new ArrayList<>();// 证件种类
    public static HashMap<String, Object> DLRXX = new HashMap<>();// 代理人
    public static HashMap<String, Object> XZXKXX = new HashMap<>();// 行政许可
    /**
     * Filled by queryXzxkInfo with the still-valid items of codes 01, 03 and 04; items are
     * appended to it, not assigned.
     */
    public static List<Map<String, Object>> xksxList = new ArrayList<>();// 行政许可事项
    /**
     * Replaced by each D6666 response; it holds every returned item before filtering.
     */
    List<Map<String, Object>> swxzxkList = new ArrayList<>();// 行政许可事项


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_fragment_contanier);
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        YxswxzxkFragment frag = new YxswxzxkFragment();
        ft.add(R.id.contanier, frag);
        // The fragment is added before any data arrives, so it can see empty lists until the
        // callbacks below fill them.
        ft.commitAllowingStateLoss();
        // Must run before the permit query, which calls add on xksxList and would throw if a
        // previous onDestroy had left it null.
        initStaticData();
        loadZjlxDict();

        // The permit query waits for the server date, so the validity filter uses server time and
        // not the device clock.
        DateUtils.getServerDate(context, new ServerTimeListener() {
            @Override
            public void onServerTime(String serverDate) {
                queryXzxkInfo(serverDate);

            }
        });

    }


    // 静态数据在 onDestroy 中被置空，重新进入时需重新创建
    private void initStaticData() {
        if (YX_DM_GY_SFZJLX == null) {
            YX_DM_GY_SFZJLX = new ArrayList<>();
        }
        if (DLRXX == null) {
            DLRXX = new HashMap<>();
        }
        if (XZXKXX == null) {
            XZXKXX = new HashMap<>();
        }
        if (xksxList == null) {
            xksxList = new ArrayList<>();
        }

    }

    private void loadZjlxDict() {
        DMUtils.queryDictList(this, "DM_GY_SFZJLX", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object arg0) {
                // Assigns a new list reference instead of filling the existing one, so code that
                // kept the old reference still sees the old list.
                YX_DM_GY_SFZJLX = (List<Map<String, Object>>) arg0;

            }
        });

    }

    /**
     * @description 行政许可请求
     * @path D6666
     */

    private void queryXzxkInfo(final String serverDate) {
        Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        // Without registration info no request is sent, and xksxList keeps whatever it already
        // held.
        if (nsrdjxx != null) {

            Map<String, Object> postMap = new HashMap<String, Object>();
            // The "s" parameter carries the registration number wrapped in a djxh XML element.
            postMap.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
            postMap.put("tranId", "SWZJ.HXZG.FP.CXNSRSWXZXK");
            RemoteServiceInvoker.invokeService("D6666", postMap, new ServiceResponseHandler(YxswxzxkActivity.this) {
                @Override
                public void handleResult(Object resultData) {
                    if (resultData != null) {
                        Map<String, Object> mapresult = (Map<String, Object>) resultData;
                        if (mapresult.containsKey("swxzxkGrid")) {
                            if (mapresult.get("swxzxkGrid") != null) {
                                // Items are read from swxzxkGrid.swxzxkGridlb; if the key is
                                // missing or null, swxzxkList and xksxList stay unchanged.
                                swxzxkList =
                                        JSONUtils.getListValue((Map<String, Object>) mapresult.get("swxzxkGrid"), "swxzxkGridlb");
                                // Translates each swxzxkxmDm through the DM_ZH_SWXZXKXM table,
                                // matched on column SWXZXKXM_DM, into swxzxkxmMc; filtering
                                // happens in onFinish, after translation.
                                DMUtils.translateDictFields(YxswxzxkActivity.this.context, new String[]{
                                                "DM_ZH_SWXZXKXM"}, new String[]{"swxzxkxmDm"}, new String[]{"SWXZXKXM_DM"},
                                        new String[]{"swxzxkxmMc"}, swxzxkList, new DMUtils.OnDmFinishListener() {


                                            @Override
                                            public void onFinish(Map<String, Object> map) {
                                                // swxzxkList包含所有许可事项，筛选出在有效期内的01、03、04类事项
                                                for (Map<String, Object> temp : swxzxkList
                                                        ) {
                                                    // Concatenating with "" turns a missing code into
                                                    // "null", which matches none of the kept codes.
                                                    String swxzxk = temp.get("swxzxkxmDm") + "";
                                                    if (swxzxk.equals("01") || swxzxk.equals("03")
                                                            || swxzxk.equals("04")) {
                                                        Date newdate = DateUtils.parseDate(serverDate);
                                                        Date olddate = DateUtils.parseDate(temp.get("xkyxqz"));

                                                        /*判断当前的时间是否在老的时间之前
                                                         * true为当前时间在老时间之前
                                                         * false为当前时间在老时间之后
                                                         */
                                                        if (newdate.getTime() <= olddate.getTime()) {
                                                            xksxList.add(temp);
                                                        }
                                                    }
                                                }

                                            }

                                            @Override
                                            public void onFail(RemoteServiceInvokeError error, String msg) {

                                            }
                                        }
                                );
                            }
                        }

                    }
                }

                @Override
                public void handleError(RemoteServiceInvokeError error, String msg) {
                    super.handleError(error, msg);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode, not requestCode, so any launched screen returning 20 with an
        // "input" extra sets sqly.
        switch (resultCode) {
            case 20:
                this.setSqly(data.getStringExtra("input"));
                break;
            default:
                break;
        }
    }

    public static String getSqly() {
        return sqly;
    }

    /**
     * An instance method that writes the static field, so the value outlives this instance until
     * onDestroy.
     */
    public void setSqly(String sqly) {
        YxswxzxkActivity.sqly = sqly;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initStaticData re-creates only the four collections, so netTime, sqly and the flags stay
        // null on the next entry until something assigns them.
        YX_DM_GY_SFZJLX = null;
        netTime = null;
        ISDlrxx = null;
        ISXzxkxx = null;
        xksxList = null;

        sqly = null;
        DLRXX = null;
        XZXKXX = null;
        YFlag = null;

    }

}
