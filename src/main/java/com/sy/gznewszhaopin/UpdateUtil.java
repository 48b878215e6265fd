/*
 * Offers a found update in a dialog and, on confirm, downloads the apk with FinalHttp to
 * gznewszhaopin.apk under the external storage root. A progress dialog is created when the
 * download starts, updated while it loads, and dismissed on success or failure. A finished
 * download is handed to the system installer through an ACTION_VIEW intent.
 */
package com.sy.gznewszhaopin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.sy.util.CommonUtil;
import com.sy.util.Util;
import com.sy.widget.ProgressDialog;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 版本更新：显示更新内容，下载新的 apk（带进度对话框）并交给系统安装程序。
 */
public class UpdateUtil {
	private Context context;
	/**
	 * Created in onStart and used by the later callbacks, so those callbacks rely on onStart
	 * having run first.
	 */
	private ProgressDialog pd;

	public UpdateUtil(Context context) {
		this.context = context;
	}

	// 当前版本名
	public static String getVersionName(Context context) {
		return Util.getAppVersion(context);
	}

	public void updateVersion(final String apkUrl, String updateContent) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage(updateContent)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(apkUrl);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void download(String apkUrl) {
		String target = CommonUtil.getRootFilePath() + "/gznewszhaopin.apk";
		new FinalHttp().download(apkUrl, target, new AjaxCallBack<File>() {
			@Override
			public void onStart() {
				pd = new ProgressDialog(context, R.style.MyDialog);
				pd.show();
			}

			@Override
			public void onLoading(long count, long current) {
				pd.setSpeed(count, current);
			}

			@Override
			public void onSuccess(File file) {
				pd.dismiss();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// NEW_TASK lets the start succeed even when context is not an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
