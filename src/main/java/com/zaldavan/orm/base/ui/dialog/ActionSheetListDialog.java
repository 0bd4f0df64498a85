/*
 * A bottom-anchored action sheet that shows options as a vertical text list with a cancel button.
 * The constructor sets up the window and binds MyAdapter to the list field; setData refills that
 * same list from JSON and resizes the ListView. Tapping a row reports its title and position, and
 * tapping cancel reports the cancel text with -1, to the OnItemClickListener; either tap dismisses
 * the sheet. hideCancel toggles the cancel button at any time.
 */
package com.zaldavan.orm.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.orm.base.R;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.ui.adapter.IAdapter;
import com.zaldavan.orm.base.ui.adapter.IAdapterClick;
import com.zaldavan.orm.base.ui.adapter.TagBean;
import com.zaldavan.orm.base.utils.CIMUtil;
import com.zaldavan.orm.base.utils.JsonUtils;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.base.utils.logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NotProguard
public class ActionSheetListDialog extends Dialog {
    private TextView titleTxt = null;
    private LinearLayout titleLayout = null;
    private ListView listView = null;
    /**
     * The adapter shares this list, so it is refilled in place and never reassigned.
     */
    private List<ActionSheetItem> list = new ArrayList<ActionSheetItem>();

    private MyAdapter adapter = null;

    private TextView cancel = null;
    private OnItemClickListener clickListener = null;
    /**
     * Field initializers run after the Dialog super constructor, so getContext() is ready here;
     * the constructor then assigns the same default again.
     */
    String cancelText = getContext().getString(R.string.aa_orm_cancel);
    public ActionSheetListDialog(Context context) {
        super(context, R.style.aa_orm_actionsheet);
        cancelText = context.getString(R.string.aa_orm_cancel);
        Window window = this.getWindow();
        //获取对应窗口的属性，可以更改弹出框的位置，宽高等等
        WindowManager.LayoutParams windowManager = window.getAttributes();
        // The window fills the screen width, wraps its content height, is pinned to the bottom and
        // uses the sheet animation.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.aa_orm_ActionSheetDialogAnimation);
        windowManager.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowManager.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //重新设置窗口属性
        window.setAttributes(windowManager);

        setContentView(R.layout.orm_base_actionsheet_list_dialog);
        titleTxt = (TextView) this.findViewById(R.id.titleTxt);
        titleLayout = (LinearLayout) this.findViewById(R.id.titleLayout);
        titleLayout.setVisibility(View.GONE);

        listView = (ListView) this.findViewById(R.id.listView);

        // The position is the row index from its TagBean, and the sheet closes even when no
        // listener is set.
        adapter = new MyAdapter(getContext(), new IAdapterClick() {
            @Override
            public void onAdapterViewClick(View view, int position, int clickType,int adapterViewId) {
                if (clickListener != null) {
                    clickListener.onItemClickListener(list.get(position).title, position);
                }
                dismiss();
            }
        }, list);
        listView.setAdapter(adapter);

        cancel = (TextView) this.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.cancel) {
                    if (clickListener != null) {
                        clickListener.onItemClickListener(cancelText, -1);
                    }
                    dismiss();

                }
            }
        });

    }
    /**
     * Unlike setData, which only ever hides the cancel button, this method can show it again.
     */
    public void hideCancel(boolean isHide){
        if(isHide){
            cancel.setVisibility(View.GONE);
        }else {
            cancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads an optional cancel object with title and color, a canceledOnTouchOutside flag, and an
     * item array of title and color, then refreshes the rows. The title is applied even for null
     * data. A thrown exception is logged and leaves the later steps undone.
     */
    public void setData(JSONObject data, String title) {
        try {
            if (StringUtils.notNull(title)) {
                titleLayout.setVisibility(View.VISIBLE);
                titleTxt.setText(title);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
            if (data != null) {
                JSONObject cancel = data.optJSONObject("cancel");
                if (cancel != null) {
                    // The label is stored so the cancel callback reports the text actually shown.
                    cancelText = JsonUtils.getString(cancel, "title");
                    String itemColor = JsonUtils.getString(cancel, "color");
                    this.cancel.setText(cancelText);
                    // Only a colour that parses is applied; a bad one is logged and the current
                    // colour stays.
                    if(!StringUtils.isNull(itemColor)) {
                        try {
                            int color = Color.parseColor(itemColor);
                            this.cancel.setTextColor(color);
                        }catch (Exception e){
                            logger.e(e);
                        }
                    }
                } else {
                    this.cancel.setVisibility(View.GONE);
                }
                int cancelbale = JsonUtils.getInt(data, "canceledOnTouchOutside");
                // A value of 1 means modal: back presses and outside taps are both ignored. Any
                // other value enables both.
                if (cancelbale == 1) {
                    setCancelable(false);
                    setCanceledOnTouchOutside(false);
                } else {
                    setCancelable(true);
                    setCanceledOnTouchOutside(true);
                }
                List<ActionSheetItem> dataList = new ArrayList<>();
                JSONArray jsonArray = data.optJSONArray("item");
                if (jsonArray != null) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        // Unlike the grid sheet, no img field is read, because rows show text
                        // only.
                        JSONObject act = jsonArray.optJSONObject(j);
                        ActionSheetItem item = new ActionSheetItem();
                        item.title = JsonUtils.getString(act, "title");
                        item.color = JsonUtils.getString(act, "color");
                        dataList.add(item);

                    }
                }
                // Refilling in place keeps the adapter's list reference valid before
                // notifyDataSetChanged.
                list.clear();
                if(dataList != null){
                    list.addAll(dataList);
                }
                adapter.notifyDataSetChanged();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
                // Four or fewer rows wrap their content with no scrollbar. Five or more are capped
                // at 160dp in pixels, with the scrollbar turned on: for example, 4 rows wrap and 5
                // rows get dip2px(160).
                if (list.size() < 5) {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    listView.setVerticalScrollBarEnabled(false);
                } else {
                    lp.height = CIMUtil.dip2px(getContext(), 160);
                    listView.setVerticalScrollBarEnabled(true);
                }
                listView.setLayoutParams(lp);
            }
        }catch (Exception e){
            logger.e(e);
        }

    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the chosen label and its index, or the cancel label and -1.
     */
    @NotProguard
    public interface OnItemClickListener {
        void onItemClickListener(String object, int position);
    }

    class MyAdapter extends IAdapter<List<ActionSheetItem>> {
        public MyAdapter(Context context, IAdapterClick clicker, List<ActionSheetItem> data) {
            super(context, clicker, data);
        }

        @Override
        public View getView(int position, View view, ViewGroup group) {
            // The position indexes the shared list directly, so it must lie in 0..getCount()-1.
            ActionSheetItem item = datas.get(position);
            if (view == null) {
                view = inflater.inflate(R.layout.orm_base_actionsheet_list_item, null);
            }

            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(StringUtils.nullToString(item.title));
            // An empty colour resets to grey, which matters for recycled rows that may still hold
            // an earlier colour.
            if(!StringUtils.isNull(item.color)) {
                try {
                    int color = Color.parseColor(item.color);
                    textView.setTextColor(color);
                }catch (Exception e){
                    logger.e(e);
                }
            }else {
                textView.setTextColor(context.getResources().getColor(R.color.aa_orm_grey));
            }
            // A fresh tag on every bind keeps recycled rows reporting their current index.
            setAdapterItemClick(view, new TagBean(position));
            return view;
        }
    }

}
