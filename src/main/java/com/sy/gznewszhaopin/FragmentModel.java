package com.sy.gznewszhaopin;

import android.support.v4.app.Fragment;

public class FragmentModel {
	public String mTitle = "";
	public Fragment mFragment;
	public boolean s = false;
	public boolean s2 = false;

	/**
	 * Title and fragment are kept exactly as passed, including null.
	 */
	public FragmentModel(String title, Fragment fg, boolean s,
			boolean s2) {
		mTitle = title;
		mFragment = fg;
		this.s = s;
		this.s2 = s2;
	}
}
