/*
 * Lists the taxpayer's paid tax records that can be issued as electronic tax payment certificates,
 * lets the user select them, and submits the selected ones to be issued. searchAction posts
 * paramMap to the remote service and groups the returned records by dzsphm. Each group's first
 * record holds the shared state: its summed amount in totalJe and its selection flag in gouxuan,
 * stored as the strings "true" or "false". The adapter, the select-all control, updateSummary and
 * issueCertificate all read or write that first record. After a successful issue the user can move
 * on to DzsswszmkjXzListFragment to download the certificates.
 */
package com.zaldavan.gxydbs.module.bsfw.dzsswszm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shown inside DzsswszmkjActivity, whose activity-level back and filter buttons it takes over
 * while it is visible.
 */
public class DzsswszmkjFragment extends BaseFragment {


    @ViewInject(R.id.tv_hjje)
    private TextView totalAmountView;

    @ViewInject(R.id.listview)
    private ListView listView;

    @ViewInject(R.id.iv_quanxuan)
    private ImageView selectAllView;

    @ViewInject(R.id.tv_kj)
    private TextView openButton;

    /**
     * Flat record list from the last query; it is replaced by a new empty list when the query
     * finds nothing or fails.
     */
    private List<Map<String, Object>> receiptList;
    /**
     * Records grouped by dzsphm, one list row per group; only the first map of each group carries
     * totalJe and gouxuan.
     */
    private List<List<Map<String, Object>>> groupedList;

    private DzsswszmkjAdapter adapter;

    public String hzkjbz;//汇总开具标志
    /**
     * Mirrors the select-all icon; searchAction resets it, and syncSelectAllState recomputes it
     * from the row flags.
     */
    private boolean allSelected;
    /**
     * Query conditions sent as XML by searchAction; the field is public, so other code can change
     * it before the next search.
     */
    public Map<String, Object> paramMap;

    public String pzkjzlCode;
    public String kjfwDm;

    /**
     * Overwritten in createViewImpl by the "nowDate" argument, which is null if the Bundle lacks
     * that key; the value is sent as sbrq1 on each issued record.
     */
    private String nowDate = DateUtils.getToday();

    private ImageView filterButton;
    private ImageView backButton;

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_dzsswszmkj, null);
        ViewUtils.inject(this, contentView);

        setTitle("电子税收完税证明开具");
        // pzkjzlCode must be present, because isSelectable calls equals on it.
        pzkjzlCode = getArguments().getString("pzkjzlCode");
        hzkjbz = getArguments().getString("hzkjbz");
        nowDate = getArguments().getString("nowDate");
        paramMap = (Map<String, Object>) getArguments().getSerializable("paramMap");
        // kjfwDm is read only for natural-person users (GlobalVar.isZrr), matching how
        // issueCertificate fills the kjfwDm header.
        if (GlobalVar.isZrr()) {
            kjfwDm=getArguments().getString("kjfwDm");
        }

        // While this list is on top, back closes the whole activity; onHiddenChanged swaps this
        // listener.
        backButton = mActivity.getmBackBtn();
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        filterButton = (ImageView) mActivity.findViewById(R.id.my);
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setImageResource(R.drawable.tiao_jian_cha_xun);
        filterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The filter fragment covers this one, so the filter button is hidden;
                // onHiddenChanged shows it again on return.
                filterButton.setVisibility(View.GONE);
                nextFragment(new DzsswszmkjCxtjLiaoJuanFragment());

            }
        });
        // The first query runs as soon as the view is built, so the argument fields above must
        // already be set.
        searchAction();
        ((DzsswszmkjActivity) mActivity).fragment = this;
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view re-runs the query, so the list reflects the current paramMap, and
        // back again closes the activity.
        if (!hidden) {
            searchAction();

            filterButton.setVisibility(View.VISIBLE);

            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        } else {
            // While a child fragment covers this one, back must pop to it through onBackPressed
            // instead of finishing the activity.
            filterButton.setVisibility(View.GONE);

            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mActivity.onBackPressed();
                }
            });
        }
    }

    /**
     * 查询
     */
    public void searchAction() {

        // Clears the total before the request, so an empty or failed result does not leave the
        // previous sum showing.
        totalAmountView.setText("0.00");
        AnimDialogHelper.alertProgressMessage(mActivity);
        Map<String, Object> request = new HashMap<String, Object>();
        // The service takes the conditions as an XML string under "s", plus a transaction id that
        // selects the query.
        request.put("s", XmlUtils.toXml(paramMap));
        request.put("tranId", "DZSWJ.ZHGLXT.SBJS.DZWSZM.BKB.BGS.YS.CXWHKSKMX");
        RemoteServiceInvoker.invokeService("D6666", request, new ServiceResponseHandler(
                mActivity) {

            @Override
            public void handleResult(Object result) {
                Map<String, Object> response = (Map<String, Object>) result;
                if (response != null) {

                    // returnCode is compared as the string "0"; any other value shows
                    // returnMessage and keeps the old list.
                    if (response.get("returnCode").equals("0")) {

                        Map<String, Object> data = (Map<String, Object>) response
                                .get("WhkWszmxxGrid");

                        receiptList = JSONUtils.getListValue(data,
                                "WhkWszmxxGridlb");
                        // A new result starts with nothing selected; computeGroupTotals may then
                        // set every group's flag when selection is locked.
                        allSelected = false;
                        selectAllView.setImageResource(R.drawable.wei_gou_xuan);
                        // The adapter for a non-empty result is created only in loadDictionaries'
                        // onFinish, which also dismisses the progress dialog.
                        if (receiptList != null && receiptList.size() >= 1) {
                            loadDictionaries();
                            groupedList = PbUtils.groupListByKey(receiptList,
                                    "dzsphm");
                            // Adds totalJe to each group; it needs groupedList to be built first.
                            computeGroupTotals();
                        } else {

                            AnimDialogHelper.alertConfirmMessage(mActivity,
                                    "未查询到可以开具电子完税证明的税票信息");
                            // Empty lists and a new adapter keep getCount and the click handlers
                            // working on zero rows instead of on the stale previous result.
                            receiptList = new ArrayList<Map<String, Object>>();
                            groupedList = new ArrayList<List<Map<String, Object>>>();
                            adapter = new DzsswszmkjAdapter();
                            listView.setAdapter(adapter);
                        }

                    } else {
                        AnimDialogHelper.alertConfirmMessage(mActivity,
                                "查询失败，原因：" + response.get("returnMessage"),
                                new AnimAlertDialog.OnAnimDialogClickListener() {

                                    @Override
                                    public void onClick(final AnimAlertDialog dialog) {

                                        AnimDialogHelper.dismiss();
                                    }
                                });
                    }

                } else {
                    AnimDialogHelper.alertConfirmMessage(mActivity,
                            "未查询到可以开具电子完税证明的税票信息",
                            new AnimAlertDialog.OnAnimDialogClickListener() {

                                @Override
                                public void onClick(final AnimAlertDialog dialog) {

                                    AnimDialogHelper.dismiss();
                                }
                            });
                }

            }

            @Override
            public void handleError(final RemoteServiceInvokeError ex,
                                    final String msg) {
                // On a transport error the list is cleared the same way as an empty result before
                // the base handler reports the error.
                AnimDialogHelper.dismiss();

                receiptList = new ArrayList<Map<String, Object>>();
                groupedList = new ArrayList<List<Map<String, Object>>>();
                adapter = new DzsswszmkjAdapter();
                listView.setAdapter(adapter);
                super.handleError(ex, msg);
            }

        });
    }


    /**
     * 是否可选
     */
    private boolean isSelectable() {
        boolean isSelectable = true;
        // Selection is locked only when pzkjzlCode is "Z99001002" and the system parameter KJMS is
        // exactly "N"; a null KJMS leaves it selectable.
        if (pzkjzlCode.equals("Z99001002")) {
            if (GlobalVar.getInstance().getXtcs().getKJMS() != null && GlobalVar.getInstance().getXtcs().getKJMS().equals("N")) {
                isSelectable = false;
            }
        }
        return isSelectable;
    }

    /**
     * For each group, sums the sjje of its records and stores the result on the first record as
     * totalJe, formatted by NumberUtils.formatTwoDecimals. For example, records with sjje 10 and
     * 5.5 give a group sum of 15.5. When selection is locked, every group is also marked selected.
     * updateSummary then runs once per group; the call after the last group counts them all.
     */
    private void computeGroupTotals() {
        final boolean isSelectable = isSelectable();
        for (List<Map<String, Object>> g : groupedList) {
            final List<Map<String, Object>> list = g;
            double sum = 0;
            for (Map<String, Object> m : list) {
                sum += NumberUtils.toDouble(m.get("sjje"));
            }

            list.get(0).put("totalJe", NumberUtils.formatTwoDecimals(sum));
            if (!isSelectable) {
                list.get(0).put("gouxuan", "true");
                updateSummary();
                selectAllView.setImageResource(R.drawable.yi_gou_xuan);
            }
        }
    }

    /**
     * xUtils binds this handler to the select-all icon and the issue button through the
     * annotation.
     */
    @OnClick({R.id.iv_quanxuan, R.id.tv_kj})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_quanxuan:
                // With no groups there is nothing to toggle, so only a message is shown.
                if (groupedList == null || groupedList.size() < 1) {
                    AnimDialogHelper.alertConfirmMessage(mActivity, "没有完税证明可以开具");
                } else {
                    // In locked mode every group is already selected and must stay so, so the
                    // toggle is refused.
                    if (!isSelectable()) {
                        toast("无法更改选中状态");
                    } else {
                        if (allSelected) {

                            selectAllView
                                    .setImageResource(R.drawable.wei_gou_xuan);
                            allSelected = false;
                            setAllSelected(allSelected);
                        } else {

                            allSelected = true;
                            selectAllView
                                    .setImageResource(R.drawable.yi_gou_xuan);
                            setAllSelected(allSelected);
                        }
                    }
                }

                break;

            case R.id.tv_kj:
                issueCertificate();
                break;

            default:
                break;
        }
    }





    /**
     * Builds one request header for the current user, holding one skmx entry for every record in
     * every selected group, and sends it to be issued. It then reports which dzsphm values did not
     * come back.
     */
    private void issueCertificate() {

        // Checks for groups first, so the progress dialog is opened only when a request can
        // follow.
        if (groupedList == null || groupedList.size() < 1) {
            AnimDialogHelper.alertConfirmMessage(mActivity, "没有完税证明可以开具");

        } else {

            AnimDialogHelper.alertProgressMessage(mActivity);
            Map<String, Object> tHeader = new HashMap<String, Object>();
            String djxh = "";
            // djxh comes from the current user for natural persons and from the registration info
            // otherwise; the same value is written into every skmx record below.
            if (GlobalVar.isZrr()) {
                djxh = GlobalVar.getInstance().getCurrentUser().getDjxh();
            } else {
                djxh = GlobalVar.getInstance().getNsrdjxx().getDjxh();
            }
            tHeader.put("djxh", djxh);
            tHeader.put("pzzlDm", pzkjzlCode);
            tHeader.put("kpqd", "APP");
            tHeader.put("zrrBz", GlobalVar.isZrr() ? "Y" : "N");
            // For natural persons both tax-office codes are filled from
            // AppSettings.getServiceUrl("dicttable"); otherwise they come from the registration
            // info.
            tHeader.put("zgswskfjDm", GlobalVar.isZrr() ? AppSettings
                    .getServiceUrl("dicttable")
                    : GlobalVar.getInstance().getNsrdjxx()
                    .getZgswskfjDm());
            tHeader.put("swjgdm",
                    GlobalVar.isZrr() ? AppSettings
                            .getServiceUrl("dicttable")
                            : GlobalVar.getInstance().getNsrdjxx()
                            .getZgswjDm());
            tHeader.put("nsrsbh",
                    GlobalVar.isZrr() ? GlobalVar.getInstance()
                            .getCurrentUser().getNsrsbh() : GlobalVar
                            .getInstance().getNsrdjxx()
                            .getNsrsbh());
            tHeader.put("nsrmc",
                    GlobalVar.isZrr() ? GlobalVar.getInstance()
                            .getCurrentUser().getNsrmc() : GlobalVar
                            .getInstance().getNsrdjxx()
                            .getNsrmc());

            // Only natural persons send the kjfwDm passed in as an argument; everyone else sends
            // an empty string.
            if (GlobalVar.isZrr()) {
                tHeader.put("kjfwDm", kjfwDm);
            } else {
                tHeader.put("kjfwDm", "");
            }
            List<Map<String, Object>> skmx = new ArrayList<Map<String, Object>>();


            List<List<Map<String, Object>>> selectList = new ArrayList<List<Map<String, Object>>>();
            tHeader.put("skmx", skmx);

            final List<Map<String, Object>> selectItems = new ArrayList<Map<String, Object>>();
            int count = 0;
            // A group counts as selected only if its first record has gouxuan equal to "true";
            // every record in such a group is sent.
            for (List<Map<String, Object>> list : groupedList) {
                if (list.get(0).containsKey("gouxuan") && list.get(0).get("gouxuan").equals("true")) {

                    selectList.add(PbUtils.deepCopyList(list));

                    count++;
                    // selectItems keeps the original record maps so the response can later be
                    // matched against them by dzsphm.
                    for (Map<String, Object> item : list) {
                        selectItems.add(item);

                        Map<String, Object> map = new HashMap<String, Object>();
                        skmx.add(map);

                        // All edits below go to the map returned by PbUtils.deepCopy, not to item,
                        // which the list rows still display.
                        Map<String, Object> skmxVOlb = (Map<String, Object>) PbUtils
                                .deepCopy((HashMap<String, Object>) item);
                        map.put("SkmxVOlb", skmxVOlb);

                        // The three date fields keep their first ten characters; a value shorter
                        // than ten characters would throw StringIndexOutOfBoundsException.
                        String skssqq = ((String) skmxVOlb.get("skssqq"))
                                .substring(0, 10);
                        String skssqz = ((String) skmxVOlb.get("skssqz"))
                                .substring(0, 10);
                        String rkrq = ((String) skmxVOlb.get("rkrq"))
                                .substring(0, 10);

                        skmxVOlb.put("skssqq", skssqq);
                        skmxVOlb.put("skssqz", skssqz);
                        skmxVOlb.put("rkrq", rkrq);
                        // The display-only keys gouxuan and totalJe and the dictionary names added
                        // by loadDictionaries are stripped before sending.
                        if (skmxVOlb.containsKey("gouxuan")) {
                            skmxVOlb.remove("gouxuan");
                        }
                        if (skmxVOlb.containsKey("totalJe")) {
                            skmxVOlb.remove("totalJe");
                        }
                        skmxVOlb.remove("zsxmMc");
                        skmxVOlb.remove("zspmMc");

                        // Every record is stamped with the nowDate passed in as an argument, not
                        // the current date.
                        skmxVOlb.put("sbrq1", nowDate);

                        skmxVOlb.put("spuuid", skmxVOlb.get("spuuid"));
                        skmxVOlb.put("zsuuid", skmxVOlb.get("zsuuid"));
                        skmxVOlb.put("djxh", djxh);
                        skmxVOlb.put("zsxmDm", skmxVOlb.get("zsxmDm"));
                        skmxVOlb.put("zspmDm", skmxVOlb.get("zspmDm"));
                        skmxVOlb.put("sjje", skmxVOlb.get("sjje"));
                        skmxVOlb.put("kjje", skmxVOlb.get("kjje"));
                        skmxVOlb.put("dzsphm", skmxVOlb.get("dzsphm"));
                        skmxVOlb.put("zsjgDm", skmxVOlb.get("zsjgDm"));
                        skmxVOlb.put("rkrq", skmxVOlb.get("rkrq"));
                        skmxVOlb.put("sksxDm", skmxVOlb.get("sksxDm"));
                        skmxVOlb.put("skgkDm", skmxVOlb.get("skgkDm"));
                        skmxVOlb.put("yhyywdDm", skmxVOlb.get("yhyywdDm"));
                        skmxVOlb.put("yhhbDm", skmxVOlb.get("yhhbDm"));

                    }
                }
            }

            // Having groups does not mean any are selected; with a count of zero the user is asked
            // to choose, and no request is sent.
            if (count < 1) {
                AnimDialogHelper.alertConfirmMessage(mActivity,
                        "请选择需要开电子完税证明的税票");
            } else {
                Map<String, Object> requestVo = new HashMap<String, Object>();
                requestVo.put("s", XmlUtils.toXml(tHeader));
                requestVo.put("tranId",
                        "DZSWJ.ZHGLXT.SBJS.DZWSZM.BKB.BGS.YS.KJWSZM");
                // Uses the same service code as the query; only the tranId differs.
                RemoteServiceInvoker.invokeService("D6666", requestVo,
                        new ServiceResponseHandler(mActivity) {
                            @Override
                            public void handleResult(Object result) {

                                final List<String> failedItems = new ArrayList<String>();


                                Map<String, Object> zm = (Map<String, Object>) result;
                                // This response reports status in retCode and retMsg, not in the
                                // returnCode and returnMessage the query uses.
                                if (zm.containsKey("retCode")
                                        && zm.get("retCode").equals("0")) {
                                    Map<String, Object> dzswzmx = (Map<String, Object>) zm
                                            .get("dzswzmx");
                                    final List<Map<String, Object>> DzswzmxVOlb = JSONUtils
                                            .getListValue(dzswzmx,
                                                    "DzswzmxVOlb");
                                    // 找出未成功开具的税票号码
                                    if (DzswzmxVOlb.size() != selectItems.size()) {
                                        // Runs only when the counts differ, and finds each
                                        // selected record whose dzsphm appears in no returned
                                        // entry. For example, if the selected records have dzsphm
                                        // A, A, B and C and the result has entries for A and B,
                                        // failedItems becomes [C]. Because records in one group
                                        // share a dzsphm, one returned entry marks all of them as
                                        // done.
                                        for (Map<String, Object> itm : selectItems) {
                                            boolean flag = false;

                                            for (Map<String, Object> rtn : DzswzmxVOlb) {
                                                if (itm.get("dzsphm").equals(
                                                        rtn.get("dzsphm"))) {
                                                    flag = true;
                                                }
                                            }
                                            if (!flag) {
                                                failedItems.add((String) itm.get("dzsphm"));
                                            }
                                        }
                                    }

                                    // Success is shown even when some records failed; failedItems
                                    // is passed on for the next screen to use.
                                    AnimDialogHelper.alertSuccessCancelMessage(
                                            mActivity, "开具成功，是否立即下载电子税收完税证明？",
                                            new AnimAlertDialog.OnAnimDialogClickListener() {

                                                @Override
                                                public void onClick(
                                                        final AnimAlertDialog dialog) {

                                                    // The download list receives the failed numbers, the
                                                    // returned certificate entries, pzkjzlCode and
                                                    // nowDate.
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable(
                                                            "failedItems",
                                                            (Serializable) failedItems);
                                                    bundle.putSerializable(
                                                            "DzswzmxVOlb",
                                                            (Serializable) DzswzmxVOlb);
                                                    bundle.putString(
                                                            "pzkjzlCode",
                                                            pzkjzlCode);
                                                    bundle.putString(
                                                            "nowDate",
                                                            nowDate);


                                                    nextFragment(
                                                            new DzsswszmkjXzListFragment(),
                                                            bundle);

                                                    dialog.dismiss();
                                                }
                                            },
                                            new AnimAlertDialog.OnAnimDialogClickListener() {

                                                @Override
                                                public void onClick(
                                                        final AnimAlertDialog dialog) {

                                                    // Declining the download closes the activity.
                                                    mActivity.finish();

                                                    dialog.dismiss();
                                                }
                                            });

                                } else {

                                    // If retMsg is not a String the cast throws, and a fixed
                                    // message is shown instead.
                                    try {
                                        AnimDialogHelper.alertConfirmMessage(
                                                mActivity,
                                                (String) zm.get("retMsg"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AnimDialogHelper.alertConfirmMessage(
                                                mActivity, "电子税收");
                                    }

                                }
                            }

                            @Override
                            public void handleError(final RemoteServiceInvokeError ex, final String msg) {
                                AnimDialogHelper.dismiss();
                                super.handleError(ex, msg);
                            }
                        });
            }

        }

    }

    /**
     * One row per dzsphm group; every row reads and writes the first record of its group, the same
     * map updateSummary and issueCertificate check.
     */
    class DzsswszmkjAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // groupedList must be non-null whenever this adapter is attached; every place that
            // creates an adapter sets it first.
            return groupedList.size();
        }

        @Override
        public Object getItem(int position) {

            return groupedList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            final ViewHolder holder;
            // Rows are reused; the ViewHolder in the tag saves repeating the findViewById lookups.
            if (convertView == null) {
                view = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_dzsswszmkj, null);
                holder = new ViewHolder();
                holder.checkBox = (ImageView) view
                        .findViewById(R.id.iv_gouxuan);

                holder.receiptNoView = (TextView) view
                        .findViewById(R.id.tv_ypzh);
                holder.dateView = (TextView) view
                        .findViewById(R.id.tv_rtkrq);
                holder.amountView = (TextView) view
                        .findViewById(R.id.tv_sjtje);

                holder.detailView = (TextView) view
                        .findViewById(R.id.tv_xiangqing);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // The group and its first record are final so the click listeners below act on this
            // row's own data, even after the view is reused.
            final List<Map<String, Object>> items = groupedList.get(position);
            final Map<String, Object> map = items.get(0);
            // A missing gouxuan key counts as not selected, the same as "false".
            if (map.containsKey("gouxuan") && map.get("gouxuan").equals("true")) {
                holder.checkBox.setImageResource(R.drawable.yi_gou_xuan);
            } else {
                holder.checkBox.setImageResource(R.drawable.wei_gou_xuan);
            }


            holder.receiptNoView.setText("原凭证号:" + map.get("dzsphm"));
            // The row shows only the first ten characters of rkrq and assumes the value is at
            // least that long.
            String date = ((String) map.get("rkrq")).substring(0, 10);
            holder.dateView.setText(date);

            holder.amountView.setText((String) map.get("totalJe"));

            // The detail screen receives the whole group, not just the first record.
            holder.detailView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("itemList", (Serializable) items);
                    nextFragment(new DzsswszmkjXqFragment(), bundle);
                }
            });

            // Toggles the flag on the first record, then refreshes the total, the button count and
            // the select-all icon.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Locked mode refuses row toggles too, so groups can be neither deselected nor
                    // selected one by one.
                    if (!isSelectable()) {
                        toast("无法更改选中状态");
                    } else {
                        if (map.containsKey("gouxuan")
                                && map.get("gouxuan").equals("true")) {
                            map.put("gouxuan", "false");
                        } else {
                            map.put("gouxuan", "true");
                        }
                        updateSummary();
                        syncSelectAllState();
                    }

                }
            });

            return view;
        }
    }

    /**
     * Holds one row's views so a reused row skips the lookups.
     */
    class ViewHolder {
        ImageView checkBox;
        TextView receiptNoView;
        TextView dateView;
        TextView amountView;
        TextView detailView;

    }

    /**
     * Asks DMUtils to look up zsxmDm and zspmDm in the dictionary tables named alongside them and
     * write the names into zsxmMc and zspmMc on the records in receiptList. The adapter is
     * attached only in onFinish.
     */
    private void loadDictionaries() {

        String[] tabNames = {"dm_gy_zsxm", "dm_gy_zspm"};
        String[] fields = {"zsxmDm", "zspmDm"};
        String[] filedNames = {"zsxm_dm", "zspm_dm"};
        String[] targetNames = {"zsxmMc", "zspmMc"};
        DMUtils.translateDictFields(mActivity, tabNames, fields, filedNames,
                targetNames, this.receiptList,
                new DMUtils.OnDmFinishListener() {

                    @Override
                    public void onFinish(Map<String, Object> dict) {

                        // Attaching the adapter here, rather than in searchAction, shows the rows
                        // only after the dictionary lookup finishes, and ends the progress dialog
                        // begun by the search.
                        adapter = new DzsswszmkjAdapter();
                        listView.setAdapter(adapter);
                        AnimDialogHelper.dismiss();
                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError ex, String msg) {

                    }
                });
    }

    /**
     * Sets allSelected only if every group's first record is "true"; an empty groupedList would
     * count as all selected. It is called only from a row click, so there is at least one row.
     */
    private void syncSelectAllState() {
        adapter.notifyDataSetChanged();

        // No break: the loop checks every group, but one unselected group already decides the
        // result.
        boolean flag = true;
        for (List<Map<String, Object>> list : groupedList) {

            if (!(list.get(0).containsKey("gouxuan") && list.get(0)
                    .get("gouxuan").equals("true"))) {
                flag = false;
            }
        }
        if (flag) {
            allSelected = true;
            selectAllView.setImageResource(R.drawable.yi_gou_xuan);
        } else {
            allSelected = false;
            selectAllView.setImageResource(R.drawable.wei_gou_xuan);
        }
    }

    /**
     * Writes the flag to each group's first record, then redraws the rows and the summary so they
     * match.
     */
    private void setAllSelected(boolean value) {
        if (value) {
            for (List<Map<String, Object>> list : groupedList) {

                list.get(0).put("gouxuan", "true");
            }
        } else {
            for (List<Map<String, Object>> list : groupedList) {

                list.get(0).put("gouxuan", "false");
            }
        }
        adapter.notifyDataSetChanged();
        updateSummary();
    }

    /**
     * Sums totalJe and counts the groups whose first record is selected, then shows the total and
     * the count on the issue button. For example, two selected groups with totalJe 12.50 and 7.25
     * give a total of 19.75 and a count of 2.
     */
    private void updateSummary() {
        double total = 0;
        int count = 0;
        for (List<Map<String, Object>> list : groupedList) {

            if (list.get(0).containsKey("gouxuan")
                    && list.get(0).get("gouxuan").equals("true")) {

                // totalJe holds the formatted sum from computeGroupTotals, so it is parsed back
                // into a number here.
                total += NumberUtils.toDouble(list.get(0).get("totalJe"));
                count++;
            }
        }

        totalAmountView.setText(NumberUtils.formatTwoDecimals(total));
        // The button text carries the count of selected groups, not of records; issueCertificate
        // sends one entry per record.
        openButton.setText("开具(" + count + ")");
    }

}
