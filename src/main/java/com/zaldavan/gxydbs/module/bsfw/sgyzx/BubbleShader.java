/*
 * Builds the outline of a speech bubble as one even-odd Path: a rectangle, an arrow triangle on
 * the left or right, and four corner pieces. init reads the arrow size, side and offset from the
 * ShaderImageView attributes, and calculate rebuilds the path for each new size. draw paints the
 * path through the inherited matrix, so calculate must run before draw shows anything.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class BubbleShader extends ShaderHelper {

	public BubbleShader() {
		arrowPath = new Path();
		arrowOffset = 0;
		arrowPosition = ArrowPosition.LEFT;
	}

	private final Path arrowPath;

	private int arrowSize;
	private int arrowOffset;
	private ArrowPosition arrowPosition;

	@Override
	public void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);

		mask = 0;

		if (attrs != null) {
			int[] attrsId = IdHelper.getStyleable(context, "ShaderImageView");
			if (attrsId != null) {

				TypedArray arr = context.obtainStyledAttributes(attrs, attrsId, defStyle, 0);
				// Attributes are read by fixed index in the ShaderImageView styleable.
				arrowSize = arr.getDimensionPixelSize(7, 0);
				int arrowPositionValue = arr.getInt(0, ArrowPosition.LEFT.ordinal());
				// The integer maps to an enum ordinal, so only 0 (LEFT) and 1 (RIGHT) are valid;
				// any other value throws.
				arrowPosition = ArrowPosition.values()[arrowPositionValue];
				arrowOffset = arr.getDimensionPixelSize(6, arrowOffset);

				arr.recycle();
			}
		}

		if (arrowSize == 0) {
			// With no size attribute, the arrow defaults to 10 dp in pixels.
			arrowSize = dpToPx(context.getResources().getDisplayMetrics(), 10);
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint, Paint line) {
		canvas.save();
		// save and restore keep the matrix from affecting later drawing on the canvas.
		canvas.concat(matrix);
		canvas.drawPath(arrowPath, paint);
		canvas.restore();
	}

	@Override
	public void calculate(int width, int height, float rx, float ry, float scale, float ScaleRadiusX, float ScaleRadiusY) {
		arrowPath.reset();

		float left = -ScaleRadiusX;
		float top = -ScaleRadiusY;
		// Path units are divided by scale. For example, arrowSize 20 at scale 2 gives square 10,
		// halfSquare 5, and xOffset 25, so the arrow's base runs from y 15 to y 35 with the tip at
		// y 25.
		float square = arrowSize / scale;
		float halfSquare = square / 2;
		float right = width + (2 * ScaleRadiusX);
		float bottom = height + (2 * ScaleRadiusY);
		float xOffset = 2.5f * square;

		// Under even-odd filling, where a corner piece overlaps the rectangle it is left
		// unpainted, cutting a quarter-round of radius halfSquare into that corner.
		arrowPath.setFillType(Path.FillType.EVEN_ODD);

		switch (arrowPosition) {
			case LEFT:

				// Shifting the rectangle right by square leaves room for the triangle, whose tip
				// sits at -ScaleRadiusX.
				left += square;

				arrowPath.addRect(left, top, right + left, bottom + top, Path.Direction.CW);

				arrowPath.moveTo(-ScaleRadiusX, xOffset);
				arrowPath.lineTo(left, xOffset - square);
				arrowPath.lineTo(left, xOffset + square);
				arrowPath.lineTo(-ScaleRadiusX, xOffset);


				arrowPath.moveTo(left, halfSquare);
				arrowPath.arcTo(new RectF(left, 0, left + square, square), 180, 90);
				arrowPath.lineTo(left, 0);
				arrowPath.lineTo(left, halfSquare);


				arrowPath.moveTo(right - halfSquare, 0);
				arrowPath.arcTo(new RectF(right - square, 0, right, square), 270, 90);
				arrowPath.lineTo(right + 1, 0);
				arrowPath.lineTo(right - halfSquare, 0);


				arrowPath.moveTo(left + halfSquare, bottom);
				arrowPath.arcTo(new RectF(left, bottom - square, left + square, bottom), 90, 90);
				arrowPath.lineTo(left, bottom);
				arrowPath.lineTo(left + halfSquare, bottom);


				arrowPath.moveTo(right, bottom - halfSquare);
				arrowPath.arcTo(new RectF(right - square, bottom - square, right, bottom), 0, 90);
				arrowPath.lineTo(right + 1, bottom);
				arrowPath.lineTo(right, bottom - halfSquare);

				break;

			case RIGHT:

				// 箭头尖端位于右边缘，矩形右边界让出箭头宽度
				float arrowTip = right + left;
				right = arrowTip - square;

				arrowPath.addRect(left, top, right, bottom + top, Path.Direction.CW);


				arrowPath.moveTo(arrowTip, xOffset);
				arrowPath.lineTo(right, xOffset - square);
				arrowPath.lineTo(right, xOffset + square);
				arrowPath.lineTo(arrowTip, xOffset);


				arrowPath.moveTo(left, halfSquare);
				arrowPath.arcTo(new RectF(left, 0, left + square, square), 180, 90);
				arrowPath.lineTo(left, 0);
				arrowPath.lineTo(left, halfSquare);


				arrowPath.moveTo(right - halfSquare, 0);
				arrowPath.arcTo(new RectF(right - square, 0, right, square), 270, 90);
				arrowPath.lineTo(right, 0);
				arrowPath.lineTo(right - halfSquare, 0);


				arrowPath.moveTo(left + halfSquare, bottom);
				arrowPath.arcTo(new RectF(left, bottom - square, left + square, bottom), 90, 90);
				arrowPath.lineTo(left, bottom);
				arrowPath.lineTo(left + halfSquare, bottom);


				arrowPath.moveTo(right, bottom - halfSquare);
				arrowPath.arcTo(new RectF(right - square, bottom - square, right, bottom), 0, 90);
				arrowPath.lineTo(right, bottom);
				arrowPath.lineTo(right, bottom - halfSquare);

				break;
		}
	}

	@Override
	public void reset() {
		arrowPath.reset();
	}

	private enum ArrowPosition {
		@SuppressLint("RtlHardcoded")
		LEFT,
		RIGHT
	}
}
