/*
 * Binds one investor record, held as a shared map, to a fixed list of labelled rows. Each row's
 * field text is read from and written back to that map by row index through getFieldValue and
 * setFieldValue. Every edit and every lookup result pushes a fresh copy of the map to the status
 * handler with status 1, tagged with the outer record index held in position. Tapping the row-1
 * field opens an input dialog, and queryTaxpayerInfo sends the entered text. The reply arrives in
 * callBack, which fills several map fields at once and redraws the rows.
 */
package com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.dialog.InputContentDialog;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackAddress;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.InternewPostGet;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>功能描述：填写境内投资者信息适配器</p>
 */
public class JnbtzzzkTwoAdapter extends BaseAdapter implements CallBackAddress,CallBackError{

    /**
     * Row kinds, matched to list by index: a value of 1 shows the label in valueText, and any
     * other value shows it in item_mc. It must be at least as long as list, or getView throws.
     */
    private List<Integer> typelist;

    private Context context;

    private List<String> list;

    /**
     * The record being edited. It is written in place, so whoever passed it in sees every change.
     */
    private Map<String, Object> datamap;

    private FragmentStatuHd statusHandler;//状态handler

    /**
     * Index of this record in the outer list, not a row index. getView's parameter of the same
     * name shadows it, which is why the watchers use JnbtzzzkTwoAdapter.this.position.
     */
    private int position;//传递过来的位置标志

    private boolean isloadzt=false;

    public JnbtzzzkTwoAdapter(Context context, Map<String, Object> datamap, int position, List<String> list,
							  FragmentStatuHd statusHandler, List<Integer> typelist) {
        this.context = context;
        this.list=list;
        this.datamap=datamap;
        this.statusHandler=statusHandler;
        this.position=position;
        this.typelist=typelist;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder, its watchers and the row-1 click listener are built only when a view is
        // inflated, using the row index of that first bind. Rebinding a recycled view only updates
        // text and visibility below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jntzzzk_two_show, null);
            viewHolder = new ViewHolder(convertView,position);
            convertView.setTag(viewHolder);
            viewHolder.item_mc=(TextView)convertView.findViewById(R.id.item_mc);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The section divider is hidden on the first and last rows, and the extra layout shows
        // only on the last row. For a four-row list, rows 0 and 3 lose the divider and only row 3
        // gets the extra layout.
        if(position==0 || position==list.size()-1){
            viewHolder.showSection.setVisibility(View.GONE);
        }else{
            viewHolder.showSection.setVisibility(View.VISIBLE);
        }
        if(position==list.size()-1){
            viewHolder.lastRowLayout.setVisibility(View.VISIBLE);
        }else{
            viewHolder.lastRowLayout.setVisibility(View.GONE);
        }
        // Row 1 becomes a picker: it gets a hint and a right-hand drawable, and focus is turned
        // off so a tap reaches the click listener set in ViewHolder instead of opening the
        // keyboard.
        if(position==1){
            if(position==1){
                viewHolder.nameEdit.setHint("请输入");
                Drawable drawable= context.getResources().getDrawable(R.drawable.tan_chuang_xuan_ze_qi);
                //一定要调用这个，否则Drawable的内容不会被显示
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.nameEdit.setCompoundDrawables(null, null, drawable, null);//画在右边
            }
            viewHolder.nameEdit.setFocusable(false);
            viewHolder.nameEdit.isClickable();
            viewHolder.nameEdit.setEnabled(true);
            viewHolder.nameEdit.setFocusableInTouchMode(false);
        }else{
            viewHolder.nameEdit.setFocusable(true);
            viewHolder.nameEdit.setEnabled(true);
            viewHolder.nameEdit.setFocusableInTouchMode(true);
        }
        // Rows 5 to 7 show numberInput in place of nameEdit. Both get the same text, so switching
        // visibility never loses the value.
        if(position==5 || position==6 || position==7){
            viewHolder.numberInput.setVisibility(View.VISIBLE);
            viewHolder.nameEdit.setVisibility(View.GONE);
        }else{
            viewHolder.nameEdit.setVisibility(View.VISIBLE);
            viewHolder.numberInput.setVisibility(View.GONE);
        }
        // Setting text here also fires any watcher attached to these fields, which writes the same
        // value back into datamap and reports the map again.
        viewHolder.numberInput.setText(getFieldValue(position));
        viewHolder.nameEdit.setText(getFieldValue(position));
        viewHolder.valueText.setText(list.get(position));
        viewHolder.item_mc.setText(list.get(position));
        // Both label views hold the same text; typelist only decides which one is visible.
        if(typelist.get(position)==1){
            viewHolder.item_mc.setVisibility(View.GONE);
            viewHolder.valueText.setVisibility(View.VISIBLE);
        }else{
            viewHolder.item_mc.setVisibility(View.VISIBLE);
            viewHolder.valueText.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void callBack(Map<String, Object> respmap, String resptype) {
        try {
            AnimDialogHelper.dismiss();
            Map<String, Object> mapa = new HashMap<>();
            mapa.putAll(respmap);
            List<Map<String, Object>> obj = JSONUtils.getListValue((Map<String, Object>) mapa.get("nsrxxGrid"), "nsrxxGridlb");
            Map<String, Object> mappar = new HashMap<String, Object>();
            // Concatenating with "" turns an absent value into the text "null", which
            // getFieldValue later shows as empty.
            datamap.put("nsrsbh", "" + ((Map<String, Object>) obj.get(0)).get("nsrsbh"));
            datamap.put("nsrsmc", "" + ((Map<String, Object>) obj.get(0)).get("nsrmc"));
            datamap.put("zcdz", "" + ((Map<String, Object>) obj.get(0)).get("zcdz"));
            datamap.put("yzbm", "" + ((Map<String, Object>) obj.get(0)).get("zcdyzbm"));
            datamap.put("lxdh", "" + ((Map<String, Object>) obj.get(0)).get("zcdlxdh"));
            datamap.put("zgswjg", "" + ((Map<String, Object>) obj.get(0)).get("zgswjmc"));
            datamap.put("zgswjgDm", "" + ((Map<String, Object>) obj.get(0)).get("zgswjDm"));
            datamap.put("djxh", "" + ((Map<String, Object>) obj.get(0)).get("djxh"));
            // The handler receives a shallow copy, so the map it holds is separate from datamap,
            // which keeps being edited here.
            mappar.putAll(datamap);
            statusHandler.onStatusChanged(mappar, this.position, 1);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "未获取到纳税人信息", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void callBackError(String errorMessage, String resptype) {
    }

    /**
     * Prompts for a taxpayer ID and passes the entered text unchanged to queryTaxpayerInfo.
     */
    private void showTaxpayerIdDialog() {
        new InputContentDialog(context, "请输入纳税人识别号", false, new InputContentDialog.onInputCompletedListener() {
            @Override
            public void onInputCompleted(String contentInput) {
                queryTaxpayerInfo(contentInput);
            }
        }).show();
    }
    /**
     * Maps a row index to its record key: rows 1 to 6 read nsrsbh, nsrsmc, zcdz, yzbm, lxdh and
     * zgswjg, and any other row yields an empty string. An absent key becomes "null" through the
     * concatenation and is returned as "". So a record without zcdz shows an empty row 3, and so
     * does one that stores the literal text "null".
     */
    private String getFieldValue(int position) {
        String test = "";
        switch (position) {
            case 1:
                test = "" + datamap.get("nsrsbh");
                break;
            case 2:
                test = "" + datamap.get("nsrsmc");
                break;
            case 3:
                test = "" + datamap.get("zcdz");
                break;
            case 4:
                test = "" + datamap.get("yzbm");
                break;
            case 5:
                test = "" + datamap.get("lxdh");
                break;
            case 6:
                test = "" + datamap.get("zgswjg");
                break;
        }
        if(test.equals("null")){
            return "";
        }else{
            return test;
        }
    }

    /**
     * Inverse of getFieldValue, using the same row-to-key table. Rows outside 1 to 6 are dropped
     * without touching the map.
     */
    private void setFieldValue(int position, String data) {
        switch (position) {
            case 1:
                datamap.put("nsrsbh", data);
                break;
            case 2:
                datamap.put("nsrsmc", data);
                break;
            case 3:
                datamap.put("zcdz", data);
                break;
            case 4:
                datamap.put("yzbm", data);
                break;
            case 5:
                datamap.put("lxdh", data);
                break;
            case 6:
                datamap.put("zgswjg", data);
                break;
        }
    }

    /**
     * Shows the progress dialog, then posts three parameters as parallel name and value lists that
     * must stay aligned by index: nsrsbh carries the entered ID and djxh is left blank. Passing
     * this as both callbacks routes the reply to callBack or callBackError.
     */
    private void queryTaxpayerInfo(String taxpayerId) {
        AnimDialogHelper.alertProgressMessage(context);
        Map<String, Object> paramMap = new HashMap<String, Object>();
        List<String> nameList = new ArrayList<String>();//参数名列表
        nameList.add("nsrsbh");
        nameList.add("djxh");
        nameList.add("gdslxDm");
        List<String> valueList = new ArrayList<String>();//参数值列表
        valueList.add(taxpayerId);
        valueList.add("");
        valueList.add("2");
        InternewPostGet.postXmlData(context, nameList, valueList, "D6666",
                "SWZJ.HXZG.DJ.CXNSRXXBYDJXHORNSRSBH", "cxnsrjbxx", this, this);
    }

    /**
     * Finds the row's widgets and wires its listeners once per inflated view, keyed to the row
     * index the view was created for.
     */
    class ViewHolder {
        private EditText numberInput;
        private TextView valueText;
        private TextView item_mc;
        private EditText nameEdit;
        private LinearLayout showSection;
        private LinearLayout lastRowLayout;

        public ViewHolder(View convertView,int position) {
            this.numberInput = (EditText) convertView.findViewById(R.id.et_number_input);
            this.valueText = (TextView) convertView.findViewById(R.id.item_zbmz_xx);
            showSection=(LinearLayout)convertView.findViewById(R.id.jntzzzk_ll_show_sy);
            nameEdit=(EditText)convertView.findViewById(R.id.tv_nsrmc);
            lastRowLayout = (LinearLayout) convertView.findViewById(R.id.mshow);
            // Rows 4 and 5 watch numberInput, and every other row watches nameEdit.
            if (position != 4 && position != 5) {
                nameEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Row 0 never writes. For the other rows, the text goes into datamap and a
                        // copy is reported with status 1 under the outer record index.
                        if (position > 0) {
                            setFieldValue(position, "" + editable);

                            Map<String, Object> paramatmap = new HashMap<String, Object>();
                            paramatmap.putAll(datamap);
                            statusHandler.onStatusChanged(paramatmap, JnbtzzzkTwoAdapter.this.position, 1);
                        }
                    }
                });
            } else {
                numberInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (position > 0) {
                            setFieldValue(position, "" + editable);

                            Map<String, Object> paramatmap = new HashMap<String, Object>();
                            paramatmap.putAll(datamap);
                            statusHandler.onStatusChanged(paramatmap, JnbtzzzkTwoAdapter.this.position, 1);
                        }
                    }
                });
            }
            // Only a view created for row 1 opens the taxpayer ID dialog on tap.
            if(position==1){
                nameEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTaxpayerIdDialog();
                    }
                });
            }
        }
    }
}
