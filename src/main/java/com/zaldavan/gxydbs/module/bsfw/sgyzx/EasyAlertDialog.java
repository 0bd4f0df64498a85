/*
 * Shows an alert dialog with an optional title, title button, message, second message and up to
 * two buttons. Setters called before the dialog is created only store values in fields. onCreate
 * then inflates layoutId and copies those fields onto whatever views the layout contains, while
 * setters called later write straight to the views. A color of -99999999 or a size of -1e8f marks
 * a value as not set, so the layout's own styling stays. Extra listeners in clickListeners are
 * attached by view id as the last step of onCreate.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.module.bsfw.sgyzx.emoji.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 简易弹窗类
 *
 */
public class EasyAlertDialog extends Dialog {

    // 上下文对象
    private Context context;

    // 默认布局id
    private int layoutId;

    // 标题显示
    private CharSequence title = "";
    // 内容显示
    private CharSequence message = "";
    /**
     * Empty by default. onCreate shows message2TextView only when this holds text; otherwise the
     * view keeps the visibility its layout gives it.
     */
    private CharSequence message2 = "";
    // 正确按钮显示
    private CharSequence positiveText = "";
    // 错误按钮显示
    private CharSequence negativeText = "";

    // 标题颜色
    private int titleColor = -99999999;
    // 内容颜色
    private int messageColor = -99999999;
    // 正确按钮颜色
    private int positiveColor = -99999999;
    // 错误按钮颜色
    private int negativeColor = -99999999;

    // 标题字号
    private float titleSize = -1e8f;
    // 内容字号
    private float messageSize = -1e8f;
    // 正确按钮字号
    private float positiveSize = -1e8f;
    // 错误按钮字号
    private float negativeSize = -1e8f;

    // 正确按钮是否显示
    private boolean positiveVisible = true;
    // 错误按钮是否显示
    private boolean negativeVisible = false;
    // 标题是否显示
    private boolean titleVisible = false;
    // 内容是否显示
    private boolean messageVisible = true;
    // 标题右侧按钮是否显示
    private boolean titleButtonVisible = false;

    // 按钮监听事件
    private View.OnClickListener positiveListener, negativeListener;
    // 点击监听事件列表
    private HashMap<Integer, View.OnClickListener> clickListeners = new HashMap<>();
    // 按钮之间的分割线
    private View buttonDivideView;
    // 标题行
    private View titleView;
    // 标题文本
    private TextView titleTextView;
    // 标题右侧按钮
    private ImageButton titleButton;
    // 内容文本
    private TextView messageTextView;
    // 提示文本
    private TextView message2TextView;
    // 正确按钮
    private Button positiveButton;
    // 错误按钮
    private Button negativeButton;

    /**
     * 构造函数
     *
     * @param context  应用场景
     * @param viewId   自定义View id
     * @param defTheme 主题id
     */
    public EasyAlertDialog(Context context, int viewId, int defTheme) {
        // A viewId of -1 means no custom layout, and the content view is then set only in onCreate
        // from layoutId. A custom id is set right away and also stored, so onCreate sets it a
        // second time.
        super(context, defTheme);
        this.context = context;
        if (-1 != viewId) {
            setContentView(viewId);
            layoutId = viewId;
        }
        // The window is stretched to fill the screen in both directions, and onCreate also widens
        // the root layout to the screen width.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    /**
     * 构造函数
     *
     * @param context  应用场景
     * @param defTheme 主题id
     */
    public EasyAlertDialog(Context context, int defTheme) {
        this(context, -1, defTheme);
        // This runs after the three-argument constructor, which left layoutId at 0 because -1 was
        // passed, so the default layout is filled in here.
        layoutId = R.layout.nim_easy_alert_dialog_default_layout;
    }

    /**
     * 构造函数
     *
     * @param context 应用场景
     */
    public EasyAlertDialog(Context context) {
        // Uses dialog_default_style as the theme. The layoutId assignment repeats what the
        // two-argument constructor already did.
        this(context, R.style.dialog_default_style);
        layoutId = R.layout.nim_easy_alert_dialog_default_layout;
    }

    /**
     * 设置标题
     *
     * @param title_ 标题内容
     */
    @Override
    public void setTitle(CharSequence title_) {
        // 设置标题显示
        titleVisible = !TextUtils.isEmpty(title_);
        // Null or empty text hides the title row. For example, setTitle("") hides the row and
        // stores "", while setTitle(null) hides the row but keeps the previous title text.
        setTitleVisible(titleVisible);
        // 更新标题
        if (title_ != null) {
            title = title_;
            if (titleTextView != null) {
                titleTextView.setText(title_);
            }
        }
    }

    /**
     * 设置标题是否显示
     *
     * @param titleVisible_ 标题是否显示
     */
    public void setTitleVisible(boolean titleVisible_) {
        // Before onCreate, titleView is null, so only the flag is stored and onCreate applies it
        // later.
        titleVisible = titleVisible_;
        if (titleView != null) {
            titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置标题右侧按钮是否显示
     *
     * @param titleButtonVisible_ 标题右侧按钮是否显示
     */
    public void setTitleButtonVisible(boolean titleButtonVisible_) {
        titleButtonVisible = titleButtonVisible_;
        if (titleButton != null) {
            titleButton.setVisibility(titleButtonVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置内容是否显示
     *
     * @param messageVisible_ 内容是否显示
     */
    public void setMessageVisible(boolean messageVisible_) {
        messageVisible = messageVisible_;
        if (messageTextView != null) {
            messageTextView.setVisibility(messageVisible_ ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置内容
     *
     * @param message_ 内容
     */
    public void setMessage(CharSequence message_) {
        // A null message is ignored and the old text stays; an empty message is stored and shown
        // as empty.
        if (message_ != null) {
            message = message_;
            if (messageTextView != null) {
                messageTextView.setText(message_);
            }
        }
    }

    /**
     * 设置正确按钮
     *
     * @param buttonText_      按钮文本
     * @param buttonViewClict_ 按钮点击事件
     */
    public void setPositiveButton(CharSequence buttonText_, int color, float size, View.OnClickListener buttonViewClict_) {
        positiveVisible = true;
        // Null or empty text falls back to "确定".
        positiveText = TextUtils.isEmpty(buttonText_) ? "确定" : buttonText_;
        positiveColor = color;
        positiveSize = size;
        positiveListener = buttonViewClict_;
        if (positiveButton != null) {
            positiveButton.setText(positiveText);
            // Once the button exists, color and size are applied exactly as passed; the not-set
            // markers are checked only in onCreate.
            positiveButton.setTextColor(positiveColor);
            positiveButton.setTextSize(positiveSize);
            positiveButton.setOnClickListener(buttonViewClict_);
        }
    }

    /**
     * 设置错误按钮
     *
     * @param buttonText_      按钮文本
     * @param buttonViewClict_ 按钮点击事件
     */
    public void setNegativeButton(CharSequence buttonText_, int color, float size, View.OnClickListener buttonViewClict_) {
        // Calling this is what sets negativeVisible, so onCreate shows the negative button and its
        // divider only after this call. Null or empty text falls back to "取消".
        negativeVisible = true;
        negativeText = TextUtils.isEmpty(buttonText_) ? "取消" : buttonText_;
        negativeColor = color;
        negativeSize = size;
        negativeListener = buttonViewClict_;
        if (negativeButton != null) {
            negativeButton.setText(negativeText);
            negativeButton.setTextColor(negativeColor);
            negativeButton.setTextSize(negativeSize);
            negativeButton.setOnClickListener(buttonViewClict_);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // Any exception during binding is swallowed and stops the setup at that point, so later
        // views keep their layout defaults.
        try {
            // 设置对话框的宽度
            ViewGroup dialogRootView = (ViewGroup) findViewById(R.id.easy_alert_dialog_layout);
            // Any lookup in onCreate may return null in a custom layout that leaves out that part,
            // and the null checks let such layouts omit the root, title, title button or message
            // views.
            if (dialogRootView != null) {
                ViewGroup.LayoutParams params = dialogRootView.getLayoutParams();
                // Sets the root's width to the full screen width, replacing the width given in the
                // layout.
                params.width = ScreenUtil.getScreenWidth();
                dialogRootView.setLayoutParams(params);
            }
            // 更新标题相关的View
            titleView = findViewById(R.id.easy_dialog_title_view);
            if (titleView != null) {
                // Applies the flag stored by setTitle or setTitleVisible before the view existed.
                setTitleVisible(titleVisible);
            }
            titleButton = (ImageButton) findViewById(R.id.easy_dialog_title_button);
            if (titleButton != null) {
                setTitleButtonVisible(titleButtonVisible);
            }
            titleTextView = (TextView) findViewById(R.id.easy_dialog_title_text_view);
            if (titleTextView != null) {
                titleTextView.setText(title);
                // A color is applied only if it differs from the -99999999 marker, and a size only
                // if it differs from -1e8f; otherwise the layout's values stay.
                if (-99999999 != titleColor) {
                    titleTextView.setTextColor(titleColor);
                }
                if (-1e8f != titleSize) {
                    titleTextView.setTextSize(titleSize);
                }
            }
            // 更新内容相关的View
            messageTextView = (TextView) findViewById(R.id.easy_dialog_message_text_view);
            if (messageTextView != null) {
                messageTextView.setText(message);
                setMessageVisible(messageVisible);
                if (-99999999 != messageColor) {
                    messageTextView.setTextColor(messageColor);
                }
                if (-1e8f != messageSize) {
                    messageTextView.setTextSize(messageSize);
                }
            }
            message2TextView = (TextView) findViewById(R.id.easy_dialog_message_2);
            if (message2TextView != null && !TextUtils.isEmpty(message2)) {
                message2TextView.setVisibility(View.VISIBLE);
                message2TextView.setText(message2);
            }
            // 设置正确按钮
            positiveButton = (Button) findViewById(R.id.easy_dialog_positive_btn);
            // positiveVisible starts as true, so even without a setPositiveButton call the button
            // is made visible, with empty text and a null listener.
            if (positiveVisible && positiveButton != null) {
                positiveButton.setVisibility(View.VISIBLE);
                if (-99999999 != positiveColor) {
                    positiveButton.setTextColor(positiveColor);
                }
                if (-1e8f != positiveSize) {
                    positiveButton.setTextSize(positiveSize);
                }
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(positiveListener);
            }
            // 设置错误按钮
            negativeButton = (Button) findViewById(R.id.easy_dialog_negative_btn);
            buttonDivideView = findViewById(R.id.easy_dialog_btn_divide_view);
            // When negativeVisible is set, the layout must contain both the negative button and
            // the divider. If one is missing, the exception goes to the catch below and the
            // registered click listeners are not attached.
            if (negativeVisible) {
                negativeButton.setVisibility(View.VISIBLE);
                buttonDivideView.setVisibility(View.VISIBLE);
                if (-99999999 != negativeColor) {
                    negativeButton.setTextColor(negativeColor);
                }
                if (-1e8f != negativeSize) {
                    negativeButton.setTextSize(negativeSize);
                }
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(negativeListener);
            }
            // 为预先登记的控件设置点击监听
            if (clickListeners == null || clickListeners.size() == 0) {
                // An empty listener map ends onCreate here, and since this is the last step
                // nothing else is skipped.
                return;
            }
            for (Map.Entry<Integer, View.OnClickListener> entry : clickListeners.entrySet()) {
                View view = findViewById(entry.getKey());
                // Ids not found in the layout, and entries with a null listener, are skipped.
                if (view == null || entry.getValue() == null) {
                    continue;
                }
                view.setOnClickListener(entry.getValue());
            }
        } catch (Exception e) {
        }
    }
}
