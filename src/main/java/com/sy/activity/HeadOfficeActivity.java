/*
 * Shows one company's details, identified by the "companyId" extra of the launching intent. Any
 * cached JSON body for that id is rendered at once, and the page is then refreshed from the
 * network when a connection exists. Every network callback stores its response text in a field and
 * posts a numbered message to a weakly held handler, so parsing, caching and view updates all
 * happen in handleMsg. The collect button sends a collect or cancel request depending on
 * cb.collection, and on success it flips the label and Config.COLLECTIONS. Sub-companies appear in
 * a list that is inflated on first use.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bean.CompanyBean;
import com.sy.bean.CompanyImageBean;
import com.sy.bean.SubCompanyBean;
import com.sy.bean.UserBean;
import com.sy.cache.util.ACache;
import com.sy.config.Config;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.CustomListView;
import com.sy.util.HeadOfficeJsonUtil;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.util.OpinionJsonUtil;
import com.sy.util.ScrollImage;
import com.sy.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 公司详细信息
 * 
 */
public class HeadOfficeActivity extends Activity implements
        android.view.View.OnClickListener {

    /**
     * Key under which WaitDialogManager tracks this screen's wait dialog; every dialog helper
     * below passes it.
     */
    private static final String WAITNAME = "HeadOfficeActivity";
    private ScrollView scroll;
    private ImageView back;
    private Button collection;
    private TextView name;
    private TextView type;
    private TextView indutry;
    private TextView address;
    private TextView detail;
    private TextView detail_text;
    /**
     * Stays null until a response whose success flag is "true" has been parsed; the back handling
     * and the collect button test it before reading collection.
     */
    private CompanyBean cb;
	 /**
	  * Latest raw response bodies, written by the three callback classes and read by handleMsg
	  * cases 1, 4 and 6 respectively.
	  */
	 private String json,collectJson,cancelJson;
    private List<SubCompanyBean> subs;
    private List<CompanyImageBean> images;
    private ScrollImage scrollImage;
    private String companyId;
    private MyHandler mHandler;
    private Context context;
    private ACache mCache;
    /**
     * Null until showSubCompanies first inflates the ViewStub; after that it is only shown again.
     */
    private View moreView;
    private ImageView detail_pull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.company_detail_info);
        context = this;
        // init must run before initCache, because initCache reads companyId and mHandler and may
        // parse into the views that init looks up.
        init();
        initCache();
        scroll = (ScrollView) findViewById(R.id.scroll);
        scroll.smoothScrollTo(0, 0); // 滚动到顶部
    }

    private void dialogDismiss() {
        WaitDialogManager.dismiss(WAITNAME, HeadOfficeActivity.this);
    }

    /**
     * The dialog is created before it is shown on every call; dismissal goes through the same
     * WAITNAME key.
     */
    private void dialogShow() {
        WaitDialogManager.createDialog(WAITNAME, HeadOfficeActivity.this);
        WaitDialogManager.show(WAITNAME, HeadOfficeActivity.this);
    }

    /**
     * Dismisses only when WaitDialogManager reports a dialog under WAITNAME; used from onPause.
     */
    private void dialogExit() {
        boolean exist = WaitDialogManager.getDialog(WAITNAME);
        if (exist) {
            dialogDismiss();
        }
    }

    private void init() {
        mHandler = new MyHandler(HeadOfficeActivity.this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        collection = (Button) findViewById(R.id.collection);
        collection.setOnClickListener(this);
        name = (TextView) findViewById(R.id.title_company_name);
        type = (TextView) findViewById(R.id.property_content);
        indutry = (TextView) findViewById(R.id.hangye_content);
        address = (TextView) findViewById(R.id.address_content);
        detail = (TextView) findViewById(R.id.company_detail_context);
        scrollImage = (ScrollImage) findViewById(R.id.simage);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.company_mo);
        scrollImage.setBitmap(bitmap);
        // The carousel height is given the window width, and the placeholder bitmap shows until
        // images are set.
        scrollImage.setHeight(Util.getWindowWidth(context));
        Intent i = getIntent(); // 得到该页面的Intent对象
        // getExtras() is dereferenced directly, so the launching intent must carry an extras
        // bundle.
        companyId = i.getExtras().getString("companyId");
    }
    
    /**
     * With a cached body, the page is filled first and refreshed without the wait dialog, because
     * message 8 is sent only when nothing is cached. Offline, a toast is shown, and the page shows
     * the cached content or stays empty.
     */
    private void initCache(){
        mCache = ACache.get(HeadOfficeActivity.this);
        String body= mCache.getAsString(companyId, HeadOfficeActivity.this);
        if(body!=null){
            parseCompanyInfoJson(body);
            if(CheckNetWork.isConnect(HeadOfficeActivity.this)){
                getData();
            }else{
                Toast.makeText(HeadOfficeActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
            }
        }else{
            if(CheckNetWork.isConnect(HeadOfficeActivity.this)){
                // Message 8 shows the wait dialog once the handler runs; parseCompanyInfoJson
                // dismisses it when the response is parsed.
                mHandler.sendEmptyMessage(8);
                getData();
            }else{
                Toast.makeText(HeadOfficeActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * The two branches differ only in the user id argument, which is the logged-in id or null. The
     * resolution string comes from the window width and height, and the reply arrives in
     * NetWorkCallBack.
     */
    private void getData(){
        if (UserBean.getInstance().uerId != null) {
            NetWorkHelper.getHeadOfficeInfo(companyId,
                    UserBean.getInstance().uerId, Util
                            .getResolution(Util.getWindowWidth(context), Util
                                    .getWindowHeight(context)), new NetWorkCallBack());
        } else {
            NetWorkHelper.getHeadOfficeInfo(companyId, null,
                    Util.getResolution(Util.getWindowWidth(context),
                            Util.getWindowHeight(context)), new NetWorkCallBack());
        }
    }
    
    /**
     * Called for both the cached body and the fresh response, so a fresh reply overwrites what the
     * cache showed. The dialog is dismissed whatever the outcome. Only success "true" with a
     * non-null company id fills the views, "false" toasts the server's content, and any other flag
     * changes nothing.
     */
    private void parseCompanyInfoJson(String json){
        HeadOfficeJsonUtil headOfficeJsonUtil=new HeadOfficeJsonUtil();
        headOfficeJsonUtil.prepareCompanyInfo(json);
        dialogDismiss();
        if(headOfficeJsonUtil.success!=null){
            if (headOfficeJsonUtil.success.equals("true")) {
                cb = headOfficeJsonUtil.company;
                if (cb.id != null) {
                    name.setText(cb.name);
                    type.setText(cb.enterpriseType);
                    indutry.setText(cb.industryType);
                    address.setText(cb.address);
                    detail.setText(cb.introduction);
                    // cb.collection is dereferenced, so a parsed company must carry it; values
                    // other than "true" and "false" leave the label as it was.
                    if (cb.collection.equals("true")) {
                        collection.setText("取消收藏");
                    } else if (cb.collection.equals("false")) {
                        collection.setText("收藏");
                    }
                    subs = headOfficeJsonUtil.subs;
                    // A non-null but empty list still shows the section, with no rows.
                    if (subs != null) {
                        showSubCompanies();
                    }
                    images=headOfficeJsonUtil.images;
                    if (images != null && images.size() != 0) {
                        scrollImage.setAdapter2(images);
                        // Auto-scrolling every 5000 ms starts only when there are at least two
                        // images.
                        if (images.size() > 1) {
                            scrollImage.start(5000);
                        }
                        scrollImage.setClickListener(new android.view.View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        scrollClick();
                                    }
                                });
                    }else{
                        // The carousel is hidden when the image list is null or empty.
                        scrollImage.setVisibility(View.GONE);
                    }
                }
            } else if (headOfficeJsonUtil.success.equals("false")) {
                Toast.makeText(context, "" + headOfficeJsonUtil.content,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Acts on the image currently at the carousel's position. An empty type does nothing, and the
     * type is parsed as an int, so non-numeric text would throw NumberFormatException. Only type 1
     * is handled; it opens ADWebActivity with that image's web URL as "adUrl".
     */
    private void scrollClick() {
        int position = scrollImage.getPosition();
        if (images != null&&!images.get(position).getType().equals("")) {
            int type = Integer.parseInt(images.get(position).getType());
            switch (type) {
            case 1:
                Intent i = new Intent(context, ADWebActivity.class);
                Bundle b = new Bundle();
                b.putString("adUrl", images.get(position).getImageToWebUrl());
                i.putExtras(b);
                context.startActivity(i);
                break;
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Closes any wait dialog still showing when the screen leaves the foreground.
        dialogExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Listeners are wired only on the first call, when the stub is inflated. Every call sets a new
     * RecordAdapter over the current subs, so a refresh after the cached render shows the new
     * list.
     */
    private void showSubCompanies() {
        if (moreView != null) {
            moreView.setVisibility(View.VISIBLE);
        } else {
            final ViewStub stub = (ViewStub) findViewById(R.id.com_det_more_layout);
            moreView = stub.inflate();
            final CustomListView moreJobList = (CustomListView) moreView
                    .findViewById(R.id.moreJobList);
            detail_text = (TextView) moreView.findViewById(R.id.detail_text);   //旗下企业
            detail_text.setText("旗下公司");
            detail_pull = (ImageView) moreView.findViewById(R.id.detail_pull);
            // hideJob is looked up on the activity. Tapping it toggles the list between VISIBLE
            // and GONE and swaps the arrow icon to match.
            RelativeLayout hideJob = (RelativeLayout) findViewById(R.id.hideJob);
            hideJob.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (moreJobList.getVisibility() == View.VISIBLE) {
                        moreJobList.setVisibility(View.GONE);
                        detail_pull.setImageResource(R.drawable.pullup);
                    } else if (moreJobList.getVisibility() == View.GONE) {
                        moreJobList.setVisibility(View.VISIBLE);
                        detail_pull.setImageResource(R.drawable.pulldown);
                    }
                }
            });

            moreJobList
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int arg2, long arg3) {
                            Intent i = new Intent(HeadOfficeActivity.this,
                                    CompanyInfoActivity.class);
                            Bundle b = new Bundle();
                            // Reads the subs field at click time by row position; this matches the
                            // rows because the adapter was last built from the same subs.
                            b.putString("companyId", subs.get(arg2).id);
                            i.putExtras(b);
                            startActivity(i);
                        }
                    });

        }
        ((CustomListView) moreView.findViewById(R.id.moreJobList)).setAdapter(new RecordAdapter(this, subs));
    }

    /**
     * Result code 10 is set only when a company has loaded, has an id and is not collected; the
     * same rule is used for the back icon in onClick.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cb == null) {
                finish();
            } else {
                if (cb.collection.equals("false") && cb.id != null) {
                    setResult(10);
                }
                finish();
            }
            // Back is consumed here; other keys keep their normal handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Same result logic as the Back key in onKeyDown.
        if (v.getId() == R.id.back) {
            if (cb == null) {
                finish();
            } else {
                if (cb.collection.equals("false") && cb.id != null) {
                    setResult(10);
                }
                finish();
            }
        }
        if (v.getId() == R.id.collection) {
            // 添加友盟统计（按钮点击率）
            MobclickAgent.onEvent(HeadOfficeActivity.this, "MORE_ENTERPRISE_STOREN");
            // A request goes out only when online, logged in and cb is loaded. Messages 9 and 10
            // show the wait dialog before the cancel or collect call starts.
            if (CheckNetWork.isConnect(HeadOfficeActivity.this)) {
                if (UserBean.getInstance().uerId != null) {
                    if (cb != null) {
                        if (cb.collection.equals("true")) {
                            mHandler.sendEmptyMessage(9);
                            NetWorkHelper.cancelCollection(
                                    UserBean.getInstance().uerId, "company",
                                    cb.id, new CancelCallBack());
                        } else if (cb.collection.equals("false")) {
                            mHandler.sendEmptyMessage(10);
                            NetWorkHelper.collection(
                                    UserBean.getInstance().uerId, "company",
                                    cb.id, new CollectCallBack());
                        }
                    }
                } else {
                    Toast.makeText(HeadOfficeActivity.this, "您没登录，请先登录",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(HeadOfficeActivity.this, "网络不给力",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Message codes are as follows: 8, 9 and 10 show the wait dialog; 1 and 2 are detail success
     * and error; 4 and 5 are collect success and error; 6 and 7 are cancel success and error.
     * Unknown codes are ignored.
     */
    private void handleMsg(Message msg) {
        switch (msg.what) {
        case 9:
            dialogShow();
            break;
        case 10:
            dialogShow();
            break;
        case 8:
            dialogShow();
            break;
        case 1://公司详细信息
            // A null or empty body is neither parsed nor cached.
            if (json != null && !json.equals("")) {
                parseCompanyInfoJson(json);
                // The body is cached under companyId whatever its success flag, so the next visit
                // renders it first.
                mCache.put(companyId,json);
            }
            break;
        case 2:
            dialogDismiss();
            Toast.makeText(HeadOfficeActivity.this, "网络不给力", Toast.LENGTH_SHORT)
                    .show();
            break;
        case 4:
            dialogDismiss();
            // A fresh parser is used per reply; an empty body is not passed to prepareOpinion.
            OpinionJsonUtil collectUtil = new OpinionJsonUtil();
            if (collectJson != null
                    && !collectJson.equals("")) {
            	collectUtil.prepareOpinion(collectJson);
            }
            if (collectUtil.success!=null) {
                if (collectUtil.success.equals("true")) {
                    Toast.makeText(HeadOfficeActivity.this,
                            collectUtil.content,
                            Toast.LENGTH_SHORT).show();
                    // Flipping cb.collection keeps later button taps and the back-result rule
                    // consistent with the new state. Case 6 reverses it, with the label "收藏" and a
                    // decrement.
                    cb.collection = "true";
                    collection.setText("取消收藏");
                    Config.COLLECTIONS++;
                } else if (collectUtil.success.equals("false")) {
                    Toast.makeText(HeadOfficeActivity.this,
                            collectUtil.content,
                            Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case 5:  // 收藏异常
            dialogDismiss();
            Toast.makeText(HeadOfficeActivity.this, "网络不给力",
                    Toast.LENGTH_SHORT).show();
            break;
        case 6:
            dialogDismiss();
            OpinionJsonUtil cancelUtil = new OpinionJsonUtil();
            if (cancelJson != null && !cancelJson.equals("")) {
            	cancelUtil.prepareOpinion(cancelJson);
            }
            if (cancelUtil.success!=null) {
                if (cancelUtil.success.equals("true")) {
                    Toast.makeText(HeadOfficeActivity.this,
                            cancelUtil.content,
                            Toast.LENGTH_SHORT).show();
                    cb.collection = "false";
                    collection.setText("收藏");
                    Config.COLLECTIONS--;
                } else if (cancelUtil.success.equals("false")) {
                    Toast.makeText(HeadOfficeActivity.this,
                            cancelUtil.content,
                            Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case 7:       //取消收藏异常
            dialogDismiss();
            Toast.makeText(HeadOfficeActivity.this, "网络不给力",
                    Toast.LENGTH_SHORT).show();
            break;
        }
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a finished activity alive;
     * messages that arrive after it has been collected are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<HeadOfficeActivity> mActivity;

        public MyHandler(HeadOfficeActivity activity) {
            mActivity = new WeakReference<HeadOfficeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HeadOfficeActivity theActivity = mActivity.get();
            if (theActivity != null) {
                theActivity.handleMsg(msg);
            }
        }
    }

    /**
     * Stores the body before posting message 1, so handleMsg finds it in json. The error code is
     * not used, and any failure becomes message 2.
     */
    class NetWorkCallBack implements NetworkService.NetworkCallback {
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

    /**
     * Result of a collect request, delivered as message 4 on success or 5 on error.
     */
    class CollectCallBack implements NetworkService.NetworkCallback {
        @Override
        public void onSuccess(String content) {
            collectJson = content;
            mHandler.sendEmptyMessage(4);
        }

        @Override
        public void onError(int Code) {
            mHandler.sendEmptyMessage(5);
        }
    }

    /**
     * Result of a cancel request, delivered as message 6 on success or 7 on error.
     */
    class CancelCallBack implements NetworkService.NetworkCallback {
        @Override
        public void onSuccess(String content) {
            cancelJson = content;
            mHandler.sendEmptyMessage(6);
        }

        @Override
        public void onError(int Code) {
            mHandler.sendEmptyMessage(7);
        }
    }

    /**
     * One row per sub-company, showing its name. Recycled rows are reused, and the selector
     * background is set again on every bind.
     */
    class RecordAdapter extends BaseAdapter {

        List<SubCompanyBean> subList;
        private Context context;

        public RecordAdapter(Context context, List<SubCompanyBean> subList) {
            this.context = context;
            this.subList = subList;
        }

        @Override
        public int getCount() {
            return subList.size();
        }

        @Override
        public Object getItem(int position) {
            return subList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.company_job_item, null);
            }
            SubCompanyBean sub = subList.get(position);
            TextView name = (TextView) convertView.findViewById(R.id.job_name);
            name.setText(sub.name);
            convertView.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.list_rect_selector));

            return convertView;
        }

        /**
         * Appends to the list given to the constructor, which is the activity's subs; a
         * BaseAdapter redraws only after notifyDataSetChanged.
         */
        public void addNewsItem(SubCompanyBean mi) {
            subList.add(mi);
        }
    }

}
