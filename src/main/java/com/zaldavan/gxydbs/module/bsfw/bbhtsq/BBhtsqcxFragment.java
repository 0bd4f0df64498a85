/*
 * Screen for querying report rollback records and applying to roll one back. Once the server date
 * arrives, it sets a default date range and queries remote service D6666. It then translates code
 * fields into names and lists the rows with toggleable checks kept in checkStates by position.
 * Tapping the reason entry copies the checked rows into selectedItems and opens HtsqlyFragment.
 * Submitting sends the first selected row in two chained requests, the second only after a "00"
 * reply. Static fields of BbhtsqyhFragment (cxrq, mStatu1) and HtsqlyFragment (htsqlylist, mStatu)
 * carry search criteria and the reason between screens, and onDestroy resets them.
 */
package com.zaldavan.gxydbs.module.bsfw.bbhtsq;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.tools.MyListview;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报表回退申请查询
 */
public class BBhtsqcxFragment extends BaseFragment {

    /**
     * Read from GlobalVar once, when the fragment instance is constructed, and used for display
     * and for every request's djxh and authority fields.
     */
    private Nsrdjxx taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();

    @ViewInject(R.id.tv_nsrmc)
    private TextView tvTaxpayerName;

    @ViewInject(R.id.tv_nsrsbh)
    private TextView tvTaxpayerId;

    @ViewInject(R.id.tv_sqrq)
    private TextView tvApplyDate;
    @ViewInject(R.id.fragment_bbhtsq_cx_lv)     //回退查询Listview
    private MyListview listView;
    @ViewInject(R.id.tv_bbhtsq_htsqly)      //回退申请理由
    private TextView tvApplyReason;

    /**
     * The activity's shared title-bar image, set up again each time this screen is shown.
     */
    private ImageView searchButton;


    // 查询时间：截止时间
    String endDate;
    // 查询时间：开始时间
    String startDate;
    // 提交申请日期
    String submitDate;
    // 报表回退查询结果
    List<Map<String, Object>> cshResults = new ArrayList<Map<String, Object>>();

    /**
     * 初始化Fragment布局文件
     */
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //布局
        View view = inflater.inflate(R.layout.fragment_bbhtsq_cx, null);
        //绑定
        ViewUtils.inject(this, view);
        //设置Title
        setTitle(mActivity.getIntent().getExtras().getString("title"));
        //查询服务器时间并初始化日期
        loadServerTime();

        return view;
    }

    /**
     * 设置查询按钮样式
     */
    private void initSearchButton() {
        // Taken from the activity each time and fully rebound, because onHiddenChanged calls this
        // method again after other screens have been shown.
        searchButton = mActivity.getmMy();
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.drawable.sou_suo_bai_se);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置查询条件
                nextFragment(new BbhtsqyhFragment());

            }
        });

    }

    /**
     * 查询服务器时间
     */
    private void loadServerTime() {

        // Running the button setup here means both the first creation and the re-query path from
        // onHiddenChanged rebind the search icon.
        initSearchButton();
        // The server date arrives asynchronously; the name and ID lines after this call run at
        // once, before the callback.
        DateUtils.getServerDate(mActivity, new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                tvApplyDate.setText(time);

                // Shows an alert for a logged-out user; its button finishes the hosting activity,
                // while the rest of this callback continues.
                if (!GlobalVar.getInstance().isLogin()) {
                    alert("请重新登陆.", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    mActivity.finish();
                                    return;
                                }
                            }

                    );
                }

                // The first element of the range derived from the server date becomes the default
                // start, and the end is the server date itself, read back from the label just set.
                String[] dates = DateUtils.getPeriodRange(time, 0);
                startDate = dates[0];
                //默认结束日期
                endDate = tvApplyDate.getText().toString();
                // The query runs only after both dates have been assigned, so the request never
                // carries an unset range from this path.
                queryBackRecords();
            }

        });
        tvTaxpayerName.setText(taxpayerInfo.getNsrmc());
        tvTaxpayerId.setText(taxpayerInfo.getNsrsbh());

    }


    /**
     * 查询报表回退记录
     */
    private void queryBackRecords() {

        // The progress dialog opened here is closed by the result branch, the dictionary failure
        // branch or the error handler.
        AnimDialogHelper.alertProgressMessage(mActivity);
        // When the search screen has filled cxrq, its entries at index 1 and 2 replace the default
        // start and end dates.
        if(BbhtsqyhFragment.cxrq.size()>0)
        {
            startDate= BbhtsqyhFragment.cxrq.get(1);
            endDate= BbhtsqyhFragment.cxrq.get(2);
        }
        Map<String, Object> parameters = new HashMap<String, Object>();
        // The request body carries djxh and the start and end dates, followed by an empty bbcxVO
        // element and czlx 2.
        String predata = "<bbhtsqCshCxVO><djxh>"
                + taxpayerInfo.getDjxh() + "</djxh><sbrqq>" + startDate
                + "</sbrqq><sbrqz>" + endDate
                + "</sbrqz></bbhtsqCshCxVO><bbcxVO></bbcxVO>\n<czlx>2</czlx>";
        parameters.put("s", predata);
        // tranId selects the backend transaction; the same service code D6666 is also used by both
        // submit calls.
        parameters.put("tranId", "DZSWJ.ZHGLXT.SBJS.BBCSH");
        RemoteServiceInvoker.invokeService("D6666", parameters, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object result) {
                if (result != null) {
                    AnimDialogHelper.dismiss();
                    Map<String, Object> cxResult = (Map) result;
                    // A missing or null grid only shows a toast, leaving cshResults and the list
                    // as they were.
                    if(!cxResult.containsKey("bbhtCshResGrid") || cxResult.get("bbhtCshResGrid")==null){
                        toast("未查到数据");
                        return;
                    }
                    // The rows are the list stored under bbhtCshReslb inside the returned grid.
                    cshResults = JSONUtils.getListValue((Map<String, Object>)
                            cxResult.get("bbhtCshResGrid"), "bbhtCshReslb");
                    // An empty or null row list starts no translation and no refresh. For a
                    // non-empty list, each position 0..n-1 gets an unchecked entry, which getView
                    // and the selection loop read by position.
                    if (cshResults != null && cshResults.size() > 0) {
                        loadDictionaries();
                        for (int i = 0; i < cshResults.size(); i++) {
                            checkStates.put(i, false);
                        }
                    }
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String path) {
                super.handleError(error, path);
                AnimDialogHelper.dismiss();
            }
        });
    }

    /**
     * 查询字典数据
     */
    private void loadDictionaries() {
        // The four arrays are parallel, with index 0 for the zlbsdl codes and index 1 for the
        // zlbsxl codes. The adapter later reads the name keys listed in nameCodes from each row.
        String[] dmlbs = new String[]{"dm_sb_zlbsdl", "dm_sb_zlbsxl"};
        String[] keyCodes = new String[]{"zlbsdlDm", "zlbsxlDm"};
        String[] valueCodes = new String[]{"zlbsdl_dm", "zlbsxl_dm"};
        String[] nameCodes = new String[]{"zlbsdlDmMc", "zlbsxlDmMc"};

        WdsbUtils.translateDmFields(mActivity, dmlbs,
                keyCodes, valueCodes, nameCodes, cshResults, new DMUtils.OnDmFinishListener() {

                    @Override
                    public void onFinish(Map<String, Object> result) {
                        // The list is redrawn only on success, after the names have been written
                        // into cshResults.
                        refreshList();
                    }

                    @Override
                    public void onFail(RemoteServiceInvokeError error, String path) {
                        // On failure the progress dialog closes and the list is not refreshed.
                        AnimDialogHelper.dismiss();
                    }
                });
    }


    /**
     * Created on the first refresh; later refreshes only notify it.
     */
    BbhtsqAdapter adapter;
    /**
     * Keyed by row position and rebuilt for each new result set, so a stale key from an earlier
     * query is overwritten.
     */
    Map<Integer, Boolean> checkStates = new HashMap<Integer, Boolean>();    //选中的状态
    /**
     * Filled only when the reason entry is tapped, so submitting uses the selection as it stood at
     * that tap.
     */
    List<Map<String, Object>> selectedItems = new ArrayList<Map<String, Object>>();   //选中的条目

    /**
     * Bound to both views by the xUtils annotation when ViewUtils.inject runs in createViewImpl.
     */
    @OnClick({R.id.btn_bbhtsq_tj, R.id.tv_bbhtsq_htsqly})   //提交申请，回退申请理由
    public void setClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bbhtsq_tj:    //提交申请
                // Submitting needs at least one collected row and at least one reason stored by
                // HtsqlyFragment; otherwise only a toast appears.
                if (selectedItems.size() > 0) {
                    if (HtsqlyFragment.htsqlylist.size() <= 0) {
                        toast("请填写回退申请理由");
                    } else {
                        submitApplication();
                    }
                } else {
                    toast("请选择一条进行回退");
                }
                break;

            case R.id.tv_bbhtsq_htsqly: //回退申请理由
                // Rebuilt in row order from checkStates. For example, with rows 0 and 2 checked,
                // the list holds rows 0 then 2, and submission uses row 0.
                selectedItems.clear();
                //处理选中状态
                if (selectedItems != null) {
                    for (int i = 0; i < cshResults.size(); i++) {
                        if (checkStates.get(i)) {
                            selectedItems.add(cshResults.get(i));
                        }
                    }
                }
                //选中数据时
                if (selectedItems.size() > 0) {
                    nextFragment(new HtsqlyFragment());
                } else {
                    toast("请先选择回退条目");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交回退申请
     */
    private void submitApplication() {
        // Only selectedItems.get(0) is sent, first as a record save and then, if that succeeds, as
        // the application data.
        AnimDialogHelper.alertProgressMessage(mActivity, "提交中");
        // The label holds the server date set in loadServerTime, so the application date comes
        // from the server clock.
        submitDate = tvApplyDate.getText().toString();
        // The first request carries djxh, the full ssqq and ssqz values, zlbsxlDm, the application
        // date and zlbsuuid of the first selected row.
        String predata1 = "<bbhtsqGrid><bbhtsqlb><djxh>" + taxpayerInfo.getDjxh() + "</djxh><ssqq>" + selectedItems.get(0).get("ssqq") + "</ssqq><ssqz>" + selectedItems.get(0).get("ssqz") + "</ssqz><zlbsxlDm>" + selectedItems.get(0).get("zlbsxlDm") + "</zlbsxlDm><htsqrq>" + submitDate + "</htsqrq><zlbsuuid>" + selectedItems.get(0).get("zlbsuuid") + "</zlbsuuid></bbhtsqlb></bbhtsqGrid>";
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("tranId", "DZSWJ.ZHGLXT.SBJS.SAVECWBBHTJL ");
        p.put("s", predata1);
        RemoteServiceInvoker.invokeService("D6666", p, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object txResult1) {
                Map<String, Object> sqResult = (Map) txResult1;
                // "00" proceeds to the second request. "01" and every other code close the dialog
                // and toast the server's returnMsg.
                if (sqResult.get("returnCode").equals("00")) {
                    // The dates are cut to their first ten characters. zllx is fixed at 1, and the
                    // first reason is HTML-encoded so characters such as < or & cannot break the
                    // XML. The authority and lrrDm come from the taxpayer info.
                    String predata2 = "<bbhtsqGrid><bbhtsqlb><djxh>" + taxpayerInfo.getDjxh() + "</djxh><zllx>1</zllx><ssqq>" + selectedItems.get(0).get("ssqq").toString().substring(0, 10) + "</ssqq><ssqz>" + selectedItems.get(0).get("ssqz").toString().substring(0, 10) + "</ssqz><tbrq>" + selectedItems.get(0).get("bsrq").toString().substring(0, 10) + "</tbrq><zlbsdlDm>" + selectedItems.get(0).get("zlbsdlDm") + "</zlbsdlDm><zlbsxlDm>" + selectedItems.get(0).get("zlbsxlDm") + "</zlbsxlDm><dcnd>" + selectedItems.get(0).get("dcnd") + "</dcnd><htsqly>" + TextUtils.htmlEncode(String.valueOf(HtsqlyFragment.htsqlylist.get(0))) + "</htsqly><htsqrq>" + submitDate + "</htsqrq><slswjgDm>" + taxpayerInfo.getZgswskfjDm() + "</slswjgDm><lrrDm>" + taxpayerInfo.getLrrDm() + "</lrrDm><bszlDm>" + selectedItems.get(0).get("bszlDm") + "</bszlDm><zlbsuuid>" + selectedItems.get(0).get("zlbsuuid") + "</zlbsuuid></bbhtsqlb></bbhtsqGrid>";
                    Map<String, Object> map2 = new HashMap<String, Object>();
                    map2.put("tranId", "DZSWJ.ZHGLXT.SBJS.SAVEBBHTSQDATA ");
                    map2.put("s", predata2);
                    RemoteServiceInvoker.invokeService("D6666", map2, new ServiceResponseHandler(
                            mActivity) {

                        @Override
                        public void handleResult(Object result2) {
                            Map<String, Object> sqsuccess = (Map<String, Object>) result2;
                            // The second call compares against "0", not "00". Success closes the
                            // dialog, shows a toast and finishes the activity.
                            if (sqsuccess.get("returnCode").equals("0")) {
                                AnimDialogHelper.dismiss();
                                toast("提交成功");
                                mActivity.finish();
                                return;
                            }

                        }

                        @Override
                        public void handleError(RemoteServiceInvokeError error, String path) {
                            // After the base handler's own processing, the progress dialog is
                            // closed.
                            super.handleError(error, path);
                            AnimDialogHelper.dismiss();
                        }
                    });

                } else if (sqResult.get("returnCode").equals("01")) {
                    String msg01 = (String) sqResult.get("returnMsg");
                    AnimDialogHelper.dismiss();
                    toast(msg01);
                } else {
                    String msg02 = (String) sqResult.get("returnMsg");
                    AnimDialogHelper.dismiss();
                    toast(msg02);
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String path) {
                // After the base handler's own processing, the progress dialog opened for
                // submission is closed.
                super.handleError(error, path);
                AnimDialogHelper.dismiss();
            }
        });

    }

    /**
     * 刷新查询的结果列表
     */
    private void refreshList() {
        // cshResults may have been replaced by a new list, but the adapter reads the field on
        // every call, so notifying is enough.
        if (adapter == null) {
            adapter = new BbhtsqAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the fragment's cshResults and checkStates directly, so any change to them shows after
     * a notify.
     */
    class BbhtsqAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cshResults.size();
        }

        @Override
        public Object getItem(int position) {
            return cshResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHodler holder;
            // A new row view is inflated only when none is recycled; its child views are cached in
            // a holder stored as the tag.
            if (convertView == null) { //没有缓存
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_fragment_bbhtsq, null);
                holder = new ViewHodler();
                holder.zlbs = (TextView) convertView.findViewById(R.id.tv_bbhtsq_zlbs); //资料报送
                holder.zllx = (TextView) convertView.findViewById(R.id.tv_bbhtsq_zllx); //资料类型
                holder.ssqq = (TextView) convertView.findViewById(R.id.tv_bbhtsq_ssqq); //申报起期
                holder.ssqz = (TextView) convertView.findViewById(R.id.tv_bbhtsq_ssqz); //申报止期
                holder.tbrq = (TextView) convertView.findViewById(R.id.tv_bbhtsq_tbrq); //填报日期
                holder.zlbsdl = (TextView) convertView.findViewById(R.id.tv_bbhtsq_zlbsdl); //资料报送大类
                holder.zlbsxl = (TextView) convertView.findViewById(R.id.tv_bbhtsq_zlbsxl); //资料报送小类
                holder.dcnd = (TextView) convertView.findViewById(R.id.tv_bbhtsq_dcnd); //导出年度
                holder.itemLayout = (AutoLinearLayout) convertView.findViewById(R.id.ll_bbhtsq_xz);  //选择的条目
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.box_zlbs);   //选择box
                convertView.setTag(holder);
            } else {    //有缓存
                holder = (ViewHodler) convertView.getTag();
            }

            final Map<String, Object> data = cshResults.get(position);  //当前条目数据
            holder.zlbsdl.setText(data.get("zlbsdlDmMc") == null ? "" : data.get("zlbsdlDmMc").toString().trim());
            holder.zlbsxl.setText(data.get("zlbsxlDmMc") == null ? "" : data.get("zlbsxlDmMc").toString().trim());
            // The label is 1-based: position 0 shows "资料报送(1)".
            holder.zlbs.setText("资料报送(" + (position + 1) + ")");
            holder.zllx.setText("电子");
            // Keeps the first ten characters of each date value, so these fields need at least ten
            // characters.
            holder.ssqq.setText(data.get("ssqq").toString().substring(0, 10));
            holder.ssqz.setText(data.get("ssqz").toString().substring(0, 10));
            holder.tbrq.setText(data.get("bsrq").toString().substring(0, 10));
            holder.dcnd.setText((String) data.get("dcnd"));

            //点击条目
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the stored state and redraws; the checkbox only mirrors checkStates,
                    // so this is the only place selection changes.
                    if (checkStates.get(position)) {
                        checkStates.put(position, false);
                    } else {
                        checkStates.put(position, true);
                    }
                    notifyDataSetChanged(); //刷新界面
                }
            });
            // Both branches are set because a recycled view keeps the checked state of the row it
            // showed before.
            if (checkStates.get(position)) {    //选中条目
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            return convertView;
        }

        //内部类
        class ViewHodler {
            TextView zlbs;//资料报送
            TextView zllx;//资料类型
            TextView ssqq;//申报起期
            TextView ssqz;//申报止期
            TextView tbrq;//填报日期
            TextView zlbsdl;//资料报送大类
            TextView zlbsxl;//资料报送小类
            TextView dcnd;//导出年度
            CheckBox checkBox;
            AutoLinearLayout itemLayout;
        }
    }

    /**
     * When shown again, a set mStatu1 flag is cleared and the server date and query are reloaded,
     * which picks up any new cxrq range.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (BbhtsqyhFragment.mStatu1) {
                BbhtsqyhFragment.mStatu1 = false;
                loadServerTime();

            }

        }
        // mStatu 1 marks the reason as not yet entered; any other value shows it as done in a
        // different colour.
        if (HtsqlyFragment.mStatu == 1) {
            tvApplyReason.setText("未完成");
            tvApplyReason.setTextColor(getResources().getColor(R.color.T1));
        } else {
            tvApplyReason.setText("已完成");
            tvApplyReason.setTextColor(getResources().getColor(R.color.T5));
        }
        // Rebinds the title-bar icon, which another screen may have changed while this one was
        // hidden.
        initSearchButton();
    }

    /**
     * Resets the shared static state so the next visit starts with the default range, no reason
     * and the reason marked unfinished.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BbhtsqyhFragment.mStatu1 = false;
        BbhtsqyhFragment.cxrq.clear();
        HtsqlyFragment.htsqlylist.clear();
        HtsqlyFragment.mStatu = 1;
    }
}
