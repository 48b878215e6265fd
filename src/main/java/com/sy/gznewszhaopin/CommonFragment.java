package com.sy.gznewszhaopin;

import android.support.v4.app.Fragment;

/**
 * Base of the pages that MainActivity shows in its content frame.
 */
public class CommonFragment extends Fragment {
}
