/*
 * A ScrollView that lets its single child be pulled past the top or bottom edge and then eases it
 * back. The last touch Y is recorded in onInterceptTouchEvent and again on each move in
 * handleDragEvent. While the ScrollView sits at an edge, each move shifts the child's own content
 * scroll by 40% of the finger travel. On release, a non-zero offset sets autoScrolling and calls
 * startAutoScroll, which seeds scrollDistance and scrollStep. flingHandler then moves the offset
 * toward zero every 5 ms, and a new drag clears autoScrolling, which stops that loop.
 */
package com.zaldavan.gxydbs.module.mine.wdsb;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 自定义scrollview控件
 * 
 * 具有回弹效果
 */
public class CustomerScrollView extends ScrollView {

	private float touchDownY; // 当前触及Down事件点的Y坐标

	private int scrollDistance = 0; // ScrollView距离顶部或者底部的距离

	private boolean autoScrolling = false; // 是否处在自动回弹状态

	private int scrollStep = 0; // 回弹时伸缩移动的步长
	private View child;
	/**
	 * Created without a Looper, so it runs on the thread that builds the view. Each message
	 * applies one step and queues the next, so the loop ends only when the offset reaches 0 or
	 * autoScrolling is cleared.
	 */
	Handler flingHandler = new Handler() {

		public void handleMessage(Message msg) {

			// 如果处在未收缩状态或者未点击状态则退出循环
			if (scrollDistance == 0 || !autoScrolling) {
				return;
			}

			scrollDistance -= scrollStep; // 滚动ScrollView

			// 判断本次滚动是否会影响正常的位置
			if ((scrollStep < 0 && scrollDistance > 0)
					|| (scrollStep > 0 && scrollDistance < 0)) {
				scrollDistance = 0;
			}

			child.scrollTo(0, scrollDistance);
			sendEmptyMessageDelayed(0, 5);

		}
	};

	Context context;

	public CustomerScrollView(Context context) {
		super(context);
		this.context = context;
	}

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CustomerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			child = getChildAt(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (child != null) {
			handleDragEvent(ev);
			return super.onTouchEvent(ev);
		} else {
			return super.onTouchEvent(ev);
		}
	}

	/*
	 * 处理滚动的核心逻辑
	 * 
	 * @param event Touch事件
	 */
	private void handleDragEvent(MotionEvent event) {

		switch (event.getAction()) {

		// 离开事件
		case MotionEvent.ACTION_UP:
			if (child.getScrollY() != 0) {
				autoScrolling = true; // 开始缩放
				startAutoScroll();
			}
			break;

		// 移动事件
		case MotionEvent.ACTION_MOVE:

			float touchCurrentY = event.getY();
			// The result is positive when the finger moves up. Because touchDownY is reset on
			// every move, this is the travel since the previous event, not since the press.
			int diff = (int) (touchDownY - touchCurrentY);

			touchDownY = touchCurrentY;

			// 回弹时的最大高度
			if (isAtScrollEdge()) {
				int scrolledY = child.getScrollY();
				// Pulling is accepted only while the offset is inside ±300, so a single step can
				// end slightly beyond that bound.
				if (scrolledY < 300 && scrolledY > -300) {
					int dp = (int) (diff * 0.4f);
					child.scrollBy(0, dp);
					autoScrolling = false;
				}
			}
			break;
		}
	}

	/*
	 * 判断当前是否到了边界
	 * 
	 * @return boolean
	 */
	private boolean isAtScrollEdge() {
		// ScrollView可滚动的最大距离
		int viewHeight = child.getMeasuredHeight() - getHeight();
		// 当前的滚动位置
		int scrollY = getScrollY();

		if (scrollY == 0 || scrollY == viewHeight)
			return true;
		else
			return false;
	}

	// 开始自动回弹
	private void startAutoScroll() {
		scrollDistance = child.getScrollY(); // 滚动的距离
		// Example: an offset of 95 gives a step of 9 and returns in about 11 ticks. An offset of 7
		// gives 0, which is raised to 1.
		scrollStep = scrollDistance / 10;
		// 距离不足10时步长至少为1，保证能回到原位
		if (scrollStep == 0) {
			scrollStep = scrollDistance > 0 ? 1 : -1;
		}
		flingHandler.sendEmptyMessage(0);
	}

}
