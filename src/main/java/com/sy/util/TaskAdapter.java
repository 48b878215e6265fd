/*
 * Binds a list of TaskBean rows to task list items, each showing an icon, a name, a progress bar
 * built from the row's count strings, and a claim button. The button's look and behaviour depend
 * on the row's name and state string. Tapping a claimable button checks connectivity first. When
 * online it calls NetWorkHelper.getScore with the row's task id and a NetWorkCallBack holding the
 * row's score; when offline it shows a toast. The callback passes its outcome to the Handler given
 * at construction as numbered messages, so the Handler's owner decides how the screen reacts.
 */
package com.sy.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bean.TaskBean;
import com.sy.config.Config;
import com.sy.gznewszhaopin.R;
import com.sy.widget.MyProgress;

import java.util.List;

public class TaskAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference. getView and the click listeners read it when a row is bound and when it
	 * is tapped, so the caller's later changes to the list show up in both.
	 */
	private List<TaskBean> tasks;
	/**
	 * Receives every result of a claim request; NetWorkCallBack defines which message codes arrive
	 * here.
	 */
	private Handler mHandler;
	public TaskAdapter(Context context, List<TaskBean> tasks,Handler mHandler) {
		this.context = context;
		this.tasks = tasks;
		this.mHandler=mHandler;
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position is used as its id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its previous text, background and click listener. Each branch below
		// overwrites the text and background, and only claimable rows set a listener again.
		if (convertView == null) {
			convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.taskitem, null);
		}
		ImageView task_logo = (ImageView) convertView.findViewById(R.id.task_logo);
		task_logo.setImageResource(tasks.get(position).getImage());

		TextView task_name = (TextView) convertView.findViewById(R.id.task_name);
		task_name.setText(tasks.get(position).getName());

		MyProgress myProgress = (MyProgress) convertView.findViewById(R.id.task_ProgressBar);
		// count and mcount must parse as ints, or parseInt throws NumberFormatException while the
		// row is bound. For example, mcount "5" and count "3" draw a bar at 3 of 5.
		myProgress.setMax(Integer.parseInt(tasks.get(position).getMcount()));
		myProgress.setMaxText(Integer.parseInt(tasks.get(position).getMcount()));
		myProgress.setProgress(Integer.parseInt(tasks.get(position).getCount()));

		final Button get = (Button)convertView.findViewById(R.id.get);
		get.setOnClickListener(null);
		// The three named tasks after this one are claimable only for state "0". This first one
		// treats every state other than "1" as claimable, so an empty or unknown state still gets
		// a listener.
		if (tasks.get(position).getName().equals("注册")) {
			if (tasks.get(position).getStates().equals("1")) {
				get.setBackgroundResource(R.drawable.received);
				get.setText("已领取");
			}else{
				get.setBackgroundResource(R.drawable.no_receive);
				get.setText("领取"+tasks.get(position).getScore());
				get.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CheckNetWork.isConnect(context)) {
							// tasks.get(position) is read at tap time, so the task id and score
							// come from whatever the list holds at that index when the button is
							// pressed.
							NetWorkHelper.getScore(Config.password, Config.password, tasks.get(position).getTaskId(), new NetWorkCallBack(tasks.get(position).getScore()));
						}else{
							Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		} else if (tasks.get(position).getName().equals("完善简历")) {
			if (tasks.get(position).getStates().equals("1")) {
				get.setBackgroundResource(R.drawable.received);
				get.setText("已领取");
			} else if (tasks.get(position).getStates().equals("0")) {
				get.setBackgroundResource(R.drawable.no_receive);
				get.setText("领取"+tasks.get(position).getScore());
				get.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CheckNetWork.isConnect(context)) {
							NetWorkHelper.getScore(Config.password, Config.password, tasks.get(position).getTaskId(), new NetWorkCallBack(tasks.get(position).getScore()));
						}else{
							Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {
				// Any state other than "1" or "0" marks the task unfinished. The button has no
				// listener here because it was cleared before the branches.
				get.setBackgroundResource(R.drawable.received);
				get.setText("未完成");
			}
		} else if (tasks.get(position).getName().equals("上传简历")) {
			if (tasks.get(position).getStates().equals("1")) {
				get.setBackgroundResource(R.drawable.received);
				get.setText("已领取");
			} else if (tasks.get(position).getStates().equals("0")) {
				get.setText("领取" + tasks.get(position).getScore());
				get.setBackgroundResource(R.drawable.no_receive);
				get.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CheckNetWork.isConnect(context)) {
							NetWorkHelper.getScore(Config.password, Config.password, tasks.get(position).getTaskId(), new NetWorkCallBack(tasks.get(position).getScore()));
						}else{
							Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {
				get.setBackgroundResource(R.drawable.received);
				get.setText("未完成");
			}
		}else if (tasks.get(position).getName().equals("上传头像")) {
			if (tasks.get(position).getStates().equals("1")) {
				get.setBackgroundResource(R.drawable.received);
				get.setText("已领取");
			} else if (tasks.get(position).getStates().equals("0")) {
				get.setBackgroundResource(R.drawable.no_receive);
				get.setText("领取"+tasks.get(position).getScore());
				get.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CheckNetWork.isConnect(context)) {
							NetWorkHelper.getScore(Config.password, Config.password, tasks.get(position).getTaskId(), new NetWorkCallBack(tasks.get(position).getScore()));
						}else{
							Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}else{
				get.setBackgroundResource(R.drawable.received);
				get.setText("未完成");
			}
		} else{
			myProgress.setProgress(Integer.parseInt(tasks.get(position).getCount()));
			// This text is set before the state check. The "0" case keeps it, while "1" and other
			// states overwrite it.
			get.setText("领取"+tasks.get(position).getScore());
			if (tasks.get(position).getStates().equals("1")) {
				get.setBackgroundResource(R.drawable.received);
				get.setText("已领取");
			} else if(tasks.get(position).getStates().equals("0")){
				get.setBackgroundResource(R.drawable.no_receive);
				get.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CheckNetWork.isConnect(context)) {
							NetWorkHelper.getScore(Config.password, Config.password, tasks.get(position).getTaskId(), new NetWorkCallBack(tasks.get(position).getScore()));
						}else{
							Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			else{
				get.setBackgroundResource(R.drawable.received);
				get.setText("未完成");
			}
		}
		return convertView;
	}
	/**
	 * Holds the score of the tapped row so the Handler receives both the server reply and that
	 * score.
	 */
	class NetWorkCallBack implements NetworkService.NetworkCallback{
		private String score;
		
		public NetWorkCallBack(String score) {
			this.score = score;
		}

		@Override
		public void onSuccess(String content) {
			// Sends what=5 with the raw reply under "getScore" and the held score under "score";
			// the message is handled on mHandler's thread.
			Message msg=new Message();
			msg.what=5;
			Bundle b=new Bundle();
			b.putString("getScore", content);
			b.putString("score", score);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(int code) {
			// Error codes 0, 1 and 2 become empty messages 2, 3 and 4. Any other code sends
			// nothing, so the Handler never learns of it.
			switch (code) {
			case 0:
				mHandler.sendEmptyMessage(2);
				break;
			case 1:
				mHandler.sendEmptyMessage(3);
				break;
			case 2:
				mHandler.sendEmptyMessage(4);
				break;
			}
		}
		
	}
}
