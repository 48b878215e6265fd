/*
 * Shows a full-screen guide whose pages are the children of a SwitchLayout. A listener receives
 * the index of the page switched to and closes the activity once that index goes past the last
 * child.
 */
package com.sy.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.sy.gznewszhaopin.R;

/**
 * @ClassName: SwitchActivity.java
 * @Description: 类描述: 引导页面
 */
public class SwitchActivity extends Activity {

	SwitchLayout switchLayout;
	int mViewCount;
	int mCurSel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去状态栏 

		setContentView(R.layout.guide);
		init();

	}

	/**
	 * @Title init
	 * @return void
	 */
	private void init() {

		switchLayout = (SwitchLayout) findViewById(R.id.switchLayoutID);
		// The count is read once here, so children added to the layout later do not move the index
		// at which the activity closes.
		mViewCount = switchLayout.getChildCount();
		mCurSel = 0;
		switchLayout.setOnViewChangeListener(new MOnViewChangeListener());
	}

	/**
	 * @ClassName: MOnViewChangeListener.java
	 * @Description: 类描述: 滑动页面的监听类
	 */
	private class MOnViewChangeListener implements OnViewChangeListener {

		@Override
		public void onViewChange(int page) {

			if (page >= 0) {
				if (mCurSel == page)
					return;
				// Valid pages are 0 to mViewCount - 1. With three children, pages 0 to 2 stay open
				// and page 3 or higher calls finish(). A negative page, or one equal to mCurSel,
				// does nothing.
				if (page <= mViewCount - 1) {
					// 此处写滑动到显示的activity时要显示的操作

				} else {
					// 当滑动到隐藏的页面时则销毁此activity
					finish();
				}
			}

		}

	}
}
