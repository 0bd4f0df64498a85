/*
 * Loads the dictionary of calculation methods and the saved records of one tax source, and shows
 * them as editable rows through DqswrwAdapter. Two lists track the edits: rows holds what is on
 * screen and deletedRows holds saved records the user removed. The adapter reports changes through
 * a FragmentStatuHd callback, which updates those lists. On confirm each row is tagged with the
 * source fields and sorted into the result lists, and a row's saved uuid decides between update
 * and insert.
 */
package com.zaldavan.gxydbs.module.bsfw.hbsxxcj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大气、水污染物基础信息采集 of one tax source. The records of the source are rows keyed as in
 * DqswrwTwoAdapter: "1" calculation method text and "6" its code, "2" tax item text and "7" its
 * code, "3" sub-item text and "8" its code, "4" standard, "5" standard concentration. On confirm
 * the rows go back to SelectSYActivity as insert, update, delete and now lists, with the list
 * position given in the "position" extra as result code.
 */
public class DqwrwxxcjActivity extends BaseActivity {
    @ViewInject(R.id.lv_dqwrw)
    private ListView listView;
    @ViewInject(R.id.ll_add)
    private LinearLayout addLayout;
    @ViewInject(R.id.btn_sure)
    private Button sureButton;

    private int position;
    private String sybh;
    private String pfkbh;
    private String pfkmc;
    private String syuuid;
    /**
     * Rows on screen, in display order. The status handler changes this list in place by position.
     */
    private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    /**
     * Saved rows removed on screen, kept so the result can ask for their deletion. Unsaved rows
     * that are removed are simply dropped.
     */
    private List<Map<String, Object>> deletedRows = new ArrayList<Map<String, Object>>();
    /** Option lists of the inner adapter; index 0 holds the calculation methods. */
    private List<List> childLists = new ArrayList<List>();
    private DqswrwAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_dqwrwxxcj);
        ViewUtils.inject(this);
        changeTitle("大气、水污染物基础信息采集");
        Bundle extras = getIntent().getExtras();
        // A missing extra gives -1, the same number as Activity.RESULT_OK, and returnRows later
        // sends that value as the result code.
        position = extras.getInt("position", -1);
        sybh = extras.getString("sybh");
        pfkbh = extras.getString("pfkbh");
        pfkmc = extras.getString("pfkmc");
        syuuid = extras.getString("syuuid");
        // Slot 0 is created empty before the adapter exists, so loadMethods has a list to fill in
        // place whether its answer arrives before or after setAdapter.
        childLists.add(new ArrayList<Map<String, Object>>());
        loadMethods();
        loadRows();
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row is added only once every existing row has its method and tax item
                // codes.
                if (validateRows()) {
                    addEmptyRow();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateRows()) {
                    returnRows();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadMethods() {
        DMUtils.queryDictList(this, "dm_dj_wrwpfljsff", new CallbackWithObjectHandler() {
            @Override
            public void onCallback(Object result) {
                if (result != null) {
                    childLists.get(0).addAll((List<Map<String, Object>>) result);
                }
            }
        });
    }

    /** Loads the saved records of this source; a source without records starts with one empty row. */
    private void loadRows() {
        AnimDialogHelper.alertProgressMessage(this);
        Map<String, Object> params = new HashMap<String, Object>();
        // The query carries only the djxh of the current taxpayer from GlobalVar. Records of this
        // source are picked out of the answer by syuuid below.
        params.put("s", "<djxh>" + GlobalVar.getInstance().getNsrdjxx().getDjxh() + "</djxh>");
        params.put("tranId", "SWZJ.HXZG.DJ.CXDQSWRJCXXCJ");
        RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleResult(Object result) {
                AnimDialogHelper.dismiss();
                Map<String, Object> tempMap = (Map<String, Object>) ((Map<String, Object>) result).get("Hbsdqswrcjb");
                if (tempMap != null) {
                    for (Map<String, Object> saved : JSONUtils.getListValue((Map<String, Object>) tempMap.get("DqswrwjcxxcjGrid"), "DqswrwjcxxcjGridlb")) {
                        // The ids are compared as strings. With no syuuid extra nothing matches,
                        // and the screen starts with one empty row.
                        if (syuuid != null && syuuid.equals(String.valueOf(saved.get("syuuid")))) {
                            rows.add(toRow(saved));
                        }
                    }
                }
                if (rows.isEmpty()) {
                    addEmptyRow();
                }
                setAdapter();
            }
        });
    }

    /**
     * Maps server field names onto the numbered keys and turns null server values into empty
     * strings. The uuid is kept as it is, so a null stays null and the row counts as new.
     */
    private Map<String, Object> toRow(Map<String, Object> saved) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("dqswrwjcxxuuid", saved.get("dqswrwjcxxuuid"));
        row.put("6", text(saved.get("wrwpfljsffDm")));
        row.put("7", text(saved.get("zspmDm")));
        row.put("8", text(saved.get("zszmDm")));
        row.put("1", text(saved.get("wrwpfljsffmc")));
        row.put("2", text(saved.get("zspmmc")));
        row.put("3", text(saved.get("zszmmc")));
        row.put("4", text(saved.get("zxbz1")));
        row.put("5", text(saved.get("bzndz")));
        return row;
    }

    private void addEmptyRow() {
        Map<String, Object> row = new HashMap<String, Object>();
        // Fills only keys "0" to "5". Keys "6", "7" and "8" stay absent, which text() reads as
        // empty, so a new row fails validateRows until its method and tax item are chosen.
        for (int i = 0; i < 6; i++) {
            row.put(i + "", "");
        }
        rows.add(row);
    }

    private void setAdapter() {
        FragmentStatuHd statusHd = new FragmentStatuHd() {
            @Override
            public void onStatusChanged(Map<String, Object> item, int posi, int tag) {
                // Code 1 replaces the row at posi with the map the adapter passes. Any other code
                // removes that row, which moves every later row up by one position.
                if (tag == 1) {
                    rows.set(posi, item);
                } else {
                    Map<String, Object> removed = rows.remove(posi);
                    // Only saved records carry a uuid and need a delete on the server.
                    if (removed.get("dqswrwjcxxuuid") != null) {
                        deletedRows.add(removed);
                    }
                }
            }
        };
        adapter = new DqswrwAdapter(this, rows, childLists, statusHd);
        listView.setAdapter(adapter);
    }

    /** The calculation method and the tax item are required on every row. */
    private boolean validateRows() {
        for (Map<String, Object> row : rows) {
            // Checks the codes "6" and "7", not the display texts. The first incomplete row ends
            // the check with a single toast.
            if (text(row.get("6")).isEmpty() || text(row.get("7")).isEmpty()) {
                toast("必填项没有填写");
                return false;
            }
        }
        return true;
    }

    private void returnRows() {
        List<Map<String, Object>> insert = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> update = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> delete = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> now = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            HashMap<String, Object> out = withSource(row);
            // Each row goes into exactly one of insert or update and also into now, as the same
            // map object.
            if (row.get("dqswrwjcxxuuid") != null) {
                update.add(out);
            } else {
                insert.add(out);
            }
            now.add(out);
        }
        for (Map<String, Object> row : deletedRows) {
            delete.add(withSource(row));
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("insert", insert);
        map.put("update", update);
        map.put("delete", delete);
        map.put("now", now);
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", (Serializable) map);
        Intent data = new Intent();
        data.putExtra("data", bundle);
        // The list position is sent as the result code, so the caller can tell which source these
        // rows belong to.
        setResult(position, data);
        finish();
    }

    /** A row with the source fields the save and the preview of SelectSYActivity read. */
    private HashMap<String, Object> withSource(Map<String, Object> row) {
        HashMap<String, Object> out = new HashMap<String, Object>();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            // Every value is turned into text, so nulls become empty strings. The uuid is then put
            // back as its original object.
            out.put(e.getKey(), text(e.getValue()));
        }
        if (row.get("dqswrwjcxxuuid") != null) {
            out.put("dqswrwjcxxuuid", row.get("dqswrwjcxxuuid"));
        }
        out.put("syuuid", syuuid);
        out.put("sybh", sybh);
        out.put("pfkbh", pfkbh);
        out.put("pfkmc", pfkmc);
        // A sybh starting with W gives the water label. Any other value, including null, gives the
        // air label.
        out.put("pfkdl", sybh != null && sybh.startsWith("W") ? "水污染物" : "大气污染物");
        return out;
    }

    private static String text(Object o) {
        return o == null ? "" : o.toString();
    }
}
