/*
 * Lists the signed-in user's education records and lets the user add, edit or delete them. On
 * create, any JSON cached under EDUCATION_MANAGER_JSON is shown at once and then refetched;
 * without a cache, a wait dialog is shown first. Network callbacks store responses in json or
 * deleteJson and post numbered messages to MyHandler, which parses them, updates the list and
 * cache, and manages the dialog. Add and edit both open AddEducationActivity with request code
 * 100, and a result code of 10 triggers a reload. A long press asks for confirmation and then
 * deletes the record.
 */
package com.sy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bean.EducationBean;
import com.sy.bean.UserBean;
import com.sy.cache.util.ACache;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.EduMJsonUtil;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.util.OpinionJsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

public class EducationManagerActivity extends Activity implements View.OnClickListener
{
	/**
	 * Cache key for the last education list response. It is written after each successful fetch
	 * and removed after a successful delete.
	 */
	public static final String EDUCATION_MANAGER_JSON = "education_manager_json";
	private ImageView eduBack;
	private RelativeLayout eduAdd;
	private Context context;
	private ListView edulist;
	private List<EducationBean> eb;
	private MyHandler mHandler;
	private ACache mCache;
	private String json,deleteJson;
	private JobListAdapter adapter;
	private TextView noData;
	/**
	 * Set by onActivityResult before a reload and cleared once the new list is shown.
	 */
	private boolean refresh = false;
	/**
	 * Static, so every instance shares it. It holds the row of the last confirmed delete until
	 * message 4 removes that row from the adapter.
	 */
	private static int deletePosition = 0;
	private static final String WAITNAME = "EducationManagerActivity";
	private void dialogDismiss()
	{
		WaitDialogManager.dismiss(WAITNAME, this);
	}
	private void dialogShow()
	{
		WaitDialogManager.createDialog(WAITNAME, this);
        WaitDialogManager.show(WAITNAME, this);
	}
	private void dialogExit()
	{
		if (WaitDialogManager.getDialog(WAITNAME))
		{
    		dialogDismiss();
    	}
	}
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.educationmanager);
		context = this;
		mHandler = new MyHandler(this);
		eduBack = (ImageView) findViewById(R.id.back);
		eduAdd = (RelativeLayout) findViewById(R.id.addeducationBtn);
		eduBack.setOnClickListener(this);
		eduAdd.setOnClickListener(this);
		edulist = (ListView) findViewById(R.id.edulist);
		edulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(context,AddEducationActivity.class);
				Bundle b = new Bundle();
				// swit "2" with the clicked bean under "edu" opens the editor on that record,
				// while the add button sends "1" with no bean.
				b.putString("swit", "2");
				b.putSerializable("edu", eb.get(position));
				i.putExtras(b);
				startActivityForResult(i,100);
			}
		});
		edulist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				new AlertDialog.Builder(context).setTitle("你确定要删除这份教育经历？")
		        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		        	// Message 7 shows the wait dialog. deletePosition is set before the request so
		        	// the result handler knows which row to drop.
		        	mHandler.sendEmptyMessage(7);
		        	deletePosition = position;
		        	NetWorkHelper.deleteEducation(UserBean.getInstance().uerId, eb.get(position).id, new DeleteCallBack());
		          }
		        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

		    		public void onClick(DialogInterface dialog, int which) {
		    			dialog.dismiss();
		    		}
		    	})
		    	.show();
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
			}
		});
		mCache = ACache.get(this);
		// A cached list is shown immediately and refreshed without a dialog. The dialog (message
		// 3) is shown before fetching only when nothing is cached.
		String str = mCache.getAsString(EDUCATION_MANAGER_JSON, this);
		if (str!=null)
		{
			parseEducationManagerJson(str);
			if (CheckNetWork.isConnect(context)==true)
			{
				NetWorkHelper.getEducationList(UserBean.getInstance().uerId, new NetWorkCallBack());
			}
			else
			{
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			if (CheckNetWork.isConnect(context)==true)
			{
				mHandler.sendEmptyMessage(3);
				NetWorkHelper.getEducationList(UserBean.getInstance().uerId, new NetWorkCallBack());
			}
			else
			{
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Parses a list response and calls dialogDismiss on every path. On success it installs a new
	 * adapter, or it sets up the noData empty view when the list is empty.
	 */
	private void parseEducationManagerJson(String str)
	{
		EduMJsonUtil util = new EduMJsonUtil();
		eb = util.prepareEduList(str);
		dialogDismiss();
		if (util.success!=null)
		{
			if (util.success.equals("true"))
			{
				if (eb.size()!=0)
				{
					// Both branches build a new adapter over eb. The refresh branch also clears
					// the flag set by onActivityResult.
					if (refresh)
					{
						adapter = new JobListAdapter(context, eb);
						edulist.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						refresh = false;
					}
					else
					{
						adapter = new JobListAdapter(context, eb);
						edulist.setAdapter(adapter);
					}

				}
				else
				{
					noData = (TextView) findViewById(R.id.noData);
					noData.setText("您还没有创建任何教育经历！");
					edulist.setEmptyView(noData);
				}
			}
			else if (util.success.equals("false"))
			{
				Toast.makeText(context, ""+util.content, Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		dialogExit();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only result code 10 from AddEducationActivity reloads the list. Any other result leaves
		// it as it is.
		if (resultCode==10)
		{
			refresh = true;
			mHandler.sendEmptyMessage(6);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.addeducationBtn:
			Intent eduAddi = new Intent(this,AddEducationActivity.class);
			Bundle b = new Bundle();
			b.putString("swit", "1");
			eduAddi.putExtras(b);
			startActivityForResult(eduAddi, 100);
			break;
		}
	}

	static class MyHandler extends Handler
	{
		WeakReference<EducationManagerActivity> mActivity;
		public MyHandler(EducationManagerActivity activity)
		{
			mActivity = new WeakReference<EducationManagerActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg)
		{
			final EducationManagerActivity activity = mActivity.get();
			if (activity == null)
			{
				return;
			}
			switch (msg.what)
			{
			case 1:
				if (activity.json!=null && !activity.json.equals(""))
				{
					activity.parseEducationManagerJson(activity.json);
					// The raw response is cached only after it has been parsed and shown.
					activity.mCache.put(EDUCATION_MANAGER_JSON, activity.json);
				}
				break;
			case 2:
				activity.dialogDismiss();
				Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				activity.dialogShow();
				break;
			case 4:
				OpinionJsonUtil util2 = new OpinionJsonUtil();
				if (activity.deleteJson!=null && !activity.deleteJson.equals(""))
				{
					util2.prepareOpinion(activity.deleteJson);
				}
				activity.dialogDismiss();
				// Comparing against the literal tolerates a null success.
				if ("true".equals(util2.success))
				{
					Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
					// The adapter holds the same list object as eb. Removing here also shifts eb,
					// which keeps later click positions aligned.
					activity.adapter.reMoveItem(deletePosition);
					activity.adapter.notifyDataSetChanged();
					if (activity.mCache!=null)
					{
						// Dropping the cache makes the next visit fetch the list behind the wait
						// dialog instead of showing the old list.
						activity.mCache.remove(EDUCATION_MANAGER_JSON);
					}
				}else if ("false".equals(util2.success))
				{
					activity.dialogDismiss();
					Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:
				activity.dialogDismiss();
				Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			// Message 6 comes from onActivityResult and reloads through getEdu, which shows the
			// wait dialog.
			case 6:
				activity.getEdu();
				break;
			case 7:
				activity.dialogShow();
				break;
			}
		}
	}
	/**
	 * Shows the wait dialog through message 3, then requests the list. The result arrives as
	 * message 1 or 2.
	 */
	private void getEdu()
	{
		mHandler.sendEmptyMessage(3);
		NetWorkHelper.getEducationList(UserBean.getInstance().uerId, new NetWorkCallBack());
	}
	class NetWorkCallBack implements NetworkService.NetworkCallback
	{

		public void onSuccess(String content)
		{
			// A null response posts no message, so the list is not updated.
			if(content!=null)
			{
				json = content;
				mHandler.sendEmptyMessage(1);
			}

		}

		public void onError(int code)
		{
			mHandler.sendEmptyMessage(2);
		}

	}

	/**
	 * Wraps the list passed in without copying it, so edits made through this adapter change the
	 * caller's list. Item ids are simply positions.
	 */
	class JobListAdapter extends BaseAdapter
	{
		private Context context;
		List<EducationBean> jobList;
		public JobListAdapter(Context context,List<EducationBean> jobList)
		{
			this.jobList = jobList;
			this.context = context;
		}
		@Override
		public int getCount() {
			return jobList.size();
		}

		@Override
		public Object getItem(int position) {
			return jobList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			TextView name;
			if (view==null)
			{
				LayoutInflater inflater = (LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				// Recycled rows are reused and only new ones are inflated. Each row shows just the
				// school name.
				view = inflater.inflate(R.layout.cmjobmore, null);
			}
			EducationBean jb = jobList.get(position);
			name = (TextView) view.findViewById(R.id.record_name);
			name.setText(jb.schoolname);
			return view;
		}

		public void addNewsItem(EducationBean job)
		{
			jobList.add(job);
		}
		//删除某一项
		public void reMoveItem(int p)
		{
			jobList.remove(p);
		}

		//删除所有
		public void removeAll()
		{
			jobList.clear();
		}
		/**
		 * Swaps the backing list reference without notifying the view.
		 */
		public void setData(List<EducationBean> jobList)
		{
			this.jobList = jobList;
		}
	}

	/**
	 * Delete results go through message 4 for a response and message 5 for a failure, and both
	 * dismiss the wait dialog.
	 */
	class DeleteCallBack implements NetworkService.NetworkCallback
	{

		public void onSuccess(String content) {
			deleteJson = content;
			mHandler.sendEmptyMessage(4);
		}

		public void onError(int code) {
			mHandler.sendEmptyMessage(5);
		}

	}
}
