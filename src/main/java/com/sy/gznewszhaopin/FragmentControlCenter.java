/*
 * Keeps one process-wide registry that lazily creates and caches one FragmentModel per screen in a
 * map keyed by FragmentBuilder's string constants. Each named getter looks up its key and only on
 * a miss asks FragmentBuilder to build a new fragment and model, so repeated calls return the same
 * fragment instance. getFragmentModel returns only what is already in the map, while
 * addFragmentModel can insert or replace any key.
 */
package com.sy.gznewszhaopin;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentControlCenter {
	/**
	 * Created on the first getInstance call. The constructor does not keep the context, so which
	 * context is passed has no effect.
	 */
	private static FragmentControlCenter instance;
	private Map<String, FragmentModel> mFragmentModelMaps;

	private FragmentControlCenter(Context context) {
		mFragmentModelMaps = new HashMap<String, FragmentModel>();
	}

	/**
	 * synchronized makes the first creation happen once even with concurrent callers. The map
	 * itself is a plain HashMap with no locking.
	 */
	synchronized static public FragmentControlCenter getInstance(Context context) {
		if (instance == null) {
			instance = new FragmentControlCenter(context);
		}
		return instance;
	}

	public FragmentModel getHomeFragmentModel() {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.HOME);
		// On the first call HomePageView is built and stored. Later calls return that same model,
		// so two calls give the same fragment.
		if (null == fragmentModel) {
			fragmentModel = FragmentBuilder.getHomeFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.HOME, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getJobFragmentModel() {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.JOB);
		if (null == fragmentModel) {
			fragmentModel = FragmentBuilder.getJobFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.JOB, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getActionFragmentModel() {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.ACTION);
		if (null == fragmentModel) {
			fragmentModel = FragmentBuilder.getActionFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.ACTION, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getMessageFragmentModel() {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.MESSAGE);
		if (null == fragmentModel) {
			fragmentModel = FragmentBuilder.getMessageFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.MESSAGE, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getSettingFragmentModel() {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.SETTING);
		if (null == fragmentModel) {
			fragmentModel = FragmentBuilder.getSettingFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.SETTING, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getPseronFragmentModel() {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.PSERSON);
		if (null == fragmentModel) {
			fragmentModel = FragmentBuilder.getPseronFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.PSERSON, fragmentModel);
		}
		return fragmentModel;
	}

	/**
	 * Returns null for a key that has not yet been built or added, since no builder is called
	 * here.
	 */
	public FragmentModel getFragmentModel(String key) {
		return mFragmentModelMaps.get(key);
	}

	/**
	 * Using a key that one of the getters also uses replaces its cached model, so that getter then
	 * returns this one.
	 */
	public void addFragmentModel(String name, FragmentModel fragment) {
		mFragmentModelMaps.put(name, fragment);
	}

	/**
	 * Each call here makes a new fragment. Going through the FragmentControlCenter getters is what
	 * lets fragments be reused.
	 */
	public static class FragmentBuilder {

		public static final String ACTION = "ACTION";
		public static final String HOME = "HOME";
		public static final String JOB = "JOB";
		public static final String MESSAGE = "MESSAGE";
		public static final String SETTING = "SETTING";
		public static final String PSERSON = "PSERSON";

		public static FragmentModel getHomeFragmentModel() {
			Fragment fragment = new HomePageView();
			// Home is the only screen built here with showBarcode set, and the message screen is
			// the only one with showMessageButton set.
			return new FragmentModel("求职广场",
					fragment, false, true);
		}

		public static FragmentModel getJobFragmentModel() {
			Fragment fragment = new JobListView();
			return new FragmentModel("职位推荐",
					fragment, false, false);
		}

		public static FragmentModel getActionFragmentModel() {
			Fragment fragment = new ActionView();
			return new FragmentModel("活动中心",
					fragment, false, false);
		}

		public static FragmentModel getMessageFragmentModel() {
			Fragment fragment = new MessageView();
			return new FragmentModel("消息中心", fragment,
					true, false);
		}

		public static FragmentModel getSettingFragmentModel() {
			Fragment fragment = new SettingView();
			return new FragmentModel("设置", fragment,
					false, false);
		}

		public static FragmentModel getPseronFragmentModel() {
			Fragment fragment = new PersonalInfoView();
			return new FragmentModel("个人中心",
					fragment, false, false);
		}

	}
}
