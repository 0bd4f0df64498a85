package com.zaldavan.gxydbs.module.bsfw.grsdsscjysdnssbbB;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps an amount field to at most two decimal places and 16 integer digits. Callers subclass it,
 * call super.afterTextChanged and then save the text.
 */
public class DoubleTextWatcher implements TextWatcher {
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String text = editable.toString().trim();
		if (".".equals(text)) {
			editable.clear();
			return;
		}
		int index = text.indexOf(".");
		if (index > 0 && text.length() - index - 1 > 2) {
			editable.delete(index + 3, index + 4);
		}
		if (index > 16) {
			editable.delete(index - 1, index);
		}
	}
}
