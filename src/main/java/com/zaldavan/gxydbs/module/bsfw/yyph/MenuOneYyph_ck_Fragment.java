/*
 * Lets the user pick a service window and a time slot for an appointment on a chosen date, then
 * passes the choice on to the next step. loadArguments reads the booking context from the fragment
 * arguments and starts either queryCkList or querySjd, depending on entryWay. When queryCkList
 * finds windows, it marks the first one and chains into querySjd. Both remote calls refill shared
 * entity lists and selection maps that the two adapters read, and the adapters write selectedCk
 * and selectedSjd back while drawing selected rows. The next button checks those selections and
 * forwards everything in a SerializableMap.
 */
package com.zaldavan.gxydbs.module.bsfw.yyph;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.jmqyqysdshdzsyjdsbb.SerializableMap;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择预约窗口与时间段
 */
public class MenuOneYyph_ck_Fragment extends BaseFragment {


    /**
     * Only the value "yw" changes behaviour: it skips the window query, the window layout and the
     * window check on the next button.
     */
    private String entryWay = "";//入口标识（yw 时不查询窗口）
    private String bookingItem = "";//预约办税服务厅

    private String taxOrgCode = "";//税务所代码
    private String taxOrgName = "";//税务所名称

    private String lcswsxCode = "";//流程事项代码
    private String lcswsxName = "";//流程事项名称

    private String serviceCode = "";//服务队代码
    private String serviceName = "";//服务队名称

    /**
     * Must match an entry of dateList for any query to run, since every query path first checks
     * dateList.contains on it.
     */
    private String selectedDate = "";//选中的日期
    String bsfwtCode = "";//办事服务台code
    /**
     * Filled as a side effect of Ckadapter drawing the selected row or of a row click; it must be
     * non-empty before the next button proceeds, unless entryWay is "yw".
     */
    private String selectedCk = "";//选中的窗口
    /**
     * Set only when SJadapter draws a selected row, and reset to empty at the start of every time
     * slot query result.
     */
    private String selectedSjd = "";//选中时间段

    private String ytdh = "";//预填单号


    @ViewInject(R.id.tv_yyph_date) private TextView dateText;//日期
    @ViewInject(R.id.ll_yyph_kyyck) private LinearLayout ckLayout;//可预约窗口
    @ViewInject(R.id.lv_yyph_yyck) private ScrollListView ckListView;//可预约窗口列表

    @ViewInject(R.id.ll_yyph_yy_data) private LinearLayout timeDataLayout;//预约时间
    @ViewInject(R.id.lv_yyph_yysj) private ScrollListView sjListView;//预约时间列表
    @ViewInject(R.id.tv_yyph_sm) private TextView tipText;//提示消息

    /**
     * Maps each position to its selection flag for the window list; values are Booleans that the
     * adapter casts, so every position shown needs an entry, which queryCkList adds for each
     * window.
     */
    Map<Integer, Object> ckSelected = new HashMap<>();//窗口列表选中与否的哈希表
    /**
     * Maps each position to its selection flag for the slot list; querySjd adds false for each
     * slot, so no slot starts selected.
     */
    Map<Integer, Boolean> sjSelected = new HashMap<>();//时间段列表选中与否的哈希表

    /**
     * Both lists are shared by reference with their adapters, so they are cleared and refilled in
     * place rather than replaced.
     */
    List<YyphEntity> ckEntities = new ArrayList<>();//窗口列表集合
    List<YyphEntity> sjEntities = new ArrayList<>();//时间段列表集合
    Ckadapter ckAdapter;//窗口适配器
    private SJadapter sjAdapter;//时间段适配器

    private Calendar calendar = Calendar.getInstance();

    /**
     * Number of bookable days, shown inside the tip text.
     */
    private String yyDateNumber = "";//可预约天数
    private String handlerIdCard;//经办人证件号码
    private String handlerName;//经办人姓名

    private String taxpayerName;//纳税人名称

    /**
     * Dates on which booking is allowed; replaced by the "rqList" argument and checked before any
     * query runs.
     */
    ArrayList<String> dateList = new ArrayList<>();

    private String flags = "";

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View rootView = null;
        // inject must run after inflation and before loadArguments, which writes to the injected
        // views.
        rootView = inflater.inflate(R.layout.fragment_menuone_yyph_ck, null);
        ViewUtils.inject(this, rootView);
        setTitle("选择预约时间");
        loadArguments();
        return rootView;
    }




    /**
     * 获取其他页面传值过来的数据
     */
    private void loadArguments() {
       // Login state decides where bookingItem and the handler's ID number and name come from;
       // bookingItem is overwritten later by the "yybsfwt" argument when arguments exist.
       if (GlobalVar.getInstance().isLogin()) {

            // Both branches take bookingItem from the same registration record; only the source of
            // the handler details differs.
            if (GlobalVar.isZrr()) {
                bookingItem = GlobalVar.getInstance().getNsrdjxx().getZgswskfjmc();
                handlerIdCard = GlobalVar.getInstance().getCurrentUser().getZjhm();
                handlerName = GlobalVar.getInstance().getCurrentUser().getYhxm();
            } else {
                bookingItem = GlobalVar.getInstance().getNsrdjxx().getZgswskfjmc();
                handlerIdCard = GlobalVar.getInstance().getExtras().getJbrsfzjhm();//经办人身份证件号码
                handlerName = GlobalVar.getInstance().getExtras().getJbrmc();
            }

        }
        Bundle arguments = getArguments();

        if (arguments != null) {
            // The value is turned into text before the emptiness test, then stored as entryWay.
            if (!TextUtils.isEmpty(""+arguments.get("glwd"))){
                entryWay = (String) arguments.get("glwd");
            }
            yyDateNumber = arguments.getString("yyDatenumber");
            // dateList is replaced by the passed list, so the "rqList" argument must be present
            // for the size check and the contains calls below.
            dateList = arguments.getStringArrayList("rqList");
            String text = "提示:可提前预约的天数为 "+yyDateNumber +" 天,不能选择的时间段表示该时间段已过或该时间段预约人数已满";
            // The highlighted range starts at index 12, the space before the day count, and ends
            // before tend: with 7 dates tend is 15, so indices 12 to 14 are marked; with 12 dates
            // tend is 16, so indices 12 to 15 are.
            int tend = 16;
            if (dateList.size()<10){
                tend = 15;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(new UnderlineSpan(), 12, tend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colours the same range as the underline with B1.
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.B1)),12, tend,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tipText.setText(builder);

            // toString is called on each value, so every one of these keys must be present in the
            // arguments.
            selectedDate = arguments.get("yysj").toString();//选中的日期
            bsfwtCode = arguments.getString("bsfwtDm"); //办事地点代码
            bookingItem = arguments.get("yybsfwt").toString(); //服务台名称
            serviceCode = arguments.get("fwfwDm").toString(); //服务队代码
            serviceName = arguments.get("fwfwmc").toString();//服务队名称
            lcswsxCode = arguments.get("lcswsxDm").toString();//流程事项代码
            taxOrgCode = arguments.get("swjgDm").toString();//税务机关代码
            taxOrgName = arguments.get("swjgmc").toString();//税务机关名称
            ytdh = arguments.get("ytdh").toString();//预填单号
            lcswsxName = arguments.get("lcswsxMc").toString();//流程事项名称
            taxpayerName = arguments.get("nsrmc").toString();//纳税人名称
            flags = arguments.get("Flags").toString();
        }
        // A non-empty pre-filled form number switches the page title.
        if (!ytdh.equals("")) {
            setTitle("预填单预约排号");
        }
        dateText.setText(selectedDate);

        /*
            entryWay 为 yw 时只需要查询时间段，
            其他情况需要先查询可用窗口
         */
        if (entryWay.equals("yw")){
            timeDataLayout.setVisibility(View.VISIBLE);
            // In this path the query passes the current selectedCk as the window and opens its own
            // progress dialog.
            if (dateList.contains(selectedDate)){
                querySjd(selectedCk,true,false);
            }else {
                toast("当前日期不可预约");
            }
        }else{
            ckLayout.setVisibility(View.VISIBLE);
            timeDataLayout.setVisibility(View.VISIBLE);
            if (dateList.contains(selectedDate)){
                // The window query opens the progress dialog and, on success, goes on to the slot
                // query for the first window.
                queryCkList();
            }else {
                toast("当前日期不可预约");
            }

        }

    }


    /**
     * 初始化窗口列表
     */
    private void refreshCkList() {

        // The adapter is created once around the shared list; later calls only notify it, which
        // relies on the list being changed in place.
        if (ckAdapter == null) {
            ckAdapter = new Ckadapter(ckEntities);
            ckListView.setAdapter(ckAdapter);
        } else {
            ckAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化时间段列表
     */
    private void refreshSjList() {

        // Same create-once, then notify pattern as refreshCkList, for the slot list.
        if (sjAdapter == null) {
            sjAdapter = new SJadapter(sjEntities);
            sjListView.setAdapter(sjAdapter);
        } else {
            sjAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 查询窗口列表
     */
    private void queryCkList() {
        // The dialog opened here stays up until querySjd's result, or one of the empty-result
        // branches below, dismisses it.
        AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
        Map<String, String> para = new HashMap<String, String>();
        // The request body is an XML fragment with the service hall code, the service team code,
        // the fixed channel APP and the query date.
        para.put("s", "<swjgDm>" + bsfwtCode + "</swjgDm><fwfwDm>" + serviceCode + "</fwfwDm><qdDm>"+"APP"+"</qdDm><cxrq>" + selectedDate + "</cxrq>");
        para.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.QUERYALLZXCK");
        RemoteServiceInvoker.invokeService("D6666", para, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object datas) {
                // Clearing both before refilling keeps list positions and selection keys aligned.
                ckSelected.clear();
                ckEntities.clear();

                Map<String, Object> result = (Map<String, Object>) datas;
                // Round-tripping through JSON turns the response into plain maps, so nested values
                // can be read by key.
                Map<String, Object> resultMap1 = JSONUtils.parseMap(JSONUtils.toJson(result));
                Map<String, Object> listValue = (Map<String, Object>) resultMap1.get("ZxckGrid");

                if (listValue != null) {
                    List<Map<String, Object>> gridList = JSONUtils.getListValue(listValue, "ZxckLB");

                    if (gridList != null && gridList.size() > 0) {
                        for (int i = 0; i < gridList.size(); i++) {
                            YyphEntity entity = new YyphEntity();
                            entity.setCode((String) gridList.get(i).get("code"));
                            entity.setText((String) gridList.get(i).get("caption"));
                            entity.setSyxw((String) gridList.get(i).get("syhs"));//剩余号数
                            entity.setKyyzxw((String) gridList.get(i).get("kyyzrs"));
                            entity.setYysjd((String) gridList.get(i).get("sjd"));//时间段
                            ckEntities.add(entity);
                            // Only the first window starts selected; drawing that row in Ckadapter
                            // then sets selectedCk.
                            if (i==0){
                                ckSelected.put(i,true);
                            }else {
                                ckSelected.put(i,false);
                            }
                        }

                        if (ckEntities.size() > 0) {
                            // Called without a new dialog, since the one opened above is still
                            // showing, and with isInit true so both lists refresh once the slots
                            // arrive; the window list is not redrawn until then.
                            querySjd(ckEntities.get(0).getText(),false,true);
                        }
                    } else {
                        // An empty list and a missing grid are handled alike: both hide the two
                        // sections and close the dialog.
                        toast("没有窗口信息");
                        ckLayout.setVisibility(View.GONE);//预约窗口布局
                        timeDataLayout.setVisibility(View.GONE);//预约时间段
                        AnimDialogHelper.dismiss();
                    }
                }else {
                    toast("没有窗口信息");
                    ckLayout.setVisibility(View.GONE);//预约窗口布局
                    timeDataLayout.setVisibility(View.GONE);//预约时间段
                    AnimDialogHelper.dismiss();
                }

            }


            @Override
            public void handleError(RemoteServiceInvokeError error, String faultStatus) {
                // Errors go to the base handler unchanged.
                super.handleError(error, faultStatus);
            }
        });

    }

    /**
     * 查询时间段
     * @param c 代表窗口
     * @param progress 是否需要显示加载动画
     * @param isInit 代表是初始化查询时间段
     */
    private void querySjd(String c,Boolean progress,final Boolean isInit) {
        // progress is false when called from queryCkList, which already shows the dialog.
        if (progress)
            AnimDialogHelper.alertProgressMessage(mActivity, "加载中");
        Map<String, String> para = new HashMap<String, String>();
        // Uses the same XML form as the window query, plus the window name and a whole-day range
        // of 00:00-23:59; the date tag here is named date rather than cxrq.
        para.put("s", "<swjgDm>" + bsfwtCode + "</swjgDm><fwfwDm>" + serviceCode + "</fwfwDm>" + "<zxck>" + c + "</zxck>" + "<qdDm>APP</qdDm>" + "<date>" + selectedDate + "</date><sjd>00:00-23:59</sjd>");
        para.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.GETONEDAYSJD");

        RemoteServiceInvoker.invokeService("D6666", para, new ServiceResponseHandler(mActivity) {
            @Override
            public void handleResult(Object datas) {
                // The dialog is closed on every result, whichever caller opened it.
                AnimDialogHelper.dismiss();
                sjEntities.clear();
                sjSelected.clear();
                // Clearing the chosen slot forces a new choice after each query.
                selectedSjd = "";
                List<Map<String, Object>> gridList = new ArrayList<>();
                Map<String, Object> result = (Map<String, Object>) datas;
                Map<String, Object> resultMap1 = JSONUtils.parseMap(JSONUtils.toJson(result));
                Map<String, Object> listValue = (Map<String, Object>) resultMap1.get("SjdInOneDayGrid");
                if (listValue != null) {
                    // remove both reads the slot list and detaches it from the parsed map.
                    gridList = (List<Map<String, Object>>) listValue.remove("SjdInOneDayLB");
                    List<Map<String,Object>> temp = gridList;
                    if (gridList != null && gridList.size() > 0) {
                        // A new list is built from temp, keeping only slots whose syxw is not "0";
                        // toString on syxw means each slot must carry that key. For example, slots
                        // with syxw "3", "0" and "5" keep the first and the last.
                        gridList = new ArrayList<>();
                        // 只保留剩余席位不为 0 的时间段
                        for (int i = 0; i < temp.size(); i++) {
                            if (!temp.get(i).get("syxw").toString().equals("0")){
                                gridList.add(temp.get(i));
                            }
                        }
                    }
                    if (gridList != null && gridList.size() > 0) {
                        for (int i = 0; i < gridList.size(); i++) {
                            YyphEntity entity = new YyphEntity();
                            entity.setSfgq((String) gridList.get(i).get("sfgq"));
                            entity.setYysjd((String) gridList.get(i).get("yysjd"));//预约时间
                            entity.setKyyzxw((String) gridList.get(i).get("kyyzxw"));//可预约人数
                            entity.setSyxw((String) gridList.get(i).get("syxw"));//剩余号数
                            sjEntities.add(entity);
                            // Each slot starts unselected, so selectedSjd stays empty until the
                            // user taps one.
                            sjSelected.put(i, false);
                        }
                    }
                    // A refresh happens only when at least one slot remains; with isInit it also
                    // redraws the window list, which queryCkList left undrawn.
                    if (sjEntities.size() > 0) {
                        if (!isInit){
                            refreshSjList();
                        }else {
                            refreshCkList();
                            refreshSjList();
                        }
                    }
                }else {
                    // A missing grid still redraws the window list, then reports that there are no
                    // slots.
                    refreshCkList();
                    toast("暂没有时间段信息");
                }
            }

            @Override
            public void handleError(RemoteServiceInvokeError error, String faultStatus) {
                super.handleError(error, faultStatus);
            }
        });
    }

    /**
     * One handler serves both the date picker row and the next button, told apart by view id.
     */
    @OnClick({R.id.ll_yyph_xz_date, R.id.bt_yy_next})
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.ll_yyph_xz_date) {//选择日期
            DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                // Guards the listener so that only the first time reported to this picker instance
                // is handled.
                Boolean dateHandled = false;

                @Override
                public void onServerTime(String serverTime) {
                    if (!dateHandled) {
                        selectedDate = serverTime;
                        dateText.setText(selectedDate);
                        // An allowed date reruns the query that fits the entry way; any other date
                        // clears the selections and lists so no stale choice can be sent.
                        if (dateList.contains(selectedDate)){
                            if (entryWay.equals("yw")){
                                querySjd(selectedCk,true,false);
                            }else {
                                queryCkList();
                            }
                        }else {
                            if (entryWay.equals("yw")){
                                selectedSjd = "";
                                sjEntities.clear();
                                refreshSjList();
                            }else {
                                selectedCk = "";
                                selectedSjd = "";
                                ckEntities.clear();
                                sjEntities.clear();
                                refreshCkList();
                                refreshSjList();
                            }

                            toast("当前日期不可预约");
                        }
                        dateHandled = true;
                    }
                }
            });
        } else if (vId == R.id.bt_yy_next) {//下一步
            // The window check is skipped for "yw", where no window list is shown.
            if (!entryWay.equals("yw")) {
                if (selectedCk.isEmpty()) {
                    toast("请选择可预约窗口");
                    return;
                }
            }

            if (selectedSjd.isEmpty()) {
                toast("请选择预约时间段");
                return;
            }
            // Everything the next page needs goes into one map, wrapped so it can be serialized
            // and passed under the key "yyxx".
            SerializableMap myMap = new SerializableMap();
            Map<String, Object> data = new HashMap<>();
            data.put("swjgDm", taxOrgCode);
            data.put("swjgmc", taxOrgName);
            data.put("bsfwtDm", bsfwtCode);
            data.put("yybsfwt", bookingItem);
            data.put("fwfwDm", serviceCode);
            data.put("fwfwmc", serviceName);
            data.put("lcswsxDm", lcswsxCode);
            data.put("lcswsxMc", lcswsxName);
            data.put("yyck", selectedCk);
            data.put("yysj", selectedDate);
            data.put("yysjd", selectedSjd);
            data.put("ytdh",ytdh);
            data.put("Flags",flags);
            // entryWay is passed on under glwd, the same key it was read from.
            data.put("glwd",entryWay);
            myMap.setMap(data);
            Bundle args = new Bundle();
            args.putSerializable("yyxx",myMap);
            nextFragment(new MenuOneYyph_yyxxhsFragment(),args);
        }
    }


    /**
     * 窗口列表适配器
     */
    public class Ckadapter extends BaseAdapter {
        private LayoutInflater inflater;

        private List<YyphEntity> entities;

        /**
         * Holds the fragment's ckEntities list itself, so changes to that list show after
         * notifyDataSetChanged.
         */
        public Ckadapter(List<YyphEntity> entities) {
            this.entities = entities;
        }

        @Override
        public int getCount() {
            return entities.size();
        }

        @Override
        public Object getItem(int position) {
            return entities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Each row is inflated once and then reused through the ViewHolder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.list_item_yyph_ck, null);
                holder.indexText = (TextView) convertView.findViewById(R.id.tv_yyph_xh);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_ck_title);
                holder.remainText = (TextView) convertView.findViewById(R.id.tv_yyph_number);
                holder.bgLayout = (LinearLayout) convertView.findViewById(R.id.ll_yyph_ck_bg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            YyphEntity entity = entities.get(position);
            if (entity != null) {
                // The flag is cast from the Object map, so an entry must exist for this position.
                // Drawing a selected row also writes its window name into selectedCk.
                if ((Boolean) ckSelected.get(position)){
                    selectedCk = entity.getText();
                    holder.bgLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bj_blue));
                    holder.titleText.setTextColor(getResources().getColor(R.color.T7));
                    holder.remainText.setTextColor(getResources().getColor(R.color.T7));
                    holder.indexText.setTextColor(getResources().getColor(R.color.T6));
                }else {
                    holder.bgLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bk_2pxt1));
                    holder.titleText.setTextColor(getResources().getColor(R.color.T1));
                    holder.remainText.setTextColor(getResources().getColor(R.color.T1));
                    holder.indexText.setTextColor(getResources().getColor(R.color.T1));

                }
                holder.titleText.setText(entity.getText());//窗口名称
                // Shows the remaining count, for example "( 余：3 )" when syhs was "3".
                holder.remainText.setText("( 余："+entity.getSyxw()+" )");
                // Positions are shown counting from 1.
                holder.indexText.setText(""+(position+1));

            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing every flag first leaves exactly one window selected; ckSelected has
                    // one key per position starting at 0, so the loop reaches each of them.
                    for (int i=0;i<ckSelected.size();i++){
                        ckSelected.put(i,false);
                    }
                    selectedCk = entities.get(position).getText();
                    ckSelected.put(position, true);
                    notifyDataSetChanged();
                    // Picking a window reloads its slots with a dialog and refreshes only the slot
                    // list.
                    querySjd(selectedCk,true,false);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            TextView indexText;
            TextView titleText;
            TextView remainText;
            LinearLayout bgLayout;
        }
    }

    /**
     * 时间段列表适配器
     */
    private class SJadapter extends BaseAdapter {
        private LayoutInflater inflater;

        private List<YyphEntity> entities;

        /**
         * Same shared-list arrangement as Ckadapter, here over sjEntities.
         */
        public SJadapter(List<YyphEntity> entities) {
            this.entities = entities;
        }

        @Override
        public int getCount() {

            return entities.size();
        }

        @Override
        public Object getItem(int position) {

            return entities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.list_item_yyph_yw, null);
                holder.countText = (TextView) convertView.findViewById(R.id.tv_yyph_yynumber);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_yyph_yysdj);
                holder.timeLayout = (LinearLayout)convertView.findViewById(R.id.ll_yyph_yysjd);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            YyphEntity entity = entities.get(position);
            if (entity != null) {
                // 11:30-12:00
                String sjd = entity.getYysjd();

                // The fixed offsets expect the form HH:MM-HH:MM: "11:30-12:00" gives 11, 30, 12
                // and 00, shown as "11 : 30 - 12 : 00".
                String startHT = sjd.substring(0, 2);
                String startMT = sjd.substring(3, 5);

                String endHT = sjd.substring(6, 8);
                String endMT = sjd.substring(9, 11);

                // syxw must parse as an integer; a slot with zero remaining is greyed out and
                // never marked selected.
                if (Integer.valueOf(entity.getSyxw())==0){
                    holder.timeText.setTextColor(getResources().getColor(R.color.T5));
                    holder.timeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bk_2pxl3));
                }else {
                    // Unboxing needs a flag for this position; drawing a selected row is what sets
                    // selectedSjd.
                    if(sjSelected.get(position)){
                        selectedSjd = entity.getYysjd();
                        holder.timeText.setTextColor(getResources().getColor(R.color.T6));
                        holder.timeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bj_blue));
                    }else {
                        holder.timeText.setTextColor(getResources().getColor(R.color.T1));
                        holder.timeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_bk_2pxt1));
                    }
                }
                holder.timeText.setText(startHT + " : " + startMT + " - " + endHT + " : " + endMT+"        ");
                // Shows remaining over bookable, for example "3/10".
                holder.countText.setText( entity.getSyxw()+"/"+ entity.getKyyzxw());
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on a slot with zero remaining are ignored; otherwise only the tapped
                    // slot is flagged, and the redraw that follows sets selectedSjd.
                    if (Integer.valueOf(entities.get(position).getSyxw())!=0){
                        for (int i=0;i<sjSelected.size();i++){
                            sjSelected.put(i,false);
                        }
                        sjSelected.put(position,true);
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            TextView timeText;
            TextView countText;
            LinearLayout timeLayout;
        }
    }
}
