/*
 * ArrayAdapter that shows each IconListItem as one row with its text and icon. It inflates
 * icon_list_item only when no recycled row is passed in. IconListItem is an immutable holder whose
 * tag is returned through getTag and is not used for display.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.List;

public class IconListAdapter extends ArrayAdapter<IconListAdapter.IconListItem> {
    protected LayoutInflater inflater;

    public IconListAdapter(final Context context, List<IconListItem> items) {
        super(context, R.layout.icon_list_item, items);
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if(rowView == null){
            // parent supplies the layout params, and attachToRoot is false because the list adds
            // the row itself.
            rowView = inflater.inflate(R.layout.icon_list_item, parent, false);
        }
        TextView txtTitle = (TextView)rowView.findViewById(R.id.text1);
        txtTitle.setText(getItem(position).getText());


        ImageView imgIcon = (ImageView)rowView.findViewById(R.id.icon);
        // The icon is set as the view's background, so it stretches to the ImageView bounds rather
        // than following a scale type.
        imgIcon.setBackgroundDrawable(getItem(position).getIcon());
        return rowView;
    }

    public static class IconListItem {
        private final Drawable icon;
        private final String text;
        private final Object tag;

        public IconListItem(final String text, final Drawable icon, Object tag) {
            this.icon = icon;
            this.text = text;
            this.tag = tag;
        }

        public String getText() {
            return text;
        }

        public Drawable getIcon() {
            return icon;
        }

        public Object getTag() {
            return tag;
        }
    }
}
