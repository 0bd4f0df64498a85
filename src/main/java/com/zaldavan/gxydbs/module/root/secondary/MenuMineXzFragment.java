/*
 * Builds the "mine" tab: a permission-driven menu grid plus a header that shows either login and
 * register prompts or the logged-in user's identifiers, a pair of images picked from a letter
 * result, and the chosen bsr. createViewImpl injects views, fills the menu and header, and
 * registers a local receiver that reruns refreshUserView; onDestroyView unregisters it. Picking a
 * bsr goes through SmbsrActivity or CjsmxxActivity with request codes 1 and 2, handled in
 * onActivityResult, or through startZmrzAuth calling service D1081. GlobalVar is the shared store
 * whose Bsrxx is set or cleared here and read again in onResume and onClick.
 */
package com.zaldavan.gxydbs.module.root.secondary;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.Bsrxx;
import com.zaldavan.gxydbs.base.model.Extras;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.FaceUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.SmbsUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.MineInfomationActivity;
import com.zaldavan.gxydbs.module.mine.bsrgl.BsrglActivity;
import com.zaldavan.gxydbs.module.mine.bsrgl.BsrglUtils;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsrActivity;
import com.zaldavan.gxydbs.module.mine.setting.MineSettingActivity;
import com.zaldavan.gxydbs.module.root.LoginActivity;
import com.zaldavan.gxydbs.module.root.RegisterActivity;
import com.zaldavan.gxydbs.module.root.common.helper.FunctionManager;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.adapter.AutoRVMenuAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的
 */
@SuppressWarnings("deprecation")
public class MenuMineXzFragment extends BaseFragment {

    @ViewInject(R.id.iv_head)
    private ImageView ivHead;

    @ViewInject(R.id.iv_top)
    private ImageView ivTop;

    @ViewInject(R.id.iv_bottom)
    private ImageView ivBottom;

    @ViewInject(R.id.iv_sfcj)
    private ImageView ivSfcj;

    @ViewInject(R.id.v_bsr)
    private View vBsr;

    @ViewInject(R.id.tv_yhzcm)
    private TextView tvYhzcm;

    @ViewInject(R.id.tv_nsrsbh)
    private TextView tvNsrsbh;

    @ViewInject(R.id.tv_nsrmc)
    private TextView tvNsrmc;

    @ViewInject(R.id.tv_smbsr)
    private TextView tvSmbsr;

    @ViewInject(R.id.all_notlogin)
    private AutoLinearLayout allNotlogin;

    @ViewInject(R.id.all_login)
    private AutoLinearLayout allLogin;

    @ViewInject(R.id.rl_bsrgl)
    private AutoRelativeLayout rlBsrgl;

    @ViewInject(R.id.ll_smbsr)
    private AutoLinearLayout llSmbsr;

    private GlobalVar globalVar;

    @ViewInject(R.id.rv_menu)
    private RecyclerView rvMenu;

    /**
     * String entries are permission keys and span both grid columns; every other entry is whatever
     * FunctionManager.collectMenuItems adds and spans one column.
     */
    private List<Object> menuItems = new ArrayList<>();

    /**
     * Uses only element 3 of the parsed permission list, so the list must hold at least four maps
     * or get throws. Each key is appended and then followed by the items collected from its value
     * string, so the order follows the map's iteration order. Nothing is cleared here;
     * createViewImpl empties menuItems first so a recreated view does not duplicate entries.
     */
    private void loadMenu() {
        // 获取第4项（我的）的权限数据
        List<Map<String, Object>> entities = JSONUtils.parseListOfMaps(AppSettings.getPermissions());
        Map<String, Object> tabPermission = entities.get(3);
        for (Map.Entry<String, Object> e : tabPermission.entrySet()) {
            menuItems.add(e.getKey());
            // 收集该栏目下的菜单项
            FunctionManager.collectMenuItems(menuItems, e.getValue().toString(), 3);
        }
        // Two columns; e.g. [key, item, item, key] lays out as a full-width row, two half cells,
        // then another full-width row.
        GridLayoutManager glm = new GridLayoutManager(mActivity, 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return menuItems.get(i) instanceof String ? 2 : 1;
            }
        });
        rvMenu.setLayoutManager(glm);
        rvMenu.setAdapter(new AutoRVMenuAdapter(mActivity, menuItems));
    }

    public MenuMineXzFragment() {
        globalVar = GlobalVar.getInstance();
    }

    /**
     * Created and registered in createViewImpl and unregistered in onDestroyView, giving one live
     * receiver per view lifetime.
     */
    private BroadcastReceiver updateReceiver;

    /**
     * sfzjhm and xm are filled in by startZmrzAuth only when a zmrz_url comes back.
     */
    private String sfzjhm;

    private String xm;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the attachToRoot flag has no effect, so the inflated layout itself is
        // returned as the fragment view.
        View view = inflater.inflate(R.layout.fragment_menumine_xz, null, true);
        ViewUtils.inject(this, view);
        menuItems.clear();
        loadMenu();
        refreshUserView();

        // Any local broadcast with this action and a true isRefresh extra redraws the header
        // through refreshUserView.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refresh.mine.info");
        updateReceiver = new UpdateInfoBroadcastReceiver();
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(updateReceiver, intentFilter);
        return view;
    }

    private class UpdateInfoBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A missing isRefresh extra reads as false and leaves the view unchanged.
            boolean b = bundle.getBoolean("isRefresh");
            if (b) {
                refreshUserView();
            }
        }
    }

    /**
     * Clears both images first so an earlier letter result does not linger, then shows either the
     * logged-in or the not-logged-in layout. When GlobalVar.isZrr() is true the name comes from
     * the current user, and neither the letter lookup nor fetchJbrInfo runs; otherwise the name
     * comes from nsrdjxx. Visibility of the bsr management row is recomputed at the end in both
     * branches.
     */
    private void refreshUserView() {
        ivBottom.setImageDrawable(null);
        ivTop.setImageDrawable(null);
        if (PbUtils.isLoggedInWithUser()) {
            allNotlogin.setVisibility(View.GONE);
            vBsr.setVisibility(View.VISIBLE);
            allLogin.setVisibility(View.VISIBLE);
            tvYhzcm.setText(globalVar.getCurrentUser().getYhzcm());
            tvNsrsbh.setText(globalVar.getNsrdjxx().getNsrsbh());
            if (GlobalVar.isZrr()) {
                tvNsrmc.setText(globalVar.getCurrentUser().getNsrmc());
            } else {
                // The letter lookup runs only when XYDJ is "Y" and the target code starts with
                // 10000 or 10006.
                if (GlobalVar.getInstance().getXtcs().getXYDJ().equals("Y") && (AppSettings.getTargetCode().startsWith("10000") || AppSettings.getTargetCode().startsWith("10006"))) {
                    BsrglUtils.loadEvaluationGrade(mActivity, new BsrglUtils.Ongetlistener<String>() {
                        @Override
                        public void onResult(String o) {
                            // Each of A, B, M, C and D picks its top and bottom drawable; an empty
                            // string picks the grey pair, and any other value leaves both images
                            // empty as cleared above. The callback may arrive after the name text
                            // is already set.
                            switch (o) {
                                case "A":
                                    ivTop.setImageDrawable(getResources().getDrawable(R.drawable.shang_ceng_a_xiao));
                                    ivBottom.setImageDrawable(getResources().getDrawable(R.drawable.di_ceng_a_xiao));
                                    break;
                                case "B":
                                    ivTop.setImageDrawable(getResources().getDrawable(R.drawable.shang_ceng_b_xiao));
                                    ivBottom.setImageDrawable(getResources().getDrawable(R.drawable.di_ceng_b_xiao));
                                    break;
                                case "M":
                                    ivTop.setImageDrawable(getResources().getDrawable(R.drawable.shang_ceng_m_xiao));
                                    ivBottom.setImageDrawable(getResources().getDrawable(R.drawable.di_ceng_m_xiao));
                                    break;
                                case "C":

                                    ivTop.setImageDrawable(getResources().getDrawable(R.drawable.shang_ceng_c_xiao));
                                    ivBottom.setImageDrawable(getResources().getDrawable(R.drawable.di_ceng_c_xiao));
                                    break;
                                case "D":
                                    ivTop.setImageDrawable(getResources().getDrawable(R.drawable.shang_ceng_d_xiao));
                                    ivBottom.setImageDrawable(getResources().getDrawable(R.drawable.di_ceng_d));
                                    break;
                                case "":
                                    ivTop.setImageDrawable(getResources().getDrawable(R.drawable.shang_ceng_huise_xiao));
                                    ivBottom.setImageDrawable(getResources().getDrawable(R.drawable.di_ceng_huise_xiao));
                                    break;
                            }
                        }
                    });
                }
                tvNsrmc.setText(globalVar.getNsrdjxx().getNsrmc());

                // Runs on every non-zrr refresh and fills globalVar.jbrMap and Extras once its
                // response arrives.
                fetchJbrInfo();
            }
            PbUtils.loadUserAvatar(ivHead, 0);

            // 加载实名办税人信息
            loadSelectedBsr();
        } else {
            vBsr.setVisibility(View.GONE);
            allNotlogin.setVisibility(View.VISIBLE);
            allLogin.setVisibility(View.GONE);
            ivHead.setImageResource(R.drawable.mo_ren_tou_xiang);
            llSmbsr.setVisibility(View.GONE);
        }
        updateBsrglVisibility();
    }

    // 加载并校验当前纳税人的实名办税人
    private void loadSelectedBsr() {
        // Same condition as updateBsrglVisibility: SFQYSM must be "Y" and the user must not be
        // zrr.
        if (GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y") && !GlobalVar.isZrr()) {
            llSmbsr.setVisibility(View.VISIBLE);
            // The saved list is read from the private "bsr" preferences under "bsrxx"; if
            // findByDjxh finds no record for the current djxh, the label, the check image and
            // GlobalVar's Bsrxx are all cleared.
            List<Map<String, Object>> list = BsrglUtils.loadListFromPreferences("bsrxx", mActivity.getSharedPreferences("bsr", mActivity.MODE_PRIVATE));
            final Map<String, Object> bsrRecord = BsrglUtils.findByDjxh(globalVar.getNsrdjxx().getDjxh(), list);
            if (bsrRecord == null) {
                tvSmbsr.setText("");
                ivSfcj.setVisibility(View.GONE);
                GlobalVar.getInstance().setBsrxx(null);
            } else {
                // A saved record is shown only if the freshly loaded list still holds a person
                // with the same name and sfzjhm.
                BsrglUtils.loadBsrList(mActivity, new BsrglUtils.OnListener() {
                    @Override
                    public void onLoaded(List<Map<String, Object>> list) {
                        if (list != null) {
                            String bsrxm = (String) bsrRecord.get("bsrxm");
                            // bsrxm为空时取ryxm
                            if (bsrxm == null) {
                                bsrxm = (String) bsrRecord.get("ryxm");
                            }
                            // equals is called on bsrxm and sfzjhm below, so the saved record must
                            // carry a name (bsrxm or ryxm) and an sfzjhm.
                            String sfzjhm = (String) bsrRecord.get("sfzjhm");

                            // Each non-matching entry clears the label and Bsrxx, and the first
                            // match sets them and returns, so position does not matter: [other,
                            // match] clears and then sets, while [match, other] sets at once. An
                            // empty list leaves the previous label and Bsrxx as they were.
                            for (int i = 0; i < list.size(); i++) {
                                if (bsrxm.equals(list.get(i).get("ryxm")) && sfzjhm.equals(list.get(i).get("sfzjhm"))) {
                                    tvSmbsr.setText((String) bsrxm);
                                    ivSfcj.setVisibility(View.VISIBLE);
                                    // Combines djxh, nsrsbh and nsrmc from the current nsrdjxx
                                    // with rysf, sfzjlxDm and sfzjhm from the saved record.
                                    Bsrxx bsrxx = new Bsrxx();
                                    bsrxx.setDjxh(GlobalVar.getInstance().getNsrdjxx().getDjxh());
                                    bsrxx.setNsrsbh(GlobalVar.getInstance().getNsrdjxx().getNsrsbh());
                                    bsrxx.setNsrmc(GlobalVar.getInstance().getNsrdjxx().getNsrmc());
                                    bsrxx.setRysf((String) bsrRecord.get("rysf"));
                                    bsrxx.setSfzjlxDm((String) bsrRecord.get("sfzjlxDm"));
                                    bsrxx.setSfzjhm((String) bsrRecord.get("sfzjhm"));
                                    bsrxx.setBsrxm(bsrxm);
                                    GlobalVar.getInstance().setBsrxx(bsrxx);
                                    return;
                                } else {
                                    tvSmbsr.setText((String) "");
                                    ivSfcj.setVisibility(View.GONE);
                                    GlobalVar.getInstance().setBsrxx(null);
                                }
                            }
                        } else {
                            // A null list from loadBsrList is handled like a list with no match.
                            tvSmbsr.setText((String) "");
                            ivSfcj.setVisibility(View.GONE);
                            GlobalVar.getInstance().setBsrxx(null);
                        }
                    }
                });
            }
        } else {
            llSmbsr.setVisibility(View.GONE);
        }
    }


    /**
     * Uses the same SFQYSM and non-zrr test as loadSelectedBsr and does not check login.
     */
    private void updateBsrglVisibility() {
        if (GlobalVar.getInstance().getXtcs().getSFQYSM().equals("Y") && !GlobalVar.isZrr()) {
            rlBsrgl.setVisibility(View.VISIBLE);
        } else {
            rlBsrgl.setVisibility(View.GONE);
        }
    }


    /**
     * Calls service D6666 with the current djxh wrapped in a small tagged string with lx 1, then
     * copies four fields from jbrList.jbrXxVO into globalVar.jbrMap. A missing jbrList or jbrXxVO
     * returns early and leaves jbrMap untouched; otherwise all four keys are written, null values
     * included.
     */
    @SuppressWarnings({"all"})
    private void fetchJbrInfo() {
        Map<String, Object> data = new HashMap<>();
        data.put("s", "<djxh>" + globalVar.getNsrdjxx().getDjxh() + "</djxh><lx>1</lx>");
        data.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETJBRXXBYDJXH");
        RemoteServiceInvoker.invokeService("D6666", data, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object returnObj) {
                Map<String, Object> map1 = (Map<String, Object>) returnObj;
                Map<String, Object> jbrMap = (Map<String, Object>) map1.get("jbrList");
                if (jbrMap == null) {
                    return;
                }
                Map<String, Object> jbrxxvo = (Map<String, Object>) jbrMap.get("jbrXxVO");
                if (jbrxxvo == null) {
                    return;
                }
                Object zjlx = jbrxxvo.get("zjlx");
                Object jbrmc = jbrxxvo.get("jbrmc");
                Object jbrsfzjhm = jbrxxvo.get("jbrsfzjhm");
                Object lxdh = jbrxxvo.get("lxdh");

                globalVar.jbrMap.put("zjlx", zjlx);
                globalVar.jbrMap.put("jbrmc", jbrmc);
                globalVar.jbrMap.put("jbrsfzjhm", jbrsfzjhm);
                globalVar.jbrMap.put("lxdh", lxdh);
                // Extras changes only when zjlx, jbrmc and jbrsfzjhm are all present and zjlx is
                // "201"; a null lxdh keeps the lxdh already in Extras.
                if (zjlx != null && jbrmc != null && jbrsfzjhm != null) {
                    if (zjlx.toString().equals("201")) {
                        Extras extras = GlobalVar.getInstance().getExtras();
                        extras.setJbrmc(jbrmc.toString());
                        extras.setJbrsfzjhm(jbrsfzjhm.toString());
                        extras.setJbrzjlx(zjlx.toString());
                        if (lxdh != null) {
                            extras.setLxdh(lxdh.toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * Package-visible so BsrSelectListener can read and set it; an equal sfzjhm lets that listener
     * skip authentication and go straight to BsrglActivity.
     */
    String selectedSfzjhm;

    @OnClick({R.id.iv_head, R.id.iv_setting, R.id.iv_xzbsr, R.id.rl_bsrgl, R.id.tv_login, R.id.tv_regiest})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_login:
                mActivity.nextActivity(LoginActivity.class);
                break;
            case R.id.tv_regiest:
                mActivity.nextActivity(RegisterActivity.class);
                break;
            case R.id.iv_head:
                if (PbUtils.isLoggedInWithUser()) {
                    mActivity.nextActivity(MineInfomationActivity.class);
                } else {
                    mActivity.nextActivity(LoginActivity.class);
                }
                break;
            case R.id.iv_setting:
                mActivity.nextActivity(MineSettingActivity.class);
                break;
            // Request code 1 with xzbsr "1"; on RESULT_OK onActivityResult shows the name from
            // GlobalVar's Bsrxx.
            case R.id.iv_xzbsr:
                intent = new Intent(mActivity, SmbsrActivity.class);
                intent.putExtra("xzbsr", "1");
                startActivityForResult(intent, 1);
                break;
            // Without login this goes to LoginActivity. A stored Bsrxx whose rysf contains fddbr
            // or cwfzr opens bsr management, directly for target code 10006 and otherwise through
            // SmbsUtils with code 4009. Any other rysf, or no Bsrxx, reopens SmbsrActivity with
            // request code 2 to choose again.
            case R.id.rl_bsrgl:
                if (!PbUtils.isLoggedInWithUser()) {
                    mActivity.nextActivity(LoginActivity.class);
                    return;
                }
                if (GlobalVar.getInstance().getBsrxx() != null) {
                    // 非法定代表人或财务负责人时重新选择办税人
                    if (!GlobalVar.getInstance().getBsrxx().getRysf().contains("fddbr") && !GlobalVar.getInstance().getBsrxx().getRysf().contains("cwfzr")) {
                        intent = new Intent(mActivity, SmbsrActivity.class);
                        intent.putExtra("xzbsr", "2");
                        startActivityForResult(intent, 2);
                    } else {
                        if (AppSettings.getTargetCode().startsWith("10006")) {
                            mActivity.nextActivity(BsrglActivity.class);
                        } else {
                            SmbsUtils.getInstance().startFromArray(mActivity, new Object[]{"4009", R.drawable.m1001, "办税人管理", "", 0, 0, BsrglActivity.class, ""});
                        }
                    }
                } else {
                    intent = new Intent(mActivity, SmbsrActivity.class);
                    intent.putExtra("xzbsr", "2");
                    startActivityForResult(intent, 2);
                }
                break;
        }
    }


    //提示填写实名信息
    final void startCjsmxxActivity(String sfzjhm, String ryxm) {
        // Request code 1 is shared with the SmbsrActivity pick, so a RESULT_OK from either is
        // handled the same way.
        Intent intent = new Intent(mActivity, CjsmxxActivity.class);
        intent.putExtra("cj", "1");
        intent.putExtra("sfzjhm", sfzjhm);
        intent.putExtra("xm", ryxm);
        startActivityForResult(intent, 1);
    }

    /**
     * Both codes read the name from GlobalVar's Bsrxx, so the finished activity must have set it
     * before returning RESULT_OK. Code 2 also opens bsr management through SmbsUtils with code
     * 1001; other codes or results do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            tvSmbsr.setText(GlobalVar.getInstance().getBsrxx().getBsrxm());
            ivSfcj.setVisibility(View.VISIBLE);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            tvSmbsr.setText(GlobalVar.getInstance().getBsrxx().getBsrxm());
            ivSfcj.setVisibility(View.VISIBLE);
            SmbsUtils.getInstance().startFromArray(mActivity, new Object[]{"1001", R.drawable.m1001, "办税人管理", "", 0, 0, BsrglActivity.class, ""});
        }
    }


    /**
     * Shows a progress dialog and sends the name and id number to service D1081; the handler
     * dismisses the dialog when a result arrives. A returned zmrz_url is opened through FaceUtils,
     * and then the name and number are kept in xm and sfzjhm. A returned biz_no is stored in the
     * static biz_no.
     */
    final void startZmrzAuth(String ryxm, String sfzjhm) {
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> data1 = new HashMap<>();
        data1.put("SmbsType", "initZmrzUrl");
        data1.put("sfzjxm", ryxm);
        data1.put("sfzjhm", sfzjhm);
        data1.put("bakUrl", "exampletax://app.example/openApp?&#38;");
        RemoteServiceInvoker.invokeService("D1081", data1,
                new ServiceResponseHandler(mActivity) {
                    @SuppressWarnings({"unchecked"})
                    @Override
                    public void handleResult(Object returnObj) {
                        AnimDialogHelper.dismiss();
                        Map<String, Object> resultMap = (Map<String, Object>) returnObj;
                        if (resultMap.containsKey("zmrz_url") && resultMap.get("zmrz_url") != null) {
                            String zmrz_url = resultMap.get("zmrz_url").toString();
                            // 调支付宝SDK
                            FaceUtils.getInstance().openAlipay(zmrz_url, MenuMineXzFragment.this.mActivity);
                            MenuMineXzFragment.this.sfzjhm = sfzjhm;
                            xm = ryxm;
                        }
                        if (resultMap.containsKey("biz_no") && resultMap.get("biz_no") != null) {
                            biz_no = resultMap.get("biz_no").toString();
                        }
                    }

                });


    }

    /**
     * Static, so the last biz_no outlives this fragment instance and is shared with other classes;
     * it starts empty and keeps its old value when a response has none.
     */
    public static String biz_no = "";

    /**
     * Pairs with the registration in createViewImpl so broadcasts stop reaching this fragment once
     * its views are released.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(updateReceiver);
        super.onDestroyView();
    }

    /**
     * Shows the current Bsrxx name on each resume, picking up choices made on other screens; a
     * null Bsrxx leaves the label as it was.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (GlobalVar.getInstance().getBsrxx() != null) {
            tvSmbsr.setText(GlobalVar.getInstance().getBsrxx().getBsrxm());
            ivSfcj.setVisibility(View.VISIBLE);
        }


    }

}
