/*
 * Holds the shared state of a custom dropdown: a static adapter and filtered list that
 * KeywordTextWatcher and ItemClickListener reach directly. MyAdapter shows one string per row and
 * paints the first occurrence of the current keyword green. Because these fields are static, every
 * dropdown using them shares one list and one keyword, and getView builds each row from the static
 * context.
 */
package com.zaldavan.gxydbs.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 自定义下拉框
 */


public class SelectUtils {
    /**
     * Last result of keyword filtering; when the keyword is empty this is the very list passed in
     * as items.
     */
    static ArrayList<String> filtered;
    static MyAdapter adapter;
    private static Context context;


    public static class MyAdapter extends BaseAdapter {
        private List<String> items;
        public String keyword;

        public List<String> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the adapter can be attached before setItems is
            // called.
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (items == null) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @SuppressWarnings({"deprecation", "ResourceType" })
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built for every row; convertView is ignored, so no row view is
            // reused.
            TextView tv = new TextView(context);
            tv.setTextSize(16);
            tv.setPadding(5, 5, 5, 5);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.LEFT);
            if (items != null) {
                String s = items.get(position);
                tv.setText(s);
                // 高亮显示匹配的关键字
                if (!TextUtils.isEmpty(keyword) && s.contains(keyword)) {
                    SpannableStringBuilder sb = new SpannableStringBuilder(s);
                    ForegroundColorSpan l3 = new ForegroundColorSpan(
                            Color.GREEN);
                    sb.setSpan(l3, s.indexOf(keyword), s.indexOf(keyword)
                            + keyword.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(sb);
                }
            }
            return tv;
        }

    }

}
