/*
 * Lets the user look up another person by name, document type and document number, list the match,
 * and grant that person access as a tax handler. A confirmed search runs bsryxxcx, then
 * fillSfzjlxMc adds display names from two dictionaries, then initAdapter shows the result. The
 * row's action button calls bsryxxtj, which on success opens SqglActivity or finishes the screen.
 * The document-type dictionary is cached statically on QygtgshglActivity and shared with other
 * screens. The camera button fills the number field through OCR, with the anti-hijacking guard off
 * until onActivityResult returns.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.qygtgshgl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.User;
import com.zaldavan.gxydbs.base.utils.OcrUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.setting.Anti_hijackingUtils;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.BaseRecyclerViewAdapter;
import com.zaldavan.gxydbs.module.root.tyqx.yhgl.zrrgl.BaseRecyclerViewHolder;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 增加其他办税人员
 */
public class SxglIncreaseBsryActivity extends BaseActivity {

    /**
     * Shows the chosen document type's text; the matching code is kept in its tag and read by
     * checkfrom.
     */
    @ViewInject(R.id.tv_increase_zjzl)
    private TextView tv_sflx;

    @ViewInject(R.id.ed_increase_zjxm)
    private EditText tv_xm;

    @ViewInject(R.id.ed_increase_zjhm)
    private EditText ed_increase_zjhm;

    @ViewInject(R.id.fr_add_cy)
    private RecyclerView rv_add_cy;
    /**
     * Created on the first search result and reused afterwards.
     */
    private IncreaseBsryAdpater mAdapter;
    /**
     * Backs the list; each search clears it and adds the single returned user, so it holds at most
     * one entry per search.
     */
    private List<Map<String, Object>> yhxxList = new ArrayList<>();
    /**
     * Code lists passed to fillSfzjlxMc for the two dictionary lookups.
     */
    private List<String> zsfzzjzl_dm = new ArrayList<>();
    private List<String> yhsflxbms = new ArrayList<>();
    /**
     * Logged-in user captured when the activity is constructed; its ids go into the grant request.
     */
    private User user = GlobalVar.getInstance().getCurrentUser();
    /**
     * Taken from the launching intent and only forwarded to SqglActivity after a successful grant.
     */
    private String djxh = "";
    private String nsrsbh = "";
    private String nsrlx = "";
    /**
     * Set by checkfrom from the form and read by bsryxxcx when building the query.
     */
    private String sfzzjxm = "";
    private String sfzzjzlDm = "";
    private String sfzjhm = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_increasebsry);
        // Injection binds the annotated fields and click handlers to views, so it must run after
        // the layout is inflated.
        ViewUtils.inject(this);
        initData();
    }


    private void initData() {
        changeTitle("增加其他办税人员");
        // Without extras the three values stay empty strings; with extras, a missing key yields
        // null.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            djxh = bundle.getString("djxh");
            nsrsbh = bundle.getString("nsrsbh");
            nsrlx = bundle.getString("nsrlx");
        }

        // Fetches the document-type dictionary only if the shared cache is still empty.
        getSfzjzlDmList();
        OcrUtils.getInstance().initAccessToken(context);
        getmMy().setVisibility(View.GONE);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_add_cy.setLayoutManager(llm);
    }

    //查询可添加其他办税人员信息
    private void bsryxxcx() {
        AnimDialogHelper.alertProgressMessage(this);
        Map<String, Object> params = new HashMap<>();
        // Form values are escaped because they are concatenated straight into XML, e.g. a name
        // "A&B" is sent as "A&amp;B".
        String param = "<optype>0</optype><sfzzjzlDm>" + escapeXml(sfzzjzlDm) + "</sfzzjzlDm><sfzjhm>" + escapeXml(sfzjhm) + "</sfzjhm><sfzzjxm>" + escapeXml(sfzzjxm)
                + "</sfzzjxm>";
        params.put("s", param);
        params.put("tranId", "DZSWJ_ZYYWQXGL_QDQXGETYHXXBYZZXX");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(SxglIncreaseBsryActivity.this) {

            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object result) {
                // Clearing first makes the list show only this search's result.
                yhxxList.clear();
                Map<String, Object> map = (Map<String, Object>) result;
                // The code is compared as a string, so a missing code becomes "null" and goes to
                // the error branch, as does a missing yhxx.
                if ("1".equals(map.get("code") + "") && (map.get("yhxx") != null)) {
                    String yhsflxb;
                    Map<String, Object> m = (Map<String, Object>) map.get("yhxx");
                    // yhxx is a single map, so the loop below sees one entry.
                    yhxxList.add(m);
                    for (Map<String, Object> map1 : yhxxList) {
                        yhsflxb = map1.get("yhsflxbm") + "";
                        yhsflxbms.add(yhsflxb);
                        zsfzzjzl_dm.add(map1.get("zsfzzjzlDm") + "");
                    }
                    // The progress dialog stays open until the dictionary callback dismisses it.
                    fillSfzjlxMc(zsfzzjzl_dm, yhsflxbms);
                } else {
                    AnimDialogHelper.alertMessage(context, map.get("message") + "");
                }
            }
        });
    }

    /**
     * Replaces the five XML special characters with entities, e.g. "A&B<1>" becomes
     * "A&amp;B&lt;1&gt;". A null input is returned as null rather than an empty string.
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    //获取证件种类中文名称和用户身份类型
    private void fillSfzjlxMc(List<String> sfzjlx_dm, List<String> yhsflxs) {
        // Queries both dictionaries in one call, each with its key column and code list; the
        // callback receives a map keyed by dictionary name.
        DMUtils.queryDictsWithParams(context, new String[]{"dm_gy_sfzjlx", "dm_qxgl_yhsflx"},
                new String[]{"SFZJLX_DM", "YHSFLXBM"},
                new List[]{sfzjlx_dm, yhsflxs}, new CallbackWithObjectHandler() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onCallback(Object obj) {
                        AnimDialogHelper.dismiss();
                        Map<String, List<Map<String, Object>>> m = (Map<String, List<Map<String, Object>>>) obj;
                        List<Map<String, Object>> list = m.get("dm_gy_sfzjlx");
                        List<Map<String, Object>> yhlx = m.get("dm_qxgl_yhsflx");

                        // For each user, the first matching dictionary row supplies the display
                        // name, e.g. zsfzzjzlDm "201" matching a row whose code is "201" stores
                        // that row's text as zsfzzjzlMc.
                        for (Map<String, Object> map : yhxxList) {
                            if (list.size() > 0) {
                                for (Map<String, Object> l : list) {
                                    if ((map.get("zsfzzjzlDm") + "").equals(l.get("code"))) {
                                        map.put("zsfzzjzlMc", l.get("text"));
                                        break;
                                    }
                                }
                            }
                            // The user-type dictionary uses the YHSFLXBM and YHSFLXMC columns
                            // instead of code and text.
                            if (yhlx.size() > 0) {
                                for (Map<String, Object> map1 : yhlx) {
                                    if ((map.get("yhsflxbm") + "").equals(map1.get("YHSFLXBM"))) {
                                        map.put("YHSFLXMC", map1.get("YHSFLXMC"));
                                        break;
                                    }
                                }
                            }
                        }
                        initAdapter();
                    }
                });
    }


    /**
     * Loads the document-type list once into the static cache so every screen using
     * QygtgshglActivity's list can reuse it.
     */
    private void getSfzjzlDmList() {
        if (QygtgshglActivity.getSfzjzlDmList().size() == 0) {
            AnimDialogHelper.alertProgressMessage(context, "代码表加载中");
            DMUtils.queryDictList(context, "DM_GY_SFZJLX", new CallbackWithObjectHandler() {
                @SuppressWarnings("unchecked")
                @Override
                public void onCallback(Object obj) {
                    AnimDialogHelper.dismiss();
                    QygtgshglActivity.setSfzjzlDmList((List<Map<String, Object>>) obj);
                }
            });
        }
    }

    @OnClick({R.id.btn_cx, R.id.iv_increase_zjhm, R.id.tv_increase_zjzl})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cx:
                // The query runs only when all three fields pass validation.
                if (checkfrom())
                    bsryxxcx();
                break;
            case R.id.iv_increase_zjhm:
                // The guard is switched off before the camera opens and switched back on in
                // onActivityResult.
                Anti_hijackingUtils.getInstance().setEnabled(false);
                OcrUtils.getInstance().startCamera(context, "Z");

                break;
            case R.id.tv_increase_zjzl:
                // With no cached list this tap only starts loading, so the user must tap again
                // once it arrives.
                if (QygtgshglActivity.getSfzjzlDmList().size() > 0)
                    PbUtils.showCallDmDialog(context, "身份证件种类", QygtgshglActivity.getSfzjzlDmList(), new CallDm() {
                        @Override
                        public void onPairSelected(String code, String text) {
                            tv_sflx.setText(text);
                            // The tag carries the code that checkfrom sends as sfzzjzlDm.
                            tv_sflx.setTag(code);
                        }
                    });
                else
                    getSfzjzlDmList();
                break;
        }
    }

    /**
     * Fields are checked in order name, type, number; the first empty one shows a prompt and stops
     * the search.
     */
    private Boolean checkfrom() {
        sfzzjxm = tv_xm.getText().toString().trim();
        sfzjhm = ed_increase_zjhm.getText().toString().trim();
        // no tag until a document type has been chosen
        sfzzjzlDm = tv_sflx.getTag() == null ? "" : tv_sflx.getTag().toString().trim();
        if (sfzzjxm.isEmpty()) {
            toast("请输入证件姓名");
            return false;
        } else if (sfzzjzlDm.isEmpty()) {
            toast("请选择证件种类");
            return false;
        } else if (sfzjhm.isEmpty()) {
            toast("请输入证件号码");
            return false;
        } else
            return true;
    }

    //身份证识别
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-enables the guard disabled when the camera was opened.
        Anti_hijackingUtils.getInstance().setEnabled(true);
        OcrUtils.getInstance().onActivityResult(requestCode, resultCode, data, new CallbackWithObjectHandler() {

            @SuppressWarnings("unchecked")
            @Override
            public void onCallback(Object obj) {
                Map<String, Object> result = (Map<String, Object>) obj;
                // Only the recognised ID number is filled in; the document type and name are left
                // for the user to set.
                if (!WdsbUtils.toNonNullString((Object) (result.get("sfzh") + "")).isEmpty()) {
                    ed_increase_zjhm.setText(result.get("sfzh") + "");
                } else {
                    toast("未获取到身份证件号码，请重试");
                }
            }
        });
    }


    /**
     * Binds each user map to an item_sxgl row, hiding two unused views and showing the tv_sx
     * action that starts the grant for that row.
     */
    class IncreaseBsryAdpater extends BaseRecyclerViewAdapter<Map<String, Object>> {

        public IncreaseBsryAdpater(int layoutId, List<Map<String, Object>> data) {
            super(layoutId, data);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onItemBound(BaseRecyclerViewHolder h, List<Map<String, Object>> list, int pos) {
            // Final so the click listener can pass this row's map to bsryxxtj.
            final Map<String, Object> map = list.get(pos);
            h.setText(R.id.tv_name, map.get("zsfzzjxm") + "");
            h.setText(R.id.tv_lx, WdsbUtils.toNonNullString((Object) (map.get("YHSFLXMC") + "")));
            // Number and phone are masked for display; the raw values stay in the map.
            h.setText(R.id.tv_sfzjhm, WdsbUtils.maskIdCard(map.get("zsfzjhm") + ""));
            h.setText(R.id.tv_sjhm, WdsbUtils.maskPhoneNumber(map.get("bdsjh") + ""));
            h.setText(R.id.tv_sflx, WdsbUtils.toNonNullString((Object) (map.get("zsfzzjzlMc") + "")));

            AutoLinearLayout ll_wdyy_qxyy = (AutoLinearLayout) h.findView(R.id.ll_wdyy_qxyy);
            ll_wdyy_qxyy.setVisibility(View.GONE);

            View view_sx = (View) h.findView(R.id.view_sx);
            view_sx.setVisibility(View.GONE);

            TextView tv_sx = (TextView) h.findView(R.id.tv_sx);
            tv_sx.setVisibility(View.VISIBLE);
            tv_sx.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bsryxxtj(map);
                }
            });


        }
    }

    //办税人员授信
    private void bsryxxtj(final Map<String, Object> map) {
        AnimDialogHelper.alertProgressMessage(this,"授信中");
        Map<String, Object> params = new HashMap<>();
        String param = "<QdqxqyyhsxxxRequest>" +
                "<Qdqxqyyhsxxxlist>" +
                "<Qdqxqyyhsxxxlistlb>" +
                "<yhid>" + map.get("yhid") + "</yhid>" +
                "<nsrsbh>" + WdsbUtils.toNonNullString((Object) user.getNsrsbh()) + "</nsrsbh>" +
                "<djxh>" + WdsbUtils.toNonNullString((Object) user.getDjxh()) + "</djxh>" +
                "<nsrlxDm></nsrlxDm>" +
                "<yxqq></yxqq>" +
                "<yxqz></yxqz>" +
                "<yhsflxbm>" + WdsbUtils.toNonNullString(map.get("yhsflxbm")) + "</yhsflxbm>" +
                "<sxsqyhid>" + user.getYhid() + "</sxsqyhid>" +
                "</Qdqxqyyhsxxxlistlb>" +
                "</Qdqxqyyhsxxxlist>" +
                "</QdqxqyyhsxxxRequest>";
        params.put("s", param);
        params.put("tranId", "DZSWJ_ZYYWQXGL_QYBDSXSQSAVEYHSXXX");
        RemoteServiceInvoker.invokeService(true, "D6666", params, new ServiceResponseHandler(SxglIncreaseBsryActivity.this) {

            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object result) {
                Map<String, Object> map = (Map<String, Object>) result;
                // This service reports success in reCode and errors in ERRMSG, unlike the search,
                // which uses code and message.
                if ("1".equals(map.get("reCode") + "")) {
                    AnimDialogHelper.alertSuccessMessage(context, "授信成功，是否继续进行授权？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putString("key", "SX");
                            bundle.putString("nsrsbh", nsrsbh);
                            bundle.putString("djxh", djxh);
                            bundle.putString("nsrlx", nsrlx);
                            // Passes key "SX" and the launching screen's taxpayer values on to the
                            // authorisation screen.
                            nextActivity(SqglActivity.class, false, bundle);
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog dialog) {
                            dialog.dismiss();
                            // Sets the static refresh flag before closing so SxglFragment can
                            // reload its list.
                            SxglFragment.SXBG_REFRESH = true;
                            finish();
                        }
                    }).setConfirmText("授权").setCancelText("暂不授权");
                } else {
                    AnimDialogHelper.alertErrorMessage(context, map.get("ERRMSG") + "");
                }
            }
        });
    }

    private void initAdapter() {
        // Later searches change yhxxList in place and only notify the existing adapter.
        if (mAdapter == null) {
            mAdapter = new IncreaseBsryAdpater(R.layout.item_sxgl, yhxxList);
            rv_add_cy.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
}
