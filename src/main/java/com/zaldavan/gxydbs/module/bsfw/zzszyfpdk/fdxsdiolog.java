/*
 * Shows a searchable list picker dialog whose mode is chosen by the type string, which is also its
 * title. The constructor wires up the list, search box, clear and cancel buttons and the close
 * icon. Each action that reports a choice calls the caller's OnListener with a display name and a
 * code that getCodeByName looks up in the supplied CxdmBean list. bindSearch swaps in a filtered
 * adapter and a matching click listener on every text change, so a clicked position always indexes
 * the list currently shown. Item clicks report without dismissing the dialog, leaving that to the
 * caller.
 */
package com.zaldavan.gxydbs.module.bsfw.zzszyfpdk;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.model.CxdmBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class fdxsdiolog extends BaseDialog {

    ListView listView;
    EditText searchEdit;
    OnListener listener;
    TextView titleView19;
    LinearLayout searchLayout;
    TextView cancelView;
    TextView clearView;
    /**
     * Drives the mode switches: the title, whether the search bar is hidden, and which values the
     * clear, close and item actions report.
     */
    String type;
    /**
     * Rebuilt on each text change; the filtered click listener reads this field at click time, so
     * it indexes the same list the current adapter shows.
     */
    List<String> filteredList;
    /**
     * Name-to-code table for getCodeByName; when it is null every reported code is empty.
     */
    List<CxdmBean> codeBeans;

    public fdxsdiolog(final Context context, final String type, final List<String> items, List<CxdmBean> codeBeans, OnListener listener) {
        super(context, type);
        // 设置Dialog的标题和标题栏里面的两个按钮的引用
        this.listener = listener;
        this.type = type;
        this.codeBeans = codeBeans;

        // 设置Dialog的信息显示页面视图
        setBodyLayout(R.layout.fragment_zzsfpdklbb);
        titleView19 = (TextView)findViewById(R.id.tv_bt);
        titleView19.setText(type);
        findViewById(R.id.ll_bt).setVisibility(View.GONE);
        searchLayout = (LinearLayout)findViewById(R.id.ll_ss);
        cancelView = (TextView)findViewById(R.id.tv_qx);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        clearView = (TextView)findViewById(R.id.tv_qk);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For 应税凭证名称, clearing reports nothing; every other type tells the listener the
                // choice was cleared, with an empty name and code. The dialog closes either way.
                if(type.equals("应税凭证名称")){
                }else{
                    fdxsdiolog.this.listener.onItemSelected("","");
                }

                dismiss();
            }
        });
        // These two types hide the search bar, so only the full list is offered.
        if(type.equals("是否出租住房")||type.equals("租金收入是否分摊")){
            searchLayout.setVisibility(View.GONE);
        }
        // 取出listView和searchEdit的引用并设置所需的Adapter
        listView = (ListView) findViewById(R.id.lv_zzslb);
        searchEdit = (EditText) findViewById(R.id.et_ss);
        listView.setAdapter(new adapter(items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For 应税凭证名称 the row index is appended so the caller can tell equal names apart,
                // e.g. the third row "X" yields "X+2"; the code is still looked up by the bare
                // name.
                if(type.equals("应税凭证名称")){
                    listener.onItemSelected(items.get(position)+"+"+position,getCodeByName(items.get(position),codeBeans));
                }else{
                    listener.onItemSelected(items.get(position),getCodeByName(items.get(position),codeBeans));
                }

            }
        });
        // Runs after the initial adapter is set; once the user types, the watcher replaces both
        // the adapter and the click listener.
        bindSearch(searchEdit, listView, items);
        ImageView close = (ImageView) findViewById(R.id.close);
        // The constructor attaches no close handler for 开票方式 or 减免性质.
        if(!type.equals("开票方式")&&!type.equals("减免性质")) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For 应税凭证名称 the close icon reports nothing. Any other type reaching this
                    // listener cannot be 开票方式, so the second branch runs and reports an empty name
                    // with a code of three spaces.
                    if(type.equals("应税凭证名称")){
                    }else if(!type.equals("开票方式")){
                        fdxsdiolog.this.listener.onItemSelected("","   ");
                    }else{
                        if(fdxsdiolog.this.type.equals("是否出租住房")||fdxsdiolog.this.type.equals("租金收入是否分摊")){
                            fdxsdiolog.this.listener.onItemSelected("close",   "   ");
                        }

                    }
                }
            });
        }
    }
    private void bindSearch(final EditText editText, final ListView listView, final List<String> items) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int ii2) {
                // Matching is a case-sensitive substring test on the trimmed text; an empty
                // keyword matches every item, so clearing the box restores the full list.
                String keyWord = editText.getText().toString().trim();
                filteredList = new ArrayList<String>();
                for(String item: items) {
                    if(item.contains(keyWord)) {
                        filteredList.add(item);
                    }
                }
                listView.setAdapter(new adapter(filteredList));
                // Replaces the listener set in the constructor and always reports the bare name,
                // without the "+position" suffix used for 应税凭证名称.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                listener.onItemSelected(filteredList.get(position).toString(),getCodeByName(filteredList.get(position).toString(),codeBeans));
                        }


                });
            }
            @Override
            public void afterTextChanged(Editable editable) {}

        });
    }

    /**
     * Renders each string as one row; the adapter keeps a reference to the list passed in rather
     * than copying it.
     */
    private class adapter extends BaseAdapter {

        private List<String> items;

        public adapter(List<String> items) {
            this.items = items;
        }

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
            // Rows are inflated and scaled by AutoUtils only when no view is recycled; recycled
            // views reuse the holder stored in their tag.
            if (convertView == null) {
                holder = new MyViewhodler();
                convertView = View.inflate(context, R.layout.list_item_tcxspb, null);
                holder.textView = (TextView)convertView.findViewById(R.id.tv_view);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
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

    /**
     * Receives the chosen display name and its code; an empty name signals that the choice was
     * cleared.
     */
    public interface OnListener {
        void onItemSelected(String result,String code);
    }
    /**
     * Scans the whole list without stopping early, so when several beans share a name the last
     * one's code wins; no match, or a null list, yields "".
     */
    public String getCodeByName(String name,List<CxdmBean> codeBeans){
        String codeStr = "";
        if(codeBeans == null)
            return "";
        for(int i =0;i<codeBeans.size();i++){
            if(codeBeans.get(i).getCxNr().equals(name)){
                codeStr = codeBeans.get(i).getCxDm();
            }
        }
        return codeStr;
    }
}
