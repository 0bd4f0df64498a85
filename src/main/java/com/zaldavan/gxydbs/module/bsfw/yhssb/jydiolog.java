/*
 * Dialog that reports what a form still lacks. The constructor passes str on to BaseDialog and
 * uses it to choose the layout, shows str1 in the header, and lists the strings in list through
 * the inner adapter. When str contains "车船税", the list is hidden and the header shows the text
 * bare; otherwise the text follows a fixed prompt. An str1 mentioning "土地增值税" also switches on a
 * fixed hint and the hint icon.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;

import java.util.List;

public class jydiolog extends BaseDialog {

    /**
     * Header text; starts as str1 and loses every "土地增值税" when str1 contains it.
     */
    String str2;

    public jydiolog(Context context, String str, String str1, List<String> list) {
        super(context, str);
        setBodyLayout(R.layout.fragment_yhsjy);
        str2 = str1;
        TextView tv_tbxj = (TextView) findViewById(R.id.tv_tbrjbxx);
        TextView tv_tsxx = (TextView) findViewById(R.id.tv_tsxx);
        ListView lv = (ListView) findViewById(R.id.lv_yhslb);
        ImageView iv_ts = (ImageView) findViewById(R.id.iv_ts);
        // The hint icon is hidden for "印花税" and "车船税" forms, but the "土地增值税" check below can show
        // it again.
        if (str.contains("印花税") || str.contains("车船税")) {
            iv_ts.setVisibility(View.INVISIBLE);
        }
        // The adapter is set only for a non-empty list and never for a "车船税" form, whose list view
        // is hidden below anyway.
        if (list.size() > 0) {
            if (!str.contains("车船税")) {
                lv.setAdapter(new jyadapter(list));
            }
        }
        // Runs after the icon check so the land tax hint can re-show the icon, and before the
        // header is set so str2 is already stripped.
        if (str1.contains("土地增值税")) {
            tv_tsxx.setText("纳税人行业为非房地产开发相关专业，本表适用于从事房地产开发的纳税人");
            iv_ts.setVisibility(View.VISIBLE);
            str2 = str1.replace("土地增值税", "");
        }
        if (str.contains("车船税")) {
            tv_tbxj.setText(str2);
            lv.setVisibility(View.INVISIBLE);
        } else {
            tv_tbxj.setText("填报人基本信息中还有如下需要填写：" + str2);
        }
    }

    /**
     * Adapter over the messages; each entry's first character is a digit and the rest is the
     * message text.
     */
    private class jyadapter extends BaseAdapter {
        private List<String> list1;

        public jyadapter(List<String> list) {
            this.list1 = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewhodler mv = null;
            // A recycled row brings its holder in the tag, so the inflate and findViewById run
            // only once per row view.
            if (convertView == null) {
                mv = new MyViewhodler();
                convertView = View.inflate(context, R.layout.list_jyview,
                        null);
                mv.textView = (TextView) convertView.findViewById(R.id.tv_view);
                convertView.setTag(mv);
            } else {
                mv = (MyViewhodler) convertView.getTag();
            }
            // the first character holds the zero-based detail row index
            int code = Integer.valueOf(list1.get(position).substring(0, 1));
            mv.textView.setText("申报明细" + (code + 1) + "有如下错误:"
                    + list1.get(position).substring(1));
            return convertView;
        }

        @Override
        public int getCount() {
            return list1.size();
        }

        @Override
        public Object getItem(int position) {
            return list1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    private class MyViewhodler {
        TextView textView;
    }
}
