/*
 * Home screen fragment that shows a keyword search box, six feature entries, an ad image slider
 * and one headline message. onActivityCreated binds the views, creates a Handler, then starts
 * three requests in turn: a version check, the ads and the messages. Each network callback stores
 * its reply in a field and posts a code to the Handler, so parsing and view updates run on the
 * main thread. Ad and message replies are cached in ACache and reused while Config.HOME_AD_START
 * is false. Without a network, ads fall back to the cache and the message falls back to an assets
 * text file. Taps open activities through Bundle extras, and some entries first require a
 * logged-in user.
 */
package com.sy.gznewszhaopin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.activity.ADWebActivity;
import com.sy.activity.CompanyInfoActivity;
import com.sy.activity.CompanyListActivity;
import com.sy.activity.FavoritesActivity;
import com.sy.activity.HeadOfficeActivity;
import com.sy.activity.LoginActivity;
import com.sy.activity.MessageDetailsActivity;
import com.sy.activity.ResumeManagerActivity;
import com.sy.activity.SearchActivity;
import com.sy.activity.SearchResultActivity;
import com.sy.bean.AdBean;
import com.sy.bean.MessageBean;
import com.sy.bean.UserBean;
import com.sy.cache.util.ACache;
import com.sy.config.Config;
import com.sy.util.AdJsonUtil;
import com.sy.util.CheckNetWork;
import com.sy.util.CheckUpdateJsonUtil;
import com.sy.util.Data;
import com.sy.util.MessageJsonUtil;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.util.ScrollImage;
import com.sy.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 类描述：主页
 */
public class HomePageView extends CommonFragment implements OnClickListener {
    
    /**
     * json
     */
    public static final String AD_JSON = "ad_json";
    /**
     * Cache key under which a non-empty message reply is stored in handleMsg and read back in
     * getMsgCache.
     */
    public static final String MESSAGE = "message";
    
    /**
     * json
     */
    private String updateJson, adJson, messageJson;

    /**
     * Handler
     */
    private Handler handler;
    
    /**
     * View
     */
    private View view;
    
    /**
     * EditText
     */
    private EditText keyword;

    /**
     * ImageView
     */
    private ImageView searchboxBtn;

    /**
     * TextView
     */
    private TextView homepageJob, homepageSearch, homepagePerson,
            homepageResume, homepageCollect, homepageRealty;
    
    /**
     * TextView
     */
    private TextView msg_content;

    /**
     * Context
     */
    private Context context;

    // 滚动条
    private ScrollImage scrollImage;

    /**
     * Ads from the most recent parseADJson call with non-empty input; scrollClick indexes this
     * list with the slider's current position.
     */
    private List<AdBean> ads;
    
    // 缓存
    public static ACache mCache;

    /* (non-Javadoc)
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onCreateView
     * @param inflater arg0
     * @param container arg1
     * @param savedInstanceState arg2
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Called before onActivityCreated, so view is ready when init looks up the widgets.
        view = inflater.inflate(R.layout.homepage, null);
        Config.EAXT = true;
        return view;
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = this.getActivity();
        init();
        // The Handler is created before any request starts, because every callback posts to it; if
        // a request were sent first, a fast reply would find handler null.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleMsg(msg);
            }
        };
        // 检查更新
        checkUpdate();
        // 获取缓存
        getAdCache();
        // 获取消息
        getMsgCache();
    }

    /**
     * 处理网络请求结果
     * @param msg arg0
     */
    private void handleMsg(Message msg) {
        // Codes come in pairs from the callbacks below: 1 and 2 are the update success and error,
        // 3 and 4 the ad, 5 and 6 the message. Each success stores its body in updateJson, adJson
        // or messageJson before posting, and the case reads that field.
        switch (msg.what) {
        // The update reply only counts when it is non-empty; prepareUpdate returns the download
        // URL, and a null URL means no update dialog.
        case 1:
            CheckUpdateJsonUtil checkUpdateJsonUtil = new CheckUpdateJsonUtil();
            if (null != updateJson && !updateJson.equals("")) {
                String url = checkUpdateJsonUtil.prepareUpdate(updateJson);
                // Set before the URL check, so any non-empty reply stops checkUpdate from sending
                // the request again for as long as the static flag stays true.
                Config.UPDATE = true;
                if (null != url) {
                    UpdateUtil updateUtil = new UpdateUtil(context);
                    updateUtil.updateVersion(url,
                            checkUpdateJsonUtil.getUpdateContent());
                }
            }
            break;
        case 2:
            Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            break;
        case 3:
            // Both the slider and the cache are skipped on an empty body, so an earlier cached
            // copy is kept.
            if (null != adJson && !adJson.equals("")) {
                parseADJson(adJson);
                // Only a reply whose success flag is "true" is stored; the next load with
                // HOME_AD_START false parses it from the cache.
                AdJsonUtil adJsonUtil = new AdJsonUtil();
                adJsonUtil.prepareAd(adJson);
                if ("true".equals(adJsonUtil.getSuccess())) mCache.put(AD_JSON, adJson);
            }
            break;
        case 4:
            Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            break;
        case 5:
            if (null != messageJson && !messageJson.equals("")) {
                // After the first non-empty message reply, the next getAdCache and getMsgCache
                // calls parse their cached copies instead of requesting again. Unlike ads, the
                // message body is cached whatever its success flag says.
                Config.HOME_AD_START = false;
                parseMessageJson(messageJson);
                mCache.put(MESSAGE, messageJson);
            }
            break;
        case 6:
            Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

    /**
     * 初始化控件
     */
    private void init() {
        // init depends on view from onCreateView, and it must run before any parse method because
        // those write to these widgets.
        keyword = (EditText) view.findViewById(R.id.keyword);
        searchboxBtn = (ImageView) view.findViewById(R.id.searchboxBtn);
        searchboxBtn.setOnClickListener(this);
        // 首页功能入口
        homepageJob = (TextView) view.findViewById(R.id.homepageJob);
        homepageSearch = (TextView) view.findViewById(R.id.homepageSearch);
        homepagePerson = (TextView) view.findViewById(R.id.homepagePerson);
        homepageResume = (TextView) view.findViewById(R.id.homepageResume);
        homepageCollect = (TextView) view.findViewById(R.id.homepageCollect);
        homepageRealty = (TextView) view.findViewById(R.id.homepageRealty);
        // msg
        msg_content = (TextView) view.findViewById(R.id.msg_content);
        // 幻灯片
        scrollImage = (ScrollImage) view.findViewById(R.id.simage);
        // Indicator bitmap for the slider; it is set here, before any ads are loaded.
        Bitmap mBitmapMo = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.ad_mo);// 载入指示器位图资源
        scrollImage.setBitmap(mBitmapMo);// 设置指示器位图
        // The slider stays unfocusable until parseADJson has at least one ad to show.
        scrollImage.setFocusable(false);
        scrollImage.setFocusableInTouchMode(false);
        // 侧滑菜单忽略幻灯片上的手势
        MainActivity.sm.addIgnoredView(scrollImage);
        // 招聘
        homepageJob.setOnClickListener(this);
        // 高级搜索
        homepageSearch.setOnClickListener(this);
        // 我的
        homepagePerson.setOnClickListener(this);
        // 简历
        homepageResume.setOnClickListener(this);
        // 收藏
        homepageCollect.setOnClickListener(this);
        // 房产
        homepageRealty.setOnClickListener(this);
    }

    /**
     * 版本更新
     */
    private void checkUpdate() {
        // Config.UPDATE is static, so once handleMsg case 1 sets it, later fragment instances skip
        // the check entirely.
        if (!Config.UPDATE) {
            // 网络请求
            NetWorkHelper.checkUpdate("android",
                    UpdateUtil.getVersionName(context), new UpdateCallBack());
        }
    }

    /**
     * 获取广告缓存
     */
    private void getAdCache() {
        // mCache must be assigned here first, because getMsgCache and handleMsg cases 3 and 5 use
        // it afterwards; swapping getAdCache and getMsgCache in onActivityCreated would leave it
        // unset the first time.
        mCache = ACache.get(context);
        String cacheAdJson = mCache.getAsString(AD_JSON, context);
        // For example, with HOME_AD_START true a request is sent even though a cache exists; with
        // it false and a cached string present, the cache is parsed and no request is made.
        if (Config.HOME_AD_START || null == cacheAdJson) {
            if (CheckNetWork.isConnect(context)) {
                // The ad request carries a resolution built from the window width and height.
                NetWorkHelper.getAd(
                        Util.getResolution(Util.getWindowWidth(context),
                                Util.getWindowHeight(context)),
                        new NetWorkCallBack());
            } else {
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                // 没有网络的时候读取缓存
                if (null != cacheAdJson) {
                    parseADJson(cacheAdJson);
                }
            }
        } else {
            parseADJson(cacheAdJson);
        }
    }
    
    /**
     * 获取消息
     */
    private void getMsgCache() {
        String cacheMessageJson = mCache.getAsString(MESSAGE, context);
        // Same decision as for ads: a request is sent when HOME_AD_START is true or nothing is
        // cached, and the cache is used otherwise.
        if (Config.HOME_AD_START || null == cacheMessageJson) {
            if (CheckNetWork.isConnect(context)) {
                // 网络请求
                NetWorkHelper.getMessage(null, "1", "1", new MessageCallBack());
            } else {
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                // 没有网络的时候读取本地文件
                String fileName = "message_data.txt";
                // Offline, the bundled asset file is used even when a cached message exists,
                // because this branch never reads cacheMessageJson.
                String fileJson = Data.readAssetsTxtFile(context, fileName);
                if (null != fileJson && !fileJson.equals("")) {
                    parseMessageJson(fileJson);
                }
            }
        } else {
            parseMessageJson(cacheMessageJson);
        }
    }

    /**
     * 解析JSON
     * @param jsonStr json
     */
    private void parseADJson(String jsonStr) {
        AdJsonUtil util = new AdJsonUtil();
        if (null != jsonStr && !jsonStr.equals("")) {
            ads = util.prepareAd(jsonStr);
            // A null success flag ends the method quietly; only an explicit non-"true" flag shows
            // the server's content text as a toast.
            if (null != util.getSuccess()) {
                if (util.getSuccess().equals("true")) {
                    // An empty ad list returns before setAdapter, so the slider keeps whatever it
                    // showed before.
                    if (ads.size() == 0) {
                        return;
                    }
                    scrollImage.setAdapter(ads);
                    // A single ad is shown as a still image; rotation is started only when there
                    // are two or more.
                    if (ads.size() > 1) {//多图默认带有动画
                        scrollImage.start(3000);
                    }
                    scrollImage.setFocusable(true);
                    scrollImage.setFocusableInTouchMode(true);
                    // The click listener is attached only once ads are actually displayed, so taps
                    // before that do nothing.
                    scroll();
                } else {
                    Toast.makeText(context, "" + util.getContent(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 设置滚动条监听
     */
    private void scroll() {
        scrollImage.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollClick();
            }
        });
    }
    
    /**
     * 解析消息
     * @param jsonStr json
     */
    private void parseMessageJson(String jsonStr) {
        // Only the first message is shown; the rest of the list is ignored.
        MessageJsonUtil messageJsonUtil = new MessageJsonUtil();
        List<MessageBean> mbs = messageJsonUtil.prepareMessage(jsonStr);
        
        if (null == messageJsonUtil.success) {
            return;
        }
        if (messageJsonUtil.success.equals("true")) {
            if (null != mbs && mbs.size() > 0) {
                final MessageBean mb = mbs.get(0);
                msg_content.setText(mb.title);
                // Each successful parse replaces the listener, so a tap always opens the most
                // recently shown message.
                msg_content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent detailsIntent = new Intent(HomePageView.this.context, MessageDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // The bean travels as a Serializable extra under the key "message".
                        bundle.putSerializable("message", mb);
                        detailsIntent.putExtras(bundle);
                        HomePageView.this.context.startActivity(detailsIntent);
                    }
                });
            }
        } else {
            Toast.makeText(context, "" + messageJsonUtil.content,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        // Paired with the MobclickAgent.onResume call in onResume, so the analytics session spans
        // the time the fragment is visible.
        MobclickAgent.onPause(context);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
    }

    /**
     * 监听接口
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // homepageJob and homepageRealty both open CompanyListActivity and differ only in the
        // industryType flag, false or true.
        switch (v.getId()) {
        case R.id.searchboxBtn:
            search();
            break;
        // 高级搜索
        case R.id.homepageSearch:
            startSearch();
            break;
        // 个人中心
        case R.id.homepagePerson:
            startPerson();
            break;
        // 简历
        case R.id.homepageResume:
            startResume();
            break;
        // 招聘
        case R.id.homepageJob:
            startJob();
            break;
        // 收藏
        case R.id.homepageCollect:
            startCollect();
            break;
        // 房产
        case R.id.homepageRealty:
            startRelty();
            break;
        default:
            break;
        }
    }

    /**
     * 搜索功能
     */
    private void search() {
        Intent i = new Intent(context, SearchResultActivity.class);
        Bundle b = new Bundle();
        // The raw box text is sent, and it may be empty; the other filters are sent as empty
        // strings, and the type is fixed to "job".
        b.putString("search_keyword", keyword.getText().toString());
        b.putString("search_type", "job");
        b.putString("search_industry", "");
        b.putString("search_functions", "");
        b.putString("search_salary", "");
        b.putString("search_address", "");
        i.putExtras(b);
        context.startActivity(i);
    }
    
    /**
     * 公司招聘
     */
    private void startJob() {
        Intent i = new Intent(context, CompanyListActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("industryType", false);
        i.putExtras(b);
        context.startActivity(i);
    }

    /**
     * 高级搜索
     */
    private void startSearch() {
        MobclickAgent.onEvent(context, "MAIN_SEARCH");
        Intent i = new Intent(context, SearchActivity.class);
        context.startActivity(i);
    }

    /**
     * 个人中心
     */
    private void startPerson() {
        // A non-null uerId counts as logged in. The personal page is then swapped into
        // MainActivity rather than started as an activity, and nothing happens if the host is a
        // different activity.
        if (null != UserBean.getInstance().uerId) {
            FragmentModel fragmentModel = FragmentControlCenter.getInstance(
                    getActivity()).getPseronFragmentModel();
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.switchContent(fragmentModel);
            }
        } else {
            if (getActivity() instanceof MainActivity) {
                Intent i = new Intent(getActivity(), LoginActivity.class);
                Bundle b = new Bundle();
                // The login type tells LoginActivity which entry sent the user: 1 from here, 2
                // from startCollect, 3 from startResume.
                b.putInt("type", 1);
                i.putExtras(b);
                getActivity().startActivity(i);
            }
        }

    }

    /**
     * 在线简历管理
     */
    private void startResume() {
        if (null != UserBean.getInstance().uerId) {
            Intent i = new Intent(context, ResumeManagerActivity.class);
            context.startActivity(i);
        } else {
            Intent i = new Intent(getActivity(), LoginActivity.class);
            Bundle b = new Bundle();
            b.putInt("type", 3);
            i.putExtras(b);
            getActivity().startActivity(i);
        }
    }

    /**
     * 我的收藏
     */
    private void startCollect() {
        if (null != UserBean.getInstance().uerId) {
            Intent intent = new Intent(context, FavoritesActivity.class);
            context.startActivity(intent);
        } else {
            Intent i = new Intent(getActivity(), LoginActivity.class);
            Bundle b = new Bundle();
            b.putInt("type", 2);
            i.putExtras(b);
            getActivity().startActivity(i);
        }
    }

    /**
     * 房产
     */
    private void startRelty() {
        Intent i = new Intent(context, CompanyListActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("industryType", true);
        i.putExtras(b);
        context.startActivity(i);
    }

    /**
     * 滑动导航点击事件
     */
    private void scrollClick() {
        MobclickAgent.onEvent(context, "MAIN_ADVERT_ACTIVITY");
        // The slider position must be a valid index into ads, because ads and the slider adapter
        // come from the same parse.
        int position = scrollImage.getPosition();
        if (null != ads) {
            // Type 1 opens the ad URL in a web view, and type 4 opens a company page. A
            // non-numeric type makes parseInt throw NumberFormatException, and any other number
            // does nothing.
            int type = Integer.parseInt(ads.get(position).getType());
            switch (type) {
            case 1:
                Intent i = new Intent(context, ADWebActivity.class);
                Bundle b = new Bundle();
                b.putString("adUrl", ads.get(position).getUrl());
                i.putExtras(b);
                context.startActivity(i);
                break;
            case 4:
                // An empty company id skips navigation. A headquarters value of "0" opens the
                // head-office screen, while null or any other value opens the ordinary company
                // screen.
                if (!ads.get(position).geteId().equals("")) {
                    if (null != ads.get(position).getHeadQuarters() && 
                            ads.get(position).getHeadQuarters().equals("0")) {
                        Intent headOfficeIntent = new Intent(context,
                                HeadOfficeActivity.class);
                        Bundle headOfficeBundle = new Bundle();
                        headOfficeBundle.putString("companyId", ads
                                .get(position).geteId());
                        headOfficeIntent.putExtras(headOfficeBundle);
                        context.startActivity(headOfficeIntent);
                    } else {
                        Intent companyIntent = new Intent(context,
                                CompanyInfoActivity.class);
                        Bundle companyBundle = new Bundle();
                        companyBundle.putString("companyId", ads.get(position)
                                .geteId());
                        companyIntent.putExtras(companyBundle);
                        context.startActivity(companyIntent);
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * 网络请求回调接口
     */
    class NetWorkCallBack implements NetworkService.NetworkCallback {
        @Override
        public void onSuccess(String content) {
            // The field is written before the message is posted, so handleMsg case 3 reads this
            // reply.
            adJson = content;
            handler.sendEmptyMessage(3);
        }

        @Override
        public void onError(int Code) {
            // The error code is ignored; every failure becomes the same "network" toast.
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * 网络请求回调接口
     */
    class UpdateCallBack implements NetworkService.NetworkCallback {
        @Override
        public void onSuccess(String content) {
            // Read by handleMsg case 1 once the Handler processes the message.
            updateJson = content;
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onError(int Code) {
            handler.sendEmptyMessage(2);
        }
    }
    
    /**
     * 网络请求回调接口
     */
    class MessageCallBack implements NetworkService.NetworkCallback {
        @Override
        public void onSuccess(String content) {
            // Read by handleMsg case 5, which also turns off HOME_AD_START when the body is
            // non-empty.
            messageJson = content;
            handler.sendEmptyMessage(5);
        }

        @Override
        public void onError(int Code) {
            handler.sendEmptyMessage(6);
        }
    }
}
