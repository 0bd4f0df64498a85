/*
 * Shows a titled list of map-backed rows, each with a checkbox, and reports the result to an
 * OnListener when confirm is pressed. Both constructors build the rows from PbUtils.deepCopyList,
 * write a Boolean under "click" into every row, and give that same list to the adapter. Checkbox
 * taps therefore change the rows the confirm handler later reads. The first constructor starts
 * with nothing ticked and returns every row with its flag. The second pre-ticks rows whose
 * "yhsflxbm" appears in a selection list and returns only ticked rows.
 */
package com.zaldavan.gxydbs.module.bsfw.vatdeduction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChooseMoreDiolog extends BaseDialog {

    ListView listView;
    List<Map<String, Object>> items;
    OnListener listener;
    TextView confirmButton;
    TextView titleView;
    String title;
    /**
     * Chooses the row label: true shows "yhsflxmc" and reveals the more icon, false shows "text".
     * The adapter reads this field each time it binds a row, not when the adapter is built.
     */
    private Boolean showTypeName = false;//是否展示其子类型名称而不是其类型名称


    /**
     * Plain multi-select. Confirm passes the full list, ticked and unticked rows alike, so the
     * receiver must read each row's "click" value itself.
     */
    public ChooseMoreDiolog(final Context context, String title, List<Map<String, Object>> list, OnListener listener) {
        super(context, title);
        setupList(context, title, list, listener);
        TextView cancelButton = findViewById(R.id.tv_choose_qx);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton = findViewById(R.id.tv_choose_qd);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the internal list itself, not a filtered one.
                ChooseMoreDiolog.this.listener.onConfirm(items);
                dismiss();
            }
        });
    }

    /**
     * Selection-aware variant. yhslbbudialogList may be null or empty, and then every row starts
     * unticked.
     */
    public ChooseMoreDiolog(final Context context, Boolean showTypeName, String title, List<Map<String, Object>> list, List<Map<String, Object>> yhslbbudialogList, OnListener listener) {
        super(context, title);
        setupListWithSelection(context, title, list, yhslbbudialogList, listener);
        this.showTypeName = showTypeName;
        TextView cancelButton = findViewById(R.id.tv_choose_qx);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton = findViewById(R.id.tv_choose_qd);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Map<String, Object>> listReturn = new ArrayList<Map<String, Object>>();

                for (Map<String, Object> item : items) {
                    // The unboxing relies on setupListWithSelection having put a Boolean "click"
                    // into every row.
                    if (((Boolean) item.get("click"))) {
                        listReturn.add(item);
                    }

                }
                // With nothing ticked, the dialog stays open and shows a toast instead of calling
                // the listener.
                if (listReturn.size() > 0) {
                    ChooseMoreDiolog.this.listener.onConfirm(listReturn);
                    dismiss();
                } else {
                    PbUtils.showToast(context, "未勾选内容");
                }
            }
        });
    }

    private void setupList(Context context, String title, List<Map<String, Object>> list, OnListener listener) {
        this.listener = listener;
        this.title = title;
        // The "click" flags are written into the maps of the list returned here, and the adapter
        // and the confirm handler share that list.
        items = PbUtils.deepCopyList(list);
        for (int i = 0; i < items.size(); i++) {
            items.get(i).put("click", false);
        }
        LinearLayout ll_dialog = findViewById(R.id.ll_bt);
        // Hides the ll_bt bar before the body layout is set. The later lookups then find views
        // inside fragment_choosemorelb.
        ll_dialog.setVisibility(View.GONE);

        setBodyLayout(R.layout.fragment_choosemorelb);

        titleView = findViewById(R.id.tv_lbmc);
        titleView.setText(title);
        titleView.requestFocus();//获取焦点
        listView = findViewById(R.id.lv_choosemore_);
        adapter a = new adapter(items);
        listView.setAdapter(a);

    }

    private void setupListWithSelection(Context context, String title, List<Map<String, Object>> list, List<Map<String, Object>> yhsflxbmlistSelection, OnListener listener) {
        this.listener = listener;
        this.title = title;
        items = PbUtils.deepCopyList(list);

        // For each row, scans the selection list for an equal "yhsflxbm". The first match copies
        // its "yxqq" and "yxqz" into the row and ticks it. Example: rows with codes A and B and a
        // selection holding B leave A unticked, and tick B with B's dates.
        for (int i = 0; i < items.size(); i++) {
            Boolean isClickTag = false;
            if (yhsflxbmlistSelection != null && yhsflxbmlistSelection.size() > 0) {
                for (Map<String, Object> item : yhsflxbmlistSelection) {
                    // Both sides go through + "", so values of different types with the same text
                    // match. A code missing on both sides compares as "null".
                    if ((items.get(i).get("yhsflxbm") + "").equals(item.get("yhsflxbm") + "")) {
                        items.get(i).put("yxqq", item.get("yxqq"));
                        items.get(i).put("yxqz", item.get("yxqz"));
                        isClickTag = true;
                        break;
                    }
                }
            }

            // Every row gets a Boolean flag here, which the adapter and the confirm filter both
            // unbox.
            items.get(i).put("click", isClickTag);
        }
        LinearLayout ll_dialog = findViewById(R.id.ll_bt);
        ll_dialog.setVisibility(View.GONE);

        setBodyLayout(R.layout.fragment_choosemorelb);

        titleView = findViewById(R.id.tv_lbmc);
        titleView.setText(title);
        titleView.requestFocus();//获取焦点
        listView = findViewById(R.id.lv_choosemore_);
        adapter a = new adapter(items);
        listView.setAdapter(a);

    }

    public interface OnListener {
        abstract void onConfirm(List<Map<String, Object>> value);
    }

    /**
     * Binds rows from the shared list. Row views are recycled, and each one keeps its view holder
     * in its tag.
     */
    private class adapter extends BaseAdapter {

        private List<Map<String, Object>> items;

        public adapter(List<Map<String, Object>> items) {
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewhodler holder = null;
            if (convertView == null) {
                holder = new MyViewhodler();
                convertView = View.inflate(context, R.layout.list_item_choosemore, null);
                holder.nameView = convertView.findViewById(R.id.tv_choosemore_view);
                holder.layout = convertView.findViewById(R.id.ll_choosemore);
                holder.checkBox = convertView.findViewById(R.id.cb_choosemore);
                holder.moreIcon = convertView.findViewById(R.id.iv_more);
                // The icon is only made visible when a row view is first inflated. Recycled views
                // keep the state they were inflated with.
                if (showTypeName) {
                    holder.moreIcon.setVisibility(View.VISIBLE);
                }
                AutoUtils.autoSize(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewhodler) convertView.getTag();
            }

            final MyViewhodler finalHolder = holder;
            // The listener is replaced on every bind, so it always refers to the position
            // currently shown. It flips the row's "click" flag and sets the checkbox to match,
            // keeping the model and the view in step.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (((Boolean) items.get(position).get("click"))) {
                        finalHolder.checkBox.setChecked(false);
                        items.get(position).put("click", false);
                    } else {
                        finalHolder.checkBox.setChecked(true);
                        items.get(position).put("click", true);

                    }

                }
            });
            // Restores the tick from the model, since a recycled view may still show the previous
            // row's state.
            holder.checkBox.setChecked(((Boolean) items.get(position).get("click")));

            String name;
            if (showTypeName) {
                name = items.get(position).get("yhsflxmc") + "";
            } else {
                name = items.get(position).get("text") + "";
            }
            holder.nameView.setText(name);
            return convertView;
        }


    }

    private class MyViewhodler {
        TextView nameView;
        CheckBox checkBox;
        AutoLinearLayout layout;
        ImageView moreIcon;
    }
}
