/*
 * Shows a dialog that Back or an outside tap cannot close, listing reminder maps that carry
 * ruleCode and remindMessageContent. The adapter picks each row's heading from ruleCode and
 * replaces the @funcName@ placeholder with a colored link phrase. A Clickable span created with
 * the same ruleCode opens either the MenuThreeSbjsxx_qsfcxFragment page through PageForwardHelper
 * or SkjnJsfNewActivity. Tapping tv_i_know dismisses the dialog.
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
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.module.bsfw.skjn.SkjnJsfNewActivity;
import com.zaldavan.gxydbs.module.root.MainActivity;
import com.zaldavan.gxydbs.module.root.common.helper.PageForwardHelper;
import com.zaldavan.gxydbs.module.ssda.qsfcx.MenuThreeSbjsxx_qsfcxFragment;

import java.util.List;
import java.util.Map;

public class TzggQstxDialog extends Dialog {
    private Context context;
    /**
     * Held by reference; the adapter reads it on each call for the count and the row data.
     */
    private List<Map<String, Object>> tips;

    public TzggQstxDialog(Context context, List<Map<String, Object>> tips) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.tips = tips;
        // The layout must be set before the findViewById calls below, which otherwise find
        // nothing.
        this.setContentView(R.layout.dialog_tzgg_jsxx);

        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new TzggJsxxAdapter());

        TextView iKnow = (TextView) findViewById(R.id.tv_i_know);
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        // The title text depends only on the target code prefix, not on the tips.
        if (AppSettings.getTargetCode().startsWith("10006")||AppSettings.getTargetCode().startsWith("10004")) {
            titleTv.setText("欠税提醒");
        } else {
            titleTv.setText("服务提醒");
        }
        titleTv.setTextColor(context.getResources().getColor(R.color.T1));

        this.setCancelable(false);

        iKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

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
            ViewHolder holder = null;
            // Rows are inflated once and their views cached in a ViewHolder tag, so recycled rows
            // skip the lookups.
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(context).inflate(R.layout.list_item_tzgg_jsxx,
                                null);
                holder = new ViewHolder();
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
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> tip = tips.get(position);

            // Every row with a ruleCode shows its heading and divider: 00010001 and 00010002 get
            // their own titles and any other code gets the third title, while rows without one
            // hide both.
            if (PbUtils.isValuePresent(tip, "ruleCode")) {
                if (tip.get("ruleCode").equals("00010001")) {
                    holder.titleView.setText("往期欠税");
                } else if (tip.get("ruleCode").equals("00010002")) {
                    holder.titleView.setText("当期欠税");
                } else {
                    holder.titleView.setText("未申报信息");
                }
                holder.splitLine.setVisibility(View.VISIBLE);
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.splitLine.setVisibility(View.GONE);
                holder.titleLayout.setVisibility(View.GONE);
            }
            int srartIndex = 0;
            int endIndex = 0;
            String content = "";
            String tempcontent = (String) tip.get("remindMessageContent");
            // Concatenating with "" turns a missing ruleCode into "null", which falls to the
            // fixed-template branch instead of throwing here.
            if (("" + tip.get("ruleCode")).equals("00010001")) {
                content = tempcontent.replace("@funcName@", "欠税费信息");
                srartIndex = tempcontent.indexOf("@");
                endIndex = srartIndex + ("欠税费信息").length();
            } else if (("" + tip.get("ruleCode")).equals("00010002")) {
                content = tempcontent.replace("@funcName@", "税款缴纳");
                srartIndex = tempcontent.indexOf("@");
                endIndex = srartIndex + ("税款缴纳").length();
            } else {
                // Any other code ignores remindMessageContent and uses a fixed template, linking
                // the five characters that replace the placeholder.
                srartIndex = "尊敬的纳税人，您存在未申报信息，您可以通过“@funcName@”查询相关情况。".indexOf("@");
                String date = "尊敬的纳税人，您存在未申报信息，您可以通过“@funcName@”查询相关情况。";
                content = date.replace("@funcName@", "未申报信息");
                endIndex = srartIndex + ("未申报信息").length();
            }

            SpannableString spanText = new SpannableString(content);
            // Both spans cover the same range, so the colored text is exactly the tappable text.
            spanText.setSpan(new Clickable((String) tip.get("ruleCode")), srartIndex,
                    endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(MainActivity.mainActivity.getResources()
                    .getColor(R.color.B1)), srartIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentView.setText(spanText);
            // LinkMovementMethod is what routes taps to the ClickableSpan; without it the link
            // would not respond.
            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            return convertView;
        }

    }

    /**
     * 内部类,超链接实现
     */
    class Clickable extends ClickableSpan {
        String ruleCode;

        public Clickable(String ruleCode) {
            this.ruleCode = ruleCode;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
        }

        @Override
        public void onClick(View widget) {

            // Only 00010001 navigates to the query fragment; every other code, including rows
            // shown with the third title, opens SkjnJsfNewActivity. ruleCode must be non-null
            // here.
            if (ruleCode.equals("00010001")) {
                // Positional arguments for PageForwardHelper.navigate; the label matches the link
                // text set for 00010001.
                Object[] param = {"3009", R.drawable.m3009, "欠税费信息", "", 1, 0,
                        MenuThreeSbjsxx_qsfcxFragment.class, ""};
                PageForwardHelper.navigate(MainActivity.mainActivity, param);
            } else {
                MainActivity.mainActivity.nextActivity(SkjnJsfNewActivity.class);
            }
        }
    }

    /**
     * Caches a row's views in its tag so getView looks them up once per inflated row.
     */
    class ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public View splitLine;
        public View titleLayout;
    }
}
