/*
 * Shows and edits the rows for one position passed in the arguments, each row backed by a
 * GtswrjcxxBean. On creation it refills the shared static working list from that position's static
 * cache or, when the cache is empty, runs a dictionary query, then the server row list, then one
 * rate lookup per row. As the user types, each row recomputes a quantity and an amount and writes
 * them into its bean; removed rows wait in deletedList until the add dialog restores them.
 * Submitting requires an amount on every row, copies the working list into the position's cache,
 * marks the position in HbssbbAFragment and goes back.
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
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.TcxsDiolog;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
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
 * 固体污染物
 */
public class GtwrwxqFragment extends BaseFragment {

    /**
     * Row list; refreshList hides it whenever the working list is empty.
     */
    @ViewInject(R.id.lv_wcjyhdqklw)
    private MyListView wcjyhdqkListView;

    /**
     * Entry point for restoring removed rows; shown only while deletedList holds something, set by
     * refreshList and by each getView call.
     */
    @ViewInject(R.id.ll_dqswrjcxx)
    private LinearLayout dqswrjcxxLayout;

    /**
     * Working list shared by the adapter, the server load and submit; being static it outlives the
     * fragment, so it is cleared on each creation and after submit.
     */
    public static List<GtswrjcxxBean> gtwrjcxx = new ArrayList<>();
    /**
     * Per-position caches for positions 0, 1 and 2; submit overwrites the matching one with the
     * working list, and a non-empty cache lets creation skip all network loading.
     */
    public static List<GtswrjcxxBean> gtwrjcxx1 = new ArrayList<>();
    public static List<GtswrjcxxBean> gtwrjcxx2 = new ArrayList<>();
    public static List<GtswrjcxxBean> gtwrjcxx3 = new ArrayList<>();

    /**
     * Position from the arguments; static, and also used at submit time to pick the cache and the
     * HbssbbAFragment entry.
     */
    public static int Gtposition;

    /**
     * Created on the first non-empty refresh and only notified afterwards, since it wraps the same
     * list object as gtwrjcxx.
     */
    WcjyhdqkLwhwAdapter adapter;
    /**
     * Replaced by the dictionary query result in loadDictionaries.
     */
    List<Map<String, Object>> dmList = new ArrayList<>();
    /**
     * Value from the arguments that getView stamps into every displayed bean as its yf field.
     */
    int yf = 0;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gtwrwxq, container, false);
        // Binds the annotated view fields and the onBtnClick handler to this view; those fields
        // are null until this runs.
        ViewUtils.inject(this, view);
        // The progress dialog stays up until a cache hit dismisses it below or the server row list
        // response dismisses it in loadFromServer.
        AnimDialogHelper.alertProgressMessage(mActivity);
        this.setTitle("固体污染物");
        Bundle bundle = getArguments();
        Gtposition = bundle.getInt("position");
        yf = bundle.getInt("yf");
        // Clearing before refilling keeps rows from an earlier visit or another position from
        // mixing in.
        if (gtwrjcxx != null) {
            gtwrjcxx.clear();
        }
        // Positions outside 0 to 2 match no branch, leaving the list empty with nothing loaded.
        if (Gtposition == 0) {
            if (gtwrjcxx1.size() > 0) {//有缓存
                AnimDialogHelper.dismiss();
                // Copies bean references, so edits made on this visit also change the cached
                // objects before any submit.
                gtwrjcxx.addAll(gtwrjcxx1);
                refreshList();
            } else {
                loadDictionaries();
            }
        } else if (Gtposition == 1) {
            if (gtwrjcxx2.size() > 0) {//有缓存
                AnimDialogHelper.dismiss();
                gtwrjcxx.addAll(gtwrjcxx2);
                refreshList();
            } else {//没缓存
                loadDictionaries();
            }
        } else if (Gtposition == 2) {
            if (gtwrjcxx3.size() > 0) {//有缓存
                AnimDialogHelper.dismiss();
                gtwrjcxx.addAll(gtwrjcxx3);
                refreshList();
            } else {//没缓存
                loadDictionaries();
            }
        }
        return view;
    }


    //已删除的污染物，可重新添加
    List<GtswrjcxxBean> deletedList = new ArrayList<>();

    /**
     * Fetches the row list for the registration number held in GlobalVar, turns each row into a
     * bean with its two codes, appends them to the working list and refreshes; a missing or empty
     * code leaves that field null, and a missing zspm code also means no rate lookup.
     */
    private void loadFromServer() {
        Map<String, Object> requestData = new HashMap<>();
        // The registration number is sent wrapped in a djxh element as the value of key s.
        requestData.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");    //登记序号
        requestData.put("tranId", "SWZJ.HXZG.DJ.CXGTFWCJXX");//交易码
        RemoteServiceInvoker.invokeService("D6666", requestData, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object resultObject) {
                AnimDialogHelper.dismiss();
                Map<String, Object> res = (Map<String, Object>) resultObject;
                Map<String, Object> hbsgtfwcjb = (Map<String, Object>) res.get("Hbsgtfwcjb");
                // Without the outer map nothing is added and no refresh happens, though the
                // progress dialog has already been dismissed.
                if (hbsgtfwcjb != null) {
                    Map<String, Object> djGtfwcsqkGrid = (Map<String, Object>) hbsgtfwcjb.get("DJGtfwcsqkGrid");
                    // Rows sit two levels deep: Hbsgtfwcjb, then DJGtfwcsqkGrid, then the list
                    // under DJGtfwcsqkGridlb.
                    List<Map<String, Object>> gtfwcsqkGrid = JSONUtils.getListValue(djGtfwcsqkGrid, "DJGtfwcsqkGridlb");
                    if (gtfwcsqkGrid.size() > 0) {
                        for (int i = 0; i < gtfwcsqkGrid.size(); i++) {
                            GtswrjcxxBean gtwrjcx = new GtswrjcxxBean();
                            if (gtfwcsqkGrid.get(i).containsKey("zspmDm") && !gtfwcsqkGrid.get(i).get("zspmDm").toString().isEmpty()) {
                                gtwrjcx.setZspm(gtfwcsqkGrid.get(i).get("zspmDm").toString());
                                // Each row with a zspm code gets its own asynchronous rate
                                // request; the bean is passed in so the reply can set its dwse
                                // after the row is already listed.
                                loadTaxRate(gtfwcsqkGrid.get(i).get("zspmDm").toString(), "cs_gy_glb_zspm", "sl_1", "zspm_dm", gtwrjcx);
                            }
                            if (gtfwcsqkGrid.get(i).containsKey("zszmDm") && !gtfwcsqkGrid.get(i).get("zszmDm").toString().isEmpty()) {
                                gtwrjcx.setZszm(gtfwcsqkGrid.get(i).get("zszmDm").toString());
                            }
                            gtwrjcxx.add(gtwrjcx);
                        }
                    }
                    // Runs once all beans are added; rate replies arrive later and each one
                    // refreshes again to show its dwse.
                    refreshList();
                }
            }
        });
    }


    //获取单位税额
    private void loadTaxRate(String code, String tableName, final String fields, String name, final GtswrjcxxBean gtswrbean) {
        // Requests column fields from tableName for the entry whose column name equals code, with
        // treeName swjg_dm set to getZgswjDm() from GlobalVar, and writes the reply into the given
        // bean's dwse.
        Map<String, Object> rateRequestData = new HashMap<>();
        rateRequestData.put("tableName", tableName);
        rateRequestData.put("fields", fields);
        rateRequestData.put("treeValue", GlobalVar.getInstance().getNsrdjxx().getZgswjDm());
        rateRequestData.put("treeName", "swjg_dm");
        rateRequestData.put("name", name);
        rateRequestData.put("value", code);
        RemoteServiceInvoker.invokeService("D1063", rateRequestData, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object rateResultObject) {
                Map<String, Object> rateResult = (Map<String, Object>) rateResultObject;
                Map<String, Object> dataResult = (Map<String, Object>) rateResult.get("data");
                // No data map: dwse defaults to 0.10 and, unlike the other branch, no refresh
                // follows, so the default shows at the next redraw.
                if (rateResult.get("data") == null) {
                    gtswrbean.setDwse("0.10");
                    return;
                } else {
                    String be;
                    // The literal text null is also mapped to 0.10; any other value is turned into
                    // a string and normalised by NumberUtils.toPlainString2.
                    if (dataResult.get(fields).equals("null")) {
                        be = "0.10";
                    } else {
                        be = "" + dataResult.get(fields);
                    }
                    gtswrbean.setDwse(NumberUtils.toPlainString2(be));
                    // Redraws every row so getView reads the new dwse.
                    refreshList();
                }
            }
        });
    }

    //排污类字段信息
    private void loadDictionaries() {
        // Queries dictionary table cs_sb_hbswrdlztzzpz through DMUtils, keeps the returned rows in
        // dmList and only then calls loadFromServer, so the server row list is always requested
        // after the dictionary reply.
        DMUtils.queryDictWhereCallback(mActivity, "cs_sb_hbswrdlztzzpz", "'N'", "SFCYCSBZ", new DMUtils.InitData() {
            @Override
            public void onResult(Object response) {
                Map<String, Object> res = (Map<String, Object>) response;
                List<String> dlbm_dm_list = new ArrayList<>();
                dmList = (List<Map<String, Object>>) res.get("data");
                for (Map<String, Object> m : dmList) {
                    // ZSPM_DM is read with toString, so each dictionary row is expected to carry
                    // it.
                    dlbm_dm_list.add(m.get("ZSPM_DM").toString());
                }
                List<String> ztzpzdm_dm_zspm = new ArrayList<>();
                for (Map<String, Object> n : dmList) {
                    String cbzil = WdsbUtils.toNonNullString(n.get("ZSZM_DM"));
                    if (!cbzil.isEmpty()) {
                        ztzpzdm_dm_zspm.add("" + n.get("ZSZM_DM"));
                    }
                }
                loadFromServer();
            }
        });
    }

    //点击事件
    @OnClick({R.id.ll_dqswrjcxx, R.id.btn_wcjyhdqksb})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.ll_dqswrjcxx://增加当前污染物
                // Builds the dialog choices from deletedList: code is the 1-based index, sybh is
                // blank, and zspm and zszm are copied with null turned into empty text.
                List<Map<String, Object>> datalist = new ArrayList<>();
                int j;
                for (j = 0; j < deletedList.size(); j++) {
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("code", j + 1);
                    map1.put("sybh", "");
                    map1.put("zspm", !WdsbUtils.toNonNullString((Object) deletedList.get(j).getZspm()).isEmpty() ? deletedList.get(j).getZspm() : "");
                    map1.put("zszm", !WdsbUtils.toNonNullString((Object) deletedList.get(j).getZszm()).isEmpty() ? deletedList.get(j).getZszm() : "");
                    datalist.add(map1);
                }

                // PbUtils.dialogShowing is a shared flag that blocks a second dialog while one is
                // open; both the selection callback and the dismiss listener reset it to 0.
                if (PbUtils.dialogShowing == 0) {
                    PbUtils.dialogShowing = 1;
                    TcxsDiolog tzseDiolog = new TcxsDiolog(mActivity, "选择添加月份", datalist, 0, new TcxsDiolog.OnListener() {
                        @Override
                        public void onSelected(String zzdjxh, String date) {
                            PbUtils.dialogShowing = 0;
                            for (int i = 0; i < deletedList.size(); i++) {
                                // A removed bean whose zspm equals the chosen code moves back into
                                // the working list and leaves deletedList.
                                if (zzdjxh.equals(deletedList.get(i).getZspm())) {
                                    //将当前选中的污染物放入到准备展示的gtwrjcxx集合中
                                    gtwrjcxx.add(deletedList.get(i));
                                    //将当前选中的污染物集合从deletedList中删除
                                    deletedList.remove(i);
                                }
                            }
                            // Redraw after restoring so the list and the add area reflect both
                            // lists.
                            refreshList();
                        }
                    });
                    tzseDiolog.show();
                    tzseDiolog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            PbUtils.dialogShowing = 0;
                        }
                    });
                }
                break;
            case R.id.btn_wcjyhdqksb:
                // Submission goes ahead only when validateYjje finds an amount on each row.
                if (validateYjje()) {
                    // Marks this position's entry in HbssbbAFragment with gtzt 1 before saving its
                    // rows.
                    HbssbbAFragment.hbssbbaList.get(Gtposition).setGtzt("1");
                    if (Gtposition == 0) {
                        if (gtwrjcxx1 != null) {
                            gtwrjcxx1.clear();
                        }
                        // Refills the position's cache with the working rows, so a later visit to
                        // this position restores them without network calls.
                        gtwrjcxx1.addAll(gtwrjcxx);
                    } else if (Gtposition == 1) {
                        if (gtwrjcxx2 != null) {
                            gtwrjcxx2.clear();
                        }
                        gtwrjcxx2.addAll(gtwrjcxx);

                    } else if (Gtposition == 2) {
                        if (gtwrjcxx3 != null) {
                            gtwrjcxx3.clear();
                        }
                        gtwrjcxx3.addAll(gtwrjcxx);
                    }
                    // Clearing the working list after the copy leaves the cache intact, since the
                    // cache is its own list holding the same beans.
                    gtwrjcxx.clear();
                    mActivity.onBackPressed();
                }
                break;
        }
    }

    private Boolean validateYjje() {
        // Returns false at the first row whose yjje is null or empty, after a toast. The tvYjje
        // watcher never stores 0.00, so a row whose amount computes to 0.00 before any amount was
        // stored keeps yjje empty and blocks submission.
        for (int i = 0; i < gtwrjcxx.size(); i++) {
            if (WdsbUtils.toNonNullString((Object) gtwrjcxx.get(i).getYjje()).isEmpty()) {
                toast("应缴金额为0.00");
                return false;
            }
        }
        return true;
    }

    //刷新列表
    private void refreshList() {
        // With rows, shows the list and redraws it; with none, hides it and shows the add area
        // only if there are removed rows to restore.
        if (gtwrjcxx.size() > 0) {
            wcjyhdqkListView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new WcjyhdqkLwhwAdapter(gtwrjcxx);
                wcjyhdqkListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            wcjyhdqkListView.setVisibility(View.GONE);
            if (deletedList.size() <= 0) {
                dqswrjcxxLayout.setVisibility(View.GONE);
            } else {
                dqswrjcxxLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws on becoming visible again, so rows show whatever their beans now hold.
        if (!hidden) {
            refreshList();
        }
    }


    /**
     * Adapter over the list it is given (the working list), one row view per bean; row edits write
     * straight into the beans.
     */
    class WcjyhdqkLwhwAdapter extends BaseAdapter {

        List<GtswrjcxxBean> items;

        public WcjyhdqkLwhwAdapter(List<GtswrjcxxBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new view on every call instead of reusing convertView, so text watchers
            // from an earlier bind never stay attached to a row shown for another bean.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_gtwrwxq, null);
            TextView tv_wcjyhdsb_title = (TextView) view.findViewById(R.id.tv_wcjyhdsb_title);
            ImageView ib_wcjyhdsb_delete = (ImageView) view.findViewById(R.id.ib_wcjyhdsb_delete);
            final TextView edtGtfwczl = (TextView) view.findViewById(R.id.et_gtfwczl);
            final EditText edtGtfwcsl = (EditText) view.findViewById(R.id.et_gtfwcsl);
            final EditText edtGtfwccl = (EditText) view.findViewById(R.id.et_gtfwccl);
            final TextView edtYsgtfwpfl = (TextView) view.findViewById(R.id.et_ysgtfwpfl);
            final TextView tyZspm = (TextView) view.findViewById(R.id.ty_zspm);
            final TextView tyZszm = (TextView) view.findViewById(R.id.ty_zszm);
            final TextView tvYjje = (TextView) view.findViewById(R.id.tv_yjje);
            final TextView tvJmje = (TextView) view.findViewById(R.id.tv_jmje);

            final GtswrjcxxBean bean = items.get(position);
            tv_wcjyhdsb_title.setText("固体污染物(" + (position + 1) + ")");
            // Binding stamps the fragment's yf into the bean, so loaded and restored beans all
            // carry it once displayed.
            bean.setYf(String.valueOf(yf));

            // Keeps the add area in step with deletedList while the list is non-empty, a case
            // refreshList leaves alone.
            if (deletedList.size() <= 0) {
                dqswrjcxxLayout.setVisibility(View.GONE);
            } else {
                dqswrjcxxLayout.setVisibility(View.VISIBLE);
            }

            //征收品目、子目赋值
            if (!WdsbUtils.toNonNullString((Object) bean.getZspm()).isEmpty()) {
                // Linear scan of HbssbbAFragment.ZSPM for the entry whose code equals the bean's
                // zspm; its text is shown, the last match wins, and no match leaves the layout's
                // text.
                for (int m = 0; m < HbssbbAFragment.ZSPM.size(); m++) {
                    if (HbssbbAFragment.ZSPM.get(m).get("code").toString().equals(bean.getZspm())) {
                        tyZspm.setText(HbssbbAFragment.ZSPM.get(m).get("text").toString());
                    }
                }
            }

            if (!WdsbUtils.toNonNullString((Object) bean.getZszm()).isEmpty()) {
                for (int m = 0; m < HbssbbAFragment.ZSZM.size(); m++) {
                    if (HbssbbAFragment.ZSZM.get(m).get("code").toString().equals(bean.getZszm())) {
                        tyZszm.setText(HbssbbAFragment.ZSZM.get(m).get("text").toString());
                    }
                }
            }

            //删除
            ib_wcjyhdsb_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal happens only after confirmation; the bean moves to deletedList so
                    // the add dialog can bring it back.
                    AnimDialogHelper.alertConfirmCancelMessage(mActivity,
                            "删除当前污染物明细，删除后无法恢复，需要您重新新增，你确定要删除？",
                            new AnimAlertDialog.OnAnimDialogClickListener() {

                                @Override
                                public void onClick(AnimAlertDialog animDialog) {
                                    AnimDialogHelper.dismiss();
                                    deletedList.add(items.get(position));
                                    // items is the same list as gtwrjcxx, so the working list
                                    // shrinks too; position is the index captured at bind time,
                                    // and refreshList redraws every row right after.
                                    items.remove(position);
                                    refreshList();
                                }
                            }, new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog animDialog) {
                                    AnimDialogHelper.dismiss();
                                }
                            });
                }
            });

            // Watcher on the czl field; it stores the new value and recomputes the row's quantity
            // and amount.
            edtGtfwczl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text that is empty or exactly 0.00 is ignored, so the bean keeps its
                    // previous value in that case.
                    if (s != null && !TextUtils.isEmpty(s.toString()) && !"0.00".equals(s.toString())) {
                        bean.setGtfwczl(s.toString());
                        Double g = Double.valueOf(s.toString());
                        Double s1 = Double.valueOf(WdsbUtils.toAmountString(edtGtfwcsl.getText()));
                        Double d = Double.valueOf(WdsbUtils.toAmountString(edtGtfwccl.getText()));
                        // The quantity is csl minus czl minus ccl as read from the views; e.g. csl
                        // 100, czl 30 and ccl 20 give 50.00, and with dwse 0.10 the amount is
                        // 5.00.
                        Double zsgtfwpfl = s1 - g - d;
                        // Setting these texts fires the watchers on edtYsgtfwpfl and tvYjje, which
                        // copy them into the bean unless they read 0.00.
                        edtYsgtfwpfl.setText(NumberUtils.formatTwoDecimals(zsgtfwpfl));
                        Double wrwzjcsmmjry = Double.valueOf(WdsbUtils.toAmountString((Object) bean.getDwse()));
                        Double ysje = zsgtfwpfl * wrwzjcsmmjry;
                        tvYjje.setText(NumberUtils.formatTwoDecimals(ysje));
                    }

                }
            });
            edtGtfwcsl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !TextUtils.isEmpty(s.toString()) && !"0.00".equals(s.toString())) {
                        bean.setGtfwcsl(s.toString());
                        Double s1 = Double.valueOf(s.toString());
                        // Same formula as the czl watcher, with this field's new text taking the
                        // place of its view value.
                        Double g = Double.valueOf(WdsbUtils.toAmountString((Object) edtGtfwczl.getText()));
                        Double d = Double.valueOf(WdsbUtils.toAmountString(edtGtfwccl.getText()));
                        Double zsgtfwpfl = s1 - g - d;
                        edtYsgtfwpfl.setText(NumberUtils.formatTwoDecimals(zsgtfwpfl));
                        Double wrwzjcsmmjry = Double.valueOf(WdsbUtils.toAmountString((Object) bean.getDwse()));
                        Double ysje = zsgtfwpfl * wrwzjcsmmjry;//应缴金额
                        tvYjje.setText(NumberUtils.formatTwoDecimals(ysje));
                    }
                }
            });
            edtGtfwccl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !TextUtils.isEmpty(s.toString()) && !"0.00".equals(s.toString())) {
                        bean.setGtfwccl(s.toString());
                        Double d = Double.valueOf(s.toString());
                        Double g = Double.valueOf(WdsbUtils.toAmountString((Object) edtGtfwczl.getText()));
                        Double s1 = Double.valueOf(WdsbUtils.toAmountString(edtGtfwcsl.getText())) - g - d;
                        edtYsgtfwpfl.setText(NumberUtils.formatTwoDecimals(s1));
                        Double wrwzjcsmmjry = Double.valueOf(WdsbUtils.toAmountString((Object) bean.getDwse()));
                        Double ysje = s1 * wrwzjcsmmjry;
                        tvYjje.setText(NumberUtils.formatTwoDecimals(ysje));
                        // Only this watcher also derives ybtse, as the amount minus jmje; e.g.
                        // 5.00 minus 1.00 stores 4.00 through toAmountString.
                        Double jm = Double.valueOf(WdsbUtils.toAmountString((Object) bean.getJmje()));
                        Double ybtse = ysje - jm;
                        bean.setYbtse(WdsbUtils.toAmountString(ybtse));
                    }
                }
            });
            edtYsgtfwpfl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable != null && !TextUtils.isEmpty(editable.toString()) && !"0.00".equals(editable.toString())) {
                        // Copies the displayed quantity into the bean; empty text or 0.00 is not
                        // stored.
                        bean.setYsgtfwpfl(editable.toString());
                    }
                }
            });

            tvYjje.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Copies the displayed amount into the bean; a computed 0.00 is skipped, which
                    // validateYjje then treats as missing if nothing was stored before.
                    if (editable != null && !TextUtils.isEmpty(editable.toString()) && !"0.00".equals(editable.toString())) {
                        bean.setYjje(editable.toString());
                    }
                }
            });

            tvJmje.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The jmje text is copied into the bean under the same skip rules.
                    if (editable != null && !TextUtils.isEmpty(editable.toString()) && !"0.00".equals(editable.toString())) {
                        bean.setJmje(editable.toString());
                    }
                }
            });

            tvJmje.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转减免信息
                    Bundle bundle = new Bundle();
                    // Passes the row index, lb S, the bean's dwse and its ysgtfwpfl (as wrdls) on
                    // to JmmxFragment.
                    bundle.putInt("position", position);
                    bundle.putString("lb", "S");
                    bundle.putString("dwse", bean.getDwse().toString());
                    bundle.putString("wrdls", bean.getYsgtfwpfl().toString());
                    nextFragment(new JmmxFragment(), bundle);
                }
            });

            // The watchers are attached before these calls, so each setText fires them and
            // recomputes from the views filled so far; the later calls then put the bean's stored
            // quantity and amount back into their views.
            edtGtfwczl.setText(NumberUtils.formatTwoDecimals((Object) bean.getGtfwczl()));
            edtGtfwcsl.setText(NumberUtils.formatTwoDecimals((Object) bean.getGtfwcsl()));
            edtGtfwccl.setText(NumberUtils.formatTwoDecimals((Object) bean.getGtfwccl()));
            edtYsgtfwpfl.setText(NumberUtils.formatTwoDecimals((Object) bean.getYsgtfwpfl()));
            tvJmje.setText(NumberUtils.formatTwoDecimals((Object) bean.getJmje()));
            tvYjje.setText(NumberUtils.formatTwoDecimals((Object) bean.getYjje()));

            return view;
        }
    }
}
