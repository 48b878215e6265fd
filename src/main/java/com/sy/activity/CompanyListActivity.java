/*
 * Shows a paged list of companies, either a realty-only set or a general set depending on the
 * "industryType" extra, and opens a detail screen when a row is tapped. onCreate calls toNetOne or
 * toNetTwo, which reuse the cached first page unless the matching Config flag is set or nothing is
 * cached, and otherwise fetch page pagenum or, offline, read a bundled asset. Network results
 * reach MyHandler through NetworkCallback, which stores the text in json and posts message 1. The
 * handler then caches page one, sets the Config flag to false and hands the text to
 * parseCompanyJson. Pull-down resets pagenum to 1 and pull-up advances it, both through getData,
 * and these steps share pagenum, totalPage, isRefresh and dialogShowing.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sy.bean.CompanyBean;
import com.sy.bean.UserBean;
import com.sy.cache.util.ACache;
import com.sy.config.Config;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.CompanyAdapter;
import com.sy.util.CompanyListAdapter;
import com.sy.util.CompanyListJsonUtil;
import com.sy.util.Data;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.util.RealtyListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CompanyListActivity extends Activity {
	
	private Context context;
	private ACache mCache;
	
	private MyHandler mHandler;
	private String json;
	/**
	 * Cache keys: COMPANY_JSON holds the general list and COMPANY_JSON2 the realty list, and each
	 * stores only the response for page one.
	 */
	private static final String COMPANY_JSON = "company_json";
	private static final String COMPANY_JSON2 = "company_json2";
	
	/**
	 * Key under which WaitDialogManager tracks this screen's wait dialog.
	 */
	private static final String WAITNAME = "CompanyListActivity";
	private ImageView back;
	private EditText keyword;
	private ImageView searchboxBtn;
	private TextView listTitle;
	private PullToRefreshListView companyListView;
	/**
	 * One-based number of the page last requested: set to 1 on pull-down, incremented on pull-up
	 * and decremented by message 2 when a later page fails.
	 */
	private int pagenum = 1;
	/**
	 * Page size sent with every request and the divisor used for totalPage.
	 */
	private final int size = 20;
	private CompanyAdapter adapter;
	/**
	 * Item count from the last successful response; totalPage is derived from it and caps pull-up.
	 */
	private int total = 0;
	private int totalPage = 0;
	/**
	 * list holds the beans parsed from the latest response, while companylist accumulates every
	 * page shown so far.
	 */
	private List<CompanyBean> list;
	private List<CompanyBean> companylist = new ArrayList<CompanyBean>();
	
	/**
	 * True while a pull gesture is pending, so the refresh spinner is ended once by whichever
	 * result, error or message 4 comes first.
	 */
	private boolean isRefresh = false;
	/**
	 * Set when a request posts message 3, so the parse or error path knows a wait dialog must be
	 * dismissed.
	 */
	private boolean dialogShowing = false;
	private FinalBitmap fb;
	/**
	 * Read from the "industryType" extra; it selects the title, the industry filter, the adapter
	 * type, the cache key and the Config flag.
	 */
	boolean realtyMode;
	
	private void dialogDismiss() {
		WaitDialogManager.dismiss(WAITNAME, this);
	}
	
	private void dialogShow() {
		WaitDialogManager.createDialog(WAITNAME, this);
		WaitDialogManager.show(WAITNAME, this);
	}
	
	/**
	 * Dismisses only when WaitDialogManager reports a dialog under WAITNAME; onPause calls this.
	 */
	private void dialogExit() {
		if(WaitDialogManager.getDialog(WAITNAME)) {
			dialogDismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.find_company_list);
        context = this;
        mHandler = new MyHandler(this);
        fb = FinalBitmap.create(context);
        Intent i=this.getIntent();
		// The screen must be started with extras, since getExtras() is dereferenced here; a
		// missing key yields false, meaning the general list.
		realtyMode = i.getExtras().getBoolean("industryType");
		
		listTitle = (TextView)findViewById(R.id.listTitle);
		if(realtyMode)
			listTitle.setText("房地产专区");
		else
			listTitle.setText("名企急聘");
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        keyword = (EditText)findViewById(R.id.keyword);
        searchboxBtn = (ImageView)findViewById(R.id.searchboxBtn);
        searchboxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "MORE_ENTERPRISE_SEARCH");
				if(keyword.getText().length() > 0) {
					Intent i = new Intent(context, CompanySearchActivity.class);
					Bundle b = new Bundle();
					b.putString("keyword", keyword.getText().toString());
					i.putExtras(b);
					context.startActivity(i);
				} else {
					Toast.makeText(context, "请输入关键字", Toast.LENGTH_SHORT).show();
				}
			}
		});
        companyListView = (PullToRefreshListView)findViewById(R.id.companyList);
        companyListView.setMode(PullToRefreshBase.Mode.BOTH);
        companyListView.setOnRefreshListener(new MyOnRefreshListener());
        companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one ahead of the adapter index, so position - 1 picks the
				// tapped bean; an isQuarters value of "-1" opens CompanyInfoActivity and any other
				// value opens HeadOfficeActivity, both with the bean's id as "companyId".
				if(adapter.getList().get(position-1).isQuarters.equals("-1")) {
					Intent i = new Intent(CompanyListActivity.this, CompanyInfoActivity.class);
					Bundle b = new Bundle();
					b.putString("companyId", adapter.getList().get(position-1).id);
					i.putExtras(b);
					startActivity(i);
				} else {
					Intent i = new Intent(CompanyListActivity.this, HeadOfficeActivity.class);
					Bundle b = new Bundle();
					b.putString("companyId", adapter.getList().get(position-1).id);
					i.putExtras(b);
					startActivity(i);
				}
			}
		});

		// The cache must exist before toNetOne or toNetTwo reads it.
		mCache = ACache.get(this);
		if(realtyMode)
			toNetTwo();
		else
			toNetOne();
	}
	
	/**
	 * The dialog and the refresh spinner are cleared before any checks, so they end even for empty
	 * or failed responses; list is replaced only for non-empty text, and a null success value
	 * shows nothing.
	 */
	private void parseCompanyJson(String jsonStr) {
		CompanyListJsonUtil util = new CompanyListJsonUtil();
        if(dialogShowing) {
        	dialogDismiss();
    		dialogShowing = false;
    	}
		if(isRefresh) {
			isRefresh = false;
			companyListView.onRefreshComplete();
		}
		
		if(jsonStr!=null&&!jsonStr.equals("")) {
			list = util.prepareCompany(jsonStr);
		}
		if(util.success != null) {
			if(util.success.equals("true")) {
				if(list.size() != 0) {
					// Page one builds a fresh adapter of the type chosen by realtyMode and resets
					// companylist to this page.
					if(pagenum == 1) {
						if(realtyMode) {
							adapter = new RealtyListAdapter(context, list, fb);
							companyListView.setAdapter(adapter);
						}
						else {
							adapter = new CompanyListAdapter(context, list);
							companyListView.setAdapter(adapter);
						}
						if(companylist != null) {
							if(companylist.size() > 0) {
								companylist.clear();
							}
							companylist.addAll(list);
						}
					} else if(pagenum > 1) {
						// Later pages parse the same text again into moreList and append each bean
						// to the existing adapter before one notify.
						List<CompanyBean> moreList = util.prepareCompany(jsonStr);
						if(moreList.size() > 0) {
							companylist.addAll(moreList);
							for(int i = 0; i < moreList.size(); i++) {
								CompanyBean cb = moreList.get(i);
								adapter.addNewsItem(cb);
							}
							adapter.notifyDataSetChanged();
						}
					}
					// Ceiling division: a total of 45 with size 20 gives 45 % 20 = 5, so totalPage
					// = 2 + 1 = 3, while a total of 40 gives exactly 2.
					total = Integer.parseInt(util.total);
					if(total%size == 0) {
						totalPage = total/size;
					} else {
						totalPage = total/size + 1;
					}
				} else {
		    		Toast.makeText(context, "暂时没有数据", Toast.LENGTH_SHORT).show();
		    	}
			} else if(util.success.equals("false")) {
				Toast.makeText(context, "" + util.content, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Realty variant of toNetOne: it uses COMPANY_JSON2, Config.COMPANY_START2 and the realty
	 * industry filter.
	 */
	private void toNetTwo() {
		String cacheCompanyJson2 = mCache.getAsString(COMPANY_JSON2, this);
		// The network is used when the flag is still true or nothing is cached; after the handler
		// sets the flag to false, later calls take the cached branch.
		if(Config.COMPANY_START2 || cacheCompanyJson2 == null) {
			if(CheckNetWork.isConnect(this)) {
				// Message 3 shows the wait dialog through the handler, and dialogShowing records
				// that it must be dismissed later.
				mHandler.sendEmptyMessage(3);
				dialogShowing = true;
				// The logged-in user's id is sent when present, and null otherwise.
				if(UserBean.getInstance().uerId != null)
					NetWorkHelper.getCompanyList(UserBean.getInstance().uerId, pagenum+"", size+"", null, "房地产", new NetworkCallback());
				else
					NetWorkHelper.getCompanyList(null, pagenum+"", size+"", null, "房地产", new NetworkCallback());
			} else {
				// The offline fallback reads the same asset file in both modes; null or empty text
				// leaves the list unchanged.
				String fileName = "company_data.txt";
				String fileJson = Data.readAssetsTxtFile(context, fileName);
				if(fileJson!=null && !fileJson.equals("")) {
					parseCompanyJson(fileJson);
				}
			}
		} else {
			parseCompanyJson(cacheCompanyJson2);
		}
	}
	
	/**
	 * General list: it takes the same steps as toNetTwo with COMPANY_JSON, Config.COMPANY_START
	 * and no industry filter.
	 */
	private void toNetOne() {
		String cacheCompanyJson = mCache.getAsString(COMPANY_JSON, this);
		if(Config.COMPANY_START || cacheCompanyJson == null) {
			if(CheckNetWork.isConnect(this)) {
				mHandler.sendEmptyMessage(3);
				dialogShowing = true;
				if(UserBean.getInstance().uerId != null)
					NetWorkHelper.getCompanyList(UserBean.getInstance().uerId, pagenum+"", size+"", null, null, new NetworkCallback());
				else
					NetWorkHelper.getCompanyList(null, pagenum+"", size+"", null, null, new NetworkCallback());
			} else {
				String fileName = "company_data.txt";
				String fileJson = Data.readAssetsTxtFile(context, fileName);
				if(fileJson!=null && !fileJson.equals("")) {
					parseCompanyJson(fileJson);
				}
			}
		} else {
			parseCompanyJson(cacheCompanyJson);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Leaving the screen removes any wait dialog registered for it.
		dialogExit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Holds the activity weakly and drops messages once it is gone; codes are 1 for a response, 2
	 * for a network error, 3 to show the dialog and 4 to end a refresh only.
	 */
	static class MyHandler extends Handler
    {
        WeakReference<CompanyListActivity> mActivity;
         
        public MyHandler(CompanyListActivity activity) {
            mActivity = new WeakReference<CompanyListActivity>(activity);
        }
                
        @Override
        public void handleMessage(Message msg)
        {
            CompanyListActivity activity = mActivity.get();
            if(activity == null) {
            	return;
            }
            
            switch(msg.what) {
        	case 1:
        		// 返回json数据
        		if(activity.json!=null&&!activity.json.equals("")) {
        			if(activity.realtyMode) {
        				Config.COMPANY_START2 = false;
        				if(activity.pagenum == 1) activity.mCache.put(COMPANY_JSON2, activity.json);
        			}
        			else {
        				Config.COMPANY_START = false;
        				if(activity.pagenum == 1) activity.mCache.put(COMPANY_JSON, activity.json);
        			}
        			activity.parseCompanyJson(activity.json);
        		} 
        		break;
        	case 2:
        		// 网络错误
        		if(activity.isRefresh) {
        			activity.isRefresh = false;
        			activity.companyListView.onRefreshComplete();
        		}
        		if(activity.dialogShowing) {
        			activity.dialogDismiss();
        			activity.dialogShowing = false;
        		}
        		// A failed pull-up gives its page back, so the next pull asks for it again.
        		if(activity.pagenum > 1) activity.pagenum--;
        		Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT).show();
        		break;
        	case 3:
        		activity.dialogShow();
        		break;
        	case 4:
        		if(activity.isRefresh) {
        			activity.isRefresh = false;
        			activity.companyListView.onRefreshComplete();
        		}
        		break;
            }
        }
    }
	
	/**
	 * onSuccess stores the text in the activity's json field before posting 1, because the handler
	 * reads that field rather than the message.
	 */
	class NetworkCallback implements NetworkService.NetworkCallback {
		@Override
		public void onSuccess(String content) {
			json = content;
			mHandler.sendEmptyMessage(1);
		}
		
		@Override
		public void onError(int code) {
			mHandler.sendEmptyMessage(2);
		}
	}
	
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isRefresh = true;
			String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            // Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            if(CheckNetWork.isConnect(context)) {
            	pagenum = 1;
            	getData();
            } else {
            	Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            	// Offline, message 4 ends the spinner without any request.
            	mHandler.sendEmptyMessage(4);
            }
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isRefresh = true;
			if(CheckNetWork.isConnect(context)) {
				// Pull-up asks for the next page only while pagenum is below the totalPage computed
				// from the last successful response.
				if(pagenum < totalPage) {
                	pagenum++;
                	getData();
                } else {
                	// On the last page, for example pagenum 3 with totalPage 3, the spinner ends
                	// and a completion notice shows.
                	mHandler.sendEmptyMessage(4);
                	Toast.makeText(context, "全部数据加载完成", Toast.LENGTH_SHORT).show();
                }
			} else {
				mHandler.sendEmptyMessage(4);
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Requests the current pagenum with the same filter choice as toNetOne and toNetTwo, but with
	 * no cache, dialog or asset fallback; the result again arrives through NetworkCallback.
	 */
	private void getData() {
		if(UserBean.getInstance().uerId != null) {
			if(realtyMode)
				NetWorkHelper.getCompanyList(UserBean.getInstance().uerId, pagenum+"", size+"", null, "房地产", new NetworkCallback());
			else
				NetWorkHelper.getCompanyList(UserBean.getInstance().uerId, pagenum+"", size+"", null, null, new NetworkCallback());
		} else {
			if(realtyMode)
				NetWorkHelper.getCompanyList(null, pagenum+"", size+"", null, "房地产", new NetworkCallback());
			else
				NetWorkHelper.getCompanyList(null, pagenum+"", size+"", null, null, new NetworkCallback());
		}
	}
}
