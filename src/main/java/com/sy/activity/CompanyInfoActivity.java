/*
 * Shows one company's details for the companyId in the launching intent, along with its picture
 * carousel, its job list and a toggle to save or unsave it. Data is first drawn from the ACache
 * copy stored under that companyId and then refreshed from the network. Each network callback
 * stores its reply in a field and posts a numbered message to MyHandler, which then parses the
 * reply, updates the views and caches it, and dismisses the wait dialog. init must run before
 * initCache, because it reads the companyId that the cache lookup and the request use.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bean.CompanyBean;
import com.sy.bean.CompanyImageBean;
import com.sy.bean.JobBean;
import com.sy.bean.UserBean;
import com.sy.cache.util.ACache;
import com.sy.config.Config;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.CompanyInfoJsonUtil;
import com.sy.util.CustomListView;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.util.OpinionJsonUtil;
import com.sy.util.ScrollImage;
import com.sy.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

public class CompanyInfoActivity extends Activity implements OnClickListener{

	private ScrollView scroll;
	private ImageView back;
	private TextView name;
	private TextView type;
	private TextView indutry;
	private TextView address;
	private TextView detail;
	private Button collection;
	
	private View moreView;
	private TextView detail_text;
	private ImageView detail_pull;
	
	private String companyId;
	
	private CompanyBean cb;
	
	private List<JobBean> jbs;
	
	private Context context;
	
	private ACache mCache;
	
	private ScrollImage scrollImage;
	private List<CompanyImageBean> images;
	
	/**
	 * Each of these three fields hands a reply from its callback to MyHandler and is overwritten
	 * by the next reply of the same kind.
	 */
	private String json;//网络请求
	private String collectJson;//收藏
	private String cancelJson;//取消收藏
	
	/**
	 * Key under which WaitDialogManager keeps this screen's wait dialog, shared by the show,
	 * dismiss and exit helpers.
	 */
	private static final String WAITNAME="CompanyInfoActivity";

	/**
	 * Messages 1 to 7 carry request results and messages 8 to 10 show the wait dialog; code 3 is
	 * never sent.
	 */
	private MyHandler mHandler;
	
	private void dialogDismiss(){
		WaitDialogManager.dismiss(WAITNAME, CompanyInfoActivity.this);
	}
	private void dialogShow(){
		WaitDialogManager.createDialog(WAITNAME, CompanyInfoActivity.this);
		WaitDialogManager.show(WAITNAME, CompanyInfoActivity.this);
	}
	/**
	 * 取消dialog的显示
	 */
	private void dialogExit(){
		// Dismisses only when a dialog is registered for this key, so leaving the screen with no
		// request running does nothing.
		if(WaitDialogManager.getDialog(WAITNAME)){
			dialogDismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this call before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.company_detail_info);
		context=this;
		mHandler=new MyHandler(this);
		// init reads companyId, so it must come before initCache, which uses that id as the cache
		// key and for the request.
		init();
		initCache();
		scroll=(ScrollView)findViewById(R.id.scroll);
		// Runs after any cached data has been bound, so the page starts at its top.
		scroll.smoothScrollTo(0, 0);
	}
	
	private void init(){
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		collection=(Button)findViewById(R.id.collection);
		collection.setOnClickListener(this);
		name=(TextView)findViewById(R.id.title_company_name);
		type=(TextView)findViewById(R.id.property_content);
		indutry=(TextView)findViewById(R.id.hangye_content);
		address=(TextView)findViewById(R.id.address_content);
		detail=(TextView)findViewById(R.id.company_detail_context);
		scrollImage=(ScrollImage)findViewById(R.id.simage);
		Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.company_mo);
		scrollImage.setBitmap(bitmap);
		// The carousel's height is set to the window width.
		scrollImage.setHeight(Util.getWindowWidth(context));
		Intent i=getIntent();
		companyId=i.getExtras().getString("companyId");
	}
	private void initCache(){
		mCache=ACache.get(this);
		// A cached copy is shown at once. The wait dialog (message 8) is raised only when there is
		// no cached copy, so cached data stays visible while the refresh runs.
		String cacheCompanyInfoJson=mCache.getAsString(companyId, this);
		if(cacheCompanyInfoJson!=null){
			parseCompanyInfoJson(cacheCompanyInfoJson);
			if(CheckNetWork.isConnect(this)){
				getData();
			}else{
				Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}else{
			if(CheckNetWork.isConnect(this)){
				mHandler.sendEmptyMessage(8);
				getData();
			}else{
				Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}
	}
	private void getData(){
		// The user id is sent only when logged in; the request otherwise differs only in that
		// null. The resolution is derived from the window's width and height.
		if(UserBean.getInstance().uerId!=null){
			NetWorkHelper.getCompanyInfo(companyId, UserBean.getInstance().uerId,
					Util.getResolution(Util.getWindowWidth(context),Util.getWindowHeight(context)), new NetWorkCallBack());
		}else{
			NetWorkHelper.getCompanyInfo(companyId, null,
					Util.getResolution(Util.getWindowWidth(context),Util.getWindowHeight(context)), new NetWorkCallBack());
		}
	}
	
	private void parseCompanyInfoJson(String jsonStr){
		CompanyInfoJsonUtil util=new CompanyInfoJsonUtil();
		if (jsonStr != null && !jsonStr.equals("")){
			util.prepareCompanyInfo(jsonStr);
		}
		// Every parse dismisses the dialog, including parses of cached data and of replies that
		// carry no result.
		dialogDismiss();
		if(util.success!=null){
			if(util.success.equals("true")){
				cb=util.company;
				// Views are bound only when the reply holds a company id; a reply with success
				// "true" but no id leaves the screen as it was.
				if(cb.id!=null){
					name.setText(cb.name);
					type.setText(cb.enterpriseType);
					indutry.setText(cb.industryType);
					address.setText(cb.address);
					detail.setText(cb.introduction);
					// Any collection value other than "true" or "false" leaves the button text
					// unchanged.
					if(cb.collection.equals("true")){
						collection.setText("取消收藏");
					}else if(cb.collection.equals("false")){
						collection.setText("收藏");
					}	
					jbs=util.jbs;
					if(jbs!=null){
						showMoreJob();
					}
					images=util.images;
					if(images!=null&&images.size()!=0){
						scrollImage.setAdapter2(images);
						// The carousel cycles every 5000 ms only when there are at least two
						// images.
						if(images.size()>1){
							scrollImage.start(5000);
						}
						scrollImage.setClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								scrollClick();
							}
						});
					}else{
						// A missing or empty image list hides the carousel entirely.
						scrollImage.setVisibility(View.GONE);
					}
				}
			}else if(util.success.equals("false")){
				Toast.makeText(context, ""+util.content, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 滚动图片的点击监听
	 */
	private void scrollClick(){
		// The index shown in the carousel picks the image whose type decides the click action; an
		// empty type does nothing.
		int position=scrollImage.getPosition();
		if(images!=null&&!images.get(position).getType().equals("")){
			int type=Integer.parseInt(images.get(position).getType());
			switch (type) {
				// Only type 1 opens the image's link in ADWebActivity, passed as adUrl; other
				// types are ignored.
				case 1:
					Intent i=new Intent(context,ADWebActivity.class);
					Bundle b=new Bundle();
					b.putString("adUrl", images.get(position).getImageToWebUrl());
					i.putExtras(b);
					context.startActivity(i);
					break;
				default:
					break;
			}
		}
	}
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
	@SuppressWarnings("deprecation")
	private void showMoreJob(){
		// A ViewStub can be inflated only once. Later calls show the view that was already
		// inflated; every call binds its list to the new rows.
		if(moreView!=null){
			moreView.setVisibility(View.VISIBLE);
		}else{
			ViewStub stub=(ViewStub)findViewById(R.id.com_det_more_layout);
			moreView=stub.inflate();
			final CustomListView moreJobList=(CustomListView)moreView.findViewById(R.id.moreJobList);
			detail_text=(TextView)moreView.findViewById(R.id.detail_text);
			detail_text.setText("招聘职位");
			detail_pull=(ImageView)moreView.findViewById(R.id.detail_pull);
			// The toggle row is looked up in the activity layout, not inside moreView.
			RelativeLayout hideJob=(RelativeLayout)findViewById(R.id.hideJob);
			hideJob.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switches only between VISIBLE and GONE; a list left INVISIBLE would not
					// respond.
					if(moreJobList.getVisibility()==View.VISIBLE){
						moreJobList.setVisibility(View.GONE);
						detail_pull.setImageResource(R.drawable.pullup);
					}else if(moreJobList.getVisibility()==View.GONE){
						moreJobList.setVisibility(View.VISIBLE);
						detail_pull.setImageResource(R.drawable.pulldown);
					}
				}
			});
			moreJobList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i=new Intent(CompanyInfoActivity.this,JobInfoActivity.class);
					Bundle b=new Bundle();
					b.putString("jobId",jbs.get(position).id);
					// The literal "n" is passed as companyId instead of this company's id.
					b.putString("companyId", "n");
					i.putExtras(b);
					startActivity(i);
				}
				
			});
		}
		((CustomListView)moreView.findViewById(R.id.moreJobList)).setAdapter(new RecordAdapter(this, jbs));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key is handled here the same way as the on-screen back button.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(cb==null){
				finish();
			}else if(cb!=null){
				// Result 10 is set only after a full reply arrived and the company is not saved.
				if(cb.collection.equals("false")&&cb.id!=null){
				//如果未收藏，并且请求完全回来，cb.id!=null
					setResult(10);
				}
				finish();
			}
		}
		// Returns true for every key, so no key event reaches the default handling, including keys
		// other than Back.
		return true;
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back){
			if(cb==null){
				finish();
			}else if(cb!=null){
				if(cb.collection.equals("false")&&cb.id!=null){
				//如果未收藏，并且请求完全回来，cb.id!=null
					setResult(10);
				}
				finish();
			}
		}
		if(v.getId()==R.id.collection){
			MobclickAgent.onEvent(this, "MORE_ENTERPRISE_STOREN");
			// A tap does nothing until the company has loaded (cb is set). Then the current
			// collection value picks between cancel (message 9) and save (message 10).
			if(CheckNetWork.isConnect(this)){
				if(UserBean.getInstance().uerId==null){
					Toast.makeText(this, "您没登录，请先登录", Toast.LENGTH_SHORT).show();
				}else{
					if(cb!=null){
						if(cb.collection.equals("true")){//is collection
							mHandler.sendEmptyMessage(9);
							NetWorkHelper.cancelCollection(UserBean.getInstance().uerId, "company",
									cb.id,new CancelCallBack());
						}else if(cb.collection.equals("false")){//no collection
							mHandler.sendEmptyMessage(10);
							NetWorkHelper.collection(UserBean.getInstance().uerId, "company",
									cb.id,new CollectCallBack());
						}
					}
				}
			}else{
				Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 收藏
	 */
	class CollectCallBack implements NetworkService.NetworkCallback{
		@Override
		public void onSuccess(String content) {
			collectJson=content;
			// Posts to the handler so parsing and view changes run on the thread that created it,
			// the UI thread from onCreate.
			mHandler.sendEmptyMessage(4);
		}

		@Override
		public void onError(int Code) {
			mHandler.sendEmptyMessage(5);
		}
		
	}
	/**
	 * 取消收藏
	 */
	class CancelCallBack implements NetworkService.NetworkCallback{

		@Override
		public void onSuccess(String content) {
			cancelJson=content;
			mHandler.sendEmptyMessage(6);
		}

		@Override
		public void onError(int Code) {
			mHandler.sendEmptyMessage(7);
		}
		
	}
	/**
	 * 网络的回调
	 */
	class NetWorkCallBack implements NetworkService.NetworkCallback{
		
		@Override
		public void onSuccess(String content) {
			json=content;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onError(int Code) {
			mHandler.sendEmptyMessage(2);
		}
		
	}
	
	/**
	 * Holds the activity only through a WeakReference, so a queued message cannot keep a destroyed
	 * screen alive; messages that arrive after it is collected are dropped.
	 */
	static class MyHandler extends Handler{
		WeakReference<CompanyInfoActivity> mActivity;
		
		public MyHandler(CompanyInfoActivity activity){
			mActivity=new WeakReference<CompanyInfoActivity>(activity);
		}
		@Override
	    public void handleMessage(Message msg){
			CompanyInfoActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				// Only non-empty responses are parsed and cached, so an empty reply never
				// overwrites a good cached copy; it ends the wait as a failed request does.
				if (activity.json != null && !activity.json.equals("")){
					activity.parseCompanyInfoJson(activity.json);
					// Only a reply that was just parsed is cached, under the same companyId key
					// that initCache reads.
					activity.mCache.put(activity.companyId,activity.json);
					break;
				}
			case 2:
				activity.dialogDismiss();
				Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// A save succeeds only when the reply parses with success "true". The local flag,
				// the button text and the shared Config.COLLECTIONS count then move together, and
				// the count goes up by one per successful save.
				activity.dialogDismiss();
				OpinionJsonUtil util2=new OpinionJsonUtil();
				if (activity.collectJson != null && !activity.collectJson.equals("")){
					util2.prepareOpinion(activity.collectJson);
				}
				if(util2.success!=null){
					if(util2.success.equals("true")){
						Toast.makeText(activity, util2.content, Toast.LENGTH_SHORT).show();
						// Updating cb.collection keeps the next button tap and the back-key result
						// in step with the server.
						activity.cb.collection="true";
						activity.collection.setText("取消收藏");
						Config.COLLECTIONS++;
					}else if(util2.success.equals("false")){
						Toast.makeText(activity, util2.content, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 5:
				activity.dialogDismiss();
				Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				// Mirrors the save case: a successful cancel sets the flag to "false", relabels
				// the button and lowers Config.COLLECTIONS by one.
				activity.dialogDismiss();
				OpinionJsonUtil util3=new OpinionJsonUtil();
				if (activity.cancelJson != null && !activity.cancelJson.equals("")){
					util3.prepareOpinion(activity.cancelJson);
				}
				if(util3.success!=null){
					if(util3.success.equals("true")){
						Toast.makeText(activity, util3.content, Toast.LENGTH_SHORT).show();
						activity.cb.collection="false";
						activity.collection.setText("收藏");
						Config.COLLECTIONS--;
					}else if(util3.success.equals("false")){
						Toast.makeText(activity, util3.content, Toast.LENGTH_SHORT).show();
						
					}
				}
				break;
			case 7:
				activity.dialogDismiss();
				Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			// Codes 8, 9 and 10 all show the same dialog, one each for the page load, the cancel
			// request and the save request.
			case 8:
				activity.dialogShow();
				break;
			case 9:
				activity.dialogShow();
				break;
			case 10:
				activity.dialogShow();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Feeds the job rows; it keeps the list reference it is given rather than a copy, so
	 * addNewsItem adds to the activity's jbs as well.
	 */
	class RecordAdapter extends BaseAdapter{
		private Context context;
		List<JobBean> jobList;
		public RecordAdapter(Context context,List<JobBean> jobList){
			this.context=context;
			this.jobList=jobList;
		}
		
		@Override
		public int getCount() {
			// Rows are counted from the list itself, so adding an item without notifying the view
			// only shows after a rebind.
			return jobList.size();
		}
		/**
		 * 在数据的末尾加入一个新数据项
		 */
		public void addNewsItem(JobBean aItem) {
			jobList.add(aItem);
		}
		@Override
		public Object getItem(int position) {
			return jobList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id, so ids are not stable across list changes.
			return position;
		}
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row view is reused and only inflated when none is given; its text is
			// rebound every time.
			if(view==null){
				LayoutInflater vi = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        view = vi.inflate(R.layout.company_job_item, null);
			}
			final JobBean jb=jobList.get(position);
			TextView name=(TextView)view.findViewById(R.id.job_name);
			name.setText(jb.name);
			TextView deal=(TextView)view.findViewById(R.id.deal);
			// Salary is shown behind a fixed label; a null salary would appear as the text "null".
			deal.setText("待遇：" + jb.salary);
			//设置item的背景
			view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_rect_selector));
			return view;
		}
	}
}
