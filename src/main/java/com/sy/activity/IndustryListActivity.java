/*
 * Lets the user tick up to five industries from a fixed list of eleven and returns the choice with
 * result code 101 under "IndustryList". The selection is held twice: by name in SeclAdapter, shown
 * in a panel inflated on demand, and by row position in InterceptAdapter.isSelected, which drives
 * the checkboxes. A row click updates both. Industries chosen earlier arrive in the "chind" extra.
 * Confirming with nothing chosen returns a list holding only "所有行业". When the "type" extra is 1,
 * the list is also stored in Config.Search_Industry.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.config.Config;
import com.sy.gznewszhaopin.R;
import com.sy.util.SeclAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业类别
 * 
 */
public class IndustryListActivity extends Activity {

    private ImageView back;
    private List<String> industrys;
    private ArrayList<String> chind;
    private ListView listView;
    private Button industry_sure_Btn;
    /**
     * Read from the "type" extra; only the value 1 also writes the result to
     * Config.Search_Industry.
     */
    private int type;
    private SeclAdapter selAdapter;
    private InterceptAdapter adapter;
    private View selectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.industry);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        selAdapter = new SeclAdapter(IndustryListActivity.this);
        Intent i = getIntent(); // 得到该页面的Intent对象
        // May be null when the extra is absent, but getExtras() itself is dereferenced, so a
        // bundle must exist.
        chind = i.getExtras().getStringArrayList("chind");
        type = i.getExtras().getInt("type");
        if (chind != null) {
            for (int y = 0; y < chind.size(); y++) {
                // "所有行业" stands for no particular choice, so it is kept out of the selection; the
                // panel then opens only if real names remain.
                if(!chind.get(y).equals("所有行业")){
                    selAdapter.addItem(chind.get(y));
                }
            }
            if( selAdapter.getList().size()>0){
                showSelect();
            }
        }
        industry_sure_Btn = (Button) findViewById(R.id.industry_sure_Btn);
        industry_sure_Btn
                .setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Both branches build the same result; the empty case first adds "所有行业" so
                        // the caller never receives an empty list.
                        if( selAdapter.getList().size()!=0){
                            Intent i = new Intent();
                            Bundle b = new Bundle();
                            b.putStringArrayList("IndustryList", selAdapter.getList());
                            switch (type) {
                            case 1:
                                Config.Search_Industry = selAdapter.getList();
                                break;
                            }
                            i.putExtras(b);
                            setResult(101, i);
                            finish();
                        }else{
                            selAdapter.addItem("所有行业");
                            Intent i = new Intent();
                            Bundle b = new Bundle();
                            b.putStringArrayList("IndustryList", selAdapter.getList());
                            switch (type) {
                            case 1:
                                Config.Search_Industry=selAdapter.getList();
                                break;
                            }
                            i.putExtras(b);
                            setResult(101, i);
                            finish();
                        }
                    }
                });
        listView = (ListView) findViewById(R.id.listView);
        industrys = new ArrayList<String>();
        industrys.add("计算机/互联网/通信/电子");
        industrys.add("会计/金融/银行/保险");
        industrys.add("贸易/消费/制造/营运");
        industrys.add("制药/医疗");
        industrys.add("能源/原材料");
        industrys.add("广告/媒体");
        industrys.add("房地产/建筑");
        industrys.add("专业服务/教育/培训");
        industrys.add("服务业");
        industrys.add("物流/运输");
        industrys.add("政府/非盈利机构/其他");
        // Built after chind is read, because InterceptAdapter.init uses it to pre-tick rows.
        adapter = new InterceptAdapter(this, industrys);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // A new name is accepted only while fewer than five are chosen; a name already
                // chosen always passes, so it can be unticked. For example, with five chosen,
                // tapping an unticked row shows the toast, while tapping a ticked one unticks it
                // and leaves four.
                if ((selAdapter.getList().size() < 5) || isin(industrys.get(arg2), selAdapter.getList())) {
                    ViewHolder holder = (ViewHolder) arg1.getTag();
                    holder.cb.toggle();
                    // Recording the toggled state by position keeps recycled rows correct, since
                    // getView reads isSelected.
                    adapter.isSelected.put(arg2, holder.cb.isChecked());
                    if (holder.cb.isChecked()) {
                        selAdapter.addItem(industrys.get(arg2));
                        showSelect();
                    } else {
                        selAdapter.removeItem(industrys.get(arg2));
                        if (selAdapter.getList().size() == 0) {
                            // Hides the panel when the last name is removed; showSelect brings it
                            // back on the next tick.
                            dismissSelect();
                        }
                    }
                } else {
                    Toast.makeText(IndustryListActivity.this, "最多选择五项",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The first call inflates the stub and attaches selAdapter; later calls only make the panel
     * visible again.
     */
    private void showSelect() {
        if (selectView != null) {
            selectView.setVisibility(View.VISIBLE);
        } else {
            final ViewStub stub = (ViewStub) findViewById(R.id.select);
            selectView = stub.inflate();
            final LinearLayout choseIndustryLayout = (LinearLayout) selectView
                    .findViewById(R.id.choseIndustryLayout);
            choseIndustryLayout.setVisibility(View.VISIBLE);

            final ListView selListView = (ListView) selectView
                    .findViewById(R.id.seclListView);  
            
            selListView.setAdapter(selAdapter);
            selListView.setVisibility(View.VISIBLE);
        }
    }

    private void dismissSelect() {
        if (selectView != null) {
            selectView.setVisibility(View.GONE);
        }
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

    /**
     * Linear search by equals, so name must be non-null.
     */
    private boolean isin(String name, List<String> list) {
        for (String s : list) {
            if (name.equals(s)) {
                return true;
            }
        }
        return false;
    }

    class InterceptAdapter extends BaseAdapter {
        public SparseBooleanArray isSelected;
        private Context context;
        private LayoutInflater mInflater;
        private List<String> industrys;

        public InterceptAdapter(Context context, List<String> industrys) {
            this.context = context;
            this.industrys = industrys;
            mInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            init();
        }

        /**
         * Marks each row true when its name appears in chind. Rows never marked read as false
         * through SparseBooleanArray's default, which also covers an empty chind. For example,
         * chind ["广告/媒体"] marks position 5 true and 0 to 4 and 6 to 10 false.
         */
        public void init() {
            isSelected = new SparseBooleanArray();
            // 没有传入已选行业时全部为未选
            if (chind == null) {
                return;
            }
            for (int i = 0; i < industrys.size(); i++) {
                for (int x=0;x<chind.size();x++) {
                    if(chind.get(x).equals(industrys.get(i))){
                        isSelected.put(i, true);
                        break;
                    }else{
                        isSelected.put(i, false);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return industrys.size();
        }

        @Override
        public Object getItem(int position) {
            return industrys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder = null;
            // 判断是否已经完成初始化
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vote_item, null);
                convertView.setTag(holder);
                holder.voteName = (TextView) convertView
                        .findViewById(R.id.voteName);
                holder.cb = (CheckBox) convertView.findViewById(R.id.check);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.voteName.setText("" + industrys.get(position));
            // The checkbox state is taken from isSelected on every bind, as rows are recycled.
            holder.cb.setChecked(isSelected.get(position));
            convertView.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.list_rect_selector));
            return convertView;
        }
    }

    /**
     * Row views cached in each row's tag; getView fills it and the item click listener reads it
     * back.
     */
    class ViewHolder {
        public TextView voteName = null;
        public CheckBox cb = null;
    }
}
