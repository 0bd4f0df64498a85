/*
 * Serializable holder for the texts of a two-button dialog plus its click listener. The listener
 * is transient, so a deserialized copy has it null.
 */
package com.zaldavan.orm.lib.cibase.checkupdate.model;

import com.zaldavan.orm.base.ui.dialog.ChooseDialog;

import java.io.Serializable;

public class DialogInfo implements Serializable
{
	public int type;
	public String content ;
	public String title ;
	public transient ChooseDialog.OnChooseDialogListener dialogListener;
	public String comfirmBtn;
	public String nagBtn;
	public static final String DIALOG_EXTRA = "dialog_extar";


	public DialogInfo()
	{
		super();
	}



	/**
	 * Leaves title and type unset.
	 */
	public DialogInfo(String content, String comfirmBtn, String nagBtn,
					  ChooseDialog.OnChooseDialogListener dialogListener)
	{
		super();
		this.content = content;
		this.comfirmBtn = comfirmBtn;
		this.nagBtn = nagBtn;
		this.dialogListener = dialogListener;
	}
}
