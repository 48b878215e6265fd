/*
 * Shows one job posting and lets the user collect or uncollect it, share it, call its contact,
 * open its company and apply with a system or uploaded resume. Job details come first from a cache
 * keyed by the job id, then from the network. Each network callback stores the response body in a
 * field and posts a numbered message to MyHandler, which calls mess to parse the body and update
 * the views; message 3 shows the shared wait dialog and most other cases dismiss it. The parsed
 * job, jb, is the shared state: most actions do nothing until it is set, and collect and apply
 * results change its flags and the global counters in Config.
 */
package com.sy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bean.JobBean;
import com.sy.bean.Resume;
import com.sy.bean.ResumeBean;
import com.sy.bean.UserBean;
import com.sy.bean.WordResumeBean;
import com.sy.cache.util.ACache;
import com.sy.config.Config;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.DoTaskUtil;
import com.sy.util.JobInfoJsonUtil;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.util.OpinionJsonUtil;
import com.sy.util.RusemeListUtil;
import com.sy.util.WordResumeJsonUtil;
import com.sy.widget.PhoneDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.UMWXHandler;

import java.lang.ref.WeakReference;
import java.util.List;

public class JobInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Key that ties createDialog, show, getDialog and dismiss in WaitDialogManager to this
     * screen's one wait dialog.
     */
    private static final String WAITNAME = "JobInfoActivity";
    /**
     * Cache key for the last successful collect response. It is one fixed key, so each collect on
     * any job overwrites the previous entry.
     */
    private static final String OPINION_JSON = "opinion_json";
    private ImageView back;
    private ImageView collection;
    private ImageView share;
    private TextView name;// 职位名称
    private TextView time;// 发布时间
    private TextView address;// 工作地点
    private TextView exp;// 经验要求
    private TextView drgee;// 学历
    private TextView salary;// 薪资
    private TextView descion;// 职位信息
    private RelativeLayout job_company_info;
    private RelativeLayout cell;
    private RelativeLayout apply_position;
    private TextView sqtitle;
    private TextView companyName;
    private Context context;
    private String positionId;
    private boolean dialogShown = false;
    /**
     * Stays null until parseJobInfoJson sees success "true". It is assigned before the id check
     * there, so jb can be non-null while jb.id is null.
     */
    private JobBean jb;
    /**
     * Each of these six strings holds the latest body from one callback. The callback writes it
     * before posting its message, and mess reads it in the matching case: 1, 4, 6, 8, 10 or 12.
     */
    private String json;
    private String collectJson;
    private String cancelJson;
    private String resumeListJson;
    private String sendJson;
    private String wordResumeJson;
    private ACache mCache;
    private MyHandler mHandler;
    private UMSocialService mController;
    /**
     * Resume picker sheet; non-null only while a sheet is open.
     */
    private AlertDialog myDialog;
    // Back or a touch outside cancels a resume sheet; the next list then opens a new one.
    private final DialogInterface.OnCancelListener sheetCancelled = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            myDialog = null;
        }
    };
    private ListView resumeList;
    private ResumeAdapter adapter;
    /**
     * rbs holds system resumes (ResumeBean) from case 8 and words holds uploaded resumes
     * (WordResumeBean) from case 12. Each is handed by reference to the ResumeAdapter of the sheet
     * it fills.
     */
    private List<Resume> rbs;
    private List<Resume> words;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.position_detail_info);
        context = this;
        mHandler = new MyHandler(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        collection = (ImageView) findViewById(R.id.collection);
        collection.setOnClickListener(this);
        name = (TextView) findViewById(R.id.title_position_name);
        time = (TextView) findViewById(R.id.issue_time_content);
        address = (TextView) findViewById(R.id.work_address_content);
        exp = (TextView) findViewById(R.id.experience_content);
        drgee = (TextView) findViewById(R.id.education_content);
        salary = (TextView) findViewById(R.id.salary_content);
        descion = (TextView) findViewById(R.id.position_detail_context);
        job_company_info = (RelativeLayout) findViewById(R.id.job_company_info);
        job_company_info.setOnClickListener(this);
        apply_position = (RelativeLayout) findViewById(R.id.apply_position);
        apply_position.setOnClickListener(this);
        sqtitle = (TextView) findViewById(R.id.sqtitle);
        companyName = (TextView) findViewById(R.id.companyName);
        cell = (RelativeLayout) findViewById(R.id.cell);
        cell.setOnClickListener(this);
        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);
        // Both extras "jobId" and "companyId" are read here, so the caller must supply them; a
        // companyId of "n" hides the company row.
        Intent i = this.getIntent();
        positionId = i.getExtras().getString("jobId");
        if (i.getExtras().getString("companyId").equals("n")) {
            job_company_info.setVisibility(View.GONE);
        }
        // A cache hit is shown immediately and then refreshed without a wait dialog, because
        // dialogShown stays false on this path.
        mCache = ACache.get(this);
        String cacheJobInfoJson = mCache.getAsString(positionId, this);
        if (cacheJobInfoJson != null) {
            parseJobInfoJson(cacheJobInfoJson);
            if (CheckNetWork.isConnect(this)) {// 有网络
                if (UserBean.getInstance().uerId != null) {
                    // A logged-in user's id goes with the request; otherwise null is passed.
                    NetWorkHelper.getJobInfo(positionId, UserBean.getInstance().uerId, new NetWorkCallBack());
                } else {
                    NetWorkHelper.getJobInfo(positionId, null, new NetWorkCallBack());
                }
            } else {// 无网络
                // Offline with a cache hit, the cached details stay on screen and only the toast
                // appears.
                Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (CheckNetWork.isConnect(this)) {// 有网络
                // dialogShown records that the wait dialog was shown because nothing was cached. Only while
                // dialogShown is set do parseJobInfoJson and case 2 dismiss it, and they clear dialogShown so that
                // happens once.
                dialogShown = true;
                // Goes through the handler rather than calling dialogShow directly, so the dialog
                // is shown on a later turn of the message loop, after onCreate returns.
                mHandler.sendEmptyMessage(3);
                if (UserBean.getInstance().uerId != null) {
                    NetWorkHelper.getJobInfo(positionId, UserBean.getInstance().uerId, new NetWorkCallBack());
                } else {
                    NetWorkHelper.getJobInfo(positionId, null, new NetWorkCallBack());
                }
            } else {// 无网络
                Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Dismisses whatever WaitDialogManager holds under WAITNAME; every wait dialog shown here uses
     * that key.
     */
    private void dialogDismiss() {
        WaitDialogManager.dismiss(WAITNAME, this);
    }

    /**
     * Creates the dialog before showing it, so each show starts from a dialog newly made for this
     * activity.
     */
    private void dialogShow() {
        WaitDialogManager.createDialog(WAITNAME, JobInfoActivity.this);
        WaitDialogManager.show(WAITNAME, this);
    }

    private void dialogExit() {
        // onPause calls this, so the dialog is dismissed only when the manager reports one for
        // WAITNAME.
        if (WaitDialogManager.getDialog(WAITNAME)) {
            dialogDismiss();
        }
    }

    /**
     * Runs on the handler's thread and dispatches by message code. 1/2 handle job details, 3 shows
     * the wait dialog, 4/5 collect, 6/7 uncollect, 8/9 the system resume list, 10/11 sending a
     * resume and 12/13 the uploaded resume list. The even-numbered failure codes and 5 and 13 only
     * dismiss and toast.
     */
    private void mess(Message msg) {
        switch (msg.what) {
            case 1:
                // A null or empty body leaves the views and the cache untouched. Any non-empty
                // body is both parsed and cached under the job id, even one whose success is
                // "false", so the next open of this job shows it first.
                if (json != null && !json.equals("")) {
                    parseJobInfoJson(json);
                    mCache.put(positionId, json);
                }
                break;
            case 2:
                // Only the first-load path set dialogShown, so a failed silent refresh over cached
                // data shows the toast without touching any dialog.
                if (dialogShown) {
                    dialogDismiss();
                    dialogShown = false;
                }
                Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                dialogShow();
                break;
            case 4:
                // Only a non-empty body is parsed; parseOpinionJson dismisses the wait dialog
                // itself, so an empty body leaves it open.
                if (collectJson != null && !collectJson.equals("")) {
                    parseOpinionJson(collectJson);
                    mCache.put(OPINION_JSON, collectJson);
                }
                break;
            case 5:
                dialogDismiss();
                Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
                break;
            case 6:
                dialogDismiss();
                // If the body is "true", the job is marked uncollected, its icon is reset and the
                // global count drops, e.g. COLLECTIONS 5 becomes 4. Any other success value leaves
                // the state as it was.
                OpinionJsonUtil util3 = new OpinionJsonUtil();
                if (cancelJson != null && !cancelJson.equals("")) {
                    util3.prepareOpinion(cancelJson);
                }
                if (util3.success.equals("true")) {
                    Toast.makeText(this, util3.content, Toast.LENGTH_SHORT).show();
                    jb.collection = "false";
                    collection.setImageResource(R.drawable.collection);
                    Config.COLLECTIONS--;
                } else if (util3.success.equals("false")) {
                    Toast.makeText(this, util3.content, Toast.LENGTH_SHORT).show();
                }
                break;
            case 7:
                dialogDismiss();
                Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
                break;
            case 8:
                // rbs is replaced only by a non-empty body; otherwise it keeps the list from an
                // earlier request.
                RusemeListUtil util4 = new RusemeListUtil();
                if (resumeListJson != null && !resumeListJson.equals("")) {
                    rbs = util4.prepareResumeList(resumeListJson);
                }
                dialogDismiss();
                if (util4.getSuccess().equals("true")) {
                    // An empty list shows a prompt to create a resume, and no sheet opens.
                    if (rbs.size() == 0) {
                        Toast.makeText(context, "您还没有创建简历，快去创建简历吧", Toast.LENGTH_SHORT).show();
                    } else {
                        View layout = getLayoutInflater().inflate(R.layout.sendresume, null);
                        // The isFinishing check avoids opening a window for an activity that is
                        // closing.
                        if (this != null && !isFinishing()) {
                            // The null check keeps a second picker from stacking on an open one.
                            // Cancel, back and both send outcomes set myDialog back to null so the
                            // next list opens a new sheet.
                            if (myDialog == null) {
                                myDialog = new AlertDialog.Builder(context).create();
                                myDialog.setOnCancelListener(sheetCancelled);
                                // The custom layout is set on the window after show(), so the
                                // dialog's own layout, which is installed when it is first shown,
                                // does not replace it.
                                myDialog.show();
                                Window window = myDialog.getWindow();
                                window.setContentView(layout);
                                // Anchored to the bottom and centred horizontally, the dialog
                                // appears as a bottom sheet.
                                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                                resumeList = (ListView) window.findViewById(R.id.resumelist);
                                // Type "0" tells the adapter its items are ResumeBean and is also
                                // sent to the server as the resume kind.
                                adapter = new ResumeAdapter(context, rbs, "0");
                                resumeList.setAdapter(adapter);
                                // The cancel button closes the sheet and clears myDialog, as
                                // sheetCancelled does for back and outside touches.
                                Button cancal = (Button) window.findViewById(R.id.btn_cancel);

                                cancal.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (myDialog != null) {
                                            myDialog.dismiss();
                                            myDialog = null;
                                        }
                                    }
                                });
                            }
                        }

                    }
                } else if (util4.getSuccess().equals("false")) {
                    Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                }
                break;
            case 9:

                dialogDismiss();
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                break;
            case 10:
                OpinionJsonUtil util5 = new OpinionJsonUtil();
                if (sendJson != null && !sendJson.equals("")) {
                    util5.prepareOpinion(sendJson);
                }
                dialogDismiss();
                // On success the sheet closes, a "deliver" task is reported, the button switches
                // to the applied state and the apply count rises. For example, APPLY 2 becomes 3
                // and recordNum becomes "3".
                if (util5.success.equals("true")) {
                    Toast.makeText(this, util5.content, Toast.LENGTH_SHORT).show();
                    if (this != null && !isFinishing()) {
                        if (myDialog != null) {
                            myDialog.dismiss();
                            myDialog = null;
                        }
                    }
                    DoTaskUtil dot = new DoTaskUtil(context, "deliver", null);
                    dot.doTask();
                    sqtitle.setText("已申请");
                    apply_position.setBackgroundResource(R.drawable.button_p);
                    jb.apply = "true";
                    Config.APPLY++;
                    UserBean.getInstance().recordNum = Config.APPLY + "";
                } else if (util5.success.equals("false")) {
                    Toast.makeText(this, util5.content, Toast.LENGTH_SHORT).show();
                    if (this != null && !isFinishing()) {
                        if (myDialog != null) {
                            myDialog.dismiss();
                            myDialog = null;
                        }
                    }
                }
                break;
            case 11:
                dialogDismiss();
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                break;
            case 12:
                // Mirrors case 8 for uploaded resumes; words is replaced only by a non-empty body,
                // and its sheet uses type "1".
                WordResumeJsonUtil util6 = new WordResumeJsonUtil();
                if (wordResumeJson != null && !wordResumeJson.equals("")) {
                    words = util6.prepareWordResume(wordResumeJson);
                }
                dialogDismiss();
                if (util6.success.equals("true")) {
                    if (words.size() == 0) {
                        Toast.makeText(context, "您还没有上传简历，快去上传简历吧", Toast.LENGTH_SHORT).show();
                    } else {
                        View layout = getLayoutInflater().inflate(R.layout.sendresume, null);
                        if (this != null && !isFinishing()) {
                            if (myDialog == null) {
                                myDialog = new AlertDialog.Builder(context).create();
                                myDialog.setOnCancelListener(sheetCancelled);
                                myDialog.show();
                                Window window = myDialog.getWindow();
                                window.setContentView(layout);
                                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                                resumeList = (ListView) window.findViewById(R.id.resumelist);
                                adapter = new ResumeAdapter(context, words, "1");
                                resumeList.setAdapter(adapter);
                                Button cancal = (Button) window.findViewById(R.id.btn_cancel);

                                cancal.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (myDialog != null) {
                                            myDialog.dismiss();
                                            myDialog = null;
                                        }
                                    }
                                });
                            }
                        }

                    }
                } else if (util6.success.equals("false")) {
                    Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                }
                break;
            case 13:
                dialogDismiss();
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Delivers the job-detail request as message 1 with the body, or message 2; the error code is
     * not used.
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
     * Holds the activity only weakly, so a pending message does not keep a closed activity in
     * memory. If the activity has been collected, the message is dropped. Created in onCreate, it
     * runs messages on that thread's looper.
     */
    static class MyHandler extends Handler {
        WeakReference<JobInfoActivity> mActivity;

        public MyHandler(JobInfoActivity activity) {
            mActivity = new WeakReference<JobInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            JobInfoActivity activity = mActivity.get();
            if (activity != null) {
                activity.mess(msg);
            }
        }
    }

    /**
     * Called with the cached body from onCreate and with each fresh body from case 1.
     */
    private void parseJobInfoJson(String jsonStr) {
        JobInfoJsonUtil util = new JobInfoJsonUtil();
        util.prepareJobInfo(jsonStr);
        // Dismisses the first-load dialog before checking the result, so it closes even when
        // parsing yields nothing usable.
        if (dialogShown) {
            dialogDismiss();
            dialogShown = false;
        }
        // A null success updates nothing and shows no toast.
        if (util.success != null) {
            if (util.success.equals("true")) {
                jb = util.jb;
                if (jb.id != null) {
                    name.setText(jb.name);
                    time.setText(jb.startTime);
                    address.setText(jb.workAddress);
                    exp.setText(jb.workYears);
                    drgee.setText(jb.degree);
                    salary.setText(jb.salary);
                    descion.setText(jb.description);
                    // apply, collection and tel must be non-null here, because equals is called on
                    // each of them.
                    if (jb.apply.equals("true")) {
                        sqtitle.setText("已申请");
                        apply_position.setBackgroundResource(R.drawable.button_p);
                    } else {
                        sqtitle.setText("申请职位");
                    }
                    // A collection value other than "true" or "false" leaves the icon as it was.
                    if (jb.collection.equals("true")) {
                        collection.setImageResource(R.drawable.collected);
                    } else if (jb.collection.equals("false")) {
                        collection.setImageResource(R.drawable.collection);
                    }
                    // An empty tel gets the no-phone background; phonecell treats it the same way
                    // and shows a toast instead of dialling.
                    if (jb.tel.equals("")) {
                        cell.setBackgroundResource(R.drawable.unphonebg);
                    } else {
                        cell.setBackgroundResource(R.drawable.phonebg);
                    }
                    companyName.setText(jb.companyName);
                }
            } else if (util.success.equals("false")) {
                Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Delivers the collect result as message 4 with the body, or message 5.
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
     * Delivers the uncollect result as message 6 with the body, or message 7.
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
     * Delivers the system resume list as message 8 with the body, or message 9.
     */
    class ResumeCallBack implements NetworkService.NetworkCallback {

        @Override
        public void onSuccess(String content) {
            resumeListJson = content;
            mHandler.sendEmptyMessage(8);
        }

        @Override
        public void onError(int Code) {
            mHandler.sendEmptyMessage(9);
        }

    }

    /**
     * Delivers the send result as message 10 with the body, or message 11.
     */
    class SendCallBack implements NetworkService.NetworkCallback {

        @Override
        public void onSuccess(String content) {
            sendJson = content;
            mHandler.sendEmptyMessage(10);
        }

        @Override
        public void onError(int Code) {
            mHandler.sendEmptyMessage(11);
        }
    }

    /**
     * Delivers the uploaded resume list as message 12 with the body, or message 13.
     */
    class WordResumeCallBack implements NetworkService.NetworkCallback {

        @Override
        public void onSuccess(String content) {
            wordResumeJson = content;
            mHandler.sendEmptyMessage(12);
        }

        @Override
        public void onError(int Code) {
            mHandler.sendEmptyMessage(13);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Closes any wait dialog still open when the screen leaves the foreground.
        dialogExit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with result code 10 when a loaded job (with an id) is not
        // collected, the same rule as the back icon. The method returns true for every key, so no
        // key that reaches it gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (jb == null) {
                finish();
            } else {
                if (jb.collection.equals("false") && jb.id != null) {
                    setResult(10);
                }
                finish();
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Routes each tapped view by id; most actions quietly do nothing while jb is null.
        switch (v.getId()) {
            case R.id.back:
                if (jb == null) {
                    finish();
                } else {
                    if (jb.collection.equals("false") && jb.id != null) {
                        setResult(10);
                    }
                    finish();
                }
                break;
            case R.id.collection:
                collection();
                break;
            case R.id.share:
                share();
                break;
            case R.id.job_company_info:
                openCompany();
                break;
            case R.id.apply_position:
                selectDialog();
                break;
            case R.id.cell:
                // This case has no break of its own and reaches default's break.
                phonecell();
            default:
                break;
        }
    }

    private void collection() {
        // The analytics event is logged before any check, so it counts taps that go offline, go to
        // login or find jb null.
        MobclickAgent.onEvent(context, "POSITION_COMMEND_STOREN");
        if (CheckNetWork.isConnect(this)) {
            if (UserBean.getInstance().uerId != null) {
                if (jb != null) {
                    // The request sent depends on the current flag: "true" cancels and "false"
                    // collects, each after message 3 shows the wait dialog. Any other value sends
                    // nothing.
                    if (jb.collection.equals("true")) {
                        mHandler.sendEmptyMessage(3);
                        NetWorkHelper.cancelCollection(UserBean.getInstance().uerId, "job", jb.id,
                                new CancelCallBack());
                    } else if (jb.collection.equals("false")) {
                        mHandler.sendEmptyMessage(3);
                        NetWorkHelper.collection(UserBean.getInstance().uerId, "job", jb.id, new CollectCallBack());

                    }

                }
            } else {
                // A logged-out user is sent to login with type 4 instead of making a request.
                Intent i = new Intent(context, LoginActivity.class);
                Bundle b = new Bundle();
                b.putInt("type", 4);
                i.putExtras(b);
                context.startActivity(i);

            }
        } else {
            Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
        }
    }

    private void parseOpinionJson(String jsonStr) {
        // Dismisses first, so the wait dialog from collection() closes whatever the result. On
        // "true" the job is marked collected and the global count rises, e.g. COLLECTIONS 4
        // becomes 5.
        dialogDismiss();
        OpinionJsonUtil util2 = new OpinionJsonUtil();
        util2.prepareOpinion(jsonStr);
        if (util2.success.equals("true")) {
            Toast.makeText(this, util2.content, Toast.LENGTH_SHORT).show();
            jb.collection = "true";
            collection.setImageResource(R.drawable.collected);
            Config.COLLECTIONS++;
        } else if (util2.success.equals("false")) {
            Toast.makeText(this, util2.content, Toast.LENGTH_SHORT).show();
        }
    }

    private void openCompany() {
        MobclickAgent.onEvent(context, "POSITION_COMMEND_COMPANY_DETAIL");
        // Opens the company page only once a job is loaded, passing its companyId.
        if (jb != null) {
            Intent i = new Intent(this, CompanyInfoActivity.class);
            Bundle b = new Bundle();
            b.putString("companyId", jb.companyId);
            i.putExtras(b);
            startActivity(i);
        }
    }

    private void phonecell() {
        if (jb != null) {
            if (jb.tel.equals("")) {
                Toast.makeText(context, "抱歉，该职位没提供电话咨询", Toast.LENGTH_SHORT).show();
            } else {
                String phone;
                // When tel holds several numbers separated by commas, only the first is dialled.
                // For example, "111,222" gives "111".
                if (jb.tel.contains(",")) {
                    phone = jb.tel.split(",")[0];
                } else {
                    phone = jb.tel;
                }
                PhoneDialog pd = new PhoneDialog(context, R.style.MyDialog, jb.contact, phone);
                pd.show();
            }
        }
    }

    private void share() {
        // Does nothing until a job is loaded, because the share text and link use its fields.
        if (jb == null) {
            return;
        }
        mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        // The link points to the company page built from SHARE_HOST and the job's companyId; it
        // goes into the general and Tencent texts and as the target for both WeChat handlers.
        String contentUrl = Config.SHARE_HOST + "/einfo/einfo.html?enterpriseId=" + jb.companyId;
        mController.setShareContent("我在求职广场App上发现" + " " + jb.companyName + " " + "正在招聘的职位：" + jb.name
                + " " + "，分享给大家，有兴趣的朋友赶紧去点击链接" + contentUrl + "或者扫描二维码下载求职广场App去投递简历吧。");

        String appID = "YOUR_WEIXIN_APP_ID";
        // 添加微信平台
        mController.getConfig().supportWXPlatform(this, appID, contentUrl);

        // 支持微信朋友圈
        UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(this, appID, contentUrl);
        circleHandler.setWXTitle("我在求职广场App上发现了好工作");
        circleHandler.setCircleTitle("我在求职广场App上发现" + " " + jb.companyName + " " + "正在招聘的职位：" + jb.name + " "
                + "，分享给大家，有兴趣的朋友赶紧去点击链接或者扫描二维码下载求职广场App去投递简历吧。");
        circleHandler.setIcon(R.drawable.gzjob);

        UMImage mUMImgBitmap = new UMImage(context, R.drawable.gzjob);
        WeiXinShareContent weixinContent = new WeiXinShareContent(mUMImgBitmap);
        weixinContent.setTitle("我在求职广场App上发现了好工作");
        weixinContent.setShareContent("我在求职广场App上发现" + " " + jb.companyName + " " + "正在招聘的职位：" + jb.name + " "
                + "，分享给大家，有兴趣的朋友赶紧去点击链接或者扫描二维码下载求职广场App去投递简历吧。");
        mController.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent(new UMImage(context, R.drawable.gzjob));
        circleMedia.setShareContent("我在求职广场App上发现" + " " + jb.companyName + " " + "正在招聘的职位：" + jb.name + " "
                + "，分享给大家，有兴趣的朋友赶紧去点击链接或者扫描二维码下载求职广场App去投递简历吧。");
        mController.setShareMedia(circleMedia);

        TencentWbShareContent tencentContent = new TencentWbShareContent();
        tencentContent.setShareContent("我在求职广场App上发现" + " " + jb.companyName + " " + "正在招聘的职位：" + jb.name + " "
                + "，分享给大家，有兴趣的朋友赶紧去点击链接" + contentUrl + "或者扫描二维码下载求职广场App去投递简历吧。");
        mController.setShareMedia(tencentContent);

        SocializeConfig config = mController.getConfig();
        config.openToast();
        // Limits the share panel to these six platforms.
        config.setPlatforms(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.EMAIL, SHARE_MEDIA.RENREN);
        mController.openShare(this, false);
        // 注册分享成功监听器
        mController.registerListener(listener);
    }

    // 分享成功监听器
    CallbackConfig.ICallbackListener listener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            if (stCode == 200) {
                DoTaskUtil dutil = new DoTaskUtil(context, "jobshare", null);
                dutil.doTask();
            }
        }
    };

    // 选择发送简历列表dialog
    private void selectDialog() {
        // The item index chooses the source: 0 fetches system resumes (message 8) and 1 fetches
        // uploaded ones (message 12).
        final String[] status = { "使用系统简历", "使用上传的word简历" };
        new AlertDialog.Builder(context).setTitle("请选择投递的简历类型").setItems(status, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        systemResume();
                        break;
                    case 1:
                        wordResume();
                        break;
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void systemResume() {
        // Checks login first, then that a job is loaded, then that jb.apply is "false"; any other
        // apply value shows the already-applied toast. With no job loaded nothing happens.
        if (UserBean.getInstance().uerId != null) {
            if (jb != null) {

                if (jb.apply.equals("false")) {
                    if (CheckNetWork.isConnect(context)) {
                        mHandler.sendEmptyMessage(3);
                        // The wait dialog shown here is dismissed by case 8 or 9.
                        NetWorkHelper.getResumeList(UserBean.getInstance().uerId, new ResumeCallBack());
                    } else {
                        Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "您已经申请过该职位", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Intent i = new Intent(context, LoginActivity.class);
            Bundle b = new Bundle();
            b.putInt("type", 4);
            i.putExtras(b);
            context.startActivity(i);
        }
    }

    private void wordResume() {
        // Same checks as systemResume, but fetches the uploaded resume list, whose result arrives
        // as message 12 or 13.
        if (UserBean.getInstance().uerId != null) {
            if (jb != null) {

                if (jb.apply.equals("false")) {
                    if (CheckNetWork.isConnect(context)) {
                        mHandler.sendEmptyMessage(3);
                        NetWorkHelper.getWordResume(UserBean.getInstance().uerId, new WordResumeCallBack());
                    } else {
                        Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "您已经申请过该职位", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Intent i = new Intent(context, LoginActivity.class);
            Bundle b = new Bundle();
            b.putInt("type", 4);
            i.putExtras(b);
            context.startActivity(i);
        }
    }

    /**
     * With type "0" every item must be a ResumeBean, and with any other type a WordResumeBean, or
     * the cast in getView fails. Each row's button sends that resume for this job.
     */
    class ResumeAdapter extends BaseAdapter {
        List<Resume> resumeList;
        private Context context;
        private String type;

        public ResumeAdapter(Context context, List<Resume> resumeList, String type) {
            this.context = context;
            this.resumeList = resumeList;
            this.type = type;
        }

        @Override
        public int getCount() {
            return resumeList.size();
        }

        @Override
        public Object getItem(int position) {
            return resumeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycles the row view when one is passed in; the label and click listener are set
            // again on every call, so a reused row sends its new resume.
            if (view == null) {
                view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.resume_sel_itme, null);
            }
            if (type.equals("0")) {
                final ResumeBean resume = (ResumeBean) resumeList.get(position);
                Button send = (Button) view.findViewById(R.id.sel_resume);
                // rPerfect "true" marks a complete resume, and the label adds a complete or
                // incomplete marker after the name.
                if (resume.getrPerfect().equals("true")) {
                    send.setText(resume.getName() + "      完整");
                } else {
                    send.setText(resume.getName() + "     不完整");
                }
                send.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only complete resumes are sent; an incomplete one gets a toast asking
                        // the user to finish it.
                        if (resume.getrPerfect().equals("true")) {
                            if (CheckNetWork.isConnect(context)) {
                                mHandler.sendEmptyMessage(3);
                                // Sends this job's id, the resume id and the adapter's type; the
                                // result arrives as message 10 or 11.
                                NetWorkHelper.sendResume(UserBean.getInstance().uerId, positionId, resume.getId(), type,
                                        new SendCallBack());
                            } else {
                                Toast.makeText(JobInfoActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(JobInfoActivity.this, "简历不完整，请完善简历", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                final WordResumeBean resu = (WordResumeBean) resumeList.get(position);
                Button send = (Button) view.findViewById(R.id.sel_resume);
                send.setText(resu.getName());
                send.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Uploaded resumes have no completeness check and are sent straight away
                        // when online.
                        if (CheckNetWork.isConnect(context)) {
                            mHandler.sendEmptyMessage(3);
                            NetWorkHelper.sendResume(UserBean.getInstance().uerId, positionId, resu.getId(), type,
                                    new SendCallBack());
                        } else {
                            Toast.makeText(JobInfoActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            return view;
        }

        /**
         * These change the list the adapter was given, which is the activity's rbs or words list.
         * The ListView redraws only after notifyDataSetChanged is called.
         */
        public void addNewsItem(Resume job) {
            this.resumeList.add(job);
        }

        public void removeItem(int position) {
            this.resumeList.remove(position);
        }
    }

}
