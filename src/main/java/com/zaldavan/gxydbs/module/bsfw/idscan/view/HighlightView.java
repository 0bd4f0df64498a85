/*
 * Models one crop box. imageRect holds the box in image coordinates, limitRect bounds it, and
 * matrix maps it to displayRect on screen. setup must run before the other calls, since it creates
 * the matrix, the rectangles and the indicator drawables that the rest read. The host passes
 * touches to hitTest, which reports the edges or the interior under a point, and to moveHandle,
 * which turns a screen drag into image-space movement (moveBy) or resizing (resizeBy). Both keep
 * the box inside limitRect and repaint the host.
 */
package com.zaldavan.gxydbs.module.bsfw.idscan.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zaldavan.gxydbs.R;

public class HighlightView
{
	View view;
	boolean hidden;
	/**
	 * Hit results are bit flags so that edges can combine. GROW_NONE is 1, not 0, and rectangle
	 * hit tests OR edge bits onto it.
	 */
	static final int GROW_NONE = 1;
	static final int GROW_LEFT_EDGE = 1 << 1;
	static final int GROW_RIGHT_EDGE = 1 << 2;
	static final int GROW_TOP_EDGE = 1 << 3;
	static final int GROW_BOTTOM_EDGE = 1 << 4;
	static final int MOVE = 1 << 5;
	boolean selected;
	
	enum ModifyMode
	{
		None, Move, Grow
	}


	private ModifyMode modifyMode = ModifyMode.None;

	private Drawable widthIndicator;
	
	private Drawable heightIndicator;
	private Drawable autoCropIndicator;
	private float aspectRatio;
	Rect displayRect;
	RectF imageRect;
	private RectF limitRect;
	private boolean fixedAspect = false;
	private boolean circleMode = false;
	private final Paint focusPaint = new Paint();
	private final Paint unfocusPaint = new Paint();
	private final Paint outlinePaint = new Paint();
	Matrix matrix;

	public HighlightView(View context)
	{
		this.view = context;
		
	}


	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean value)
	{
		selected = value;
	}

	protected void draw(Canvas canvas)
	{ // 绘制阴影
		if (hidden)
		{
			return;
		}
		canvas.save();
		Path path = new Path();
		if (!isSelected())
		{
			outlinePaint.setColor(Color.BLACK);
			canvas.drawRect(displayRect, outlinePaint);
		} else
		{
			Rect viewDrawingRect = new Rect();
			view.getDrawingRect(viewDrawingRect);
			if (circleMode) // 绘制圆
			{
				float width = displayRect.width();
				float height = displayRect.height();
				path.addCircle(displayRect.left + (width / 2), displayRect.top + (height / 2), width / 2, Path.Direction.CW);
				outlinePaint.setColor(0xFFEF04D6);
			} else
			{ // 绘制正方
				path.addRect(new RectF(displayRect), Path.Direction.CW);
				outlinePaint.setColor(0xFFFF8A00);
			}
			// With the DIFFERENCE clip only the area outside the box can be painted, so the
			// translucent grey fill (alpha 125) dims everything except the crop region. restore
			// then removes the clip so the outline can be drawn on the box edge.
			canvas.clipPath(path, Region.Op.DIFFERENCE); // 只在裁剪框以外的区域绘制
			canvas.drawRect(viewDrawingRect, isSelected() ? focusPaint : unfocusPaint);// 绘制 焦点与非焦点的
			canvas.restore();
			canvas.drawPath(path, outlinePaint); // 绘制路径
			if (modifyMode == ModifyMode.Grow) // 拉伸模式下绘制指示图标
			{
																			
				if (circleMode)
				{
					int width = autoCropIndicator.getIntrinsicWidth();
					int height = autoCropIndicator.getIntrinsicHeight();
					// The circle indicator sits at 45 degrees on the upper right. For a box 200 px
					// wide the radius is 100 and d = round(cos 45° x 100) = 71, so the icon is
					// centred 71 px right of and 71 px above the centre.
					int d = (int) Math.round(Math.cos(/*45deg*/Math.PI / 4D) * (displayRect.width() / 2D));
					int x = displayRect.left + (displayRect.width() / 2) + d - width / 2;
					int y = displayRect.top + (displayRect.height() / 2) - d - height / 2;
					autoCropIndicator.setBounds(x, y, x + autoCropIndicator.getIntrinsicWidth(), y + autoCropIndicator.getIntrinsicHeight());
					autoCropIndicator.draw(canvas);
				} else
				{
					// Width icons are centred on the left and right edges at mid height, and
					// height icons on the top and bottom edges at mid width, nudged by small fixed
					// pixel offsets.
					int left = displayRect.left + 1;
					int right = displayRect.right + 1;
					int top = displayRect.top + 4;
					int bottom = displayRect.bottom + 3;
					int widthWidth = widthIndicator.getIntrinsicWidth() / 2;
					int widthHeight = widthIndicator.getIntrinsicHeight() / 2;
					int heightHeight = heightIndicator.getIntrinsicHeight() / 2;
					int heightWidth = heightIndicator.getIntrinsicWidth() / 2;
					int xMiddle = displayRect.left + ((displayRect.right - displayRect.left) / 2);
					int yMiddle = displayRect.top + ((displayRect.bottom - displayRect.top) / 2);
					widthIndicator.setBounds(left - widthWidth, yMiddle - widthHeight, left + widthWidth, yMiddle + widthHeight);
					widthIndicator.draw(canvas);
					widthIndicator.setBounds(right - widthWidth, yMiddle - widthHeight, right + widthWidth, yMiddle + widthHeight);
					widthIndicator.draw(canvas);
					heightIndicator.setBounds(xMiddle - heightWidth, top - heightHeight, xMiddle + heightWidth, top + heightHeight);
					heightIndicator.draw(canvas);
					heightIndicator.setBounds(xMiddle - heightWidth, bottom - heightHeight, xMiddle + heightWidth, bottom + heightHeight);
					heightIndicator.draw(canvas);
				}
			}
		}
	}

	public void setMode(ModifyMode mode)
	{ // 设置编辑模式
		if (mode != modifyMode)
		{
			modifyMode = mode;
			view.invalidate();
		}
	}

	public int hitTest(float x, float y)
	{ // 判断移动范围
		final Rect r = computeDisplayRect();
		// A point counts as on an edge when it is within 20 screen px of it.
		final float hysteresis = 20F;
		int retval = GROW_NONE;
		if (circleMode)
		{
			float distX = x - r.centerX();
			float distY = y - r.centerY();
			int distanceFromCenter = (int) Math.sqrt(distX * distX + distY * distY); // 根据x ,y 现算出 到中心的距离
			int radius = displayRect.width() / 2;
			int delta = distanceFromCenter - radius;
			// Near the circumference the dominant axis of the offset from the centre picks one
			// edge. A point 90 px above and 10 px right of the centre of a 200 px circle is the
			// top edge. A point further inside is a move, and a point further out is none.
			if (Math.abs(delta) <= hysteresis)
			{
				if (Math.abs(distY) > Math.abs(distX))
				{
					if (distY < 0)
					{
						retval = HighlightView.GROW_TOP_EDGE;
					} else
					{
						retval = HighlightView.GROW_BOTTOM_EDGE;
					}
				} else
				{
					if (distX < 0)
					{
						retval = HighlightView.GROW_LEFT_EDGE;
					} else
					{
						retval = HighlightView.GROW_RIGHT_EDGE;
					}
				}
			} else if (distanceFromCenter < radius)
			{
				retval = HighlightView.MOVE;
			} else
			{
				retval = GROW_NONE;
			}
		} else
		{ // 看xy在哪个边出现了，都不在边上而在框内则是移动
			
			// An edge only counts where the point is also alongside it, so near a corner two bits
			// are set; top-left gives 1|2|8 = 11. A point inside becomes MOVE only when no edge
			// was hit.
			boolean verticalCheck = (y >= r.top - hysteresis && y < r.bottom + hysteresis);
			boolean horizCheck = (x >= r.left - hysteresis && x < r.right + hysteresis);
			
			if ((Math.abs(r.left - x) < hysteresis && verticalCheck))
			{
				retval |= HighlightView.GROW_LEFT_EDGE;
			}
			if ((Math.abs(r.right - x) < hysteresis && verticalCheck))
			{
				retval |= HighlightView.GROW_RIGHT_EDGE;
			}
			if ((Math.abs(r.top - y) < hysteresis && horizCheck))
			{
				retval |= HighlightView.GROW_TOP_EDGE;
			}
			if ((Math.abs(r.bottom - y) < hysteresis && horizCheck))
			{
				retval |= HighlightView.GROW_BOTTOM_EDGE;
			}
			if (retval == GROW_NONE && r.contains((int) x, (int) y))
			{
				retval = HighlightView.MOVE;
			}
		}
		return retval;
	}

	void moveHandle(int handle, float dx, float dy)
	{ // 判断拉动时候的位移
		Rect r = computeDisplayRect();
		if (handle == GROW_NONE)
		{
			return;
		}
		if (handle == MOVE)
		{
			// Screen deltas are scaled by image size over display size, so a box 400 image px wide
			// shown 200 px wide turns a 10 px drag into 20 image px.
			moveBy(dx * (imageRect.width() / r.width()), dy * (imageRect.height() / r.height()));
		} else
		{
			// xDelta is 0 with no horizontal edge, -1 for the left edge and +1 for the right;
			// yDelta works the same way with top as -1. Dragging any edge outward therefore gives
			// a positive delta, and the box grows.
			int xDelta = (handle & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0 ? 0 : 1;
			xDelta *= (handle & GROW_LEFT_EDGE) == 0 ? 1 : -1;
			int yDelta = (handle & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0 ? 0 : 1;
			yDelta *= (handle & GROW_TOP_EDGE) == 0 ? 1 : -1;
			resizeBy(xDelta * (dx * (imageRect.width() / r.width())), yDelta * (dy * (imageRect.height() / r.height())));
		}
	}

	void moveBy(float dx, float dy)
	{
		Rect r = new Rect(displayRect);
		imageRect.offset(dx, dy);
		// The box is pushed back inside limitRect: the first offset corrects overflow at the left
		// or top, the second at the right or bottom. A left of -15 against a limit of 0 shifts the
		// box right by 15.
		imageRect.offset(Math.max(0, limitRect.left - imageRect.left), Math.max(0, limitRect.top - imageRect.top));
		imageRect.offset(Math.min(0, limitRect.right - imageRect.right), Math.min(0, limitRect.bottom - imageRect.bottom));
		displayRect = computeDisplayRect();
		r.union(displayRect);
		// The repaint area is the old and new screen boxes together, widened by 10 px on every
		// side so the outline stroke is refreshed too.
		r.inset(-10, -10);
		view.invalidate(r);
	}

	void resizeBy(float dx, float dy)
	{ // 根据移动的距离，重绘
		if (fixedAspect)
		{ // 横纵比如果固定了，按比例调整
			if (dx != 0)
			{
				dy = dx / aspectRatio;
			} else if (dy != 0)
			{
				dx = dy * aspectRatio;
			}
		}
		RectF r = new RectF(imageRect);
		// inset grows both sides, so a delta of d adds 2d, and growth is capped to the room left
		// in the limit. With limit width 1000, box 900 and dx 80 the result would be 1060, so dx
		// becomes 50.
		if (dx > 0F && r.width() + 2 * dx > limitRect.width())
		{
			dx = (limitRect.width() - r.width()) / 2F;
			if (fixedAspect)
			{
				dy = dx / aspectRatio;
			}
		}
		if (dy > 0F && r.height() + 2 * dy > limitRect.height())
		{
			dy = (limitRect.height() - r.height()) / 2F;
			if (fixedAspect)
			{
				dx = dy * aspectRatio;
			}
		}
		r.inset(-dx, -dy);
		// The box is kept at least 25 image px wide, and at least 25 or 25 / aspectRatio high, by
		// growing it evenly around its centre.
		float widthCap = 25F;
		if (r.width() < widthCap)
		{
			r.inset(-(widthCap - r.width()) / 2F, 0);
		}
		float heightCap = fixedAspect ? widthCap / aspectRatio : widthCap;
		if (r.height() < heightCap)
		{
			r.inset(0, -(heightCap - r.height()) / 2F);
		}
		// Growth can push the box past one side of limitRect, so it is shifted back without
		// changing its size.
		if (r.left < limitRect.left)
		{
			r.offset(limitRect.left - r.left, 0);
		} else if (r.right > limitRect.right)
		{
			r.offset(-(r.right - limitRect.right), 0);
		}
		if (r.top < limitRect.top)
		{
			r.offset(0, limitRect.top - r.top);
		} else if (r.bottom > limitRect.bottom)
		{
			r.offset(0, -(r.bottom - limitRect.bottom));
		}
		imageRect.set(r);
		displayRect = computeDisplayRect();
		view.invalidate();
	}

	public Rect getCropRect()
	{
		return new Rect((int) imageRect.left, (int) imageRect.top, (int) imageRect.right, (int) imageRect.bottom);
	}

	private Rect computeDisplayRect()
	{
		RectF displayRect = new RectF(imageRect.left, imageRect.top, imageRect.right, imageRect.bottom);
		matrix.mapRect(displayRect);
		return new Rect(Math.round(displayRect.left), Math.round(displayRect.top), Math.round(displayRect.right), Math.round(displayRect.bottom));
	}

	public void updateDisplayRect()
	{ // 根据矩阵重新计算显示区域
		displayRect = computeDisplayRect();
	}

	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circleMode, boolean _fixedAspect)
	{ // 初始化裁剪框
		matrix = new Matrix(m);
		// A circle box always keeps its aspect ratio.
		fixedAspect = circleMode ? true : _fixedAspect;
		// The caller's cropRect object itself becomes imageRect, so later moves and resizes change
		// that object. limitRect is a new copy of the image bounds.
		this.imageRect = cropRect;
		this.limitRect = new RectF(imageRect);
		this.circleMode = circleMode;
		aspectRatio = this.imageRect.width() / this.imageRect.height();
		displayRect = computeDisplayRect();
		focusPaint.setARGB(125, 50, 50, 50);
		unfocusPaint.setARGB(125, 50, 50, 50);
		outlinePaint.setStrokeWidth(3);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setAntiAlias(true);
		modifyMode = ModifyMode.None;
		loadIndicators();
	}
	
	private void loadIndicators()
	{
		
		Resources resources = view.getResources();
		widthIndicator = resources.getDrawable(R.drawable.camera_crop_width);
		heightIndicator = resources.getDrawable(R.drawable.camera_crop_height);
		autoCropIndicator = resources.getDrawable(R.drawable.indicator_autocrop);

	}
}
