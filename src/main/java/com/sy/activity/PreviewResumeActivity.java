/*
 * Shows one resume, chosen by the resumeId extra, and lets the user open an editor for it. The
 * resume JSON comes from the ACache entry for resumeId when one exists. Otherwise it is fetched
 * with NetWorkHelper.previewResume, whose callback stores the body in json and posts to MyHandler.
 * mess then hands the body to parseResumeJson, which fills the personal fields, the intention
 * fields, and the work and education lists through two inner adapters; a successful body is also
 * cached. The editor receives the same json, and result code 10 coming back from it triggers a
 * fresh fetch. The head picture is downloaded on a separate thread and placed through message 4.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bean.EducationBean;
import com.sy.bean.IntentionBean;
import com.sy.bean.UserBean;
import com.sy.bean.WorkBean;
import com.sy.cache.util.ACache;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.CustomListView;
import com.sy.util.HttpHelper;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.util.ResumeJsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

public class PreviewResumeActivity extends Activity {
	private static final String WAITNAME = "PreviewResumeActivity";
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static PreviewResumeActivity instance;
	private Context context;
	private Button editorResume;
	private ImageView back;
	private ImageView head;
	private TextView userName;
	private TextView userSex;
	private TextView userBirth;
	private TextView userTel;
	private TextView email;
	private TextView marriage;
	private TextView nativePlace;
	private TextView intention;
	private TextView salary;
	private TextView address;
	private CustomListView workList;
	private CustomListView eduList;
	private List<WorkBean> wbs;
	private List<EducationBean> ebs;
	private WorkListAdapter adapter2;
	private EducationListAdapter adapter;
	
	private IntentionBean ib;
	/**
	 * Written by the download thread in downHeadImage, then read on the main thread by message 4
	 * and by onDestroy.
	 */
	private Bitmap headBitmap;
	private MyHandler mHandler;
	/**
	 * The body currently shown: the cached string or the last network response. The editor also
	 * receives it, and it stays null until a body arrives.
	 */
	private String json;
	private String resumeId;
	/**
	 * Makes parseResumeJson refill the existing adapters when true, or build new ones when false.
	 * It starts false.
	 */
	private boolean refresh = false;
	private ACache mCache;
	/**
	 * True only while a wait dialog opened for a fetch by this screen is showing. parseResumeJson
	 * and message 2 clear it after dismissing, so a load from cache never dismisses anything.
	 */
	private boolean dialogShown = false;
	private ScrollView scroll;
	private TextView workNoData;
	private TextView eduNoData;
	
	/**
	 * Binds the views, starts the head download when UserBean has a picture URL, then loads the
	 * resume from the cache or the network.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.previewresume);
		instance = this;
		context = this;
		mHandler = new MyHandler(this);
		workNoData = (TextView) findViewById(R.id.workNoData);
		eduNoData = (TextView) findViewById(R.id.eduNoData);
		editorResume = (Button)findViewById(R.id.editorResume);
		editorResume.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context,AddResumeActivity.class);
				Bundle b = new Bundle();
				// The editor receives the current JSON with type "update". onActivityResult does
				// not check requestCode 100; it looks only at the result code.
				b.putString("resume", json);
				b.putString("type", "update");
				i.putExtras(b);
				startActivityForResult(i, 100);
			}
		});
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		head = (ImageView)findViewById(R.id.resume_head);
		if(UserBean.getInstance().pic != null){
			downHeadImage(UserBean.getInstance().pic);
		}
		userName = (TextView)findViewById(R.id.previewresume_name);
		userSex = (TextView)findViewById(R.id.previewresume_sex);
		userBirth = (TextView)findViewById(R.id.previewresume_birth);
		userTel = (TextView)findViewById(R.id.previewresume_tel);
		email = (TextView)findViewById(R.id.previewresume_email);
		marriage = (TextView)findViewById(R.id.previewresume_marriage);
		nativePlace = (TextView)findViewById(R.id.previewresume_nativePlace);
		workList = (CustomListView)findViewById(R.id.preview_work);
		eduList = (CustomListView)findViewById(R.id.preview_edu);


		Intent i = getIntent();
		// The launching Intent must carry extras with resumeId, because the value is read without
		// a check. The same value is the cache key and the id sent to the server.
		resumeId = i.getExtras().getString("resumeId");
		mCache = ACache.get(this);
		// A null result counts as a cache miss. On a hit the cached resume is shown at once and no
		// request is made, so onCreate does not fetch newer data from the server.
		String cacheJson = mCache.getAsString(resumeId, this);
		if(cacheJson != null){
			parseResumeJson(cacheJson);
			json = cacheJson;
		}else{
		  if(CheckNetWork.isConnect(context)){
			  // Message 3 shows the dialog, and dialogShown records that the response or the error
			  // must dismiss it.
			  mHandler.sendEmptyMessage(3);
			  dialogShown = true;
			  NetWorkHelper.previewResume(resumeId, new NetWorkCallBack());
		  }else{
			  Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
		  }
		}
		scroll = (ScrollView)findViewById(R.id.scroll);
		scroll.smoothScrollTo(0, 0);
	}
	
	/**
	 * Parses jsonStr with ResumeJsonUtil and fills the screen only when the success value is
	 * "true". Any other non-null value shows the network toast, and a null success changes
	 * nothing. The dialog is dismissed first, so it closes whatever the body holds.
	 */
	private void parseResumeJson(String jsonStr){
		if(dialogShown){
			dialogDismiss();
			dialogShown = false;
		}
		if(jsonStr != null){
				ResumeJsonUtil util = new ResumeJsonUtil();
				util.prepareResume(jsonStr);
				ib = util.ib;
				if(util.success != null){
					if(util.success.equals("true")){
						// The personal fields come from the UserBean singleton, not from jsonStr.
						// Each is set only when non-null, so a missing value leaves the layout's
						// text as it was.
						if(UserBean.getInstance().userName != null){
							userName.setText("姓　名："+UserBean.getInstance().userName);
						}
						if(UserBean.getInstance().sex != null){
							userSex.setText("性　别："+UserBean.getInstance().sex);
						}
						if(UserBean.getInstance().brithday != null){
							userBirth.setText("出生日期："+UserBean.getInstance().brithday);
						}
						if(UserBean.getInstance().tel != null){
							userTel.setText("TEL："+UserBean.getInstance().tel);
						}
						if(UserBean.getInstance().email != null){
							email.setText("Email："+UserBean.getInstance().email);
						}
						if(UserBean.getInstance().marriage != null){
							marriage.setText("婚姻状况："+UserBean.getInstance().marriage);
						}
						if(UserBean.getInstance().nativePlace != null){
							nativePlace.setText("籍贯："+UserBean.getInstance().nativePlace);
						}
						if(ib != null){
							// These three views are looked up only when an intention is present;
							// when ib is null they keep their layout text.
							intention = (TextView)findViewById(R.id.intention);
							intention.setText("求职意向："+ib.function);
							salary = (TextView)findViewById(R.id.salary);
							salary.setText("期望薪金："+ib.salary);
							address = (TextView)findViewById(R.id.address);
							address.setText("期望地点："+ib.address);
						}
						// On the refresh path the adapters' old lists are cleared, each adapter is
						// pointed at the new list, and each adapter is set on its view again so
						// the rows are rebuilt.
						if(refresh == true){
							wbs = util.wbs;
							// For an empty list, the no-data text becomes the list's empty view
							// and is shown in place of rows.
							if(wbs.size() == 0){
								workNoData.setText("您还没创建任何工作经历！");
								workList.setEmptyView(workNoData);
							}
							adapter2.removeAllItem();
							adapter2.setData(wbs);
							workList.setAdapter(adapter2);
							
							ebs = util.ebs;
							if(ebs.size() == 0){
								eduNoData.setText("您还没创建任何教育经历！");
								eduList.setEmptyView(eduNoData);
							}

							adapter.removeAllItem();
							adapter.setData(ebs);
							eduList.setAdapter(adapter);
						}else{
							wbs = util.wbs;
							if(wbs.size() == 0){
								workNoData.setText("您还没创建任何工作经历！");
								workList.setEmptyView(workNoData);
							}
							// New adapters wrap util's lists directly, so any later addNewsItem,
							// reMoveItem or removeAllItem call changes those same list objects.
							adapter2 = new WorkListAdapter(context, wbs);
							workList.setAdapter(adapter2);
							
							ebs = util.ebs;
							if(ebs.size() == 0){
								eduNoData.setText("您还没创建任何教育经历！");
								eduList.setEmptyView(eduNoData);
							}
							adapter = new EducationListAdapter(context, ebs);
							eduList.setAdapter(adapter);
						}
					}else{
						Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
					}
				}
		}
	}
	
	private void dialogDismiss(){
		WaitDialogManager.dismiss(WAITNAME, this);
	}
	
	/**
	 * createDialog runs before show. Both use WAITNAME, the key that dismiss and getDialog also
	 * use.
	 */
	private void dialogShow(){
		WaitDialogManager.createDialog(WAITNAME,this);
		WaitDialogManager.show(WAITNAME, this);
	}
	
	private void dialogExit(){
		if (WaitDialogManager.getDialog(WAITNAME)) {
			dialogDismiss();
		}
	}

	/**
	 * Stores the body in json and posts message 1, or posts 2 on error. Parsing and view updates
	 * wait until the handler runs on the main thread.
	 */
	class NetWorkCallBack implements NetworkService.NetworkCallback{
		@Override
		public void onSuccess(String content) { 
			json = content;
			mHandler.sendEmptyMessage(1);
		}
		@Override
		public void onError(int Code) {   
			mHandler.sendEmptyMessage(2);
		}
  }
	
	/**
	 * Holds the activity weakly, so pending messages, including message 4 from the head download,
	 * do not keep it alive. A message that arrives after the activity is collected is dropped.
	 */
	static class MyHandler extends Handler{
		WeakReference<PreviewResumeActivity>  mActivity;
		public MyHandler(PreviewResumeActivity activity){
			mActivity = new WeakReference<PreviewResumeActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			PreviewResumeActivity activity = mActivity.get();
			if (activity != null) {
				activity.mess(msg);
			}
		}
	}
	
	/**
	 * Binds WorkBean rows to the workexperience_item layout (company, period text and position)
	 * with the work icon, and reuses the recycled row view when one is given.
	 */
	class WorkListAdapter extends BaseAdapter {
		private Context context;
		List<WorkBean> workList;

		//初始化适配器携带的参数
		public WorkListAdapter(Context context, List<WorkBean> workList) {
			this.context = context;
			this.workList = workList;
		}

		@Override
		public int getCount() {
			return workList.size();
		}

		@Override
		public Object getItem(int position) {
			return workList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so an item's id changes when items before it are
			// removed.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.workexperience_item, null);
			}
			//获取列表项中的每个子项对应的值
			WorkBean work = workList.get(position);
			
			TextView name = (TextView) view.findViewById(R.id.experience_company);
			name.setText(work.company_name);
			
			TextView sTime = (TextView) view.findViewById(R.id.time);
			sTime.setText(work.buildWork);

			TextView w = (TextView) view.findViewById(R.id.experience_job);
			w.setText(work.position);

			ImageView img = (ImageView) view.findViewById(R.id.resume_item_icon);
			img.setImageResource(R.drawable.resume_item_icon2);
			return view;
		}

		public void addNewsItem(WorkBean work) {
			workList.add(work);
		}

		public void reMoveItem(int position)
		{
			workList.remove(position);
		}
		
		public void removeAllItem(){
			workList.clear();
		}
		
		/**
		 * Only swaps the list reference and does not call notifyDataSetChanged. Callers therefore
		 * set the adapter on its view again afterwards, as parseResumeJson does.
		 */
		public void setData(List<WorkBean> workList) {
			this.workList = workList;
			
		}
	}
	

	/**
	 * Follows the same pattern as WorkListAdapter with the same item layout, but shows school,
	 * major and degree (the dreeage view) with the education icon.
	 */
	class EducationListAdapter extends BaseAdapter {
		private Context context;
		List<EducationBean> educationList;

		//初始化适配器携带的参数
		public EducationListAdapter(Context context, List<EducationBean> educationList) {
			this.context = context;
			this.educationList = educationList;
		}

		@Override
		public int getCount() {
			return educationList.size();
		}

		@Override
		public Object getItem(int position) {
			return educationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.workexperience_item, null);
			}
			//获取列表项中的每个子项对应的值
			EducationBean jb = educationList.get(position);
			
			TextView sTime = (TextView) view.findViewById(R.id.time);
			sTime.setText(jb.buildEdu);
			
			TextView name = (TextView) view.findViewById(R.id.experience_company);
			name.setText(jb.schoolname);

			TextView work = (TextView) view.findViewById(R.id.experience_job);
			work.setText(jb.majorName);
			
			TextView dreeage = (TextView) view.findViewById(R.id.dreeage);
			dreeage.setText(jb.schoolDegree);

			ImageView img = (ImageView) view.findViewById(R.id.resume_item_icon);
			img.setImageResource(R.drawable.resume_item_icon3);
			return view;
		}

		public void addNewsItem(EducationBean edu) {
			educationList.add(edu);
		}

		public void reMoveItem(int position)
		{
			educationList.remove(position);
		}
		
		public void removeAllItem(){
			educationList.clear();
		}
		
		public void setData(List<EducationBean> educationList) {
			this.educationList = educationList;
			
		}
	}
	
	/**
	 * Ends the analytics session and closes any wait dialog still open under WAITNAME.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		dialogExit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Recycles the downloaded head bitmap, with isRecycled preventing a second recycle, and clears
	 * the ImageView's reference to it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(headBitmap != null && !headBitmap.isRecycled()){
			headBitmap.recycle();
		}
		if(head != null){
			head.setImageBitmap(null);
		}
	}
	
	/**
	 * Message codes: 1 means a response body is in json, 2 means the request failed, 3 shows the
	 * dialog, and 4 means the head download has finished.
	 */
	private void mess(Message msg){
		switch (msg.what) {
		case 1:
			// Only a non-empty body is parsed, and it is cached only when its success value is
			// "true".
			if(json != null && !json.equals("")){
				parseResumeJson(json);
				// The body is parsed a second time just to read success, because parseResumeJson
				// does not return it. A successful body replaces the cache entry, so the next open
				// shows it without a request.
				ResumeJsonUtil check = new ResumeJsonUtil();
				check.prepareResume(json);
				if("true".equals(check.success)) mCache.put(resumeId, json);
			}
			break;
		case 2:
			if(dialogShown){
				dialogDismiss();
				dialogShown = false;
			}
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			dialogShow();
			break;
		case 4:
			// When headBitmap is null, the layout's own head image stays in place.
			if(headBitmap != null){
				head.setImageBitmap(headBitmap);
			}
			break;
		}
	}
	
	/**
	 * Result code 10 from the editor, whatever the request code, refetches from the network and
	 * skips the cache; message 1 then overwrites the cached entry. Without a connection the old
	 * content stays on screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 10){
			if(CheckNetWork.isConnect(context)){
				mHandler.sendEmptyMessage(3);
				dialogShown = true;
				NetWorkHelper.previewResume(resumeId, new NetWorkCallBack());
			}else{
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Fetches the bitmap off the main thread, then posts message 4 so the ImageView is updated on
	 * the main thread. Message 4 is posted even when the fetch returns nothing.
	 */
	private void downHeadImage(final String url){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				headBitmap = HttpHelper.getBitmapFromUrl(url);
				mHandler.sendEmptyMessage(4);
			}
		}).start();
	}
}
