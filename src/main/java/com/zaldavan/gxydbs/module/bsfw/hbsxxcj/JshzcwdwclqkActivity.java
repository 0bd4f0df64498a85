/*
 * Lets the user view, add, edit and delete records of solid waste accepted from or transferred out
 * to other units, then adds them to XML carried in from the previous screen. Two code tables are
 * requested, and the saved records are fetched by registration number. Server records become rows
 * of maps with numeric string keys, which JshzcAdapter shows and edits through a status callback
 * that replaces or removes rows. Removed server rows are kept in deletedVos. On submit, getParam
 * sorts the remaining rows into inserts or updates by whether they carry jshwtuuid and builds the
 * save and PDF fragments, and goNext hands both strings to GtfwwrfzssActivity.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.SPUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接受或转出外单位处理情况
 */
public class JshzcwdwclqkActivity extends BaseActivity {

    //Grid表格数据
    private List<Map<String, Object>> gridRows = new ArrayList<Map<String, Object>>();
    /**
     * Rows shown and edited in the list, each a map with numeric string keys: "1" holds the type
     * text, "11" the type code, "14" and "15" the item codes, "16" the method code, "6" the method
     * text and "10" the htqx value. setupAdapter creates the list with one empty row when it is
     * null or empty, and forceLogout rebuilds it from the server records.
     */
    private  List<Map<String, Object>> rows;

    /**
     * Keyed by row index; addEmptyRow stores false under the index the new row is about to take.
     */
    private Map<Integer, Boolean> checkedState = new HashMap<Integer, Boolean>();

    private JshzcAdapter adapter;

    /**
     * Save and PDF XML received as intent extras; getParam appends this screen's fragments to them
     * and goNext forwards the results.
     */
    private String saveXml;
    private String pdfXml;

    @ViewInject(R.id.fragment_jntzzzk_ml)
    private ListView listView;

    @ViewInject(R.id.btn_submit)
    private Button btnSumbit;

    private Nsrdjxx nd;

    /**
     * Holds the server rows the user removed, so that getParam can write delete entries for them.
     */
    private List<Map<String, Object>> deletedVos = new ArrayList<Map<String, Object>>();// 删除
    private List<Map<String, Object>> updatedVos = new ArrayList<Map<String, Object>>();// 更新
    private List<Map<String, Object>> insertedVos = new ArrayList<Map<String, Object>>();// 增加
    /**
     * Filled by the code-table callback: index 0 holds the type entries and index 1 the method
     * entries, each entry a map with "code" and "text".
     */
    private List<List> codelists = new ArrayList<List>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_jntzzzk);
        ViewUtils.inject(this);
        changeTitle("接受或转出外单位处理情况");
        // Adds the list footer before setupAdapter calls setAdapter, an order ListView needed
        // before Android 4.4.
        initStatusBarPadding();
        startTimer();
        // Shows one empty row at once; when the record query returns, forceLogout rebuilds rows
        // and calls this again.
        setupAdapter();
    }



    /**
     * Requests both code tables in one call and turns each entry of the result into a map with
     * "code" and "text".
     */
    private void startTimer() {
        final List<Map> flxData=new ArrayList<Map>();
        final List<Map> fsData=new ArrayList<Map>();
        String json = "{\"value\":[ {\"dname\":\"dm_dj_gtfwclflx\"}, {\"dname\":\"dm_dj_gtfwclfs\"}]}";
        String up = "cshdm";
        InternewPostGet.loadDmData(JshzcwdwclqkActivity.this, json, up, new CallBackAddress() {

            @Override
            public void callBack(Map<String, Object> returnMap, String mag) {
                // The reply's "value" list has one entry per requested table, with the table name
                // in "dname" and its rows in "data".
                List<Map> list = (ArrayList<Map>)returnMap.get("value");
                System.out.println("代码翻译 = "+list.toString());
                for(Map map:list){
                    String dname = map.get("dname").toString();
                    List<Map> codelist = (ArrayList<Map>)map.get("data");
                    for(Map maps :codelist){
                        Map maptemp = new HashMap<String, Object>();
                        // The table name decides which column names hold the code and the label;
                        // entries from any other table are built and then dropped.
                        if(dname.equalsIgnoreCase("dm_dj_gtfwclflx")) {
                            maptemp.put("code",maps.get("GTFWCLFLX_DM"));
                            maptemp.put("text",maps.get("GTFWCLFLXMC"));
                            flxData.add(maptemp);//将码表数据存入
                        } else if(dname.equalsIgnoreCase("dm_dj_gtfwclfs")) {
                            maptemp.put("code",maps.get("GTFWCLFS_DM"));
                            maptemp.put("text",maps.get("GTFWCLFSMC"));
                            fsData.add(maptemp);//将码表数据存入
                        }
                    }
                }
                // The order of these two adds fixes the indexes the adapter reads: types first,
                // methods second. They run only when the reply arrives, so codelists stays empty
                // until then.
                codelists.add(flxData);
                codelists.add(fsData);
            }
        });
    }

    /**
     * Sets up the add-row footer and the submit button, reads the XML extras and the registration
     * data, and queries the saved records.
     */
    private void initStatusBarPadding() {
        View footView = LayoutInflater.from(JshzcwdwclqkActivity.this).inflate(R.layout.listtview_footer, null);
        LinearLayout ll_xjbd = (LinearLayout) footView.findViewById(R.id.ll_add);
        TextView tvAdd = (TextView) footView.findViewById(R.id.zhan_shi_xin_xi_tv);
        tvAdd.setText("接受或转出外单位处理情况");

        ll_xjbd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row is added only when every existing row has keys "4" and "1" filled.
                if(!validateRows())
                    return;
                addEmptyRow();
                adapter.notifyDataSetChanged();
            }
        });
        listView.addFooterView(footView);
        saveXml = getIntent().getStringExtra("save");
        pdfXml = getIntent().getStringExtra("pdf");
        nd = GlobalVar.getInstance().getNsrdjxx();
        Map<String, Object> params = new HashMap<String, Object>();
        // The query argument is the registration number wrapped in a djxh element.
        params.put("s", "<djxh>" + nd.getDjxh() + "</djxh>");
        params.put("tranId", "SWZJ.HXZG.DJ.CXGTFWCJXX");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object result) {
                // Closes the progress dialog before reading the reply, which is expected to
                // contain a Hbsgtfwcjb map.
                AnimDialogHelper.dismiss();
                System.out.println("查询固体废物信息" + result.toString());
                Map<String, Object> body = (Map<String, Object>) result;
                Map Hbsgtfwcjb = (Map) body.get("Hbsgtfwcjb");
                // When the grid is absent, rows stay as the single empty row that onCreate set up.
                if (Hbsgtfwcjb.get("DJJshwtwdwclqkGrid") != null) {
                    Map rowsmap = (Map) Hbsgtfwcjb.get("DJJshwtwdwclqkGrid");
                    // 单条记录为Map，多条记录为List
                    try {
                        // One record arrives as a Map and is appended. Several arrive as a List,
                        // so the cast throws and the catch replaces gridRows with that list.
                        Map singMap = (Map)rowsmap.get("DJJshwtwdwclqkGridlb");
                        gridRows.add(singMap);
                    } catch (Exception e) {
                        gridRows = (List) rowsmap.get("DJJshwtwdwclqkGridlb");
                    }
                    // Converts gridRows into display rows and binds them to a new adapter.
                    forceLogout();
                }
            }
        });
        btnSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!validateRows())
                    return;
                goNext();
            }
        });


    }




    /**
     * Turns each raw server record into a display row. Both uuids are kept for later updates and
     * deletes, the codes are stored under numeric keys, and labels are derived from them.
     */
    private void forceLogout(){
        rows = new ArrayList<Map<String, Object>>();
        for(Map temp:gridRows){
            Map singMap = new HashMap<String, Object>();
            singMap.put("jshwtuuid",temp.get("jshwtuuid"));
            singMap.put("hbsjcxxuuid",temp.get("hbsjcxxuuid"));
            if(temp.containsKey("gtfwclflxDm")){
                // Type code "1" shows 接受, and any other value present shows 转出.
                singMap.put("1",temp.get("gtfwclflxDm").toString().equals("1")?"接受":"转出");
            }else {
                singMap.put("1","");
            }
            singMap.put("11",temp.get("gtfwclflxDm")==null?"":temp.get("gtfwclflxDm"));
            singMap.put("14",temp.get("zspmDm"));
            singMap.put("15",temp.get("zszmDm")==null?"":temp.get("zszmDm"));
            singMap.put("16",temp.get("gtfwclfssDm")==null?"":temp.get("gtfwclfssDm"));

            if(temp.containsKey("gtfwclfssDm")){
                String fssname = "";
                // For example, code "0302" gives 非金属材料回收. Both "0399" and any unlisted code such
                // as "0500" give 其他方式.
                switch (temp.get("gtfwclfssDm").toString()){
                    case "0100":
                        fssname = "焚烧";
                        break;
                    case "0200":
                        fssname = "填埋";
                        break;
                    case "0301":
                        fssname = "金属材料回收";
                        break;
                    case "0302":
                        fssname = "非金属材料回收";
                        break;
                    case "0303":
                        fssname = "能量回收";
                        break;
                    case "0399":
                        fssname = "其他方式";
                        break;
                    default:
                        fssname = "其他方式";
                        break;
                }

                singMap.put("6",fssname);
            }else {
                singMap.put("6","");
            }
            // Only item code 101213001 maps to 煤矸石（固）; every other code shows 尾矿（固）. zspmDm is
            // read through toString, so each record has to carry it.
            singMap.put("4",temp.get("zspmDm").toString().equals("101213001")?"煤矸石（固）":"尾矿（固）");
            singMap.put("2",temp.get("dwmc")==null?"":temp.get("dwmc"));
            singMap.put("3",temp.get("tyshxydm")==null?"":temp.get("tyshxydm"));
            singMap.put("7",temp.get("zzhfxsm")==null?"":temp.get("zzhfxsm"));
            singMap.put("9",temp.get("lxdh")==null?"":temp.get("lxdh"));

            // htqx must be present and hold at least ten characters; only the first ten are shown
            // and later sent.
            singMap.put("10",temp.get("htqx").toString().substring(0,10));

            rows.add(singMap);

        }
        setupAdapter();
    }

    /**
     * 跳转到一下界面
     */


    private void goNext() {
        getParam();
        AnimDialogHelper.dismiss();
        Intent intent = new Intent(this, GtfwwrfzssActivity.class);
        intent.putExtra("save", saveXml);
        intent.putExtra("pdf", pdfXml);
        startActivity(intent);
        finish();
    }


    /**
     * Binds rows to a new JshzcAdapter, passing the code tables and a callback that applies the
     * adapter's edits to rows.
     */
    private void setupAdapter() {
        if(rows==null||rows.size() == 0){
            rows = new ArrayList<Map<String, Object>>();
            addEmptyRow();
        }
        FragmentStatuHd statusCallback = new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> newStatusBarInfo,
                                        int position, int operation) {
                // Operation 1 replaces the row at position with the edited map; any other value
                // removes that row.
                if (operation == 1) {
                    rows.set(position, newStatusBarInfo);
                } else {
                    Map deleteRow = rows.remove(position);
                    // Only rows loaded from the server carry jshwtuuid, so only they get a delete
                    // entry; unsaved new rows are just dropped.
                    if(deleteRow.containsKey("jshwtuuid")){
                        deletedVos.add(deleteRow);
                    }
                }
            }
        };
        adapter = new JshzcAdapter(this, rows,codelists,statusCallback);
        listView.setAdapter(adapter);
    }

    /**
     * Appends a row whose keys "0" to "11" hold empty strings, so reads of those keys return ""
     * rather than null.
     */
    private void addEmptyRow() {
        checkedState.put(rows.size(), false);
        Map splittedMap = new HashMap<String, Object>();
        for(int i=0;i<12;i++){
            splittedMap.put(i+"","");
        }
        rows.add(splittedMap);
    }

    /**
     * Returns false and shows one toast at the first row whose "4" or "1" is empty, and stops
     * checking there.
     */
    private boolean validateRows(){
        boolean flag =true;
        for(int i=0;i<rows.size();i++){
            if(rows.get(i).get("4").equals(null)||rows.get(i).get("4").toString().equals("")){
                toast("必填项没有填写");
                flag = false;
                break;
            }
            if(rows.get(i).get("1").equals(null)||rows.get(i).get("1").toString().equals("")){
                toast("必填项没有填写");
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 拼装保存报文与PDF报文
     */
    public void getParam() {
        // Opens the progress dialog that goNext closes after this returns.
        AnimDialogHelper.alertProgressMessage(context, "加载中");
        StringBuilder pdf = new StringBuilder();
        for (int i=0;i<rows.size();i++) {
            Map<String, Object> temp=rows.get(i);
            // A row with jshwtuuid came from the server and becomes an update; any other row is an
            // insert.
            if(temp.containsKey("jshwtuuid")){
                updatedVos.add(temp);
            }else {
                insertedVos.add(temp);
            }
            // PDF element names carry the 1-based row number; for example, the second row writes
            // jshzc_lx2 through jshzc_htqz2.
            pdf.append("<gridlb>");
            pdf.append("<jshzc_lx" + (i+1) + ">" + temp.get("1") + "</jshzc_lx" + (i+1) + ">");
            pdf.append("<jshzc_jshzcmc" + (i+1) + ">" + temp.get("2") + "</jshzc_jshzcmc" + (i+1) + ">");
            pdf.append("<jshzc_tyshxydm" + (i+1) + ">" + temp.get("3") + "</jshzc_tyshxydm" + (i+1) + ">");
            pdf.append("<jshzc_zspm" + (i+1) + ">" + temp.get("4") + "</jshzc_zspm" + (i+1) + ">");
            pdf.append("<jshzc_zszm" + (i+1) + ">" + temp.get("5") + "</jshzc_zszm" + (i+1) + ">");
            pdf.append("<jshzc_clfs" + (i+1) + ">" + temp.get("6") + "</jshzc_clfs" + (i+1) + ">");
            pdf.append("<jshzc_zzhfxsm" + (i+1) + ">" + temp.get("7") + "</jshzc_zzhfxsm" + (i+1) + ">");
            // The contact element joins the values of keys "8" and "9" with a space.
            pdf.append("<jshzc_lxrjlxdh" + (i+1) + ">" + temp.get("8") +" "+ temp.get("9") + "</jshzc_lxrjlxdh" + (i+1) + ">");
            pdf.append("<jshzc_htqz" + (i+1) + ">" + temp.get("10") + "</jshzc_htqz" + (i+1) + ">");
            pdf.append("</gridlb>");
        }
        //判断是插入、修改、删除
        String hbsjcxxuuid = "" + SPUtils.get(context, "hbsjcxxuuid", "");
        StringBuilder xml = new StringBuilder();
        //插入
        xml.append("<insertDJJshwtwdwclqkGrid>");
        if(insertedVos.size()>0){
            for(Map<String, Object> temp:insertedVos){
                xml.append("<insertDJJshwtwdwclqkGridlb>");
                xml.append("<hbsjcxxuuid>");
                xml.append(hbsjcxxuuid);
                xml.append("</hbsjcxxuuid>");

                xml.append("<jshwtuuid>");
                // Insert entries leave jshwtuuid empty.
                xml.append("");
                xml.append("</jshwtuuid>");

                xml.append("<gtfwclflxDm>");
                xml.append(temp.get("11"));
                xml.append("</gtfwclflxDm>");

                xml.append("<tyshxydm>");
                xml.append(temp.get("3"));
                xml.append("</tyshxydm>");

                xml.append("<dwmc>");
                xml.append(temp.get("2"));
                xml.append("</dwmc>");

                xml.append("<zspmDm>");
                xml.append(temp.get("14"));
                xml.append("</zspmDm>");
                xml.append("<zszmDm>");
                xml.append(temp.get("15"));
                xml.append("</zszmDm>");

                xml.append("<gtfwclfssDm>");
                xml.append(temp.get("16"));
                xml.append("</gtfwclfssDm>");

                xml.append("<zzhfxsm>");
                xml.append(temp.get("7"));
                xml.append("</zzhfxsm>");

                xml.append("<lxdh>");
                xml.append(temp.get("9"));
                xml.append("</lxdh>");

                xml.append("<htqx>");
                xml.append(temp.get("10"));
                xml.append("</htqx>");

                xml.append("</insertDJJshwtwdwclqkGridlb>");
            }
        }
        xml.append("</insertDJJshwtwdwclqkGrid>");
        //更新
        xml.append("<updateDJJshwtwdwclqkGrid>");
        if(updatedVos.size()>0){
            for(Map<String, Object> temp:updatedVos){
                xml.append("<updateDJJshwtwdwclqkGridlb>");
                xml.append("<hbsjcxxuuid>");
                xml.append(temp.get("hbsjcxxuuid"));
                xml.append("</hbsjcxxuuid>");

                xml.append("<jshwtuuid>");
                xml.append(temp.get("jshwtuuid"));
                xml.append("</jshwtuuid>");

                xml.append("<gtfwclflxDm>");
                xml.append(temp.get("11"));
                xml.append("</gtfwclflxDm>");

                xml.append("<tyshxydm>");
                xml.append(temp.get("3"));
                xml.append("</tyshxydm>");

                xml.append("<dwmc>");
                xml.append(temp.get("2"));
                xml.append("</dwmc>");

                xml.append("<zspmDm>");
                xml.append(temp.get("14"));
                xml.append("</zspmDm>");
                xml.append("<zszmDm>");
                xml.append(temp.get("15"));
                xml.append("</zszmDm>");

                xml.append("<gtfwclfssDm>");
                xml.append(temp.get("16"));
                xml.append("</gtfwclfssDm>");

                xml.append("<zzhfxsm>");
                xml.append(temp.get("7"));
                xml.append("</zzhfxsm>");

                xml.append("<lxdh>");
                xml.append(temp.get("9"));
                xml.append("</lxdh>");

                xml.append("<htqx>");
                xml.append(temp.get("10"));
                xml.append("</htqx>");

                xml.append("</updateDJJshwtwdwclqkGridlb>");
            }
        }
        xml.append("</updateDJJshwtwdwclqkGrid>");
        //删除
        xml.append("<deleteDJJshwtwdwclqkGrid>");
        if(deletedVos.size()>0){

            for(Map<String, Object> temp:deletedVos){
                xml.append("<deleteDJJshwtwdwclqkGridlb>");
                xml.append("<hbsjcxxuuid>");
                xml.append(temp.get("hbsjcxxuuid"));
                xml.append("</hbsjcxxuuid>");

                xml.append("<jshwtuuid>");
                xml.append(temp.get("jshwtuuid"));
                xml.append("</jshwtuuid>");

                // Delete entries carry only both uuids, the type code and the item code.
                xml.append("<gtfwclflxDm>");
                xml.append(temp.get("11"));
                xml.append("</gtfwclflxDm>");

                xml.append("<zspmDm>");
                xml.append(temp.get("14"));
                xml.append("</zspmDm>");

                xml.append("</deleteDJJshwtwdwclqkGridlb>");
            }
        }
        xml.append("</deleteDJJshwtwdwclqkGrid>");
        // Both fragments are appended to the strings received from the previous screen.
        saveXml += xml.toString();
        pdfXml += pdf.toString();

    }

}
