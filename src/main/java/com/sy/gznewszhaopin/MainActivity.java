/*
 * Hosts the app's shell: a custom top bar, a left sliding menu holding NavigationFragment, and a
 * content frame whose page switchContent swaps using FragmentControlCenter models. onCreate resets
 * the Config start flags, builds the views and registers the handler under "MainActivity", then
 * may start JPush, upload phone info and auto-login, each step gated by flags in the login
 * SharedPreferences. Each network callback stores its body in a field and posts its own message
 * code, and MyHandler passes the message to handlemsg on the main thread, which logs in, updates
 * preferences, marks new messages or shows errors. The back key either asks to quit or returns to
 * the home page, depending on Config.EAXT.
 */
package com.sy.gznewszhaopin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.actionbarsherlock.app.ActionBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.sy.activity.CaptureActivity;
import com.sy.activity.PersonalMessageActivity;
import com.sy.bean.UserBean;
import com.sy.config.Config;
import com.sy.controller.HandlerManager;
import com.sy.service.MessageService;
import com.sy.service.MyReceiver;
import com.sy.util.CheckNetWork;
import com.sy.util.DoTaskUtil;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.util.OpinionJsonUtil;

import java.lang.ref.WeakReference;

public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {
	
	/**
	 * Static flag, set true in onResume and false in onPause.
	 */
	public static boolean isForeground=false;	//判断应用程序是否在前台运行
	private MyReceiver mMessageReceiver;	//定义广播接收者
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	
	private String json=null;
	private String otherLoginJson=null;
	private String uploadInfoJson=null;
	//保存上传信息状态
	public final static String UPLOAD_INFO="uploadinfo";
	//侧滑页面
	public static SlidingMenu sm;
	
	private ImageView mLeftIcon;	// 左侧的菜单按钮
	private ImageView barcode;
	
	/**
	 * Stored in HandlerManager under "MainActivity" during init.
	 */
	private MyHandler handler;
	/**
	 * Set by message 8; switchContent shows the red dot from it, and tapping the message button
	 * while logged in clears it.
	 */
	private boolean hasNewMessage=false;
	private Button topBtn;
	private ImageView nocatpoint;
	private NavigationFragment nf;
	/**
	 * Fragments that switched
	 */
	private Fragment mContent;
	
	/**
	 * title of top bar
	 */
	private String mTitle;
	
	private TextView mTitleTextView;	// 顶部topbar上的标题TEXT
	
	private FragmentControlCenter mControlCenter;
	//登录配置
	private SharedPreferences spn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		//初始化极光
		initJPush();
		uploadUserInfo();
		autoLogin();
		
	}
	
	//初始化
	private void init(){
		//config
		Config.HOME_AD_START=true;
		// Marking every start flag true makes each page fetch fresh data on its first showing;
		// JobListView, for one, skips its cache while JOB_START is set.
		Config.JOB_START=true;
		Config.ACTION_START=true;
		Config.MESS_START=true;
		Config.COMPANY_START=true;
		Config.COMPANY_START2=true;
		
		nf = new NavigationFragment();
		
		//handler
		handler=new MyHandler(this);
		HandlerManager  m=new HandlerManager(); 
		//将handler存入map集合
		m.put("MainActivity", handler);
		
		// Must exist before setupViews, which takes the home page from it; spn is read after
		// setupViews, and the later steps of onCreate depend on it.
		mControlCenter = FragmentControlCenter.getInstance(this);
		
		// 初始化滑动菜单
		setupViews();	
		
		//初始化配置实例
		spn = Config.LOGINPrefere(this);
	}
	//处理主界面handler消息
	private void handlemsg (Message msg){
		// Codes: 1 and 4 carry login bodies, 2, 5 and 7 are network errors, 6 is the upload reply,
		// 3 starts the push broadcast and refreshes the menu head, and 8 marks a new message.
		switch (msg.what) {
		case 1:
			// Fills UserBean from the stored body, then runs the "login" task through DoTaskUtil.
			UserBean.getInstance().login(json,1);
			DoTaskUtil dutil=new DoTaskUtil(MainActivity.this,"login",null);
			dutil.doTask();
			
			break;
		case 2:
			Toast.makeText(MainActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
			break;
	case 3:
			if(UserBean.getInstance().uerId!=null){
				startService();
			}
			//更新登陆后左侧menu
			nf.setHead();
			break;
		case 4:
			UserBean.getInstance().login(otherLoginJson,1);
			DoTaskUtil tutil=new DoTaskUtil(MainActivity.this,"login",null);
			tutil.doTask();
			break;
		case 5:
			Toast.makeText(MainActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
			break;
		case 6:
			OpinionJsonUtil util=new OpinionJsonUtil();
			util.prepareOpinion(uploadInfoJson);
			if(util.success!=null){
				if(util.success.equals("true")){
					// Reads the preferences again if spn is null before writing.
					if(spn==null){
						spn=Config.LOGINPrefere(this);
					}
					SharedPreferences.Editor editor=spn.edit();
					// Clearing UPLOAD_INFO after a "true" reply makes uploadStart false, so later
					// launches skip the upload; any other reply keeps it true and the upload is
					// tried again next launch.
					editor.putBoolean(UPLOAD_INFO, false);
					editor.commit();
				}
			}
			break;
			
		case 7:
			Toast.makeText(MainActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
			break;
			
		case 8:
			hasNewMessage=true;
			nf.setPoint();
			break;

		default:
			break;
		}
	}
	//初始化极光
	private void initJPush(){
		// The "message" key defaults to true, so JPush starts unless the user turned it off.
		if(AUTO_MESSAGE(spn)){
			Config.UNPUSH=true;
			JPushInterface.init(this);
		}
	}
	//上传用户信息
	private void uploadUserInfo(){
		// Uploads only while the flag is still set and the device is online.
		if(uploadStart()&&CheckNetWork.isConnect(MainActivity.this)){
			 NetWorkHelper.uploadPhoneInfo(this, new NetworkCallBack());
		}
	}
	//自动登陆
	private void autoLogin(){
		//用户自动登陆
		if(LOGINAuto(spn)){
			String name=LOGIN_NAME(spn);
			String password=LOGIN_PASSWORD(spn);
			if(name!=null&&password!=null){
				  // Skipped when UserBean already holds a user id.
				  if(UserBean.getInstance().uerId==null){
					  NetWorkHelper.uerLogin(name, password, new AutoLoginCallBack());
				  }
			}
			//第三方登陆
			String otherId=spn.getString("otherId", null);
			if(otherId!=null){
				NetWorkHelper.otherLogin(otherId, new OtherLoginCallback());
			}
		}
		
	}
	
	
	//启动服务
	private void startService(){
		/**判断是否启动广播*/
		if(SYSTEM_MESSAGE(spn)){
			// The "sy_msg" key defaults to true; the PUSHSERVICE broadcast goes out only while it
			// is set.
			Intent intent=new Intent();
			intent.setAction("android.intent.action.PUSHSERVICE");
			MainActivity.this.sendBroadcast(intent);
		}
	}
	//自动登录密码
	private String LOGIN_PASSWORD(SharedPreferences spn){
		return spn.getString("password", null);
	}
	//系统消息
	private boolean SYSTEM_MESSAGE(SharedPreferences spn){
		return spn.getBoolean("sy_msg", true);
	}
	//初始化
	private void setupViews() {
		// setContentView comes first, and initActionBar must run before initSlideMenu, because
		// switchContent uses the title and buttons that initActionBar finds.
		setContentView(R.layout.main_slidemenu_layout);
		initActionBar();
		initSlideMenu();
	}
	
	// 初始化滑动菜单
	private void initSlideMenu() {
		/**
		 * 获得初始的Fragment
		 */
		FragmentModel fragmentModel = mControlCenter.getHomeFragmentModel();
		// Runs before the menu setup below and shows the home page first.
		switchContent(fragmentModel);
		
		sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		setBehindContentView(R.layout.left_menu_frame);
		sm.setSlidingEnabled(true);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		//加载左侧菜单
		getSupportFragmentManager()
							 .beginTransaction()
							 .replace(R.id.left_menu_frame, nf).commit();
		
		// A scroll scale of 0 keeps the menu still while the content slides, and a fade of 0.25
		// dims it slightly while it opens.
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setBehindScrollScale(0.0f);
		sm.setFadeDegree(0.25f);
	}
	
	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.topbar);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		
		mLeftIcon = (ImageView) findViewById(R.id.topbaricon);
		mLeftIcon.setOnClickListener(this);
		
		mTitleTextView = (TextView) findViewById(R.id.tv_title);
		topBtn=(Button) findViewById(R.id.topBtn);
		barcode=(ImageView) findViewById(R.id.topBarCode);
		nocatpoint=(ImageView) findViewById(R.id.nocatpoint);
		
	}
//消息推送
	private boolean AUTO_MESSAGE(SharedPreferences spn){
		return spn.getBoolean("message", true);
	}
	
	private String LOGIN_NAME(SharedPreferences spn){
		return spn.getString("username", null);
	}
	/**
	 * 切换Fragment
	 * 
	 * @param fragmentModel
	 */
	public void switchContent(FragmentModel fragmentModel) {
		mTitle = fragmentModel.mTitle;
		mContent = fragmentModel.mFragment;
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, mContent)
				.commit();
		// Closes the menu so that the new page is visible.
		getSlidingMenu().showContent();
		
		mTitleTextView.setText(mTitle);
		// The barcode scan button shows only on pages with showBarcode; its listener is set
		// again on each switch.
		if(fragmentModel.showBarcode){
			barcode.setVisibility(View.VISIBLE);
			barcode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MainActivity.this,CaptureActivity.class );
					startActivity(i);
				}
			});
		}else{
			barcode.setVisibility(View.GONE);
		}
		//判断右侧按钮是否显示
		if(fragmentModel.showMessageButton){
			// The red dot is shown only while hasNewMessage is set; this branch never hides it.
			if(hasNewMessage){
				nocatpoint.setVisibility(View.VISIBLE);
			}
			topBtn.setVisibility(View.VISIBLE);
			topBtn.setText("个人消息");
			// Clicks go to onClick, whose topBtn case opens personal messages.
			topBtn.setOnClickListener(this);
		}else{
			topBtn.setVisibility(View.GONE);
		}
	}
	
	//自动登陆判断
		private boolean LOGINAuto(SharedPreferences spn){
			return spn.getBoolean("atou", true);
		}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground=false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		isForeground=true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbaricon:
			toggle();	// 将滑动菜单切换成隐藏或显示
			break;
		case R.id.topBtn:	// 个人消息
			//判断是否登陆
			if(UserBean.getInstance().uerId!=null){
				if(nocatpoint.getVisibility()==View.VISIBLE){
					nocatpoint.setVisibility(View.GONE);
					hasNewMessage=false;
				}
				Intent i = new Intent(this, PersonalMessageActivity.class);
				startActivity(i);
			}else{
				// When not logged in, the message button only shows this toast.
				Toast.makeText(MainActivity.this,"您未登录，请先登录",Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			 // With EAXT true, back asks to quit unless the menu is open, in which case it does
			 // nothing; with EAXT false, back returns to the home page.
			 if(Config.EAXT){
					if(!sm.isMenuShowing()){
						  new AlertDialog.Builder(MainActivity.this).setTitle("是否退出求职广场").setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Stops MessageService before finishing the activity.
									stopService(new Intent(MainActivity.this,MessageService.class));
									finish();
								}
						   }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										//关闭alert对话框架
										dialog.dismiss();
									}
						}).show();
					}
			 }else{
				 FragmentModel fragmentModel=mControlCenter.getHomeFragmentModel();
		           switchContent(fragmentModel);
			 }
			// Returning true consumes every back press, so the activity closes only through the
			// dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/***
	 * 上传用户手机信息是否开启标志
	 */
	private boolean uploadStart(){
		// Defaults to true, so a fresh install uploads once.
		return spn.getBoolean(UPLOAD_INFO, true);
	}
	
	/**
	 * 注册广播接收者
	 */
	public void registerMessageReceiver(){
		mMessageReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();	
		// Priority 1000 places this receiver early among the receivers of MESSAGE_RECEIVED_ACTION
		// for ordered broadcasts.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);	
		registerReceiver(mMessageReceiver, filter);
	}
	
	/**
	 * Holds the activity through a weak reference, so pending messages do not keep a finished
	 * activity alive; a message that arrives after it is collected is dropped.
	 */
	static class MyHandler extends Handler{
		WeakReference<MainActivity> mActivity;
		
		public MyHandler(MainActivity activity){
			mActivity=new WeakReference<MainActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			MainActivity activity=mActivity.get();
			if(activity!=null){
				activity.handlemsg(msg);
			}
		}
	}
	//自动登陆回调
		class AutoLoginCallBack implements NetworkService.NetworkCallback{
			@Override
			public void onSuccess(String content) {
				// The body is stored before the message is posted so that handlemsg reads it on
				// the main thread.
				json=content;
				handler.sendEmptyMessage(1);
			}
			
			@Override
			public void onError(int Code) {
				handler.sendEmptyMessage(2);
			}
		}
		//第三方登陆
		class OtherLoginCallback implements NetworkService.NetworkCallback{
			@Override
			public void onSuccess(String content) {
				otherLoginJson=content;
				handler.sendEmptyMessage(4);
			}
			
			@Override
			public void onError(int Code) {
				handler.sendEmptyMessage(5);
			}
		}
		
		/**上传用户信息回馈*/
		 class NetworkCallBack implements NetworkService.NetworkCallback{
			@Override
			public void onSuccess(String content) {
				uploadInfoJson=content;
				handler.sendEmptyMessage(6);
				
			}

			@Override
			public void onError(int Code) {
				handler.sendEmptyMessage(7);
			}
			
		}
}
