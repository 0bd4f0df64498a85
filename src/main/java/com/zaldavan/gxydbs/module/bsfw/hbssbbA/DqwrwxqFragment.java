/*
 * Edits the air-pollutant rows (大气污染物) of one entry in HbssbbAFragment.hbssbbaList, chosen by the
 * "position" argument. When the view is created, the rows come either from a per-position static
 * cache or from a chain of remote calls. That chain runs rule dictionary, then coefficient list,
 * then pollutant base records filtered to category "A", and each record starts its own rate
 * lookup. The static dqswrjcxx list is shared by reference with the adapter, and text watchers in
 * each row write edits back into the row's bean and recompute dependent amounts. Deleted rows move
 * to removedBeans, from which a picker can add them back. Submitting requires an amount on every
 * row, copies the rows into the position's cache, marks the entry and goes back.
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

public class DqwrwxqFragment extends BaseFragment{
    @ViewInject(R.id.lv_wcjyhdqklw)
    private MyListView wcjyhdqkListView;
    @ViewInject(R.id.ll_dqswrjcxx)
    private LinearLayout dqswrjcxxLayout;
    /**
     * Working list of rows on screen. The adapter keeps this same list object, so clear, addAll
     * and remove on it show up in the ListView after the next notifyDataSetChanged.
     */
    public static List<DqswrjcxxBean> dqswrjcxx = new ArrayList<>();

    /**
     * Per-position caches for positions 0, 1 and 2. Because they are static they outlive the
     * fragment, and a non-empty cache lets createViewImpl skip every remote load for that
     * position.
     */
    public static List<DqswrjcxxBean> dqswrjcxx1 = new ArrayList<>();
    public static List<DqswrjcxxBean> dqswrjcxx2 = new ArrayList<>();
    public static List<DqswrjcxxBean> dqswrjcxx3 = new ArrayList<>();
    private Nsrdjxx nsrdjxx;
    String sybh = "";
    /**
     * Index into HbssbbAFragment.hbssbbaList that also picks the cache. Any value other than 0, 1
     * or 2 neither restores nor loads rows, so the progress dialog is left showing.
     */
    public static int Dqposition;
    /**
     * Read from the "yf" argument, which is 0 when the key is missing. getView writes it as a
     * string into every bean it draws.
     */
    int paymentMonth = 0;

    WcjyhdqkLwhwAdapter wcjyhdqkAdapter;
    /**
     * Coefficient rows from loadPwxsList. getView matches them to a row by zspm and copies their
     * values into the jsjs, cwxs and pwxs fields. They are appended and never cleared here.
     */
    List<DqswrjcxxBean> pwxsList = new ArrayList<>();
    /**
     * Rule rows from the cs_sb_hbswrdlztzzpz dictionary. getView reads WRDLZ for a row whose zspm
     * equals ZSPM_DM.
     */
    List<Map<String, Object>> zspmRuleList = new ArrayList<>();
    /**
     * Overwritten by each matching rule row in getView, so it holds the last value seen across all
     * rows drawn, not a per-row value.
     */
    String wrdlz = "0.00";
    /**
     * Counts every grid row returned by the base-record query, including the rows that are not
     * category "A" and are therefore never shown.
     */
    int dqswrCount = 0;
    /**
     * Rows the user deleted, in deletion order. The add picker numbers its entries 1-based by
     * their index in this list, and removing a row from here puts it back on screen.
     */
    List<DqswrjcxxBean> removedBeans = new ArrayList<>();
    /**
     * 填充布局和数据
     */
    @Override
    public View createViewImpl(LayoutInflater inflate, ViewGroup container,
                                  Bundle savedInstanceState) {
        View view = inflate.inflate(R.layout.fragment_dqwrwxq, container,
                false);
        // Binds the @ViewInject fields and @OnClick handler; it must run before refreshList
        // touches wcjyhdqkListView or dqswrjcxxLayout.
        ViewUtils.inject(this, view);
        // The progress dialog is dismissed right away on a cache hit, or else in the first line of
        // loadDqswrList's response handler.
        AnimDialogHelper.alertProgressMessage(mActivity);//显示加载进度
        setTitle("大气污染物");
        // getArguments must not be null here; a missing "sybh" string gives null and missing ints
        // give 0, which selects position 0.
        Bundle bundle=getArguments();
        sybh = bundle.getString("sybh");
        Dqposition = bundle.getInt("position");
        paymentMonth = bundle.getInt("yf");

        // Clearing first keeps rows from a previously opened position out of this one, since the
        // working list is static.
        if (dqswrjcxx != null) {
            dqswrjcxx.clear();
        }

        // Example: position 1 with three cached rows in dqswrjcxx2 copies those three beans into
        // the working list and draws them without any request; an empty cache starts loadZspmRules
        // instead.
        if (Dqposition == 0) {
            if (dqswrjcxx1.size() > 0) {
                AnimDialogHelper.dismiss();
                dqswrjcxx.addAll(dqswrjcxx1);
                refreshList();
            } else {
                loadZspmRules();
            }
        } else if (Dqposition == 1) {
            if (dqswrjcxx2.size() > 0) {
                AnimDialogHelper.dismiss();
                dqswrjcxx.addAll(dqswrjcxx2);
                refreshList();
            } else {
                loadZspmRules();
            }
        } else if (Dqposition == 2) {
            if (dqswrjcxx3.size() > 0) {
                AnimDialogHelper.dismiss();
                dqswrjcxx.addAll(dqswrjcxx3);
                refreshList();
            } else {
                loadZspmRules();
            }
        }

        return view;
    }

    /**
     * Second step of the load chain. The response is parsed into pwxsList, and loadDqswrList runs
     * after that whether or not the response carried a grid.
     */
    private void loadPwxsList() {
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        Map<String,String> params = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        // The query is sent as an XML-style fragment in "s" holding the taxpayer's djxh, with
        // tranId naming the backend transaction, both through service D6666.
        sb.append("<djxh>"+nsrdjxx.getDjxh()+"</djxh>");
        params.put("s",sb.toString());
        params.put("tranId","SWZJ.HXZG.DJ.CXPWXSJCXXCJ");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object response) {
                        Map map= (Map) response;
                        // Rows sit at Hbscpwxscjb → PwxsjcxxcjGrid → PwxsjcxxcjGridlb; a missing
                        // Hbscpwxscjb leaves pwxsList unchanged.
                        Map<String, Object> tempMap = (Map) map.get("Hbscpwxscjb");
                        if (tempMap != null) {
                            List<Map<String, String>> gridDetails = JSONUtils.getListValue((Map) tempMap.get("PwxsjcxxcjGrid"), "PwxsjcxxcjGridlb");
                            if (gridDetails.size() > 0) {
                                for (int i = 0; i < gridDetails.size(); i++) {
                                    DqswrjcxxBean pwxsbean = new DqswrjcxxBean();
                                    // Each value is copied only when its key is present and
                                    // non-empty, so absent fields keep the bean's defaults. zspmDm
                                    // becomes zspm, the key getView matches on.
                                    if (gridDetails.get(i).containsKey("cwxs")&&!gridDetails.get(i).get("cwxs").toString().isEmpty()){
                                        pwxsbean.setCwxs(gridDetails.get(i).get("cwxs").toString());
                                    }
                                    if (gridDetails.get(i).containsKey("pwxs")&&!gridDetails.get(i).get("pwxs").toString().isEmpty()){
                                        pwxsbean.setPwxs(gridDetails.get(i).get("pwxs").toString());
                                    }
                                    if (gridDetails.get(i).containsKey("zspmDm")&&!gridDetails.get(i).get("zspmDm").toString().isEmpty()){
                                        pwxsbean.setZspm(gridDetails.get(i).get("zspmDm").toString());
                                    }
                                    if (gridDetails.get(i).containsKey("wrwdwDm")&&!gridDetails.get(i).get("wrwdwDm").toString().isEmpty()){
                                        pwxsbean.setWrwdw(gridDetails.get(i).get("wrwdwDm").toString());
                                    }
                                    // Every grid row becomes a bean, even if none of its four
                                    // fields were set.
                                    pwxsList.add(pwxsbean);
                                }
                            }
                        }
                        loadDqswrList();
                    }
                });
    }

    /**
     * Last step of the load chain. It uses the same D6666 service and djxh query as loadPwxsList
     * with a different tranId, and fills the working list with category "A" records.
     */
    private void loadDqswrList() {
        Map<String,String> params = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        sb.append("<djxh>"+GlobalVar.getInstance().getNsrdjxx().getDjxh()+"</djxh>");
        params.put("s",sb.toString());
        params.put("tranId","SWZJ.HXZG.DJ.CXDQSWRJCXXCJ");
        RemoteServiceInvoker.invokeService("D6666", params,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object response) {
                        AnimDialogHelper.dismiss();
                        Map map= (Map) response;
                        Map<String, Object> tempMap = (Map) map.get("Hbsdqswrcjb");
                        if (tempMap != null) {
                            // Rows sit at Hbsdqswrcjb → DqswrwjcxxcjGrid → DqswrwjcxxcjGridlb.
                            List<Map<String, String>> gridDetails = JSONUtils.getListValue((Map) tempMap.get("DqswrwjcxxcjGrid"), "DqswrwjcxxcjGridlb");
                            if (gridDetails.size() > 0) {
                                dqswrCount = gridDetails.size();
                                for (int i = 0; i < gridDetails.size(); i++) {
                                    // Only records whose zywrwlbDm is "A" become rows. Example: a
                                    // grid of A, B, A yields two rows while dqswrCount becomes 3.
                                    if ("A".equals(gridDetails.get(i).get("zywrwlbDm").toString())) {
                                        DqswrjcxxBean bean = new DqswrjcxxBean();
                                        if(gridDetails.get(i).containsKey("pfkmc")&&!gridDetails.get(i).get("pfkmc").toString().isEmpty()){
                                            bean.setPfkmc(gridDetails.get(i).get("pfkmc").toString());
                                        }
                                        if(gridDetails.get(i).containsKey("zxbz1")&&!gridDetails.get(i).get("zxbz1").toString().isEmpty()){
                                            // Response keys and bean fields differ: zxbz1 goes to
                                            // zxbz, bzndz to zxndz and hgbhssybh to sybh.
                                            bean.setZxbz(gridDetails.get(i).get("zxbz1").toString());
                                        }
                                        if (gridDetails.get(i).containsKey("bzndz")&&!gridDetails.get(i).get("bzndz").toString().isEmpty()){
                                            bean.setZxndz(gridDetails.get(i).get("bzndz").toString());
                                        }
                                        if (gridDetails.get(i).containsKey("wrwpfljsffDm")&&!gridDetails.get(i).get("wrwpfljsffDm").toString().isEmpty()){
                                            bean.setWrwpfljsffDm(gridDetails.get(i).get("wrwpfljsffDm").toString());
                                        }
                                        if(gridDetails.get(i).containsKey("zspmDm")&&!gridDetails.get(i).get("zspmDm").toString().isEmpty()){
                                            bean.setZspm(gridDetails.get(i).get("zspmDm").toString());
                                            // Starts an asynchronous rate lookup for this bean.
                                            // The bean is added to the list before the reply
                                            // arrives, so its dwse appears on the refresh
                                            // triggered by that reply.
                                            loadDwse(gridDetails.get(i).get("zspmDm").toString(),"cs_gy_glb_zspm","sl_1","zspm_dm",bean);
                                        }
                                        if(gridDetails.get(i).containsKey("zszmDm")&&!gridDetails.get(i).get("zszmDm").toString().isEmpty()){
                                            bean.setZszm(gridDetails.get(i).get("zszmDm").toString());
                                        }
                                        if(gridDetails.get(i).containsKey("hgbhssybh")&&!gridDetails.get(i).get("hgbhssybh").toString().isEmpty()){
                                            bean.setSybh(gridDetails.get(i).get("hgbhssybh").toString());
                                        }
                                        if(gridDetails.get(i).containsKey("zywrwlbDm")&&!gridDetails.get(i).get("zywrwlbDm").toString().isEmpty()){
                                            bean.setZywrwlbDm(gridDetails.get(i).get("zywrwlbDm").toString());
                                        }
                                        dqswrjcxx.add(bean);
                                    }
                                }
                            }
                            // Runs only when Hbsdqswrcjb is present; otherwise the dialog is
                            // dismissed but the list is not redrawn.
                            refreshList();
                        }
                    }
                });
    }

    /**
     * Asks service D1063 for column fields of table tableName where column name equals code,
     * scoped by the taxpayer's zgswjDm as swjg_dm. The result is stored as the bean's dwse; here
     * it is called with cs_gy_glb_zspm, sl_1 and zspm_dm.
     */
    private void loadDwse(String code, String tableName, String fields,String name,DqswrjcxxBean bean) {
        Map<String, Object> params = new HashMap<>();
        params.put("tableName", tableName);
        params.put("fields", fields);
        params.put("treeValue", GlobalVar.getInstance().getNsrdjxx().getZgswjDm());
        params.put("treeName", "swjg_dm");
        params.put("name", name);
        params.put("value", code);
        RemoteServiceInvoker.invokeService("D1063", params,
                new ServiceResponseHandler(mActivity) {

                    @Override
                    public void handleResult(Object response) {
                        Map<String, Object> responseMap = (Map<String, Object>) response;
                        Map<String, Object> map = (Map<String, Object>) responseMap.get("data");
                        // With no "data" the rate falls back to "0.10" and no refresh follows, so
                        // the fallback shows only on a later redraw.
                        if(responseMap.get("data") == null){
                            bean.setDwse("0.10");
                        }else {
                            // A value that is the string "null" also falls back to "0.10";
                            // anything else is passed through toPlainString2, and the list is
                            // redrawn so the row uses the new rate.
                            bean.setDwse(NumberUtils.toPlainString2(map.get(fields).equals("null")?"0.10":(map.get(fields)+"")));
                            refreshList();
                        }
                    }
                });
    }



    /**
     * 加载大气污染物征收品目对照规则（cs_sb_hbswrdlztzzpz）
     */
    private void loadZspmRules() {
        DMUtils.queryDictList(mActivity, "cs_sb_hbswrdlztzzpz", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                // Replaces the rule list wholesale with the dictionary result, before any row from
                // the network is drawn.
                zspmRuleList = (List<Map<String,Object>>)result;
                List<String>zszcmList = new ArrayList<>();
                for(Map<String, Object> tempMap:zspmRuleList){
                    if (!WdsbUtils.toNonNullString(tempMap.get("ZSZM_DM")).isEmpty()) {
                        zszcmList.add(tempMap.get("ZSZM_DM") + "");
                    }
                }
                // Continues the chain only after the rules arrive, so zspmRuleList is already
                // filled when getView first reads WRDLZ.
                loadPwxsList();
            }
        });
    }

    /**
     * xUtils routes clicks on the add-row layout and the submit button to this one handler, which
     * tells them apart by view id.
     */
    @OnClick({R.id.ll_dqswrjcxx, R.id.btn_wcjyhdqksb})
    public void onBtnClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_wcjyhdqksb) {
            if (checkYjje()) {
                // Marks the parent entry's state as "1"; hbssbbaList must have an element at
                // Dqposition.
                HbssbbAFragment.hbssbbaList.get(Dqposition).setDqzt("1");
                //设置大气污染物状态
                if (Dqposition == 0) {
                    if (dqswrjcxx1 != null) {
                        dqswrjcxx1.clear();
                    }
                    // The cache for this position is replaced, not merged, by the working rows;
                    // the cache and working list then share the same bean objects.
                    dqswrjcxx1.addAll(dqswrjcxx);
                } else if (Dqposition == 1) {
                    if (dqswrjcxx2 != null) {
                        dqswrjcxx2.clear();
                    }
                    dqswrjcxx2.addAll(dqswrjcxx);
                } else if (Dqposition == 2) {
                    if (dqswrjcxx3 != null) {
                        dqswrjcxx3.clear();
                    }
                    dqswrjcxx3.addAll(dqswrjcxx);
                }
                // Emptying the working list after the copy leaves the cache holding the submitted
                // rows for the next visit.
                dqswrjcxx.clear();
                mActivity.onBackPressed();
            }
        } else if (id == R.id.ll_dqswrjcxx) {
            // Builds one picker entry per removed row, with a 1-based code plus its sybh, zspm and
            // zszm.
            List<Map<String, Object>> mapList = new ArrayList<>();
            for (int i = 0; i < removedBeans.size(); i++) {
                Map<String, Object> tmp = new HashMap<>();
                tmp.put("code", i + 1);
                tmp.put("sybh", removedBeans.get(i).getSybh());
                tmp.put("zspm", removedBeans.get(i).getZspm());
                tmp.put("zszm", removedBeans.get(i).getZszm());
                mapList.add(tmp);
            }
            // PbUtils.dialogShowing works as a global flag that blocks a second picker; it is
            // reset both on selection and on dismissal.
            if(PbUtils.dialogShowing==0) {
                PbUtils.dialogShowing = 1;
                TcxsDiolog tcxsDiolog = new TcxsDiolog(mActivity, "选择添加月份", mapList, 0, new TcxsDiolog.OnListener() {
                    @Override
                    public void onSelected(String code, String name) {
                        PbUtils.dialogShowing = 0;
                        // Every removed row whose zspm equals the selected code moves back into
                        // the working list, and the list is then redrawn.
                        for (int i = 0; i < removedBeans.size(); i++) {
                            if (code.equals(removedBeans.get(i).getZspm())) {
                                dqswrjcxx.add(removedBeans.get(i));
                                removedBeans.remove(i);
                            }
                        }
                        refreshList();
                    }
                });
                tcxsDiolog.show();
                tcxsDiolog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        PbUtils.dialogShowing = 0;
                    }
                });
            }


        }
    }
    /**
     * Returns false at the first row whose yjje is empty, showing a toast; an empty list passes.
     * yjje is set only by the yjje watcher in getView, which ignores "0.00".
     */
    private Boolean checkYjje() {
        for (int i = 0; i < dqswrjcxx.size(); i++) {
            if (WdsbUtils.toNonNullString(dqswrjcxx.get(i).getYjje()).isEmpty()) {
                toast("应缴金额为0.00");
                return false;
            }
        }
        return true;
    }


    /**
     * 刷新列表
     */
    private void refreshList() {
        // The adapter is created once, bound to the working list itself; later calls only notify
        // it, because it reads that same list.
        if (dqswrjcxx.size()>0) {
            wcjyhdqkListView.setVisibility(View.VISIBLE);
            if (wcjyhdqkAdapter == null) {
                wcjyhdqkAdapter = new WcjyhdqkLwhwAdapter(dqswrjcxx);
                wcjyhdqkListView.setAdapter(wcjyhdqkAdapter);
            } else {
                wcjyhdqkAdapter.notifyDataSetChanged();
            }
        } else {

            // With no rows the list is hidden and the add layout shows only when there are removed
            // rows. With rows present, getView sets that layout's visibility instead.
            wcjyhdqkListView.setVisibility(View.GONE);
            if (removedBeans.size() <= 0) {
                dqswrjcxxLayout.setVisibility(View.GONE);
            } else {
                dqswrjcxxLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws when the fragment becomes visible again, so rows reflect bean changes made while
        // it was hidden.
        if (!hidden){
            refreshList();
        }
    }

    /**
     * Draws one card per bean. Every editable field has a watcher that copies non-empty text other
     * than "0.00" into the bean, so a field showing 0.00 leaves the bean's previous value in
     * place.
     */
    class WcjyhdqkLwhwAdapter extends BaseAdapter {
        List<DqswrjcxxBean> beans;

        /**
         * Keeps the caller's list by reference rather than copying it, so the fragment's changes
         * to dqswrjcxx are what this adapter shows.
         */
        public WcjyhdqkLwhwAdapter(List<DqswrjcxxBean> dqswrjcxx) {
            beans = dqswrjcxx;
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
            // The id is just the position, so it changes when rows before it are deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each call inflates a new card and attaches new watchers
            // to new views.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_dqwrwxq, null);
            TextView tv_pmdl_gzssdwdz_title = (TextView) view.findViewById(R.id.tv_wcjyhdsb_title);
            ImageView ib_wcjyhdsb_delete = (ImageView) view.findViewById(R.id.ib_wcjyhdsb_delete);
            EditText weight1 = view.findViewById(R.id.ty_fqpfl);
            TextView weight2 = view.findViewById(R.id.ty_wrdls);
            EditText weight3 = view.findViewById(R.id.scndz);
            EditText weight4 = view.findViewById(R.id.wrwpfl);
            EditText weight5 = view.findViewById(R.id.jsjs);
            EditText weight6 = view.findViewById(R.id.cwxs);
            EditText weight7 = view.findViewById(R.id.pwxs);
            TextView weight8 = view.findViewById(R.id.wrwdw);
            TextView weight9 = view.findViewById(R.id.tv_sybh);
            TextView weight10 = view.findViewById(R.id.tv_pfkmc);
            TextView weight11 = view.findViewById(R.id.ty_zspm);
            TextView weight12 = view.findViewById(R.id.ty_zszm);
            LinearLayout weight13 = view.findViewById(R.id.ll_fqpfl);
            LinearLayout weight14 = view.findViewById(R.id.ll_scndz);
            LinearLayout weight15 = view.findViewById(R.id.ll_jsjs);
            LinearLayout weight16 = view.findViewById(R.id.ll_cwxs);
            LinearLayout weight17 = view.findViewById(R.id.ll_pwxs);
            LinearLayout weight18 = view.findViewById(R.id.ll_wrwdw);
            LinearLayout weight19 = view.findViewById(R.id.ll_wrwpfl);
            LinearLayout weight20 = view.findViewById(R.id.ll_wrdls);
            ImageView weight21 = view.findViewById(R.id.iv_fqpfl);
            ImageView weight22 = view.findViewById(R.id.iv_scndz);
            ImageView weight23 = view.findViewById(R.id.iv_jsjs);
            ImageView weight24 = view.findViewById(R.id.iv_cwxs);
            ImageView weight25 = view.findViewById(R.id.iv_pwxs);
            ImageView weight26 = view.findViewById(R.id.iv_wrwdw);
            ImageView weight27 = view.findViewById(R.id.iv_wrwpfl);
            ImageView weight28 = view.findViewById(R.id.iv_wrdls);
            TextView weight29 = view.findViewById(R.id.tv_yjje);
            TextView weight30 = view.findViewById(R.id.tv_jmje);
            // position and bean are captured by the listeners below, so a click acts on the row as
            // it was when this card was drawn.
            DqswrjcxxBean bean = beans.get(position);
            weight9.setText(bean.getSybh());
            weight10.setText(bean.getPfkmc());
            // Writes the payment month into the bean each time the row is drawn.
            bean.setYf(paymentMonth + "");


            if (removedBeans.size() <= 0) {
                dqswrjcxxLayout.setVisibility(View.GONE);
            } else {
                dqswrjcxxLayout.setVisibility(View.VISIBLE);
            }
            //征收品目
            if(!WdsbUtils.toNonNullString(bean.getZspm()).isEmpty()) {
                // Display text for the zspm code comes from HbssbbAFragment.ZSPM; if several
                // entries match, the last one wins.
                for (int k = 0; k < HbssbbAFragment.ZSPM.size(); k++) {
                    if (HbssbbAFragment.ZSPM.get(k).get("code").toString().equals(bean.getZspm())) {
                        weight11.setText(HbssbbAFragment.ZSPM.get(k).get("text").toString());
                    }
                }
                // Copies WRDLZ from the matching rule row into the bean; the wrwpfl watcher
                // divides by it to get wrdls.
                for (Map<String,Object> tempMap:zspmRuleList){
                    if (bean.getZspm().equals(tempMap.get("ZSPM_DM").toString())){
                        wrdlz = tempMap.get("WRDLZ").toString();
                        bean.setWrdlz(wrdlz);
                    }
                }
            }

            //征收子目
            if (!WdsbUtils.toNonNullString(bean.getZszm()).isEmpty()) {
                for (int k = 0; k < HbssbbAFragment.ZSZM.size(); k++) {
                    if (HbssbbAFragment.ZSZM.get(k).get("code").toString().equals(bean.getZszm())) {
                        weight12.setText(HbssbbAFragment.ZSZM.get(k).get("text").toString());
                    }
                }
            }

            // wrwpfljsffDm decides which inputs show: "1" or "2" shows fqpfl and scndz, "4" shows
            // jsjs, cwxs, pwxs and wrwdw, and "3" shows wrwpfl alone. The wrdls row is hidden in
            // all three cases, and other codes keep the layout's defaults.
            if (!WdsbUtils.toNonNullString(bean.getWrwpfljsffDm()).isEmpty()) {
                if (bean.getWrwpfljsffDm().toString().equals("2")||bean.getWrwpfljsffDm().toString().equals("1")) {
                    weight13.setVisibility(View.VISIBLE);
                    weight14.setVisibility(View.VISIBLE);
                    weight15.setVisibility(View.GONE);
                    weight16.setVisibility(View.GONE);
                    weight17.setVisibility(View.GONE);
                    weight18.setVisibility(View.GONE);
                    weight19.setVisibility(View.GONE);
                    weight20.setVisibility(View.GONE);
                    weight21.setVisibility(View.VISIBLE);
                    weight22.setVisibility(View.VISIBLE);
                    weight23.setVisibility(View.GONE);
                    weight24.setVisibility(View.GONE);
                    weight25.setVisibility(View.GONE);
                    weight26.setVisibility(View.GONE);
                    weight27.setVisibility(View.GONE);
                    weight28.setVisibility(View.GONE);
                } else if (bean.getWrwpfljsffDm().toString().equals("4")) {
                    weight13.setVisibility(View.GONE);
                    weight14.setVisibility(View.GONE);
                    weight15.setVisibility(View.VISIBLE);
                    weight16.setVisibility(View.VISIBLE);
                    weight17.setVisibility(View.VISIBLE);
                    weight18.setVisibility(View.VISIBLE);
                    weight19.setVisibility(View.GONE);
                    weight20.setVisibility(View.GONE);
                    weight21.setVisibility(View.GONE);
                    weight22.setVisibility(View.GONE);
                    weight23.setVisibility(View.VISIBLE);
                    weight24.setVisibility(View.VISIBLE);
                    weight25.setVisibility(View.VISIBLE);
                    weight26.setVisibility(View.VISIBLE);
                    weight27.setVisibility(View.GONE);
                    weight28.setVisibility(View.GONE);
                }else if (bean.getWrwpfljsffDm().toString().equals("3")) {
                    weight13.setVisibility(View.GONE);
                    weight14.setVisibility(View.GONE);
                    weight15.setVisibility(View.GONE);
                    weight16.setVisibility(View.GONE);
                    weight17.setVisibility(View.GONE);
                    weight18.setVisibility(View.GONE);
                    weight19.setVisibility(View.VISIBLE);
                    weight20.setVisibility(View.GONE);
                    weight21.setVisibility(View.GONE);
                    weight22.setVisibility(View.GONE);
                    weight23.setVisibility(View.GONE);
                    weight24.setVisibility(View.GONE);
                    weight25.setVisibility(View.GONE);
                    weight26.setVisibility(View.GONE);
                    weight27.setVisibility(View.VISIBLE);
                    weight28.setVisibility(View.GONE);
                }
            }

            // After confirmation the bean moves to removedBeans and leaves beans at the position
            // captured when this card was drawn, then the list is redrawn.
            ib_wcjyhdsb_delete.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimDialogHelper.alertConfirmCancelMessage(
                            mActivity,
                            "删除当前污染物明细，删除后无法恢复，需要您重新新增，你确定要删除？",
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                    removedBeans.add(beans.get(position));
                                    beans.remove(position);
                                    refreshList();
                                }
                            },
                            new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });
                }
            });
            TextWatcher jsjsTextWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        if (!"0.00".equals(s.toString())) {
                            bean.setJsjs(s.toString());
                        }
                    }
                }
            };
            weight5.addTextChangedListener(jsjsTextWatcher);

            // For method "4", wrwpfl = cwxs × jsjs, with jsjs read from the bean. Example: cwxs
            // 2.5 and jsjs 40 give 100, and writing it into weight4 fires the wrwpfl watcher.
            TextWatcher cwxsTextWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        if (!"0.00".equals(s.toString())) {
                            bean.setCwxs(s.toString());
                            if ("4".equals(bean.getWrwpfljsffDm().toString())) {
                                Double cwxs = Double.valueOf(s.toString());
                                Double jsjs = Double.valueOf(bean.getJsjs().toString());
                                Double i = cwxs * jsjs;
                                weight4.setText(NumberUtils.formatTwoDecimals(i));
                            }
                        }
                    }
                }
            };
            weight6.addTextChangedListener(cwxsTextWatcher);

            // pwxs is stored only when the method is "4".
            TextWatcher pwxsTextWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        if (!"0.00".equals(s.toString())) {
                            if ("4".equals(bean.getWrwpfljsffDm().toString())) {
                                bean.setPwxs(s.toString());
                            }
                        }
                    }
                }
            };
            weight7.addTextChangedListener(pwxsTextWatcher);
            TextWatcher fqpflTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        if (!"0.00".equals(s.toString())) {
                            bean.setFqpfl(s.toString());
                        }
                    }
                }
            };
            weight1.addTextChangedListener(fqpflTextWatcher);
            // For methods "1" and "2", wrwpfl = scndz × fqpfl ÷ 1000, with fqpfl read from its
            // field's text. Example: scndz 200 and fqpfl 5000 give 1000, which is written into
            // weight4 and so starts the wrwpfl chain.
            TextWatcher scndzTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        if (!"0.00".equals(s.toString())) {
                            bean.setScndz(s.toString());
                            if ("2".equals(bean.getWrwpfljsffDm().toString())||"1".equals(bean.getWrwpfljsffDm().toString())) {
                                Double scndz = Double.valueOf(s.toString());
                                Double fqpfl = Double.valueOf(weight1.getText().toString());

                                Double i = scndz * fqpfl / 1000;
                                weight4.setText(NumberUtils.formatTwoDecimals(i));
                            }
                        }
                    }
                }
            };
            weight3.addTextChangedListener(scndzTextWatcher);

            // Core cascade: wrdls = wrwpfl ÷ wrdlz, yjje = wrdls × dwse and ybtse = yjje − the
            // jmje shown. Example: wrwpfl 1000, wrdlz 2, dwse 1.2 and jmje 100 give wrdls 500,
            // yjje 600 and ybtse 500. ybtse uses the unrounded yjje.
            TextWatcher wrwpflTextWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        if (!"0.00".equals(s.toString())) {
                            Double wrwpfl = Double.valueOf(s.toString());
                            Double wrdlz = Double.valueOf(WdsbUtils.toAmountString(bean.getWrdlz()));
                            Double wrdls = wrwpfl / wrdlz;
                            bean.setWrwpfl(s.toString());
                            // Writing wrdls and yjje into their TextViews fires their watchers,
                            // which is how wrdls and yjje reach the bean.
                            weight2.setText(NumberUtils.formatTwoDecimals(wrdls));
                            Double dwse = Double.valueOf(WdsbUtils.toAmountString(bean.getDwse()));
                            Double yjje = wrdls * dwse;
                            Double jmje = Double.valueOf(WdsbUtils.toAmountString(weight30.getText()));//减免
                            Double ybtse = yjje - jmje ;
                            bean.setYbtse(WdsbUtils.toAmountString(ybtse));
                            weight29.setText(NumberUtils.formatTwoDecimals(yjje));
                        }
                    }
                }
            };

            weight4.addTextChangedListener(wrwpflTextWatcher);
            TextWatcher wrdlsTextWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        if (!"0.00".equals(s.toString())) {
                            bean.setWrdls(s.toString());
                        }
                    }
                }
            };
            weight2.addTextChangedListener(wrdlsTextWatcher);

            // Stores yjje, the value checkYjje requires before the form can be submitted.
            TextWatcher yjjeTextWatcher = new TextWatcher() {//应缴金额

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        if (!"0.00".equals(s.toString())) {
                            bean.setYjje(s.toString());
                        }
                    }
                }
            };
            weight29.addTextChangedListener(yjjeTextWatcher);

            // Stores jmse and recomputes ybtse as the shown yjje minus this amount. Example: yjje
            // 600 and jmje 100 give 500.
            TextWatcher jmjeTextWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        if (!"0.00".equals(s.toString())) {
                            bean.setJmse(s.toString());
                            Double jm = Double.valueOf(s.toString());
                            Double yj = Double.valueOf(WdsbUtils.toAmountString(weight29.getText()));
                            Double ybtse = yj - jm ;
                            bean.setYbtse(WdsbUtils.toAmountString(ybtse));
                        }
                    }
                }
            };
            weight30.addTextChangedListener(jmjeTextWatcher);


            // The jmje field opens JmmxFragment only for methods "1" and "2", passing the row
            // position, category "A", dwse and wrdls.
            weight30.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean.getWrwpfljsffDm().toString().equals("1") ||
                            bean.getWrwpfljsffDm().toString().equals("2")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        bundle.putString("lb", "A");
                        bundle.putString("dwse", WdsbUtils.toAmountString(bean.getDwse()));
                        bundle.putString("wrdls", WdsbUtils.toAmountString(bean.getWrdls()));
                        nextFragment(new JmmxFragment(), bundle);
                    }
                }
            });
            // Titles are numbered from 1, so position 0 shows "大气污染物(1)".
            tv_pmdl_gzssdwdz_title.setText("大气污染物" + "(" + (position + 1) + ")");
            // These setText calls run after the watchers are attached, so each one fires its
            // watcher. Drawing a row therefore recomputes wrwpfl, wrdls, yjje and ybtse from the
            // bean's stored values.
            weight1.setText(NumberUtils.formatMoneyOrBlank(bean.getFqpfl()));
            weight3.setText(NumberUtils.formatMoneyOrBlank(bean.getScndz()));
            weight4.setText(NumberUtils.formatMoneyOrBlank(bean.getWrwpfl()));
            weight2.setText(NumberUtils.formatMoneyOrBlank(bean.getWrdls()));
            weight30.setText(NumberUtils.formatMoneyOrBlank(bean.getJmse()));
            weight29.setText(NumberUtils.formatMoneyOrBlank(bean.getYjje()));
            weight5.setText(NumberUtils.formatMoneyOrBlank(bean.getJsjs()));
            weight6.setText(NumberUtils.formatMoneyOrBlank(bean.getCwxs()));
            weight7.setText(NumberUtils.formatMoneyOrBlank(bean.getPwxs()));

            if (!WdsbUtils.toNonNullString(bean.getWrwdw()).isEmpty()) {
                // Only unit code "0210" gets a label; any other code keeps the layout's text.
                if ("0210".equals(bean.getWrwdw())) {
                    weight8.setText("千克");
                }
            }
            if(!WdsbUtils.toNonNullString(bean.getZspm()).isEmpty()) {
                // Values from the matching pwxsList row are written last and override the texts
                // set above, firing the jsjs, cwxs and pwxs watchers again.
                for(int k=0;k<pwxsList.size();k++){
                    if(pwxsList.get(k).getZspm().toString().equals(bean.getZspm())){
                        weight5.setText(pwxsList.get(k).getJsjs());
                        weight6.setText(pwxsList.get(k).getCwxs());
                        weight7.setText(pwxsList.get(k).getPwxs());
                        if (!WdsbUtils.toNonNullString(pwxsList.get(k).getWrwdw()).isEmpty()) {
                            if ("0210".equals(pwxsList.get(k).getWrwdw())) {
                                weight8.setText("千克");
                            }
                        }
                    }
                }
            }

            return view;
        }
    }

}
