package com.rennolio.itaxer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The search box of a list: one line of text, with a search key. */
public class SearchEditText extends EditText {
	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
	}
}
