/*
 * Shows each bitmap of the given list in one row inflated from show_picture_item_iv. The row count
 * follows the list size, and a given convertView is reused instead of inflating a new one.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaldavan.gxydbs.R;

import java.util.List;

public class MyBaseAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<Bitmap> bitmaps;

    public MyBaseAdapter(Context context, List<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object and no id, so only getView reads the bitmaps.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.show_picture_item_iv, null);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.item_iv);
        // A null bitmap in the list clears the row's image.
        iv.setImageBitmap(bitmaps.get(position));
        return convertView;
    }
}
