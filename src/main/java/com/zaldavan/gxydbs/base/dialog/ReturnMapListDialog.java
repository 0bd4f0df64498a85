/*
 * Shows a plain pick list of maps with a centered, colored title, returning the tapped map to the
 * listener and then dismissing. It uses the same body layout, clear and cancel buttons and search
 * watcher as ReturnMapChooseDialog, but hides the search field in the constructor and uses the
 * list_item_dialog_choose row layout. The clear button reports null, cancel dismisses without a
 * callback, and hideClearButton can be chained after construction. Rows are labelled with the
 * value under key, and once the watcher has run, the filtered field holds the list that the active
 * click listener indexes.
 */
package com.zaldavan.gxydbs.base.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReturnMapListDialog extends BaseDialog {
    onChooseListener listener;
    TextView titleView3;
    String title3;
    private String key;
    List<Map<String, Object>> items;
    ListView listView;
    TextView clearButton;
    EditText searchEdit;

    List<Map<String, Object>> filtered;
    public ReturnMapListDialog(Context context, String title, List<Map<String, Object>> items,String key, final onChooseListener listener) {
        super(context, title);
        this.listener = listener;
        this.title3=title;
        this.key=key;
        this.items = items;
        // ll_bt is found before the body is added, so it comes from the views already in the
        // window and is hidden for this dialog.
        LinearLayout layout=(LinearLayout) findViewById(R.id.ll_bt);
        layout.setVisibility(View.GONE);
        setBodyLayout(R.layout.fragment_tcxslb);
        titleView3=(TextView) findViewById(R.id.tv_jgmc);
        searchEdit=(EditText) findViewById(R.id.et_ss);
        // Hidden from the start, so the rows normally show the whole items list; the watcher below
        // stays attached and only fires if the field's text changes.
        searchEdit.setVisibility(View.GONE);
        titleView3.setText(title);
        titleView3.setGravity(Gravity.CENTER);
        titleView3.setTextColor(context.getResources().getColor(R.color.B1));
        titleView3.requestFocus();
        listView=(ListView) findViewById(R.id.lv_zzslb);
        listView.setAdapter(new adapter(this.items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // items here is the constructor parameter, the same list given to the adapter, so
                // the tapped position matches the row shown.
                listener.onChoose(items.get(position));
                ReturnMapListDialog.this.dismiss();
            }
        });
        TextView tv_qx=(TextView) findViewById(R.id.tv_qx);
        tv_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReturnMapListDialog.this.dismiss();
            }
        });
        clearButton = (TextView) findViewById(R.id.tv_qk);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear reports null rather than an item, so listeners must handle a null map.
                listener.onChoose(null);
                ReturnMapListDialog.this.dismiss();
            }
        });
        setupSearch(searchEdit,listView,items);

        //默认隐藏输入键盘
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(),0);

    }



    public ReturnMapListDialog hideClearButton() {
        clearButton.setVisibility(View.GONE);
        return this;
    }



    private void setupSearch(final EditText edit, final ListView targetView,final List<Map<String, Object>> source) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each time, the trimmed text is matched as a substring against the full source:
                // with labels "north" and "south" and the text "th", both stay; with "no", only
                // "north" stays.
                String s = edit.getText().toString().trim();
                filtered = new ArrayList<>();
                for (Map<String, Object> mapfor : source) {
                    // Assumes each value under key is a non-null String, since the cast and
                    // contains are applied to every map.
                    String text = (String) mapfor.get(key);
                    if (text.contains(s)) {
                        filtered.add(mapfor);
                    }
                }
                // Replacing both the adapter and the click listener keeps positions aligned with
                // filtered rather than with the original items.
                targetView.setAdapter(new adapter(filtered));
                targetView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        listener.onChoose(filtered.get(position));
                        ReturnMapListDialog.this.dismiss();

                    }
                });
            }

            @Override
            public void afterTextChanged(Editable editable) {



            }
        });



    }


    private class adapter extends BaseAdapter{
        private List<Map<String, Object>> items;

        public adapter(List<Map<String, Object>> items){
            this.items=items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup varent) {
            MyViewhodler holder;
            View layoutview;
            if(convertview==null) {
                holder=new MyViewhodler();
                // context is the public field from BaseDialog; new rows are inflated without a
                // parent and scaled once by AutoUtils, while recycled rows reuse the holder in
                // their tag.
                layoutview=View.inflate(context,R.layout.list_item_dialog_choose,null);
                holder.textView=(TextView) layoutview.findViewById(R.id.tv_view);
                layoutview.setTag(holder);
                AutoUtils.autoSize(layoutview);
            }else {
                layoutview=convertview;
                holder=(MyViewhodler)layoutview.getTag();
            }
            Map item = items.get(position);
            // The label comes from toString of the value stored under the outer dialog's key.
            String str = item.get(ReturnMapListDialog.this.key).toString();
            holder.textView.setText(str);
            return layoutview;
        }
    }

    private class MyViewhodler{
        TextView textView;
    }

    public interface onChooseListener {
        void onChoose(Map<String, Object> item);
    }
}
