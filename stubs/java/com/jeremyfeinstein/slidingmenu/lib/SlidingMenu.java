/*
 * Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), written from
 * the calls in MainActivity and HomePageView. A FrameLayout holds the menu (behind) view and the content
 * (above) view. The menu shows and hides at once, with no slide animation: while it shows, the content
 * is moved aside so that only the behind offset of it stays in view.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View behind;
	private View above;
	private boolean menuShowing;
	private boolean slidingEnabled = true;
	private int touchModeAbove;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private final List<View> ignoredViews = new ArrayList<View>();
	private final int touchSlop;
	private float downX, downY;
	private boolean dragAllowed, closeOnUp;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The menu view, laid out under the content. */
	public void setMenu(View view) {
		if (behind != null) {
			removeView(behind);
		}
		behind = view;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = behindOffset;
		addView(view, 0, params);
		update();
	}

	/** The content view, laid out over the menu. */
	public void setContent(View view) {
		if (above != null) {
			removeView(above);
		}
		above = view;
		addView(view);
		update();
	}

	/** The menu always sits on the left: LEFT is the one mode there is. */
	public void setMode(int mode) {
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	/** With TOUCHMODE_FULLSCREEN a sideways drag anywhere on the content opens the menu. */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	/** The width of content that stays in view while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		if (behind != null) {
			((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
			behind.requestLayout();
		}
		update();
	}

	/** The menu never slides, so it has nothing to scroll. */
	public void setBehindScrollScale(float scale) {
	}

	/** The menu is either hidden or fully shown, so it never fades. */
	public void setFadeDegree(float degree) {
	}

	/** Drags that start on this view are left to it. */
	public void addIgnoredView(View view) {
		ignoredViews.add(view);
	}

	public void showMenu() {
		menuShowing = true;
		update();
	}

	public void showContent() {
		menuShowing = false;
		update();
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	private void update() {
		if (behind != null) {
			behind.setVisibility(menuShowing ? VISIBLE : GONE);
		}
		if (above != null) {
			above.setTranslationX(menuShowing ? Math.max(0, getWidth() - behindOffset) : 0);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		update();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menuShowing && shadow != null && above != null) {
			int left = (int) above.getTranslationX();
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return dragAllowed || closeOnUp;
	}

	/**
	 * Returns true when the menu takes the gesture: a sideways drag opens or closes the menu, and a
	 * tap on the strip of content beside the open menu closes it.
	 */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragAllowed = slidingEnabled && (menuShowing || touchModeAbove == TOUCHMODE_FULLSCREEN)
					&& !onIgnoredView(ev);
			closeOnUp = menuShowing && above != null && downX >= above.getTranslationX();
			return closeOnUp;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (dragAllowed && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
					&& (dx > 0) != menuShowing) {
				dragAllowed = false;
				closeOnUp = false;
				if (dx > 0) {
					showMenu();
				} else {
					showContent();
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
			if (closeOnUp) {
				showContent();
			}
			closeOnUp = false;
			return false;
		default:
			return false;
		}
	}

	private boolean onIgnoredView(MotionEvent ev) {
		int[] loc = new int[2];
		for (View v : ignoredViews) {
			if (!v.isShown()) {
				continue;
			}
			v.getLocationOnScreen(loc);
			if (ev.getRawX() >= loc[0] && ev.getRawX() < loc[0] + v.getWidth()
					&& ev.getRawY() >= loc[1] && ev.getRawY() < loc[1] + v.getHeight()) {
				return true;
			}
		}
		return false;
	}
}
