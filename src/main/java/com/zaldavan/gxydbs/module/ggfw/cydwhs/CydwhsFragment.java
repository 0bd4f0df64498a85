/*
 * Converts a value typed in one unit into every other unit of the same category, using the ratio
 * table DEFAULT_CONTENT. selectCategory sets the title, the units array and an empty value for
 * each unit; rebuildInputs then creates one input row per unit, each with its own watcher. Editing
 * any field runs that field's watcher, which trims the input and calls convertValues to rewrite
 * all the other fields. selectCategory must run before rebuildInputs, because rebuildInputs reads
 * units and selectedValues, and initViews must run before both because selectCategory writes
 * titleView.
 */
package com.zaldavan.gxydbs.module.ggfw.cydwhs;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseFragment;
import com.zaldavan.gxydbs.base.dialog.ReturnMapListDialog;
import com.zaldavan.gxydbs.base.utils.MyTextWatcher;
import com.zaldavan.gxydbs.base.utils.NumberUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用单位换算
 */
public class CydwhsFragment extends BaseFragment {

    private TextView titleView;
    private TextView unitButton;
    private LinearLayout container;
    /**
     * Entries of the current category, each in the form "ratio-name", for example "1000-米(m)".
     */
    private String[] units=null;
    /**
     * Entries for the category dialog, each holding the display name under "key" and the
     * DEFAULT_CONTENT row under "index".
     */
    private List<Map<String, Object>> options = new ArrayList<>();
    /**
     * Start text for each unit field, always "" after selectCategory. Its key set is also the list
     * of targets that convertValues walks.
     */
    private Map<String, String> selectedValues;

    /** k:单位名称，v:TextWatcher */
    private Map<String, TextWatcher> watchers;
    /** k:单位名称，v:输入框控件 */
    private Map<String,EditText> inputViews;
    /** 单位换算的数据定义：每行依次是换算类型，以及以逗号分隔的“比例-单位名称”列表 */
    private String[][] DEFAULT_CONTENT = {
            {"长度换算", "1-千米(km),1000-米(m),10000-分米(dm),100000-厘米(cm),1000000-毫米(mm)"},
            {"质量换算", "1-吨(t),1000-千克(kg),1000000-克(g),1000000000-毫克(mg)"},
            {"面积换算", "1-平方千米(km2),1000000-平方米(m2),10000000000-平方厘米(cm2),1000000000000-平方毫米(mm2)"},
            {"容积换算", "1-立方米(m3),1000-立方分米(dm3),1000000-立方厘米(cm3),1000000000-立方毫米(mm3),1-千升(kl),1000-升(l),1000000-毫升(ml)"}
    };

    @Override
    public View createViewImpl(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_cydwhs, null);
        initViews(view);
        setTitle(getArguments().get("title").toString());
        selectCategory(0);
        rebuildInputs();
        buildOptions();
        return view;
    }

    private void initViews(View view) {
        titleView=(TextView)view.findViewById(R.id.tv_title);
        unitButton=(TextView)view.findViewById(R.id.select_click_view);
        container=(LinearLayout)view.findViewById(R.id.ll_container);
        unitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ReturnMapListDialog(mActivity, "请选转换单位", options, "key", new ReturnMapListDialog.onChooseListener() {
                    @Override
                    public void onChoose(Map<String, Object> selectSingle) {
                        // This is the DEFAULT_CONTENT row number that buildOptions stored, so the
                        // dialog choice maps straight back to a category.
                        int index=(int)selectSingle.get("index");
                        selectCategory(index);
                        rebuildInputs();
                    }
                }).hideClearButton().show();
            }
        });
    }

    private void buildOptions() {
        int i=0;
        for(String[] item:DEFAULT_CONTENT){
            Map<String, Object> option = new HashMap<>();
            option.put("key", item[0]);
            // i counts the rows in order, so each option's index equals its row in
            // DEFAULT_CONTENT.
            option.put("index", i++);
            options.add(option);
        }
    }

    private void selectCategory(int index){
        titleView.setText(DEFAULT_CONTENT[index][0]);
        units = DEFAULT_CONTENT[index][1].split(",");

        selectedValues = new HashMap<String, String>();
        // Resetting every unit to "" means that switching category clears all the input fields.
        for(String unit : units) selectedValues.put(unit, "");
    }

    private void rebuildInputs() {
        container.removeAllViews();
        watchers = new HashMap<>();
        inputViews=new HashMap<>();

        for(final String key : units){
            View v = LayoutInflater.from(mActivity).inflate(R.layout.list_item_cydwhs, null);
            EditText editText=(EditText) v.findViewById(R.id.tv_title);
            editText.setText("" + selectedValues.get(key));
            inputViews.put(key,editText);
            addTextWatcher(editText, key);
            // Takes the text after the first hyphen, so "1000-米(m)" becomes "米(m)".
            String unitName=key.split("-")[1];


            // Superscripts the digit just before the closing bracket. In "平方米(m2)", which is 7
            // characters long, the span runs from 5 to 6 and covers only the "2".
            if(unitName.endsWith("2)")||unitName.endsWith("3)")){
                SpannableString spannableString = new SpannableString(unitName);
                spannableString.setSpan(
                        new SuperscriptSpan(),
                        unitName.length()-2,
                        unitName.length()-1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                ((TextView)v.findViewById(R.id.tv_content)).setText(spannableString);
            }else {
                ((TextView)v.findViewById(R.id.tv_content)).setText(unitName);
            }

            container.addView(v);
        }
    }

    /**
     * 给单位后面的输入框添加观察者
     * @param editText 输入框
     * @param key 该输入框对应的单位名称。例如：1-千米(km)
     */
    private void addTextWatcher(EditText editText,final String key){
        MyTextWatcher myTextWatcher=new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String value = s.toString().trim();
                    int len = value.length();
                    // Deletes from index 19 up to, but not including, the last character. A
                    // 21-character entry keeps its first 19 characters plus its last one, which
                    // gives 20.
                    if (len > 20) {
                        s.delete(19, s.length() - 1);
                    }
                    String[] tempArray = value.split("\\.");
                    // Trims the part after the first point. In "1.12345678901", delete(11, 12)
                    // removes the '0', which leaves 10 fraction digits.
                    if (tempArray.length > 1 && tempArray[1].length() > 10) {
                        s.delete(value.indexOf('.') + 10, value.length() - 1);
                    }
                    // The value is re-read from s after the deletions, so the conversion uses the
                    // trimmed text.
                    value=s.toString();
                    convertValues(key, NumberUtils.formatTenDecimals((Object) value));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        // The watcher is stored under its unit key so that convertValues can detach it and then
        // reattach it.
        watchers.put(key, myTextWatcher);

        editText.addTextChangedListener(myTextWatcher);
    }

    /**
     * 根据当前输入的单位和值转换对应的单位值
     * @param key 表示原单位。例如：1-千米(km)
     * @param value 原单位对应的值
     */
    private void convertValues(final String key,String value){
        //原单位的比例
        BigDecimal bigS=new BigDecimal(key.split("-")[0]);
        for(String k : selectedValues.keySet()){
            if(!k.equals(key)){
                //目标单位的比例
                BigDecimal bigT=new BigDecimal(k.split("-")[0]);
                //原单位的值
                BigDecimal bigValue=new BigDecimal(value);
                final EditText et = (EditText) inputViews.get(k);
                //目标单位的值
                BigDecimal bigAnswer=bigT.divide(bigS).multiply(bigValue).setScale(10,4);
                // Detaching the target's own watcher stops setText from starting a conversion from
                // that field back into the others.
                et.removeTextChangedListener(watchers.get(k));
                String dstVal=bigAnswer.toString();
                String temp=NumberUtils.toPlainString2(dstVal);
                int length = temp.length();
                // Caps the written value at 20 characters, the same limit the watcher applies to
                // typed input.
                if (length > 20) {
                    temp = temp.substring(0, 20);
                }
                et.setText(temp);
                et.addTextChangedListener(watchers.get(k));
            }
        }
    }
}
