/*
 * Shows a bitmap through an image matrix built from two parts: the base matrix fits the whole
 * bitmap into the view, and the supplementary matrix adds zoom and pan on top. getImageViewMatrix
 * combines them, base first, and every change writes the result back with setImageMatrix. A bitmap
 * set before the view has a width is parked and replayed in onLayout. Each later layout refits the
 * base matrix while the zoom is kept. Zooming is capped at a per-bitmap maximum and always
 * re-centres the image.
 */
package com.zaldavan.gxydbs.module.bsfw.idscan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its bitmap fitted to the view (the base matrix) and lets subclasses
 * zoom and pan over it (the supplementary matrix).
 */
public abstract class ImageViewTouchBase extends ImageView {
	/** Holds the bitmap being shown. */
	public static class DisplayedBitmap {
		/**
		 * Set only by setImageBitmapResetBase; while null, onLayout and center skip their work.
		 */
		private Bitmap bitmap;

		public Bitmap getBitmap() {
			return bitmap;
		}
	}

	protected final DisplayedBitmap bitmapDisplayed = new DisplayedBitmap();
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Reused output of getImageViewMatrix; the next call overwrites it, so callers must not keep
	 * it.
	 */
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	/**
	 * Bound to the thread that creates the view; zoom animation steps run there.
	 */
	private final Handler handler = new Handler();
	/**
	 * Stays 1 until a bitmap is set.
	 */
	private float maxZoom = 1F;
	private Runnable onLayoutRunnable;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Cleared before running so that a replay still finding width 0 can park itself again.
		Runnable r = onLayoutRunnable;
		if (r != null) {
			onLayoutRunnable = null;
			r.run();
		}
		// Refits the bitmap to the new size while the supplementary zoom and pan stay.
		if (bitmapDisplayed.bitmap != null) {
			setBaseMatrix(bitmapDisplayed.bitmap);
			setImageMatrix(getImageViewMatrix());
		}
	}

	/** Shows the bitmap fitted to the view; resetSupp also drops any zoom and pan. */
	public void setImageBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
		// Without a width the fit scale would divide by zero; only the latest parked call
		// survives.
		if (getWidth() <= 0) {
			onLayoutRunnable = new Runnable() {
				@Override
				public void run() {
					setImageBitmapResetBase(bitmap, resetSupp);
				}
			};
			return;
		}
		bitmapDisplayed.bitmap = bitmap;
		setImageBitmap(bitmap);
		if (bitmap != null) {
			setBaseMatrix(bitmap);
			// Four times the larger bitmap-to-view ratio, at least 1: a 2000x1500 bitmap in a
			// 500x500 view gives ratios 4 and 3, so maxZoom is 16.
			maxZoom = Math.max(1F, Math.max((float) bitmap.getWidth() / getWidth(), (float) bitmap.getHeight() / getHeight()) * 4F);
		} else {
			baseMatrix.reset();
		}
		if (resetSupp) {
			suppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
	}

	private void setBaseMatrix(Bitmap bitmap) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		// The smaller ratio fits the whole bitmap: 1000x500 in 500x500 gives scale 0.5, a 500x250
		// image, shifted by (0, 125) to centre it.
		float scale = Math.min(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight());
		baseMatrix.reset();
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2F, (viewHeight - bitmap.getHeight() * scale) / 2F);
	}

	protected Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/** The zoom over the fitted image; 1 when not zoomed. */
	protected float getScale() {
		suppMatrix.getValues(matrixValues);
		// Only the x scale is read, which matches the uniform scaling done by zoomTo.
		return matrixValues[Matrix.MSCALE_X];
	}

	/** Moves the image so that it is centred, or kept against the edges when larger than the view. */
	protected void center(boolean horizontal, boolean vertical) {
		Bitmap bitmap = bitmapDisplayed.bitmap;
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Maps the bitmap bounds through the full matrix into view coordinates.
		getImageViewMatrix().mapRect(rect);
		float deltaX = 0;
		float deltaY = 0;
		if (vertical) {
			deltaY = centerDelta(rect.top, rect.bottom, getHeight());
		}
		if (horizontal) {
			deltaX = centerDelta(rect.left, rect.right, getWidth());
		}
		postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * A span smaller than the view is centred; a larger one is pulled to close a gap. With view
	 * 500, span 50..350 moves +50 to 100..400, and span 20..820 moves -20.
	 */
	private static float centerDelta(float start, float end, int viewSize) {
		float size = end - start;
		if (size < viewSize) {
			return (viewSize - size) / 2F - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	protected void postTranslate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
	}

	protected void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	protected void zoomTo(float scale, float centerX, float centerY) {
		// Only the upper bound is clamped here.
		if (scale > maxZoom) {
			scale = maxZoom;
		}
		// postScale multiplies the current scale, so the ratio is used; going from 2 to 3 posts
		// 1.5.
		float deltaScale = scale / getScale();
		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		// Re-centring removes gaps that zooming around an off-centre point can open at the edges.
		center(true, true);
	}

	/** Zooms to the scale around the point in steps over the given time. */
	protected void animateZoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		final float incrementPerMs = (scale - getScale()) / durationMs;
		final float oldScale = getScale();
		final long startTime = System.currentTimeMillis();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Elapsed time is clamped so the last step lands exactly on the target; steps are
				// reposted until the full duration has passed.
				float currentMs = Math.min(durationMs, System.currentTimeMillis() - startTime);
				zoomTo(oldScale + incrementPerMs * currentMs, centerX, centerY);
				if (currentMs < durationMs) {
					handler.post(this);
				}
			}
		});
	}
}
