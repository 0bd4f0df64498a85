/*
 * Keeps the cursor at the end of the text: whenever the selection collapses to a single caret, it
 * is moved to the end, while selected ranges are left as they are.
 */
package com.zaldavan.gxydbs.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText { 
	 
	 public MyEditText(Context context, AttributeSet attrs, 
	   int defStyle) { 
	  super(context, attrs, defStyle); 
	 } 
	 
	 public MyEditText(Context context, AttributeSet attrs) { 
	  super(context, attrs); 
	 } 
	 
	 public MyEditText(Context context) { 
	  super(context); 
	 } 
	 
	 @Override 
	 protected void onSelectionChanged(int selStart, int selEnd) { 
	  super.onSelectionChanged(selStart, selEnd); 
	  
	  if(selStart == selEnd){ 
	   setSelection(getText().length()); 
	  } 
	 }
	}
