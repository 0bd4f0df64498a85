/*
 * A list dialog with an optional title, an optional title button and a list of items. Its setters
 * store values in fields, so they may be called before or after the views exist, and onCreate
 * inflates the layout and applies the stored state again. show() opens the dialog only when the
 * item count given at construction is positive, and each show binds the adapter again. An item
 * click dismisses the dialog and then passes the clicked position to the DialogInterface listener
 * supplied with the adapter.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.emoji.ScreenUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 带可选标题和标题按钮的列表弹窗
 */

public class CustomAlertDialog extends AlertDialog {


    /**
     * Gate for show() and for binding the list in onCreate. A count of zero or less means the
     * dialog never opens.
     */
    private int itemCount = 0;

    private ListView listView;
    private BaseAdapter adapter;
    private android.content.DialogInterface.OnClickListener itemClickListener;
    private AdapterView.OnItemClickListener adapterItemClickListener;

    private boolean titleVisible = false;
    private View titleView;
    private TextView titleTextView;
    private boolean buttonVisible = false;
    private ImageButton titleButton;
    private String titleText;
    private android.view.View.OnClickListener buttonClickListener = null;

    private Context context;

    public interface onSeparateItemClickListener {
        void onSeparateItemClick();
    }

    ;

    /**
     * Label and integer pairs read by CustomAlertDialog$1, whose view-type count equals the size
     * of this list.
     */
    List<Pair<String, Integer>> items = new LinkedList<Pair<String, Integer>>();

    /**
     * Per-position listeners used by CustomAlertDialog$2. Index i must match list position i.
     */
    List<onSeparateItemClickListener> separateListeners = new LinkedList<onSeparateItemClickListener>();

    public CustomAlertDialog(Context context, int itemCount) {
        super(context, R.style.dialog_default_style);
        this.context = context;
        this.itemCount = itemCount;

    }


    /**
     * Must be called before show(), because refreshList calls notifyDataSetChanged on this
     * adapter.
     */
    public void setAdapterWithListener(BaseAdapter adapter,
                                       final android.content.DialogInterface.OnClickListener itemClickListener) {
        this.adapter = adapter;

        this.itemClickListener = itemClickListener;
        adapterItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long rowid) {
                // dismiss is called before the listener, so the listener runs after the dialog has
                // been asked to close.
                CustomAlertDialog.this.dismiss();
                CustomAlertDialog.this.itemClickListener.onClick(CustomAlertDialog.this, position);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.nim_easy_alert_dialog_with_listview);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.easy_alert_dialog_layout);
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        // The width comes from ScreenUtil.getDialogWidth and overrides the width in the layout.
        params.width = ScreenUtil.getDialogWidth();
        linearLayout.setLayoutParams(params);

        titleView = findViewById(R.id.easy_dialog_title_view);
        // Each view lookup is null-checked so a layout without that view still builds. State
        // stored by earlier setter calls is applied once the view is found.
        if (titleView != null) {
            setTitleVisible(titleVisible);
        }
        titleTextView = (TextView) findViewById(R.id.easy_dialog_title_text_view);
        if (titleTextView != null) {
            setTitleText(titleText);
        }

        titleButton = (ImageButton) findViewById(R.id.easy_dialog_title_button);
        if (titleButton != null) {
            setButtonVisible(buttonVisible);
            setButtonClickListener(buttonClickListener);
        }

        listView = (ListView) findViewById(R.id.easy_dialog_list_view);

        if (itemCount > 0) {
            refreshList();
        }
    }

    public void setTitleText(String title) {
        this.titleText = title;

        // A null or empty title hides the title view; any other text shows it.
        this.titleVisible = !TextUtils.isEmpty(title);
        setTitleVisible(titleVisible);
        if (titleVisible && titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        this.titleText = context.getString(titleId);
        this.titleVisible = !TextUtils.isEmpty(titleText);
        setTitleVisible(titleVisible);
        if (titleVisible && titleTextView != null) {
            titleTextView.setText(titleText);
        }
    }

    public void setTitleVisible(boolean visible) {
        this.titleVisible = visible;
        if (titleView != null) {
            titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setButtonVisible(boolean visible) {
        this.buttonVisible = visible;
        if (titleButton != null) {
            titleButton.setVisibility(buttonVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setButtonClickListener(android.view.View.OnClickListener listener) {
        this.buttonClickListener = listener;
        // A null listener is ignored, so any listener set earlier stays on the button.
        if (buttonClickListener != null) {
            if (titleButton != null) {
                titleButton.setOnClickListener(buttonClickListener);
            }
        }
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapterItemClickListener);
        }
    }

    @Override
    public void show() {
        // Returns without showing anything when itemCount is zero or less.
        if (itemCount <= 0) {
            return;
        }
        // Binds the adapter and the item-click listener again on every show, so changes to the
        // adapter's data between shows appear.
        refreshList();
        super.show();
    }


    private int textColor = R.color.color_black_333333;

}
