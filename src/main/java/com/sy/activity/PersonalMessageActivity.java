/*
 * Shows the signed-in user's personal messages as a pull-to-refresh list, loaded 20 records per
 * page, and opens a detail screen for a tapped row. Each request goes through
 * NetWorkHelper.getMessage with a NetWorkCallBack that stores the raw body in json and posts a
 * code to MyHandler. MyHandler's hanleMsg runs on the main thread and either builds a new adapter
 * for page 1 or appends rows for later pages. The refresh listener moves pagenum, and hanleMsg
 * computes totalPage and steps pagenum back after a failed request. The first load uses the wait
 * dialog, and pulls use the list's own refresh animation.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sy.bean.MessageBean;
import com.sy.bean.UserBean;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.MessageAdapter;
import com.sy.util.MessageJsonUtil;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

public class PersonalMessageActivity extends Activity implements View.OnClickListener{
	private static final String WAITNAME = "PersonalMessageActivity";
	private Context context;
	private ImageView back;
	private Button message;
	private PullToRefreshListView listView;
	private MessageAdapter adapter;
	private MyHandler handler;
	/**
	 * Raw body of the last successful response. NetWorkCallBack.onSuccess writes it just before
	 * posting message 1, and hanleMsg reads it when that message is handled.
	 */
	private String json;
	private List<MessageBean> mbs;
	private int pagenum = 1; //设置默认页码
	private final int size = 20; //每页的记录数
	private int total = 0;  //记录总数
	private int totalPage = 0;  //总页数
	/**
	 * Set true when a pull starts, so hanleMsg closes the pull animation instead of dismissing the
	 * wait dialog. Only the append branch of message 1 sets it back to false.
	 */
	private boolean isRefresh = false;
	/**
	 * Wires the views and starts loading page 1. Without a connection only a toast is shown, and
	 * the list stays empty until a pull.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.personalmessage);
		context = this;
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		message = (Button)findViewById(R.id.message);
		message.setOnClickListener(this);
		listView = (PullToRefreshListView)findViewById(R.id.messagelistview);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
		// MyOnRefreshListener handles both.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new MyOnRefreshListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i  = new Intent(context,MessageDetailsActivity.class);
				Bundle b = new Bundle();
				// The refreshable list puts its header row at position 0, so arg2-1 is the index
				// into the adapter's list, which holds every page loaded.
				b.putSerializable("message", adapter.getList().get(arg2-1));
				i.putExtras(b);
				context.startActivity(i);
			}
		});
		handler = new MyHandler(this);
		if(CheckNetWork.isConnect(context)){
			// Message 3 shows the wait dialog before the request goes out, so that message 1 or 2
			// has a dialog to dismiss later.
			handler.sendEmptyMessage(3);
			NetWorkHelper.getMessage(UserBean.getInstance().uerId, pagenum + "", size + "", new NetWorkCallBack());
		}else{
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Holds the activity weakly, so queued messages do not keep a finished activity alive. A
	 * message that arrives after the activity is collected is dropped.
	 */
	static class MyHandler extends Handler{
		WeakReference<PersonalMessageActivity>  mActivity;
		public MyHandler(PersonalMessageActivity activity){
			mActivity = new WeakReference<PersonalMessageActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			PersonalMessageActivity activity = mActivity.get();
			if (activity != null) {
				activity.hanleMsg(msg);
			}
		}
	}
	
	private void dialogDismiss(){
		WaitDialogManager.dismiss(WAITNAME, this);
	}
	
	/**
	 * The dialog is created and then shown under WAITNAME; dismiss and getDialog look it up by the
	 * same key.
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
	 * Message codes: 1 means a response body is in json, 2 means the request failed, 3 shows the
	 * wait dialog, and 4 only stops the pull animation.
	 */
	private void hanleMsg(Message msg){
		switch (msg.what) {
		case 1:
			MessageJsonUtil util = new MessageJsonUtil();
			// A null or empty body leaves mbs holding the list from the previous response.
			if(json != null && !json.equals("")){
				mbs = util.prepareMessage(json);
			}
			if(!isRefresh){
				dialogDismiss();
			}else{
				listView.onRefreshComplete();
			}
			if(util.success != null){
				// This toast does not depend on success, so an empty result still reaches the
				// success branch below, which does nothing when mbs is empty.
				if(util.total.equals("0")){
					Toast.makeText(context, "暂时没有任何个人消息", Toast.LENGTH_SHORT).show();
				}
				if(util.success.equals("true")){
					if(mbs.size() != 0){
						// Page 1, from the first load or a pull-down, replaces the adapter and
						// drops any earlier pages. Later pages parse json again and append each
						// item to the existing adapter.
						if(pagenum == 1){
							adapter = new MessageAdapter(context, mbs);
							listView.setAdapter(adapter);
						}else{
							List<MessageBean> moreList = util.prepareMessage(json);
							if(moreList.size()>0){
								for (int i = 0; i < moreList.size(); i++) {
									MessageBean mb = moreList.get(i);
									adapter.addNewsItem(mb);
								}
								adapter.notifyDataSetChanged();
								isRefresh=false ;
							}
						}
						// The page count is total divided by size, rounded up. For total 45, 45 %
						// 20 = 5, so totalPage = 2 + 1 = 3; for total 40 it is exactly 2.
						// onPullUpToRefresh compares pagenum against this value.
						total=Integer.parseInt(util.total) ;
						 //计算总页数
						if (total % size==0) {
							totalPage=total/size;
						}else{
							totalPage=(total/size)+1;
						}
					}
				}else if(util.success.equals("false")){
					Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 2:
			if(!isRefresh){
				dialogDismiss();
			}else{
				listView.onRefreshComplete();
			}
			// A failed pull-up gives its page back, so the next pull asks for it again.
			if (pagenum > 1) {
				pagenum--;
			}
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			dialogShow();
			break;
		case 4:
			listView.onRefreshComplete();
			break;
		}
	}
	
	/**
	 * Only stores the body and posts a code; all parsing and view work happens in hanleMsg on the
	 * main thread, where the handler was created.
	 */
	class NetWorkCallBack implements NetworkService.NetworkCallback{
		@Override
		public void onSuccess(String content) {
			json = content;
			handler.sendEmptyMessage(1);
		}
		@Override
		public void onError(int Code) {
			handler.sendEmptyMessage(2);
		}
  }
	
	/**
	 * Both the back icon and the message button close the screen.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back){
			finish();
		}
		if(v.getId() == R.id.message){
			finish();
		}
	}
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isRefresh = true;
			// Shows the current date and time, abbreviated, as the pull header's last-updated
			// text.
			String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if(CheckNetWork.isConnect(context)){
				pagenum = 1;
				NetWorkHelper.getMessage(UserBean.getInstance().uerId, pagenum + "", size + "", new NetWorkCallBack());
			}else{
				// Message 4 closes the pull animation here, because no response will arrive to
				// close it.
				handler.sendEmptyMessage(4);
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isRefresh = true;
			if(CheckNetWork.isConnect(context)){
				// Once the last counted page is shown, or none was counted, no request is sent,
				// and message 4 just closes the pull-up animation.
				if (pagenum>=totalPage) {
					handler.sendEmptyMessage(4);
					Toast.makeText(context, "全部数据加载完成", Toast.LENGTH_SHORT).show();
				}else {
					// The page number goes up before the request, so the response's pagenum is
					// above 1 and the append branch handles it.
					pagenum++ ;
					NetWorkHelper.getMessage(UserBean.getInstance().uerId, pagenum + "", size + "", new NetWorkCallBack());
				}
			}else{
				handler.sendEmptyMessage(4);
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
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

}
