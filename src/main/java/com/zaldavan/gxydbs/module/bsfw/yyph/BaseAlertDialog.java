/*
 * Builds a prompt dialog from an inflated layout with heading, content and footer text views; the
 * constructor fills the content and a fixed heading, and each setter returns the same builder for
 * chaining.
 */
package com.zaldavan.gxydbs.module.bsfw.yyph;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;

/**
 * 提示对话框
 */
public class BaseAlertDialog extends AlertDialog.Builder {

	private TextView contentView;

	private TextView headView;
	private TextView footView;

	public BaseAlertDialog(Context context,String content) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// A null parent is passed because the dialog itself hosts the view; the lookups below must
		// run before setContent, which writes into contentView.
		View dialogContainer = inflater.inflate(R.layout.dialog_prompt, null);
		contentView = (TextView) dialogContainer.findViewById(R.id.tv_content);
		headView = (TextView) dialogContainer.findViewById(R.id.tv_head);
		footView = (TextView) dialogContainer.findViewById(R.id.tv_foot);
		setContent(content);
		setView(dialogContainer);
		setHead("预约成功通知");
	}

	public static BaseAlertDialog newInstance(Context context,String content) {
		return new BaseAlertDialog(context,content);
	}

	public BaseAlertDialog setContent(String content) {
		contentView.setText(content);
		return this;
	}

	public BaseAlertDialog setHead(String head){
		headView.setText(head);
		headView.setGravity(Gravity.CENTER);
		headView.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Only the body text moves; the heading keeps the centering set by setHead.
	 */
	public BaseAlertDialog alignLeft(){
		contentView.setGravity(Gravity.LEFT);
		return this;
	}

}
