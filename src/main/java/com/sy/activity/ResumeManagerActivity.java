/*
 * Shows the user's resumes in two lists: ones built in the app and one uploaded file. On create,
 * any cached list response is shown at once, and then both lists are fetched again. Each network
 * callback stores its response text in a field and posts a message code. MyHandler hands that code
 * to mess on the UI thread, and mess parses the text and updates the views. The refresh flag links
 * the wait dialog shown for a reload to its dismissal in parseRusemeListJson, and
 * Config.RESUMEREFRESH makes onResume reload both lists.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bean.Resume;
import com.sy.bean.ResumeBean;
import com.sy.bean.UserBean;
import com.sy.bean.WordResumeBean;
import com.sy.cache.util.ACache;
import com.sy.config.Config;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.CommonUtil;
import com.sy.util.CustomListView;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService.NetworkCallback;
import com.sy.util.OpinionJsonUtil;
import com.sy.util.ResumeAddJsonUtil;
import com.sy.util.RusemeListUtil;
import com.sy.util.WordResumeJsonUtil;
import com.sy.widget.ProgressDialog;
import com.sy.widget.UpLoadResumeDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ResumeManagerActivity extends Activity implements OnClickListener{
	private ProgressDialog pd;
	private ImageView back;
	private RelativeLayout addresumeBtn;
	private RelativeLayout uploadresumeBtn;
	private Context context;
	private CustomListView resumelist;
	private CustomListView wordresumelist;
	/**
	 * Raw add-resume response, written by NetWorkCallBack and read by message 1, which also passes
	 * it whole to AddResumeActivity.
	 */
	private String json;
	/**
	 * Raw resume-list response, written by ResumeCallBack and parsed and cached by message 4.
	 */
	private String listJson;
	private String wordJson;
	/**
	 * Raw delete response, written by DeleteCallBack and read by message 12.
	 */
	private String deleteJson;
	private ACache mCache;
	/**
	 * Latest parsed built-resume list; the adapter's edit and preview handlers also read ids from
	 * it by position.
	 */
	private List<Resume> rbs;
	private TextView noData;
	private ResumeAdapter adapter;
	/**
	 * True while a wait dialog shown for a list reload is open, so the next list parse, or message
	 * 5, dismisses it. It also makes the parse reuse the existing adapter.
	 */
	private boolean refresh = false;
	private TextView wordnoData;
	private MyHandler mHandler;
	private ScrollView  resumeLayout;
	/**
	 * Latest parsed uploaded-file list; onClick checks it to allow only one upload.
	 */
	private List<Resume>  wordList;
	private WordResumeAdapter wordAdapter;
	/**
	 * Key under which WaitDialogManager keeps this screen's wait dialog.
	 */
	private static final String WAITNAME = "ResumeManagerActivity";
	/**
	 * Cache key for the last non-empty list response, so a later launch can draw the list before
	 * the network answers.
	 */
	private static final String RESUME_LIST_JSON = "resume_list_json";
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.resumemanager);
        context = this;
        mHandler = new MyHandler(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        addresumeBtn = (RelativeLayout) findViewById(R.id.addresumeBtn);
        addresumeBtn.setOnClickListener(this);
        uploadresumeBtn = (RelativeLayout) findViewById(R.id.uploadresumeBtn);
        uploadresumeBtn.setOnClickListener(this);
        resumelist = (CustomListView) findViewById(R.id.resumelist);
        wordresumelist = (CustomListView) findViewById(R.id.wordresumelist);
        resumeLayout = (ScrollView) findViewById(R.id.resumeLayout);
        resumeLayout.smoothScrollTo(0, 0);
        mCache = ACache.get(this);
        // This local shadows the json field. With a cached response the list is drawn at once with
        // refresh false, and a quiet fetch follows without a dialog.
        String json = mCache.getAsString(RESUME_LIST_JSON, this);
        if(json != null){
        	parseRusemeListJson(json);
        	if(CheckNetWork.isConnect(this)){
        		NetWorkHelper.getResumeList(UserBean.getInstance().uerId,new ResumeCallBack());
        	}else{
        		Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
        	}
        }else{
        	if(CheckNetWork.isConnect(this)){
        		// With no cache there is nothing to show, so message 9 opens the wait dialog and
        		// refresh is raised so the parse closes it.
        		mHandler.sendEmptyMessage(9);
        		refresh = true;
        		NetWorkHelper.getResumeList(UserBean.getInstance().uerId,new ResumeCallBack());
        	}else{
        		Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
        	}
        }
        // The uploaded-file list is never cached, so it is fetched on every create, whatever the
        // cache holds.
        if(CheckNetWork.isConnect(this)){
    		NetWorkHelper.getWordResume(UserBean.getInstance().uerId,new WordResumeCallBack());
    	}else{
    		Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
    	}
    }
	/**
	 * Null or empty input does nothing. With refresh false a new adapter is built each time; with
	 * refresh true the existing adapter is cleared and given the new list.
	 */
	private void parseRusemeListJson(String json){
		if(json != null&&!json.equals("")){
			RusemeListUtil rj = new RusemeListUtil();
			rbs = rj.prepareResumeList(json);
			if(refresh){
	        	// The dialog is closed before success is checked, so it closes whether the server
	        	// reports "true" or "false".
	        	dialogDismiss();
	        }
			if(rj.getSuccess() != null){
        		if(rj.getSuccess().equals("true")){
        			if(refresh){
        				if(adapter == null){
        					adapter = new ResumeAdapter(context,rbs);
        					resumelist.setAdapter(adapter);
        				}else{
        					// removeAll clears the list the adapter still holds, which is the
        					// previous rbs, before setData swaps in the new one.
        					adapter.removeAll();
        					adapter.setData(rbs);
        					resumelist.setAdapter(adapter);
        					adapter.notifyDataSetChanged();
        				}
        				refresh = false;
        				// Clearing the global flag here stops onResume from reloading again right
        				// after this parse.
        				Config.RESUMEREFRESH = false;
        			}else{
        				adapter = new ResumeAdapter(context,rbs);
        				resumelist.setAdapter(adapter);	
        			}
        			// The empty view is set only when the list is empty.
        			if(rbs.size() == 0){
        				noData = (TextView) findViewById(R.id.noData);
        				noData.setText("您还没创建任何简历，快创建吧！");
        				resumelist.setEmptyView(noData);
        			}
        		}else if(rj.getSuccess().equals("false")){
        			Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
        		}
        	}
		}
	}
	private void dialogDismiss() {
		WaitDialogManager.dismiss(WAITNAME,this);
	}
	private void  dialogShow() {
		// The dialog is created and then shown under WAITNAME; dialogDismiss finds it by the same
		// key.
		WaitDialogManager.createDialog(WAITNAME, this);
		WaitDialogManager.show(WAITNAME, this);
	}
	
	private void dialogExit() {
		// Dismisses only when the manager reports a dialog under this key, so pausing with no
		// dialog open does nothing.
		if(WaitDialogManager.getDialog(WAITNAME)) {
			dialogDismiss();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Closing the wait dialog on pause keeps it from staying up once another screen, such as
		// AddResumeActivity, is on top.
		dialogExit();
		
	}

	@Override
    protected void onResume() {
		// RESUMEREFRESH is a global flag, set when a resume is made here or changed elsewhere. When
		// it is set, both lists are reloaded. refresh is raised so the list parse dismisses the
		// dialog that code 8 shows.
		if(Config.RESUMEREFRESH){
			refresh = true;
			mHandler.sendEmptyMessage(8);
			mHandler.sendEmptyMessage(14);
		}
	    MobclickAgent.onResume(this);
        super.onResume();
    }
	// Handles the messages posted by the network callbacks on the UI thread
	private void mess(Message msg){
		 switch(msg.what) {
	          case 1:
	        	  ResumeAddJsonUtil raj = new ResumeAddJsonUtil();
	        	  // The dialog is dismissed only when the response yields a non-null success
	        	  // field.
	        	  ResumeBean rb = raj.prepareResume(json);
	        	  if(raj.success != null){
	        		  dialogDismiss();
		        	  if(raj.success.equals("true")){
		        		  if(rb.getId() != null){
		        			  // Set before the new screen starts, so returning here makes onResume
		        			  // reload both lists.
		        			  Config.RESUMEREFRESH = true;
		        			  Intent i = new Intent(context,AddResumeActivity.class);
		        			  Bundle b = new Bundle();
		        			  b.putString("resume", json);
		        			  b.putString("type", "add");
		        			  i.putExtras(b);
		        			  startActivity(i);
		        		  }
		        	  }else if(raj.success.equals("false")){
		        		  Toast.makeText(this, raj.content, Toast.LENGTH_SHORT).show();
		        	  }
	        	  }
	        	  break;
	          case 2:
	        	  dialogDismiss();
	        	  Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
	        	  break;
	          case 4:
	        	  if(listJson != null&&!listJson.equals("")){
	        		  parseRusemeListJson(listJson);
		        	  // Only non-empty responses reach the cache, so an empty answer never
		        	  // replaces a good cached list.
		        	  mCache.put(RESUME_LIST_JSON, listJson);
	        	  }
	        	  break;
	          case 5:
	        	  if(refresh){
	        		  dialogDismiss();
	        		  // Clearing refresh here means the next parse builds a new adapter instead of
	        		  // reusing the old one.
	        		  refresh = false;
	        	  }
	        	  Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
	        	  break;
	          case 7:
	        	  Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();  
	        	  break;
	          case 8:
	        	  // The global flag is cleared before fetching. Message 9 is queued behind any
	        	  // message already waiting, such as the 14 sent by onResume, so the dialog opens
	        	  // after the word-list fetch starts.
	        	  Config.RESUMEREFRESH = false;
	        	  if(CheckNetWork.isConnect(this)){
	        		  mHandler.sendEmptyMessage(9);
	        		  NetWorkHelper.getResumeList(UserBean.getInstance().uerId,new ResumeCallBack());
	        	  }else{
	        		  Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
	        	  }
	        	  break;
	          case 9:
	        	  dialogShow();
	        	  break;
	          case 10:
	        	  if(wordJson != null&&!wordJson.equals("")){
	        		  parseWordResume(wordJson);
	        	  }
	        	  
	        	  break;
	          case 11:
	        	  Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
	        	  break;
	          case 12:
	        	  OpinionJsonUtil oju = new OpinionJsonUtil();
	        	  if(deleteJson != null&&!deleteJson.equals("")){
	        		  oju.prepareOpinion(deleteJson);
	        		  if(oju.success != null){
	        			  if(oju.success.equals("true")){
	        				  Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
	        				  refresh = true;
	        				  // A successful delete reloads both lists in the same way as
	        				  // onResume, because the deleted item may be in either list.
	        				  mHandler.sendEmptyMessage(8);
	        				  mHandler.sendEmptyMessage(14);
	        			  }else if(oju.success.equals("false")){
	        				  Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
	        			  }
	        		  }
	        	  }
	        	  break;
	          case 13:
	        	  Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
	        	  break;
	          case 14:
	        	  if(CheckNetWork.isConnect(this)){
		    		NetWorkHelper.getWordResume(UserBean.getInstance().uerId,new WordResumeCallBack());
		    	}else{
		    		Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
		    	}
	        	  break;
		 }
	}
	/**
	 * A null success field leaves the views untouched. A non-empty list gets a new adapter, and an
	 * empty one clears any old adapter and shows the empty text.
	 */
	private void parseWordResume(String json){
		WordResumeJsonUtil wr = new WordResumeJsonUtil();
		wordList = wr.prepareWordResume(json);
		if(wr.success != null){
			if(wordList.size() != 0){
				wordAdapter = new WordResumeAdapter(context,wordList);
				wordresumelist.setAdapter(wordAdapter);
			}else{
				if(wordAdapter != null){
					wordAdapter.removeAll();
					wordAdapter.notifyDataSetChanged();
				}
				wordnoData = (TextView) findViewById(R.id.wordnoData);
				wordnoData.setText("您还没上传任何简历，快上传吧！");
				wordresumelist.setEmptyView(wordnoData);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.addresumeBtn) {
			if(CheckNetWork.isConnect(this)){
				// The wait dialog opens before the request; message 1 or 2 closes it.
				mHandler.sendEmptyMessage(9);
				NetWorkHelper.addResume(UserBean.getInstance().uerId,new NetWorkCallBack());
	    	}else{
	    		Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
	    	}
		} else if(v.getId() == R.id.uploadresumeBtn){
			// wordList is null until the first word-list response, so before that the upload
			// dialog opens even if a file already exists.
			if (wordList != null&&wordList.size() != 0){
				Toast.makeText(context, "只能上传一份简历", Toast.LENGTH_SHORT).show();
			}else{
				UpLoadResumeDialog dialog = new UpLoadResumeDialog (context,R.style.MyDialog);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		}
	}
	
	
	/**
	 * Callbacks store the response in a shared field and then post a code. A second request of the
	 * same kind overwrites the field before the first is handled.
	 */
	class NetWorkCallBack implements NetworkCallback {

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
	class ResumeCallBack implements NetworkCallback {

		@Override
		public void onSuccess(String content) {
			listJson = content;
			mHandler.sendEmptyMessage(4);
		}

		@Override
		public void onError(int Code) {
			mHandler.sendEmptyMessage(5);
		}

	}
	
	/**
	 * Binds built resumes with edit, delete and preview actions. Listeners are set again on each
	 * bind, because recycled rows keep the ones from their previous item.
	 */
	class ResumeAdapter  extends BaseAdapter {
		List<Resume> resumeList = null;
		private Context context;
		
		public ResumeAdapter(Context context, List<Resume> resumeList) {
	    	this.context = context;
	        this.resumeList = resumeList;
	        
	    }
		@Override
		public int getCount() {
			return resumeList.size();
		}

		@Override
		public Object getItem(int position) {
			return resumeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
	        if (view == null) {
	            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	           	view = layoutInflater.inflate(R.layout.resume_item, null);
	        }
	        // Items are stored as Resume and cast here, so every element of resumeList must be a
	        // ResumeBean.
	        final ResumeBean jb = (ResumeBean) resumeList.get(position);
	        TextView name = (TextView) view.findViewById(R.id.record_name);
	        name.setText(jb.getName());
	        RelativeLayout holder_modify = (RelativeLayout) view.findViewById(R.id.holder_modify);
	        holder_modify.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context,AddResumeActivity.class);
					Bundle b = new Bundle();
					// Edit and preview take the id from the activity's rbs at this position, while
					// delete uses the bound item jb.
					b.putString("resumeId", rbs.get(position).getId());
					b.putString("type", "edit");
					i.putExtras(b);
					startActivity(i);
				}
			});
	        RelativeLayout holder_delete = (RelativeLayout) view.findViewById(R.id.holder_delete);
	        holder_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteDialog(jb.getId(),"0");
				}
			});
	        RelativeLayout holder_preview = (RelativeLayout) view.findViewById(R.id.holder_preview);
	        holder_preview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context,PreviewResumeActivity.class);
					Bundle b = new Bundle();
					b.putString("resumeId", rbs.get(position).getId());
					b.putString("type", "update");
					i.putExtras(b);
					context.startActivity(i);
				}
			});
			return view;
		}
		public void addNewsItem(ResumeBean resume) {
	        resumeList.add(resume);
	    }
		public void removeItem(int p) {
	        resumeList.remove(p);
	    }
		public void removeAll(){
			resumeList.clear();
		}
		/**
		 * Replaces the reference without copying, so the adapter and the caller share the same
		 * list.
		 */
		public void setData(List<Resume> resumeList){
			this.resumeList = resumeList;
		}
	}
	
	
	/**
	 * Canonical paths resolve ".." and links before comparing. A separator is added to the base,
	 * so "/a/b" does not match "/a/bc/x". For example, folder "/a/b" and path "/a/b/../c" give
	 * "/a/c", which does not start with "/a/b/", so the result is false. The base itself also
	 * gives false, and any IOException gives false.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Type "0" is passed for built resumes and "1" for uploaded files. No wait dialog is shown;
	 * the result arrives as message 12 or 13.
	 */
	private void deleteDialog(final String resumeId,final String type) {
		 new AlertDialog.Builder(context).setTitle("提示").setMessage("删除简历会同时删除以该简历投递的申请记录，你确定要删除当前简历吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

           @Override
           public void onClick(DialogInterface dialog, int which) {
           	NetWorkHelper.deleteResume(UserBean.getInstance().uerId, resumeId, type,new DeleteCallBack());
           	
           }
       }).setNegativeButton("取消",
               new DialogInterface.OnClickListener() {

                   @Override
                   public void onClick(DialogInterface alDialog, int which) {

                       alDialog.dismiss();

                   }
               }).show();
	}
	
	class DeleteCallBack implements NetworkCallback {
		
		@Override
		public void onSuccess(String content) {
			deleteJson = content;
			mHandler.sendEmptyMessage(12);
		}

		@Override
		public void onError(int Code) {
			mHandler.sendEmptyMessage(13);
		}

	}
	/**
	 * Static, holding only a weak reference, so queued messages do not keep a finished activity in
	 * memory. Messages that arrive after the activity is collected are dropped.
	 */
	static class MyHandler extends Handler {
        WeakReference<ResumeManagerActivity> mActivity;

        public MyHandler(ResumeManagerActivity activity) {
            mActivity = new WeakReference<ResumeManagerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ResumeManagerActivity activity = mActivity.get();
            if (activity != null) {
                activity.mess(msg);
            }
        }
    }
	
	
		/**
		 * Feeds the uploaded-file list: message 10 on success and 11 on error.
		 */
		class WordResumeCallBack implements NetworkCallback {
			
			@Override
			public void onSuccess(String content) {
				wordJson = content;
				mHandler.sendEmptyMessage(10);
			}

			@Override
			public void onError(int Code) {
				mHandler.sendEmptyMessage(11);
			}

		}
	
	/**
	 * Binds uploaded files with download and delete actions. Elements must be WordResumeBean,
	 * because getView casts each one.
	 */
	class WordResumeAdapter  extends BaseAdapter {
		List<Resume> wordList = null;
		private Context context;
		
		public WordResumeAdapter(Context context, List<Resume> wordList) {
	    	this.context = context;
	        this.wordList = wordList;
	        
	    }
		@Override
		public int getCount() {
			return wordList.size();
		}

		@Override
		public Object getItem(int position) {
			return wordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
	        if (view == null) {
	            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	           	view = layoutInflater.inflate(R.layout.record_name_two, null);
	        }
	        // Cast here, so every element of wordList must be a WordResumeBean.
	        final WordResumeBean wb = (WordResumeBean) wordList.get(position);
	        TextView name = (TextView) view.findViewById(R.id.record_name);
	        name.setText(wb.getName());
	        RelativeLayout holder_download = (RelativeLayout) view.findViewById(R.id.holder_download);
	        holder_download.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String rootPath = CommonUtil.getRootFilePath();
					// The file name comes from the server, so the containment check below stops a
					// name with ".." or separators from writing outside the root folder.
					String target = new File(rootPath, wb.getName()).getPath();
					if (!isInsideFolder(rootPath, target)) {
						Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
						return;
					}
					FinalHttp fh = new FinalHttp();
					// The stored url is relative and is joined to the configured host.
					String url = Config.JOBSITE_HOST + wb.getUrl();
			        fh.download(url, target, new AjaxCallBack<File>(){

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
							pd.dismiss();
							
						}

						@Override
						public void onStart() {
							

							// pd is a single activity field, created when the download starts and
							// used by the later callbacks to show progress and then close.
							pd = new ProgressDialog(context,R.style.MyDialog); 
					        pd.show();
					        
							
						}

						@Override
						public void onLoading(long count, long current) {
							
							// count is the total size and current the bytes received so far, as
							// reported by the download.
							pd.setSpeed(count, current);
							
						}

						@Override
						public void onSuccess(File t) {
							
							Toast.makeText(context, "下载成功，保存在sd卡目录下", Toast.LENGTH_SHORT).show();
							pd.dismiss();
							
						}
			        	
			        });
				}
			});
	        RelativeLayout holder_delete = (RelativeLayout) view.findViewById(R.id.holder_delete);
	        holder_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteDialog(wb.getId(),"1");
				}
			});
			return view;
		}
		public void removeAll(){
			wordList.clear();
		}
	}
}
