/*
 * Shows alert, confirm and prompt dialogs for script callers and sends the user's answer back
 * through execJs, so the entry methods themselves return nothing. Each kind keeps its latest
 * dialog in its own field: a new request of the same kind dismisses the old one first, and
 * onDestroy dismisses all three. Every parameter is positional and optional, with missing ones
 * left empty. Each dialog is made non-cancelable, and its cancel listener, if it fires, dismisses
 * it and reports the same result as a negative choice.
 */
package com.zaldavan.orm.lib.ci.plugin;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.text.Html;
import android.view.Gravity;
import android.view.View;

import com.zaldavan.orm.base.CIArgs;
import com.zaldavan.orm.base.CIInterface;
import com.zaldavan.orm.base.CIPlugin;
import com.zaldavan.orm.base.annotation.NotProguard;
import com.zaldavan.orm.base.annotation.ORMPluginInteface;
import com.zaldavan.orm.base.ui.dialog.ChooseDialog;
import com.zaldavan.orm.base.ui.dialog.InputDialog;
import com.zaldavan.orm.base.utils.StringUtils;
import com.zaldavan.orm.lib.ci.plugin.dialog.R;

/**
 * dialog对话框插件
 * */
public class CIPDialog extends CIPlugin {

	ChooseDialog alertDialog;
	ChooseDialog confirmDialog;
	InputDialog promptDialog;

	public CIPDialog(CIInterface cordova) {
		super(cordova);
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public boolean onResume() {
		return false;
	}

	@Override
	public boolean onPause() {
		return false;
	}

	@Override
	public boolean onDestroy() {

		// Dismisses whichever dialogs are still held so none outlives the plugin; returns true,
		// unlike the other lifecycle hooks.
		if(alertDialog!=null)
		{
			alertDialog.dismiss();
			alertDialog = null;
		}
		if(confirmDialog!=null)
		{
			confirmDialog.dismiss();
			confirmDialog = null;
		}
		if(promptDialog!=null)
		{
			promptDialog.dismiss();
			promptDialog = null;
		}

		return true;
	}

	@Override
	public String getPluginName() {
		return "cipDialog";
	}
	
	
	@ORMPluginInteface
    @NotProguard
	public void alert(String[] params, CIArgs callbackCont)
	{
		showAlert(params, callbackCont);
	}
	private void showAlert(String[] params, final CIArgs callbackCont)
	{
		// params[0] is the title and params[1] the message; missing entries stay empty.
		String message="";
		String title="";

		if(params.length>=1)
		{
			title = params[0];
		}
		if(params.length>=2)
		{
			message = params[1];
		}

		if(alertDialog!=null){
			alertDialog.dismiss();
			alertDialog = null;
		}
		
		// Localized aa_orm_prompt text, given to the ChooseDialog constructor along with the
		// title.
		String okTitle = cipCxt
				.getCIActivity()
				.getString(R.string.aa_orm_prompt);

		alertDialog = new ChooseDialog(cipCxt.getCIActivity(),StringUtils.nullToString(title),okTitle);
		alertDialog.setCancelable(false);
		alertDialog.getContentTxt().setGravity(Gravity.LEFT);
		// Hiding the cancel view and the line view leaves a single button.
		alertDialog.getCancelTxt().setVisibility(View.GONE);
		alertDialog.getLineView().setVisibility(View.GONE);
		/**支持html文本，如果报错则用普通文本*/
		if(!StringUtils.isNull(message)){
			try{
				// The message is parsed as HTML into the view from getTitleTxt; if that throws,
				// the trace is printed and the view is left as built.
				alertDialog.getTitleTxt().setText(Html.fromHtml(message));
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		alertDialog.setListener(new ChooseDialog.OnChooseDialogListener() {
			
			@Override
			public boolean onChooseDialog(ChooseDialog dialog, int mode) {
				// An alert carries no choice, so the button and a cancel both report an empty
				// string.
				execJs(callbackCont, "");	
				return false;
			}
		});
		
		alertDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				arg0.dismiss();
				execJs(callbackCont, "");
			}
		});
		
		alertDialog.show();

	}
	
	
	
	@ORMPluginInteface
    @NotProguard
	public void confirm(String[] params, CIArgs callbackCont)
	{
		showConfirm(params, callbackCont);
	}
	private void showConfirm(String[] params, final CIArgs callbackCont)
	{
		// Parameter order: title, message, positive label, negative label; empty entries keep the
		// dialog's default labels.
		String message="";
		String title="";
		String nagText="";
		String posText="";

		if(params.length>=1)
		{
			title = params[0];
		}
		if(params.length>=2)
		{
			message = params[1];
		}
		if(params.length>=3)
		{
			posText = params[2];
		}
		if(params.length>=4)
		{
			nagText = params[3];
		}

		if(confirmDialog!=null){
			confirmDialog.dismiss();
			confirmDialog = null;
		}

		// Default label handed to the constructor; a non-empty params[2] replaces it on the OK
		// view below.
		String okText = cipCxt
				.getCIActivity()
				.getString(R.string.aa_orm_prompt);

		confirmDialog = new ChooseDialog(cipCxt.getCIActivity(),StringUtils.nullToString(title),okText);
		confirmDialog.setCancelable(false);
		/**支持html文本，如果报错则用普通文本*/
		if(!StringUtils.isNull(message))
		{

			try{
				confirmDialog.getTitleTxt().setText(Html.fromHtml(message));

			}catch(Exception e){
				e.printStackTrace();
			}

		}
		if(!StringUtils.isNull(posText))
		{
			confirmDialog.getOKTxt().setText(posText);
		}
		if(!StringUtils.isNull(nagText))
		{
			confirmDialog.getCancelTxt().setText(nagText);
		}
		confirmDialog.setListener(new ChooseDialog.OnChooseDialogListener() {
			
			@Override
			public boolean onChooseDialog(ChooseDialog dialog, int mode) {
				// Mode 1 reports "1"; any other mode reports "0", the same as a cancel.
				if(mode==1)
				{
					execJs(callbackCont, "1");
				}else
				{
					execJs(callbackCont, "0");
				}

				return false;
			}
		});
		
		confirmDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				arg0.dismiss();
				execJs(callbackCont, "0");
			}
		});
		
		confirmDialog.show();

	}
	
	
	
	
	@ORMPluginInteface
    @NotProguard
	public void prompt(String[] params, CIArgs callbackCont)
	{
		showPrompt(params, callbackCont);
	}
	private void showPrompt(String[] params, final CIArgs callbackCont)
	{
		// Parameter order: message, default text, placeholder, title, OK label, cancel label.
		String message = "";
		String defaultText= "";
		String placeholder = "";
		String title = "";
		String okText = "";
		String nagText = "";

		if(params.length>=1)
		{
			message = params[0];
		}
		if(params.length>=2)
		{
			defaultText = params[1];
		}
		if(params.length>=3)
		{
			placeholder = params[2];
		}
		if(params.length>=4)
		{
			title = params[3];
		}
		if(params.length>=5)
		{
			okText = params[4];
		}
		if(params.length>=6)
		{
			nagText = params[5];
		}

		if(promptDialog!=null)
		{
			promptDialog.dismiss();
			promptDialog = null;
		}

		// Message and title both go to the constructor; a non-empty title is then also parsed as
		// HTML below.
		promptDialog = new InputDialog(cipCxt.getCIActivity(),StringUtils.nullToString(message),title);
		promptDialog.setCancelable(false);

		if(!StringUtils.isNull(defaultText))
		{
			promptDialog.getInputTxt().setText(defaultText);
		}
		if(!StringUtils.isNull(placeholder))
		{
			promptDialog.getInputTxt().setHint(placeholder);
		}

		/**支持html文本，如果报错则用普通文本*/
		if(!StringUtils.isNull(title))
		{
			try{
				promptDialog.getTitleTxt().setText(Html.fromHtml(title));

			}catch(Exception e){
				e.printStackTrace();
			}

		}
		if(!StringUtils.isNull(okText))
		{
			promptDialog.getOKTxt().setText(okText);
		}
		if(!StringUtils.isNull(nagText))
		{
			promptDialog.getCancelTxt().setText(nagText);
		}

		promptDialog.setListener(new InputDialog.OnChooseDialogListener() {
			
			@Override
			public boolean onChooseDialog(InputDialog dialog, int which) {
				
				if(which==1)
				{
					// Choice 1 returns the trimmed input, e.g. "  abc " gives "abc"; any other
					// choice and a cancel report an empty string, so an empty answer and a
					// dismissal look alike.
					String result = StringUtils.nullToString(dialog.getInputTxt().getText().toString().trim());
					execJs(callbackCont, result);
				}else
				{
					execJs(callbackCont, "");
				}

				return false;
			}
		});
		
		promptDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				arg0.dismiss();
				execJs(callbackCont, "");
			}
		});
		
		promptDialog.show();

	}
}
