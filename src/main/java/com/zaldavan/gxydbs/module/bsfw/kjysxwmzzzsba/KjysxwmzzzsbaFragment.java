/*
 * Runs a filing screen that collects one or more grid rows and a handler name (jbr), then passes
 * two XML payloads to KjysxwmzzzsbaPDFFragment. With an sxid in the intent it restores a saved
 * record from remote service D6666. Without one it runs TysljkUtils.queryTysljk and binds the form
 * only if that reports success. bindForm fills the header views and calls fillGrid, which builds
 * the shared items list and starts dictionary lookups that turn stored codes into display text.
 * ZjbaxxAdapter renders items and writes edits straight back into the same maps, and the submit
 * button reads those maps to build the XML.
 */
package com.zaldavan.gxydbs.module.bsfw.kjysxwmzzzsba;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.base.utils.TysljkUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.widget.custom.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KjysxwmzzzsbaFragment extends BaseFragment {

    /**
     * Saved form map set by loadYspXml; bindForm treats null as a new filing and non-null as a
     * record to restore.
     */
    Map xmlData;
    /**
     * One map per grid row. The adapter holds this same list, so edits and deletions made in the
     * adapter are what validateInput and the XML builders read. Display text sits under keys like
     * kjxwmc, and codes under the same key with a Dm suffix.
     */
    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    /**
     * Record id: taken from the intent, or set to a new UUID in bindForm for a new filing;
     * buildSubmitXml writes it as lcslid, sxid and the zip file name.
     */
    String sxid = "";
    /**
     * Code/text entries from loadKjysfwmcDict; getView searches them to show names for restored
     * rows.
     */
    List<Map<String,Object>> kjxwDmList = new ArrayList<Map<String,Object>>();
    /**
     * Filled by all three loadGjhdqDict calls in fillGrid, so it mixes the region entries for
     * every region column.
     */
    List<Map<String,Object>> gjhdqList = new ArrayList<Map<String,Object>>();
    /**
     * Region codes of restored rows, gathered in fillGrid as strings; a missing value is stored as
     * "null" because of the string concatenation.
     */
    List<String> fwsjjsfCodes = new ArrayList<String>();
    List<String> wxzcsydCodes = new ArrayList<String>();
    /**
     * Fixed codes sent to the TysljkUtils check, put in the PDF screen's bundle and written into
     * buildSubmitXml.
     */
    String slsxDm = "SLSXA031016001";
    String lcsxDm = "LCSXA031016001";
    /**
     * Written only by checkJk's callback; bindForm is called only when it is true.
     */
    Boolean jkSuccess = false;

    @ViewInject(R.id.tv_nsrmc)
    private TextView nsrmcView;
    @ViewInject(R.id.tv_nsrsbh)
    private TextView nsrsbhView;
    @ViewInject(R.id.tv_sqrq)
    private TextView sqrqView;
    @ViewInject(R.id.tv_kjysxwmzzzsba_jbr)
    private EditText jbrEdit;

    @ViewInject(R.id.lv_kjyswwmzzzsba)
    private MyListView listView;
    private ZjbaxxAdapter adapter;
    
    /**
     * Read once when the fragment is built; checkJk does nothing when it is null, while bindForm
     * and the XML builders dereference it.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();

    /**
     * Saved rows with the server's key names; fillGrid renames the keys into the ones the adapter
     * uses.
     */
    List<Map<String,Object>> kjysGridList = new ArrayList<Map<String,Object>>();  //YSP返回的数据
    List<String> kjysfwmcCodes = new ArrayList<String>();
    List<String> gjhdqCodes = new ArrayList<String>();

    @Override
    public View createViewImpl(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kjysxwmzzzsba, container,
                false);
        // Fields marked @ViewInject stay null until this call, and both loads started below write
        // to them from their callbacks.
        ViewUtils.inject(this, view);

        // With no extras nothing is loaded, so no adapter is set and items stays empty.
        if (mActivity.getIntent().getExtras() != null) {
            Bundle bundle = mActivity.getIntent().getExtras();
            setTitle(bundle.getString("title"));

            // An sxid means an existing record to restore; otherwise a new filing is started after
            // the check succeeds.
            if(bundle.containsKey("sxid")){
                sxid = bundle.getString("sxid");
                loadYspXml(sxid);
            }else{
                checkJk();
            }
        }
        return view;
    }

    /**
     * Sends the id wrapped in an sxid element, with a fixed tranId, to service D6666. The result
     * is unwrapped from DzswjYspXmlsjbVO to yspzXmlsj before bindForm runs. Errors only reach the
     * base handler, so the form stays unbound.
     */
    private void loadYspXml(String sxId) {
        Map param = new HashMap();
        param.put("s", "<sxid>"+sxId+"</sxid>");
        param.put("tranId", "SWZJ.GZPT.ZXBS.YSP.GETYSPSXXMLSJ");

        RemoteServiceInvoker.invokeService("D6666", param,
                new ServiceResponseHandler(mActivity) {
                    @Override
                    public void handleResult(Object result) {
                        Map data = (Map) result;
                        // The JSON round trip turns the result into maps from JSONUtils.parseMap
                        // before the casts that follow.
                        data = JSONUtils.parseMap(JSONUtils.toJson(data));
                        data = (Map) data.get("DzswjYspXmlsjbVO");

                        xmlData = (Map) data.get("yspzXmlsj");

                        bindForm();
                    }

                    @Override
                    public void handleError(RemoteServiceInvokeError error,
                                            String msg) {
                        super.handleError(error, msg);
                    }
                });
    }

    /**
     * Shows a progress dialog and runs the check for this taxpayer's djxh and the two fixed codes.
     * On true, bindForm runs with xmlData still null, and its new-filing branch dismisses the
     * dialog.
     */
    private void checkJk(){
        if (nsrdjxx != null) {
            AnimDialogHelper.alertProgressMessage(mActivity);
            TysljkUtils.queryTysljk(mActivity,
                    nsrdjxx.getDjxh(), lcsxDm, slsxDm, new TysljkUtils.onJkResultListener() {
                        @Override
                        public void onResult(boolean b) {
                            jkSuccess = b;
                            if (jkSuccess) {
                                bindForm();
                            }
                        }
                    });
        }
    }

    /**
     * Restored rows are copied under the adapter's key names, for example server kjysfwmcDm
     * becomes kjxwmcDm and htzmzjk becomes htzmdkjfwjk. Only codes are copied for the four
     * dictionary columns; getView fills in their display text later. With no saved rows, each call
     * appends one blank row, which is how onBtnClick adds a row.
     */
    private void fillGrid(){
        if(kjysGridList.size() > 0){
            for (int i = 0; i < kjysGridList.size(); i++){
                Map<String, Object> item = new HashMap<String,Object>();
                item.put("kjxwmcDm",kjysGridList.get(i).get("kjysfwmcDm"));
                item.put("gmfwhwxzcddwmc",kjysGridList.get(i).get("jsfwdwmc"));
                item.put("gmfwhwxzcdwdjgszdDm",kjysGridList.get(i).get("gjhdqszDm"));
                item.put("fwsjjsfjqjgszdDm",kjysGridList.get(i).get("fwsjjsfszdqDm"));
                item.put("fwfsd",kjysGridList.get(i).get("fwfsd"));
                item.put("wxzcsydDm",kjysGridList.get(i).get("wxzcsydqDm"));
                item.put("htmc",kjysGridList.get(i).get("htmc"));
                item.put("htbh",kjysGridList.get(i).get("htbh"));
                item.put("htzmdkjfwjk",kjysGridList.get(i).get("htzmzjk"));
                item.put("htzmdkjfwjjbz",kjysGridList.get(i).get("htzmdkjfwjjbz"));
                item.put("htydfkrq",kjysGridList.get(i).get("htydfkrq"));

                // The xiugai key marks a restored row, so getView looks up names from codes
                // instead of showing stored text.
                item.put("xiugai","修改");
                kjysfwmcCodes.add(kjysGridList.get(i).get("kjysfwmcDm")+"");
                gjhdqCodes.add(kjysGridList.get(i).get("gjhdqszDm") +"");
                fwsjjsfCodes.add(kjysGridList.get(i).get("fwsjjsfszdqDm") +"");
                wxzcsydCodes.add(kjysGridList.get(i).get("wxzcsydqDm") +"");
                items.add(item);
            }
            // All three region lookups query dm_gy_gjhdq, and their results land in the one
            // gjhdqList.
            loadGjhdqDict(gjhdqCodes);
            loadGjhdqDict(fwsjjsfCodes);
            loadGjhdqDict(wxzcsydCodes);
            // Only this lookup refreshes the list, so restored rows first appear when it returns.
            // Region names show only if gjhdqList has already been filled at that redraw or a
            // later one.
            loadKjysfwmcDict(kjysfwmcCodes);
        }else{
            // Display keys are set to empty strings, not left absent, because validateInput calls
            // toString on them.
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("kjxwmc", "");
            item.put("gmfwhwxzcddwmc", "");
            item.put("gmfwhwxzcdwdjgszd", "");
            item.put("fwsjjsfjqjgszd", "");
            item.put("fwfsd", "");
            item.put("wxzcsyd", "");
            item.put("htmc", "");
            item.put("htbh", "");
            item.put("htzmdkjfwjk", "");
            item.put("htzmdkjfwjjbz", "");
            item.put("htydfkrq", "");
            items.add(item);
            // A blank row needs no dictionary lookup, so the list is refreshed at once.
            refreshList();
        }
    }

    /**
     * Builds a request of the form value → [RequestMapBean with dname dm_yh_kjysfwmc and param
     * [{kjysfwmc_dm: codes}]]. With null or empty codes the value list is sent empty. Matching
     * entries are appended to kjxwDmList and the list is redrawn.
     */
    private void loadKjysfwmcDict(List<String> codes){
        List<RequestMapBean> dictRequests = new ArrayList<>();
        if (codes != null && codes.size() > 0) {
            Map<String, Object> dm = new HashMap<>();
            dm.put("kjysfwmc_dm", codes);
            List<Map<String, Object>> dmList0 = new ArrayList<>();
            dmList0.add(dm);

            RequestMapBean bean = new RequestMapBean();
            bean.setParam(dmList0);
            bean.setDname("dm_yh_kjysfwmc");

            dictRequests.add(bean);
        }
        Map<String, Object> dicparams = new HashMap<>();
        dicparams.put("value", dictRequests);
        DMUtils.queryDictByMap(getActivity(), dicparams, new DMUtils.InitData() {
            @Override
            public void onResult(Object data) {
                Map map = (Map) data;
                // A null or empty response returns without redrawing, so restored rows stay hidden
                // if the adapter was not yet created.
                if (map == null || map.size() <= 0) {
                    return;
                }

                Map jsonMap = JSONUtils.parseMap(JSONUtils.toJson(map));
                List<Map<String, Object>> dicts = (ArrayList) jsonMap.get("value");
                for (Map<String, Object> dict : dicts) {
                    String dName = dict.get("dname").toString();
                    ArrayList data0 = (ArrayList) dict.get("data");
                    // The returned dname is compared without case, because the request uses lower
                    // case.
                    if (dName.equalsIgnoreCase("DM_YH_KJYSFWMC")) {
                        kjxwDmList.addAll(data0);
                    }
                }
                refreshList();
            }
        });
    }

    /**
     * Same request shape as loadKjysfwmcDict, but for dname dm_gy_gjhdq with key GJHDQSZ_DM.
     * Entries are appended to gjhdqList without a redraw, so they appear only at the next refresh.
     */
    private void loadGjhdqDict(List<String> codes){
        List<RequestMapBean> dictRequests = new ArrayList<>();
        if (codes != null && codes.size() > 0) {
            Map<String, Object> dm = new HashMap<>();
            dm.put("GJHDQSZ_DM", codes);
            List<Map<String, Object>> dmList0 = new ArrayList<>();
            dmList0.add(dm);

            RequestMapBean bean = new RequestMapBean();
            bean.setParam(dmList0);
            bean.setDname("dm_gy_gjhdq");

            dictRequests.add(bean);
        }
        Map<String, Object> dicparams = new HashMap<>();
        dicparams.put("value", dictRequests);
        DMUtils.queryDictByMap(getActivity(), dicparams, new DMUtils.InitData() {
            @Override
            public void onResult(Object data) {
                Map map = (Map) data;
                if (map == null || map.size() <= 0) {
                    return;
                }

                Map jsonMap = JSONUtils.parseMap(JSONUtils.toJson(map));
                List<Map<String, Object>> dicts = (ArrayList) jsonMap.get("value");
                for (Map<String, Object> dict : dicts) {
                    String dName = dict.get("dname").toString();
                    ArrayList data0 = (ArrayList) dict.get("data");
                    if (dName.equalsIgnoreCase("DM_GY_GJHDQ")) {
                        gjhdqList.addAll(data0);
                    }
                }
            }
        });
    }

    /**
     * The adapter is created on the first call and wraps items itself, so later calls only need to
     * notify it.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new ZjbaxxAdapter(items);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for the server date asynchronously, and the submit later reads that text as tbrq. Both
     * branches show the taxpayer name and id and call fillGrid; only the restore branch reads jbr
     * and rows from xmlData.
     */
    private void bindForm() {
        DateUtils.getServerDate(mActivity,new ServerTimeListener() {
            @Override
            public void onServerTime(String time) {
                sqrqView.setText(time);
            }
        });

        if (xmlData != null) {
            String jbr = (String) xmlData.get("jbr");
            jbrEdit.setText(jbr);
            // Saved rows are under kjysfwmzzzsbabGrid → kjysfwmzzzsbabGridlb in the stored form.
            kjysGridList = JSONUtils.getListValue((Map) xmlData.get("kjysfwmzzzsbabGrid"), "kjysfwmzzzsbabGridlb");

            nsrmcView.setText(nsrdjxx.getNsrmc());
            nsrsbhView.setText(nsrdjxx.getNsrsbh());
            fillGrid();
        }else{
            // A new filing gets a fresh UUID, which becomes lcslid, sxid and the zip file name on
            // submit.
            sxid = PbUtils.generateUuid();
            nsrmcView.setText(nsrdjxx.getNsrmc());
            nsrsbhView.setText(nsrdjxx.getNsrsbh());
            AnimDialogHelper.dismiss();
            fillGrid();
        }
    }

    /**
     * Submit requires a handler name and then validateInput, which returns true on failure, so the
     * bundle is built only when it returns false. Any exception while building the payloads is
     * printed and the screen stays put.
     */
    @OnClick({R.id.btn_kjysxwmzzzsba,R.id.ll_zjbaxx})
    public void onBtnClick(View btn) {
        switch (btn.getId()) {
            case R.id.btn_kjysxwmzzzsba:
                if(jbrEdit.getText().toString().isEmpty()){
                    toast("请填写经办人");
                    return;
                }
                if (!validateInput()) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("sxid", sxid);
                        bundle.putString("slswsx_dm", slsxDm);
                        bundle.putString("lcswsx_dm", lcsxDm);
                        bundle.putString("tbrq",sqrqView.getText().toString());
                        // ysqpdf carries the flat form/grid XML from buildGridXml, and
                        // savekjxwyzzzsba carries the nested submit XML.
                        bundle.putString("ysqpdf", buildGridXml());
                        bundle.putString("formid", "KJYSXWMZZZSBA20171108001");
                        bundle.putString("sxbt", "跨境应税行为免征增值税备案");
                        bundle.putString("dzbzdszlDm", "BDA0310112");
                        bundle.putString("savekjxwyzzzsba", buildSubmitXml());

                        nextFragment(new KjysxwmzzzsbaPDFFragment(), bundle);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            // A new row is appended only when the current last row passes validation.
            case R.id.ll_zjbaxx:
                if (!validateInput())
                    fillGrid();
                break;
        }
    }

    /**
     * Writes the header values, then one element set per row, with the 1-based row index appended
     * to each tag name. For example, the second row's contract name becomes <htmc2>…</htmc2>.
     * Values come from the display-text keys and are escaped once; a missing key is written as
     * "null" through String.valueOf.
     */
    private String buildGridXml() throws ParseException {

        StringBuffer xml = new StringBuffer();
        xml.append("<form>");

        xml.append("<nsrsbh>" + nsrsbhView.getText().toString() + "</nsrsbh>");
        xml.append("<nsrmc>" + nsrmcView.getText().toString() + "</nsrmc>");

        xml.append("</form>");

        xml.append("<grid>");
        xml.append("<gridlb>");

        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                xml.append("<kjysxwmc" + (i + 1) + ">" + escapeXml(items.get(i).get("kjxwmc")) + "</kjysxwmc" + (i + 1)
                        + ">");
                xml.append("<gmfwhwxzcddwmc" + (i+1) + ">" + escapeXml(items.get(i).get("gmfwhwxzcddwmc")) + "</gmfwhwxzcddwmc" + (i + 1)
                        + ">");
                xml.append("<gmfwhwxzcdwdjgszd" + (i+1) + ">" + escapeXml(items.get(i).get("gmfwhwxzcdwdjgszd")) + "</gmfwhwxzcdwdjgszd" + (i + 1)
                        + ">");
                xml.append("<fwsjjsfjqjgszd" + (i+1) + ">" + escapeXml(items.get(i).get("fwsjjsfjqjgszd")) + "</fwsjjsfjqjgszd" + (i + 1)
                        + ">");
                xml.append("<fwfsd" + (i+1) + ">" + escapeXml(items.get(i).get("fwfsd")) + "</fwfsd" + (i + 1)
                        + ">");
                xml.append("<wxzcsyd" + (i+1) + ">" + escapeXml(items.get(i).get("wxzcsyd")) + "</wxzcsyd" + (i + 1)
                        + ">");
                xml.append("<htmc" + (i+1) + ">" + escapeXml(items.get(i).get("htmc")) + "</htmc" + (i + 1)
                        + ">");
                xml.append("<htbh" + (i+1) + ">" + escapeXml(items.get(i).get("htbh")) + "</htbh" + (i + 1)
                        + ">");
                xml.append("<htzmdkjfwjkhjjbz" + (i+1) + ">" + escapeXml(items.get(i).get("htzmdkjfwjjbz")) + "</htzmdkjfwjkhjjbz" + (i + 1)
                        + ">");
                xml.append("<htydfkrq" + (i+1) + ">" + escapeXml(items.get(i).get("htydfkrq")) + "</htydfkrq" + (i + 1)
                        + ">");
            }
        }

        xml.append("</gridlb>");
        xml.append("</grid>");
        return xml.toString();
    }

    /**
     * Builds the payload passed on to the PDF screen. The outer DzswjYspSxVO is plain XML, and the
     * taxML request inside <request> is written with &lt;/&gt; so it stays text in the outer
     * document.
     */
    private String buildSubmitXml() {
        // The same sxid appears as lcslid, sxid and the file name base; for example, sxid "abc"
        // gives filename abc.zip.
        return "<DzswjYspSxVO>\n" +
                "<xgrq></xgrq>\n" +
                "<lrrDm>" + PbUtils.getAppDictCode() + "</lrrDm>\n" +
                "<yshryDm></yshryDm>\n" +
                "<dzbzdszlDm>BDA0310112</dzbzdszlDm>\n" +
                "<xtbm>DZSWJAPP</xtbm>\n" +
                "<ywyDm>A03</ywyDm>\n" +
                "<lrrq></lrrq>\n" +
                "<yshsj></yshsj>\n" +
                "<djxh>" + nsrdjxx.getDjxh() + "</djxh>\n" +
                "<sxblztDm></sxblztDm>\n" +
                "<ysbtghzzlDm></ysbtghzzlDm>\n" +
                "<zgswskfjDm>" + nsrdjxx.getZgswskfjDm() + "</zgswskfjDm>\n" +
                "<nsrmc>" + nsrdjxx.getNsrmc() + "</nsrmc>\n" +
                "<lcslid>" + sxid + "</lcslid>\n" +
                "<slswsxDm>" + slsxDm + "</slswsxDm>\n" +
                "<sqlsh></sqlsh>\n" +
                "<filename>" + sxid + ".zip</filename>\n" +
                "<sxbt>跨境应税行为免征增值税备案</sxbt>\n" +
                "<slyj></slyj>\n" +
                "<spjg></spjg>\n" +
                "<xgrDm></xgrDm>\n" +
                "<cxbz></cxbz>\n" +
                "<lcswsxDm>" + lcsxDm + "</lcswsxDm>\n" +
                "<xzqhszDm></xzqhszDm>\n" +
                "<zgswjDm>" + nsrdjxx.getZgswjDm() + "</zgswjDm>\n" +
                "<sjgsdq>" + nsrdjxx.getSjgsdq() + "</sjgsdq>\n" +
                "<xybz></xybz>\n" +
                "<nsrsbh>" + nsrdjxx.getNsrsbh() + "</nsrsbh>\n" +
                "<sxid>" + sxid + "</sxid>\n" +
                "<scsxid></scsxid>\n" +
                "<url/>\n" +
                "<yhid></yhid>\n" +
                "<wsbjqx></wsbjqx>\n" +
                "</DzswjYspSxVO>\n" +
                "<DzswjYspQtxxVO>\n" +
                "<request>&lt;?xml version=\"1.0\" encoding=\"UTF-8\"?&gt;" +
                "\t\t\t&lt;taxML xsi:type=\"HXZGYH00120Request\" xmlns=\"http://www.chinatax.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" &gt;&lt;kjysfwmzzzsbabGrid&gt;" +
                buildGridItemsXml() +
                "&lt;/kjysfwmzzzsbabGrid&gt;" +
                "&lt;jbr&gt;" + escapeNestedXml(jbrEdit.getText().toString()) + "&lt;/jbr&gt;\n" +
                "&lt;/taxML&gt;</request>\n" +
                "</DzswjYspQtxxVO>";
    }

    /**
     * Writes one escaped kjysfwmzzzsbabGridlb per row and maps the adapter keys back to the server
     * names, the reverse of fillGrid. The dictionary columns use the code keys (Dm suffix), not
     * display text, and djxh is repeated in every row. Values pass through escapeNestedXml because
     * this text sits inside the outer request element.
     */
    private String buildGridItemsXml() {
        StringBuffer xmlItems = new StringBuffer();

        for (int i = 0; i < items.size(); i++) {
        	xmlItems.append("&lt;kjysfwmzzzsbabGridlb&gt;");
            xmlItems.append("&lt;djxh&gt;" + nsrdjxx.getDjxh() + "&lt;/djxh&gt;\n");
            xmlItems.append("&lt;kjysfwmcDm&gt;" + escapeNestedXml(items.get(i).get("kjxwmcDm")) + "&lt;/kjysfwmcDm&gt;\n");
            xmlItems.append("&lt;jsfwdwmc&gt;" + escapeNestedXml(items.get(i).get("gmfwhwxzcddwmc")) + "&lt;/jsfwdwmc&gt;\n");
            xmlItems.append("&lt;gjhdqszDm&gt;" + escapeNestedXml(items.get(i).get("gmfwhwxzcdwdjgszdDm")) + "&lt;/gjhdqszDm&gt;\n");
            xmlItems.append("&lt;fwsjjsfszdqDm&gt;" + escapeNestedXml(items.get(i).get("fwsjjsfjqjgszdDm")) + "&lt;/fwsjjsfszdqDm&gt;\n");
            xmlItems.append("&lt;fwfsd&gt;" + escapeNestedXml(items.get(i).get("fwfsd")) + "&lt;/fwfsd&gt;\n");
            xmlItems.append("&lt;wxzcsydqDm&gt;" + escapeNestedXml(items.get(i).get("wxzcsydDm")) + "&lt;/wxzcsydqDm&gt;\n");
            xmlItems.append("&lt;htmc&gt;" + escapeNestedXml(items.get(i).get("htmc")) + "&lt;/htmc&gt;\n");
            xmlItems.append("&lt;htbh&gt;" + escapeNestedXml(items.get(i).get("htbh")) + "&lt;/htbh&gt;\n");
            xmlItems.append("&lt;htzmzjk&gt;" + escapeNestedXml(items.get(i).get("htzmdkjfwjk")) + "&lt;/htzmzjk&gt;\n");
            xmlItems.append("&lt;htzmdkjfwjjbz&gt;" + escapeNestedXml(items.get(i).get("htzmdkjfwjjbz")) + "&lt;/htzmdkjfwjjbz&gt;\n");
            xmlItems.append("&lt;htydfkrq&gt;" + escapeNestedXml(items.get(i).get("htydfkrq")) + "&lt;/htydfkrq&gt;\n");
            xmlItems.append("&lt;/kjysfwmzzzsbabGridlb&gt;");
        }
        return xmlItems.toString();
    }

    /**
     * Its items field is the fragment's own list, passed in by refreshList, so a delete here
     * removes the row from what validation and the XML builders read.
     */
    class ZjbaxxAdapter extends BaseAdapter {
        List<? extends Map<String, Object>> items;

        public ZjbaxxAdapter(List<Map<String, Object>> items) {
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
            // Rows have no ids of their own, so the position is used.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A new view is inflated on every call and convertView is not reused, so each watcher
            // created below belongs to a single view and writes to that view's position.
            View itemRoot = LayoutInflater.from(mActivity).inflate(
                    R.layout.item_kjysxwmzzzsba_baxx, null);

            final TextView titleView = (TextView) itemRoot
                    .findViewById(R.id.tv_baxx_kjysfwmzzzsba);
            final TextView kjxwmcView = (TextView) itemRoot.findViewById(R.id.tv_baxx_kjxwmc);
            final TextView gmfwhwxzcddwmcView = (EditText) itemRoot.findViewById(R.id.tv_baxx_gmfwhwxzcddwmc);
            final TextView gmfwhwxzcdwdjgszdView = (TextView) itemRoot.findViewById(R.id.tv_baxx_gmfwhwxzcdwdjgszd);
            final TextView fwsjjsfjqjgszdView = (TextView) itemRoot.findViewById(R.id.tv_baxx_fwsjjsfjqjgszd);
            final TextView fwfsdView = (EditText) itemRoot.findViewById(R.id.tv_baxx_fwfsd);
            final TextView wxzcsydView = (TextView) itemRoot.findViewById(R.id.tv_baxx_wxzcsyd);
            final TextView htmcView = (EditText) itemRoot.findViewById(R.id.tv_baxx_htmc);
            final TextView htbhView = (EditText) itemRoot.findViewById(R.id.tv_baxx_htbh);
            final TextView htzmdkjfwjkView = (EditText) itemRoot.findViewById(R.id.tv_baxx_htzmdkjfwjk);
            final TextView htzmdkjfwjjbzView = (EditText) itemRoot.findViewById(R.id.tv_baxx_htzmdkjfwjjbz);
            final TextView htydfkrqView = (TextView) itemRoot.findViewById(R.id.tv_baxx_htydfkrq);

            ImageView del = (ImageView) itemRoot.findViewById(R.id.iv_scbaxx);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // At least one row always remains. After a removal, refreshList redraws and
                    // the new listeners capture the shifted positions.
                    if (items.size() > 1) {
                        items.remove(position);
                        refreshList();
                    } else {
                        toast("当前只有一条数据不能删除");
                    }
                }
            });

            // For restored rows, names are looked up by code and written back under the display
            // keys, which validateInput and buildGridXml read. If a dictionary has not arrived
            // yet, nothing matches and the field stays empty until a later redraw.
            Map<String, Object> selectData = items.get(position);
            if(selectData.containsKey("xiugai")) {
                for (Map<String, Object> item : kjxwDmList) {
                    if (item.get("code").equals(selectData.get("kjxwmcDm"))) {
                        kjxwmcView.setText(item.get("text").toString());
                        items.get(position).put("kjxwmc", item.get("text").toString());
                    }
                }
                for (Map<String, Object> item : gjhdqList) {
                    if (item.get("code").equals(selectData.get("gmfwhwxzcdwdjgszdDm"))) {
                        gmfwhwxzcdwdjgszdView.setText(item.get("text").toString());
                        items.get(position).put("gmfwhwxzcdwdjgszd", item.get("text").toString());
                    }
                }
                for (Map<String, Object> item : gjhdqList) {
                    if (item.get("code").equals(selectData.get("fwsjjsfjqjgszdDm"))) {
                        fwsjjsfjqjgszdView.setText(item.get("text").toString());
                        items.get(position).put("fwsjjsfjqjgszd", item.get("text").toString());
                    }
                }
                for (Map<String, Object> item : gjhdqList) {
                    if (item.get("code").equals(selectData.get("wxzcsydDm"))) {
                        wxzcsydView.setText(item.get("text").toString());
                        items.get(position).put("wxzcsyd", item.get("text").toString());
                    }
                }
            }else {
                // New rows already hold display text, entered through the pickers and watchers.
                kjxwmcView.setText(toStringOrEmpty(selectData.get("kjxwmc")));
                gmfwhwxzcdwdjgszdView.setText(toStringOrEmpty(selectData.get("gmfwhwxzcdwdjgszd")));
                fwsjjsfjqjgszdView.setText(toStringOrEmpty(selectData.get("fwsjjsfjqjgszd")));
                wxzcsydView.setText(toStringOrEmpty(selectData.get("wxzcsyd")));
            }

            // All text is set before the watchers are added below, so filling the views does not
            // fire them.
            gmfwhwxzcddwmcView.setText(toStringOrEmpty(selectData.get("gmfwhwxzcddwmc")));
            fwfsdView.setText(toStringOrEmpty(selectData.get("fwfsd")));
            htmcView.setText(toStringOrEmpty(selectData.get("htmc")));
            htbhView.setText(toStringOrEmpty(selectData.get("htbh")));
            htzmdkjfwjkView.setText(toStringOrEmpty(selectData.get("htzmdkjfwjk")));
            htzmdkjfwjjbzView.setText(toStringOrEmpty(selectData.get("htzmdkjfwjjbz")));
            htydfkrqView.setText(toStringOrEmpty(selectData.get("htydfkrq")));

            // The title shows the 1-based row number, e.g. position 0 shows (1).
            titleView.setText("跨境应税服务免征增值税备案(" + (position + 1) + ")");

            kjxwmcView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker fills the view; the watcher below then reads the chosen code from
                    // the view's tag.
                    DMUtils.loadDictIntoTextView(mActivity, "跨境行为名称",kjxwmcView,"DM_YH_KJYSFWMC");
                }
            });
            kjxwmcView.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is ignored here and in every watcher below, so clearing a field
                    // keeps the old value in the row map.
                    if(s.toString().isEmpty())
                        return;
                    items.get(position).put("kjxwmc",s.toString());
                    items.get(position).put("kjxwmcDm",kjxwmcView.getTag());
                }
            });

            gmfwhwxzcddwmcView.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if(s.toString().isEmpty())
                        return;
                    items.get(position).put("gmfwhwxzcddwmc",s.toString());
                }
            });

            gmfwhwxzcdwdjgszdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DMUtils.loadDictIntoTextView(mActivity, "世界各国和地区名称",gmfwhwxzcdwdjgszdView,"DM_GY_GJHDQ");
                }
            });
            gmfwhwxzcdwdjgszdView.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if(s.toString().isEmpty())
                        return;
                    items.get(position).put("gmfwhwxzcdwdjgszd",s.toString());
                    items.get(position).put("gmfwhwxzcdwdjgszdDm",gmfwhwxzcdwdjgszdView.getTag());
                }
            });

            fwsjjsfjqjgszdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DMUtils.loadDictIntoTextView(mActivity, "世界各国和地区名称",fwsjjsfjqjgszdView,"DM_GY_GJHDQ");
                }
            });
            fwsjjsfjqjgszdView.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if(s.toString().isEmpty())
                        return;
                    items.get(position).put("fwsjjsfjqjgszd",s.toString());
                    items.get(position).put("fwsjjsfjqjgszdDm",fwsjjsfjqjgszdView.getTag());
                }
            });

            fwfsdView.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if(s.toString().isEmpty())
                        return;
                    items.get(position).put("fwfsd",s.toString());
                }
            });

            wxzcsydView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DMUtils.loadDictIntoTextView(mActivity, "世界各国和地区名称",wxzcsydView,"DM_GY_GJHDQ");
                }
            });
            wxzcsydView.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if(s.toString().isEmpty())
                        return;
                    items.get(position).put("wxzcsyd",s.toString());
                    items.get(position).put("wxzcsydDm",wxzcsydView.getTag());
                }
            });

            htmcView.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if(s.toString().isEmpty())
                        return;
                    items.get(position).put("htmc",s.toString());
                }
            });

            htbhView.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if(s.toString().isEmpty())
                        return;
                    items.get(position).put("htbh",s.toString());
                }
            });

            htzmdkjfwjkView.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if(s.toString().isEmpty())
                        return;
                    items.get(position).put("htzmdkjfwjk",s.toString());
                }
            });

            htzmdkjfwjjbzView.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if(s.toString().isEmpty())
                        return;
                    items.get(position).put("htzmdkjfwjjbz",s.toString());
                }
            });

            htydfkrqView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picked date is stored in the row, and the redraw shows it in the view.
                    DateUtils.showDatePicker(mActivity, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String time) {
                            items.get(position).put("htydfkrq", time);
                            ZjbaxxAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            });
            if(selectData.containsKey("htydfkrq")) {
                if(htydfkrqView.getText().toString().isEmpty())
                    htydfkrqView.setText("");
                else htydfkrqView.setText(selectData.get("htydfkrq").toString());
            }else{
                htydfkrqView.setText("");
            }

            return itemRoot;
        }
    }

    /**
     * Checks only the last row: with two rows, index is 1 and the first row is not checked.
     * Returns true after showing a toast for the first required field that is empty, and false
     * when all five are filled. Each key must be present in the row, as the blank row from
     * fillGrid ensures.
     */
    private Boolean validateInput() {
        int index = items.size() - 1;

        if (items.get(index).get("kjxwmc").toString().isEmpty()) {
            toast("请选择跨境行为名称");
            return true;
        }

        if (items.get(index).get("gmfwhwxzcddwmc").toString().isEmpty()) {
            toast("请填写购买服务或无形资产的单位名称");
            return true;
        }

        if (items.get(index).get("gmfwhwxzcdwdjgszd").toString().isEmpty()) {
            toast("请选择购买服务或无形资产单位的机构所在地");
            return true;
        }

        if (items.get(index).get("fwsjjsfjqjgszd").toString().isEmpty()) {
            toast("请选择服务实际接收方及其机构所在地");
            return true;
        }

        if (items.get(index).get("fwfsd").toString().isEmpty()) {
            toast("请填写服务发生地");
            return true;
        }
        return false;
    }

    /**
     * Lets getView show absent keys as empty fields.
     */
    private String toStringOrEmpty(Object obj) {
        if (obj == null)
            return "";
        return obj.toString();
    }

    /**
     * TextUtils.htmlEncode replaces markup characters, e.g. "a<b" becomes "a&lt;b"; String.valueOf
     * turns null into "null" first.
     */
    private String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Escapes twice because the taxML document is itself carried as escaped text inside the outer
     * request element. One pass is for the inner XML and one for the outer layer. For example,
     * "A&B" becomes "A&amp;amp;B" here, reads as "A&amp;B" once the outer XML is parsed, and reads
     * as "A&B" in the inner document.
     */
    private String escapeNestedXml(Object value) {
        return escapeXml(escapeXml(value));
    }
}
