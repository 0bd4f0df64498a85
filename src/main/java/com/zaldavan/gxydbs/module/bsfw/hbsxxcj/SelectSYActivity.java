/*
 * Lets the user go through the current taxpayer's air and water pollutant tax sources, fill in
 * monitoring details for each in another screen, and pass the collected data on for a PDF preview
 * and save. On start it queries a remote service for the taxpayer's sources, keeps those of
 * category A or W, and lists them through the inner adapter. Each row opens DqwrwxxcjActivity, and
 * the result it returns is merged into the shared insert, update, delete and now lists and
 * recorded in positionMap under that row. The submit button turns those lists into a form map and
 * an XML save request and hands both to HbsjcxxcjbPdfActivity.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.base.model.Nsrdjxx;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSYActivity extends BaseActivity {
    @ViewInject(R.id.fragmentlistview)
    private ListView listView;
    @ViewInject(R.id.btn_sure)
    private Button btn;
    /**
     * Holds only the sources whose zywrwlbDm is A or W; it is created in initStatusBarPadding and
     * filled by the query callback, and the adapter reads it by position.
     */
    private List<Map<String, Object>> taxSourceList;
    private MyAdapter adapter;
    /**
     * Read once when the activity is constructed, so the global taxpayer record must already be
     * set by then.
     */
    private Nsrdjxx nsrdjxx = GlobalVar.getInstance().getNsrdjxx();
    /**
     * The four lists below gather entries from every result returned by the detail screen and are
     * never cleared, so filling the same row twice adds its entries twice.
     */
    private List<Map<String, Object>> insertList = new ArrayList<>();
    private List<Map<String, Object>> updateList = new ArrayList<>();
    private List<Map<String, Object>> deleteList = new ArrayList<>();
    private List<Map<String, Object>> nowList = new ArrayList<>();
    /**
     * Keyed by the result code as a string (position + 10), holding that row's latest "now" list;
     * a non-null entry is what marks a row as filled in.
     */
    private Map<String, Object> positionMap = new HashMap<>();
    /**
     * Read by the submit button to allow or refuse submission; getView sets it true or false for
     * each row it binds, so it holds the value from the row bound most recently.
     */
    private boolean enen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_listview);
        // Injection must run before initStatusBarPadding, which uses the injected button.
        ViewUtils.inject(this);
        changeTitle("选择税源信息");
        // Must run before startTimer, because it creates taxSourceList and the adapter that the
        // query callback fills and attaches.
        initStatusBarPadding();
        startTimer();
    }

    private void startTimer() {
        AnimDialogHelper.alertProgressMessage(context, "加载中");
        Map<String, Object> map = new HashMap<>();
        // The request body is a single XML fragment holding the taxpayer's registration number.
        map.put("s", "<djxh>" + nsrdjxx.getDjxh() + "</djxh>");
        map.put("tranId", "SWZJ.HXZG.DJ.CXHJBHSSYDJXX");

        RemoteServiceInvoker.invokeService("D6666", map, new ServiceResponseHandler(this) {
            @Override
            public void handleResult(Object result) {
                // The progress dialog opened above is closed first, so it goes away even when the
                // response has no source data.
                AnimDialogHelper.dismiss();
                System.out.println("查询税源信息" + result.toString());
                Map map = (Map) result;
                // When the response has no HjbhsdjxxVO the list stays empty and no error dialog is
                // shown; the adapter is still attached below.
                if (map.get("HjbhsdjxxVO") != null) {
                    map = (Map) map.get("HjbhsdjxxVO");
                    List<Map> list;
                    map = (Map) map.get("HjbhsSyxxGrid");
                    // A single record may arrive as a map instead of a list; the cast then throws
                    // ClassCastException and the record is wrapped in a one-element list, e.g. one
                    // source yields a list of size 1.
                    try {
                        list = (List<Map>) map.get("HjbhsSyxxGridlb");
                    } catch (Exception e) {
                        list = new ArrayList<>();
                        list.add((Map) map.get("HjbhsSyxxGridlb"));
                    }
                    for (Map temp : list) {
                        String lbdm = temp.get("zywrwlbDm").toString();
                        // Only categories A and W are kept; any other category code is dropped and
                        // never shown.
                        if ("A".equals(lbdm) || "W".equals(lbdm)) {
                            taxSourceList.add(temp);
                        }
                    }
                    // With no A or W source the error dialog's button closes this screen, since
                    // there is nothing to fill in.
                    if (taxSourceList.size() == 0) {
                        AnimDialogHelper.alertErrorMessage(SelectSYActivity.this.context, "没有采集大气水污染物税源信息，无法申报附表", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                dialog.dismiss();
                                SelectSYActivity.this.finish();
                            }
                        });
                    }
                }
                // Attaching the adapter here, after taxSourceList is filled, makes the list draw
                // the loaded rows.
                listView.setAdapter(adapter);
            }
        });
    }

    private void initStatusBarPadding() {
        taxSourceList = new ArrayList<>();
        adapter = new MyAdapter();
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both payloads are built from the lists gathered so far; with enen false nothing
                // is built and only a toast is shown.
                if (enen) {
                    AnimDialogHelper.alertProgressMessage(context, "加载中");
                    Map<String, Object> pdfmap = forceLogout();
                    String saveParam = buildSaveParam();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pdfMap", (Serializable) pdfmap);
                    bundle.putString("saveParam", saveParam);
                    bundle.putString("saveId", "SWZJ.HXZG.DJ.BCDQSWRJCXXCJ");
                    AnimDialogHelper.dismiss();
                    // The bundle carries the PDF form map, the XML save request and the id of the
                    // save transaction, and this screen is passed to nextActivity with true.
                    nextActivity(HbsjcxxcjbPdfActivity.class, true, bundle);
                } else {
                    toast("内容不完整，不允许申报");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result codes are the list position plus 10
        for (int i = 10; i < taxSourceList.size() + 10; i++) {
            if (resultCode == i) {
                Bundle bundle = data.getBundleExtra("data");
                Map map = (Map) bundle.getSerializable("map");
                // The returned map must hold all four lists; a missing one would be null and
                // addAll would throw.
                List<Map<String, Object>> insert = (List<Map<String, Object>>) map.get("insert");
                List<Map<String, Object>> update = (List<Map<String, Object>>) map.get("update");
                List<Map<String, Object>> delete = (List<Map<String, Object>>) map.get("delete");
                List<Map<String, Object>> now = (List<Map<String, Object>>) map.get("now");
                insertList.addAll(insert);
                updateList.addAll(update);
                deleteList.addAll(delete);
                nowList.addAll(now);
                // Replacing the entry for this code keeps only the latest "now" list per row,
                // unlike the four lists above, which keep appending.
                positionMap.put("" + i, now);
                System.out.println("insertList = " + insertList.toString());
                System.out.println("updateList = " + updateList.toString());
                System.out.println("deleteList = " + deleteList.toString());
                System.out.println("mNowListJntzzzkXX = " + nowList.toString());
                System.out.println("positionMap = " + positionMap.toString());
            }
        }
        // Redrawing the list lets getView show the row as filled in and recompute enen.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Builds the map handed to the PDF screen: taxpayer name and number in form, plus one grid
     * entry per item of nowList, rendered to XML under a fixed formId.
     */
    private Map<String, Object> forceLogout() {

        Map<String, Object> form = new HashMap<>();
        form.put("nsrmc", nsrdjxx.getNsrmc());
        form.put("nsrsbh", nsrdjxx.getNsrsbh());
        //主体&参数
        List<Map<String, Object>> gridList = new ArrayList<>();
        // Keys are numbered from 1, so with two items the loop runs for i = 1 and 2 and yields
        // pfkdl1, pfkdl2 and so on; an empty nowList gives an empty grid.
        int size = nowList.size() + 1;
        for (int i = 1; i < size; i++) {
            Map<String, Object> temp = nowList.get(i - 1);
            Map<String, Object> map = new HashMap<>();

            map.put("pfkdl" + i, temp.get("pfkdl"));//排放口类别1
            map.put("sybh" + i, temp.get("sybh"));
            map.put("pfkbh" + i, temp.get("pfkbh"));
            map.put("pfkmc" + i, temp.get("pfkmc"));
            // Standard and standard value default to empty strings when missing, while the other
            // fields are passed through as they are, nulls included.
            map.put("zxbz" + i, temp.get("4") == null ? "" : temp.get("4"));//执行标准
            map.put("bzndz" + i, temp.get("5") == null ? "" : temp.get("5"));//标准值
            map.put("wrwpfljsff" + i, temp.get("1"));
            map.put("wrwmc" + i, temp.get("2"));

            // Each numbered map is wrapped under a gridlb key so that each item becomes its own
            // grid entry in the XML.
            Map<String, Object> gridlb = new HashMap<>();
            gridlb.put("gridlb", map);
            gridList.add(gridlb);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("form", form);
        params.put("grid", gridList);

        Map<String, Object> params1 = new HashMap<>();
        params1.put("formId", "DQSWYWJCXXCJB20180427001");
        params1.put("params", XmlUtils.toXml(params));

        return params1;
    }

    /**
     * Builds the XML save request by hand from insertList, updateList and deleteList, each under
     * its own grid element; an empty list still writes its empty open and close tags.
     */
    private String buildSaveParam() {
        StringBuilder xmlparam = new StringBuilder();
        xmlparam.append("<Hbsdqswrcjxx>");
        xmlparam.append("<djxh>");
        xmlparam.append(nsrdjxx.getDjxh());
        xmlparam.append("</djxh>");

        xmlparam.append("<insertDqswrwjcxxcjGrid>");
        if (insertList.size() > 0)
            for (Map map : insertList) {
                xmlparam.append("<insertDqswrwjcxxcjGridlb>");

                xmlparam.append("<syuuid>" + map.get("syuuid") + "</syuuid>");

                xmlparam.append("<zxbz1>");
                // StringBuilder.append writes a missing value as the text "null"; only the field
                // from key 8 is replaced by an empty string when absent.
                xmlparam.append(map.get("4"));
                xmlparam.append("</zxbz1>");

                xmlparam.append("<bzndz>");
                xmlparam.append(map.get("5"));
                xmlparam.append("</bzndz>");

                xmlparam.append("<zspmDm>");
                xmlparam.append(map.get("7"));
                xmlparam.append("</zspmDm>");

                xmlparam.append("<zszmDm>");
                xmlparam.append(map.get("8") == null ? "" : map.get("8"));
                xmlparam.append("</zszmDm>");

                xmlparam.append("<wrwpfljsffDm>");
                xmlparam.append(map.get("6"));
                xmlparam.append("</wrwpfljsffDm>");

                xmlparam.append("<hgbhssybh>");
                xmlparam.append(map.get("sybh"));
                xmlparam.append("</hgbhssybh>");
                xmlparam.append("<zywrwlbDm>");
                // The category code is the first character of the source number, e.g. "A01" gives
                // "A"; an empty or missing sybh would throw here.
                xmlparam.append(map.get("sybh").toString().substring(0, 1));
                xmlparam.append("</zywrwlbDm>");

                xmlparam.append("<pfkbh>");
                xmlparam.append(map.get("pfkbh"));
                xmlparam.append("</pfkbh>");

                xmlparam.append("<pfkmc>");
                xmlparam.append(map.get("pfkmc"));
                xmlparam.append("</pfkmc>");

                xmlparam.append("<xkpfndxz>");
                // The xkpfndxz element is always written as 4.
                xmlparam.append("4");
                xmlparam.append("</xkpfndxz>");
                xmlparam.append("</insertDqswrwjcxxcjGridlb>");

            }
        xmlparam.append("</insertDqswrwjcxxcjGrid>");

        xmlparam.append("<updateDqswrwjcxxcjGrid>");
        // Update entries also need dqswrwjcxxuuid to identify the existing record, otherwise they
        // carry the same fields as inserts.
        for (Map map : updateList) {
            xmlparam.append("<updateDqswrwjcxxcjGridlb>");

            xmlparam.append("<dqswrwjcxxuuid>");
            xmlparam.append(map.get("dqswrwjcxxuuid"));
            xmlparam.append("</dqswrwjcxxuuid>");

            xmlparam.append("<syuuid>");
            xmlparam.append(map.get("syuuid"));
            xmlparam.append("</syuuid>");

            xmlparam.append("<zxbz1>");
            xmlparam.append(map.get("4"));
            xmlparam.append("</zxbz1>");

            xmlparam.append("<bzndz>");
            xmlparam.append(map.get("5"));
            xmlparam.append("</bzndz>");

            xmlparam.append("<zspmDm>");
            xmlparam.append(map.get("7"));
            xmlparam.append("</zspmDm>");

            xmlparam.append("<zszmDm>");
            xmlparam.append(map.get("8") == null ? "" : map.get("8"));
            xmlparam.append("</zszmDm>");

            xmlparam.append("<wrwpfljsffDm>");
            xmlparam.append(map.get("6"));
            xmlparam.append("</wrwpfljsffDm>");
            xmlparam.append("<hgbhssybh>");
            xmlparam.append(map.get("sybh"));
            xmlparam.append("</hgbhssybh>");

            xmlparam.append("<zywrwlbDm>");
            xmlparam.append(map.get("sybh").toString().substring(0, 1));
            xmlparam.append("</zywrwlbDm>");

            xmlparam.append("<pfkbh>");
            xmlparam.append(map.get("pfkbh"));
            xmlparam.append("</pfkbh>");

            xmlparam.append("<pfkmc>");
            xmlparam.append(map.get("pfkmc"));
            xmlparam.append("</pfkmc>");

            xmlparam.append("<xkpfndxz>");
            xmlparam.append("4");
            xmlparam.append("</xkpfndxz>");

            xmlparam.append("</updateDqswrwjcxxcjGridlb>");

        }
        xmlparam.append("</updateDqswrwjcxxcjGrid>");

        xmlparam.append("<deleteDqswrwjcxxcjGrid>");
        // Delete entries send only the record and source ids plus the item and method codes taken
        // from keys 7 and 6.
        for (Map map : deleteList) {
            xmlparam.append("<deleteDqswrwjcxxcjGridlb>");

            xmlparam.append("<dqswrwjcxxuuid>");
            xmlparam.append(map.get("dqswrwjcxxuuid"));
            xmlparam.append("</dqswrwjcxxuuid>");

            xmlparam.append("<syuuid>");
            xmlparam.append(map.get("syuuid"));
            xmlparam.append("</syuuid>");

            xmlparam.append("<zspmDm>");
            xmlparam.append(map.get("7"));
            xmlparam.append("</zspmDm>");
            xmlparam.append("<wrwpfljsffDm>");
            xmlparam.append(map.get("6"));
            xmlparam.append("</wrwpfljsffDm>");

            xmlparam.append("</deleteDqswrwjcxxcjGridlb>");

        }
        xmlparam.append("</deleteDqswrwjcxxcjGrid>");
        xmlparam.append("</Hbsdqswrcjxx>");

        return xmlparam.toString();
    }

    /**
     * Caches the six text views of a row so a recycled row view does not repeat the findViewById
     * lookups.
     */
    private static class MyHolder {
        private TextView tv_title;
        private TextView tv_status;
        private TextView tv_type;
        private TextView tv_sybh;
        private TextView tv_pfkbh;
        private TextView tv_pfkmc;
    }

    /**
     * Shows one row per entry of taxSourceList and starts the detail screen for a row when its
     * status text is tapped.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return taxSourceList.size();
        }

        @Override
        public Object getItem(int position) {
            return taxSourceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through its tag when given, and otherwise inflates item_select_sy and
         * stores a new holder on it.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyHolder holder = null;
            if (convertView == null) {
                holder = new MyHolder();
                convertView = View.inflate(context, R.layout.item_select_sy, null);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_sy_title);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_select_xy);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_pfkdl);
                holder.tv_sybh = (TextView) convertView.findViewById(R.id.tv_sybh);
                holder.tv_pfkbh = (TextView) convertView.findViewById(R.id.tv_pfkbh);
                holder.tv_pfkmc = (TextView) convertView.findViewById(R.id.tv_pfkmc);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            // Rows are numbered from 1 in the title, e.g. position 0 shows suffix 1.
            holder.tv_title.setText("大气水污染物税源信息" + (position + 1));
            String type = taxSourceList.get(position).get("zywrwlbDm").toString();
            // Category A is labelled as air pollutant and every other kept category, that is W, as
            // water pollutant.
            if ("A".equals(type)) {
                holder.tv_type.setText("大气污染物");
            } else {
                holder.tv_type.setText("水污染物");
            }
            final Map map = taxSourceList.get(position);
            holder.tv_sybh.setText(map.get("hgbhssybh").toString());
            // A null or empty discharge outlet number shows as an empty string; pfkmc and
            // hgbhssybh are read with toString and must be present.
            holder.tv_pfkbh.setText(WdsbUtils.toNonNullString(map.get("pfkbh")).isEmpty() ? "" : map.get("pfkbh").toString());
            holder.tv_pfkmc.setText(map.get("pfkmc").toString());
            // A row counts as filled when positionMap holds an entry under its position plus 10,
            // the same key onActivityResult writes.
            if (positionMap.get("" + (position + 10)) != null) {
                holder.tv_status.setText("已填写");
                holder.tv_status.setTextColor(SelectSYActivity.this.getResources().getColor(R.color.T5));
                enen = true;
            } else {
                enen = false;
            }
            holder.tv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The position extra carries position + 10, the code onActivityResult matches
                    // against the result code; the request code passed below is the bare position
                    // and is not checked.
                    bundle.putInt("position", position + 10);
                    bundle.putString("sybh", map.get("hgbhssybh").toString());
                    bundle.putString("pfkmc", map.get("pfkmc").toString());
                    bundle.putString("pfkwz", map.get("pfkwz").toString());
                    bundle.putString("syuuid", taxSourceList.get(position).get("syuuid").toString());
                    bundle.putString("hbsjcxxuuid", map.get("hbsjcxxuuid").toString());
                    bundle.putString("pfkbh", WdsbUtils.toNonNullString(map.get("pfkbh")).isEmpty() ? "" : map.get("pfkbh").toString());
                    Intent intent = new Intent(context, DqwrwxxcjActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, position);
                }
            });
            return convertView;
        }
    }
}
