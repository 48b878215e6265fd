/*
 * Shows the signed-in user's job application records in a pull-to-refresh list, fetched 20 per
 * page. On create it first parses any cached copy of page 1, then asks the network for page 1. The
 * network callback only stores the reply in json and posts a message code to a handler that holds
 * the activity weakly, and the handler does the parsing on the main thread. Pull-down reloads page
 * 1, and pull-up requests the next page until totalPage is reached. The fields pagenum, isRefresh
 * and needDialog are shared by the listener, the parser and the handler, and every path that ends
 * a request clears isRefresh before calling onRefreshComplete.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sy.bean.JobBean;
import com.sy.bean.UserBean;
import com.sy.cache.util.ACache;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.JobListAdapter;
import com.sy.util.JobListUtil;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

public class ApplyRecordActivity extends Activity {
	private Context context;
	private JobListAdapter adapter;
	private TextView noData;
	private ImageView back;
	private String json;
	private List<JobBean>list;
	private ACache mCache;
	/**
	 * Cache key for the raw JSON of page 1, the only page that gets cached.
	 */
	private static final String APPLY_RECORD_JSON="apply_record_json";
	private int pagenum=1;//页码
	/**
	 * Has to match the "20" page size sent in getRecordNet, because totalPage is computed from it.
	 */
	private final int size=20;//完整页的数据条数
	private int total=0;//总数据条数
	private int totalPage=0;//总页数
	private MyHandler mHandler;
	/**
	 * Set by either pull gesture, so that whoever finishes the request also stops the list's
	 * refresh animation.
	 */
	private boolean isRefresh=false;
	private static final String WAITNAME = "ApplyRecordActivity";
	/**
	 * True only while the wait dialog from the first, uncached load is up, so only that load
	 * dismisses it.
	 */
	private boolean needDialog = false;
	private PullToRefreshListView listview;
	private void dialogDismiss(){
		WaitDialogManager.dismiss(WAITNAME,this);
	}
	private void dialogShow(){
		WaitDialogManager.createDialog(WAITNAME,this);
		WaitDialogManager.show(WAITNAME, this);
	}
	/**
	 * Dismisses only when the manager reports a dialog under WAITNAME, which is why onPause can
	 * call it at any time.
	 */
	private void dialogExit(){
		boolean b= WaitDialogManager.getDialog(WAITNAME);
		if(b){
			dialogDismiss();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.record);
		context=this;
		mHandler=new MyHandler(this);
		init();
		getRecordCache();
	}
	private void init(){
		noData=(TextView) findViewById(R.id.noData);
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview=(PullToRefreshListView) findViewById(R.id.recordlistview);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new MyOnRefreshListener());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i=new Intent(context, JobInfoActivity.class);
				Bundle b=new Bundle();
				// List positions are one ahead of the adapter list, so position 1 opens adapter
				// item 0.
				b.putString("jobId", adapter.getList().get(position-1).id);
				b.putString("companyId", "m");
				i.putExtras(b);
				context.startActivity(i);
			}
		});
	}
	/**
	 * 取缓存读取数据
	 */
	private void getRecordCache() {
		mCache=ACache.get(this);
		String cacheApplyRecordJson=mCache.getAsString(APPLY_RECORD_JSON,this);
		// With a cache, the stored page is shown at once with no dialog and then refreshed if
		// online. Without one, a wait dialog is shown and needDialog is set so the parser will
		// dismiss it.
		if(cacheApplyRecordJson!=null){
			parseApplyRecordJson(cacheApplyRecordJson);
			if(CheckNetWork.isConnect(context)){
				pagenum=1;
				getRecordNet();
			}else{
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}else{
			if(CheckNetWork.isConnect(context)){
				dialogShow();
				needDialog=true;
				getRecordNet();
			}else{
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 取互联网读取数据
	 */
	private void getRecordNet() {
		NetWorkHelper.getRecordList(UserBean.getInstance().uerId, pagenum+"", "20", new NetWorkCallBack());
	}
	/**
	 * 解析Json数据
	 * true的时候需要设置pull down或者pull up的状态
	 * */
	private void parseApplyRecordJson(String jsonStr){
		JobListUtil util=new JobListUtil();
		if(jsonStr!=null&&!jsonStr.equals("")){
			// list is replaced only for a non-empty string, so an empty reply leaves the previous
			// list in place.
			list = util.prepareJobList(jsonStr);
		}
		if(needDialog){
			dialogDismiss();
			needDialog=false;
		}
		if(util.success!=null){
			if(util.success.equals("true")){
				if(pagenum==1){
					adapter=new JobListAdapter(context, list);
					listview.setAdapter(adapter);
				}else{
					// Later pages are parsed again and appended to the existing adapter rather
					// than replacing it, so scrolled data is kept.
					List<JobBean> l=util.prepareJobList(jsonStr);
					if(l.size()>0){
						for(JobBean cb:l){
							adapter.addNewsItem(cb);
						}
						adapter.notifyDataSetChanged();
					}
				}
				// util.total must be a numeric string here, or parseInt throws
				// NumberFormatException.
				total=Integer.parseInt(util.total);
				if(total%size==0){
					totalPage=total/size;
				}else{
					totalPage=total/size+1;
				}
				if(util.total.equals("0")){
					noData.setText("您还没申请过任何职位，快去申请吧！");
					// The empty view is set only when the server reports zero records, not when a
					// page merely comes back empty.
					listview.setEmptyView(noData);
				}
			}else if(util.success.equals("false")){
				Toast.makeText(context, ""+util.content, Toast.LENGTH_SHORT).show();
			}
			if(isRefresh){
				isRefresh=false;
				listview.onRefreshComplete();
			}
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Closes any wait dialog still showing when the activity leaves the foreground.
		dialogExit();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉
			isRefresh=true;
			// The last-updated label shows the time of this pull, as an abbreviated date and time.
			String label=DateUtils.formatDateTime(
					context, 
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			if(CheckNetWork.isConnect(context)){
				pagenum=1;
				getRecordNet();
			}else{
				Toast.makeText(context,
						"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				// Message 3 only ends the refresh animation, since no request was sent.
				mHandler.sendEmptyMessage(3);
			}
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉
			isRefresh=true;
			if(CheckNetWork.isConnect(context)){
				// Example: with totalPage 3 and pagenum 3, no request is made and the list reports
				// everything loaded.
				if(pagenum<totalPage){
					pagenum=pagenum+1;
					getRecordNet();
				}else{
					mHandler.sendEmptyMessage(3);
					Toast.makeText(context, "全部数据加载完成", Toast.LENGTH_SHORT).show();
				}
			}else{
				mHandler.sendEmptyMessage(3);
				Toast.makeText(context,
						"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}
	//取网络回调类
	class NetWorkCallBack implements NetworkService.NetworkCallback {

		@Override
		public void onSuccess(String content) {
			json=content;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onError(int code) {
			mHandler.sendEmptyMessage(2);
		}
	}
	
	static class MyHandler extends Handler
	{
		/**
		 * Held weakly so queued messages do not keep a finished activity alive; handleMessage
		 * returns early once the activity has been collected.
		 */
		WeakReference<ApplyRecordActivity> mActivity;
		public MyHandler(ApplyRecordActivity activity)
		{
			mActivity = new WeakReference<ApplyRecordActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg)
		{
			ApplyRecordActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// Successful reply: an empty or null body is ignored.
			case 1:
				if(activity.json!=null&&!activity.json.equals("")){
					activity.parseApplyRecordJson(activity.json);
					// Only the first page is cached: a cache read shows it as page 1.
					if(activity.pagenum==1) activity.mCache.put(APPLY_RECORD_JSON, activity.json);
				}
				break;
			// Network failure: stops any refresh animation and closes the first-load dialog before
			// reporting the error.
			case 2:
				if(activity.isRefresh){
					activity.isRefresh=false;
					activity.listview.onRefreshComplete();
				}
				if(activity.needDialog){
					activity.dialogDismiss();
					activity.needDialog=false;
				}
				// A failed pull-up gives its page back, so the next pull asks for it again.
				if(activity.pagenum>1) activity.pagenum--;
				Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			// Ends the refresh animation for pulls that sent no request.
			case 3:
				if(activity.isRefresh){
					activity.isRefresh=false;
					activity.listview.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		}
	}

}
