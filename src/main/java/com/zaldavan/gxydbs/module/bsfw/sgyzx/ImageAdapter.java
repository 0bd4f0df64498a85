/*
 * Grid adapter that shows a list of bitmaps and lets positions be toggled as selected. The
 * selection lives in the static selectedPositions list, so every ImageAdapter shares it and it
 * outlives any one adapter. getView reads it to draw selected cells with the bitmap behind a
 * selection image. Only positions are stored, so replacing the bitmap list keeps the same indexes
 * marked.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldavan.gxydbs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览adapter 可以实现多选的功能
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    private List<Bitmap> bitmaps;
    public LayoutInflater inflater;
    /**
     * getSelectedPositions returns this same list, so changes made through it change the selection
     * directly.
     */
    public static ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
    Resources resources;

    public void toggleSelection(int position) {
        int check = -1;
        for (int i = 0; i < selectedPositions.size(); i++) {
            // The Integer unboxes to int here, so values are compared by number, not by reference.
            if (selectedPositions.get(i) == position) {
                check = i;
                break;
            }
        }
        if (check < 0) {
            selectedPositions.add(position);
        } else {
            // check is an int index, so ArrayList.remove(int) removes by position in the list. For
            // example, with [3, 7], toggling 7 finds index 1 and leaves [3].
            selectedPositions.remove(check);
        }
    }

    public ArrayList<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public ImageAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resources = this.context.getResources();
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        // Unlike updateBitmaps, this does not call notifyDataSetChanged.
        this.bitmaps = bitmaps;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        // bitmaps must be set before the grid asks for the count; a null list throws
        // NullPointerException here.
        return bitmaps.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not a bitmap.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Inflated with no parent, so the root's layout attributes from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.adapter_grid_item, null);
        }

        ImageView imgage = (ImageView) convertView.findViewById(R.id.AdapterGridItemTwoImage);
        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);

        if (bitmaps != null) {
            if (bitmaps == null || position >= bitmaps.size()) {

                // A position past the end of the list shows the ic_launcher placeholder.
                imgage.setImageResource(R.drawable.ic_launcher);
            } else {
                int check = -1;
                for (int i = 0; i < selectedPositions.size(); i++) {
                    if (selectedPositions.get(i) == position) {
                        check = position;
                        break;
                    }
                }

                // 处理当前选中以后的显示
                if (check >= 0) {
                    // For a selected cell, the bitmap becomes the layout background, the image
                    // content is cleared, and picture_select becomes the ImageView background on
                    // top.
                    linearLayout.setBackgroundDrawable(new BitmapDrawable(bitmaps.get(position)));
                    imgage.setImageBitmap(null);
                    imgage.setBackgroundResource(R.drawable.picture_select);
                } else {
                    // For an unselected cell, the bitmap is the image content and the layout
                    // background is made transparent.
                    imgage.setImageBitmap(bitmaps.get(position));
                    linearLayout.setBackgroundResource(R.color.transparent);
                }
            }
        }
        return convertView;
    }

    /**
     * 刷新图片
     */
    public void updateBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        // Redraws every cell; selection marks stay on the same positions.
        notifyDataSetChanged();
    }

}
