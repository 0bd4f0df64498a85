/*
 * Edits two values, a relief type and a reason, in a dialog and reports them together with a
 * completion status. Tapping the type field opens a fddiolog picker over the options and copies
 * the chosen text back into the field. Confirm gathers both fields into a fresh list, classifies
 * how many are filled, and passes the status and the list to OnListener.onConfirm. Confirm does
 * not dismiss this dialog, so closing it is up to the caller.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.module.bsfw.zzsptfpdk.fddiolog;

import java.util.ArrayList;
import java.util.List;

public class jmxxdiolog extends BaseDialog {

    List<String> values;
    TextView typeView;
    EditText reasonEdit;
    Button confirmButton;
    OnListener listener;
    List<String> options;
    int selectedIndex;
    fddiolog reliefTypeDialog;
    List<String> pendingList;
    String status;

    /**
     * values must hold at least two entries: index 0 seeds the type field and index 1 seeds the
     * reason field.
     */
    public jmxxdiolog(final Context context, final String title, List<String> options, List<String> values, int selectedIndex, OnListener listener) {
        super(context, title);

        setBodyLayout(R.layout.popwindow_show_zzsjmxxs);

        typeView = (TextView)findViewById(R.id.et_jmslx);
        reasonEdit = (EditText)findViewById(R.id.et_jmyy);
        confirmButton = (Button) findViewById(R.id.btn_pop_comfirm);

        this.values = values;
        this.listener = listener;
        this.options = options;
        this.selectedIndex = selectedIndex;

        typeView.setText(this.values.get(0));
        reasonEdit.setText(this.values.get(1));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new list is built rather than writing into the one passed in, so the caller's
                // original list is left unchanged.
                jmxxdiolog.this.values = new ArrayList<String>();
                jmxxdiolog.this.values.add(typeView.getText().toString());
                jmxxdiolog.this.values.add(reasonEdit.getText().toString());
                // The three checks cover every case exactly once: both filled gives "已填写完毕",
                // exactly one filled gives "还有未填写的选项", and neither gives "未填写". Text is compared
                // untrimmed, so a lone space counts as filled.
                if(!typeView.getText().toString().equals("")&&!reasonEdit.getText().toString().equals("")){
                    status = "已填写完毕";
                }
                if((typeView.getText().toString().equals("")&&!reasonEdit.getText().toString().equals(""))||(!typeView.getText().toString().equals("")&&reasonEdit.getText().toString().equals(""))){
                    status = "还有未填写的选项";
                }
                if(typeView.getText().toString().equals("")&&reasonEdit.getText().toString().equals("")){
                    status = "未填写";
                }

                jmxxdiolog.this.listener.onConfirm(status,jmxxdiolog.this.values);
            }
        });

        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingList = new ArrayList<>();
                // A new picker is built on every tap. Its callback writes the result into the type
                // field and closes only the picker; the code is ignored.
                reliefTypeDialog = new fddiolog(context,"减免税类型",jmxxdiolog.this.options, new fddiolog.OnListener() {
                    @Override
                    public void onSelect(String result,String code) {
                        typeView.setText(result);
                        reliefTypeDialog.dismiss();
                    }
                });
                reliefTypeDialog.show();
            }
        });

    }

    /**
     * Receives the status string and a two-entry list of type then reason.
     */
    public interface OnListener {
        void onConfirm(String result,List<String> values);
    }
    private class adapter extends BaseAdapter {

        private List<String> items;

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewhodler holder = null;
            if (convertView == null) {
                holder = new MyViewhodler();
                convertView = View.inflate(context, R.layout.list_item_popwindows, null);
                holder.textView = (TextView)convertView.findViewById(R.id.tv_view);
                convertView.setTag(holder);
            }else{
                holder = (MyViewhodler) convertView.getTag();
            }
            holder.textView.setText(items.get(position));
            return convertView;
        }


    }

    private class MyViewhodler {
        TextView textView;
    }
}
