/*
 * Binds one row of a levy declaration list. It shows the item name and rate from the row's data
 * map, then keeps that same map in step with the sales and relief fields as the user types or
 * picks a relief type. Each edit recomputes three amounts, rounded to two decimals: payable (sales
 * × rate), relief, and due (payable minus relief). It writes them back into the map and hands a
 * copy of the map, with the row position, to the FragmentStatuHd listener. For type 1 or 3, sales
 * up to type × 100000 get a default relief code with relief equal to the full payable amount;
 * above that limit the code is removed and refused.
 */
package com.zaldavan.gxydbs.module.bsfw.sljjnssb;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.NumberUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB.DoubleTextWatcher;
import com.zaldavan.gxydbs.module.bsfw.jwzczzkgqyjmsfrdsq.CallDm;
import com.zaldavan.gxydbs.module.mine.wdsb.WdsbUtils;
import com.zaldavan.gxydbs.tools.FragmentStatuHd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：        列表每一行的绑定
 */
public class SljfView {
    /**
     * Rate of the row most recently bound, replaced on each bindViews call; the watchers read this
     * field when they fire, not a value captured at bind time.
     */
    private String rate="0.00";
    /**
     * Amount-due view of the row most recently bound; the watchers write to whatever view this
     * field holds when they run.
     */
    private TextView tv_yjse;
    /**
     * Looks up the row's views, fills name and rate, and attaches three listeners that edit the
     * shared data map in place; type selects the limit rule, and position is passed to the
     * listener as both of its index arguments.
     */
    public void bindViews(final Context mContext, final int type, View convertView, final Map<String, Object> data, final int position, final FragmentStatuHd listener) {

        TextView tv_zspm = (TextView) convertView.findViewById(R.id.tv_zspm);
        final EditText et_xse = (EditText) convertView.findViewById(R.id.et_xse);
        final TextView tv_jmxz = (TextView) convertView.findViewById(R.id.tv_jmxz);
        final EditText et_jmse = (EditText) convertView.findViewById(R.id.et_jmse);
        TextView tv_zsl = (TextView) convertView.findViewById(R.id.tv_zsl);
        tv_yjse=(TextView)convertView.findViewById(R.id.tv_yjse);

        tv_zspm.setText(data.get("zspmMc")+"");
        // The rate is formatted by formatTenDecimals from the map's "sl" entry and is the
        // multiplier for every amount computed below.
        rate= NumberUtils.formatTenDecimals(data.get("sl")+"");
        tv_zsl.setText(rate);


        et_xse.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text is normalised by toPlainString2 before it is stored as "xse" and
                // compared with the limit.
                String xse=NumberUtils.toPlainString2(s+"");
                //判断 type是不是3和1
                data.put("xse",xse);
                // Payable amount is sales × rate rounded to two decimals; for example sales 1000
                // at rate 0.0006 gives 0.60.
                data.put("bqynsfe",NumberUtils.formatTwoDecimals(NumberUtils.roundTwoDecimals(String.valueOf(NumberUtils.multiply2(et_xse.getText().toString(),rate)))));
                if(type==1||type==3){
                    // The limit is type × 100000, so 100000 for type 1 and 300000 for type 3;
                    // sales equal to the limit still count as under it.
                    if(Double.valueOf(xse)<=type*100000){
                        //类别代码
                        String mZssj=data.get("mZssj")+"";
                        //未超过限额时，减免额默认等于应纳额
                        data.put("bqjmsfe",""+data.get("bqynsfe"));
                        // setText runs the relief field's own watcher at once, which rewrites
                        // bqjmsfe and ybtse and notifies the listener before this method goes on.
                        et_jmse.setText(data.get("bqynsfe")+"");
                        // The default relief code is only filled in when the row's "mZssj" entry
                        // is not already that code.
                        if(!mZssj.equals("0099129901")){
                            //默认选中该减免性质
                            String mc= findTextByCode("0099129901",SljjnssbFragment.sljjnsbJmxzList);
                            tv_jmxz.setText(mc);
                            data.put("jmxzDm","0099129901");
                            data.put("jmxzMc",mc);
                        }

                    }
                    else{

                        // Over the limit only the default code is cleared, together with its
                        // relief amount; any other relief type the user chose is kept.
                        if((data.get("jmxzDm")+"").equals("0099129901")){
                            tv_jmxz.setText("");
                            data.put("jmxzDm","");
                            data.put("jmxzMc","");
                            et_jmse.setText("");
                        }
                        data.put("bqjmsfe",WdsbUtils.toAmountString(et_jmse.getText().toString()));
                    }

                }else{
                    data.put("bqjmsfe",WdsbUtils.toAmountString(et_jmse.getText().toString()));
                }
                // The amount due uses the unrounded sales × rate minus the current relief text;
                // for example 1000 × 0.0006 − 0.20 = 0.40.
                Double ybtse =  NumberUtils.subtract2(""+NumberUtils.multiply2(xse,rate),WdsbUtils.toAmountString(et_jmse.getText().toString()));
                tv_yjse.setText(NumberUtils.formatTwoDecimals(NumberUtils.roundTwoDecimals(String.valueOf(ybtse))));

                data.put("ybtse",NumberUtils.formatTwoDecimals(NumberUtils.roundTwoDecimals(String.valueOf(ybtse))));
                // The listener gets a new map with the same entries, so later edits to data do not
                // change the map it received.
                Map<String,Object> values=new HashMap<String,Object>();
                values.putAll(data);
                listener.onStatusChanged(values,position,position);
            }
        });

        tv_jmxz.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sales are read from the map rather than the field, so the picker sees
                        // the value stored by the last sales edit.
                        final Double xseValue=Double.valueOf(WdsbUtils.toAmountString(data.get("xse")));
                        // A sales amount of zero or less blocks the picker entirely.
                        if(xseValue<=0){
                            PbUtils.showToast(mContext,"请先填写应税项");
                        }else if((type==1||type==3)&&xseValue<=type*100000&&(data.get("jmxzDm")+"").equals("0099129901")){
                            PbUtils.showToast(mContext,"根据当前应税项，已为您默认享受了减免");
                        }else{
                            if(SljjnssbFragment.sljjnsbJmxzList.size()>0) {
                                PbUtils.showCallDmDialog(mContext, "减免性质", SljjnssbFragment.sljjnsbJmxzList,
                                        new CallDm() {
                                            @Override
                                            public void onPairSelected(String value, String text) {
                                                // xseValue was captured when the picker opened;
                                                // above the limit the default code is rejected and
                                                // the map is left unchanged.
                                                if((type==1||type==3)&&xseValue>type*100000&&value.equals("0099129901")){
                                                    PbUtils.showToast(mContext,"当前应税项已大于起征点，您无法享受减免");
                                                }
                                                else {
                                                    data.put("jmxzDm", value);
                                                    data.put("jmxzMc", text);
                                                    tv_jmxz.setText(text);
                                                    // Clearing the field runs its watcher first, which
                                                    // stores the normalised empty text as bqjmsfe; the
                                                    // next line then overrides it with "0".
                                                    et_jmse.setText("");
                                                    data.put("bqjmsfe", "0");

                                                    Map<String, Object> values = new HashMap<String, Object>();

                                                    values.putAll(data);
                                                    listener.onStatusChanged(values, position, position);
                                                }

                                            }
                                        });
                            }else{
                                PbUtils.showToast(mContext,"没有减免信息");
                            }
                        }
                    }
                });

        et_jmse.addTextChangedListener(new DoubleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // The DoubleTextWatcher base handling runs before the amounts are recomputed.
                super.afterTextChanged(s);
                String jmse=NumberUtils.toPlainString2(s+"");
                // The amount due is recomputed from both fields' current text rather than from the
                // map, so it matches what is on screen.
                Double ybtse= NumberUtils.subtract2(""+NumberUtils.multiply2(et_xse.getText().toString(),rate),WdsbUtils.toAmountString(et_jmse.getText().toString()));

                tv_yjse.setText(NumberUtils.formatTwoDecimals(NumberUtils.roundTwoDecimals(String.valueOf(ybtse))));
                data.put("bqynsfe",NumberUtils.formatTwoDecimals(NumberUtils.roundTwoDecimals(String.valueOf(NumberUtils.multiply2(et_xse.getText().toString(),rate)))));
                data.put("bqjmsfe",jmse);

                data.put("ybtse",NumberUtils.formatTwoDecimals(NumberUtils.roundTwoDecimals(String.valueOf(ybtse))));
                // Here xse is stored as the raw field text, whereas the sales watcher stores the
                // toPlainString2 result.
                data.put("xse",et_xse.getText().toString());
                Map<String,Object> values=new HashMap<String,Object>();
                values.putAll(data);
                listener.onStatusChanged(values,position,position);
            }

        });

    }
    //根据code获取对应文本
    private String findTextByCode(String code,List<Map<String, Object>> list){
        // Returns "" when the code is null, the list is empty, or no entry's "code", in string
        // form, equals it; the first match wins.
        if(code!=null&&list.size()>0)
            for(Map<String, Object> map:list){
                String k=map.get("code")+"";
                if(code.equals(k)){
                    return map.get("text")+"";
                }
            }
        return "";
    }
}
