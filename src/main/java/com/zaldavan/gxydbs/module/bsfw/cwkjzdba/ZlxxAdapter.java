/*
 * Drives a list of labelled form rows and keeps every typed text and picked label in one shared
 * map keyed by the row position as a string. Each picked code is stored at a key counted back from
 * the map's size. getView sets each row's title, arrow and separator visibility by position and
 * type, and disables the text field on picker rows so they change only through a tap. Tapping a
 * picker row opens a code dialog or a date picker, writes the chosen text and code into the map,
 * and redraws with notifyDataSetChanged. Row 1's choice reloads the list that row 18 offers, and
 * row 5's choice clears row 7, whose options depend on it. Typing in a row goes through the
 * holder's TextWatcher, which sends a copy of the map to the status listener.
 */
package com.zaldavan.gxydbs.module.bsfw.cwkjzdba;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zaldavan.gxydbs.base.utils.DateUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.ServerTimeListener;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.CallbackWithObjectHandler;
import com.zaldavan.gxydbs.utils.DMUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZlxxAdapter extends BaseAdapter{
    private Context context;
    private List<String> titles;
    /**
     * The adapter keeps this reference, so every put below also changes the caller's map. Keys "0"
     * up to the last row hold display text. The ten keys just below values.size() hold the codes
     * picked for rows 1, 3, 5, 7, 8, 9, 10, 11, 15 and 18, in that order.
     */
    private Map<String, Object> values;
    /**
     * Layout type per row, read by position in getView: 1, 2, 3 or any other value.
     */
    private List<Integer> types;
    List<String> codes = new ArrayList<>();
    private FragmentStatuHd statusListener;
    /**
     * Rows of the CS_SB_ZLBSBDGL_BA dictionary for the accounting system currently picked in row
     * 1. Row 18 offers these and shows a toast instead when the list is empty. Each query callback
     * replaces the list.
     */
    private List<Map<String, Object>> kjzdzzList = new ArrayList<>();
    private List<CxdmBean> cxdmList = new ArrayList<>();
    private int index;

    public ZlxxAdapter(Context context,final Map<String, Object> values, List<String> titles,List<Integer> types, FragmentStatuHd statusListener){
        this.context = context;
        this.titles = titles;
        this.values = values;
        this.statusListener = statusListener;
        this.index = index;
        this.types = types;
        loadKjzdzzList();
    }

    /**
     * Runs from the constructor so that a form opened with row 1's code already set can offer row
     * 18 choices without a new pick. With 30 entries in values, the code is read from key "20".
     * When that code reads as empty, the query is skipped and the list stays empty.
     */
    private void loadKjzdzzList() {
        if(!WdsbUtils.toStringOrEmpty(values.get(""+(values.size()-10))).isEmpty()) {
            DMUtils.queryDictsWithSharedName(context, "CS_SB_ZLBSBDGL_BA", new String[]{"kjzdzz_dm"}, new List[]{Arrays.asList("" + values.get("" + (values.size() - 10)))},
                    new CallbackWithObjectHandler() {

                        @Override
                        public void onCallback(Object response) {
                            AnimDialogHelper.dismiss();
                            Map<String, List<Map<String, Object>>> result = (Map) response;
                            // The reply map holds the rows under the same shared name that was
                            // passed to the query.
                            kjzdzzList = result.get("CS_SB_ZLBSBDGL_BA");
                        }
                    });
        }
    }

    @Override
    public int getCount() {
        // One row per title. types is read with the same positions in getView, so it must hold at
        // least this many entries.
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items; results are read from the values map instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row and its holder are built only when no recycled view is given. The holder's
        // watcher keeps the position from this first inflation.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zlxx_show,null);
            holder = new ViewHolder(convertView,position);
            convertView.setTag(holder);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_mc);

        }else {
            holder = (ViewHolder) convertView.getTag();

        }

        // These rows are filled only through the dialogs in the click handler, so their text field
        // is disabled. The else branch re-enables the field because a recycled view may come from
        // a disabled row.
        if(position == 1 || position == 3 || position == 5 || position == 7 || position == 8 || position ==9 || position == 10 || position == 11 || position == 15 || position == 17){
            holder.inputView.setFocusable(false);
            holder.inputView.setEnabled(false);
            holder.inputView.setFocusableInTouchMode(false);
        }else{
            holder.inputView.setFocusable(true);
            holder.inputView.setEnabled(true);
            holder.inputView.setFocusableInTouchMode(true);
        }
        // The first and last rows hide the syLayout block.
        if(position == 0 || position == titles.size()-1) {
            holder.syLayout.setVisibility(View.GONE);
        }else {
            holder.syLayout.setVisibility(View.VISIBLE);
        }

        holder.zbmzView.setText(titles.get(position));
        holder.nameView.setText(titles.get(position));
        // mshowLayout appears only under the last row.
        if(position == titles.size()-1) {
            holder.mshowLayout.setVisibility(View.VISIBLE);
        }else {
            holder.mshowLayout.setVisibility(View.GONE);
        }

        // Visibility by type: 1 shows the zbmz title without an arrow, 2 the name title without an
        // arrow, 3 the zbmz title with an arrow, and any other value the name title with an arrow.
        for (int i=0;i<types.size();i++) {

            if(types.get(position) == 1) {
                holder.zbmzView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.GONE);
            } else if (types.get(position) == 2) {
                holder.zbmzView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.GONE);
            } else if(types.get(position) == 3){
                holder.zbmzView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.VISIBLE);
            }else {
                holder.zbmzView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.VISIBLE);
            }

        }
        // A missing value and the literal text "null" both show as an empty field. Setting the
        // text here also fires the holder's TextWatcher, which writes the shown text back under
        // its key and notifies the listener.
        if(values.get(""+position) == null) {
            holder.inputView.setText("");
        }else if(values.get(""+position).equals("null")) {
            holder.inputView.setText("");
        }else {
            holder.inputView.setText("" + values.get(""+position));
        }


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Row 1 picks the accounting system. Its code goes to the tenth key from the end.
                // Key 19 is blanked, and so is the last code key, which holds row 18's pick from
                // the list being replaced. The list is then reloaded for the new code behind a
                // progress dialog.
                if(position == 1){
                    PbUtils.showCallDmDialog(context,"会计制度名称", CwkjzdbaDeatailFragment.DM_GY_KJZDZZ, new CallDm() {
                        @Override
                        public void onPairSelected(String key, String value) {
                            // The list is emptied first, so a tap on row 18 before the reply
                            // arrives shows the empty-list toast.
                            kjzdzzList.clear();
                            values.put(""+position,value);
                            // With 30 entries and key "1" already present, the code goes to key
                            // "20". If key "1" was absent, the put above grows the map to 31
                            // entries and the code goes to "21" instead.
                            values.put(""+(values.size()-10),key);
                            values.put("19","");
                            values.put(""+(values.size()-1),"");  //dm
                            notifyDataSetChanged();
                            AnimDialogHelper.alertProgressMessage(context);
                            DMUtils.queryDictsWithSharedName(context, "CS_SB_ZLBSBDGL_BA", new String[]{"kjzdzz_dm"}, new List[]{Arrays.asList(key)},
                                    new CallbackWithObjectHandler() {

                                        @Override
                                        public void onCallback(Object response) {
                                            AnimDialogHelper.dismiss();
                                            Map<String, List<Map<String, Object>>> result = (Map) response;
                                            kjzdzzList = result.get("CS_SB_ZLBSBDGL_BA");
                                        }
                                    });
                        }
                    });
                }else if(position == 3){
                    // Row 3 keeps its label under its position and its code nine keys from the
                    // end.
                    PbUtils.showCallDmDialog(context,"低值易耗品摊销方法",CwkjzdbaDeatailFragment.DM_GY_DZYHPTXFF, new CallDm() {
                        @Override
                        public void onPairSelected(String key, String value) {
                            values.put(""+position,value);
                            values.put(""+(values.size()-9),key);
                            notifyDataSetChanged();
                        }
                    });
                }else if(position == 5){

                    // Row 5 offers two fixed choices, codes 10 and 20. The chosen text decides
                    // which options row 7 lists.
                    Map map = new HashMap<>();
                    map.put("code","10");
                    map.put("text","直线折旧法");
                    Map map2 = new HashMap<>();
                    map2.put("code","20");
                    map2.put("text","加速折旧法");
                    List<Map<String, Object>> listMap = new ArrayList<>();
                    listMap.add(map);
                    listMap.add(map2);
                    PbUtils.showCallDmDialog(context,"资产折旧方式",listMap, new CallDm() {
                        @Override
                        public void onPairSelected(String key, String value) {
                            values.put(""+position,value);
                            values.put(""+(values.size()-8),key);

                            //清除掉再建账折旧方式
                            values.put(""+(position+2),"");
                            // Row 7's code is blanked along with its text, because row 7's options
                            // depend on the row 5 choice just made.
                            values.put(""+(values.size()-7),"");
                            notifyDataSetChanged();
                        }
                    });

                }else if(position == 7){  //选再建账折旧方式

                    // Row 7 opens only after row 5 holds a value that is neither empty nor "null";
                    // otherwise the tap does nothing. The straight-line label limits
                    // DM_GY_GDZCZJFS to entries with pcode 11 or 12. Any other label keeps the
                    // entries with pcode 20 to 26 or 90.
                    if( (values.get(""+5))!=null && !values.get(""+5).equals("")&&!values.get(""+5).equals("null")){
                        List<Map<String, Object>> listMap = new ArrayList<>();
                        if(values.get("5").equals("直线折旧法")){
                            for(int i=0;i<CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS.size();i++){
                                if(CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS.get(i).get("pcode").equals("11") || CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS.get(i).get("pcode").equals("12")){
                                    listMap.add(CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS.get(i));
                                }
                            }
                        }else {
                            for(int i=0;i<CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS.size();i++){
                                if(CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS.get(i).get("pcode").equals("20") || CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS.get(i).get("pcode").equals("21") || CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS.get(i).get("pcode").equals("22") || CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS.get(i).get("pcode").equals("23") || CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS.get(i).get("pcode").equals("24") || CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS.get(i).get("pcode").equals("25") || CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS.get(i).get("pcode").equals("26") || CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS.get(i).get("pcode").equals("90")){
                                    listMap.add(CwkjzdbaDeatailFragment.DM_GY_GDZCZJFS.get(i));
                                }
                            }
                        }
                        PbUtils.showCallDmDialog(context,"资产折旧方式",listMap, new CallDm() {
                            @Override
                            public void onPairSelected(String key, String value) {
                                values.put(""+position,value);
                                // The code goes seven keys from the end; with 30 entries that is
                                // key "23".
                                values.put(""+(values.size()-7),key);  //dm
                                notifyDataSetChanged();
                            }
                        });

                    }

                }else if(position == 8){
                    // Rows 8 and 10 both draw from DM_DJ_QYKQQYZCZHHKTZCTX but keep their codes at
                    // separate keys, six and four from the end.
                    PbUtils.showCallDmDialog(context,"开采油（气）资源企业矿区权益支出折耗和勘探支出摊销",CwkjzdbaDeatailFragment.DM_DJ_QYKQQYZCZHHKTZCTX, new CallDm() {
                        @Override
                        public void onPairSelected(String key, String value) {
                            values.put(""+position,value);
                            values.put(""+(values.size()-6),key);
                            notifyDataSetChanged();
                        }
                    });
                }else if(position == 9){
                    // Row 9 offers a single fixed choice, code 11, whose code is kept five keys
                    // from the end.
                    Map map = new HashMap<>();
                    map.put("code","11");
                    map.put("text","平均年限法");
                    List<Map<String, Object>> list = new ArrayList<>();
                    list.add(map);
                    PbUtils.showCallDmDialog(context,"开采油（气）资源企业开发资产折旧方法",list, new CallDm() {
                        @Override
                        public void onPairSelected(String key, String value) {
                            values.put(""+position,value);
                            values.put(""+(values.size()-5),key);  //dm
                            notifyDataSetChanged();
                        }
                    });
                }else if(position == 10){
                    PbUtils.showCallDmDialog(context,"开采油（气）资源企业开矿区权益支出折耗方法",CwkjzdbaDeatailFragment.DM_DJ_QYKQQYZCZHHKTZCTX, new CallDm() {
                        @Override
                        public void onPairSelected(String key, String value) {
                            values.put(""+position,value);
                            values.put(""+(values.size()-4),key);  //dm
                            notifyDataSetChanged();
                        }
                    });
                }else if(position == 11){
                    // Row 11's code is kept three keys from the end.
                    PbUtils.showCallDmDialog(context,"成本核算方法名称",CwkjzdbaDeatailFragment.DM_DJ_CBHSFF, new CallDm() {
                        @Override
                        public void onPairSelected(String key, String value) {
                            values.put(""+position,value);
                            values.put(""+(values.size()-3),key);  //dm
                            notifyDataSetChanged();
                        }
                    });
                }else if(position == 15){
                    // Row 15's code is kept two keys from the end, the last slot before row 18's.
                    PbUtils.showCallDmDialog(context,"会计核算软件数据类型",CwkjzdbaDeatailFragment.DM_DJ_KJHSRJSJKLX, new CallDm() {
                        @Override
                        public void onPairSelected(String key, String value) {
                            values.put(""+position,value);
                            values.put(""+(values.size()-2),key);  //dm
                            notifyDataSetChanged();
                        }
                    });
                }
                else if(position == 17){
                    // Row 17 stores only the picked date text and has no code key.
                    DateUtils.showDatePicker(context, null, new ServerTimeListener() {
                        @Override
                        public void onServerTime(String data) {
                            values.put(""+position,data);
                            notifyDataSetChanged();
                        }
                    });
                }else  if(position == 18){

                    // Row 18 depends on row 1: its list comes from the constructor's load or from
                    // row 1's query. Its code takes the last key, which row 1 blanks on each new
                    // pick.
                    if(kjzdzzList.size()>0) {
                        PbUtils.showCallDmDialog(context, "财务报表报送小类", kjzdzzList, new CallDm() {
                            @Override
                            public void onPairSelected(String key, String value) {
                                values.put("" + position, value);
                                values.put("" + (values.size() - 1), key);  //dm
                                notifyDataSetChanged();
                            }
                        });
                    }else {
                        PbUtils.showToast(context,"当前财务会计制度名称下没有财务报表报送小类数据");
                    }
                }
            }
        });
        return convertView;
    }



    /**
     * Holds one row's views and the text watcher that writes typed text back into the shared map.
     */
    class ViewHolder{

        private EditText inputView;
        private ImageView arrowView;
        private LinearLayout mshowLayout;
        private TextView nameView;
        private TextView zbmzView;
        private LinearLayout syLayout;


        public ViewHolder(View v,final int position){
            mshowLayout = (LinearLayout) v.findViewById(R.id.mshow);
            zbmzView = (TextView)v.findViewById(R.id.item_zbmz_xx);
            arrowView = (ImageView)v.findViewById(R.id.iv_tcxzq);
            syLayout = (LinearLayout)v.findViewById(R.id.jntzzzk_ll_show_sy);
            inputView = (EditText) v.findViewById(R.id.tv_nsrmc);
            // Registered once per inflated view. A recycled view keeps this watcher along with the
            // position it captured.
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the text under the position captured when the holder was built. It
                    // then passes a HashMap copy of the whole map, so later puts to values do not
                    // change what the listener received. The call also passes the adapter's index
                    // field and the value 1.
                    values.put(""+position,""+s);
                    Map oldValues = new HashMap<>();
                    oldValues.putAll(values);
                    statusListener.onStatusChanged(oldValues,index,1);
                }
            });
        }
    }
    
}
