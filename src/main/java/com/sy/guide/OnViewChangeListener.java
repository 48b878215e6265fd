package com.sy.guide;

/**
 * @ClassName: OnViewChangeListener.java
 * @Description: 类描述: 监听类
 */
public interface OnViewChangeListener {

	/**
	 * @Title onViewChange
	 * @param page：滑动的第几个页面
	 * @return void
	 */
	public void onViewChange(int page);
}
