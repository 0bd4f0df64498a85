/*
 * Shows and edits the water-pollutant rows of one declaration entry, chosen by the position
 * argument, as a list with one editable card per pollutant. While editing, rows live in the static
 * list swrjcxx. On submit they are copied into one of three static slot lists (swrjcxx1, swrjcxx2
 * or swrjcxx3, for positions 0, 1 and 2), so reopening a saved position reuses its rows instead of
 * reloading them. A fresh load runs a callback chain in a fixed order: loadDmData reads a
 * dictionary table, loadPwxs fetches coefficient rows, and loadDqswr fetches the pollutant rows
 * and starts one queryDwse lookup per row. The adapter's text watchers write each edit back into
 * the row bean and derive the discharge, equivalent and payable amounts from one another, while
 * deleted rows are parked in removedBeans and can be restored through a selection dialog.
 */
package com.zaldavan.gxydbs.module.bsfw.hbssbbA;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.TcxsDiolog;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 污染物详情
 */

public class SwrwxqFragment extends BaseFragment {

    /**
     * List of pollutant cards; refreshList hides it whenever swrjcxx is empty.
     */
    @ViewInject(R.id.lv_wcjyhdqklw)
    private MyListView listView;
    /**
     * Slot this screen edits (0, 1 or 2). It is static, so every instance shares it, and the
     * submit branch reads it to pick both the slot list and the entry in
     * HbssbbAFragment.hbssbbaList.
     */
    public static int Sposition = 0;

    /**
     * Working rows shown by the adapter. The adapter holds this same list object, so adding or
     * removing rows here and then calling refreshList is enough to update the cards.
     */
    public static List<DqswrjcxxBean> swrjcxx = new ArrayList<>();
    /**
     * Saved rows for position 0, filled here on submit and read back in createViewImpl, so they
     * outlive this fragment; swrjcxx2 and swrjcxx3 follow the same rule for positions 1 and 2.
     */
    public static List<DqswrjcxxBean> swrjcxx1 = new ArrayList<>();
    public static List<DqswrjcxxBean> swrjcxx2 = new ArrayList<>();
    public static List<DqswrjcxxBean> swrjcxx3 = new ArrayList<>();
    /**
     * Row that opens the restore dialog; it is shown only while removedBeans holds at least one
     * deleted row.
     */
    @ViewInject(R.id.ll_dqswrjcxx)
    private LinearLayout layoutDqswrjcxx;

    /**
     * Created by refreshList on the first bind that has rows, and reused after that.
     */
    WcjyhdqkLwhwAdapter adapter;
    private Nsrdjxx nsrdjxx;
    /**
     * Coefficient rows from loadPwxs. getView matches them to a card by zspm to prefill jsjs,
     * cwxs, pwxs and the unit.
     */
    List<DqswrjcxxBean> pwxsBeans=new ArrayList<>();
    /**
     * Dictionary records from loadDmData. getView copies WRDLZ from the record whose ZSPM_DM
     * equals a row's zspm into that row.
     */
    List<Map<String, Object>> dmRecords = new ArrayList<>();
    String sybh="";
    /**
     * Last WRDLZ value matched in getView. It is shared by all rows, so each bean also keeps its
     * own copy through setWrdlz.
     */
    String wrdlz="0.00";
    /**
     * Month taken from the yf argument and written into every bean as it is bound.
     */
    int period = 0;

    /**
     * Shows a progress dialog and reads sybh, position and yf from the arguments. It then either
     * restores the saved slot list for that position, dismissing the dialog at once, or starts the
     * load chain, whose loadDqswr step dismisses the dialog. A position other than 0, 1 or 2 takes
     * neither path, so the working list stays as cleared.
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_swrwxq, container, false);
        ViewUtils.inject(this, v);
        AnimDialogHelper.alertProgressMessage(mActivity);
        setTitle("水污染物");
        Bundle bundle = getArguments();
        sybh = bundle.getString("sybh");
        Sposition = bundle.getInt("position");
        period = bundle.getInt("yf");
        // The working list is static and may still hold rows from another position, so it is
        // emptied before any slot is copied into it.
        if (swrjcxx != null)
            swrjcxx.clear();
        if (Sposition == 0) {
            // A non-empty slot means this position was submitted before. addAll copies the list
            // but not the beans, so field edits on a card change the same bean objects the slot
            // holds.
            if (swrjcxx1.size() > 0) {
                AnimDialogHelper.dismiss();
                swrjcxx.addAll(swrjcxx1);
                refreshList();
            } else {
                // Nothing is saved for this slot yet, so the chain loadDmData, then loadPwxs, then
                // loadDqswr fills the list from the server.
                loadDmData();

            }
        } else if (Sposition == 1) {
            if (swrjcxx2.size() > 0) {
                AnimDialogHelper.dismiss();
                swrjcxx.addAll(swrjcxx2);
                refreshList();
            } else {
                loadDmData();

            }
        } else if (Sposition == 2) {
            if (swrjcxx3.size() > 0) {
                AnimDialogHelper.dismiss();
                swrjcxx.addAll(swrjcxx3);
                refreshList();
            } else {
                loadDmData();

            }
        }
        return v;
    }

    /**
     * Second step of the load chain. It asks service D6666 for the coefficient rows of the
     * taxpayer's djxh and turns each grid record into a bean in pwxsBeans. Each of cwxs, pwxs,
     * zspmDm and wrwdwDm is copied only when it is present and non-empty. loadDqswr is called at
     * the end of handleResult even when Hbscpwxscjb is absent, so the pollutant rows load either
     * way.
     */
    private void loadPwxs() {

        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        Map<String, Object> reqParams = new HashMap<>();
        // The request body is a small XML fragment that carries only the registration number taken
        // from GlobalVar.
        reqParams.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
        reqParams.put("tranId", "SWZJ.HXZG.DJ.CXPWXSJCXXCJ");
        RemoteServiceInvoker.invokeService("D6666", reqParams, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObj) {
                Map<String, Object> result = (Map<String, Object>) resultObj;
                Map<String, Object> mapPwxs = (Map<String, Object>) result.get("Hbscpwxscjb");
                if (mapPwxs != null) {

                    List<Map<String, Object>> listMaps = JSONUtils.getListValue((Map<String, Object>) mapPwxs.get("PwxsjcxxcjGrid"), "PwxsjcxxcjGridlb");
                    DqswrjcxxBean dqswrjcxxBean;
                    if (listMaps.size() > 0) {
                        for (int i = 0; i < listMaps.size(); i++) {
                            // A bean is created for every record, so a record without the expected
                            // keys still yields a bean whose fields stay unset.
                            dqswrjcxxBean = new DqswrjcxxBean();
                            if (listMaps.get(i).containsKey("cwxs") && !"".equals(listMaps.get(i).get("cwxs").toString())) {
                                dqswrjcxxBean.setCwxs(listMaps.get(i).get("cwxs").toString());
                            }
                            if (listMaps.get(i).containsKey("pwxs") && !"".equals(listMaps.get(i).get("pwxs").toString())) {
                                dqswrjcxxBean.setPwxs(listMaps.get(i).get("pwxs").toString());
                            }
                            if (listMaps.get(i).containsKey("zspmDm") && !"".equals(listMaps.get(i).get("zspmDm").toString())) {
                                dqswrjcxxBean.setZspm(listMaps.get(i).get("zspmDm").toString());
                            }
                            if (listMaps.get(i).containsKey("wrwdwDm") && !"".equals(listMaps.get(i).get("wrwdwDm").toString())) {
                                dqswrjcxxBean.setWrwdw(listMaps.get(i).get("wrwdwDm").toString());
                            }

                            pwxsBeans.add(dqswrjcxxBean);

                        }


                    }

                }
                loadDqswr();
            }
        });
    }

    /**
     * Last step of the load chain. It fetches the pollutant rows for the same djxh and keeps only
     * those whose zywrwlbDm is W. For each kept row it builds a bean from pfkmc, zxbz1, bzndz,
     * wrwpfljsffDm, zspmDm, zszmDm, hgbhssybh and zywrwlbDm, copying only values that are present
     * and non-empty.
     */
    private void loadDqswr() {
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
        reqParams.put("tranId", "SWZJ.HXZG.DJ.CXDQSWRJCXXCJ");
        RemoteServiceInvoker.invokeService("D6666", reqParams, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObj) {

                // The progress dialog opened in createViewImpl is closed as soon as the response
                // arrives, before any parsing.
                AnimDialogHelper.dismiss();
                Map<String, Object> result = (Map<String, Object>) resultObj;
                Map<String, Object> mapSwr = (Map<String, Object>) result.get("Hbsdqswrcjb");
                if (mapSwr != null) {

                    List<Map<String, Object>> listMaps = JSONUtils.getListValue((Map<String, Object>) mapSwr.get("DqswrwjcxxcjGrid"), "DqswrwjcxxcjGridlb");
                    DqswrjcxxBean dqswrjcxxBean;
                    if (listMaps.size() > 0) {
                        for (int i = 0; i < listMaps.size(); i++) {

                            // Only category W rows appear on this screen; rows of any other
                            // category are dropped.
                            if ("W".equals(listMaps.get(i).get("zywrwlbDm").toString())) {

                                dqswrjcxxBean = new DqswrjcxxBean();

                                if (listMaps.get(i).containsKey("pfkmc") && !"".equals(listMaps.get(i).get("pfkmc").toString())) {
                                    dqswrjcxxBean.setPfkmc(listMaps.get(i).get("pfkmc").toString());
                                }
                                // Response keys and bean fields differ in places: zxbz1 is stored
                                // as zxbz, bzndz as zxndz, and hgbhssybh as the sample number
                                // sybh.
                                if (listMaps.get(i).containsKey("zxbz1") && !"".equals(listMaps.get(i).get("zxbz1").toString())) {
                                    dqswrjcxxBean.setZxbz(listMaps.get(i).get("zxbz1").toString());
                                }
                                if (listMaps.get(i).containsKey("bzndz") && !"".equals(listMaps.get(i).get("bzndz").toString())) {
                                    dqswrjcxxBean.setZxndz(listMaps.get(i).get("bzndz").toString());
                                }
                                if (listMaps.get(i).containsKey("wrwpfljsffDm") && !"".equals(listMaps.get(i).get("wrwpfljsffDm").toString())) {
                                    dqswrjcxxBean.setWrwpfljsffDm(listMaps.get(i).get("wrwpfljsffDm").toString());
                                }
                                if (listMaps.get(i).containsKey("zspmDm") && !"".equals(listMaps.get(i).get("zspmDm").toString())) {
                                    dqswrjcxxBean.setZspm(listMaps.get(i).get("zspmDm").toString());
                                    // Each row that has an item code starts its own D1063 lookup.
                                    // The bean gets its dwse, and the list is refreshed, when that
                                    // answer arrives, which can be after this loop and after the
                                    // refreshList call below.
                                    queryDwse(listMaps.get(i).get("zspmDm").toString(), "cs_gy_glb_zspm", "sl_1", "zspm_dm", dqswrjcxxBean);

                                }
                                if (listMaps.get(i).containsKey("zszmDm") && !"".equals(listMaps.get(i).get("zszmDm").toString())) {
                                    dqswrjcxxBean.setZszm(listMaps.get(i).get("zszmDm").toString());

                                }

                                if (listMaps.get(i).containsKey("hgbhssybh") && !"".equals(listMaps.get(i).get("hgbhssybh").toString())) {
                                    dqswrjcxxBean.setSybh(listMaps.get(i).get("hgbhssybh").toString());

                                }
                                if (listMaps.get(i).containsKey("zywrwlbDm") && !"".equals(listMaps.get(i).get("zywrwlbDm").toString())) {
                                    dqswrjcxxBean.setZywrwlbDm(listMaps.get(i).get("zywrwlbDm").toString());

                                }
                                swrjcxx.add(dqswrjcxxBean);
                            }
                        }

                    }
                    // Renders the rows at once with whatever dwse values are already known, and
                    // later queryDwse answers refresh the list again. This call is skipped when
                    // Hbsdqswrcjb is missing.
                    refreshList();

                }

            }
        });
    }

    /**
     * 获取税率
     */

    private void queryDwse(String code, String tableName, String fields, String treeName, DqswrjcxxBean dqswrjcxxBean) {
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("tableName", tableName);
        reqParams.put("fields", fields);
        reqParams.put("treeValue", GlobalVar.getInstance().getNsrdjxx().getZgswjDm());
        reqParams.put("treeName", "swjg_dm");
        reqParams.put("name", treeName);
        reqParams.put("value", code);
        RemoteServiceInvoker.invokeService("D1063", reqParams, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObj) {
                Map<String, Object> resultSet = (Map<String, Object>) resultObj;
                Map<String, String> result = (Map<String, String>) resultSet.get("data");

                // The cast above does not fail on a null value, so the missing-data case is
                // checked here instead. It falls back to dwse 0.10 and returns without a refresh.
                if (resultSet.get("data") == null) {
                    dqswrjcxxBean.setDwse("0.10");
                    return;
                }else {
                    String sl;
                    // A value whose text is "null" is treated as missing. For example {sl_1:
                    // "null"} gives 0.10, while a numeric value is passed through
                    // NumberUtils.toPlainString2.
                    if (result.get(fields).equals("null")) {
                        sl = "0.10";
                    } else {
                        sl = result.get(fields) + "";
                    }
                    dqswrjcxxBean.setDwse(NumberUtils.toPlainString2(sl));
                }

                refreshList();

            }
        });

    }


    /**
     * 获取字典表中的码值
     */
    private void loadDmData() {
        DMUtils.queryDictList(mActivity, "cs_sb_hbswrdlztzzpz", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object obj) {
                dmRecords = (List<Map<String, Object>>) obj;
                List<String> codeList = new ArrayList<>();
                for (Map<String, Object> record : dmRecords) {
                    if (!WdsbUtils.toNonNullString(record.get("ZSZM_DM")).isEmpty()) {
                        codeList.add("" + record.get("ZSZM_DM"));
                    }
                }
                loadPwxs();


            }
        });
    }


    /**
     * Handles two clicks: the restore row, which offers deleted rows back, and the submit button,
     * which saves the working rows into this position's slot.
     */
    @OnClick({R.id.ll_dqswrjcxx, R.id.btn_wcjyhdqksb})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.ll_dqswrjcxx:
                int New_month = 1;
                // Dialog items are built from removedBeans in order, with code numbered 1, 2, 3
                // and so on, plus each row's sybh, zspm and zszm.
                List<Map<String, Object>> tb_map = new ArrayList<>();
                for (int i = 0; i < removedBeans.size(); i++) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("code", New_month++);
                    item.put("sybh", removedBeans.get(i).getSybh());
                    item.put("zspm", removedBeans.get(i).getZspm());
                    item.put("zszm", removedBeans.get(i).getZszm());
                    tb_map.add(item);
                }
                // PbUtils.dialogShowing is a shared flag that blocks a second dialog while one is
                // open. Both a selection and a dismiss reset it to 0; without those resets the
                // restore row would stop opening dialogs after the first one.
                if (PbUtils.dialogShowing == 0) {
                    PbUtils.dialogShowing = 1;
                    final TcxsDiolog diolog = new TcxsDiolog(mActivity, "选择添加月份", tb_map, 0, new TcxsDiolog.OnListener() {
                        @Override
                        public void onSelected(String New_wcjyhdqk, String removedBeans_wcjyhdqk) {
                            PbUtils.dialogShowing = 0;
                            for (int i = 0; i < removedBeans.size(); i++) {
                                if (New_wcjyhdqk.equals(removedBeans.get(i).getZspm())) {
                                    swrjcxx.add(removedBeans.get(i));
                                    removedBeans.remove(i);

                                }
                            }
                            refreshList();
                        }
                    });
                    diolog.show();
                    diolog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PbUtils.dialogShowing = 0;
                        }
                    });
                }

                break;
            case R.id.btn_wcjyhdqksb:
                // On submit, the entry at Sposition in HbssbbAFragment.hbssbbaList gets szt 1, the
                // working rows are copied into that position's slot list, the working list is
                // emptied, and the screen closes.
                if(canSubmit()) {
                    HbssbbAFragment.hbssbbaList.get(Sposition).setSzt("1");
                    if (Sposition == 0) {
                        if (swrjcxx1 != null) {
                            swrjcxx1.clear();
                        }

                        swrjcxx1.addAll(swrjcxx);
                    } else if (Sposition == 1) {
                        if (swrjcxx2 != null) {
                            swrjcxx2.clear();
                        }
                        swrjcxx2.addAll(swrjcxx);
                    } else if (Sposition == 2) {
                        if (swrjcxx3 != null) {
                            swrjcxx3.clear();
                        }
                        swrjcxx3.addAll(swrjcxx);
                    }

                    // Cleared only after the copy. The slot received the same bean references
                    // through addAll, and clearing the working list afterwards leaves the slot's
                    // own list untouched.
                    swrjcxx.clear();
                    mActivity.onBackPressed();


                }
                break;
        }
    }

    private Boolean canSubmit() {


        return true;
    }

    /**
     * With rows present, shows the list and either creates the adapter on first use or notifies
     * the existing one. With no rows, hides the list and shows the restore row only if something
     * was deleted. While rows exist, getView sets the restore row's visibility instead.
     */
    private void refreshList() {
        if (swrjcxx.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new WcjyhdqkLwhwAdapter(swrjcxx);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        } else {
            listView.setVisibility(View.GONE);
            if (removedBeans.size() <= 0) {
                layoutDqswrjcxx.setVisibility(View.GONE);
            } else {
                layoutDqswrjcxx.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Redraws whenever the fragment becomes visible again, so the cards reflect rows or bean
     * values changed while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshList();
        }
    }

    /**
     * Rows deleted from the list, kept so the restore dialog can offer them back. Unlike the
     * static row lists, this list belongs to one instance only.
     */
    List<DqswrjcxxBean> removedBeans = new ArrayList<>();


    /**
     * Adapter over the working list. Each card shows one bean, and its edit fields write straight
     * back into that bean.
     */
    class WcjyhdqkLwhwAdapter extends BaseAdapter {


        List<DqswrjcxxBean> beans;

        /**
         * Keeps the list reference itself, so changes to swrjcxx are seen by getCount and getView
         * without a new adapter.
         */
        public WcjyhdqkLwhwAdapter(List<DqswrjcxxBean> beans) {
            this.beans = beans;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new card for each call and looks up its fields. It then fills the display
         * names, picks the visible inputs from the row's calculation method, and attaches watchers
         * that keep the bean and its derived amounts in step. Only after that are the field texts
         * set. Because the watchers are attached first, those final setText calls run them, so
         * binding a card also recomputes and rewrites the bean's derived fields.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_swrwxq, null);
            final TextView titleTv = (TextView) view.findViewById(R.id.tv_wcjyhdsb_title);
            ImageView deleteIv = (ImageView) view.findViewById(R.id.ib_wcjyhdsb_delete);

            final EditText fqpfl = (EditText) view.findViewById(R.id.ty_fqpfl);
            final TextView wrwpfl = (TextView) view.findViewById(R.id.ty_wrdls);
            final EditText scndz = (EditText) view.findViewById(R.id.scndz);
            final EditText wrwpfls = (EditText) view.findViewById(R.id.wrwpfl);
            final EditText jsjs = (EditText) view.findViewById(R.id.jsjs);
            final EditText cwxs = (EditText) view.findViewById(R.id.cwxs);
            final EditText pwxs = (EditText) view.findViewById(R.id.pwxs);
            final TextView wrwdw = (TextView) view.findViewById(R.id.wrwdw);
            final TextView sybh = (TextView) view.findViewById(R.id.tv_sybh);
            final TextView pfkmc = (TextView) view.findViewById(R.id.tv_pfkmc);
            final TextView zspm = (TextView) view.findViewById(R.id.ty_zspm);
            final TextView zszm = (TextView) view.findViewById(R.id.ty_zszm);
            final LinearLayout fqpflLL = (LinearLayout) view.findViewById(R.id.ll_fqpfl);
            final LinearLayout scndzll = (LinearLayout) view.findViewById(R.id.ll_scndz);
            final LinearLayout jsjsll = (LinearLayout) view.findViewById(R.id.ll_jsjs);
            final LinearLayout cwxsll = (LinearLayout) view.findViewById(R.id.ll_cwxs);
            final LinearLayout pwxsll = (LinearLayout) view.findViewById(R.id.ll_pwxs);
            final LinearLayout wrwdwll = (LinearLayout) view.findViewById(R.id.ll_wrwdw);
            final LinearLayout wrwpflll = (LinearLayout) view.findViewById(R.id.ll_wrwpfl);
            final LinearLayout wrdlsll = (LinearLayout) view.findViewById(R.id.ll_wrdls);
            final ImageView fqpflIv = (ImageView) view.findViewById(R.id.iv_fqpfl);
            final ImageView scndzIv = (ImageView) view.findViewById(R.id.iv_scndz);

            final ImageView jsjsIv = (ImageView) view.findViewById(R.id.iv_jsjs);
            final ImageView cwxsIv = (ImageView) view.findViewById(R.id.iv_cwxs);
            final ImageView pwxsIv = (ImageView) view.findViewById(R.id.iv_pwxs);
            final ImageView wrwdwIv = (ImageView) view.findViewById(R.id.iv_wrwdw);
            final ImageView wrwpflIv = (ImageView) view.findViewById(R.id.iv_wrwpfl);
            final ImageView wrdlsIv = (ImageView) view.findViewById(R.id.iv_wrdls);
            final TextView ybje = (TextView) view.findViewById(R.id.tv_yjje);
            final TextView jmje = (TextView) view.findViewById(R.id.tv_jmje);


            final DqswrjcxxBean bean = beans.get(position);
            sybh.setText(bean.getSybh());
            pfkmc.setText(bean.getPfkmc());
            bean.setYf(String.valueOf(period));

            // Set on every bind because refreshList touches the restore row only when the list is
            // empty.
            if (removedBeans.size() <= 0) {
                layoutDqswrjcxx.setVisibility(View.GONE);
            } else {
                layoutDqswrjcxx.setVisibility(View.VISIBLE);
            }
            // Finds the display name of the item code in HbssbbAFragment.ZSPM and its WRDLZ
            // divisor in dmRecords. A code with no match leaves the label and the bean's wrdlz
            // unchanged.
            if (!WdsbUtils.toNonNullString(bean.getZspm()).isEmpty()) {
                for (int a = 0; a < HbssbbAFragment.ZSPM.size(); a++) {
                    if (HbssbbAFragment.ZSPM.get(a).get("code").toString().equals(bean.getZspm())) {
                        zspm.setText(HbssbbAFragment.ZSPM.get(a).get("text").toString());
                    }    //码值不为空要回显码值和名称

                }
                for (Map<String, Object> item : dmRecords) {
                    if (bean.getZspm().equals(item.get("ZSPM_DM").toString())) {
                        wrdlz = item.get("WRDLZ").toString();
                        bean.setWrdlz(wrdlz);
                    }
                }

            }

            if (!WdsbUtils.toNonNullString(bean.getZszm()).isEmpty()) {
                for (int a = 0; a < HbssbbAFragment.ZSZM.size(); a++) {
                    if (HbssbbAFragment.ZSZM.get(a).get("code").toString().equals(bean.getZszm())) {
                        zszm.setText(HbssbbAFragment.ZSZM.get(a).get("text").toString());
                    }    //码值不为空要回显码值和名称

                }
            }

            // Method codes 1 and 2 show the fqpfl and scndz inputs; 4 shows jsjs, cwxs, pwxs and
            // wrwdw; 3 shows only wrwpfl. Any other code keeps the layout's default visibility.
            if (!WdsbUtils.toNonNullString(bean.getWrwpfljsffDm()).isEmpty()) {

                if (bean.getWrwpfljsffDm().toString().equals("2") || bean.getWrwpfljsffDm().toString().equals("1")) {
                    fqpflLL.setVisibility(View.VISIBLE);
                    scndzll.setVisibility(View.VISIBLE);
                    jsjsll.setVisibility(View.GONE);
                    cwxsll.setVisibility(View.GONE);
                    pwxsll.setVisibility(View.GONE);
                    wrwdwll.setVisibility(View.GONE);
                    wrwpflll.setVisibility(View.GONE);
                    wrdlsll.setVisibility(View.GONE);

                    fqpflIv.setVisibility(View.VISIBLE);
                    scndzIv.setVisibility(View.VISIBLE);
                    jsjsIv.setVisibility(View.GONE);
                    cwxsIv.setVisibility(View.GONE);
                    pwxsIv.setVisibility(View.GONE);
                    wrwdwIv.setVisibility(View.GONE);
                    wrwpflIv.setVisibility(View.GONE);
                    wrdlsIv.setVisibility(View.GONE);
                } else if (bean.getWrwpfljsffDm().toString().equals("4")) {
                    fqpflLL.setVisibility(View.GONE);
                    scndzll.setVisibility(View.GONE);
                    jsjsll.setVisibility(View.VISIBLE);
                    cwxsll.setVisibility(View.VISIBLE);
                    pwxsll.setVisibility(View.VISIBLE);
                    wrwdwll.setVisibility(View.VISIBLE);
                    wrwpflll.setVisibility(View.GONE);
                    wrdlsll.setVisibility(View.GONE);

                    fqpflIv.setVisibility(View.GONE);
                    scndzIv.setVisibility(View.GONE);
                    jsjsIv.setVisibility(View.VISIBLE);
                    cwxsIv.setVisibility(View.VISIBLE);
                    pwxsIv.setVisibility(View.VISIBLE);
                    wrwdwIv.setVisibility(View.VISIBLE);
                    wrwpflIv.setVisibility(View.GONE);
                    wrdlsIv.setVisibility(View.GONE);

                } else if (bean.getWrwpfljsffDm().toString().equals("3")) {
                    fqpflLL.setVisibility(View.GONE);
                    scndzll.setVisibility(View.GONE);
                    jsjsll.setVisibility(View.GONE);
                    cwxsll.setVisibility(View.GONE);
                    pwxsll.setVisibility(View.GONE);
                    wrwdwll.setVisibility(View.GONE);
                    wrwpflll.setVisibility(View.VISIBLE);
                    wrdlsll.setVisibility(View.GONE);

                    fqpflIv.setVisibility(View.GONE);
                    scndzIv.setVisibility(View.GONE);
                    jsjsIv.setVisibility(View.GONE);
                    cwxsIv.setVisibility(View.GONE);
                    pwxsIv.setVisibility(View.GONE);
                    wrwdwIv.setVisibility(View.GONE);
                    wrwpflIv.setVisibility(View.VISIBLE);
                    wrdlsIv.setVisibility(View.GONE);

                }

            }

            // Delete asks for confirmation, then moves the row from the working list into
            // removedBeans and redraws. position is the index captured at bind time, and the
            // redraw rebinds every card with fresh indexes.
            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity, "删除当前污染物明细，删除后无法恢复，需要您重新新增，你确定要删除？", new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog) {
                            AnimDialogHelper.dismiss();
                            removedBeans.add(beans.get(position));
                            beans.remove(position);
                            refreshList();
                        }
                    }, new AnimAlertDialog.OnAnimDialogClickListener() {
                        @Override
                        public void onClick(AnimAlertDialog animAlertDialog) {
                            AnimDialogHelper.dismiss();
                        }
                    });
                }
            });
            // Like the other input watchers, this one ignores empty text and 0.00, so clearing a
            // field or typing 0.00 keeps the bean's previous value.
            jsjs.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !TextUtils.isEmpty(s.toString()) && !"0.00".equals(s.toString())) {
                        bean.setJsjs(s.toString());


                    }
                }
            });
            cwxs.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !TextUtils.isEmpty(s.toString()) && !"0.00".equals(s.toString())) {
                        bean.setCwxs(s.toString());
                        // For method 4 the discharge amount is cwxs times jsjs, for example 0.8 ×
                        // 1500 = 1200. The result is written into wrwpfls, and that field's own
                        // watcher then derives the equivalents and amounts.
                        if ("4".equals(bean.getWrwpfljsffDm().toString())) {

                            Double d = Double.valueOf(s.toString()) * Double.valueOf(bean.getJsjs().toString());
                            wrwpfls.setText(NumberUtils.formatTwoDecimals(d));
                        }


                    }
                }
            });
            pwxs.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !TextUtils.isEmpty(s.toString()) && !"0.00".equals(s.toString())) {
                        // pwxs is stored into the bean only for method 4.
                        if ("4".equals(bean.getWrwpfljsffDm().toString())) {

                            bean.setPwxs(s.toString());

                        }


                    }
                }
            });
            fqpfl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !TextUtils.isEmpty(s.toString()) && !"0.00".equals(s.toString())) {
                        bean.setFqpfl(s.toString());

                    }
                }
            });
            scndz.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !TextUtils.isEmpty(s.toString()) && !"0.00".equals(s.toString())) {
                        bean.setScndz(s.toString());
                        if ("2".equals(bean.getWrwpfljsffDm().toString()) || "1".equals(bean.getWrwpfljsffDm().toString())) {

                            // For methods 1 and 2 the discharge amount is scndz times fqpfl
                            // divided by 1000, so 50 and 2000 give 100. It reads fqpfl's current
                            // text, which therefore needs a number before scndz changes.
                            Double d = Double.valueOf(s.toString()) * Double.valueOf(fqpfl.getText().toString()) / 1000;
                            wrwpfls.setText(NumberUtils.formatTwoDecimals(d));
                        }


                    }
                }
            });
            wrwpfls.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The central derivation: equivalents = wrwpfls / wrdlz, payable = dwse ×
                    // equivalents, and ybtse = payable minus the jmje text. With 100, wrdlz 4 and
                    // dwse 1.40 this gives 25 equivalents and 35 payable, and a jmje of 5 gives
                    // ybtse 30. Setting the wrwpfl and ybje views fires their watchers, which
                    // store wrdls and yjje.
                    if (s != null && !TextUtils.isEmpty(s.toString()) && !"0.00".equals(s.toString())) {
                        Double sl = Double.valueOf(s.toString()) / Double.valueOf(WdsbUtils.toAmountString(bean.getWrdlz()));
                        bean.setWrwpfl(s.toString());
                        wrwpfl.setText(NumberUtils.formatTwoDecimals(sl));

                        // 应缴金额 = 单位税额 * 污染当量数，应补退税额再减去减免金额
                        Double d = Double.valueOf(WdsbUtils.toAmountString(bean.getDwse())) * sl;
                        Double c = Double.valueOf(WdsbUtils.toAmountString(jmje.getText()));
                        Double a = Double.valueOf(d) - c;
                        bean.setYbtse(WdsbUtils.toAmountString(a));
                        ybje.setText(NumberUtils.formatTwoDecimals(d));
                    }
                }
            });

            wrwpfl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !TextUtils.isEmpty(s.toString()) && !"0.00".equals(s.toString())) {

                        bean.setWrdls(s.toString());

                    }
                }
            });

            ybje.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Unlike the other watchers, this one accepts 0.00, so a zero payable amount
                    // is still stored as yjje.
                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        bean.setYjje(s.toString());
                    }
                }
            });
            jmje.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A new relief amount recomputes ybtse as the displayed ybje minus that
                    // amount, so ybje 35 and jmje 5 give 30.
                    if (s != null && !TextUtils.isEmpty(s.toString()) && !"0.00".equals(s.toString())) {
                        bean.setJmse(s.toString());

                        Double c = Double.valueOf(s.toString());

                        Double a = Double.valueOf(WdsbUtils.toAmountString(ybje.getText())) - c;
                        bean.setYbtse(WdsbUtils.toAmountString(a));
                    }
                }
            });

            /**
             * 打开减免明细
             */
            jmje.setOnClickListener(new View.OnClickListener() {
                // The relief detail screen opens only for methods 1 and 2. It receives the row
                // position, category W, and the row's dwse and wrdls as amount strings.
                @Override
                public void onClick(View v) {
                    if (bean.getWrwpfljsffDm().toString().equals("1") || bean.getWrwpfljsffDm().toString().equals("2")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        bundle.putString("lb", "W");
                        bundle.putString("dwse", WdsbUtils.toAmountString(bean.getDwse()));
                        bundle.putString("wrdls", WdsbUtils.toAmountString(bean.getWrdls()));
                        nextFragment(new JmmxFragment(), bundle);
                    }
                }
            });
            // These texts are set after the watchers are attached, so each non-blank value here
            // re-runs the derivations above. The stored strings are formatted through
            // NumberUtils.formatMoneyOrBlank.
            titleTv.setText("水污染物(" + (position + 1) + ")");
            fqpfl.setText(NumberUtils.formatMoneyOrBlank(bean.getFqpfl()));
            scndz.setText(NumberUtils.formatMoneyOrBlank(bean.getScndz()));
            wrwpfls.setText(NumberUtils.formatMoneyOrBlank(bean.getWrwpfl()));
            wrwpfl.setText(NumberUtils.formatMoneyOrBlank(bean.getWrdls()));
            jmje.setText(NumberUtils.formatMoneyOrBlank(bean.getJmse()));
            ybje.setText(NumberUtils.formatMoneyOrBlank(bean.getYjje()));
            jsjs.setText(NumberUtils.formatMoneyOrBlank(bean.getJsjs()));
            cwxs.setText(NumberUtils.formatMoneyOrBlank(bean.getCwxs()));
            pwxs.setText(NumberUtils.formatMoneyOrBlank(bean.getPwxs()));
            if (!WdsbUtils.toNonNullString(bean.getWrwdw()).isEmpty()) {

                // Unit code 0210 is shown as 千克; any other code leaves the unit label as the
                // layout defines it.
                if ("0210".equals(bean.getWrwdw())) {
                    wrwdw.setText("千克");
                }

            }

            // Coefficient rows from loadPwxs that match the item code override jsjs, cwxs, pwxs
            // and the unit label. For method 4 this runs the cwxs watcher again and recomputes the
            // discharge amount.
            if (!WdsbUtils.toNonNullString(bean.getZspm()).isEmpty()) {

                for (int a = 0; a < pwxsBeans.size(); a++) {
                    if (pwxsBeans.get(a).getZspm().toString().equals(bean.getZspm())) {
                        jsjs.setText(pwxsBeans.get(a).getJsjs());
                        cwxs.setText(pwxsBeans.get(a).getCwxs());
                        pwxs.setText(pwxsBeans.get(a).getPwxs());
                        if (!WdsbUtils.toNonNullString(pwxsBeans.get(a).getWrwdw()).isEmpty()) {

                            if ("0210".equals(pwxsBeans.get(a).getWrwdw())) {
                                wrwdw.setText("千克");
                            }

                        }

                    }
                }

            }


            return view;
        }
    }


}
