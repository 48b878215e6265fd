/*
 * Holds one screen's title, its fragment, and two flags named for showing a message button and a
 * barcode.
 */
package com.sy.gznewszhaopin;

import android.support.v4.app.Fragment;

public class FragmentModel {
	public String mTitle = "";
	public Fragment mFragment;
	public boolean showMessageButton = false;
	public boolean showBarcode = false;

	public FragmentModel(String title, Fragment fg, boolean showMessageButton,
			boolean showBarcode) {
		mTitle = title;
		mFragment = fg;
		this.showMessageButton = showMessageButton;
		this.showBarcode = showBarcode;
	}
}
