/*
 * Runs the electric-power company VAT output and input tax transfer form: the user picks a company
 * type, fills a few amount fields and edits two growable tables of output rows (销项) and input rows
 * (进项). Row data lives in the static lists dlxxdata and dljxdata as maps, so it survives across
 * instances of this activity in the same process. Each table is shown by its own SimpleAdapter
 * subclass that inflates a row per call, fills it from the map and writes edits back through text
 * watchers. A Boolean list per table runs parallel to the rows and holds each row's collapsed
 * flag, so every add or delete must touch both lists at the same index. The confirm button copies
 * the header fields into XgmnssbbActivity.dlqyMap.
 */
package com.zaldavan.gxydbs.module.bsfw.xgmnssbb;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.utils.SBUtils;
import com.zaldavan.gxydbs.module.bsfw.xgmnssbb.entities.SbZzsxgmnsrqtxxVO;
import com.zaldavan.gxydbs.tools.MyListview;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小规模 --电力企业
 */
public class XgmnssbbDlqyzzsxxsehjxseCddPage extends BaseActivity implements OnClickListener {
    @ViewInject(R.id.ll_qylx_layout)
    private LinearLayout ll_qylx_layout;//企业类型

    @ViewInject(R.id.tv_qylx)
    private TextView tv_qylx;//企业类型

    @ViewInject(R.id.et_slsdljt)
    private EditText et_slsdljt;

    @ViewInject(R.id.ll_add_xx_layout)
    private LinearLayout ll_add_xx_layout;//添加销项

    @ViewInject(R.id.scroll_view)
    private ScrollView scroll_view;//滚动view

    @ViewInject(R.id.ll_add_jx_layout)
    private LinearLayout ll_add_jx_layout;//添加进项

    @ViewInject(R.id.lv_add_xx)
    private MyListview lv_add_xx;//增加销项list

    @ViewInject(R.id.lv_add_jx)
    private MyListview lv_add_jx;//增加进项list

    @ViewInject(R.id.btn_comfirm)
    private Button btn_comfirm;//确认


    @ViewInject(R.id.et_bnljjnzzs)
    private EditText et_bnljjnzzs;//本年累计缴纳增值税

    @ViewInject(R.id.et_bqqjzzs)
    private EditText et_bqqjzzs;

    @ViewInject(R.id.et_bqyjzzshcbsk)
    private EditText et_bqyjzzshcbsk;//本期应缴增值税（含差补税款）

    @ViewInject(R.id.et_bqyjzzs)
    private EditText et_bqyjzzs;//本期应缴增值税

    /**
     * Choices for the company-type dialog; getData uses each index as the "code", and checkForm
     * maps these two exact texts to qylxbz "1" and "2".
     */
    private String[] dl_qylxs = {"供电企业", "发电企业"};

    private XxAdapter adapter_xx;
    private JxAdapter adapter_jx;

    // 存储每条数据的收起状态
    private List<Boolean> expandedStates_xx = new ArrayList<>();
    /**
     * A true entry means the row's detail block is hidden; false, the value every new row gets,
     * shows it. The adapter constructors and the add methods append one entry per row.
     */
    private List<Boolean> expandedStates_jx = new ArrayList<>();

    /**
     * Read from the intent in initStatusBarPadding; its getYzl value is the default deslhyjl for
     * each new output row.
     */
    private SbZzsxgmnsrqtxxVO sbZzsxgmnsrqtxxVO;

    /**
     * Static, so rows outlive this activity and are shown again when it reopens; the adapters edit
     * these same list objects in place.
     */
    public static List<Map<String, Object>> dlxxdata = new ArrayList<>();
    public static List<Map<String, Object>> dljxdata = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_zzs_xgm_dlqy);
        // Must run before any field is used, since each @ViewInject field stays null until
        // injection.
        ViewUtils.inject(this);
        scroll_view.scrollTo(0, 0);
        // Sets the title, reads the intent extra, seeds both tables and attaches their adapters.
        initStatusBarPadding();
        // Registers this activity as click handler for the type picker, both add buttons and
        // confirm; onClick dispatches by view id.
        startTimer();
    }

    private void startTimer() {
        ll_qylx_layout.setOnClickListener(this);
        ll_add_xx_layout.setOnClickListener(this);
        ll_add_jx_layout.setOnClickListener(this);
        btn_comfirm.setOnClickListener(this);

    }

    private void initStatusBarPadding() {


        changeTitle("电力企业增值税销项税额和进项税额传递单");


        // Deserialized from the "xgmSbQtxx" extra.
        sbZzsxgmnsrqtxxVO = (SbZzsxgmnsrqtxxVO) getIntent().getSerializableExtra("xgmSbQtxx");

        // Seeds one zeroed row titled 销项(1) only when the static list is empty, so reopening the
        // screen keeps earlier rows.
        if (dlxxdata.size() <= 0) {
            Map<String, Object> item = new HashMap<>();
            item.put("xx_title", "销项" + "(" + 1 + ")");
            item.put("xsdl", "0.00");
            item.put("dj", "0.00");
            item.put("sdsr", "0.00");
            item.put("bzsdjwfy", "0.00");
            item.put("ysjwfy", "0.00");
            item.put("deslhyjl", sbZzsxgmnsrqtxxVO.getYzl() != null ? sbZzsxgmnsrqtxxVO.getYzl() : "0.00");
            dlxxdata.add(item);
        }

        // XxAdapter.getView binds every view itself, so the from/to arrays only satisfy the
        // SimpleAdapter constructor; the constructor also appends one collapsed flag per existing
        // row, which is why it is built after the seeding above.
        adapter_xx = new XxAdapter(this, dlxxdata, R.layout.list_item_dl_xx, new String[]{"xx_title", "xsdl", "dj", "sdsr", "bzsdjwfy", "ysjwfy", "deslhyjl"}, new int[]{R.id.tv_xx_title, R.id.et_xsdl, R.id.et_dj, R.id.et_sdsr, R.id.et_bzsdjwfy, R.id.et_ysjwfy, R.id.et_deslhyzl});
        lv_add_xx.setAdapter(adapter_xx);

        // Same seeding for the input table; its rows have no default taken from the intent extra.
        if (dljxdata.size() <= 0) {
            Map<String, Object> item = new HashMap<>();
            item.put("jx_title", "进项" + "(" + 1 + ")");
            item.put("bqfsjx", "0.00");
            item.put("mshwy", "0.00");
            item.put("fzcss", "0.00");
            item.put("zr", "0.00");
            item.put("bqsjdkjx", "0.00");
            dljxdata.add(item);
        }

        // Built after seeding so JxAdapter's constructor adds a flag for every row present.
        adapter_jx = new JxAdapter(this, dljxdata, R.layout.list_item_dl_jx, new String[]{"jx_title", "bqfsjx", "mshwy", "fzcss", "zr", "bqsjdkjx"}, new int[]{R.id.tv_jx_title, R.id.et_bqfsjx, R.id.et_mshwy, R.id.et_fzcss, R.id.et_zr, R.id.et_bqsjdkjx});
        lv_add_jx.setAdapter(adapter_jx);
    }

    /**
     * Turns the choice array into maps of code (the array index) and text, e.g. index 1 becomes
     * {code=1, text=发电企业}, the list handed to PbUtils.showTcxsDialog.
     */
    private List<Map<String, Object>> getData(String[] dl_qylxs) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < dl_qylxs.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("code", i);
            map.put("text", dl_qylxs[i]);
            list.add(map);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_qylx_layout) {
            // Passes tv_qylx along with the choices; checkForm later reads whatever text tv_qylx
            // holds.
            PbUtils.showTcxsDialog(XgmnssbbDlqyzzsxxsehjxseCddPage.this, "企业类型", tv_qylx, getData(dl_qylxs));
        } else if (id == R.id.ll_add_xx_layout) {
            addXxData();
        } else if (id == R.id.ll_add_jx_layout) {
            addJxData();
        } else if (id == R.id.btn_comfirm) {
            checkForm();
        }
    }

    /**
     * Copies the header fields into the shared XgmnssbbActivity.dlqyMap as trimmed strings without
     * parsing them; the row tables are not copied here because they already sit in the static
     * lists.
     */
    private void checkForm() {
        // Only the two exact texts set qylxbz; any other text, e.g. empty when nothing was picked,
        // leaves an earlier qylxbz in the map as it was, while qylx is still overwritten.
        if (tv_qylx.getText().toString().equals("供电企业")) {
            XgmnssbbActivity.dlqyMap.put("qylxbz", "1");
        } else if (tv_qylx.getText().toString().equals("发电企业")) {
            XgmnssbbActivity.dlqyMap.put("qylxbz", "2");
        }

        XgmnssbbActivity.dlqyMap.put("qylx", tv_qylx.getText().toString().trim());
        XgmnssbbActivity.dlqyMap.put("slsdljt", et_slsdljt.getText().toString().trim());
        // The et_bqyjzzs value is stored under the key bqyjzzs1.
        XgmnssbbActivity.dlqyMap.put("bqyjzzs1", et_bqyjzzs.getText().toString().trim());
        XgmnssbbActivity.dlqyMap.put("bqyjzzshcbsk", et_bqyjzzshcbsk.getText().toString().trim());
        XgmnssbbActivity.dlqyMap.put("bqqjzzs", et_bqqjzzs.getText().toString().trim());
        XgmnssbbActivity.dlqyMap.put("bnljjnzzs", et_bnljjnzzs.getText().toString().trim());
    }

    private void addXxData() {
        Map<String, Object> item = new HashMap<>();
        // Numbers the new row from the size before adding, so with two rows it is titled 销项(3);
        // getView shows its own position-based title anyway.
        item.put("xx_title", "销项" + "(" + (dlxxdata.size() + 1) + ")");
        item.put("xsdl", "0.00");
        item.put("dj", "0.00");
        item.put("sdsr", "0.00");
        item.put("bzsdjwfy", "0.00");
        item.put("ysjwfy", "0.00");
        // Prefills from getYzl when present, otherwise 0.00, like the seeded row.
        item.put("deslhyjl", sbZzsxgmnsrqtxxVO.getYzl() != null ? sbZzsxgmnsrqtxxVO.getYzl() : "0.00");
        dlxxdata.add(item);
        // Keeps the flag list the same length as the row list; getView reads both by position, so
        // without this the new row's lookup would be out of range.
        expandedStates_xx.add(false);
        adapter_xx.notifyDataSetChanged();

        // 自动滚动到底部
        scroll_view.fullScroll(ScrollView.FOCUS_DOWN);
    }


    /**
     * Same as addXxData for the input table, without the scroll to the bottom afterwards.
     */
    private void addJxData() {

        Map<String, Object> item = new HashMap<>();
        item.put("jx_title", "进项" + "(" + (dljxdata.size() + 1) + ")");
        item.put("bqfsjx", "0.00");
        item.put("mshwy", "0.00");
        item.put("fzcss", "0.00");
        item.put("zr", "0.00");
        item.put("bqsjdkjx", "0.00");
        dljxdata.add(item);
        expandedStates_jx.add(false);
        adapter_jx.notifyDataSetChanged();
    }


    // 添加表格
    private class XxAdapter extends SimpleAdapter {
        /**
         * The same list object passed in, i.e. dlxxdata, so deletions and edits through it change
         * the static list directly.
         */
        private List<? extends Map<String, Object>> items;

        public XxAdapter(Context context, List<? extends Map<String, Object>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            items = data;

            // One false (details shown) flag per row already present when the adapter is built.
            for (int i = 0; i < data.size(); i++) {
                expandedStates_xx.add(false);
            }

        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a fresh row on every call and ignores convertView, so a row never keeps
            // watchers bound to another position; every notifyDataSetChanged therefore rebuilds
            // all rows from the maps.
            View view = LayoutInflater.from(XgmnssbbDlqyzzsxxsehjxseCddPage.this).inflate(R.layout.list_item_dl_xx, null);
            final TextView tv_xx_title = view.findViewById(R.id.tv_xx_title);
            final EditText et_xsdl = view.findViewById(R.id.et_xsdl);
            final EditText et_dj = view.findViewById(R.id.et_dj);
            final EditText et_sdsr = view.findViewById(R.id.et_sdsr);
            final EditText et_bzsdjwfy = view.findViewById(R.id.et_bzsdjwfy);
            final EditText et_ysjwfy = view.findViewById(R.id.et_ysjwfy);
            final EditText et_deslhyzl = view.findViewById(R.id.et_deslhyzl);


            LinearLayout ll_xx_shou_qi_layout = view.findViewById(R.id.ll_xx_shou_qi_layout);
            ImageView iv_xx_xssq = view.findViewById(R.id.iv_xx_xssq);

            LinearLayout zhan_shi_xin_xi = view.findViewById(R.id.zhan_shi_xin_xi);


            final Map<String, Object> cj = items.get(position);

            // The label comes from position, not the stored xx_title, so rows renumber after a
            // deletion: deleting the first of three shows the rest as 销项（1） and 销项（2）.
            String tvTitle = "销项（" + (position + 1) + "）";
            tv_xx_title.setText(tvTitle);

            // Fields are filled before the watchers below are attached, so this binding writes
            // nothing back; String.valueOf turns a missing key into the text null.
            et_xsdl.setText(String.valueOf(cj.get("xsdl")));
            et_dj.setText(String.valueOf(cj.get("dj")));
            et_sdsr.setText(String.valueOf(cj.get("sdsr")));
            et_bzsdjwfy.setText(String.valueOf(cj.get("bzsdjwfy")));
            et_ysjwfy.setText(String.valueOf(cj.get("ysjwfy")));
            et_deslhyzl.setText(String.valueOf(cj.get("deslhyjl")));


            ImageView btn_delete_xx = view.findViewById(R.id.btn_delete_xx);
            btn_delete_xx.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is an int, so List.remove(int) removes by index, and the flag at
                    // the same index goes too, keeping both lists aligned.
                    items.remove(position);
                    expandedStates_xx.remove(position);
                    notifyDataSetChanged();
                }
            });

            // false shows the detail block with the up arrow; true hides it and shows the down
            // arrow.
            if (!expandedStates_xx.get(position)) {
                zhan_shi_xin_xi.setVisibility(View.VISIBLE);
                iv_xx_xssq.setImageResource(R.drawable.xiang_shang_shou_qi);
            } else {
                zhan_shi_xin_xi.setVisibility(View.GONE);
                iv_xx_xssq.setImageResource(R.drawable.xiang_xia_zhan_kai);
            }

            // Flips the flag and rebinds all rows, which re-inflates this one in its new state.
            ll_xx_shou_qi_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandedStates_xx.get(position)) {
                        expandedStates_xx.set(position, false);
                        notifyDataSetChanged();
                    } else {
                        expandedStates_xx.set(position, true);
                        notifyDataSetChanged();
                    }
                }
            });

            et_xsdl.addTextChangedListener(new MyTextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An emptied field is not stored, so a later rebind brings back the last
                    // non-empty value.
                    if (s.toString().isEmpty()) return;

                    items.get(position).put("xsdl", s.toString());

                    // Recomputes sdsr as xsdl times dj from both fields' current text, e.g. 100
                    // and 0.5 store "50.0", the String.valueOf form of a double; et_sdsr shows it
                    // only after the row is rebound.
                    double sr = SBUtils.getInstance().parseDoubleSafe(et_xsdl.getText().toString()) * SBUtils.getInstance().parseDoubleSafe(et_dj.getText().toString());
                    items.get(position).put("sdsr", String.valueOf(sr));
                }
            });

            et_dj.addTextChangedListener(new MyTextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().isEmpty()) return;

                    items.get(position).put("dj", s.toString());

                    double sr = SBUtils.getInstance().parseDoubleSafe(et_xsdl.getText().toString()) * SBUtils.getInstance().parseDoubleSafe(et_dj.getText().toString());
                    items.get(position).put("sdsr", String.valueOf(sr));
                }
            });

            et_sdsr.addTextChangedListener(new MyTextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Stores every change, empty text included, so typing here replaces the
                    // computed sdsr until xsdl or dj changes again.
                    items.get(position).put("sdsr", s.toString());
                }
            });

            // This field and the next two copy their text into the map as typed, empty included.
            et_bzsdjwfy.addTextChangedListener(new MyTextWatcher() {


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    items.get(position).put("bzsdjwfy", s.toString());
                }
            });

            et_ysjwfy.addTextChangedListener(new MyTextWatcher() {


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    items.get(position).put("ysjwfy", s.toString());
                }
            });
            // The view id is et_deslhyzl but the map key is deslhyjl, the key used when rows are
            // created.
            et_deslhyzl.addTextChangedListener(new MyTextWatcher() {


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    items.get(position).put("deslhyjl", s.toString());
                }
            });

            return view;
        }
    }


    // 添加表格
    private class JxAdapter extends SimpleAdapter {

        /**
         * Points at dljxdata, so edits and deletions go straight to the static list.
         */
        private List<? extends Map<String, Object>> items;

        public JxAdapter(Context context, List<? extends Map<String, Object>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            items = data;
            // One false (details shown) flag per input row present at construction.
            for (int i = 0; i < data.size(); i++) {
                expandedStates_jx.add(false);
            }
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Fresh inflation per call, as in XxAdapter, so each view carries only its own
            // position's watchers.
            View view = LayoutInflater.from(XgmnssbbDlqyzzsxxsehjxseCddPage.this).inflate(R.layout.list_item_dl_jx, null);
            final TextView tv_jx_title = view.findViewById(R.id.tv_jx_title);
            final EditText et_bqfsjx = view.findViewById(R.id.et_bqfsjx);
            final EditText et_mshwy = view.findViewById(R.id.et_mshwy);
            final EditText et_fzcss = view.findViewById(R.id.et_fzcss);
            final EditText et_zr = view.findViewById(R.id.et_zr);
            final EditText et_bqsjdkjx = view.findViewById(R.id.et_bqsjdkjx);

            LinearLayout ll_jx_shou_qi_layout = view.findViewById(R.id.ll_jx_shou_qi_layout);
            ImageView iv_jx_xssq = view.findViewById(R.id.iv_jx_xssq);

            LinearLayout zhan_shi_xin_xi = view.findViewById(R.id.zhan_shi_xin_xi);


            final Map<String, Object> cj = items.get(position);

            // Position-based label, so input rows also renumber after a deletion.
            String tvTitle = "进项（" + (position + 1) + "）";
            tv_jx_title.setText(tvTitle);

            // Bound before the watchers are attached, so this does not write back into the map.
            et_bqfsjx.setText(String.valueOf(cj.get("bqfsjx")));
            et_mshwy.setText(String.valueOf(cj.get("mshwy")));
            et_fzcss.setText(String.valueOf(cj.get("fzcss")));
            et_zr.setText(String.valueOf(cj.get("zr")));
            et_bqsjdkjx.setText(String.valueOf(cj.get("bqsjdkjx")));

            ImageView btn_delete_jx = view.findViewById(R.id.btn_delete_jx);
            btn_delete_jx.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the row and its flag at the same index, then rebinds so the
                    // remaining rows take their new positions.
                    items.remove(position);
                    expandedStates_jx.remove(position);
                    notifyDataSetChanged();
                }
            });

            // Same flag meaning as the output table: false shows details, true hides them.
            if (!expandedStates_jx.get(position)) {
                zhan_shi_xin_xi.setVisibility(View.VISIBLE);
                iv_jx_xssq.setImageResource(R.drawable.xiang_shang_shou_qi);
            } else {
                zhan_shi_xin_xi.setVisibility(View.GONE);
                iv_jx_xssq.setImageResource(R.drawable.xiang_xia_zhan_kai);
            }

            ll_jx_shou_qi_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandedStates_jx.get(position)) {
                        expandedStates_jx.set(position, false);
                        notifyDataSetChanged();
                    } else {
                        expandedStates_jx.set(position, true);
                        notifyDataSetChanged();
                    }
                }
            });
            // Unlike the output table, these four fields store any text, empty included, and do
            // not recompute bqsjdkjx.
            et_bqfsjx.addTextChangedListener(new MyTextWatcher() {


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    items.get(position).put("bqfsjx", s.toString());
                }
            });

            et_mshwy.addTextChangedListener(new MyTextWatcher() {


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    items.get(position).put("mshwy", s.toString());
                }
            });

            et_fzcss.addTextChangedListener(new MyTextWatcher() {


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    items.get(position).put("fzcss", s.toString());
                }
            });

            et_zr.addTextChangedListener(new MyTextWatcher() {


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    items.get(position).put("zr", s.toString());
                }
            });

            et_bqsjdkjx.addTextChangedListener(new MyTextWatcher() {


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs only when the bqsjdkjx field itself changes; it ignores the typed text
                    // and stores bqfsjx minus mshwy, fzcss and zr read from the fields, e.g. 100 −
                    // 10 − 5 − 3 stores "82.0", without updating the field on screen.
                    double sr = SBUtils.getInstance().parseDoubleSafe(et_bqfsjx.getText().toString()) -
                            SBUtils.getInstance().parseDoubleSafe(et_mshwy.getText().toString()) -
                            SBUtils.getInstance().parseDoubleSafe(et_fzcss.getText().toString()) -
                            SBUtils.getInstance().parseDoubleSafe(et_zr.getText().toString());

                    items.get(position).put("bqsjdkjx", String.valueOf(sr));
                }
            });


            return view;
        }
    }


    /**
     * No-op TextWatcher, so the anonymous watchers above need to override only onTextChanged.
     */
    private class MyTextWatcher implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
