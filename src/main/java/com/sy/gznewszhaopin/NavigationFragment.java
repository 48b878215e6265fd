/*
 * Side menu that switches the main screen's content between the home, job, action, message,
 * setting and personal pages. onActivityCreated gets the FragmentControlCenter and binds the menu
 * items, and onClick then routes each item to a go method that asks MainActivity to show the
 * matching FragmentModel. The header shows a name and a head image taken from the UserBean
 * singleton, refreshed in onResume and by setHead. A dot on the message item is shown by setPoint
 * and hidden when that item is tapped.
 */
package com.sy.gznewszhaopin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.activity.LoginActivity;
import com.sy.bean.UserBean;

public class NavigationFragment extends Fragment implements View.OnClickListener {
	private static final CommonLog log = LogFactory.createLog();

	/**
	 * Set in onActivityCreated; the go methods read it, so menu clicks rely on that having run.
	 */
	private FragmentControlCenter mControlCenter;
	private View mView;

	private RelativeLayout home, job, action, message, setting;
	private LinearLayout personal;

	private ImageView head, msgPoint;
	private TextView logintitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.e("NavigationFragment onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		log.e("NavigationFragment onDestroy");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log.e("NavigationFragment onCreateView");
		mView = inflater.inflate(R.layout.menu_scroll_view, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log.e("NavigationFragment onActivityCreated");
		mControlCenter = FragmentControlCenter.getInstance(getActivity());
		setupViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null userName shows "未登录" (not logged in) in the header instead of a name.
		if (UserBean.getInstance().userName != null) {
			logintitle.setText(UserBean.getInstance().userName);
		} else {
			logintitle.setText("未登录");
		}
		if (UserBean.getInstance().sex != null) {
			// Only "男" and "女" pick an image; any other non-null sex leaves the previous head
			// image unchanged, and a null sex shows the not-logged-in image.
			if (UserBean.getInstance().sex.equals("男")) {
				head.setImageResource(R.drawable.login_man);
			} else if (UserBean.getInstance().sex.equals("女")) {
				head.setImageResource(R.drawable.login_woman);
			}
		} else {
			head.setImageResource(R.drawable.unlogin);
		}
	}

	/**
	 * Same header update as onResume, callable at any time once setupViews has found head and
	 * logintitle.
	 */
	public void setHead() {
		if (UserBean.getInstance().userName != null) {
			logintitle.setText(UserBean.getInstance().userName);
		} else {
			logintitle.setText("未登录");
		}
		if (UserBean.getInstance().sex != null) {
			if (UserBean.getInstance().sex.equals("男")) {
				head.setImageResource(R.drawable.login_man);
			} else if (UserBean.getInstance().sex.equals("女")) {
				head.setImageResource(R.drawable.login_woman);
			}
		} else {
			head.setImageResource(R.drawable.unlogin);
		}
	}

	/**
	 * Shows the unread dot on the message item; onClick hides it again when that item is tapped.
	 */
	public void setPoint() {
		msgPoint.setVisibility(View.VISIBLE);
	}

	private void setupViews() {
		personal = (LinearLayout) mView.findViewById(R.id.leftmenu_titleLayout);
		personal.setOnClickListener(this);
		home = (RelativeLayout) mView.findViewById(R.id.homepageview);
		home.setBackgroundResource(R.drawable.menusel);
		home.setOnClickListener(this);
		job = (RelativeLayout) mView.findViewById(R.id.jobview);
		job.setBackgroundResource(R.drawable.menusel);
		job.setOnClickListener(this);
		action = (RelativeLayout) mView.findViewById(R.id.action);
		// The action item is hidden but still given a click handler, so it reacts only if made
		// visible elsewhere.
		action.setVisibility(View.GONE);
		action.setBackgroundResource(R.drawable.menusel);
		action.setOnClickListener(this);
		message = (RelativeLayout) mView.findViewById(R.id.message_view);
		message.setBackgroundResource(R.drawable.menusel);
		message.setOnClickListener(this);
		setting = (RelativeLayout) mView.findViewById(R.id.setting_view);
		setting.setBackgroundResource(R.drawable.menusel);
		setting.setOnClickListener(this);
		// These three views are found only here, so onResume and setHead depend on setupViews
		// having run first in onActivityCreated.
		head = (ImageView) mView.findViewById(R.id.head);
		logintitle = (TextView) mView.findViewById(R.id.logintitle);
		msgPoint = (ImageView) mView.findViewById(R.id.msgPoint);
	}

	private void goHomeFragment() {
		FragmentModel fragmentModel = mControlCenter.getHomeFragmentModel();
		// Here and in each go method below, switching happens only when attached to a MainActivity
		// and the target fragment isn't already visible, so tapping the current page does nothing.
		if (getActivity() != null && !fragmentModel.mFragment.isVisible()
				&& getActivity() instanceof MainActivity) {
			MainActivity ra = (MainActivity) getActivity();
			ra.switchContent(fragmentModel);
		}
	}

	private void goJobFragment() {
		FragmentModel fragmentModel = mControlCenter.getJobFragmentModel();
		if (getActivity() != null && !fragmentModel.mFragment.isVisible()
				&& getActivity() instanceof MainActivity) {
			MainActivity ra = (MainActivity) getActivity();
			ra.switchContent(fragmentModel);
		}
	}

	private void goActionFragment() {
		FragmentModel fragmentModel = mControlCenter.getActionFragmentModel();
		if (getActivity() != null && !fragmentModel.mFragment.isVisible()
				&& getActivity() instanceof MainActivity) {
			MainActivity ra = (MainActivity) getActivity();
			ra.switchContent(fragmentModel);
		}
	}

	private void goMessageFragment() {
		FragmentModel fragmentModel = mControlCenter.getMessageFragmentModel();
		if (getActivity() != null && !fragmentModel.mFragment.isVisible()
				&& getActivity() instanceof MainActivity) {
			MainActivity ra = (MainActivity) getActivity();
			ra.switchContent(fragmentModel);
		}
	}

	private void goSettingFragment() {
		FragmentModel fragmentModel = mControlCenter.getSettingFragmentModel();
		if (getActivity() != null && !fragmentModel.mFragment.isVisible()
				&& getActivity() instanceof MainActivity) {
			MainActivity ra = (MainActivity) getActivity();
			ra.switchContent(fragmentModel);
		}
	}

	private void goPsersonFragment() {
		// A null uerId means not logged in: instead of the personal page, LoginActivity is started
		// with type 1 in its extras.
		if (UserBean.getInstance().uerId != null) {
			FragmentModel fragmentModel = mControlCenter
					.getPseronFragmentModel();
			if (getActivity() != null && !fragmentModel.mFragment.isVisible()
					&& getActivity() instanceof MainActivity) {
				MainActivity ra = (MainActivity) getActivity();
				ra.switchContent(fragmentModel);
			}
		} else {
			if (getActivity() instanceof MainActivity) {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				Bundle b = new Bundle();
				b.putInt("type", 1);
				i.putExtras(b);
				getActivity().startActivity(i);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftmenu_titleLayout:
			goPsersonFragment();
			break;
		case R.id.homepageview:
			goHomeFragment();
			break;
		case R.id.jobview:
			goJobFragment();
			break;
		case R.id.action:
			goActionFragment();
			break;
		case R.id.message_view:
			// Opening messages clears the unread dot before switching content.
			msgPoint.setVisibility(View.GONE);
			goMessageFragment();
			break;
		case R.id.setting_view:
			goSettingFragment();
			break;
		default:
			break;
		}
	}
}
