/*
 * Edits the signed-in user's base profile. It fills each field from the UserBean singleton, and
 * lets the user change fields through option dialogs, a shared date picker, or child screens whose
 * answers come back through onActivityResult. save() checks every field and then sends all of them
 * with NetWorkHelper.updateBaseInfo. NetWorkCallBack keeps the reply in json and posts message 1
 * or 2 to MyHandler, which runs mess() on the main thread. On success the field texts are copied
 * back into UserBean, an age is derived, another screen may be notified, and the activity
 * finishes. The isChange flag makes the back key or button ask whether to save before leaving.
 */
package com.sy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bean.UserBean;
import com.sy.chinacity.ChinaProvinceListActivity;
import com.sy.controller.DatePickerManager;
import com.sy.controller.HandlerManager;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.util.OpinionJsonUtil;
import com.sy.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the click listener for the back icon, the save button and every editable row; onClick
 * dispatches on the view id.
 */
public class UpdatePersonalInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Key under which WaitDialogManager creates, shows, looks up and dismisses this screen's one
     * wait dialog.
     */
    private static final String WAITNAME = "UpdatePersonalInfoActivity";
    private ImageView back;
    
    private TextView marriage;
    private TextView nativePlace;
    private TextView baseinfoAddress;
    private TextView realStates;
    private TextView realWorktime;
    private TextView realFunction;
    private TextView realIndustry;
    private TextView realSalary;
    private TextView realdegree;
    private TextView realname;
    private TextView realsex;
    private TextView realbrith;
    private EditText usedEmail;
    private EditText realPhone;
    private Button saveBtn;
    private HandlerManager hm;
    private RelativeLayout baseinfoSexLayout;
    private RelativeLayout baseinfoBrithLayout;
    private RelativeLayout baseinfoStatesLayout;
    private RelativeLayout baseinfoDegreeLayout;
    private RelativeLayout baseinfo_worktime_layout;
    private RelativeLayout functionLayout;
    private RelativeLayout baseAddressLayout;
    private RelativeLayout nativeLayout;
    private RelativeLayout marriageLayout;
    private RelativeLayout baseIndustryLayout;
    private RelativeLayout baseSalaryLayout;
    /**
     * Besides the date widget, cal is seeded by setTime from the displayed birth text and cal2
     * from the work-time text; both are handed to DatePickerManager.
     */
    private Calendar cal;// 日期控件所需要的Calendar对象
    private Calendar cal2;// 日期控件所需要的Calendar对象
    /**
     * Built lazily on the first birth or work-time tap and then reused, so it keeps the two
     * Calendar objects and both TextViews it was built with.
     */
    private DatePickerManager dpm;
    private MyHandler mHandler;
    /**
     * Raw reply body, written by NetWorkCallBack.onSuccess just before message 1 is posted and
     * read only in mess case 1.
     */
    private String json;
    /**
     * Becomes true on any focus change of the email or phone box (gained or lost, typed or not)
     * and whenever a picker is opened; while true, back shows saveDialog instead of finishing.
     */
    private boolean isChange = false;

    //已有的行业列表和职位列表
    private ArrayList<String> indList = new ArrayList<String>();
    /**
     * Both lists start from the comma-split UserBean strings in initInfo, are sent to the pickers
     * as the current selection, and are replaced by the lists those pickers return.
     */
    private ArrayList<String> posiList = new ArrayList<String>();
    
    //取自Intent中的"update"参数，为1时保存成功后通知personalinfoview刷新
    private int type;
    

    /**
     * initInfo must run before setTime, because setTime parses the birth and work-time texts that
     * initInfo writes; mHandler is built first so it exists before any message can be sent.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.updatepersonalinfo);
        mHandler = new MyHandler(this);
        init();
        initInfo();
        setTime();
    }

    private void init() {
        back = (ImageView) findViewById(R.id.back);
        saveBtn = (Button)findViewById(R.id.save_btn);
        back.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        
        Intent i = getIntent();
        // Bundle.getInt returns 0 when the key is absent, and only the value 1 later triggers the
        // refresh notice in mess.
        type = i.getExtras().getInt("update");
        
        usedEmail = (EditText)findViewById(R.id.realUsedEmail);
        // Marks the form as changed merely because focus moved, in either direction.
        usedEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                isChange = true;
            }
        });
        realPhone = (EditText)findViewById(R.id.realPhone);
        realPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                isChange = true;
            }
        });        
        //初始化时为UserBean中的数据
        if(UserBean.getInstance().tel !=null && !UserBean.getInstance().tel.equals("")){
            realPhone.setText(UserBean.getInstance().tel);
        }
        if(UserBean.getInstance().email !=null && !UserBean.getInstance().email.equals("")){
            usedEmail.setText(UserBean.getInstance().email);
        }
        baseinfoSexLayout = (RelativeLayout)findViewById(R.id.baseinfoSexLayout);
        baseinfoSexLayout.setOnClickListener(this);
        
        baseinfoBrithLayout = (RelativeLayout)findViewById(R.id.baseinfoBrithLayout);
        baseinfoBrithLayout.setOnClickListener(this);
        
        
        baseinfoDegreeLayout = (RelativeLayout)findViewById(R.id.baseinfoDegreeLayout);
        baseinfoDegreeLayout.setOnClickListener(this);
        
        baseinfo_worktime_layout = (RelativeLayout)findViewById(R.id.baseinfo_worktime_layout);
        baseinfo_worktime_layout.setOnClickListener(this);
        
        baseinfoStatesLayout = (RelativeLayout)findViewById(R.id.baseinfoStatesLayout);
        baseinfoStatesLayout.setOnClickListener(this);
        
        baseIndustryLayout = (RelativeLayout)findViewById(R.id.baseIndustryLayout);
        baseIndustryLayout.setOnClickListener(this);
        
        functionLayout = (RelativeLayout)findViewById(R.id.functionLayout);
        functionLayout.setOnClickListener(this);
        
        baseSalaryLayout = (RelativeLayout)findViewById(R.id.baseSalaryLayout);
        baseSalaryLayout.setOnClickListener(this);
        
        baseAddressLayout = (RelativeLayout)findViewById(R.id.baseAddressLayout);
        baseAddressLayout.setOnClickListener(this);
        
        nativeLayout = (RelativeLayout)findViewById(R.id.baseinfo_native_layout);
        nativeLayout.setOnClickListener(this);
        
        marriageLayout = (RelativeLayout)findViewById(R.id.baseinfo_marriage_layout);
        marriageLayout.setOnClickListener(this);        
    }

    /**
     * 初始化基本资料
     */
    private void initInfo() {
        // Each field is copied only when the stored value is non-null and non-empty. Industry,
        // function, salary and address instead get placeholder texts when empty. Those
        // placeholders are non-empty, so they pass save()'s completeness check and are sent and
        // cached as ordinary values.
        marriage = (TextView)findViewById(R.id.marriage);
        if(UserBean.getInstance().marriage !=null && !UserBean.getInstance().marriage.equals("")){
            marriage.setText(UserBean.getInstance().marriage);
        }
        nativePlace = (TextView)findViewById(R.id.nativePlace);
        if(UserBean.getInstance().nativePlace !=null && !UserBean.getInstance().nativePlace.equals("")){
            nativePlace.setText(UserBean.getInstance().nativePlace);
        }
        realname = (TextView)findViewById(R.id.realname);
        if(UserBean.getInstance().userName !=null && !UserBean.getInstance().userName.equals("")){
            realname.setText(UserBean.getInstance().userName);
        }
        realsex = (TextView)findViewById(R.id.realsex);
        if(UserBean.getInstance().sex !=null && !UserBean.getInstance().sex.equals("")){
            realsex.setText(UserBean.getInstance().sex);
        }
        realbrith = (TextView)findViewById(R.id.realbrith);
        if(UserBean.getInstance().brithday !=null && !UserBean.getInstance().brithday.equals("")){
            realbrith.setText(UserBean.getInstance().brithday);
        }
        realdegree = (TextView)findViewById(R.id.realdegree);
        if(UserBean.getInstance().degree !=null && !UserBean.getInstance().degree.equals("")){
            realdegree.setText(UserBean.getInstance().degree);
        }
        realWorktime = (TextView)findViewById(R.id.realWorktime);
        if(UserBean.getInstance().workTime != null && !UserBean.getInstance().workTime.equals("")){
            realWorktime.setText(UserBean.getInstance().workTime);
        }
        realStates = (TextView)findViewById(R.id.realStates);
        if(UserBean.getInstance().jobStatus !=null && !UserBean.getInstance().jobStatus.equals("")){
            realStates.setText(UserBean.getInstance().jobStatus);
        }
                
        realIndustry = (TextView)findViewById(R.id.realIndustryText);
        if(UserBean.getInstance().industry != null && !UserBean.getInstance().industry.equals("")){
            // A stored value such as "A,B" yields two preselected entries, "A" and "B".
            String[] strs = UserBean.getInstance().industry.split(",");
            for(int i=0;i<strs.length;i++){
                indList.add(strs[i]);
            }
            realIndustry.setText(UserBean.getInstance().industry);
        }else{
            realIndustry.setText("所有行业");
        }
        
        realFunction = (TextView)findViewById(R.id.realFunction);
        if(UserBean.getInstance().function != null && !UserBean.getInstance().function.equals("")){
            if(UserBean.getInstance().function != null && !UserBean.getInstance().function.equals("")){
                String[] strs = UserBean.getInstance().function.split(",");
                for(int i=0;i<strs.length;i++){
                    posiList.add(strs[i]);
                }
                
            }
            realFunction.setText(UserBean.getInstance().function);
        }else{
            realFunction.setText("所有职位");
        }
        
        
        realSalary = (TextView)findViewById(R.id.realSalary);
        if(UserBean.getInstance().salary != null && !UserBean.getInstance().salary.equals("")){
            realSalary.setText(UserBean.getInstance().salary);
        }else{
            realSalary.setText("不限");
        }
        baseinfoAddress = (TextView)findViewById(R.id.baseinfoAddress);
        if(UserBean.getInstance().address != null && !UserBean.getInstance().address.equals("")){
            baseinfoAddress.setText(UserBean.getInstance().address);
        }else{
            baseinfoAddress.setText("不限");
        }
    }

    /**
     * 初始化日期参数
     */
    private void setTime() {
        // Each calendar starts at the current moment, so only year and month are overwritten below
        // and the day of month stays today's.
        cal = Calendar.getInstance();// 日期控件所需日历
        cal2 = Calendar.getInstance();// 日期控件所需日历
        String str = realbrith.getText().toString();
        if (str != null && !str.equals("")) {
            // Expects text beginning "year-month". For "1990-05", YEAR becomes 1990 and MONTH
            // becomes 4, because Calendar months count from 0.
            String[] strs = str.split("-");
            cal.set(Calendar.YEAR, Integer.parseInt(strs[0])); 
            cal.set(Calendar.MONTH, Integer.parseInt(strs[1]) - 1); 
        }
        if ((realWorktime.getText().toString() != null) && (!realWorktime.getText().toString().equals(""))) {
            // Same "year-month" parsing for the work-time text into cal2, which setWorkTime later
            // uses as the picker's starting point.
            String[] strs = realWorktime.getText().toString().split("-");
            cal2.set(Calendar.YEAR, Integer.parseInt(strs[0])); 
            
            
            cal2.set(Calendar.MONTH, Integer.parseInt(strs[1]) - 1); 
        }
    }

    /**
     * Runs on the main thread via MyHandler. what=1 is a server reply, 2 a request error, 3 a
     * request to show the wait dialog, and 4 no connection found before sending.
     */
    private void mess(Message msg) {
        switch (msg.what) {
        case 1:
            dialogDismiss();
            OpinionJsonUtil util = new OpinionJsonUtil();
            // Only a non-empty body is parsed; if success is then null, neither branch runs, so no
            // message appears and the screen stays open.
            if (json != null && !json.equals("")) {
                util.prepareOpinion(json);
            }
            if (util.success != null) {
                if (util.success.equals("true")) {
                    Toast.makeText(this, "更新资料成功", Toast.LENGTH_SHORT).show();
                    // 将数据缓存到UserBean中
                    UserBean user = UserBean.getInstance();
                    user.userName = realname.getText().toString();
                    user.sex = realsex.getText().toString();
                    user.brithday = realbrith.getText().toString();
                    user.degree = realdegree.getText().toString();
                    user.workTime = realWorktime.getText().toString();
                    user.jobStatus = realStates.getText().toString();
                    user.email = usedEmail.getText().toString();
                    user.tel = realPhone.getText().toString();
                    user.industry = realIndustry.getText().toString();
                    user.function = realFunction.getText().toString();
                    user.salary = realSalary.getText().toString();
                    user.address = baseinfoAddress.getText().toString();
                    user.nativePlace = nativePlace.getText().toString();
                    user.marriage = marriage.getText().toString();
                    
                    // Age counts only whole calendar years: birth text starting "1990" with
                    // time.year 2015 gives "25", whatever the birth month.
                    Time time=new Time("GMT+8");
                    time.setToNow();
                    int nowYear = time.year;
                    String[] briths = realbrith.getText().toString().split("-");
                    int bYear = Integer.parseInt(briths[0]);
                    int years = nowYear - bYear;
                    String age = years+""; 
                    user.age = age;
                    // perfect is stored as the string "true" after every successful save.
                    user.perfect = "true";
                    
                    //type为1时通知personalinfoview刷新用户信息
                    if(type == 1){
                        // Sends what=2 to whatever HandlerManager has registered as
                        // "personalinfoview"; skipped unless the launching Intent set update to 1.
                        hm = new HandlerManager();
                        hm.send("personalinfoview", 2);
                    }
                    // finish() does not end this method, so the flag reset below still runs.
                    finish();
                    isChange = false;
                } else if (util.success.equals("false")) {
                    // On a refused update, the server's own content text is shown and the form
                    // stays open for correction.
                    Toast.makeText(this, util.content, Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case 2:
            dialogDismiss();
            Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
            break;
        case 3:
            dialogShow();
            break;
        case 4:
            // No wait dialog was shown on this path, so there is nothing to dismiss.
            Toast.makeText(this,"网络不给力", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

    private void dialogDismiss() {
        // Paired with dialogShow through the shared WAITNAME key.
        WaitDialogManager.dismiss(WAITNAME, this);
    }

    private void dialogShow() {
        WaitDialogManager.createDialog(WAITNAME, this);
        WaitDialogManager.show(WAITNAME, this);
    }

    private void dialogExit() {
        // Dismisses only when the manager reports a dialog under WAITNAME, so calling from onPause
        // with no request pending does nothing.
        if (WaitDialogManager.getDialog(WAITNAME)) {
            dialogDismiss();
        }

    }

    /**
     * The analytics pause pairs with the onResume call; the wait dialog is closed so it does not
     * outlive the visible screen.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        dialogExit();
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Drops the calendar references; dpm, if built, still holds its own references to them.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (cal != null) {
            cal = null;
        }
        if (cal2 != null) {
            cal2 = null;
        }
    }

    /**
     * Checks run in order and stop at the first failure. First every field must be non-empty (same
     * toast for each), then the email and mobile formats are checked via Util, then connectivity.
     * Only then are the user id and 14 field texts sent with a NetWorkCallBack.
     */
    private void save(){
        if(realname.getText().length() == 0){
            Toast.makeText(this, "请填写完整资料", Toast.LENGTH_SHORT).show();
        }else if(realsex.getText().length() == 0){
            Toast.makeText(this, "请填写完整资料", Toast.LENGTH_SHORT).show();
        }else if(realdegree.getText().length() == 0){
            Toast.makeText(this, "请填写完整资料", Toast.LENGTH_SHORT).show();
        }else if(realbrith.getText().length() == 0){
            Toast.makeText(this, "请填写完整资料", Toast.LENGTH_SHORT).show();
        }else if(realSalary.getText().length() == 0){
            Toast.makeText(this, "请填写完整资料", Toast.LENGTH_SHORT).show();
        }else if(realPhone.getText().length() == 0){
            Toast.makeText(this, "请填写完整资料", Toast.LENGTH_SHORT).show();
        }else if(usedEmail.getText().length() == 0){
            Toast.makeText(this, "请填写完整资料", Toast.LENGTH_SHORT).show();
        }else if(realStates.getText().length() == 0){
            Toast.makeText(this, "请填写完整资料", Toast.LENGTH_SHORT).show();
        }else if(realWorktime.getText().length() == 0){
            Toast.makeText(this, "请填写完整资料", Toast.LENGTH_SHORT).show();
        }else if(realIndustry.getText().length() == 0){
            Toast.makeText(this, "请填写完整资料", Toast.LENGTH_SHORT).show();
        }else if(realFunction.getText().length() == 0){
            Toast.makeText(this, "请填写完整资料", Toast.LENGTH_SHORT).show();
        }else if(baseinfoAddress.getText().length() == 0){
            Toast.makeText(this, "请填写完整资料", Toast.LENGTH_SHORT).show();
        }else if(nativePlace.getText().length() == 0){
            Toast.makeText(this, "请填写完整资料", Toast.LENGTH_SHORT).show();
        }else if(marriage.getText().length() == 0){
            Toast.makeText(this, "请填写完整资料", Toast.LENGTH_SHORT).show();
        }else if(!Util.isEmail(usedEmail.getText().toString())){
            Toast.makeText(this, "邮箱不正确，请重新输入", 
                    Toast.LENGTH_SHORT).show();
        }else if(!Util.isMobileNO(realPhone.getText().toString())){
            Toast.makeText(this, "手机号码不正确，请重新输入", 
                    Toast.LENGTH_SHORT).show();
        }
        else{
               if(CheckNetWork.isConnect(this)){
                   // Queues the wait dialog instead of showing it directly; the request below
                   // starts at once, and the dialog appears when the main loop handles message 3.
                   mHandler.sendEmptyMessage(3);
                NetWorkHelper.updateBaseInfo(UserBean.getInstance().uerId, realname
                        .getText().toString(), realsex.getText().toString(), realdegree
                        .getText().toString(), realbrith.getText().toString(), realSalary
                        .getText().toString(), realPhone.getText().toString(), usedEmail
                        .getText().toString(), realStates.getText().toString(), 
                        realWorktime.getText().toString(), realIndustry
                        .getText().toString(), realFunction
                        .getText().toString(), baseinfoAddress
                        .getText().toString(), nativePlace
                        .getText().toString(),marriage.getText().toString(), new NetWorkCallBack());
               }else{
                mHandler.sendEmptyMessage(4);
            }
        }
    }
    
    public void onClick(View v) {
        // Every child screen is started with request code 100, so onActivityResult tells them
        // apart by result code alone.
        switch(v.getId()){
        case R.id.back:           
            if(!isChange){
                finish();
            }else{              
                saveDialog();
            }
            break;
        case R.id.baseinfoSexLayout:             
            setSex();
            break;
        case R.id.baseinfoBrithLayout:           
            setBrith();
            break;
        case R.id.baseinfoDegreeLayout:
            // The flag is set before any result arrives, so opening and cancelling a picker still
            // counts as a change.
            isChange = true;
            Intent d = new Intent(this,DegreeActivity.class);
            startActivityForResult(d, 100);
            break;
        case R.id.baseinfo_worktime_layout:
            setWorkTime();
            break;
        case R.id.baseinfo_native_layout:
            isChange = true;
            Intent i = new Intent(this,ChinaProvinceListActivity.class);
            startActivityForResult(i, 100);
            break;
        case R.id.baseinfo_marriage_layout:
            setMarriage();
            break;
        case R.id.baseinfoStatesLayout:
            setWorkStates();
            break;
        case R.id.save_btn:
            save();
            break;
        case R.id.baseIndustryLayout:
            startIndustry();
            break;
        case R.id.functionLayout:
            startFuntion();
            break;
        case R.id.baseSalaryLayout:
            isChange = true;
            Intent s = new Intent(this,SalaryActivity.class);
            startActivityForResult(s, 100);
            break;
        case R.id.baseAddressLayout:
            startAddress();
            break;
        default:
            break;
        }
    }
    
    /**
     * Three fixed choices; picking one writes it to the marriage text, and Cancel leaves the text
     * as it was.
     */
    private void setMarriage(){
        isChange = true;
        final String[] status = { "未婚", "已婚", "离异" };
        new AlertDialog.Builder(this).setTitle("请选择你目前的婚姻状况").setItems(status,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        marriage.setText(status[which]);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
    
    
    
    private void startIndustry() {
        isChange = true;
        Intent i = new Intent(this,IndustryListActivity.class);
        Bundle b = new Bundle();
        // The picker receives the current industry selection under "chind" together with type 2;
        // its answer arrives as result code 101.
        b.putStringArrayList("chind", indList);
        b.putInt("type", 2);
        i.putExtras(b);
        startActivityForResult(i, 100);
    }

    private void startFuntion(){
        isChange = true;
        Intent i = new Intent(this,SelectPositionActivity.class);
        Bundle b = new Bundle();
        // Current positions go under "chposition"; the picker's answer comes back as result code
        // 70 and replaces posiList.
        b.putStringArrayList("chposition", posiList);
        b.putInt("type", 2);
        i.putExtras(b);
        startActivityForResult(i, 100);
    }
    
    private void startAddress() {
        isChange = true;
        Intent i = new Intent(this,CityActivity.class);
        Bundle b = new Bundle();
        // Rebuilt from the displayed text on every open, so the placeholder "不限" becomes a
        // one-entry list containing "不限".
        String[] adds = baseinfoAddress.getText().toString().split(",");
        ArrayList<String> l = new ArrayList<String>();
        for(int k=0;k<adds.length;k++){
            l.add(adds[k]);
        }
        b.putStringArrayList("chind", l);
        b.putInt("type", 2);
        i.putExtras(b);
        startActivityForResult(i, 100);

    }

    /**
     * 设置性别
     */
    private void setSex() {
        // Two fixed choices; the picked string is written straight into realsex.
        isChange = true;
        final String[] sexs = { "男", "女" };
        new AlertDialog.Builder(this).setTitle("请选择您的性别").setItems(sexs,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        realsex.setText(sexs[which]);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 设置出生年月
     */
    private void setBrith() {
        isChange = true;
        String str = realbrith.getText().toString();
        if (dpm == null) {
            // Whichever of setBrith or setWorkTime runs first creates the shared picker.
            dpm = new DatePickerManager(cal, cal2, realbrith, realWorktime, this);
        }
        // Passes the current birth text plus the fixed arguments 1990 and 0; setWorkTime passes
        // cal2's year and month instead.
        dpm.showone(str,1990,0);
    }

    /**
     * 设置工作年限
     */
    private void setWorkTime() {
        isChange = true;
        if (dpm == null) {
            dpm = new DatePickerManager(cal, cal2, realbrith, realWorktime, this);
        }
        // cal2's month is passed as Calendar stores it, counting from 0.
        dpm.showtwo(realWorktime.getText().toString(),cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH));
    }

    /**
     * 设置工作状态
     */
    private void setWorkStates() {
        // Five fixed status choices; the chosen text is what save() sends and caches.
        isChange = true;
        final String[] status = { "目前正在找工作", "半年内无换工作计划", "一年内无换工作计划", "观望有好的机会再考虑","我暂时不想找工作" };
        new AlertDialog.Builder(this).setTitle("请选择你目前的工作状态").setItems(status,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        realStates.setText(status[which]);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; every other key falls through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(!isChange){
                finish();
            }else{
               saveDialog();
            }
            // Back is reported as handled: it goes through the unsaved-change check instead of
            // the default finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveDialog(){
        // Choosing save runs the full validation. If it fails, a toast appears and the screen
        // stays open; the activity closes only after a successful reply. Choosing not to save
        // discards the edits and finishes.
        new AlertDialog.Builder(this).setMessage("您未保存信息，是否保存？").setPositiveButton("保存",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        save();
                    }
                }).setNegativeButton("不保存", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).create().show();        
    }
    
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is ignored. The result code chooses the field: 111 native place, 104
        // address, 101 industries, 70 positions, 30 degree, 102 salary. A null Intent, such as
        // from a cancelled child, changes nothing.
        if (data != null && !data.equals("")) {
            Bundle b;
            switch (resultCode) {
            case 111:
                nativePlace.setText(data.getExtras().getString("cityname"));
                break;
            case 104:
                baseinfoAddress.setText(data.getExtras().getString("cityname"));
                break;
            case 101://获得已选择的行业
                ArrayList<String> ind = data.getExtras().getStringArrayList("IndustryList");
                // The returned list replaces indList, so the next picker launch preselects exactly
                // these entries.
                indList = ind;
                StringBuffer sb2 = new StringBuffer();
                // Joins with commas and no trailing one, since the last index is skipped:
                // ["A","B","C"] gives "A,B,C". An empty list gives empty text, which save() then
                // rejects.
                for(int i=0;i<ind.size();i++){
                    sb2.append(ind.get(i));
                    if(i != ind.size() - 1){
                        sb2.append(",");
                    }
                }
                realIndustry.setText(sb2.toString());
                break;
            case 70:
                ArrayList<String> posi = data.getExtras().getStringArrayList("position");
                posiList = posi;
                StringBuffer sb3 = new StringBuffer();
                // Same comma join as for industries: ["X","Y"] becomes "X,Y".
                for(int i=0;i<posi.size();i++){
                    sb3.append(posi.get(i));
                    if(i != posi.size() - 1){
                        sb3.append(",");
                    }
                }
                realFunction.setText(sb3.toString());
                break;
            case 30:
                b = data.getExtras();
                // Bundle.get plus toString shows the degree whatever type the child stored it as.
                realdegree.setText(b.get("degree").toString());
                break;
            case 102:
                realSalary.setText(data.getExtras().getString("salary"));
                break;
            default:
                break;
            }
            // Reached only when data is non-null; a null result skips the super call as well.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a closed screen alive.
     * Messages that arrive after the activity has been collected are dropped.
     */
    static class MyHandler extends Handler {

        WeakReference<UpdatePersonalInfoActivity> mActivity;

        public MyHandler(UpdatePersonalInfoActivity activity) {
            mActivity = new WeakReference<UpdatePersonalInfoActivity>(activity);
        }

        /**
         * Created in onCreate with the default Handler constructor, so it is bound to the main
         * looper and every mess() call runs on the UI thread.
         */
        public void handleMessage(Message msg) {
            UpdatePersonalInfoActivity activity = mActivity.get();
            if (activity != null) {
                activity.mess(msg);
            }
        }
    }

    /**
     * An inner class, so it can write the activity's json field directly; posting to mHandler
     * moves all UI work onto the main thread.
     */
    class NetWorkCallBack implements NetworkService.NetworkCallback {

        public void onSuccess(String content) {
            // json must be set before the message is posted, because mess case 1 reads it as soon
            // as the message is handled.
            json = content;
            mHandler.sendEmptyMessage(1);
        }

        public void onError(int Code) {
            // The error code is not used; every failure produces the same message 2 and toast.
            mHandler.sendEmptyMessage(2);
        }
    }
}
