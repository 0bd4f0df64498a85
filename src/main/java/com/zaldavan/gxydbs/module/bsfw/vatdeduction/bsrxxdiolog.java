/*
 * Shows a dialog listing people as rows of name, masked ID number and masked phone, and reports
 * the tapped row's position to an OnListener. For targets whose code starts with 10007, a row is
 * passed on only when its sfyrd value is Y; an N or missing value instead shows a confirm message
 * that opens SmxxcjForNxActivity. The map keys read for name and phone depend on the target code
 * prefix. The dialog dismisses itself after each row tap and on cancel.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class bsrxxdiolog extends BaseDialog implements
        View.OnClickListener {

    /**
     * The same list backs the adapter and the click handler, so a position indexes both.
     */
    List<Map<String, Object>> items;
    OnListener listener;
    TextView cancelView;
    TextView titleView18;
    ListView listView;
    LinearLayout bottomLayout;//底部确认、取消布局

    public bsrxxdiolog(Context context, String title, List<Map<String, Object>> items, OnListener listener) {
        super(context, title);
        this.listener = listener;
        this.items = items;
        setBodyLayout(R.layout.fragment_bsrxx);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bt);
        // Hidden because choosing happens by tapping a row.
        bottomLayout.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.lv_zzslb);
        listView.setAdapter(new adapter(items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only targets starting with 10007 check sfyrd; all others pass the position on
                // with an empty string.
                if (AppSettings.getTargetCode().startsWith("10007")) {
                    // A missing sfyrd shows the same prompt as N; a value other than Y or N does
                    // nothing here but still reaches dismiss().
                    if(items.get(position).get("sfyrd")!=null) {
                        if (items.get(position).get("sfyrd").equals("Y")){
                            listener.onItemSelected(position,"");
                        } else if (items.get(position).get("sfyrd").equals("N")) {
                            // Confirming dismisses the animated alert and starts
                            // SmxxcjForNxActivity from the dialog's context.
                            AnimDialogHelper.alertConfirmMessage(context, "您未进行实名认证，请先进行实名采集后再登录系统,点击确定按钮立即前往采集页面操作。", new AnimAlertDialog.OnAnimDialogClickListener() {
                                @Override
                                public void onClick(AnimAlertDialog dialog) {
                                    AnimDialogHelper.dismiss();
                                    Intent intent = new Intent(context, SmxxcjForNxActivity.class);
                                    context.startActivity(intent);
                                }
                            });
                        }
                    }
                    else {
                        AnimDialogHelper.alertConfirmMessage(context, "您未进行实名认证，请先进行实名采集后再登录系统，点击确定按钮立即前往采集页面操作", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                                Intent intent = new Intent(context, SmxxcjForNxActivity.class);
                                context.startActivity(intent);
                            }
                        });
                    }
                } else {
                    listener.onItemSelected(position,"");
                }
                // Runs after every row tap, so the list closes even while the alert is up.
                dismiss();
            }
        });

        titleView18 = (TextView) findViewById(R.id.tv_bt);
        // The count is the number of row maps, e.g. 3 maps put 3 into the title.
        titleView18.setText("共有"+items.size()+"位实名办税人，请选择1位");

        cancelView = (TextView) findViewById(R.id.tv_qx);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Binds each row map to list_item_bsrxx1, reusing inflated rows through the holder kept in
     * their tag.
     */
    private class adapter extends BaseAdapter {
        private List<Map<String, Object>> data;

        public adapter(List<Map<String, Object>> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewhodler viewhodler;
            // New rows are inflated, tagged with their holder and sized by AutoUtils; recycled
            // rows get the holder back from the tag.
            if (convertView == null) {
                viewhodler = new MyViewhodler();
                convertView = View.inflate(context, R.layout.list_item_bsrxx1, null);
                //姓名
                viewhodler.nameView = (TextView) convertView.findViewById(R.id.tv_bsrxm);
                //身份证件号码
                viewhodler.idCardView = (TextView) convertView.findViewById(R.id.tv_sfzjhm);
                //手机号码
                viewhodler.phoneView = (TextView) convertView.findViewById(R.id.tv_sjhm);
                convertView.setTag(viewhodler);

                AutoUtils.autoSize(convertView);
            } else {
                viewhodler = (MyViewhodler) convertView.getTag();
            }
            // Targets starting with 10006 or 10004 read the phone from ydhm1 and the name from
            // bsrxm; all others use lxdh and yhxm, while both read the ID from sfzjhm.
            if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004")) {
                String phone = (String) data.get(position).get("ydhm1");
                if (phone != null && phone.length() == 11) {
                    // For an 11-character phone the kept prefix is 11 - 8 = 3 characters, so
                    // 12345678901 becomes 123****8901; null or any other length is shown unmasked.
                    String phoneNum = phone.substring(0, phone.length() - phone.substring(3).length()) + "****"
                            + phone.substring(7);
                    viewhodler.phoneView.setText(phoneNum);
                } else {
                    viewhodler.phoneView.setText(phone);
                }
                //证件号码
                String idcard = (String) data.get(position).get("sfzjhm");
                if (idcard != null && idcard.length() == 18) {
                    // An 18-character ID keeps its first 6 and last 4 characters around 8 stars,
                    // e.g. 123456789012345678 becomes 123456********5678; null or other lengths
                    // are shown as they are.
                    String idcardNum = idcard.substring(0, 6) + "********" + idcard.substring(14, idcard.length());
                    viewhodler.idCardView.setText(idcardNum);
                } else {
                    viewhodler.idCardView.setText(idcard);
                }
                viewhodler.nameView.setText((String) data.get(position).get("bsrxm"));
            } else {
                String phone = (String) data.get(position).get("lxdh");
                if (phone != null && phone.length() == 11) {
                    // Same masking as in the other branch, applied to lxdh.
                    String phoneNum = phone.substring(0, phone.length() - phone.substring(3).length()) + "****"
                            + phone.substring(7);
                    viewhodler.phoneView.setText(phoneNum);
                } else {
                    viewhodler.phoneView.setText(phone);
                }
                //证件号码
                String idcard = (String) data.get(position).get("sfzjhm");
                if (idcard != null && idcard.length() == 18) {
                    String idcardNum = idcard.substring(0, 6) + "********" + idcard.substring(14, idcard.length());
                    viewhodler.idCardView.setText(idcardNum);
                } else {
                    viewhodler.idCardView.setText(idcard);
                }
                viewhodler.nameView.setText((String) data.get(position).get("yhxm"));
            }
            return convertView;
        }
    }

    /**
     * Does nothing; row and cancel taps go through the listeners set in the constructor.
     */
    @Override
    public void onClick(View v) {

    }

    private class MyViewhodler {
        TextView nameView;
        TextView idCardView;
        TextView phoneView;
    }

    /**
     * pos is the index into items; this dialog passes an empty string as gx in both of its calls.
     */
    public interface OnListener {
        void onItemSelected(int pos ,String gx);
    }

}
