/*
 * Runs a settings screen that toggles three stored switches (auto-login, push messages and system
 * messages), binds and unbinds Sina, QZone and Tencent accounts, shows and clears the local cache
 * size, checks for updates and logs out. init wires every row to onClick, and onClick sends each
 * tap to a small action method. Server replies are written into json or updateJson, then a
 * numbered message is posted to a handler, so handlemsg applies the UI changes on the main thread.
 * Social SDK callbacks update their labels directly. onResume refreshes the logout row, the cache
 * size and the binding labels each time the screen returns.
 */
package com.sy.gznewszhaopin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.sy.activity.AboutUsActivity;
import com.sy.activity.OpinionActivity;
import com.sy.bean.UserBean;
import com.sy.cache.util.ACache;
import com.sy.config.Config;
import com.sy.controller.HandlerManager;
import com.sy.controller.WaitDialogManager;
import com.sy.service.MessageService;
import com.sy.util.CheckNetWork;
import com.sy.util.CheckUpdateJsonUtil;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.util.OpinionJsonUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.io.File;
import java.lang.reflect.Method;

public class SettingView extends CommonFragment implements View.OnClickListener {
	private View view;
	private SharedPreferences spn;
	private Handler handler;
	private ImageView autoLogin, auto_message, auto_systemMessage;
	private RelativeLayout opinionLayout, aboutLayout, setting_autoLogin,
			autoMessageLayout, systemMessageLayout, checkUpdateLayout, logout;
	/**
	 * Copies of the three switch states read in init. Each toggle method flips the field and the
	 * stored preference together, and the next tap takes its direction from the field, so the two
	 * must stay in step.
	 */
	private boolean aLogin, aMsg, aSymsg;
	private RelativeLayout qzone_aouth, sina_aouth, tencent_aouth;
	private TextView sina_aouth_text, qzone_aouth_text,tencent_aouth_text;
	private UMSocialService mController = null;
	/**
	 * Raw server replies. Each network callback writes one of these before posting its message,
	 * and handlemsg reads it on the main thread.
	 */
	private String json, updateJson;
	// 清除缓存
	private LinearLayout clear_cache;
	private ACache mCache;
	private TextView cacheSize;
	/**
	 * Bundle key shared by PkgSizeObserver, which stores the stats under it, and handler case 0,
	 * which reads them back.
	 */
	private static final String ATTR_PACKAGE_STATS = "PackageStats";
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent and kept in a field, because init looks up every
		// row from it after the activity exists. The shared Config.EAXT flag is set to false each
		// time the view is built.
		view = inflater.inflate(R.layout.setting, null);
		Config.EAXT = false;
		return view;
	}

	/**
	 * Name under which the wait dialog is registered in WaitDialogManager. Show, dismiss and the
	 * onPause check all pass this same name, so they refer to one dialog.
	 */
	private static final String WAITNAME = "SettingView";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context and handler are assigned before init, since init reads preferences through
		// context and every later network callback posts to handler.
		context = getActivity();
		handler = new Handler() {
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				handlemsg(msg);
			}
		};
		init();
	}

	/**
	 * Called from onPause so that a wait dialog left open by an unfinished request is dismissed.
	 * Nothing happens when the manager reports no dialog under WAITNAME.
	 */
	private void dialogExit() {
		if (WaitDialogManager.getDialog(WAITNAME)) {
			dialogDismiss();
		}
	}

	private void dialogDismiss() {
		WaitDialogManager.dismiss(WAITNAME, getActivity());
	}

	private void dialogShow() {
		WaitDialogManager.createDialog(WAITNAME, getActivity());
		WaitDialogManager.show(WAITNAME, getActivity());
	}

	/**
	 * Message codes: 0 package stats, 2 logout reply, 3 logout network error, 4 show wait dialog,
	 * 5 show logout row, 6 update-check reply, 7 update-check error. Network callbacks store the
	 * reply in json or updateJson before posting, so the field must be written first.
	 */
	private void handlemsg(Message msg) {
		switch (msg.what) {
		case 2:
			
			OpinionJsonUtil util = new OpinionJsonUtil();
			// An empty or null reply is not parsed. If success is then null, only the dialog is
			// dismissed and no toast is shown.
			if (json != null && !json.equals("")) {
				util.prepareOpinion(json);
			}
			dialogDismiss();
			if (util.success != null) {
				if (util.success.equals("true")) {
					Toast.makeText(context, "退出登录成功", Toast.LENGTH_SHORT).show();
					UserBean.getInstance().clean();
					// A stored otherId marks a third-party login. It is cleared, and at most one
					// of Sina or QZone is unbound, Sina checked first, and only when both the
					// saved flag and the SDK report that account as bound. Without otherId, the
					// saved username and password are cleared instead.
					String otherId=spn.getString("otherId", null);
					if (otherId!=null) {
						SharedPreferences.Editor editor = spn
								.edit();
					editor.putString("otherId", null);
					editor.commit();
					if (spn.getBoolean("sina_aouth", false)&&UMInfoAgent.isOauthed(context,
									SHARE_MEDIA.SINA)) {
						deleteSinaOauth();
					}
					else if (spn.getBoolean("qzone_aouth", false)&&UMInfoAgent.isOauthed(context,
									SHARE_MEDIA.QZONE)) {
						deleteQZoneQauth();
					}
					}else {
						SharedPreferences.Editor editor = spn
								.edit();
							editor.putString("username", null);
							editor.putString("password", null);
							editor.commit();
					}
					// After either branch the local ACache is emptied, the logout row is hidden
					// and message 3 is sent to the handler registered as MainActivity.
					if (mCache!=null) {
						mCache.clear(context);
					}
					logout.setVisibility(View.GONE);
					HandlerManager manager = new HandlerManager();
					manager.send("MainActivity", 3);
				}
				else if(util.success.equals("false")){
					Toast.makeText(context, util.content, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 3:
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			break;
		case 0:
			// Shows the cacheSize held in the PackageStats posted by PkgSizeObserver. A missing
			// parcel shows 0KB.
			String infoString = "";
			PackageStats newPs = msg.getData().getParcelable(
					ATTR_PACKAGE_STATS);
			if (newPs != null) {
				infoString += (formatFileSize(newPs.cacheSize));
			} else {
				infoString += "0KB";
			}
			cacheSize.setText(infoString);
			break;
		case 4:// 显示等待对话框
			dialogShow();
			break;
		case 5:
			logout.setVisibility(View.VISIBLE);
			break;
		case 6:
			//检查版本升级
			CheckUpdateJsonUtil util2=new CheckUpdateJsonUtil();
			dialogDismiss();
			// prepareUpdate returns an APK URL when a newer version is offered and null otherwise.
			// With an empty reply neither branch runs and only the dialog is closed.
			if (updateJson!=null&&!updateJson.equals("")) {
				String apkurl=util2.prepareUpdate(updateJson);
				if (apkurl!=null) {
					UpdateUtil updateUtil = new UpdateUtil(
							context);
					updateUtil.updateVersion(apkurl, util2
							.getUpdateContent());
				}else {
					Toast.makeText(context, "当前是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 7:
			dialogDismiss();
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	private void init() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		setting_autoLogin = (RelativeLayout) view
				.findViewById(R.id.setting_autoLogin);
		autoLogin = (ImageView) view.findViewById(R.id.autoLogin);
		autoMessageLayout = (RelativeLayout) view
				.findViewById(R.id.autoMessageLayout);
		auto_message = (ImageView) view.findViewById(R.id.auto_message);
		// 系统消息设置
		systemMessageLayout = (RelativeLayout) view
				.findViewById(R.id.systemMessageLayout);
		auto_systemMessage = (ImageView) view
				.findViewById(R.id.auto_systemMessage);
		opinionLayout = (RelativeLayout) view.findViewById(R.id.opinionLayout);
		aboutLayout = (RelativeLayout) view.findViewById(R.id.aboutLayout);
		checkUpdateLayout = (RelativeLayout) view.findViewById(R.id.checkUpdateLayout);
		logout = (RelativeLayout) view.findViewById(R.id.logoutLayout);
		sina_aouth = (RelativeLayout) view.findViewById(R.id.sina_aouth);
		sina_aouth_text = (TextView) view.findViewById(R.id.sina_aouth_text);
		qzone_aouth = (RelativeLayout) view.findViewById(R.id.qzone_aouth);
		qzone_aouth_text = (TextView) view
				.findViewById(R.id.qzone_aouth_text);
		tencent_aouth = (RelativeLayout) view.findViewById(R.id.tencent_aouth);
		tencent_aouth_text = (TextView) view
				.findViewById(R.id.tencent_aouth_text);
		sina_aouth.setOnClickListener(this);
		qzone_aouth.setOnClickListener(this);
		tencent_aouth.setOnClickListener(this);
		spn = Config.LOGINPrefere(context);
		setting_autoLogin.setOnClickListener(this);
		// All three switches default to on when their key has never been written, so a fresh
		// install shows every icon as auto_p.
		aLogin = LOGINAuto(spn);
		// aLogin默认为true，如果原来是否，那么吧原来的值给aLogin
		if (aLogin) {
			autoLogin.setImageResource(R.drawable.auto_p);
		} else {
			autoLogin.setImageResource(R.drawable.auto_n);
		}
		autoMessageLayout.setOnClickListener(this);
		aMsg = AUTO_MESSAGE(spn);
		if (aMsg) {
			auto_message.setImageResource(R.drawable.auto_p);
		} else {
			auto_message.setImageResource(R.drawable.auto_n);
		}
		systemMessageLayout.setOnClickListener(this);
		aSymsg = SYSTEM_MESSAGE(spn);
		if (aSymsg) {
			auto_systemMessage.setImageResource(R.drawable.auto_p);
		} else {
			auto_systemMessage.setImageResource(R.drawable.auto_n);
		}
		opinionLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		// The logout row starts hidden when no user id is held. onResume and message 5 make it
		// visible again.
		if (UserBean.getInstance().uerId == null) {
			logout.setVisibility(View.GONE);
		}
		logout.setOnClickListener(this);
		clear_cache = (LinearLayout) view.findViewById(R.id.clear_cache);
		clear_cache.setOnClickListener(this);
		mCache = ACache.get(context);
		// 缓存大小显示
		cacheSize = (TextView) view.findViewById(R.id.cache_size);
		// The first size shown comes from scanning the cache folder, not from PackageStats.
		setCacheSizeShow();
	}

	/**
	 * Used both by the Sina row tap and by logout of a third-party account. The label is reset
	 * when the request completes with status 200.
	 */
	private void deleteSinaOauth() {
		mController.deleteOauth(context, SHARE_MEDIA.SINA,
				new SocializeListeners.SocializeClientListener() {

					@Override
					public void onStart() {
						dialogShow();
					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						dialogDismiss();
						// Any status other than 200 leaves the label showing as bound.
						if (status != 200) {
							Toast.makeText(context, "解除绑定失败", Toast.LENGTH_SHORT).show();
							return;
						}
							Toast.makeText(context, "解除绑定成功", Toast.LENGTH_SHORT).show();
							sina_aouth_text.setText("未绑定");	
					}
				});
	}
	/**
	 * Same flow as deleteSinaOauth, for QZone: the wait dialog spans the request, and only status
	 * 200 resets the label to unbound.
	 */
	private void deleteQZoneQauth() {
		mController.deleteOauth(context, SHARE_MEDIA.QZONE,
				new SocializeListeners.SocializeClientListener() {

					@Override
					public void onStart() {
						dialogShow();
					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						dialogDismiss();
						if (status != 200) {
							Toast.makeText(context, "解除绑定失败", Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(context, "解除绑定成功", Toast.LENGTH_SHORT)
								.show();
						qzone_aouth_text.setText("未绑定");
					}
				});
	}
	/**
	 * Same flow for Tencent: the label changes to unbound only when the request completes with
	 * status 200.
	 */
	private void deleteTencentQauth() {
		mController.deleteOauth(context, SHARE_MEDIA.TENCENT,
				new SocializeListeners.SocializeClientListener() {

					@Override
					public void onStart() {
						dialogShow();
					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
						dialogDismiss();
						if (status != 200) {
							Toast.makeText(context, "解除绑定失败", Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(context, "解除绑定成功", Toast.LENGTH_SHORT)
								.show();
						tencent_aouth_text.setText("未绑定");
					}
				});
	}

	/**
	 * Starts QZone authorisation. It counts as success only when the returned bundle has a
	 * non-empty uid. Errors and cancels do nothing, so the label keeps its previous text.
	 */
	private void doQQOauth() {
		mController.doOauthVerify(getActivity(), SHARE_MEDIA.QZONE,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						if (value != null
								&& !TextUtils.isEmpty(value.getString("uid"))) {
							Toast.makeText(getActivity(), "授权成功.",
									Toast.LENGTH_SHORT).show();
							qzone_aouth_text.setText("已绑定");
						} else {
							Toast.makeText(getActivity(), "授权失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
				});
	}

	/**
	 * Sina version of the same authorisation flow. It succeeds only on a non-empty uid, and errors
	 * and cancels leave the label unchanged.
	 */
	private void doSinaauth() {
		mController.doOauthVerify(getActivity(), SHARE_MEDIA.SINA,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						if (value != null
								&& !TextUtils.isEmpty(value.getString("uid"))) {
							Toast.makeText(getActivity(), "授权成功.",
									Toast.LENGTH_SHORT).show();
							sina_aouth_text.setText("已绑定");
						} else {
							Toast.makeText(getActivity(), "授权失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
				});
	}
	/**
	 * Tencent version of the same authorisation flow, with the same uid check.
	 */
	private void doTencentauth() {
		mController.doOauthVerify(getActivity(), SHARE_MEDIA.TENCENT,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						if (value != null
								&& !TextUtils.isEmpty(value.getString("uid"))) {
							Toast.makeText(getActivity(), "授权成功.",
									Toast.LENGTH_SHORT).show();
							tencent_aouth_text.setText("已绑定");
						} else {
							Toast.makeText(getActivity(), "授权失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
				});
	}

	/**
	 * Auto-login is stored under the key atou and read as true when absent, matching the other two
	 * readers below.
	 */
	private boolean LOGINAuto(SharedPreferences spn) {
		return spn.getBoolean("atou", true);
	}

	private boolean AUTO_MESSAGE(SharedPreferences spn) {
		return spn.getBoolean("message", true);
	}

	private boolean SYSTEM_MESSAGE(SharedPreferences spn) {
		return spn.getBoolean("sy_msg", true);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		dialogExit();
		MobclickAgent.onPause(context);
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(context);
		// Labels are only ever set to bound here. An unbound label changes only through the delete
		// callbacks.
		if (UserBean.getInstance().uerId != null) {
			logout.setVisibility(View.VISIBLE);
		}
		// 设置缓存显示
		setCacheSizeShow();
		if (UMInfoAgent.isOauthed(context, SHARE_MEDIA.SINA)) {
			sina_aouth_text.setText("已绑定");	
		} 
		if (UMInfoAgent.isOauthed(context, SHARE_MEDIA.QZONE)) {
			qzone_aouth_text.setText("已绑定");
		} 
		if (UMInfoAgent.isOauthed(context, SHARE_MEDIA.TENCENT)) {
			tencent_aouth_text.setText("已绑定");
		} 
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_autoLogin:
			loginSetting();
			break;
		case R.id.autoMessageLayout:
			jpushMsgSetting();
			break;
		case R.id.systemMessageLayout:
			stymsgSetting();
			break;
		case R.id.clear_cache:
			cacheDialog();
			break;
		case R.id.sina_aouth:
			// Each binding row works as a toggle: when the SDK reports the account as authorised
			// it unbinds, otherwise it starts authorisation.
			if (UMInfoAgent.isOauthed(context, SHARE_MEDIA.SINA)) {
				deleteSinaOauth();
				break;
			}
			doSinaauth();
			break;
		case R.id.qzone_aouth:
			if (UMInfoAgent.isOauthed(context, SHARE_MEDIA.QZONE)) {
				deleteQZoneQauth();
				break;
			}
			doQQOauth();
			break;
		case R.id.tencent_aouth:
			if (UMInfoAgent.isOauthed(context, SHARE_MEDIA.TENCENT)) {
				deleteTencentQauth();
				break;
			}
			doTencentauth();
			break;
		case R.id.checkUpdateLayout:
			checkupdate();
			break;
		case R.id.aboutLayout:
			Intent i = new Intent(context, AboutUsActivity.class);
			context.startActivity(i);
			break;
		case R.id.opinionLayout:
			Intent o = new Intent(context, OpinionActivity.class);
			context.startActivity(o);
			break;
		case R.id.logoutLayout:
			logout();
			break;
		default:
			break;
		}
	}

	private void stymsgSetting() {
		SharedPreferences.Editor editor = spn.edit();
		// Turning system messages off stops MessageService directly. Turning them on only sends a
		// broadcast with the PUSHSERVICE action, and starting the service again is left to the
		// receiver of that action.
		if (aSymsg) {
			editor.putBoolean("sy_msg", false);
			editor.commit();
			auto_systemMessage.setImageResource(R.drawable.auto_n);
			aSymsg = false;
			Intent i = new Intent(context, MessageService.class);
			context.stopService(i);
		} else {
			editor.putBoolean("sy_msg", true);
			editor.commit();
			auto_systemMessage.setImageResource(R.drawable.auto_p);
			aSymsg = true;
			Intent intent = new Intent();
			intent.setAction("android.intent.action.PUSHSERVICE");
			context.sendBroadcast(intent);
		}
	}

	private void jpushMsgSetting() {
		SharedPreferences.Editor editor = spn.edit();
		if (aMsg) {
			editor.putBoolean("message", false);
			editor.commit();
			auto_message.setImageResource(R.drawable.auto_n);
			aMsg = false;
			JPushInterface.stopPush(context);
		} else {
			editor.putBoolean("message", true);
			editor.commit();
			auto_message.setImageResource(R.drawable.auto_p);
			aMsg = true;
			// When Config.UNPUSH is not set, JPush is initialised first; a push stopped earlier stays
			// stopped until resumePush.
			if (Config.UNPUSH) {
				JPushInterface.resumePush(context);
			} else {
				JPushInterface.init(context);
				JPushInterface.resumePush(context);
			}
		}
	}

	private void logout() {
		// Without a connection only a toast appears and no dialog opens. Otherwise message 4 opens
		// the wait dialog before the request starts, and NetWorkCallBack later posts 2 or 3.
		if (CheckNetWork.isConnect(context)) {
			handler.sendEmptyMessage(4);
			NetWorkHelper.logOut(UserBean.getInstance().uerId,
					new NetWorkCallBack());
		} else {
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
		}
	}

	private void loginSetting() {
		SharedPreferences.Editor editor = spn.edit();
		if (aLogin) {
			// 设置登陆
			editor.putBoolean("atou", false);
			editor.commit();
			autoLogin.setImageResource(R.drawable.auto_n);
			aLogin = false;
		} else {
			editor.putBoolean("atou", true);
			editor.commit();
			autoLogin.setImageResource(R.drawable.auto_p);
			aLogin = true;
		}
	}

	//检测更新
	private void checkupdate() {
		// The wait dialog opens before the request. A failed request posts 7, which closes the
		// dialog and shows the network toast.
		handler.sendEmptyMessage(4);
		NetWorkHelper.checkUpdate("android", UpdateUtil.getVersionName(context), new UpdateCallBack());
	}

	class UpdateCallBack implements NetworkService.NetworkCallback{

		@Override
		public void onSuccess(String content) {
			updateJson=content;
			handler.sendEmptyMessage(6);
		}

		@Override
		public void onError(int Code) {
			handler.sendEmptyMessage(7);
		}
		
	}
	private void cacheDialog() {
		// Confirming clears ACache and rescans the folder so the label shows the new size.
		// Cancelling only closes the dialog.
		new AlertDialog.Builder(context).setTitle("是否清除缓存数据")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCache.clear(context);
						setCacheSizeShow();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Asks the package manager for the sizes of pkg through getPackageSizeInfo, found by
	 * reflection because it is not public API. Any failure, including the method not being
	 * present, is only logged. The answer arrives later through PkgSizeObserver.
	 */
	public void getpkginfo(String pkg) {
		PackageManager pm = context.getPackageManager();
		try {
			Log.d("settingview", "pm = " + pm);
			// 通过反射获取到getPackageSizeInfo的Method
			Method getPackageSizeInfo = pm.getClass().getMethod(
					"getPackageSizeInfo",
					new Class[] { String.class,
							IPackageStatsObserver.class });
			getPackageSizeInfo.invoke(pm, new Object[] { pkg,
					new PkgSizeObserver() });
		} catch (Exception ex) {
			Log.e("SettingView", ex.toString());
		}
	}

	// 设置缓存显示
	private void setCacheSizeShow() {
		// Only the ACache folder inside the app cache directory is measured.
		long cache = calculateFilesSize(context.getCacheDir()
				.getAbsoluteFile());
		String cacheString = formatFileSize(cache);
		if (cacheString != null) {
			cacheSize.setText(cacheString);
		} else {
			cacheSize.setText("0.0KB");
		}
	}

	// 计算文件夹大小
	private long calculateFilesSize(File directory) {
		// Adds up the length of each entry directly inside an ACache subfolder. Other cache files
		// and the contents of deeper folders are not counted. Example: ACache holding files of
		// 1000 and 600 bytes gives 1600, shown as 1.56KB.
		long fileSize = 0L;
		if (directory != null && directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			for (File file : files) {
				Log.e("DataClean", file.getName() + " fileName : "
						+ file.length());
				if (file.getName().equals("ACache")) {
					if (file.listFiles() != null) {
						for (File cacheFile : file.listFiles()) {
							fileSize += calculateSize(cacheFile);
						}
					}
				}
			}
		}
		return fileSize;
	}

	private long calculateSize(File file) {
		return file.length();
	}

	/**
	 * Handles the logout reply. It stores the body in json before posting 2, so handlemsg reads
	 * the new reply; errors post 3.
	 */
	class NetWorkCallBack implements NetworkService.NetworkCallback {

		@Override
		public void onSuccess(String content) {
			json = content;
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onError(int Code) {
			handler.sendEmptyMessage(3);
		}

	}

	class PkgSizeObserver extends IPackageStatsObserver.Stub {

		/***
		 * 回调函数，返回数据封装在PackageStats对象中
		 */

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			Log.d("settingview", "succeeded = " + succeeded);
			// The succeeded flag is only logged. The stats travel in a Bundle under
			// ATTR_PACKAGE_STATS as message 0, so the label is updated by handlemsg rather than
			// inside this callback.
			Message msg = handler.obtainMessage(0);
			Bundle data = new Bundle();
			data.putParcelable(ATTR_PACKAGE_STATS, pStats);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Picks the largest of GB, MB or KB whose 1024-based threshold the size reaches, else bytes.
	 * The quotient is padded with 000 and cut two digits after the point, which truncates rather
	 * than rounds. Example: 1536 gives 1.5, padded to 1.5000 and cut to 1.50KB; 1600 gives 1.5625,
	 * cut to 1.56KB.
	 */
	public static String formatFileSize(long fileSize) {

		String fileSizeString = null;

		String sub_string = null;

		if (fileSize >= 1 << 30) {

			sub_string = String.valueOf(fileSize / ((float) (1 << 30)));

			// sub_string is the unpadded quotient, used only to find where the decimal point sits.
			fileSizeString = (fileSize / ((float) (1 << 30)) + "000")
					.substring(0, sub_string.indexOf(".") + 3) + "GB";

		} else if (fileSize >= 1 << 20) {

			sub_string = String.valueOf(fileSize / ((float) (1 << 20)));

			fileSizeString = (fileSize / ((float) (1 << 20)) + "000")
					.substring(0, sub_string.indexOf(".") + 3) + "MB";

		} else if (fileSize >= 1 << 10) {

			sub_string = String.valueOf(fileSize / ((float) (1 << 10)));

			fileSizeString = (fileSize / ((float) (1 << 10)) + "000")
					.substring(0, sub_string.indexOf(".") + 3) + "KB";

		} else if (fileSize < 1 << 10) {

			// This last branch catches every size below 1024, including zero and negatives, so a
			// string is always returned: 0 gives 0B.
			fileSizeString = Long.toString(fileSize) + "B";

		}

		return fileSizeString;

	}
}
