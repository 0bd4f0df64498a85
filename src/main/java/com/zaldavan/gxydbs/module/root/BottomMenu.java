/*
 * Handles clicks and touches for a popup menu, and resets the host activity window's alpha to 1
 * whenever that menu closes. A click first dismisses the popup. The clear button only restores
 * alpha; any other view is forwarded to itemsOnClick. Releasing a touch above pop_layout also
 * closes the menu. The inner adapter lists phone-number strings, and tapping one starts a call to
 * the number found after the last space.
 */
package com.zaldavan.gxydbs.module.root;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

import java.util.List;

class BottomMenu implements View.OnClickListener, View.OnTouchListener {

    private PopupWindow menuPop;
    private View.OnClickListener itemsOnClick;
    private Activity context;
    private android.view.WindowManager.LayoutParams sLayoutParams;
    private View popupWindowView;

    @Override
    public void onClick(View v) {
        menuPop.dismiss();
        // menuPop is dismissed before the switch, so every branch closes the popup.
        switch (v.getId()) {
            case R.id.tv_clear:
                restoreAlpha();
                break;
            default:
                itemsOnClick.onClick(v);
                restoreAlpha();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The touch position is compared with the top of pop_layout. A release above it counts as
        // outside the menu and closes it. Returning true consumes every touch.
        int top = popupWindowView.findViewById(R.id.pop_layout).getTop();
        int y = (int) motionEvent.getY();
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (y < top) {
                menuPop.dismiss();
                restoreAlpha();
            }
        }
        return true;
    }

    // 恢复处理dimis事件
    final void restoreAlpha() {
        // Sets the activity window's alpha back to 1 by rewriting its layout attributes.
        sLayoutParams = context.getWindow().getAttributes();
        sLayoutParams.alpha = 1f;
        context.getWindow().setAttributes(sLayoutParams);
    }

    private class MyAdapter extends BaseAdapter {
        private List<String> number;

        @Override
        public int getCount() {
            return number.size();
        }

        @Override
        public Object getItem(int position) {
            return number.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row's TextView is kept in a holder stored as the view's tag, so recycled rows
            // skip findViewById.
            MyViewHodler myViewHodler = null;
            if (convertView == null) {
                myViewHodler = new MyViewHodler();
                convertView = View.inflate(parent.getContext(), R.layout.list_item_number, null);
                myViewHodler.number_text = (TextView) convertView.findViewById(R.id.tv_num);
                convertView.setTag(myViewHodler);
            } else {
                myViewHodler = (MyViewHodler) convertView.getTag();
            }
            myViewHodler.number_text.setText(number.get(position));
            myViewHodler.number_text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String num = null;
                    try {
                        // Keeps only the text after the last space. For example, "Tel 12-34转5"
                        // gives "12-34转5".
                        num = number.get(position).substring((number.get(position).lastIndexOf(" ") + 1));
                        if (num.contains("转")) {
                            // With 转, the part before it is dialed with hyphens removed, e.g.
                            // "12-34转5" gives tel:1234. ACTION_DIAL only opens the dialer with the
                            // number filled in.
                            String phone = num.substring(0, num.indexOf("转"));
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + phone.replace("-", "")));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            // Without 转, ACTION_CALL places the call directly. Platform rules
                            // require the CALL_PHONE permission for this.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                    + num.replace("-", "")));
                            context.startActivity(intent);
                        }
                        menuPop.dismiss();
                        restoreAlpha();
                    } catch (Exception e) {
                        // On any exception, alpha is restored but the popup stays open.
                        restoreAlpha();
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

        private class MyViewHodler {
            private TextView number_text;
        }
    }
}
