/*
 * A ShaderImageView whose constructors pass straight to the parent and whose shader helper is a
 * BubbleShader, which supplies the bubble shape with its arrow.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.content.Context;
import android.util.AttributeSet;

public class BubbleImageView extends ShaderImageView {

	public BubbleImageView(Context context) {
		super(context);
	}

	public BubbleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public ShaderHelper createShaderHelper() {
		return new BubbleShader();
	}
}
