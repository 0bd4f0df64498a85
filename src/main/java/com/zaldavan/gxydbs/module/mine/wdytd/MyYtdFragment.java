/*
 * Shows the signed-in user's submitted items in a list and lets each row open details, a summary,
 * documents, editing, or making or cancelling a reservation. Loading runs as a chain: get the
 * server time, then request the item list, then request the reservations. The adapter is built
 * only after the reservation response arrives, and the progress dialog is dismissed at whichever
 * step ends the chain. The adapter reads the shared fields ytdList, appointmentList and serverTime
 * while binding rows, so all three are filled before setAdapter. A full reload runs on retry, on
 * resume when the activity's notify flag is set, and after a successful cancellation.
 */
package com.zaldavan.gxydbs.module.mine.wdytd;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.clfjyytdshjgcx.ClfDetailsFcjyxxFragment;
import com.zaldavan.gxydbs.module.bsfw.common.YwsmFragment;
import com.zaldavan.gxydbs.module.bsfw.fcjyxxcj.fcjyxxcjActivity;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.FlzlscIndexSecondActivity;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.module.bsfw.nsd12wysgssb.Nsd12ysgssbActivity;
import com.zaldavan.gxydbs.module.bsfw.ytdhzcx.YtdhzcxFragment;
import com.zaldavan.gxydbs.module.bsfw.yyph.MenuOneYyphActivity;
import com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd.ZlfjyxxcjYtdActivity;
import com.zaldavan.gxydbs.module.bsfw.zlfjyxxcjytd.ZlfjyxxcjYtdDetailFragment;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.ZzsptfpdkActivity;
import com.zaldavan.gxydbs.module.bsfw.vatdeduction.ZzszyfpdkActivity;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyYtdFragment extends BaseFragment {
    /**
     * Registration record taken from GlobalVar in createViewImpl. Its djxh goes into the
     * non-individual item query and, for every user, into the reservation query.
     */
    private Nsrdjxx nsrdjxx;
    @ViewInject(R.id.fragmentlistview)
    private ListView listView;

    // submitted items
    private List<Map<String, Object>> ytdList = new ArrayList<>();
    // alternative item list
    private List<Map<String, Object>> backupYtdList = new ArrayList<>();
    // reservations linked to submitted items
    private List<Map<String, Object>> appointmentList = new ArrayList<>();
    // set when the reservation screen is opened from this list
    public static boolean cxbz = false;
    /**
     * True by default. In the detail click it picks whether sxid and title come from ytdList or
     * backupYtdList.
     */
    boolean useMainList = true;
    /**
     * Set on each detail click. It becomes the "mc" title passed to the detail fragment, with a
     * fixed suffix appended.
     */
    private String currentTitle;
    private ImageView helpIcon;
    /**
     * Server timestamp string saved by the first load step and compared against reservation dates
     * in getAppointmentStatus. It stays empty until the first time callback.
     */
    private String serverTime = "";
    /**
     * Replaced with a new instance on every successful load, because ytdList is reassigned rather
     * than refilled.
     */
    private MyYtdAdapter adapter;
    // item code, detail fragment, short name, detail type
    Object[][] typeTable = {
            {"SXW061000001", new ClfDetailsFcjyxxFragment(), "\u5b58\u91cf\u623f", "1"},
            {"SXW021000002", new MyYtdDetailsFragment(), "\u666e\u7968", "2"},
            {"SXW021000001", new MyYtdDetailsFragment(), "\u4e13\u7968", "3"},
            {"SXW061000002", new MyYtdDetails12wFragment(), "12\u4e07", "4"},
            {"SLSXA061008054", new ZlfjyxxcjYtdDetailFragment(), "\u589e\u91cf\u623f", "5"}
    };
    private String targetCode = AppSettings.getServiceUrl("http.targetCode");
    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview,null);
        // Fills the @ViewInject field listView from the inflated view. loadAppointmentList later
        // calls setAdapter on it, so this must run before any load completes.
        ViewUtils.inject(this, view);
        setTitle(mActivity.getIntent().getExtras().getString("title"));
        // Captured once here; every later reload, including retries and resumes, reuses this same
        // object.
        nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
        loadYtdData();
        bindRetryListener();
        // The icon belongs to the host activity rather than this fragment, which is why
        // onHiddenChanged has to toggle it.
        helpIcon = mActivity.getmMy();
        helpIcon.setVisibility(View.VISIBLE);
        helpIcon.setImageResource(R.drawable.wen_hao);
        helpIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the activity's "id" extra as GNID so the help fragment can select its
                // content.
                bundle.putString("GNID", mActivity.getIntent().getExtras().getString("id"));
                nextFragment(new YwsmFragment(), bundle);
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            helpIcon.setVisibility(View.GONE);
        } else {
            helpIcon.setVisibility(View.VISIBLE);
            helpIcon.setImageResource(R.drawable.wen_hao);
        }
    }

    /**
     * First step of the load chain. It shows the progress dialog and asks for the server time. In
     * the callback it builds the request map: individuals (isZrr) send nsrsbh and nsrmc tags from
     * the current user, others send a djxh tag. For example, a null nsrsbh produces
     * "<nsrsbh></nsrsbh>". A time failure goes straight to the error state.
     */
    private void loadYtdData() {
        AnimDialogHelper.alertProgressMessage(mActivity);
        DateUtils.getServerDateTime(mActivity, new ServerTimeListener() {

            @Override
            public void onServerTime(String str) {
                // Stored before the item request so rows bound later can compare reservation dates
                // against it.
                serverTime = str;
                final Map<String, Object> s = new HashMap<>();
                if (GlobalVar.getInstance().isZrr()) {
                    s.put("s", "<nsrsbh>" + emptyIfNull(GlobalVar.getInstance().getCurrentUser().getNsrsbh()) + "</nsrsbh>"
                            + "<nsrmc>" + emptyIfNull(GlobalVar.getInstance().getCurrentUser().getNsrmc()) + "</nsrmc>");
                    s.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETMYYTDSXXX");
                } else {
                    // "s" and "tranId" are only put when this check passes; otherwise
                    // requestYtdData receives an empty map.
                    if(!nsrdjxx.equals("")){
                        s.put("s", "<djxh>"+ nsrdjxx.getDjxh()+"</djxh>");
                        s.put("tranId", "DZSWJ.ZHGLXT.ZXBS.GETMYYTDSXXX");
                    }
                }

                // Issued from inside the time callback, so the item request always follows the
                // server time.
                requestYtdData(s);
            }

            @Override
            public void onFailure(String errorMessage) {
                loadDataError();
            }
        });
    }

    /**
     * Registers a retry hook on the host activity that reruns the whole chain from the server-time
     * step.
     */
    private void bindRetryListener() {
        mActivity.setOnRetryListener(new BaseActivity.onRetryListener() {

            @Override
            public void onRetry() {
                loadYtdData();
            }
        });
    }

    /**
     * Second step. On success it clears the three lists, converts the response into plain maps,
     * and reads the "DzswjYtdSxxxlb" list under "DzswjYtdSxxxGrid". If the grid is present it
     * moves on to reservations and leaves the dialog open. If the grid is absent it shows the
     * empty state and dismisses the dialog.
     */
    private void requestYtdData(Map<String, Object> param) {
        RemoteServiceInvoker.invokeService("D6666", param, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object o) {
                loadDataSuccess();
                // Clearing all three lists first means a reload never mixes reservations from an
                // earlier response with new items.
                ytdList.clear();
                backupYtdList.clear();
                appointmentList.clear();
                // Serializing to JSON and parsing it back yields nested String-keyed maps that the
                // key lookups below can use.
                String sxjson = JSONUtils.toJson((Map<String, Object>) o);
                Map<String, Object> jsonObject = JSONUtils.parseMap(sxjson);

                Map<String, Object> appoint = (Map<String, Object>) jsonObject.get("DzswjYtdSxxxGrid");
                if (appoint != null) {
                    // Replaces the list reference. Any older adapter still holds the previous list
                    // until loadAppointmentList builds a new one.
                    ytdList = JSONUtils.getListValue(appoint, "DzswjYtdSxxxlb");
                    loadAppointmentList();
                } else {
                    loadDataNull();
                    AnimDialogHelper.dismiss();
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError errorInfo, String reason) {
                // Base error handling runs first, then the dialog is closed and the error view
                // shown, so the retry hook can restart the chain.
                super.handleError(errorInfo, reason);
                AnimDialogHelper.dismiss();
                loadDataError();
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyYtdActivity.getIsYtdnotify()) {
            loadYtdData();
            MyYtdActivity.setIsYtdnotify(false);
        }
    }

    /**
     * Third step. It queries reservations by djxh for every user type, then builds the adapter
     * over ytdList. If the reply is "{}", appointmentList stays empty from the earlier clear, so
     * every row is treated as having no reservation.
     */
    private void loadAppointmentList() {
        Map<String, Object> s = new HashMap<>();
        s.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
        s.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.DTYYXXBYYTDLSH");
        RemoteServiceInvoker.invokeService("D6666", s, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object o) {
                // Dismissed here because the item step leaves the dialog open whenever it reaches
                // this request.
                AnimDialogHelper.dismiss();
                String appointmentJson = JSONUtils.toJson((Map<String, Object>) o);
                // Comparing the serialized text with "{}" detects an empty reply without parsing
                // it.
                if (!appointmentJson.equals("{}")) {
                    Map<String, Object> jsonObject = JSONUtils.parseMap(appointmentJson);
                    Map<String, Object> appoint = (Map<String, Object>) jsonObject.get("CxyyByYtdGrid");
                    appointmentList = JSONUtils.getListValue(appoint, "CxyyByYtdLB");
                }
                // Built in both branches, so the items still show when there are no reservations.
                adapter = new MyYtdAdapter(mActivity, ytdList);
                listView.setAdapter(adapter);
            }

            @Override
            public void handleError(RemoteServiceInvokeError errorInfo, String reason) {
                super.handleError(errorInfo, reason);
                AnimDialogHelper.dismiss();
                loadDataError();
            }
        });
    }

    /**
     * Sends the reservation's uuid and cityId for cancellation. The response's "flag" value must
     * equal the string "true" to count as success. On success the whole chain reloads, so every
     * row's reservation buttons are recalculated from fresh data.
     */
    private void cancelAppointment(String uuid, String cityid) {
        Map<String, Object> s = new HashMap<>();
        s.put("s", "<uuid>" + uuid + "</uuid><cityId>" + cityid + "</cityId>");
        s.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GXQXYY");
        RemoteServiceInvoker.invokeService("D6666", s, new ServiceResponseHandler(mActivity) {

            @Override
            public void handleResult(Object o) {
                String json = JSONUtils.toJson((Map<String, Object>) o);
                Map<String, Object> jsonObject = JSONUtils.parseMap(json);
                // Assumes "flag" is present in the response; the string comparison is made on its
                // value.
                if (jsonObject.get("flag").equals("true")) {
                    toast("\u53d6\u6d88\u6210\u529f");
                    loadYtdData();
                } else {
                    toast("\u53d6\u6d88\u5931\u8d25");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError errorInfo, String reason) {
                super.handleError(errorInfo, reason);
                toast("\u53d6\u6d88\u5931\u8d25");
            }
        });
    }

    /**
     * Linear scan that stops at the first entry whose trimmed "lsh" equals shid. Entries without
     * "lsh" are skipped, and an empty list gives false.
     */
    private Boolean hasAppointment(String shid) {
        Boolean hashaishen = false;
        if (appointmentList.size() > 0)
            for (Map<String, Object> li : appointmentList) {
                if (li.containsKey("lsh"))
                    if (li.get("lsh").toString().trim().equals(shid)) {
                        hashaishen = true;
                        break;
                    }
            }
        return hashaishen;
    }

    // Reservation status of the item; an "S" reservation dated before the server time counts as "Q"
    private String getAppointmentStatus(String shid) {
        // Every entry matching shid is visited, and later matches overwrite yzt. A future-dated
        // "S" returns at once, and "Z" stops the scan. For example, matches [Q, S dated after the
        // server time] return "S"; [S dated before, G] give "Q" then "G", returning "G". Any other
        // code keeps the previous value, and no match returns "".
        String yzt = "";
        if (appointmentList.size() > 0)
            for (Map<String, Object> li : appointmentList) {
                if (li.containsKey("lsh"))
                    if (li.get("lsh").toString().trim().equals(shid)) {
                        if (li.get("yyztDm").toString().equalsIgnoreCase("S")) {
                            Date fwrqDate;
                            try {
                                Date busDate = DateUtils.parseDate(serverTime);
                                // yyrq is first formatted with toDateString and then parsed, so
                                // both dates go through the same DateUtils parsing.
                                fwrqDate = DateUtils.parseDate(DateUtils.toDateString(li.get("yyrq")));
                                // Uses >=, so a reservation dated exactly at the server time still
                                // counts as "S".
                                if (fwrqDate.getTime() >= busDate.getTime())
                                    return "S";
                                else
                                    yzt = "Q";
                            } catch (Exception e) {
                                // A parse failure leaves yzt unchanged, and the scan goes on to
                                // the next entry.
                                e.printStackTrace();
                            }
                        } else if (li.get("yyztDm").toString().equalsIgnoreCase("Q")) {
                            yzt = "Q";
                        } else if (li.get("yyztDm").toString().equalsIgnoreCase("G")) {
                            yzt = "G";
                        } else if (li.get("yyztDm").toString().equalsIgnoreCase("Z")) {
                            yzt = "Z";
                            // Stops the scan, so no later entry can replace "Z".
                            break;
                        }
                    }
            }
        return yzt;
    }

    /**
     * Returns "uuid,cityid" from the first matching entry with code "S", whatever its date, or ""
     * when there is none. The cancel handler splits the result with WdsbUtils. Here lsh is
     * compared as-is, without trimming.
     */
    private String getAppointmentKey(String shid) {
        String yzt = "";// uuid,cityid
        if (appointmentList.size() > 0)
            for (Map<String, Object> li : appointmentList) {
                if (li.containsKey("lsh"))
                    if (li.get("lsh").toString().equals(shid)) {
                        if (li.get("yyztDm").toString().equalsIgnoreCase("S"))
                            return li.get("uuid").toString() + "," + li.get("cityid").toString();
                    }
            }
        return yzt;
    }

    /**
     * Also catches the literal text "null", which Java produces when a null value is concatenated
     * with "". An example is li.get("nsrsbh") + "" for a missing key.
     */
    private String emptyIfNull(String str) {
        if (str == null || str.equals("null")) return "";
        return str;
    }

    /**
     * Shows a panel; hiding is done inline with View.GONE.
     */
    private void showLayout(AutoRelativeLayout r) {
        r.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the item maps it was given at construction. The reservation lookups read the
     * fragment's appointmentList and serverTime, so they reflect the most recent load.
     */
    class MyYtdAdapter extends BaseAdapter {

        Context context;
        List<Map<String, Object>> items;

        public MyYtdAdapter(Context context, List<Map<String, Object>> items) {
            this.context = context;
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
            // The row position doubles as the id, so ids have no meaning once the list is
            // replaced.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled, with child views cached in a ViewHolder stored as the tag.
            // Because of this, each bind sets every text and panel visibility it uses instead of
            // relying on defaults.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_wdytd, null);
                holder.ytdNoText = (TextView) convertView.findViewById(R.id.tv_wdytd_ytdbh);
                holder.itemNameText = (TextView) convertView.findViewById(R.id.tv_wdytd_ywmc);
                holder.taxpayerIdText = (TextView) convertView.findViewById(R.id.tv_wdytd_nsrsbh);
                holder.taxpayerNameText = (TextView) convertView.findViewById(R.id.tv_wdytd_nsrmc);
                holder.agentIdCardText = (TextView) convertView.findViewById(R.id.tv_wdytd_tbrzjhm);
                holder.ytdTimeText = (TextView) convertView.findViewById(R.id.tv_wdytd_ytsj);
                holder.stateText = (TextView) convertView.findViewById(R.id.tv_wdytd_state);
                holder.agentNameText = (TextView) convertView.findViewById(R.id.tv_wdytd_tbrmc);
                holder.detailText = (TextView) convertView.findViewById(R.id.tv_detail);
                holder.zlckLayout = (AutoRelativeLayout) convertView.findViewById(R.id.tv_zlck);
                holder.zlscLayout = (AutoRelativeLayout) convertView.findViewById(R.id.tv_zlsc);
                holder.yyphLayout = (AutoRelativeLayout) convertView.findViewById(R.id.tv_yyph);
                holder.hzckLayout = (AutoRelativeLayout) convertView.findViewById(R.id.tv_hzck);
                holder.xgLayout = (AutoRelativeLayout) convertView.findViewById(R.id.tv_xg);
                holder.yyqxLayout=(AutoRelativeLayout)convertView.findViewById(R.id.tv_yyqx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // All values for this bind come from this map; the click listeners below reread items
            // by the captured position.
            Map<String, Object> li = items.get(position);

            // optional agent fields
            if (li.containsKey("dlrsfzjhm")) {
                String dlrsfzjhm = li.get("dlrsfzjhm") + "";
                holder.agentIdCardText.setText(dlrsfzjhm);
            } else {
                holder.agentIdCardText.setText("");
            }
            if (li.containsKey("dlrxm")) {
                String dlrxm = li.get("dlrxm") + "";
                holder.agentNameText.setText(dlrxm);
            } else {
                holder.agentNameText.setText("");
            }
            // "sxbt", "sxid" and "sxblztDm" are read with toString() and must be present. "nsrsbh"
            // and "nsrmc" go through + "" and emptyIfNull, so a missing key shows as empty text.
            String sxbt = emptyIfNull(li.get("sxbt").toString());
            holder.itemNameText.setText(sxbt);
            holder.ytdNoText.setText(emptyIfNull(li.get("sxid").toString()));
            holder.taxpayerIdText.setText(emptyIfNull(li.get("nsrsbh") + ""));
            holder.taxpayerNameText.setText(emptyIfNull(li.get("nsrmc") + ""));
            holder.ytdTimeText.setText(DateUtils.toDateString(li.get("lrrq")));
            // The status code picks the state text and which of the six action panels appear. Code
            // 10 shows edit, upload and summary. Code 11 shows summary and document view. Codes 12
            // and 13 add a reservation panel chosen from the reservation list. Code 14 hides all
            // panels. Codes 15–21 and 25 show summary and document view only.
            String sxblztDm = li.get("sxblztDm").toString();
            if (sxblztDm.equals("10")) {
                holder.stateText.setText("\u5df2\u63d0\u4ea4\u5f85\u4e0a\u4f20\u9644\u5217\u8d44\u6599");
                showLayout(holder.xgLayout);
                showLayout(holder.zlscLayout);
                showLayout(holder.hzckLayout);
                holder.yyphLayout.setVisibility(View.GONE);
                holder.yyqxLayout.setVisibility(View.GONE);
                holder.zlckLayout.setVisibility(View.GONE);
            } else if (sxblztDm.equals("11")) {
                holder.stateText.setText("\u5df2\u63d0\u4ea4\u5f85\u9884\u5ba1");
                holder.zlscLayout.setVisibility(View.GONE);
                showLayout(holder.hzckLayout);
                showLayout(holder.zlckLayout);
                holder.xgLayout.setVisibility(View.GONE);
                holder.yyphLayout.setVisibility(View.GONE);
                holder.yyqxLayout.setVisibility(View.GONE);
            } else if (sxblztDm.equals("12")) {
                holder.stateText.setText("\u5df2\u63d0\u4ea4\u65e0\u9700\u9884\u5ba1");
                showLayout(holder.hzckLayout);
                holder.zlscLayout.setVisibility(View.GONE);
                holder.xgLayout.setVisibility(View.GONE);
                showLayout(holder.zlckLayout);
                // With no linked reservation, make-reservation is offered. Status "S" offers
                // cancel instead. "Q" or "G" offers making one again. Any other result, such as
                // "Z" or "", hides both.
                if (hasAppointment(items.get(position).get("sxid").toString())) {
                    String status = getAppointmentStatus(items.get(position).get("sxid").toString());
                    if (status.equalsIgnoreCase("S")) {// active reservation: offer cancelling
                        showLayout(holder.yyqxLayout);
                        holder.yyphLayout.setVisibility(View.GONE);
                    } else if (status.equalsIgnoreCase("Q") ||
                            status.equalsIgnoreCase("G")) {
                        holder.yyqxLayout.setVisibility(View.GONE);
                        showLayout(holder.yyphLayout);
                    } else {
                        holder.yyqxLayout.setVisibility(View.GONE);
                        holder.yyphLayout.setVisibility(View.GONE);
                    }
                } else {
                    showLayout(holder.yyphLayout);
                    holder.yyqxLayout.setVisibility(View.GONE);
                }
            } else if (sxblztDm.equals("13")) {
                holder.stateText.setText("\u5df2\u9884\u5ba1");
                showLayout(holder.hzckLayout);
                holder.zlscLayout.setVisibility(View.GONE);
                holder.xgLayout.setVisibility(View.GONE);
                showLayout(holder.zlckLayout);
                // Same reservation-panel rule as code 12.
                if (hasAppointment(items.get(position).get("sxid").toString())) {
                    String status = getAppointmentStatus(items.get(position).get("sxid").toString());
                    if (status.equalsIgnoreCase("S")) {// active reservation: offer cancelling
                        showLayout(holder.yyqxLayout);
                        holder.yyphLayout.setVisibility(View.GONE);
                    } else if (status.equalsIgnoreCase("Q") ||
                            status.equalsIgnoreCase("G")) {
                        holder.yyqxLayout.setVisibility(View.GONE);
                        showLayout(holder.yyphLayout);
                    } else {
                        holder.yyqxLayout.setVisibility(View.GONE);
                        holder.yyphLayout.setVisibility(View.GONE);
                    }
                } else {
                    showLayout(holder.yyphLayout);
                    holder.yyqxLayout.setVisibility(View.GONE);
                }
            } else if (sxblztDm.equals("14")) {
                // The only code that hides every action panel.
                holder.stateText.setText("\u4f5c\u5e9f");
                holder.yyqxLayout.setVisibility(View.GONE);
                holder.hzckLayout.setVisibility(View.GONE);
                holder.zlscLayout.setVisibility(View.GONE);
                holder.yyphLayout.setVisibility(View.GONE);
                holder.xgLayout.setVisibility(View.GONE);
                holder.zlckLayout.setVisibility(View.GONE);
            } else if (sxblztDm.equals("15")) {
                holder.stateText.setText("\u529e\u7ed3");
                holder.yyqxLayout.setVisibility(View.GONE);
                showLayout(holder.hzckLayout);
                holder.zlscLayout.setVisibility(View.GONE);
                holder.yyphLayout.setVisibility(View.GONE);
                holder.xgLayout.setVisibility(View.GONE);
                showLayout(holder.zlckLayout);
            } else if (sxblztDm.equals("16")) {
                holder.stateText.setText("\u5df2\u8ba1\u7a0e");
                holder.yyqxLayout.setVisibility(View.GONE);
                showLayout(holder.hzckLayout);
                holder.zlscLayout.setVisibility(View.GONE);
                holder.yyphLayout.setVisibility(View.GONE);
                holder.xgLayout.setVisibility(View.GONE);
                showLayout(holder.zlckLayout);
            } else if (sxblztDm.equals("17") || sxblztDm.equals("25")) {
                holder.stateText.setText("\u5df2\u7533\u62a5");
                holder.yyqxLayout.setVisibility(View.GONE);
                showLayout(holder.hzckLayout);
                holder.zlscLayout.setVisibility(View.GONE);
                holder.yyphLayout.setVisibility(View.GONE);
                holder.xgLayout.setVisibility(View.GONE);
                showLayout(holder.zlckLayout);
            } else if (sxblztDm.equals("18")) {
                holder.stateText.setText("\u903e\u671f\u672a\u7533\u62a5");
                holder.yyqxLayout.setVisibility(View.GONE);
                showLayout(holder.hzckLayout);
                holder.zlscLayout.setVisibility(View.GONE);
                holder.yyphLayout.setVisibility(View.GONE);
                holder.xgLayout.setVisibility(View.GONE);
                showLayout(holder.zlckLayout);
            } else if (sxblztDm.equals("19")) {
                holder.stateText.setText("\u5df2\u7f34\u6b3e");
                holder.yyqxLayout.setVisibility(View.GONE);
                showLayout(holder.hzckLayout);
                holder.zlscLayout.setVisibility(View.GONE);
                holder.yyphLayout.setVisibility(View.GONE);
                holder.xgLayout.setVisibility(View.GONE);
                showLayout(holder.zlckLayout);
            } else if (sxblztDm.equals("20")) {
                holder.stateText.setText("\u903e\u671f\u672a\u7f34\u6b3e");
                holder.yyqxLayout.setVisibility(View.GONE);
                showLayout(holder.hzckLayout);
                holder.zlscLayout.setVisibility(View.GONE);
                holder.yyphLayout.setVisibility(View.GONE);
                holder.xgLayout.setVisibility(View.GONE);
                showLayout(holder.zlckLayout);
            } else if (sxblztDm.equals("21")) {
                holder.stateText.setText("\u5df2\u6682\u5b58");
                holder.yyqxLayout.setVisibility(View.GONE);
                showLayout(holder.hzckLayout);
                holder.zlscLayout.setVisibility(View.GONE);
                holder.yyphLayout.setVisibility(View.GONE);
                holder.xgLayout.setVisibility(View.GONE);
                showLayout(holder.zlckLayout);
            }

            // Listeners are reassigned on every bind so they capture this row's final position.
            // The sxid and title come from the list chosen by useMainList. The type lookup,
            // however, reads slswsxDm from ytdList. If no table row matches, nothing opens.
            holder.detailText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    if (useMainList) {
                        bundle.putString("wdytd_sxid", ytdList.get(position).get("sxid").toString());
                        currentTitle = ytdList.get(position).get("sxbt").toString();
                    } else {
                        bundle.putString("wdytd_sxid", backupYtdList.get(position).get("sxid").toString());
                        currentTitle = backupYtdList.get(position).get("sxbt").toString();
                    }

                    // The five codes in typeTable are distinct, so at most one table row matches
                    // and at most one fragment is opened.
                    for (final Object[] param : typeTable) {
                        if (param[0].toString()
                                .equals(ytdList.get(position).get("slswsxDm").toString())) {
                            bundle.putString("wdytd_lx", param[3].toString());
                            bundle.putString("mc", currentTitle + "\u8be6\u60c5");
                            // The same fragment instance stored in typeTable is passed on every
                            // click for that type.
                            nextFragment((Fragment) param[1], bundle);
                        }
                    }

                }
            });

            // summary view
            holder.hzckLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The summary gets sxid as both sxid and sqlsh. The optional agent and date
                    // fields default to "" when the key is absent.
                    Map<String, Object> ytd = items.get(position);
                    DzswjYtdSxxxlb ytdObj = new DzswjYtdSxxxlb();
                    ytdObj.setSxid(ytd.get("sxid").toString());
                    ytdObj.setSqlsh(ytd.get("sxid").toString());
                    ytdObj.setSxbt(ytd.get("sxbt").toString());

                    if (ytd.containsKey("dlrsfzjhm")) {
                        ytdObj.setDlrsfzjhm(ytd.get("dlrsfzjhm").toString());
                    }
                    else{
                        ytdObj.setDlrsfzjhm("");
                    }
                    if (ytd.containsKey("dlrxm")) {
                        ytdObj.setDlrxm(ytd.get("dlrxm").toString());
                    }
                    else{
                        ytdObj.setDlrxm("");
                    }
                    if (ytd.containsKey("lrrq")) {
                        ytdObj.setLrrq(ytd.get("lrrq").toString());
                    }
                    else{
                        ytdObj.setLrrq("");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ytdobj", ytdObj);
                    nextFragment(new YtdhzcxFragment(), bundle);
                }
            });

            // document upload
            holder.zlscLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Turns the whole row map into a DzswjYtdSxxxlb bean through JSON and hands it
                    // over as "ytdxx".
                    String json = JSONUtils.toJson(items.get(position));
                    DzswjYtdSxxxlb ytdObj = JSONUtils.parseBean(json, DzswjYtdSxxxlb.class);
                    Intent intent = new Intent(mActivity, FlzlscIndexSecondActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ytdxx", ytdObj);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // document view
            holder.zlckLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the same activity with the same extra as document upload, so both
                    // panels lead to one screen with identical data.
                    String json = JSONUtils.toJson(items.get(position));
                    DzswjYtdSxxxlb ytdObj = JSONUtils.parseBean(json, DzswjYtdSxxxlb.class);
                    Intent intent = new Intent(mActivity, FlzlscIndexSecondActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ytdxx", ytdObj);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // edit
            holder.xgLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The target screen is chosen by the first substring found in the item title,
                    // so the order of these checks matters. A title that matches none of them does
                    // nothing.
                    String sxbt = items.get(position).get("sxbt").toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("wdytd_sxid", items.get(position).get("sxid").toString());
                    if (sxbt.contains("\u589e\u503c\u7a0e\u666e\u901a\u53d1\u7968")) {
                        mActivity.nextActivity(ZzsptfpdkActivity.class, false, bundle);
                    } else if (sxbt.contains("12\u4e07")) {
                        // This branch opens only for individual users; others get an alert that
                        // closes when clicked.
                        if (GlobalVar.getInstance().isZrr()) {
                            mActivity.nextActivity(Nsd12ysgssbActivity.class, false, bundle);
                        } else {
                            alert("\u5355\u4f4d\u7eb3\u7a0e\u4eba\u4e0d\u53ef\u586b\u5199.", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else if (sxbt.contains("\u589e\u503c\u7a0e\u4e13\u7528\u53d1\u7968")) {
                        mActivity.nextActivity(ZzszyfpdkActivity.class, false, bundle);
                    } else if (sxbt.contains("\u5b58\u91cf\u623f\u4ea4\u6613\u4fe1\u606f\u91c7\u96c6")) {
                        mActivity.nextActivity(fcjyxxcjActivity.class, false, bundle);
                    }else if (sxbt.contains("\u589e\u91cf\u623f\u4ea4\u6613\u4fe1\u606f\u91c7\u96c6")) {
                        mActivity.nextActivity(ZlfjyxxcjYtdActivity.class, false, bundle);
                    }else if (sxbt.contains("\u4e8c\u624b\u623f\u4ea4\u6613\u4fe1\u606f\u91c7\u96c6")) {
                        mActivity.nextActivity(fcjyxxcjActivity.class, false, bundle);
                    }
                }
            });

            // cancel reservation
            holder.yyqxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocked for target codes starting with "10002". Otherwise an empty key,
                    // meaning no "S" entry, makes the click do nothing.
                    String shid = items.get(position).get("sxid").toString();
                    if (AppSettings.getTargetCode().startsWith("10002")) {// not available for this target
                        toast("\u6682\u672a\u5f00\u901a\uff0c\u656c\u8bf7\u671f\u5f85\uff01");
                        return;
                    }
                    String keyVaule = getAppointmentKey(shid);
                    if (!keyVaule.isEmpty()) {
                        cancelAppointment(WdsbUtils.getFirstPart(keyVaule), WdsbUtils.getSecondPart(keyVaule));
                    }
                }
            });

            // make a reservation
            holder.yyphLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Same target-code block as cancel. "lcslid" and "sxbt" are read with
                    // toString() and must be present; the other fields are copied only when their
                    // key exists.
                    if (AppSettings.getTargetCode().startsWith("10002")) {// not available for this target
                        toast("\u6682\u672a\u5f00\u901a\uff0c\u656c\u8bf7\u671f\u5f85\uff01");
                        return;
                    }

                    DzswjYtdSxxxlb ytdObj = new DzswjYtdSxxxlb();
                    ytdObj.setNsrmc("");
                    if (items.get(position).containsKey("lcswsxDm"))
                        ytdObj.setLcswsxDm(items.get(position).get("lcswsxDm").toString());
                    if (items.get(position).containsKey("dlrsfzjhm"))
                        ytdObj.setDlrsfzjhm(items.get(position).get("dlrsfzjhm").toString());
                    if (items.get(position).containsKey("zgswskfjDm"))
                        ytdObj.setZgswskfjDm(items.get(position).get("zgswskfjDm").toString());
                    if (items.get(position).containsKey("zgswjDm"))
                        ytdObj.setZgswjDm(items.get(position).get("zgswjDm").toString());
                    ytdObj.setLcslid(items.get(position).get("lcslid").toString());
                    ytdObj.setSxbt(items.get(position).get("sxbt").toString());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ytdxx", ytdObj);
                    Intent intent = new Intent(mActivity, MenuOneYyphActivity.class);
                    // The static flag is set before the activity starts and is not cleared
                    // anywhere in this class.
                    cxbz = true;
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches a row's child views so a recycled row is rebound without repeating findViewById.
         */
        class ViewHolder {
            TextView ytdNoText;// item number
            TextView itemNameText;// item name
            TextView taxpayerIdText;// taxpayer id
            TextView taxpayerNameText;// taxpayer name
            TextView agentIdCardText;// agent id card number
            TextView agentNameText;// agent name
            TextView ytdTimeText;// submit time
            TextView stateText;// current state
            TextView detailText;// details
            AutoRelativeLayout zlscLayout;// document upload
            AutoRelativeLayout yyphLayout;// make a reservation
            AutoRelativeLayout yyqxLayout;// cancel reservation
            AutoRelativeLayout hzckLayout;// summary view
            AutoRelativeLayout xgLayout;// edit
            AutoRelativeLayout zlckLayout;// document view
        }
    }

}
