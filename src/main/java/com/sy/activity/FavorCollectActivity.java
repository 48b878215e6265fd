/*
 * Lists the companies the current user has collected, 20 per page, with pull-down refresh and
 * pull-up loading. On start it shows the cached first-page JSON at once when present and then
 * fetches fresh data; without a cache it shows a wait dialog for the first fetch when online.
 * Replies reach MyHandler through NetWorkCallBack, and parseCompanyListJson builds or extends the
 * adapter and works out totalPage, which the pull-up listener checks before asking for the next
 * page. Tapping a row opens a detail screen, and when that screen returns result code 10 the row
 * is taken out of the list.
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
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sy.bean.CompanyBean;
import com.sy.bean.UserBean;
import com.sy.cache.util.ACache;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.CompanyListAdapter;
import com.sy.util.CompanyListJsonUtil;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 公司收藏列表
 * 
 */
public class FavorCollectActivity extends Activity {

	private static final String WAITNAME = "FavorCollectActivity";

	/**
	 * ACache key under which the raw JSON of the first page is kept between launches.
	 */
	private static final String COLLECTED_COMPANY_JSON = "collected_company_json";

	private Context context;

	private MyHandler mHandler;

	private TextView noData;

	private ImageView back;

	private Button positionBtn;

	private PullToRefreshListView CompCollistview;

	private CompanyListAdapter adapter;

	private int pagenum = 1;

	/**
	 * Page size used for the totalPage calculation; getData sends the literal "20", so both must
	 * change together.
	 */
	private final int size = 20;

	private String json;

	/**
	 * Items from the latest parsed reply; for later pages the reply is parsed again to get the
	 * rows that are appended.
	 */
	private List<CompanyBean> list;

	private int total = 0;

	/**
	 * Pages available according to the last successful reply, rounded up from total. It stays 0
	 * until then, so a pull-up only stops the indicator.
	 */
	private int totalPage = 0;

	/**
	 * 是否正在刷新
	 */
	private boolean isRefresh = false;

	/**
	 * True only while the first-fetch wait dialog is up, so the next reply of either kind closes
	 * it once.
	 */
	private boolean dialogShown = false;

	/**
	 * Adapter index of the row last tapped, used by onActivityResult to drop that row.
	 */
	private int removeItem;

	private ACache mCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pos_collect_comp_list);
		context = this;
		mHandler = new MyHandler(this);
		init();
		getDataCache();
	}

	/**
	 * 取消dialog
	 */
	private void dialogDismiss() {
		WaitDialogManager.dismiss(WAITNAME, this);
	}

	/**
	 * 显示dialog
	 */
	private void dialogShow() {
		WaitDialogManager.createDialog(WAITNAME, this);
		WaitDialogManager.show(WAITNAME, this);
	}

	/**
	 * 等待对话框仍存在时将其关闭
	 */
	private void dialogExit() {
		boolean falg = WaitDialogManager.getDialog(WAITNAME);
		if (falg) {
			dialogDismiss();
		}
	}

	private void init() {
		noData = (TextView) findViewById(R.id.noData);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		positionBtn = (Button) findViewById(R.id.coll_position);
		positionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		CompCollistview = (PullToRefreshListView) findViewById(R.id.collistview);
		CompCollistview.setMode(PullToRefreshBase.Mode.BOTH);
		CompCollistview.setOnRefreshListener(new MyOnRefreshListener());
		CompCollistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position runs one ahead of the adapter index, so arg2 - 1 picks the
				// company and is remembered as the row to remove. An isQuarters of "-1" opens
				// CompanyInfoActivity and any other value opens HeadOfficeActivity; both are
				// started with request code 100 and the company id.
				if (adapter.getList().get(arg2 - 1).isQuarters.equals("-1")) {
					Intent i = new Intent(context, CompanyInfoActivity.class);
					Bundle b = new Bundle();
					b.putString("companyId", adapter.getList().get(arg2 - 1).id);
					removeItem = arg2 - 1;
					i.putExtras(b);
					startActivityForResult(i, 100);
				} else {
					Intent i = new Intent(context, HeadOfficeActivity.class);
					Bundle b = new Bundle();
					b.putString("companyId", adapter.getList().get(arg2 - 1).id);
					removeItem = arg2 - 1;
					i.putExtras(b);
					startActivityForResult(i, 100);
				}

			}
		});
	}

	// 获取缓存数据
	private void getDataCache() {
		mCache = ACache.get(this);
		String cacheJson = mCache
				.getAsString(COLLECTED_COMPANY_JSON, FavorCollectActivity.this);
		// With a cache, the list shows the stored page first and then refreshes quietly without
		// the wait dialog.
		if (cacheJson != null) {
			parseCompanyListJson(cacheJson);
			if (CheckNetWork.isConnect(context)) {
				getData();
			} else {
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (CheckNetWork.isConnect(context)) {
				dialogShow();
				dialogShown = true;
				getData();
			} else {
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Asks for page pagenum of the user's collected companies; the result comes back through
	 * NetWorkCallBack.
	 */
	private void getData() {
		NetWorkHelper.getCollectionList(UserBean.getInstance().uerId,
				"company", pagenum + "", "20", new NetWorkCallBack());
	}

	class NetWorkCallBack implements NetworkService.NetworkCallback {

		@Override
		public void onSuccess(String content) {
			json = content;
			mHandler.sendEmptyMessage(1);

		}

		@Override
		public void onError(int code) {
			// Every error code is reported the same way, as message 2.
			mHandler.sendEmptyMessage(2);
		}

	}

	private void parseCompanyListJson(String jsonStr) {
		CompanyListJsonUtil parser = new CompanyListJsonUtil();
		list = parser.prepareCompany(jsonStr);
		// The wait dialog is closed before the success check, so a reply of any kind ends it.
		if (dialogShown) {
			dialogDismiss();
			dialogShown = false;
		}
		if (parser.success != null) {
			if (parser.success.equals("true")) {
				if (list.size() != 0) {
					// Page 1 replaces the adapter, which covers both the cached load and a
					// pull-down; later pages append to it.
					if (pagenum == 1) {
						adapter = new CompanyListAdapter(context, list);
						CompCollistview.setAdapter(adapter);
					} else if (pagenum > 1) {
						List<CompanyBean> lists = parser
								.prepareCompany(jsonStr);
						if (lists.size() > 0) {
							for (CompanyBean cb : lists) {
								adapter.addNewsItem(cb);
							}
							adapter.notifyDataSetChanged();
						}
					}
					// Rounds up to whole pages. For example, total 41 with size 20 gives 41 / 20 +
					// 1 = 3, and total 40 gives 2.
					total = Integer.parseInt(parser.total);
					if (total % size == 0) {
						totalPage = total / size;
					} else {
						totalPage = total / size + 1;
					}
				} else {
					// An empty reply shows the noData text as the list's empty view.
					noData.setText("您还没有收藏任何企业，快去企业推荐看看！");
					CompCollistview.setEmptyView(noData);
				}

			} else if (parser.success.equals("false")) {
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
			// The refresh indicator is stopped only when the reply carried a success value.
			if (isRefresh) {
				isRefresh = false;
				CompCollistview.onRefreshComplete();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request that returns result code 10 removes the row recorded by the last item click;
		// the request code is not checked.
		if (resultCode == 10) {
			adapter.removeItem(removeItem);
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Holds the activity weakly, so a message arriving after it is gone is ignored; it reads and
	 * updates the activity's fields directly.
	 */
	static class MyHandler extends Handler {
		WeakReference<FavorCollectActivity> mActivity;

		public MyHandler(FavorCollectActivity activity) {
			mActivity = new WeakReference<FavorCollectActivity>(activity);
		}

		public void handleMessage(Message msg) {
			FavorCollectActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				// Only a non-empty body is parsed and cached. It is cached after parsing, whatever
				// success value it carried, and only for the first page, which a cache read shows.
				if (activity.json != null && !activity.json.equals("")) {
					activity.parseCompanyListJson(activity.json);
					if (activity.pagenum == 1) activity.mCache.put(COLLECTED_COMPANY_JSON,
							activity.json);
				}
				break;
			case 2:
				if (activity.isRefresh) {
					activity.isRefresh = false;
					activity.CompCollistview.onRefreshComplete();
				}
				if (activity.dialogShown) {
					activity.dialogDismiss();
					activity.dialogShown = false;
				}
				// A failed pull-up gives its page back, so the next pull asks for it again.
				if (activity.pagenum > 1) {
					activity.pagenum--;
				}
				Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			case 3:// 仅结束刷新
				if (activity.isRefresh) {
					activity.isRefresh = false;
					activity.CompCollistview.onRefreshComplete();
				}
				break;

			default:
				break;
			}
		}
	}

	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isRefresh = true;
			String label = DateUtils.formatDateTime(context,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (CheckNetWork.isConnect(context)) {
				// Back to page 1, so the reply rebuilds the adapter and is cached again.
				pagenum = 1;
				getData();
			} else {
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(3);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isRefresh = true;
			if (CheckNetWork.isConnect(context)) {
				// The next page is fetched while pagenum is below totalPage from the last parsed
				// reply. Otherwise message 3 just stops the indicator.
				if (pagenum < totalPage) {
					pagenum++;
					getData();
				} else {
					mHandler.sendEmptyMessage(3);
					Toast.makeText(context, "全部数据加载完成", Toast.LENGTH_SHORT).show();
				}
			} else {
				mHandler.sendEmptyMessage(3);
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
