/*
 * Defines a dialog whose adapter renders each entry of tips identically: a heading shown whenever
 * tips is non-empty and a fixed message whose @funcName@ placeholder becomes a colored link to
 * WsbxxCxActivity. Rows reuse the list_item_tzgg_jsxx layout and ViewHolder pattern of
 * TzggQstxDialog. The entries' contents are never read, only their count.
 */
package com.zaldavan.gxydbs.module.ggfw.tzgg;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.wsbxx.WsbxxCxActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;

import java.util.List;
import java.util.Map;

public class TzggWsbtxDialog extends Dialog {
    private Context context;
    private List<Map<String, Object>> tips;

    protected TzggWsbtxDialog() {
        super(null);
    }

    /**
     * The row count comes from tips, which must be set before the list asks for it.
     */
    class TzggJsxxAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tips.size();
        }

        @Override
        public Object getItem(int position) {
            return tips.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TzggWsbtxDialog.ViewHolder holder = null;
            // Views are inflated once per recycled row and cached in the tag.
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(context).inflate(R.layout.list_item_tzgg_jsxx,
                                null);
                holder = new TzggWsbtxDialog.ViewHolder();
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.contentView = (TextView) convertView
                        .findViewById(R.id.tv_content);
                holder.splitLine = convertView
                        .findViewById(R.id.split_line_top);
                holder.titleLayout = convertView
                        .findViewById(R.id.ll_title);
                convertView.setTag(holder);
            } else {
                holder = (TzggWsbtxDialog.ViewHolder) convertView.getTag();
            }

            // The check is on the whole list, not the position, so every row shows the heading and
            // divider.
            if (tips != null && tips.size() > 0) {
                holder.titleView.setText("未申报信息");
                holder.splitLine.setVisibility(View.VISIBLE);
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.splitLine.setVisibility(View.GONE);
                holder.titleLayout.setVisibility(View.GONE);
            }
            int srartIndex = 0;
            int endIndex = 0;
            String content = "";

            // The span starts at the first '@' of the template, which keeps its offset after
            // replace, and ends five characters later, the length of the replacement text.
            srartIndex = "尊敬的纳税人，您存在未申报信息，您可以通过“@funcName@”查询相关情况。".indexOf("@");
            String date = "尊敬的纳税人，您存在未申报信息，您可以通过“@funcName@”查询相关情况。";
            content = date.replace("@funcName@", "未申报信息");
            endIndex = srartIndex + ("未申报信息").length();

            SpannableString spanText = new SpannableString(content);
            spanText.setSpan(new Clickable(), srartIndex,
                    endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The color and click spans share the range, so the colored text is exactly the
            // tappable text.
            spanText.setSpan(new ForegroundColorSpan(MainActivity.mainActivity.getResources()
                    .getColor(R.color.B1)), srartIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentView.setText(spanText);
            // LinkMovementMethod lets the ClickableSpan receive taps.
            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            return convertView;
        }

    }

    /**
     * 内部类,超链接实现
     */
    class Clickable extends ClickableSpan {

        public Clickable() {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
        }

        @Override
        public void onClick(View widget) {
            // Opens the activity through MainActivity.mainActivity, not the dialog's context, and
            // leaves the dialog open.
            MainActivity.mainActivity.nextActivity(WsbxxCxActivity.class);
        }
    }

    class ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public View splitLine;
        public View titleLayout;
    }
}
