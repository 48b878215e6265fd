package com.sy.resume;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sy.TestEnv;
import com.sy.activity.ResumeManagerActivity;
import com.sy.activity.UpLoadResumeActivity;
import com.sy.bean.UserBean;
import com.sy.config.Config;
import com.sy.gznewszhaopin.R;
import com.sy.util.NetWorkHelper;
import com.sy.util.ResumeJsonUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shared steps of the resume tests: log in, call the server, open screens, pick rows. */
final class Flow extends TestEnv {
	private Flow() {
	}

	/** Creates a fresh user on the stub server and logs in through the app's own call. */
	static String login() {
		Config.RESUMEREFRESH = false;
		return login("张三");
	}

	/** Creates a resume with one work and one education entry; returns its id. */
	static String seedResume(final String name) {
		final String uid = UserBean.getInstance().uerId;
		ResumeJsonUtil r = new ResumeJsonUtil();
		r.prepareResume(call(cb -> NetWorkHelper.addResume(uid, cb)));
		final String rid = r.resumeId;
		final String work = "[{\"buildWork\":\"\",\"company_name\":\"甲公司\",\"description\":\"开发\",\"endTime\":\"2018-07\","
				+ "\"id\":\"-1\",\"perfect\":\"true\",\"position\":\"工程师\",\"startTime\":\"2015-03\"}]";
		final String edu = "[{\"buildEdu\":\"\",\"degree\":\"本科\",\"endTime\":\"2012-06\",\"id\":\"-1\","
				+ "\"major\":\"计算机\",\"perfect\":\"true\",\"school\":\"乙大学\",\"startTime\":\"2008-09\"}]";
		String reply = call(cb -> NetWorkHelper.saveResume(r.ib.id, edu, "", uid, name, "广州", "10-15万", rid, work, "",
				"IT", "Java", "张三", "男", "本科", "1990-05", "13800138000", "a@b.cn", "目前正在找工作", "2012-07",
				"false", "广东", "未婚", cb));
		assertTrue(reply, reply.contains("true"));
		return rid;
	}

	static <T extends Activity> ActivityController<T> controller(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup();
	}

	/** Opens the resume manager and waits until both lists have answered. */
	static ActivityController<ResumeManagerActivity> manager() {
		ActivityController<ResumeManagerActivity> c = controller(ResumeManagerActivity.class,
				new Intent(Intent.ACTION_MAIN));
		final ResumeManagerActivity m = c.get();
		TestEnv.waitFor(() -> loaded(m, R.id.resumelist, R.id.noData) && loaded(m, R.id.wordresumelist, R.id.wordnoData));
		return c;
	}

	static boolean loaded(Activity a, int list, int empty) {
		ListAdapter ad = ((ListView) a.findViewById(list)).getAdapter();
		return (ad != null && ad.getCount() > 0) || text(a, empty).length() > 0;
	}

	/** Clicks a button inside row pos of a list, the way the row's own view binds it. */
	static void clickInRow(Activity a, int list, int pos, int button) {
		ListView lv = (ListView) a.findViewById(list);
		lv.getAdapter().getView(pos, null, lv).findViewById(button).performClick();
	}

	/** Presses the positive button of the latest AlertDialog and runs its posted click. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts a picker from a row and hands its answer back the way the picker does. */
	static void pick(Activity a, int row, Class<?> picker, int code, Bundle answer) {
		click(a, row);
		Intent started = next(a, picker);
		shadowOf(a).receiveResult(started, code, new Intent().putExtras(answer));
	}

	static File writeFile(String dir, String name, String content) throws IOException {
		File d = new File(com.sy.util.CommonUtil.getRootFilePath(), dir);
		d.mkdirs();
		File f = new File(d, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return f;
	}

	/** Uploads the named file through UpLoadResumeActivity (type 0 = Word, 1 = PDF). */
	static void upload(int type, String name) {
		Intent i = new Intent().putExtra("type", type);
		UpLoadResumeActivity u = open(UpLoadResumeActivity.class, i);
		final ListView lv = (ListView) u.findViewById(R.id.filelist);
		TestEnv.waitFor(() -> lv.getAdapter() != null);
		int pos = 0;
		while (!((File) lv.getAdapter().getItem(pos)).getName().equals(name)) {
			pos++;
		}
		tapRow(lv, pos);
		click(u, R.id.sure_Btn);
		TestEnv.waitFor(u::isFinishing);
	}
}
