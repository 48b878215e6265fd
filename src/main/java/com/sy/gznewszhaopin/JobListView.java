/*
 * Shows a paged job list in a pull-to-refresh list and fills it from a cached first page, from the
 * network or from a bundled assets file. Network callbacks store the response body in a field and
 * post numbered messages to a main-thread handler, and handleMsg routes each code to parsing,
 * error handling, the wait dialog or ending a refresh. parseJobListJson either rebuilds the
 * adapter for page 1 or appends later pages, mirrors the rows into the static jobList, and
 * recomputes totalPage from the reported total. The pull handlers, the callback and the parser all
 * share pagenum, totalPage, isRefresh and dialogShown: a pull-down resets pagenum to 1, and a
 * pull-up advances it only while it is below totalPage.
 */
package com.sy.gznewszhaopin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sy.activity.JobInfoActivity;
import com.sy.activity.SearchActivity;
import com.sy.bean.JobBean;
import com.sy.bean.UserBean;
import com.sy.cache.util.ACache;
import com.sy.config.Config;
import com.sy.controller.WaitDialogManager;
import com.sy.util.CheckNetWork;
import com.sy.util.Data;
import com.sy.util.JobListAdapter;
import com.sy.util.JobListUtil;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class JobListView extends CommonFragment implements View.OnClickListener {
	public JobListView() {

	}
	
	/**
	 * Key under which the raw JSON of the first page is cached in ACache.
	 */
	private  static final String JOBLIST_JSON = "jobList_json";
	private static final String WAITNAME="JobListView";
	private Context context;
	private RelativeLayout search;		//搜索按钮
	private Handler handler;
	/**
	 * Static, so every instance shares it; parseJobListJson replaces its contents on page 1 and
	 * appends later pages, which keeps it in step with the adapter.
	 */
	private static List<JobBean> jobList = new ArrayList<JobBean>();
	
	private JobListAdapter adapter;
	
	private PullToRefreshListView refresh;
	
	private List<JobBean> list;		//JobBean对象列表 
	private View view;
	/**
	 * One-based: a pull-down resets it to 1, a pull-up raises it, and a failed later page lowers
	 * it back.
	 */
	private int pagenum = 1;	//当前页数
	private final int size = 20;	//每页数目
	private int total = 0;		//职位总数
	private int totalPage = 0;	//共几页
	private ACache mCache;
	private boolean isRefresh=false;//标志是否是刷新
	/**
	 * Set by NetWorkCallBack before it posts message 1, then read by handleMsg on the main thread.
	 */
	private String json=null;
	private boolean dialogShown=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.find_job_by_position, null);
		// With EAXT false, MainActivity's back key switches to the home page instead of asking to
		// quit.
		Config.EAXT=false;
		return view;
	}
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		
		// Created before init and getJobCache because getJobCache may post to it straight away;
		// callbacks post here so that parsing and view changes run on the main thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
			handleMsg (msg);
			}
		};

		init();
		getJobCache();
	}
	
	private void handleMsg (Message msg){
		// Codes: 1 body received, 2 request failed, 3 show the wait dialog, 4 end a pull refresh
		// without new data.
		switch (msg.what) {
		case 1:
			if (json != null && !json.equals("")) {
				// Clearing JOB_START lets later creations of this view start from the cached first
				// page.
				Config.JOB_START=false;
				parseJobListJson(json);
				// Only the first page is cached: a cache read shows it as page 1.
				if (pagenum == 1) mCache.put(JOBLIST_JSON, json);
				break;
			}
			// An empty body ends the wait as a failed request does.
		case 2:
			//错误处理
			if(isRefresh){
    	    	isRefresh = false;
    	    	refresh.onRefreshComplete();
    		}
			if (dialogShown) {
				dialogDismiss();
				dialogShown = false;
			}
			// A failed pull-up gives its page back, so the next pull asks for it again.
			if (pagenum > 1) {
				pagenum--;
			}
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			//加载等待界面
			dialogShow();
			break;
		case 4:
			//刷新返回错误
			if(isRefresh){
    	    	isRefresh = false;
    	    	refresh.onRefreshComplete();
    		}
			break;
		default:
			break;
		}
	}
	//初始化列表和搜索按钮
	private void init(){
		refresh = (PullToRefreshListView) view.findViewById(R.id.pullrefresh_lv);
		refresh.setMode(PullToRefreshBase.Mode.BOTH);
		// Set a listener to be invoked when the list should be refreshed.
		refresh.setOnRefreshListener(new MyOnRefreshListener());
		refresh.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent , View view, int position, long id){
			    	Intent i = new Intent(context,JobInfoActivity.class);
			    	Bundle b = new Bundle();
					// Click positions run one ahead of the adapter list, so position-1 picks the
					// tapped job, and its ids go to JobInfoActivity.
					b.putString("jobId", adapter.getList().get(position-1).id);
					b.putString("companyId", adapter.getList().get(position-1).companyId);
					i.putExtras(b);
					context.startActivity(i);
				}
		});
		//搜索按钮
		search = (RelativeLayout) view.findViewById(R.id.job_search_btn);
		search.setOnClickListener(this);
	}
		
	// 从缓存中读取职位列表
	private void getJobCache() {
		mCache = ACache.get(context);
		String cacheJobListJson = mCache.getAsString(JOBLIST_JSON, context);
		
		pagenum = 1;
		// MainActivity sets JOB_START on every launch, so the first visit after a launch goes to
		// the network even when a cache exists.
		if (!Config.JOB_START&&cacheJobListJson != null) {
			parseJobListJson(cacheJobListJson);
		} else {	// 无缓存数据
			// 检测网络是否连接
			if (CheckNetWork.isConnect(context)) {
				dialogShown = true;
				handler.sendEmptyMessage(3);
				getJobNet();
			} else {
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(4);
				// When offline with no usable cache, a bundled assets file fills the list.
				String fileName = "job_data.txt";	// assets中的json数据
				String jobJson = Data.readAssetsTxtFile(context, fileName);
				//本地读取
				if (jobJson != null && !jobJson.equals("")) {
					parseJobListJson(jobJson);
				}
			}
		}
	}
	
	//普通等待界面
	private void dialogDismiss(){
		WaitDialogManager.dismiss(WAITNAME, getActivity());
	}
	
	private void dialogShow(){
		WaitDialogManager.createDialog(WAITNAME, getActivity());
		WaitDialogManager.show(WAITNAME, getActivity());
	}
	private void dialogExit(){
		if (WaitDialogManager.getDialog(WAITNAME)) {
			dialogDismiss();
		}
	}
	// 从网络获取职位列表
	private void getJobNet(){
		if(UserBean.getInstance().uerId!=null){
			// The user id is sent only when logged in; the page and the page size go as strings,
			// e.g. pagenum 3 is sent as "3" with "20", which matches size.
			NetWorkHelper.getJobList(UserBean.getInstance().uerId, pagenum+"", "20", null, new NetWorkCallBack());
		  }else{
			  NetWorkHelper.getJobList(null, pagenum+"", "20", null, new NetWorkCallBack());
		  }
	}
	
	// 解析出职位列表数据
	private void parseJobListJson(String jsonStr) {
		JobListUtil util = new JobListUtil();
		list = util.prepareJobList(jsonStr);
		if (dialogShown) {
			dialogDismiss();
			dialogShown = false;
		}
		// When success is null, the list, the page counts and the refresh state stay unchanged.
		if (util.success != null) {
			if (util.success.equals("true")) {
				// Page 1 builds a new adapter and drops the rows of earlier pages; later pages
				// append to the current adapter.
				if(pagenum==1){
					adapter = new JobListAdapter(context, list);
			        refresh.setAdapter(adapter);
			      //更新static list列表
			        if(jobList!=null){
			        	if(jobList.size()>0){
			        		jobList.clear();
			        	}
			        	jobList.addAll(list);
			        }
			}else{
				List<JobBean> moreList = util.prepareJobList(jsonStr);
				//判断是否为空
				if(moreList.size()>0){
					jobList.addAll(moreList);//全局列表
					for(JobBean cb:moreList){
						adapter.addNewsItem(cb);//适配器列表
					}
					adapter.notifyDataSetChanged();//刷新数据
				}
			}
		        	total = Integer.parseInt(util.total);
		        	// Ceiling division: a total of 45 gives 45/20+1 = 3 pages, and a total of 40
		        	// gives exactly 2.
		        	if (total % size == 0) {
						totalPage = total / size;
					} else {
						totalPage = total / size + 1;
					}
		    }else if(util.success.equals("false")){
		    	Toast.makeText(context, util.content+"", Toast.LENGTH_SHORT).show();
		    }
			// Ends the pull spinner both on success and when the server reports failure.
			if(isRefresh){
		    	isRefresh = false;
		    	refresh.onRefreshComplete();
			}
	}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
		// Closes the wait dialog if WaitDialogManager still holds one under WAITNAME, so it does
		// not outlive the page.
		dialogExit();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.job_search_btn:
			MobclickAgent.onEvent(context, "POSITION_COMMEND_SEARCH");
			Intent i = new Intent(context, SearchActivity.class);
			context.startActivity(i);
			break;
		default:
			break;
		}
	}
	
	//下拉列表刷新实现
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{
		 
		 @Override
	        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	        		isRefresh=true;
	                // Do work to refresh the list here.
	                String label = DateUtils.formatDateTime(context,System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
	                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	          
	                if(CheckNetWork.isConnect(context)){
	                	// A pull-down always reloads from page 1, which makes parseJobListJson
	                	// replace the adapter.
	                	pagenum=1;
	                	getJobNet();
	                }else{
	                	Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
	                	handler.sendEmptyMessage(4);
	                }
	        }
		 
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	        	isRefresh=true;
	                // Do the work to load more.
	        	if(CheckNetWork.isConnect(context)){
	    			// totalPage stays 0 until a page parses, so before that a pull-up reports that
	    			// everything is loaded; with totalPage 3, pulls stop once pagenum reaches 3.
	    			if(pagenum<totalPage){
	    				pagenum++;
	    				getJobNet();
	    				
	    			}else{//数据全部加载完毕
	    				// Message 4 stops the pull spinner and leaves the list as it is.
	    				handler.sendEmptyMessage(4);
						Toast.makeText(context, "全部数据加载完成", Toast.LENGTH_SHORT).show();
	    			}
	    		}else{
	    			handler.sendEmptyMessage(4);
	    			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
	    		}
		         
		}
	}

	class NetWorkCallBack implements NetworkService.NetworkCallback{ 
		@Override
		public void onSuccess(String content) {
			if(content!=null){
				// Stored before the message is posted so that handleMsg finds it; a null body
				// posts nothing.
				json=content;
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void onError(int Code) {
			handler.sendEmptyMessage(2);
		
		}
		
	}
}
