/*
 * Screen that looks up a user's pre-filled forms and lists those that can still be booked. A query
 * comes from onCreate when logged in, from the search icon, or from a scanned code, and always
 * goes requestYtdList → sendRequest → handleResponse. handleResponse normalises the reply and
 * hands it to parseYtdItems, which keeps items whose status code is 12 or 13 and sends their sxid
 * values in a second query, queryYtdxx. Items whose sxid comes back with flag "0" go into
 * selectedItems, which the inner adapter shows and reads again when a row's button is tapped.
 * ytdItems and selectedItems are shared between these steps, so the second reply must arrive after
 * the first has been parsed.
 */
package com.zaldavan.gxydbs.module.bsfw.yyph;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.Validator;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.flzlsc.entities.DzswjYtdSxxxlb;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qrcode.MipcaActivityCapture;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块:预申请获取预填单查询
 */

public class QueryForYyphFormActivity extends BaseActivity {
    @ViewInject(R.id.et_ytdbh)
    private EditText ytdNoEdit;
    @ViewInject(R.id.et_idCard)
    private EditText idCardEdit;
    @ViewInject(R.id.lv_ytdcx)
    private ListView resultList;
    /**
     * Last trimmed values read from the two input boxes by startTimer.
     */
    private String idCard;
    private String ytdNo;
    private Flzl_Ytdcx_Adapter adapter;
    /**
     * Read once in onCreate; when logged in, its djxh goes into every request.
     */
    private Nsrdjxx taxpayerInfo;
    /**
     * Every record parsed from the first query's reply, before filtering; queryYtdxx matches
     * returned sxid values against it.
     */
    List<DzswjYtdSxxxlb> ytdItems;
    /**
     * Records confirmed by the second query; both the adapter and the row click handler index into
     * this list by position.
     */
    private List<DzswjYtdSxxxlb> selectedItems;
    /**
     * Static, so it is shared by all instances of the screen; onDestroy puts it back to -1.
     */
    public static int checkedIndex=-1;
    /**
     * Rows of the second query's reply; each row carries an sxid and a flag.
     */
    private List<Map<String, Object>> ytdxxList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_ytdcx);
        ViewUtils.inject(this);
        // Throws if the starting Intent has no extras or no "title" entry.
        changeTitle(getIntent().getExtras().get("title").toString());

        initStatusBarPadding();
        // When the user is logged in, the list loads straight away using only djxh, with empty id
        // number and serial number. Otherwise nothing loads until the user searches or scans.
        taxpayerInfo = GlobalVar.getInstance().getNsrdjxx();
         /*
        加载前判断是否登陆
         */
        if (PbUtils.isLoggedInWithUser()) {
            //已登陆，请求预填单查询
            requestYtdList(taxpayerInfo.getDjxh(), "", "", "DZSWJ.ZHGLXT.ZXBS.GETMYYTDSXXX");
        }
    }
    /**
     * Resets the shared static selection index so the next instance starts with nothing selected.
     */
    @Override
    public void onDestroy() {
        checkedIndex=-1;
        super.onDestroy();
    }

    /**
     * 预填单列表请求方法
     *
     * @param djxh    登记序号(已登录状态则引用全局变量;未登录，则为"")
     * @param zjbm    身份证件号码
     * @param sqlsh   申请流水号
     * @param tranId  接口ID
     */
    private void requestYtdList(String djxh,String zjbm,String sqlsh, String tranId) {
        Map<String, Object> requestData = new HashMap<>();
        // Builds the request body as XML fragments. Only djxh, sfzjbm and sqlsh carry values; the
        // other tags are sent empty. Each value is escaped first, so input such as "a<b" is sent
        // as "a&lt;b" and cannot break the markup.
        String strData = "<djxh>"+escapeXml(djxh)+"</djxh>"+"<sfzjbm>"+escapeXml(zjbm)+"</sfzjbm>"+"<nsrsbh/><nsrmc/><sxmc/>"+"<sqlsh>"+escapeXml(sqlsh)
                +"</sqlsh>"+"<sqrqq/><sqrqz/><sxblztdm></sxblztdm>";
        requestData.put("s", strData);
        requestData.put("tranId", tranId);
        sendRequest(requestData);
    }

    /**
     * Uses Android's TextUtils.htmlEncode, which replaces <, >, &, and both quote characters with
     * entities. A null value stays null, and string concatenation then writes it as "null".
     */
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    private void sendRequest(Map<String, Object> requestData) {

        // Clears the previous results before each new query, so a failed query leaves an empty
        // list rather than stale rows.
        resultList.setAdapter(null);
        //弹出动画
        AnimDialogHelper.alertProgressMessage(QueryForYyphFormActivity.this);
        // Shows the progress dialog first. The reply is cast to a Map and passed on without
        // further checks.
        RemoteServiceInvoker.invokeService("D6666", requestData,
                new ServiceResponseHandler(QueryForYyphFormActivity.this) {
                    @Override
                    public void handleResult(Object e) {
                        Map<String, Object> map = (Map<String, Object>) e;
                        handleResponse(map);
                    }
                });
    }

    /**
     * Handles the reply to the first query. A null reply, or one without DzswjYtdSxxxGrid, shows
     * the same "nothing available" alert and stops there.
     */
    protected void handleResponse(Map<String, Object> map) {
        String ytdItemsJson ;

        if (map == null) {

            AnimDialogHelper.alertConfirmMessage(context,"\u60a8\u6ca1\u6709\u53ef\u9884\u7ea6\u7684\u9884\u586b\u5355");
            return;
        }
        //预填单信息对象
        Map<String,Object> ytdItemsGrid = (Map<String, Object>) map.get("DzswjYtdSxxxGrid");

        if (ytdItemsGrid != null) {
            // The server returns DzswjYtdSxxxlb as an ArrayList when there are several records and
            // as a single map when there is one. Both cases are turned into a JSON array, so
            // parseYtdItems always parses a list.
            if(ytdItemsGrid.get( "DzswjYtdSxxxlb").getClass().getName().equals("java.util.ArrayList")){
                //多条记录时为列表
                ytdItemsJson = JSONUtils.toJson(ytdItemsGrid.get("DzswjYtdSxxxlb"));
               parseYtdItems(ytdItemsJson);
            }else{
                //单条记录时为对象，包装成列表
                Map<String,Object> listMap = (Map<String, Object>)ytdItemsGrid.get("DzswjYtdSxxxlb");
                List<Map<String,Object>> list=new ArrayList<Map<String, Object>>();
                list.add(listMap);
                ytdItemsJson=JSONUtils.toJson(list);
                parseYtdItems(ytdItemsJson);
            }

        } else {

            AnimDialogHelper.alertConfirmMessage(context,"\u60a8\u6ca1\u6709\u53ef\u9884\u7ea6\u7684\u9884\u586b\u5355");
        }
    }



    /**
     * 解析json数据为List
     *
     * @param ytdItemsJson
     */
    private void parseYtdItems(String ytdItemsJson) {
        if (ytdItemsJson != null) {
            // Replaces ytdItems and creates a fresh selectedItems only when parsing gives at least
            // one record. An empty or unparsable list leaves the old lists in place and shows no
            // alert.
            ytdItems = JSONUtils.parseList(ytdItemsJson, DzswjYtdSxxxlb.class);
            if (ytdItems != null && ytdItems.size() > 0) {

                //可预约的预填单列表，在预填单信息查询返回后填充
                selectedItems = new ArrayList<DzswjYtdSxxxlb>();

                //拼接预申请获取预填单查询信息接口的请求报文，只包含办理状态为12或13的事项
                    StringBuilder sb = new StringBuilder();
                    // cityid is the six characters at indexes 1 to 6 of the configured "dicttable"
                    // service URL.
                    sb.append("<cityid>"+ AppSettings.getServiceUrl("dicttable").substring(1,7)+"</cityid>");
                    sb.append("<YtdxxcxGrid>");
                // Adds one YtdxxcxLB entry per record whose status code is "12" or "13". For three
                // records with codes 12, 05 and 13, the grid holds two sxid entries. A record with
                // a null status code throws here.
                for (DzswjYtdSxxxlb item : ytdItems) {
                    if(item.getSxblztDm().equals("12")||item.getSxblztDm().equals("13"))
                    {
                        sb.append("<YtdxxcxLB>");
                        //sxid

                        sb.append("<sxid>" + item.getSxid() + "</sxid>");
                        sb.append("</YtdxxcxLB>");

                    }
                    }

                // The opening grid tag does not contain "YtdxxcxLB", so this test is true only
                // when at least one record passed the filter. With none, no second query is sent
                // and the alert is shown.
                if (sb.toString().contains("YtdxxcxLB")) {
                    sb.append("</YtdxxcxGrid>");
                    String s = null;
                    s = sb.toString();
                    queryYtdxx(s);
                        } else {
                    AnimDialogHelper.alertConfirmMessage(context, "\u60a8\u6ca1\u6709\u53ef\u9884\u7ea6\u7684\u9884\u586b\u5355");
                        }
            }
        }
    }


    /**
     * Second query. It sends the sxid grid and gets back one row per sxid with a flag.
     */
    private void queryYtdxx(String s) {
        Map<String, Object> requestData = new HashMap<>();
        requestData.put("s",s);
        requestData.put("tranId", "DZSWJ.ZHGLXT.XXFW.SQHD.YTDXXCX");
        RemoteServiceInvoker.invokeService("D6666", requestData, new ServiceResponseHandler(context){
            @Override
            public void handleResult(Object e) {
                Map<String, Object> map = (Map<String, Object>) e;
                    //预填单信息对象
                    Map<String,Object> ytdItemsGrid = (Map<String, Object>) map.get("YtdxxGrid");

                    // getListValue turns YtdxxLB into a list of maps. A null or empty result shows
                    // the alert and leaves the list empty.
                    ytdxxList = JSONUtils.getListValue(ytdItemsGrid,"YtdxxLB");
                if(ytdxxList != null && ytdxxList.size() != 0) {
                    for (int i=0;i<ytdxxList.size() ;i++ ) {
                        Map<String,Object> m = ytdxxList.get(i);
                        // Only rows flagged "0" are kept. A row missing flag or sxid throws when
                        // its value is read.
                        if(m.get("flag").toString().equals("0")){
                            String sxid = m.get("sxid").toString();
                            //比较sxid，如果相等，将该sxid对应的对象放入到要显示的selectedItems列表中，便于后续选择查询
                            for (DzswjYtdSxxxlb item : ytdItems) {
                                // Adds the first ytdItems record with the same sxid and then
                                // stops, so a returned sxid adds at most one record.
                                if (item.getSxid().equals(sxid)) {
                                    selectedItems.add(item);
                                    break;
                                }
                            }
                        }
                    }
                    // The progress dialog is dismissed only when something was found. Otherwise
                    // the alert is shown instead.
                    if (selectedItems.size() == 0) {

                        AnimDialogHelper.alertConfirmMessage(context, "\u60a8\u6ca1\u6709\u53ef\u9884\u7ea6\u7684\u9884\u586b\u5355");
                    } else {

                        AnimDialogHelper.dismiss();

                    }
                    //显示预填单列表
                    adapter = new Flzl_Ytdcx_Adapter(selectedItems);
                    // The adapter is set even when selectedItems is empty, which leaves the list
                    // blank.
                    resultList.setAdapter(adapter);
                } else {

                    AnimDialogHelper.alertConfirmMessage(context, "\u60a8\u6ca1\u6709\u53ef\u9884\u7ea6\u7684\u9884\u586b\u5355");

                }
            }
        });


    }


    /**
     * Only the search icon is bound here; the id check repeats that binding.
     */
    @OnClick({ R.id.iv_search })
    public void onClick(View v) {
        if (v.getId()==R.id.iv_search){
            startTimer();
        }
    }

    /**
     * Runs the search from the two input boxes. A logged-in user can search with empty fields,
     * because djxh identifies them. A user who is not logged in must give both values, and
     * Validator.isIdCard must accept the id number; otherwise its errorMessage is shown as a
     * toast.
     */
    private void startTimer() {
        idCard=idCardEdit.getText().toString().trim();
        ytdNo=ytdNoEdit.getText().toString().trim();
        //已登录
        if (PbUtils.isLoggedInWithUser()){
            // An id number containing "*" is sent to the GETMYYTDBYDHANDZJHM service; any other
            // value goes to GETMYYTDSXXX.
            if (idCard.contains("*")){
                requestYtdList(taxpayerInfo.getDjxh(),idCard,ytdNo,"DZSWJ.ZHGLXT.ZXBS.GETMYYTDBYDHANDZJHM");
            }else{
                requestYtdList(taxpayerInfo.getDjxh(), idCard,ytdNo, "DZSWJ.ZHGLXT.ZXBS.GETMYYTDSXXX");
            }
        }else{
            /*
            未登录时身份证件号码或预填单号为空的提示
             */
            if (TextUtils.isEmpty(idCard)||TextUtils.isEmpty(ytdNo)) {
                toast("\u8eab\u4efd\u8bc1\u4ef6\u53f7\u7801\u548c\u9884\u586b\u5355\u53f7\u4e0d\u80fd\u4e3a\u7a7a.");
                return;
            }else{
                /**
                 * 验证身份证号码的合法性
                 */
                if (!Validator.isIdCard(idCard)){
                    toast(Validator.errorMessage);
                    return;
                }else {
                    // Same choice of service as for a logged-in user, but with an empty djxh.
                    if (idCard.contains("*")) {
                    requestYtdList("", idCard, ytdNo, "DZSWJ.ZHGLXT.ZXBS.GETMYYTDBYDHANDZJHM");
                    } else {
                    requestYtdList("", idCard, ytdNo, "DZSWJ.ZHGLXT.ZXBS.GETMYYTDSXXX");
                    }
                }
            }
        }
    }

    /**
     * 处理扫描结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of the scan screen. requestCode is not checked, so any result that
        // carries data is read as a scan. A null Intent clears the list and shows a toast.
        super.onActivityResult(requestCode, resultCode, data);

        //处理扫描结果
        if (null != data) {

            String result = data.getStringExtra("result");

            if (TextUtils.isEmpty(result)) {
                toast("\u672a\u83b7\u53d6\u5230\u4e8c\u7ef4\u7801\u4fe1\u606f");
                return;
            }

            // The scanned text must contain ";". The first part gives the form number and the
            // second part gives the id number. For "a:{111};b:{222}" the form number is "111" and
            // the id number is "222". The query always uses the GETMYYTDBYDHANDZJHM service, with
            // djxh only when logged in.
            if (result.contains(";")) {
                String[] resultArray = result.split(";");
                String ytdNo = extractValue(resultArray[0]);
                String idCardNo = extractValue(resultArray[1]);
                // Fills both boxes with the scanned values, so a later search from the icon reuses
                // them.
                idCardEdit.setText(idCardNo);
                ytdNoEdit.setText(ytdNo);
                //已登录
                if (PbUtils.isLoggedInWithUser()) {
                    requestYtdList(taxpayerInfo.getDjxh(), idCardNo,ytdNo, "DZSWJ.ZHGLXT.ZXBS.GETMYYTDBYDHANDZJHM");
                } else {
                    //未登录
                    requestYtdList("", idCardNo,ytdNo, "DZSWJ.ZHGLXT.ZXBS.GETMYYTDBYDHANDZJHM");
                }
            } else {
                toast("\u83b7\u53d6\u4e8c\u7ef4\u7801\u4fe1\u606f\u683c\u5f0f\u9519\u8bef");
            }

        } else {
            resultList.setAdapter(null);
            toast("\u672a\u83b7\u53d6\u5230\u4e8c\u7ef4\u7801\u4fe1\u606f");
        }
    }

    /**
     * Returns the text after the first ":", up to the next ":", with braces removed, so "x:{123}"
     * gives "123". Text without ":" gives an empty string.
     */
    private String extractValue(String s) {
        if (s.contains(":")) {
            return s.split(":")[1].replace("{", "").replace("}", "");
        } else {
            return "";
        }
    }

    /**
     * Shows the filtered records. It holds the same list object as selectedItems, and its click
     * handler relies on that to read the record at each position.
     */
    public class Flzl_Ytdcx_Adapter extends BaseAdapter {

        private List<DzswjYtdSxxxlb> items;

        public Flzl_Ytdcx_Adapter(List<DzswjYtdSxxxlb> items) {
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
            // The row position is used as the id, since records carry no numeric key here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates a row only when no recycled view is given, and keeps its looked-up child
            // views in a ViewHolder stored as the view's tag.
            if (convertView == null) {

                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ytdcx, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //取对应位置的数据item
            final DzswjYtdSxxxlb item = items.get(position);

            //显示数据
            holder.tvYtdNo.setText(item.getSqlsh());//申请流水号
            holder.tvYwmc.setText(item.getSxbt());//事项标题
            holder.tvNsrsbh.setText(item.getNsrsbh());
            holder.tvNsrmc.setText(item.getNsrmc());
            holder.tvTbrZjhm.setText(item.getDlrsfzjhm());
            holder.tvTbrName.setText(item.getDlrxm());
            // The entry date goes through DateUtils.toDateString before display.
            holder.tvYtsj.setText(DateUtils.toDateString((Object) item.getLrrq()));

                // Every row hides the status area and shows the booking button, because only
                // bookable records reach this adapter.
                holder.allZt.setVisibility(View.GONE);//隐藏预填单状态
                holder.tvYtdhzxx.setText("\u9a6c\u4e0a\u9884\u7ea6");
                holder.tvYtdhzxx.setVisibility(View.VISIBLE);
            //点击跳转到菜单1办税预约页面
            holder.tvYtdhzxx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the booking screen with the record at this row's position, serialized
                    // under the key "ytdxx".
                    if (selectedItems.size() > 0 && selectedItems != null) {
                        DzswjYtdSxxxlb ytdItem = selectedItems.get(position);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("ytdxx",ytdItem);
                        nextActivity(MenuOneYyphActivity.class, true, bundle);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views, so each one is looked up once per inflated row and not on
         * every bind.
         */
        public class ViewHolder {
            private final TextView tvYtdNo;
            public final View itemView;
            private final TextView tvYwmc;
            private final TextView tvNsrsbh;
            private final TextView tvNsrmc;
            private final TextView tvTbrZjhm;
            private final TextView tvTbrName;
            private final TextView tvYtsj;
            private final AutoLinearLayout allZt;
            private final TextView tvZt;
            private final AutoLinearLayout allShjg;
            private final TextView tvShjg;
            private final TextView tvYtdhzxx;


            public ViewHolder(View itemView) {
                tvYtdNo = (TextView) itemView.findViewById(R.id.tv_ytdbh);
                tvYwmc = (TextView) itemView.findViewById(R.id.tv_ywmc);
                tvNsrsbh = (TextView) itemView.findViewById(R.id.tv_nsrsbh);
                tvNsrmc = (TextView) itemView.findViewById(R.id.tv_nsrmc);
                tvTbrZjhm = (TextView) itemView.findViewById(R.id.tv_tbrzjhm);
                tvTbrName = (TextView) itemView.findViewById(R.id.tv_tbrmc);
                tvYtsj = (TextView) itemView.findViewById(R.id.tv_ytsj);
                allZt = (AutoLinearLayout) itemView.findViewById(R.id.all_zt);
                tvZt = (TextView) itemView.findViewById(R.id.tv_zt);
                allShjg = (AutoLinearLayout) itemView.findViewById(R.id.all_shjg);
                tvShjg = (TextView) itemView.findViewById(R.id.tv_shjg);
                tvYtdhzxx = (TextView) itemView.findViewById(R.id.tv_ytdhzxx);
                this.itemView = itemView;
            }
        }
    }
    /**
     * Puts the scan icon in the title bar. Tapping it opens the capture screen with request code
     * 100, and its result arrives in onActivityResult.
     */
    private void initStatusBarPadding() {
        ImageView ivTitleMy = ((BaseActivity) context)
                .getmMy();


        ivTitleMy.setImageResource(R.drawable.sao_miao_er_wei_ma);
        ivTitleMy.setVisibility(View.VISIBLE);
        ivTitleMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MipcaActivityCapture.class);
                // FLAG_ACTIVITY_CLEAR_TOP means that if the capture screen is already in the task,
                // it is brought to the front and the activities above it are closed, rather than a
                // second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 100);
            }
        });
    }
}
