/*
 * A profile screen fragment that shows the logged-in user's name, sex, age, counts and head image,
 * and lets the user shoot or pick a new head image, crop it and upload it. On each resume it logs
 * in again from saved preferences, using a stored third-party id, a stored username and password,
 * or both. The login callbacks save the reply JSON to a field and post a message code to the
 * handler, and handleMsg then updates the views on the main thread. Background tasks download the
 * head image into headBitmap or upload temp.jpg into json, then post codes 1 or 3. The photo flow
 * is chained through onActivityResult request codes: capture or pick, then crop, then save to
 * temp.jpg and upload.
 */
package com.sy.gznewszhaopin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.activity.ApplyRecordActivity;
import com.sy.activity.ChangePasswordActivity;
import com.sy.activity.FavoritesActivity;
import com.sy.activity.ResumeManagerActivity;
import com.sy.activity.ScoreMainActivity;
import com.sy.activity.UpdatePersonalInfoActivity;
import com.sy.bean.UserBean;
import com.sy.config.Config;
import com.sy.controller.HandlerManager;
import com.sy.util.CheckNetWork;
import com.sy.util.CommonUtil;
import com.sy.util.DoTaskUtil;
import com.sy.util.HttpHelper;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.util.PhotoJsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PersonalInfoView extends CommonFragment implements View.OnClickListener {

	private Context context;
	private View view;
	private TextView polName, polAge, recordNum, favoritesNum, user_actionId,
			resumenum, polEdit;
	private ImageView polSexMan, hdPic;
	private RelativeLayout polMainrecord, polCollect, polMainScore, polResume;
	/**
	 * Written by the download task in downHeadImage. Handler case 1 shows it and then clears it,
	 * so one download is shown once.
	 */
	private Bitmap  headBitmap;
	private Button changePasswordBtn;
	/**
	 * json holds the upload reply. loginJson is set by AutoLoginCallBack and otherLoginJson by
	 * OtherLoginCallback, each before its message is posted, so the handler reads the matching
	 * reply.
	 */
	private String json, loginJson, otherLoginJson;
	/**
	 * Set when a cropped photo is ready but no user id exists yet. Login cases 4 and 6 check it,
	 * upload temp.jpg, and reset it to false.
	 */
	private boolean uploadAfterLogin = false;
	private HandlerManager hm;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personal_info_view, null);
		Config.EAXT = false;
		return view;
	}

	@SuppressLint("HandlerLeak")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = this.getActivity();

		// init must run first, because it looks up the views from the view inflated in
		// onCreateView.
		init();
		// The handler is created here, before onResume can start a login whose callbacks post to
		// it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handleMsg(msg);
			}
		};
		hm = new HandlerManager();
		// Registers the handler under the key "personalinfoview", so other code holding the
		// HandlerManager can post to this screen.
		hm.put("personalinfoview", handler);
	}

	private void init() {
		polName = (TextView) view.findViewById(R.id.polName);
		polSexMan = (ImageView) view.findViewById(R.id.polSexMan);
		polAge = (TextView) view.findViewById(R.id.polAge);
		recordNum = (TextView) view.findViewById(R.id.recordNum);
		favoritesNum = (TextView) view.findViewById(R.id.favoritesNum);
		polEdit = (TextView) view.findViewById(R.id.polMainEdit);
		polMainrecord = (RelativeLayout) view.findViewById(R.id.polMainrecord);
		polCollect = (RelativeLayout) view.findViewById(R.id.polMainCollect);
		polResume = (RelativeLayout) view.findViewById(R.id.polMainResume);
		hdPic = (ImageView) view.findViewById(R.id.hdPic);
		changePasswordBtn = (Button) view.findViewById(R.id.changePasswordBtn);
		user_actionId = (TextView) view.findViewById(R.id.user_actionId);
		polMainScore = (RelativeLayout) view.findViewById(R.id.polMainScore);

		polEdit.setOnClickListener(this);
		polMainrecord.setOnClickListener(this);
		polCollect.setOnClickListener(this);
		polResume.setOnClickListener(this);
		hdPic.setOnClickListener(this);
		changePasswordBtn.setOnClickListener(this);
		polMainScore.setOnClickListener(this);
		resumenum = (TextView) view.findViewById(R.id.resumenum);
	}

	// 1: head image loaded, 2: refresh profile, 3: upload result,
	// 4/6: login succeeded, 5/7: login failed
	private void handleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			if (headBitmap != null) {
				hdPic.setImageBitmap(headBitmap);
				headBitmap = null;
			}
			break;
		case 2:
			updateInfo();
			break;
		case 3:
			uploadPhoto();
			break;

		// The stored reply is parsed into the UserBean singleton. A null or empty reply, or a
		// failed login, posts nothing, so the screen is left as it was.
		case 4:
			if (loginJson != null && !loginJson.equals("")) {
				if (UserBean.getInstance().login(loginJson, 1)) {
					if (uploadAfterLogin) {
						Config.threadPool.execute(new Runnable() {
							@Override
							public void run() {
								json = HttpHelper.UpLoad(Config.SERVERURL
										+ "/user/uploadHeadImage.do",
										UserBean.getInstance().uerId,
										CommonUtil.getRootFilePath()+"/temp.jpg");

								try {
									Thread.sleep(100);
								} catch (Exception e) {
								}
								// A null upload reply posts no message 3, so no success or failure
								// toast is shown.
								if (json != null) {
									handler.sendEmptyMessage(3);
								}

							}
						});

						uploadAfterLogin = false;
					}
					// Posts a profile refresh for every successful login, whether or not an upload
					// was started.
					handler.sendEmptyMessage(2);
				}
			}
			break;
		case 5:
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			break;
		// Same steps as case 4, but for the third-party login reply.
		case 6:
			if (otherLoginJson != null && !otherLoginJson.equals("")) {
				if (UserBean.getInstance().login(otherLoginJson, 1)) {
					if (uploadAfterLogin) {
						Config.threadPool.execute(new Runnable() {
							@Override
							public void run() {
								json = HttpHelper.UpLoad(Config.SERVERURL
										+ "/user/uploadHeadImage.do",
										UserBean.getInstance().uerId,
										CommonUtil.getRootFilePath()+"/temp.jpg");

								try {
									Thread.sleep(100);
								} catch (Exception e) {
								}
								if (json != null) {
									handler.sendEmptyMessage(3);
								}

							}
						});

						uploadAfterLogin = false;
					}
					handler.sendEmptyMessage(2);
				}
			}
			break;
		case 7:
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing until a login has set uerId. A sex value other than the two checked leaves the
	 * icon as it is.
	 */
	private void updateInfo() {
		if (UserBean.getInstance().uerId != null) {
			polName.setText(UserBean.getInstance().userName);

			if (UserBean.getInstance().sex.equals("男")) {
				polSexMan.setImageResource(R.drawable.personal_man);
			} else if (UserBean.getInstance().sex.equals("女")) {
				polSexMan.setImageResource(R.drawable.personal_girl);
			}
			if (UserBean.getInstance().age != null) {
				polAge.setText(UserBean.getInstance().age);
			}

			recordNum.setText(UserBean.getInstance().recordNum);
			favoritesNum.setText(UserBean.getInstance().favoritesNum);
			// The resume count is only written when it is non-empty, so an empty value keeps the
			// text already shown.
			if ((UserBean.getInstance().resumenum) != null
					&& UserBean.getInstance().resumenum.length() != 0) {
				resumenum.setText(UserBean.getInstance().resumenum);
			}
			user_actionId.setText("ID:" + UserBean.getInstance().actionId);
			// An empty picture path starts no download, so the current image stays.
			if (!UserBean.getInstance().pic.equals("")) {
				downHeadImage(UserBean.getInstance().pic);
			}
		}
	}

	/**
	 * Called through message 3 after an upload. An empty reply shows the failure toast, and a
	 * reply whose success field is null shows nothing.
	 */
	private void uploadPhoto() {
		if (json != null && !json.equals("")) {
			PhotoJsonUtil util = new PhotoJsonUtil();
			util.preparePhoto(json);

			if (util.getSuccess() != null) {
				if (util.getSuccess().equals("true")) {
					Toast.makeText(context, "上传头像成功", Toast.LENGTH_SHORT).show();

					DoTaskUtil dot = new DoTaskUtil(context, "uploadHeard", null);
					dot.doTask();

					// The stored path is prefixed with the site host, but the download below is
					// given the unprefixed url from the reply.
					UserBean.getInstance().pic = Config.JOBSITE_HOST+util.getUrl();

					downHeadImage(util.getUrl());
					String myJpgPath = CommonUtil.getRootFilePath()+"/temp.jpg";
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at half width and height, so a 300x300 crop is shown at 150x150.
					options.inSampleSize = 2;

					Bitmap bm = BitmapFactory.decodeFile(myJpgPath, options);
					if (bm != null) {
						hdPic.setImageBitmap(bm);
					}
				} else {
					Toast.makeText(context, "上传头像失败", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(context, "头像上传失败", Toast.LENGTH_SHORT).show();
		}
	}

	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	public void onDestroy() {
		super.onDestroy();

		// Frees a downloaded bitmap that the handler has not shown yet.
		if (headBitmap != null && !headBitmap.isRecycled()) {
			headBitmap.recycle();
		}
		if (hdPic != null) {
			hdPic.setImageDrawable(null);
		}
	}

	/**
	 * If both a third-party id and a username and password are saved, both logins run, and each
	 * success refreshes the profile.
	 */
	public void onResume() {
		MobclickAgent.onResume(context);
		super.onResume();
		SharedPreferences spn = Config.LOGINPrefere(context);
		String otherId = spn.getString("otherId", null);
		if (otherId != null) {
			NetWorkHelper.otherLogin (otherId, new OtherLoginCallback());
		}

		String name = LOGIN_NAME(spn);
		String password = LOGIN_PASSWORD(spn);
		if (name != null && password != null) {
			NetWorkHelper.uerLogin( name, password, new AutoLoginCallBack());
		}
	}

	private void downHeadImage(String url) {
		final String imageUrl = url;
		// Message 1 is posted even when the download returns null; handler case 1 ignores a null
		// bitmap.
		Config.threadPool.execute(new Runnable() {
			public void run() {
				headBitmap = HttpHelper.getBitmapFromUrl(imageUrl);
				handler.sendEmptyMessage(1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.polMainEdit:
			Intent p = new Intent(context, UpdatePersonalInfoActivity.class);
			Bundle b = new Bundle();
			// The extra "update" = 1 is passed to the edit screen.
			b.putInt("update", 1);
			p.putExtras(b);
			context.startActivity(p);
			break;
		case R.id.polMainrecord:
			Intent appi = new Intent(context, ApplyRecordActivity.class);
			context.startActivity(appi);
			break;
		case R.id.polMainCollect:
			Intent collecti = new Intent(context, FavoritesActivity.class);
			context.startActivity(collecti);

			break;
		case R.id.polMainResume:
			Intent r = new Intent(context, ResumeManagerActivity.class);
			context.startActivity(r);
			break;
		case R.id.polMainScore:
			Intent s = new Intent(context, ScoreMainActivity.class);
			context.startActivity(s);
			break;
		case R.id.hdPic:
			headPhoto();
			break;

		case R.id.changePasswordBtn:
			Intent c = new Intent(context, ChangePasswordActivity.class);
			context.startActivity(c);
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("deprecation")
	private void headPhoto() {
		final Dialog photoDialog = new AlertDialog.Builder(context).create();
		photoDialog.setCanceledOnTouchOutside(false);
		// The custom layout is set on the window after show(), so it replaces the dialog's default
		// content.
		photoDialog.show();

		Window window = photoDialog.getWindow();
		window.setContentView(R.layout.select_pic_layout);
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		Button cancal = (Button) window.findViewById(R.id.btn_cancel);
		cancal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				photoDialog.dismiss();
			}
		});

		Button take = (Button) window.findViewById(R.id.btn_take_photo);
		take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to temp.jpg, so its result intent may carry no
				// data. onActivityResult handles this code before its null-data check.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						CommonUtil.getRootFilePath(), "temp.jpg")));
				startActivityForResult(intent, PHOTOHRAPH);
				photoDialog.dismiss();
			}
		});

		Button pick = (Button) window.findViewById(R.id.btn_pick_photo);
		pick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
				photoDialog.dismiss();
			}
		});
	}

	/**
	 * Request codes: 1 is camera capture, 2 is gallery pick, and 3 is the crop result. NONE is 0,
	 * the same value as Activity.RESULT_CANCELED.
	 */
	private static int PHOTOHRAPH = 1;
	private static int PHOTOZOOM = 2;
	private static int PHOTORESOULT = 3;
	private static String IMAGE_UNSPECIFIED = "image/*";
	private static int NONE = 0;

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel at any step ends the chain without changes.
		if (resultCode == NONE)
			return;
		if (requestCode == PHOTOHRAPH) {
			File picture = new File(CommonUtil.getRootFilePath()+"/temp.jpg");
			if (picture != null) {
				startPhotoZoom(Uri.fromFile(picture));
			}
		}
		// Capture results were handled above. The pick and crop steps need the returned intent.
		if (data == null)
			return;

		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}

		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The cropped bitmap comes inline under "data", because startPhotoZoom sets
				// "return-data".
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 50, stream);

				FileOutputStream fOut = null;
				try {
					// Writes over temp.jpg, which may still hold the full camera shot. It is then
					// replaced by the crop at JPEG quality 50, and that file is what gets
					// uploaded.
					fOut = new FileOutputStream(new File(CommonUtil.getRootFilePath()+"/temp.jpg"));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}

				photo.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (CheckNetWork.isConnect(context)) {
					new Thread(new Runnable() {
						public void run() {
							// Without a user id, this only marks the upload as pending and starts
							// a login. The upload itself then runs in handler case 4.
							if (UserBean.getInstance().uerId == null) {
								uploadAfterLogin = true;
								SharedPreferences spn = Config
										.LOGINPrefere(context);

								String name = LOGIN_NAME(spn);
								String password = LOGIN_PASSWORD(spn);

								if (name != null && password != null &&
										UserBean.getInstance().uerId == null) {
									NetWorkHelper.uerLogin( name, password, new AutoLoginCallBack ());
								}

							} else {
								json = HttpHelper.UpLoad(Config.SERVERURL
										+ "/user/uploadHeadImage.do",
										UserBean.getInstance().uerId,
										CommonUtil.getRootFilePath()+"/temp.jpg");
							}

							try {
								Thread.sleep(100);
							} catch (Exception e) {
							}

							if (json != null) {
								handler.sendEmptyMessage(3);
							}
						}
					}).start();
				} else {
					Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
				}

			}
		}

		// Passed on to the superclass for every request code that reaches this line.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the crop activity for a square 1:1 selection scaled to 300x300 pixels. The bitmap is
	 * returned in the result under request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Returns null when no password is saved, which skips auto-login.
	 */
	private String LOGIN_PASSWORD(SharedPreferences spn) {
		return spn.getString("password", null);
	}

	/**
	 * Returns null when no username is saved.
	 */
	private String LOGIN_NAME(SharedPreferences spn) {
		return spn.getString("username", null);
	}
	
	/**
	 * Success saves the reply and posts 4. Failure posts 5, which shows the network toast.
	 */
	class AutoLoginCallBack implements NetworkService.NetworkCallback {

		@Override
		public void onSuccess(String content) {
			loginJson = content;
			handler.sendEmptyMessage(4);
		}

		@Override
		public void onError(int Code) {
			handler.sendEmptyMessage(5);
		}
		
	}
	
	/**
	 * Same as AutoLoginCallBack, but for the third-party login, using codes 6 and 7.
	 */
	class OtherLoginCallback implements NetworkService.NetworkCallback {

		@Override
		public void onSuccess(String content) {
			otherLoginJson = content;
			handler.sendEmptyMessage(6);
		}

		@Override
		public void onError(int Code) {
			handler.sendEmptyMessage(7);
		}
		
	}
}
