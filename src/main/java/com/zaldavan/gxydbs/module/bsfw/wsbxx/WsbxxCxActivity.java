/*
 * Shows the taxpayer's undeclared items for the current month. onCreate calls startTimer, which
 * checks the global taxpayer record. When djxh and zgswjDm are both present, initStatusBarPadding
 * queries service D6666 with tranId SWZJ.HXZG.SB.CXNSRYSB. The reply's rows go to loadDictionary,
 * which asks DMUtils for the names behind the zsxmDm and zspmDm codes. Its asynchronous callback
 * hands them to applyDictionaryNames, which swaps codes for names in place and then calls
 * forceLogout to bind the rows to the ListView. The wsbxxList field is the one list shared by all
 * these steps and read by the adapter.
 */
package com.zaldavan.gxydbs.module.bsfw.wsbxx;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.DmDictRootBean;
import com.zaldavan.gxydbs.base.model.DmTableData;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoSimpleAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未申报信息查询
 */
public class WsbxxCxActivity extends BaseActivity {
    @ViewInject(R.id.lv_wsbxx)
    private ListView listView;
    /**
     * Set only in startTimer once the registration checks pass, and read by initStatusBarPadding
     * to build the request body.
     */
    private String djxh;
    private SimpleAdapter adapter;
    /**
     * Starts empty and is replaced by the reply's row list. The adapter is handed this same list
     * object, so its maps must already hold names when forceLogout runs.
     */
    private List<Map<String, Object>> wsbxxList = new ArrayList<>();
    /**
     * Holds the parsed dictionary reply, which is used only to feed applyDictionaryNames.
     */
    private DmDictRootBean dictRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_wsb_cx);
        ViewUtils.inject(this);
        changeTitle("未申报信息");
        // The query runs once per creation of the activity, and nothing here starts it again.
        startTimer();
    }

    private void startTimer() {
        if (GlobalVar.getInstance().getNsrdjxx() != null) {
            // Both djxh and zgswjDm must be non-empty. A missing record or either empty field
            // shows the same failure message, and no request is sent.
            if (TextUtils.isEmpty(GlobalVar.getInstance().getNsrdjxx().getDjxh()) || TextUtils.isEmpty(GlobalVar.getInstance().getNsrdjxx().getZgswjDm())) {
                AnimDialogHelper.alertConfirmMessage(this, "纳税人信息获取失败");
            } else {
                djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
                initStatusBarPadding();
            }

        } else {
            AnimDialogHelper.alertConfirmMessage(this, "纳税人信息获取失败");
        }
    }

    private void initStatusBarPadding() {
        AnimDialogHelper.alertProgressMessage(this);
        HashMap<String, Object> params = new HashMap<>();
        // The body is two XML elements joined as plain strings. yf takes the characters at indexes
        // 5 and 6 of getToday(), so that string needs at least seven characters or substring
        // throws StringIndexOutOfBoundsException.
        params.put("s", "<djxh>" + djxh + "</djxh>" + "<yf>" + DateUtils.getToday().substring(5, 7) + "</yf>");
        params.put("tranId", "SWZJ.HXZG.SB.CXNSRYSB");
        // handleResult dismisses the progress dialog opened at the top of this method before it
        // shows any other dialog.
        final ServiceResponseHandler sch = new ServiceResponseHandler(this.context) {

            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object data) {
                AnimDialogHelper.dismiss();
                final Map<String, Object> map = (Map<String, Object>) data;
                if (map.get("wsbxxGrid") != null) {
                    // This local shadows the field. The rows are the DZSWJSbxxVOlb list nested
                    // inside the wsbxxGrid map.
                    List<Map<String, Object>> wsbxxList = JSONUtils.getListValue((Map<String, Object>) map.get("wsbxxGrid"), "DZSWJSbxxVOlb");
                    if (wsbxxList != null && wsbxxList.size() > 0) {
                        // The field now points at the same list passed to loadDictionary, so the
                        // later in-place renaming is what the adapter shows.
                        WsbxxCxActivity.this.wsbxxList = wsbxxList;
                        loadDictionary(wsbxxList);
                        if (WsbxxCxActivity.this.wsbxxList.size() == 0) {
                            AnimDialogHelper.alertConfirmMessage(WsbxxCxActivity.this, "未查询到该纳税人未申报信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                    WsbxxCxActivity.this.finish();
                                }
                            });
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    // A reply without wsbxxGrid shows a message, and confirming it closes the
                    // activity.
                    AnimDialogHelper.alertConfirmMessage(WsbxxCxActivity.this, "未查询到该纳税人未申报信息", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            AnimDialogHelper.dismiss();
                            WsbxxCxActivity.this.finish();
                        }
                    });
                }

            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String state) {
                // Any service error shows its message, and confirming it closes the activity.
                AnimDialogHelper.alertErrorMessage(WsbxxCxActivity.this, error.getMessage(), new AnimAlertDialog.OnAnimDialogClickListener() {
                    @Override
                    public void onClick(AnimAlertDialog dialog) {
                        AnimDialogHelper.dismiss();
                        WsbxxCxActivity.this.finish();
                    }
                });
            }
        };
        RemoteServiceInvoker.invokeService("D6666", params, sch);
    }


    private void forceLogout() {
        // Each key in the String array maps by position to the view id at the same index, for
        // example skssqq to tv_skssqq and sbqx to tv_sbqx.
        adapter = new AutoSimpleAdapter(this, wsbxxList, R.layout.list_item_wsbxx, new String[]{"zsxmDm", "zspmDm", "skssqq", "skssqz", "sbqx"}, new int[]{R.id.tv_zsxm, R.id.tv_zspm, R.id.tv_skssqq, R.id.tv_skssqz, R.id.tv_sbqx});
        listView.setAdapter(adapter);
    }

    //字典转换
    private void loadDictionary(final List<Map<String, Object>> wszxdjList) {
        if (wszxdjList != null && wszxdjList.size() > 0) {
            Map<String, Object> keyValueMap3 = new HashMap<String, Object>();
            Map<String, Object> keyValueMap4 = new HashMap<String, Object>();
            List<Object> list1 = new ArrayList<Object>();
            List<Object> list2 = new ArrayList<Object>();
            // Codes are collected in row order with duplicates kept. Appending "" turns a null
            // code into the string "null".
            for (int i = 0; i < wszxdjList.size(); i++) {
                Map<String, Object> wszxdjMap = wszxdjList.get(i);
                list1.add((wszxdjMap.get("zsxmDm") + ""));
                list2.add(wszxdjMap.get("zspmDm") + "");
            }
            // zsxm_dm and zspm_dm name the columns. Each request wraps a single map in a list, and
            // setDname below selects the table it is looked up in.
            keyValueMap3.put("zsxm_dm", list1);
            keyValueMap4.put("zspm_dm", list2);

            List<Map<String, Object>> list2_ = new ArrayList<Map<String, Object>>();
            list2_.add(keyValueMap3);
            RequestMapBean request3 = new RequestMapBean();
            request3.setParam(list2_);

            List<Map<String, Object>> list3 = new ArrayList<Map<String, Object>>();
            list3.add(keyValueMap4);

            RequestMapBean requestZspm = new RequestMapBean();
            requestZspm.setParam(list3);

            List<RequestMapBean> list4 = new ArrayList<RequestMapBean>();
            request3.setDname("dm_gy_zsxm");
            requestZspm.setDname("dm_gy_zspm");
            list4.add(request3);
            list4.add(requestZspm);

            Map<String, Object> map = new HashMap<>();
            // Both lookups, dm_gy_zsxm and dm_gy_zspm, travel in one call under the "value" key.
            map.put("value", list4);
            DMUtils.queryDictByMap(this, map, new DMUtils.InitData() {

                @Override
                public void onResult(Object data) {
                    Map<String, Object> dicinfo = (Map<String, Object>) data;
                    // A null or empty reply returns here without renaming anything.
                    if (dicinfo == null || dicinfo.size() <= 0) {
                        return;
                    }
                    String json = JSONUtils.toJson(data);
                    // The raw map is converted to JSON and parsed back so it can be read as a
                    // typed DmDictRootBean.
                    dictRoot = JSONUtils.parseBean(json, DmDictRootBean.class);
                    if (dictRoot != null) {
                        applyDictionaryNames(wszxdjList, dictRoot.getValue());
                    }
                }
            });
        }
    }

    private void applyDictionaryNames(List<Map<String, Object>> xwrdlxList,
                                      List<DmDictRootBean.DmResponseResult> dmResults) {
        for (Map<String, Object> map : xwrdlxList) {
            // Example: a row with zsxmDm "101" yields "101_dm_gy_zsxm". A dictionary entry with
            // code "101" in the result whose dname is dm_gy_zsxm builds the same string, so zsxmDm
            // is replaced by that entry's text. The table suffix stops a zspm code equal to a zsxm
            // code from matching the wrong table.
            String type1 = map.get("zsxmDm") + "_dm_gy_zsxm";
            String type2 = map.get("zspmDm") + "_dm_gy_zspm";
            // type1 and type2 are computed before these loops, so overwriting the map values does
            // not change what later entries are compared against. Codes with no match keep their
            // code.
            for (DmDictRootBean.DmResponseResult result : dmResults) {
                for (DmTableData data : result.getData()) {
                    String value = data.getCode() + "_" + result.getDname();
                    if (type1.equals(value)) {
                        map.put("zsxmDm", data.getText());
                    }
                    if (type2.equals(value)) {
                        map.put("zspmDm", data.getText());
                    }
                }
            }
        }
        // The adapter is built only here, after every row has been renamed.
        forceLogout();
    }


}
