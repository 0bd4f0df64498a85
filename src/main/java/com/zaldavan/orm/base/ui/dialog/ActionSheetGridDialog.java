/*
 * A bottom-anchored action sheet that lays options out in a grid, each with an image and a
 * coloured label, above a cancel button. The constructor configures the window, inflates the
 * layout and binds MyAdapter to the list field. setData later refills that same list from JSON and
 * refreshes the adapter, so the list object is never replaced. A tapped item reports its title and
 * position, and cancel reports the cancel text with -1, to an
 * ActionSheetListDialog.OnItemClickListener; either tap then dismisses the sheet.
 */
package com.zaldavan.orm.base.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.orm.base.R;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.image.IImage;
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
public class ActionSheetGridDialog extends Dialog {
    private TextView titleTxt = null;

    private LinearLayout titleLayout = null;
    private GridView gridView = null;
    /**
     * The adapter holds this list by reference, so setData only clears and refills it.
     */
    private List<ActionSheetItem> list = new ArrayList<ActionSheetItem>();

    private MyAdapter adapter = null;

    private TextView cancel = null;

    private ActionSheetListDialog.OnItemClickListener clickListener = null;

    /**
     * This label is reported with position -1 when cancel is tapped. It starts as the localized
     * default, and setData replaces it with the JSON cancel title.
     */
    String cancelText = "";

    public ActionSheetGridDialog(Context context) {

        super(context, R.style.aa_orm_actionsheet);

        cancelText = context.getString(R.string.aa_orm_cancel);

        Window window = this.getWindow();
        // The context must be an Activity, because it is cast to one to become the owner activity.
        this.setOwnerActivity((Activity) context);

        //获取对应窗口的属性，可以更改弹出框的位置，宽高等等
        WindowManager.LayoutParams windowManager = window.getAttributes();
        // The window spans the full width, wraps its content height, sits at the bottom and uses
        // the sheet animation.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.aa_orm_ActionSheetDialogAnimation);
        windowManager.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowManager.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //重新设置窗口属性
        window.setAttributes(windowManager);

        setContentView(R.layout.orm_base_actionsheet_grid_dialog);
        titleTxt = (TextView) this.findViewById(R.id.titleTxt);
        titleLayout = (LinearLayout) this.findViewById(R.id.titleLayout);
        // The title row stays hidden until setData receives a non-empty title.
        titleLayout.setVisibility(View.GONE);
        gridView = (GridView) this.findViewById(R.id.gridView);


        // The position comes from the row's TagBean and indexes the current list. The sheet
        // dismisses whether or not a listener is set.
        adapter = new MyAdapter(getContext(), new IAdapterClick() {
            @Override
            public void onAdapterViewClick(View view, int position, int clickType,int adapterViewId) {
                if (clickListener != null) {
                    clickListener.onItemClickListener(list.get(position).title, position);
                }
                dismiss();
            }
        }, list);
        gridView.setAdapter(adapter);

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
     * Applies a title and a JSON spec: an optional cancel object with title and color, a
     * canceledOnTouchOutside flag, and an item array of title, color and img. The title is handled
     * even for null data, but everything else is skipped then. An exception is logged and stops
     * the rest of the update.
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
                    // The new label is both shown on the button and kept for the cancel callback.
                    cancelText = JsonUtils.getString(cancel, "title");
                    String itemColor = JsonUtils.getString(cancel, "color");
                    this.cancel.setText(cancelText);
                    // A colour string that Color.parseColor rejects is logged, and the text keeps
                    // its current colour.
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
                // A value of 1 makes the sheet modal, so neither the back key nor an outside tap
                // closes it; any other value allows both.
                int cancelbale = JsonUtils.getInt(data, "canceledOnTouchOutside");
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
                        // Each array element becomes one item. The img value is kept as a raw
                        // string, and getView later decides by its prefix how to show it.
                        JSONObject act = jsonArray.optJSONObject(j);
                        ActionSheetItem item = new ActionSheetItem();
                        item.title = JsonUtils.getString(act, "title");
                        item.color = JsonUtils.getString(act, "color");
                        item.imageUrl = JsonUtils.getString(act, "img");
                        dataList.add(item);

                    }
                }
                // The list is refilled in place so the adapter, which holds this same list, sees
                // the new items.
                list.clear();
                if(dataList != null){
                    list.addAll(dataList);
                }
                adapter.notifyDataSetChanged();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gridView.getLayoutParams();
                // Up to six items wrap their content. From seven on, the grid height is capped at
                // 200dp converted to pixels, so it scrolls: for example, 6 items wrap and 7 items
                // get dip2px(200).
                if (list.size() < 7) {
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    lp.height = CIMUtil.dip2px(getContext(), 200);
                }
                gridView.setLayoutParams(lp);
            }
        }catch (Exception e){
            logger.e(e);
        }
    }

    public void setOnItemClickListener(ActionSheetListDialog.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    class MyAdapter extends IAdapter<List<ActionSheetItem>> {
        public MyAdapter(Context context, IAdapterClick clicker, List<ActionSheetItem> data) {
            super(context, clicker, data);
        }

        @Override
        public View getView(int position, View view, ViewGroup group) {
            ActionSheetItem item = datas.get(position);
            if (view == null) {
                view = inflater.inflate(R.layout.orm_base_actionsheet_grid_item, null);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(StringUtils.nullToString(item.title));


            // http and https addresses load through IImage; any other string goes to
            // CIMUtil.setViewBackground unchanged.
            if (item.imageUrl.startsWith("http://") || item.imageUrl.startsWith("https://")) {
                IImage.loadImage(item.imageUrl, imageView);
            } else {
                CIMUtil.setViewBackground(ActionSheetGridDialog.this.getContext(), imageView, item.imageUrl);
            }
            // An empty colour falls back to the grey resource, which also resets a recycled cell.
            if (!StringUtils.isNull(item.color)) {
                try {
                    int color = Color.parseColor(item.color);
                    textView.setTextColor(color);
                } catch (Exception e) {
                    logger.e(e);
                }
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.aa_orm_grey));
            }
            // The tag is rebuilt on every bind so a recycled cell reports its current position to
            // the shared click listener.
            setAdapterItemClick(view, new TagBean(position));
            return view;
        }
    }

}
