/*
 * Provides a styled dialog frame with a title, an optional close button and a container that
 * subclasses fill with body content. Every constructor funnels into the three-argument one, which
 * stores title and closable and then calls initView, so the frame is built during construction.
 * initView ends by calling the onContentReady hook. Bodies are added later through setBodyLayout
 * or setBodyView, and both target the same container.
 */
package com.zaldavan.gxydbs.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

/**
 * 带标题、关闭按钮和内容区域的对话框基类
 *
 */
public class BaseDialog extends Dialog {

    private TextView titleView;
    private ViewGroup container;
    /**
     * Read by initView: true wires the close icon to dismiss, false hides it.
     */
    private boolean closable;
    private String title;
    private ImageView closeButton;
    public Context context;

    public BaseDialog(Context context) {
        this(context, "");
    }

    public BaseDialog(Context context, String title) {
        this(context, title, true);
    }

    public BaseDialog(Context context, String title, boolean closable) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.title = title;
        this.closable = closable;
        // Runs inside the superclass constructor path, so an override of initView or
        // onContentReady executes before any subclass field initializers or constructor body.
        initView();
    }

    protected void initView() {
        setContentView(R.layout.dialog_public);
        closeButton = (ImageView) findViewById(R.id.close);
        if (closable) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseDialog.this.dismiss();
                }
            });
        } else {
            closeButton.setVisibility(View.GONE);
        }
        titleView = (TextView) findViewById(R.id.title);
        setTitleText(title);
        container = (ViewGroup) findViewById(R.id.container);
        onContentReady();
    }

    /**
     * 以layout id的方式设置dialog的内容区域
     * 可重复调用在当前内容区域进行重复加入
     * 如果需要替换已有的内容区域，请先调用{@link #setBodyView(View)}
     */
    public void setBodyLayout(int layoutId) {
        // Passing container as the root attaches the inflated views, so repeated calls stack
        // layouts rather than replace them.
        getLayoutInflater().inflate(layoutId, container);
    }

    /**
     * 以view的方式设置dialog的内容区域
     * 调用后会替换当前内容区域的内容
     */
    public void setBodyView(View view) {
        container.removeAllViews();
        container.addView(view);
    }

    public void setTitleText(String text){
        titleView.setText(text);
    }

    /**
     * 获取默认的title文本视图
     */
    public TextView getTitleView() {
        return titleView;
    }

    protected void onContentReady() {

    }
}
