/*
 * Shows a searchable list of maps, labels each row with the value under key, and returns the
 * tapped map to the listener before dismissing. The constructor hides a bar from the base layout,
 * inflates the fragment_tcxslb body, sets a second title view and wires the list, a cancel button
 * and a clear button. setupSearch attaches a watcher that rebuilds the list from the full source
 * on every text change, swapping in a new adapter and click listener over the filtered list held
 * in a field. hideClearButton and hideSearch are chainable and meant for use after construction.
 */
package com.zaldavan.gxydbs.base.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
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

/**
 * 传入List<Map<String,Object>>，弹出一个可以选择并可搜索的数据列表，选择好后关闭这个dialog
 *
 *
 */
public class ReturnMapChooseDialog extends BaseDialog {
    onChooseListener listener;
    TextView titleView2;
    String title2;
    private String key;
    List<Map<String, Object>> items;
    ListView listView;
    TextView clearButton;
    EditText searchEdit;

    /**
     * Rebuilt on each text change; the current item click listener reads positions from it, so it
     * must stay the list the adapter shows.
     */
    List<Map<String, Object>> filtered;


    /**
     * 构造方法
     * @param context   上下文
     * @param title     标题
     * @param items     列表数据
     * @param key       显示和筛选用的字段
     * @param listener  选择回调，选择“清空”按钮时回调null
     */
    public ReturnMapChooseDialog(Context context, String title, List<Map<String, Object>> items,String key, final onChooseListener listener) {
        super(context, title);
        this.listener = listener;
        this.title2=title;
        this.key=key;
        this.items = items;
        // Looked up before setBodyLayout, so this finds ll_bt among the views already in the
        // window, not in the new body.
        LinearLayout layout=(LinearLayout) findViewById(R.id.ll_bt);
        layout.setVisibility(View.GONE);
        setBodyLayout(R.layout.fragment_tcxslb);
        titleView2=(TextView) findViewById(R.id.tv_jgmc);
        searchEdit=(EditText) findViewById(R.id.et_ss);
        titleView2.setText(title);
        titleView2.requestFocus();
        listView=(ListView) findViewById(R.id.lv_zzslb);
        // Until the user types, positions map straight to this.items, which the click listener
        // below reads through the constructor parameter that refers to the same list.
        listView.setAdapter(new adapter(this.items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onChoose(items.get(position));
                ReturnMapChooseDialog.this.dismiss();
            }
        });
        TextView tv_qx=(TextView) findViewById(R.id.tv_qx);
        tv_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReturnMapChooseDialog.this.dismiss();
            }
        });
        clearButton = (TextView) findViewById(R.id.tv_qk);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChoose(null);
                ReturnMapChooseDialog.this.dismiss();
            }
        });
        setupSearch(searchEdit,listView,items);

        //默认隐藏输入键盘
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(),0);

    }



    public ReturnMapChooseDialog hideClearButton() {
        clearButton.setVisibility(View.GONE);
        return this;
    }

    public ReturnMapChooseDialog hideSearch(){
        searchEdit.setVisibility(View.GONE);
        return this;
    }

    private void setupSearch(final EditText edit, final ListView targetView,final List<Map<String, Object>> source) {
       edit.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

           }

           @Override
           public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
               // The query is trimmed and matched with String.contains, which is case-sensitive;
               // an empty query keeps every item. Example: for labels "cab" and "dog", the query "
               // ab " keeps only "cab".
               String s = edit.getText().toString().trim();
               filtered = new ArrayList<>();
               for (Map<String, Object> mapfor : source) {
                   // Precondition: every value under key is a non-null String, since it is cast
                   // here and then searched.
                   String text = (String) mapfor.get(key);
                   if (text.contains(s)) {
                       filtered.add(mapfor);
                   }
               }
               // A fresh adapter and click listener replace the previous ones, so a tapped
               // position indexes filtered; for example, position 0 after the query above returns
               // the "cab" map.
               targetView.setAdapter(new adapter(filtered));
               targetView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                   @Override
                   public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                       listener.onChoose(filtered.get(position));
                       ReturnMapChooseDialog.this.dismiss();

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
                // context is the public field set in BaseDialog; AutoUtils scaling applies only to
                // newly inflated rows, since recycled rows were already sized.
                layoutview=View.inflate(context,R.layout.list_item_tcxspb,null);
                holder.textView=(TextView) layoutview.findViewById(R.id.tv_view);
                layoutview.setTag(holder);
                AutoUtils.autoSize(layoutview);
            }else {
                layoutview=convertview;
                holder=(MyViewhodler)layoutview.getTag();
            }
            Map item = items.get(position);
            // Uses toString, so the label shows whatever object is stored under key.
            String str = item.get(ReturnMapChooseDialog.this.key).toString();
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
