/*
 * Lets the user pick one Word or PDF file from device storage and upload it as a resume. onCreate
 * reads the "type" extra and scans the tree under CommonUtil.getRootFilePath() on
 * Config.threadPool, collecting matching files into flist. The scan then posts 0 (files found) or
 * 1 (none) to MyHandler, and mess shows either the list or an empty-state text. The chosen row's
 * index lives in the static list. The confirm button posts userId and that file with FinalHttp,
 * shows a WaitDialog while uploading, and on success sets Config.RESUMEREFRESH, runs DoTaskUtil
 * and finishes.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bean.UserBean;
import com.sy.config.Config;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CommonUtil;
import com.sy.util.DoTaskUtil;
import com.sy.util.WaitDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UpLoadResumeActivity extends Activity implements OnClickListener {

	/**
	 * Holds the flist index of the selected row, and the click listener keeps it at one entry at
	 * most. It is static, so onCreate clears it to drop a selection left by an earlier instance.
	 */
	private static ArrayList<Integer> list = new ArrayList<Integer>();
	private ImageView back;
	private ListView fileListView;
	private TextView wordnoData;
	private Button sure;
	/**
	 * Filled on a pool thread by getAllFiles. The adapter is created from it only after handle
	 * posts its message.
	 */
	private ArrayList<File> flist = new ArrayList<File>();
	private WaitDialog wd;
	private FileAdapter adapter;
	private static final String WAITNAME = "UpLoadResumeActivity";
	private MyHandler handler;
	private File root;

	/**
	 * Stored as the row view's tag so the item click listener can reach the row's CheckBox.
	 */
	class ViewHolder {
		public TextView fileName = null;
		public CheckBox cb = null;
	}

	class FileAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<File> fileList;
		private LayoutInflater mInflater;
		/**
		 * Checked state by row position. Every position starts false in init and is updated by the
		 * item click listener.
		 */
		public SparseBooleanArray isSelected;

		public FileAdapter(Context context, ArrayList<File> fileList) {
			super();
			this.context = context;
			this.fileList = fileList;
			mInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			init();
		}

		// 初始化 设置所有item都为未选择
		public void init() {
			isSelected = new SparseBooleanArray();
			for (int i = 0; i < fileList.size(); i++) {
				isSelected.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return fileList.size();
		}

		@Override
		public Object getItem(int position) {
			return fileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made and the views are looked up on every call, even when
			// convertView is reused, and the tag is replaced each time.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.filecheck_item, null);
			}
			File file = fileList.get(position);
			holder.fileName = (TextView) convertView.findViewById(R.id.fileName);
			holder.fileName.setText(file.getName());
			holder.cb = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
			// The state comes from isSelected rather than the reused view, so a recycled row does
			// not keep another position's checkmark.
			holder.cb.setChecked(isSelected.get(position));
			convertView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.list_rect_selector));
			return convertView;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uploadresume);
		// 清除上次打开时留下的选择
		list.clear();
		handler = new MyHandler(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		sure = (Button) findViewById(R.id.sure_Btn);
		sure.setOnClickListener(this);
		fileListView = (ListView) findViewById(R.id.filelist);
		Intent i = getIntent();
		// getExtras() must not be null. Type 0 scans for Word files and 1 for PDF; any other value
		// matches nothing and leads to message 1.
		int type = i.getExtras().getInt("type");
		root = new File(CommonUtil.getRootFilePath());
		getSD(root, type);
		fileListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Single selection: the previous position is unmarked and forgotten before the
				// clicked row is toggled and, when it ends checked, recorded.
				if (list.size() != 0) {
					adapter.isSelected.put(list.get(0), false);
					adapter.notifyDataSetChanged();
					list.clear();
				}
				// Example: with row 1 selected, tapping row 3 unmarks row 1 and leaves list as
				// [3]. Tapping row 3 again clears list and toggles it off, so no row is selected.
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.cb.toggle();
				adapter.isSelected.put(position, holder.cb.isChecked());
				adapter.notifyDataSetChanged();
				if (holder.cb.isChecked()) list.add(position);
			}
		});
	}

	private void getSD(File root, final int type) {
		/* 新开线程操作 */
		dialogShow();
		// The recursive scan runs off the main thread and reports back only through the handler.
		Config.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				handle(type);
			}
		});
	}

	/**
	 * 取消等待对话框
	 */
	private void dialogDismiss() {
		WaitDialogManager.dismiss(WAITNAME, UpLoadResumeActivity.this);
	}

	/**
	 * 显示等待对话框
	 */
	private void dialogShow() {
		WaitDialogManager.createDialog(WAITNAME, UpLoadResumeActivity.this);
		WaitDialogManager.show(WAITNAME, UpLoadResumeActivity.this);
	}

	/**
	 * 等待对话框退出
	 */
	private void dialogExit() {
		if (WaitDialogManager.getDialog(WAITNAME))
			dialogDismiss();
	}

	@Override
	protected void onPause() {
		super.onPause();
		dialogExit();
	}

	private void handle(int type) {
		// 获取所有文件
		getAllFiles(root, type);
		// 得到数据，封给adapter
		if (flist.size() != 0) {
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/* 得到某种文件类型 */
	private void getAllFiles(File root, int type) {
		// listFiles returns null for a folder it cannot read, which is skipped. The recursion goes
		// one level deeper for each nested folder.
		File files[] = root.listFiles();
		if (files != null)
			for (File f : files) {
				if (f.isDirectory()) {
					getAllFiles(f, type);
				} else {
					switch (type) {
					case 0:
						if (acceptWord(f))
							flist.add(f);
						break;
					case 1:
						if (acceptPdf(f))
							flist.add(f);
						break;
					default:
						break;
					}
				}
			}
	}

	private boolean acceptWord(File f) {
		// Case-sensitive: "cv.docx" matches but "CV.DOCX" does not. acceptPdf likewise accepts
		// only a lowercase ".pdf" ending.
		return f.getName().matches("^.*?\\.(doc|docx)$");
	}

	private boolean acceptPdf(File f) {
		return f.getName().matches("^.*?\\.(pdf)$");
	}

	private void mess(Message msg) {
		switch (msg.what) {
		case 0:
			dialogDismiss();
			// adapter is assigned here on the main thread, and the item click listener uses it.
			// Rows exist only once it is set.
			adapter = new FileAdapter(this, flist);
			fileListView.setAdapter(adapter);
			break;
		case 1:
			dialogDismiss();
			wordnoData = (TextView) findViewById(R.id.wordnoData);
			wordnoData.setText("没有找到相关文档");
			fileListView.setEmptyView(wordnoData);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sure_Btn:
			// Both checks are needed because list.get(0) indexes into flist.
			if (flist.size() != 0 && list.size() != 0) {
				AjaxParams params = new AjaxParams();
				params.put("userId", UserBean.getInstance().uerId);
				try {
					// If the file cannot be opened for upload, put throws, and the branch toasts
					// and returns without sending any request.
					params.put("picpath", flist.get(list.get(0)));
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
					return;
				}
				FinalHttp fh = new FinalHttp();
				fh.post(Config.SERVERURL + "/resume/uploadResume.do", params,
						new AjaxCallBack<Object>() {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Toast.makeText(UpLoadResumeActivity.this,
										"上传失败", Toast.LENGTH_SHORT).show();
								wd.dismiss();
							}

							@Override
							public void onLoading(long count, long current) {
							}

							@Override
							public void onStart() {
								// wd is created only here, so onFailure and onSuccess depend on
								// onStart having run before them to have a dialog to dismiss.
								wd = new WaitDialog(UpLoadResumeActivity.this,
										R.style.MyDialog);
								wd.show();
								wd.setText("上传中");
							}

							@Override
							public void onSuccess(Object t) {
								wd.dismiss();
								Config.RESUMEREFRESH = true;
								DoTaskUtil dot = new DoTaskUtil(UpLoadResumeActivity.this, "uploadResume", null);
								dot.doTask();
								Toast.makeText(UpLoadResumeActivity.this,
										"上传word简历成功", Toast.LENGTH_SHORT).show();
								finish();
							}
						});
			} else {
				Toast.makeText(this, "请先选择一份文档", Toast.LENGTH_SHORT).show();

			}
			break;
		default:
			break;
		}
	}

	/**
	 * A static class with a weak reference, so a scan that finishes after the activity has been
	 * collected posts to nothing.
	 */
	static class MyHandler extends Handler {
		WeakReference<UpLoadResumeActivity> mActivity;

		public MyHandler(UpLoadResumeActivity activity) {
			mActivity = new WeakReference<UpLoadResumeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			UpLoadResumeActivity activity = mActivity.get();
			if (activity != null) {
				activity.mess(msg);
			}
		}
	}

}
