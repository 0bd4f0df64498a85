/*
 * Collects solid-waste basic information: it loads the taxpayer's saved record from a remote
 * service, fills three picker fields and an editable list of waste rows, then turns the edits into
 * two XML strings and passes them to JshzcwdwclqkActivity. The rows live in `list`, which is
 * handed by reference to GtfwxxAdapter; the adapter's callback replaces or removes entries in it,
 * and removed rows that came from the server are queued in List_delete. On submit, getParam sorts
 * rows holding gtfwcsqkuuid into List_update and the rest into List_insert, and writes all three
 * lists into the save XML. Picker codes travel in view tags and then through the shared
 * GtfwjbqkBean singleton.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.common.SlswjgDiolog;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.YtdUtils;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.SPUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each picker TextView keeps its selected code in its tag and its label in its text; onClick
 * dispatches on view id for the submit button and the three pickers.
 */
public class GtfwxxcjActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.fragment_jntzzzk_ml)
    private ListView lv; //region 主界面显示LIST
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.tv_szxzqh)
    private TextView tv_szxzqh; //所属行政区划
    @ViewInject(R.id.tv_szjdxz)
    private TextView tv_szjdxz; //所属街道乡镇
    @ViewInject(R.id.tv_hjbhzgbm)
    private TextView tv_hjbhzgbm; //环境保护主管部门
    @ViewInject(R.id.tv_zgswskfj)
    private TextView tv_zgswskfj;  //主管税务机关

    private String hbjg;
    private SlswjgDiolog swjgdialog; //行政区划的选择
    private HjbhzgbmDiolog_ hjbhzg;

    private GtfwxxAdapter gtfwxxAdapter; //region ListView的控件
    private List<Map<String, Object>> list; //region ListView的源数据
    /**
     * Row index to checked flag; add() puts false under the index the new row will take.
     */
    private Map<Integer,Boolean> ischeck = new HashMap<>();
    private Nsrdjxx nsrdjxx;
    /**
     * Starts empty; the response handler either appends the single returned row or replaces the
     * whole list when the server sends several.
     */
    private List<Map<String, Object>> rows_save= new ArrayList<>(); //region 存放获取的原始数据

    private List<Map<String, Object>> List_delete= new ArrayList<>(); //region 要删除的数据
    private List<Map<String, Object>> List_update= new ArrayList<>(); //region 要更新的数据
    private List<Map<String, Object>> List_insert= new ArrayList<>(); //region 要新增的数据
    /**
     * Passed to the region dialog and cleared once a region is picked.
     */
    private List<String> listswjg = new ArrayList<>(); // region 临时设置变量
    /**
     * Handed to the adapter unchanged; nothing else in this class writes to it.
     */
    private List<List> listList = new ArrayList<>(); // region 在适配器中作为控制的变量
    private String saveXml;
    private String formXml;
    /**
     * startTimer must run first: it attaches the footer and starts the request, and setAdapter
     * then shows one blank row until the response rebuilds the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_gtfwjcxxcj);
        ViewUtils.inject(this);
        changeTitle("固体废物基础信息采集");
        startTimer();
        //region 设置列表适配器
        setAdapter(); //region 列表为空时默认添加第一行
    }

    /**
     * The same instance is written in forceLogout and read back in getParam, so both must see the
     * same object.
     */
    private GtfwjbqkBean gtfwjbqkBean = GtfwjbqkBean.getInstance();

    /**
     * Adds the list footer with its "+" row, fires the record query, wires the click listeners and
     * fills the tax-office field; the footer is added before any adapter is set on the ListView.
     */
    private void startTimer() {
        View footview = LayoutInflater.from(this).inflate(R.layout.listtview_footer, null);
        LinearLayout lin_add = (LinearLayout) footview.findViewById(R.id.ll_add );
        //region 设置固定标题
        TextView title_text = (TextView) footview.findViewById(R.id.zhan_shi_xin_xi_tv);
        title_text.setText("固体废物产生情况");

        // A new row is added only when every existing row passes ValidateData, so the user cannot
        // stack several empty rows.
        lin_add.setOnClickListener(new View.OnClickListener() {// 添加的+号
            @Override
            public void onClick(View v) {
                if(ValidateData()){
                    add();
                    gtfwxxAdapter.notifyDataSetChanged();
                }
            }
        });
        lv.addFooterView(footview);

        //region 获取网络数据
        AnimDialogHelper.alertProgressMessage(context, "加载中");
            // nsrdjxx is assigned here, before the request is sent, because the request body and
            // the tax-office field below both read it.
            nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
            String xtcs =  GlobalVar.getInstance().getXtcs().getAPPJGSF();
            // The "hbjg" value from the system parameter JSON is kept for the environmental
            // department dialog.
            hbjg = JSONUtils.parseMap(xtcs).get("hbjg").toString(); //region 环保
            HashMap<String, Object> para = new HashMap<>();
            // The request body is an XML fragment holding only the registration number djxh.
            para.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
            para.put("tranId", "SWZJ.HXZG.DJ.CXGTFWCJXX");
            RemoteServiceInvoker.invokeService("D6666", para, new ServiceResponseHandler(this) {
                @Override
                public void handleResult(Object result) {
                    AnimDialogHelper.dismiss();
                    System.out.println("查询固体废物信息"+result.toString());
                    // Path through the response: root map, then "Hbsgtfwcjb", then
                    // "HbsGtfwcjjcxxVO" for the header fields.
                    Map hbsgtfwcjb_map = (Map) ((Map)result).get("Hbsgtfwcjb");
                    Map hbsgtfwcjxxVO = (Map) hbsgtfwcjb_map.get("HbsGtfwcjjcxxVO"); //基本项

                    // For each code present, the tag is set at once and the label is filled later
                    // by an asynchronous dictionary lookup that takes the first result row.
                    if(hbsgtfwcjxxVO.containsKey("xzqhszDm")){
                        tv_szxzqh.setTag(hbsgtfwcjxxVO.get("xzqhszDm"));
                        DMUtils.queryDictWhere(hbsgtfwcjxxVO.get("xzqhszDm").toString(),
                                "dm_gy_xzqh", "XZQHSZ_DM", context, new DMUtils.OnfinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> data) {
                                List<Map<String, Object>> paramList = (List<Map<String, Object>>) data.get("data");
                                tv_szxzqh.setText(paramList.get(0).get("text").toString());
                            }
                        });
                    }

                    if(hbsgtfwcjxxVO.containsKey("jdxzDm")){
                        tv_szjdxz.setTag(hbsgtfwcjxxVO.get("jdxzDm"));
                        DMUtils.queryDictWhere(hbsgtfwcjxxVO.get("jdxzDm").toString(),
                                "dm_gy_jdxz", "JDXZ_DM", context, new DMUtils.OnfinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> data) {
                                List<Map<String, Object>> paramList = (List<Map<String, Object>>) data.get("data");
                                tv_szjdxz.setText(paramList.get(0).get("text").toString());
                            }
                        });
                    }

                    if(hbsgtfwcjxxVO.containsKey("gjhbjgDm")){
                        tv_hjbhzgbm.setTag(hbsgtfwcjxxVO.get("gjhbjgDm"));
                        DMUtils.queryDictWhere(hbsgtfwcjxxVO.get("gjhbjgDm") + "",
                                "dm_dj_gjhbjg", "GJHBJG_DM", context, new DMUtils.OnfinishListener() {
                            @Override
                            public void onFinish(Map<String, Object> data) {
                                List<Map<String, Object>> paramList = (List<Map<String, Object>>) data.get("data");
                                // This lookup reads the label from "XZQMC" rather than "text".
                                tv_hjbhzgbm.setText(paramList.get(0).get("XZQMC").toString());
                            }
                        });
                    }
                    //region 固体废物产生情况列表，单条时为Map，多条时为List
                    if(hbsgtfwcjb_map.get("DJGtfwcsqkGrid") != null){
                        Map DJGtfwcsqkGrid_map =  (Map) hbsgtfwcjb_map.get("DJGtfwcsqkGrid");
                        // A single row arrives as a Map; several arrive as a List, so the Map cast
                        // throws ClassCastException and the catch takes the List as the new
                        // rows_save.
                        try{
                            Map DJGtfwcsqkGridlb_map = (Map) DJGtfwcsqkGrid_map.get("DJGtfwcsqkGridlb");
                            rows_save.add(DJGtfwcsqkGridlb_map);
                        }catch (Exception e){
                            rows_save = (List)(DJGtfwcsqkGrid_map.get("DJGtfwcsqkGridlb"));
                        }
                        // Rebuilds the list from rows_save and installs a new adapter in place of
                        // the blank-row one.
                        initGtfwjcxxLB(); //region 初始化列表
                    }
                }
            });

        //region 加控件监听
        btn_submit.setOnClickListener(this);
        tv_szxzqh.setOnClickListener(this);
        tv_szjdxz.setOnClickListener(this);
        tv_hjbhzgbm.setOnClickListener(this);

        // Runs straight after the request is sent, without waiting for its response.
        tv_zgswskfj.setText(nsrdjxx.getZgswskfjmc());
        tv_zgswskfj.setTag(nsrdjxx.getZgswskfjDm());
    }

    //region 在初始化列表时，初始化从服务器获取的数据
    private void initGtfwjcxxLB() {
        list = new ArrayList<>();
        for(Map<String,Object> map :rows_save){
            Map<String, Object> m = new HashMap<>();
            m.put("gtfwcsqkuuid", map.get("gtfwcsqkuuid"));
            m.put("hbsjcxxuuid", map.get("hbsjcxxuuid"));
            m.put("6", map.get("zspmDm"));
            m.put("7", map.get("zszmDm") == null ? "": map.get("zszmDm"));

            // The label depends only on whether zspmDm equals one fixed code: equal gives the
            // first label, any other code gives the second.
            m.put("1", map.get("zspmDm").toString().equals("101213001") ? "煤矸石（固）" : "尾矿（固）"); //产生废物
            if (map.containsKey("zszmDm")) {
                // Same two-way choice for zszmDm; a row without the key gets an empty label.
                m.put("2", map.get("zszmDm").toString().equals("1012130011111111") ? "煤矸石（固）- 海工" : "煤矸石（固）"); //废物种类
            }else {
                m.put("2",  "");
            }
            m.put("3", map.get("gtfwms") == null ? "" : map.get("gtfwms"));
            list.add(m);
        }
        setAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                // The three pickers are checked in screen order, and the first empty one stops the
                // submit with its own message.
                if(TextUtils.isEmpty( tv_szxzqh.getTag()+"")){ toast("请选择行政区划"); return;};
                if(TextUtils.isEmpty(  tv_szjdxz.getTag()+"")){ toast("请选择街道乡镇");return;}
                if(TextUtils.isEmpty(tv_hjbhzgbm.getTag()+"")){toast("请选择环境保护主管部门");return;};
                    if(ValidateData()){ //region 所有行的必填项都已填写才能提交
                        forceLogout();
                    }

                break;
            case R.id.tv_szxzqh:
                // The picked name is split on "/" and its second segment is shown, so "A/B"
                // displays "B"; the value becomes the tag.
                swjgdialog = new SlswjgDiolog(this.context, this.listswjg, new SlswjgDiolog.OngetSwjgListener() {
                    @Override
                    public void onRegionSelected(String regionName,String regionValue) {
                        listswjg.clear();
                        String[] strs = regionName.split("/");
                        tv_szxzqh.setText(strs[1]);
                        tv_szxzqh.setTag(regionValue);
                        swjgdialog.dismiss();
                    }
                },2);
                swjgdialog.show();
                break;
            case R.id.tv_szjdxz:
                // Street lookup is scoped to the selected region code, so a region must be chosen
                // first.
                final String xzqhszdm = tv_szxzqh.getTag() + "";
                if (TextUtils.isEmpty(xzqhszdm)) {
                    toast("请先选择行政区划");
                    return;
                }
                List<String> ssdmlist = new ArrayList<>();
                ArrayList<CxdmBean> cxdm = new ArrayList<CxdmBean>();
                ssdmlist.add(xzqhszdm);
                YtdUtils.loadJdxzList(context, ssdmlist,cxdm, new YtdUtils.newlistener() {
                    @Override
                    public void onResult(Map<String, Object> map) {
                        // The CxdmBean results are converted to text/code maps for the selection
                        // dialog; the pick sets the label and the tag.
                        List<Map<String, Object>> paramList = new ArrayList<Map<String, Object>>();
                        List<CxdmBean> data = (List<CxdmBean>) map.get("nr");
                        for(int i=0;i<data.size();i++){
                            Map<String, Object> e1 = new HashMap<String, Object>();
                            e1.put("text", data.get(i).getCxNr());
                            e1.put("code", data.get(i).getCxDm());
                            paramList.add(e1);
                        }
                        PbUtils.showCallDmDialog(context, "所在街道乡镇", paramList, new CallDm() {
                            @Override
                            public void onPairSelected(String code, String text) {
                                tv_szjdxz.setText(text);
                                tv_szjdxz.setTag(code);

                            }
                        });

                    }
                });
                break;
            case R.id.tv_hjbhzgbm:
                // The dialog is given hbjg and the TextView itself; the pick callback here is
                // empty.
                hjbhzg = new HjbhzgbmDiolog_(context, hbjg, tv_hjbhzgbm, new HjbhzgbmDiolog_.OnItemClickListener() {
                    @Override
                    public void onItemPicked(Object code, Object text) {
                    }
                });
                hjbhzg.show();
                break;
        }
    }

    //region 跳转,跳转下一页，传所要的值
    private void forceLogout() {
        gtfwjbqkBean.setWasteName(tv_szxzqh.getTag().toString());
        gtfwjbqkBean.setWasteCategory(tv_szjdxz.getTag().toString());
        gtfwjbqkBean.setWasteCode(tv_hjbhzgbm.getTag().toString());

        gtfwjbqkBean.setWasteSource(tv_szxzqh.getText().toString());
        gtfwjbqkBean.setWasteDesc(tv_szjdxz.getText().toString());
        gtfwjbqkBean.setWasteUnit(tv_hjbhzgbm.getText().toString());
        // Must follow the bean setters, since getParam reads the values back from the bean.
        getParam();
        Intent intent_dk = new Intent(this, JshzcwdwclqkActivity.class);
        intent_dk.putExtra("save", saveXml);
        intent_dk.putExtra("pdf", formXml);
        startActivity(intent_dk);
        finish();
    }
    /**
     * Called from onCreate and again after the server rows load; each call builds a new adapter
     * over the current list.
     */
    private void setAdapter() {
        // An absent or empty list becomes one blank row, so the grid never starts with no rows.
        if (list==null||list.size()==0){
            list = new ArrayList<>();
            ischeck = new HashMap<>();
            add();
        }
        FragmentStatuHd callBack = new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> item, int position,int status) {
                // Status 1 means the item at position was edited and replaces the stored row; any
                // other status removes the row.
                if (status==1){
                    list.set(position,item);
                }else {
                    Map<String, Object> map = list.remove(position);
                    // Only rows carrying gtfwcsqkuuid came from the server, so only they need an
                    // entry in the delete section; rows added locally just disappear.
                    if(map.containsKey("gtfwcsqkuuid"))
                        List_delete.add(map); //region 在删除时就放到要删除的数据中
                }
            }
        };
        gtfwxxAdapter = new GtfwxxAdapter(this,list,listList,callBack);
        lv.setAdapter(gtfwxxAdapter);
    }

    /**
     * A new row gets keys "0" to "3" set to empty strings; it has no gtfwcsqkuuid, so getParam
     * treats it as an insert.
     */
    private void add( ) { // 点击添加新行
        ischeck.put(list.size(), false);//默认未选中
        Map<String, Object> item = new HashMap<>();
        for(int i=0;i<4;i++){
            item.put(i +"","");
        }
        list.add(item);
    }


    /**
     * A row counts as filled only when key "1" (the waste label) is non-empty; the first empty row
     * shows a toast and ends the check.
     */
    private boolean ValidateData() { //region 数据是否有效


        for(int i=0;i<list.size() ;i++){
            if(list.get(i).get("1").equals(null) || list.get(i).get("1").toString().equals("")){
                toast("必填项没有填写");
                return false;
            }
        }
        return true;
    }

    //region 准备要提交的XML
    public void getParam() {
        AnimDialogHelper.alertProgressMessage(context, "加载中");
        // The parent record uuid is read from shared preferences with "" as the default; new rows
        // use it, while updated and deleted rows use their own hbsjcxxuuid.
        String hbsjcxxuuid = "" + SPUtils.get(context, "hbsjcxxuuid", "");
        StringBuilder formdata = new StringBuilder(); // formXml
        StringBuilder sb = new StringBuilder(); //saveXml
        formdata.append("<form>");
        formdata.append("<nsrsbh>").append(nsrdjxx.getNsrsbh()).append("</nsrsbh>");
        formdata.append("<nsrmc>").append(nsrdjxx.getNsrmc()).append("</nsrmc>");
        formdata.append("<szxzqh>").append(gtfwjbqkBean.getWasteSource()).append("</szxzqh>");
        formdata.append("<szjdxz>").append(gtfwjbqkBean.getWasteDesc()).append("</szjdxz>");
        formdata.append("<hjbhzgbm>").append(gtfwjbqkBean.getWasteUnit()).append("</hjbhzgbm>");
        formdata.append("<zgswskfj>").append(nsrdjxx.getZgswskfjmc()).append("</zgswskfj>");
        formdata.append("</form>");

        //grid
            formdata.append("<grid>");
            // Grid tags carry a 1-based row number, so the row at index 0 is written as
            // csqk_zspm1, csqk_zszm1 and gtfwms1.
            for (int p=0;p<list.size();p++){
                Map data = list.get(p);
                // Rows are sorted here, at submit time, into update (from the server) or insert
                // (added locally).
                if(data.containsKey("gtfwcsqkuuid")){
                    List_update.add(data); //区分是更新的还是新添加的
                }else {
                    List_insert.add(data);
                }
                formdata.append("<gridlb>");
                formdata.append("<csqk_zspm").append(p+1).append(">").append(data.get("1")).append("</csqk_zspm").append(p+1).append(">");
                formdata.append("<csqk_zszm").append(p+1).append(">").append(data.get("2")).append("</csqk_zszm").append(p+1).append(">");
                formdata.append("<gtfwms").append(p+1).append(">").append(xmlText(data.get("3"))).append("</gtfwms").append(p+1).append(">");
                formdata.append("</gridlb>");
            }

        //保存需要的xml

        sb.append("<Hbsgtfwcjxx>");
        sb.append("<GtfwcjjcxxVO>");
            // The header uses the codes stored in the bean, not the labels shown to the user.
            sb.append("<hbsjcxxuuid>").append(hbsjcxxuuid).append("</hbsjcxxuuid>");
            sb.append("<xzqhszDm>").append(gtfwjbqkBean.getWasteName()).append("</xzqhszDm>");
            sb.append("<jdxzDm>").append(gtfwjbqkBean.getWasteCategory()).append("</jdxzDm>");
            sb.append("<gjhbjgDm>").append(gtfwjbqkBean.getWasteCode()).append("</gjhbjgDm>");
            sb.append("<zgswskfjDm>").append(GlobalVar.getInstance().getNsrdjxx().getZgswskfjDm()).append("</zgswskfjDm>");
        sb.append("</GtfwcjjcxxVO>");

        //新增固体废物采集情况
        sb.append("<insertDJGtfwcsqkGrid>");
            if(List_insert.size() > 0){
                for(Map<String, Object> m : List_insert) {
                    sb.append("<insertDJGtfwcsqkGridlb>");
                        sb.append("<hbsjcxxuuid>").append(hbsjcxxuuid).append("</hbsjcxxuuid>");
                        sb.append("<zspmDm>").append(m.get("6") ).append("</zspmDm>");
                        sb.append("<zszmDm>").append(m.get("7") ).append("</zszmDm>");
                        sb.append("<gtfwms>").append(xmlText(m.get("3")) ).append("</gtfwms>");
                    sb.append("</insertDJGtfwcsqkGridlb>");
                }
            }
        sb.append("</insertDJGtfwcsqkGrid>");

        //更新固体废物采集情况
        sb.append("<updateDJGtfwcsqkGrid>");
        if(List_update.size() > 0){
            for(Map<String, Object> m : List_update){
                sb.append("<updateDJGtfwcsqkGridlb>");
                    // Updates and deletes echo the uuids received from the server so the existing
                    // records can be matched.
                    sb.append("<hbsjcxxuuid>").append(m.get("hbsjcxxuuid") ).append("</hbsjcxxuuid>");
                    sb.append("<gtfwcsqkuuid>").append(m.get("gtfwcsqkuuid") ).append("</gtfwcsqkuuid>");
                    sb.append("<zspmDm>").append(m.get("6") ).append("</zspmDm>");
                    sb.append("<zszmDm>").append(m.get("7") ).append("</zszmDm>");
                    sb.append("<gtfwms>").append(xmlText(m.get("3")) ).append("</gtfwms>");
                sb.append("</updateDJGtfwcsqkGridlb>");
            }
        }
        sb.append("</updateDJGtfwcsqkGrid>");

        //删除固体废物采集情况
        sb.append("<deleteDJGtfwcsqkGrid>");
        if(List_delete.size() > 0){
            for(Map<String, Object> m : List_delete){
                sb.append("<deleteDJGtfwcsqkGridlb>");
                sb.append("<hbsjcxxuuid>").append(m.get("hbsjcxxuuid") ).append("</hbsjcxxuuid>");
                sb.append("<gtfwcsqkuuid>").append(m.get("gtfwcsqkuuid") ).append("</gtfwcsqkuuid>");
                // Deletes carry only the uuids and the item code, without the description.
                sb.append("<zspmDm>").append(m.get("6") ).append("</zspmDm>");
                sb.append("</deleteDJGtfwcsqkGridlb>");
            }
        }
        sb.append("</deleteDJGtfwcsqkGrid>");


        //region XML部分的收尾工作
        saveXml = sb.toString();
        formXml = formdata.toString();
    }

    /**
     * Converts any value with String.valueOf and escapes it with TextUtils.htmlEncode, so "a<b"
     * becomes "a&lt;b"; a null value turns into the text "null".
     */
    private static String xmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }


}
