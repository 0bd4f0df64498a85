/*
 * Image view that draws a list of HighlightView crop boxes over its image and keeps each box's
 * matrix in step with the image after layout, zoom and scroll. Touches go to the first box hit;
 * drags move or resize it, and on release the view zooms so the box fills about 60% of the view.
 * cropActivity must hold a CropActivity before any touch arrives, since onTouchEvent casts it and
 * ignores touches while its mSaving flag is set.
 */
package com.zaldavan.gxydbs.module.bsfw.idscan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaldavan.gxydbs.module.bsfw.idscan.CropActivity;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {
	float lastTouchY;
	int touchMode;
	float lastTouchX;
	public Context cropActivity;
	public ArrayList<HighlightView> highlightViews = new ArrayList<HighlightView>();
	HighlightView selectedView = null;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) { // 布局发生变化
		super.onLayout(changed, left, top, right, bottom);
		// Boxes are resynced only while a bitmap is shown, and selected boxes are zoomed again to
		// suit the new size.
		if (bitmapDisplayed.getBitmap() != null) {
			for (HighlightView hv : highlightViews) { // 根据变化的结果 设置一下 draw出来的 位置大小
				hv.matrix.set(getImageMatrix()); // 设置matrix
				hv.updateDisplayRect(); // 更新一下 view的大小
				if (hv.selected) { // 选中的裁剪框 重新缩放到合适大小
					zoomToView(hv);
				}
			}
		}
	}

	@Override
	protected void zoomTo(float scale, float centerX, float centerY) { // 缩放之后，更新裁剪框的大小
		super.zoomTo(scale, centerX, centerY);
		for (HighlightView hv : highlightViews) {
			hv.matrix.set(getImageMatrix());
			hv.updateDisplayRect();
		}
	}

	@Override
	protected void postTranslate(float dx, float dy) { // 滚动之后，更新裁剪框的大小
		super.postTranslate(dx, dy);
		for (int i = 0; i < highlightViews.size(); i++) {
			HighlightView hv = highlightViews.get(i);
			// Each box's own matrix gets the same translation as the image, so the box scrolls
			// with it.
			hv.matrix.postTranslate(dx, dy);
			hv.updateDisplayRect();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CropActivity cropActivity = (CropActivity) this.cropActivity;
		if (cropActivity.mSaving) { 
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The inner break only leaves the loop, so the first box in list order that reports a
			// hit wins. touchMode keeps its hit bitmask for the following moves.
			for (HighlightView hv : highlightViews) {
				int edge = hv.hitTest(event.getX(), event.getY()); // 判断触摸区域
				if (edge != HighlightView.GROW_NONE) {
					touchMode = edge;
					selectedView = hv;
					lastTouchX = event.getX();
					lastTouchY = event.getY();
					selectedView
							.setMode(edge == HighlightView.MOVE ? HighlightView.ModifyMode.Move
									: HighlightView.ModifyMode.Grow); // 设置模式
					break;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (selectedView != null) {
				zoomToView(selectedView);
				selectedView.setMode(HighlightView.ModifyMode.None);
			}
			selectedView = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (selectedView != null) {
				// Only the movement since the previous event is passed, and the stored position
				// then advances to this event.
				selectedView.moveHandle(touchMode, event.getX()- lastTouchX, event.getY()- lastTouchY);
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				keepViewVisible(selectedView);
			}
			break;
		}

		// A release always recentres the image, while a move recentres only at a scale of exactly
		// 1.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			center(true, true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (getScale() == 1F) {
				center(true, true);
			}
			break;
		}
		return true;
	}

	public void keepViewVisible(HighlightView view) {
		Rect rect = view.displayRect; // view的坐标
		// cx is positive when the box sticks out past the left, and cr is negative when it sticks
		// out past the right; left overflow wins. Example: box left -30 with getLeft 0 gives cx 30
		// and panBy(30, ...).
		int cx = Math.max(0, getLeft() - rect.left);
		int cr = Math.min(0, getRight() - rect.right);
		
		int ct = Math.max(0, getTop() - rect.top);
		int cb = Math.min(0, getBottom() - rect.bottom);
		
		int centerx = cx != 0 ? cx : cr;
		int centery = ct != 0 ? ct : cb;
		
		if (centerx != 0 || centery != 0) {
			panBy(centerx, centery);
		}
	}

	public void zoomToView(HighlightView view) {
		Rect rect = view.displayRect;

		float width = rect.width();
		float height = rect.height();
		
		// Example: a 1000x800 view, a 200x400 box and scale 1 give scalew 3 and scaleh 1.2, so the
		// target is 1.2. The change is (1.2 - 1) / 1.2, about 17%, which is over 10%, so the zoom
		// is animated. Targets below 1 are raised to 1.
		float scalew = getWidth() / width * 0.6f;
		float scaleh = getHeight() / height * 0.6f;
		float newscale = Math.min(scalew, scaleh);
		newscale = newscale * getScale(); // 整体缩放的关系

		newscale = Math.max(1, newscale);
		if (Math.abs(newscale - getScale()) / newscale > 0.1) { // 缩放比例相差超过10%
			// The box centre is in image coordinates, so it is mapped through the image matrix to
			// view coordinates to serve as the zoom focus.
			float[] pts = { view.imageRect.centerX(), view.imageRect.centerY() }; // 矩形中点
			getImageMatrix().mapPoints(pts);
			animateZoomTo(newscale, pts[0], pts[1], 300F); // 以裁剪框中点为中心缩放
		}
		keepViewVisible(view);
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < highlightViews.size(); i++) {
			highlightViews.get(i).draw(canvas);
		}
	}

	public void addHighlightView(HighlightView hv) {
		highlightViews.add(hv);
		invalidate();
	}

	public void removeHighlightView(HighlightView hv) {
		if (highlightViews.contains(hv)) {
			highlightViews.remove(hv);
		}
		invalidate();
	}
}
