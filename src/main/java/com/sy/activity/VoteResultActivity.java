/*
 * Shows vote results. onCreate takes a JSON string from the Intent extra "json" and posts message
 * 1 to the handler. The handler parses it with VoteResultJsonUtil into a top list and the user's
 * own list. Each non-empty list gets its own TopVoteAdapter on one of the two CustomListViews, and
 * each row shows a name, a vote count and a bar scaled to the total.
 */
package com.sy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sy.bean.VoteBean;
import com.sy.gznewszhaopin.R;
import com.sy.util.CustomListView;
import com.sy.util.VoteResultJsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 投票结果页面
 */
public class VoteResultActivity extends Activity {

	//返回按钮
	private ImageView back;
	//上一个页面传过来的json
	private String json;
	//自定义的listview
	private CustomListView top,mine;
	//用来装截取并赋值过的数据
	private List<VoteBean> topList,myList;
	//用来处理线程中发送的数据
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 does any work, and onCreate posts it once.
			switch (msg.what) {
			case 1:
				VoteResultJsonUtil util = new VoteResultJsonUtil();
				if(json != null){
					util.prepareVote(json);
					topList = util.getTopList();
					myList = util.getMyList();
					// An empty list leaves its list view without an adapter, so that view shows no
					// rows.
					if(topList.size()!=0){
						TopVoteAdapter ta = new TopVoteAdapter(context, topList);
						top.setAdapter(ta);
					}
					if(myList.size()!=0){
						TopVoteAdapter ta1 = new TopVoteAdapter(context, myList);
						mine.setAdapter(ta1);
					}
				}
				break;
			default:
				break;
			}
		}
		
	};
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voteresult);
		// The handler uses context when it builds the adapters, so it is assigned before the
		// message is posted.
		context = this;
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		top = (CustomListView)findViewById(R.id.topthere);
		mine = (CustomListView)findViewById(R.id.youtao);
		
		Intent i = getIntent();
		json = i.getExtras().getString("json");
		// The message is queued on the main thread, so parsing runs after onCreate returns and
		// every view and field set above is ready.
		handler.sendEmptyMessage(1);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	class TopVoteAdapter extends BaseAdapter {

		private Context context;
		private List<VoteBean> vbs;
		private LayoutInflater mInflater;
		
		public TopVoteAdapter(Context context,List<VoteBean> vbs) {
			this.context = context;
			this.vbs =vbs;
			this.mInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
		}
		@Override
		public int getCount() {

			return vbs.size();
		}

		@Override
		public Object getItem(int position) {
			return vbs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, and every view in the row is reset for each position, so a recycled
			// row shows no stale data.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.voteresult_item, null);
			}
			VoteBean vb = vbs.get(position);
			TextView result_name = (TextView)convertView.findViewById(R.id.result_name);
			result_name.setText(vb.getName());
			TextView vote_total = (TextView)convertView.findViewById(R.id.vote_total);
			vote_total.setText(vb.getVoteNum());
			ProgressBar pb = (ProgressBar)convertView.findViewById(R.id.result_vote);
			// The bar's maximum is the total and its progress is this option's votes, both parsed
			// from strings: a total of "200" with "50" votes fills a quarter.
			pb.setMax(Integer.parseInt(vb.getTotalNum()));
			pb.setProgress(Integer.parseInt(vb.getVoteNum()));
			return convertView;
		}
	}

}
