/*
 * Lays each child one width apart horizontally and moves between them by scrolling the group
 * itself. A touch is intercepted once a horizontal move passes the touch slop; onTouchEvent then
 * drags the content. On release, snapToScreen picks a page and starts a Scroller animation, which
 * computeScroll advances frame by frame.
 */
package com.sy.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 引导页容器：子视图横向排成一页一页，左右滑动翻页，每次停下后通过 OnViewChangeListener 报告当前页；
 * 可以滑过最后一页一页（报告的页号等于子视图个数），SwitchActivity 据此结束引导。
 */
public class SwitchLayout extends ViewGroup {
	private Scroller scroller;
	private OnViewChangeListener listener;
	/**
	 * Page the scroll is heading to, ranging from 0 to getChildCount() inclusive.
	 */
	private int curScreen = 0;
	private float downX, lastX;
	private int touchSlop;

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans x from i*width to (i+1)*width, so page i is shown at scrollX =
			// i*width.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Records the down position here because, while nothing is intercepted yet, the down
			// event goes to the child rather than to onTouchEvent.
			downX = lastX = ev.getX();
		}
		// Taking over only after the slop lets plain taps still reach the child views.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Scrolls by the finger's movement since the last event; a finger moving 30 px left
			// raises scrollX by 30.
			scrollBy((int) (lastX - x), 0);
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 滑动超过四分之一屏即翻页
			float dx = downX - x;
			// With a width of 480 the threshold is 120, so a release 121 px left of the down point
			// goes to the next page, while 120 px stays on the current one.
			if (dx > getWidth() / 4) {
				snapToScreen(curScreen + 1);
			} else if (dx < -getWidth() / 4) {
				snapToScreen(curScreen - 1);
			} else {
				snapToScreen(curScreen);
			}
			break;
		}
		return true;
	}

	private void snapToScreen(int screen) {
		curScreen = Math.max(0, Math.min(screen, getChildCount()));
		int delta = curScreen * getWidth() - getScrollX();
		// The duration equals the distance in pixels, so a 240 px snap takes 240 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		if (listener != null) {
			listener.onViewChange(curScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// postInvalidate schedules another draw, which calls computeScroll again until the
			// Scroller finishes.
			postInvalidate();
		}
	}
}
