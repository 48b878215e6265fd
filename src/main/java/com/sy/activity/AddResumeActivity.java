/*
 * Builds and saves a job-seeker resume: personal details, job intention, and lists of work and
 * education entries. onCreate fills the form from the shared UserBean and loads resume JSON,
 * either from the launching intent or from a network preview. All network results go through
 * MyHandler to mess(), keyed by message code. Picker and editor screens return through
 * onActivityResult, and the result code picks the handler. The work and education lists each keep
 * an adapter list and a parallel list of JSON strings that must stay index-aligned, because
 * editSure sends those strings, plus the ids of deleted entries, to NetWorkHelper.saveResume.
 */
package com.sy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bean.EducationBean;
import com.sy.bean.IntentionBean;
import com.sy.bean.UserBean;
import com.sy.bean.WorkBean;
import com.sy.cache.util.ACache;
import com.sy.chinacity.ChinaProvinceListActivity;
import com.sy.config.Config;
import com.sy.controller.DatePickerManager;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.CustomListView;
import com.sy.util.DoTaskUtil;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.util.OpinionJsonUtil;
import com.sy.util.ResumeJsonUtil;
import com.sy.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddResumeActivity extends Activity implements View.OnClickListener {

	/**
	 * Raw response of the last save request. NetWorkCallBack sets it and message 1 parses it.
	 */
	private String json;

	private TextView realname;
	private TextView realsex;
	private TextView realbrith;
	private TextView realdegree;
	private TextView realWorktime;
	private TextView realStates;

	private EditText realPhone;
	private EditText usedEmail;
	private EditText resumename;

	private ImageView back;
	private TextView resume_title;
	private Button editor_sure_btn;

	private RelativeLayout baseinfoSexLayout;
	private RelativeLayout baseinfoBrithLayout;
	private RelativeLayout baseinfoDegreeLayout;
	private RelativeLayout baseinfo_worktime_layout;
	private RelativeLayout baseinfoStatesLayout;
	private RelativeLayout nativeLayout;
	private RelativeLayout marriageLayout;

	private static final String WAITNAME = "AddResumeActivity";

	/**
	 * Every callback hands its result to this handler, so the UI work in mess() runs on the thread
	 * that created the activity.
	 */
	private MyHandler mHandler;

	private Context context;
	private TextView eduNoData;
	private TextView workNoData;

	private CustomListView edulist;
	private CustomListView worklist;
	private RelativeLayout addWork;
	private RelativeLayout addeducationBtn;

	/**
	 * Work list adapter. Its list is the same object as wbs, so adding or removing through the
	 * adapter also changes wbs. It is created only when message 4 parses a successful resume.
	 */
	private WorkListAdapter adapter2;
	/**
	 * Education list adapter. It shares its list with ebs in the same way as adapter2.
	 */
	private EducationListAdapter adapter;

	private RelativeLayout addressLayout;

	/**
	 * Resume JSON that message 4 parses. It comes from the intent extra "resume" or from the
	 * preview request in EditCallBack.
	 */
	private String resumeJson;

	private List<WorkBean> wbs;
	private List<EducationBean> ebs;

	private ScrollView scroll;
	/**
	 * Id of the resume being edited. It comes from the "edit" intent or the parsed JSON, and
	 * editSure refuses to send a save while it is null.
	 */
	private String resumeId;

	/**
	 * Created lazily by setBrith or setWorkTime and then reused by both, so the birthday and
	 * work-time pickers share one manager and the two calendars.
	 */
	private DatePickerManager dpm;
	private RelativeLayout industryLayout;
	private RelativeLayout fouctionLayout;
	private RelativeLayout salaryLayout;
	/**
	 * Job intention parsed from the resume. Its id is sent with the save, and a null value stops
	 * the save in editSure.
	 */
	private IntentionBean ib;

	private CheckBox cb;
	/**
	 * Kept as the string "true" or "false" because it is passed as text to saveResume. The
	 * checkbox listener updates it.
	 */
	private String isStudent = "false";
	/**
	 * Position of the work row opened for editing. onWorkEdited replaces the row at this index.
	 */
	private int workC = 0;
	/**
	 * Position of the education row opened for editing. onEduEdited replaces the row at this
	 * index.
	 */
	private int eduC = 0;

	// 工作经历
	private List<String> workStrArr = new ArrayList<String>();
	// 教育经历
	private List<String> eduStrArr = new ArrayList<String>();
	// 删除的工作经历
	private List<String> delectWork = new ArrayList<String>();
	// 删除的教育经历
	private List<String> delectedu = new ArrayList<String>();

	/**
	 * Selected industries. They are split from the loaded intention, passed to the industry
	 * picker, and replaced by its result.
	 */
	private ArrayList<String> indList = new ArrayList<String>();
	/**
	 * Selected functions. They are split from the loaded intention, passed to the position picker,
	 * and replaced by its result.
	 */
	private ArrayList<String> posiList = new ArrayList<String>();

	private TextView realindustry;
	private TextView realfouction;
	private TextView realaddr;
	private TextView realsalary;

	/**
	 * Holds the sex and work-state dialogs, so the sex dialog's cancel button can dismiss it
	 * through this field.
	 */
	private Dialog alertDialog = null;
	/**
	 * cal and cal2 are handed to DatePickerManager. setWorkTime reads cal2 to seed the work-time
	 * picker.
	 */
	private Calendar cal = Calendar.getInstance();
	private Calendar cal2 = Calendar.getInstance();
	/**
	 * Response text that message 5 parses to decide whether a delete worked.
	 */
	private String deleteJson;
	private TextView nativePlace;
	private TextView marriage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView. The window feature cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addresume);
		context = AddResumeActivity.this;
		// The handler must exist before the "add" branch below sends message 4 to it.
		mHandler = new MyHandler(AddResumeActivity.this);
		realname = (TextView) findViewById(R.id.realname);
		// Each field is overwritten only when the UserBean value is non-null and non-empty.
		// Otherwise the layout's own text stays.
		if (UserBean.getInstance().userName != null
				&& !UserBean.getInstance().userName.equals("")) {
			realname.setText(UserBean.getInstance().userName);
		}

		realsex = (TextView) findViewById(R.id.realsex);
		if (UserBean.getInstance().sex != null
				&& !UserBean.getInstance().sex.equals("")) {
			realsex.setText(UserBean.getInstance().sex);
		}

		realbrith = (TextView) findViewById(R.id.realbrith);
		if (UserBean.getInstance().brithday != null
				&& !UserBean.getInstance().brithday.equals("")) {
			realbrith.setText(UserBean.getInstance().brithday);
		}

		realdegree = (TextView) findViewById(R.id.realdegree);
		if (UserBean.getInstance().degree != null
				&& !UserBean.getInstance().degree.equals("")) {
			realdegree.setText(UserBean.getInstance().degree);
		}

		realWorktime = (TextView) findViewById(R.id.realWorktime);
		if (UserBean.getInstance().workTime != null
				&& !UserBean.getInstance().workTime.equals("")) {
			realWorktime.setText(UserBean.getInstance().workTime);
		}

		realStates = (TextView) findViewById(R.id.realStates);
		if (UserBean.getInstance().jobStatus != null
				&& !UserBean.getInstance().jobStatus.equals("")) {
			realStates.setText(UserBean.getInstance().jobStatus);
		}

		usedEmail = (EditText) findViewById(R.id.realUsedEmail);
		if (UserBean.getInstance().email != null
				&& !UserBean.getInstance().email.equals("")) {
			usedEmail.setText(UserBean.getInstance().email);
		}

		realPhone = (EditText) findViewById(R.id.realPhone);
		if (UserBean.getInstance().tel != null
				&& !UserBean.getInstance().tel.equals("")) {
			realPhone.setText(UserBean.getInstance().tel);
		}

		nativePlace = (TextView) findViewById(R.id.nativePlace);
		if (UserBean.getInstance().nativePlace != null
				&& !UserBean.getInstance().nativePlace.equals("")) {
			nativePlace.setText(UserBean.getInstance().nativePlace);
		}

		marriage = (TextView) findViewById(R.id.marriage);
		if (UserBean.getInstance().marriage != null
				&& !UserBean.getInstance().marriage.equals("")) {
			marriage.setText(UserBean.getInstance().marriage);
		}

		baseinfoSexLayout = (RelativeLayout) findViewById(R.id.baseinfoSexLayout);
		baseinfoSexLayout.setOnClickListener(this);

		baseinfoBrithLayout = (RelativeLayout) findViewById(R.id.baseinfoBrithLayout);
		baseinfoBrithLayout.setOnClickListener(this);

		baseinfoDegreeLayout = (RelativeLayout) findViewById(R.id.baseinfoDegreeLayout);
		baseinfoDegreeLayout.setOnClickListener(this);

		baseinfo_worktime_layout = (RelativeLayout) findViewById(R.id.baseinfo_worktime_layout);
		baseinfo_worktime_layout.setOnClickListener(this);

		baseinfoStatesLayout = (RelativeLayout) findViewById(R.id.baseinfoStatesLayout);
		baseinfoStatesLayout.setOnClickListener(this);

		nativeLayout = (RelativeLayout) findViewById(R.id.baseinfo_native_layout);
		nativeLayout.setOnClickListener(this);

		marriageLayout = (RelativeLayout) findViewById(R.id.baseinfo_marriage_layout);
		marriageLayout.setOnClickListener(this);

		resume_title = (TextView) findViewById(R.id.resume_title);

		// Sets the refresh flag before closing, so the calling screen can tell the resume may have
		// changed.
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Config.RESUMEREFRESH = true;
				AddResumeActivity.this.finish();
			}
		});
		resumename = (EditText) findViewById(R.id.resumename);
		editor_sure_btn = (Button) findViewById(R.id.editor_sure_btn);
		editor_sure_btn.setOnClickListener(this);

		industryLayout = (RelativeLayout) findViewById(R.id.industryLayout);
		industryLayout.setOnClickListener(this);

		fouctionLayout = (RelativeLayout) findViewById(R.id.fouctionLayout);
		fouctionLayout.setOnClickListener(this);

		salaryLayout = (RelativeLayout) findViewById(R.id.salaryLayout);
		salaryLayout.setOnClickListener(this);

		addressLayout = (RelativeLayout) findViewById(R.id.addressLayout);
		addressLayout.setOnClickListener(this);

		realindustry = (TextView) findViewById(R.id.realindustry);

		realfouction = (TextView) findViewById(R.id.realfouction);

		realsalary = (TextView) findViewById(R.id.realsalary);

		realaddr = (TextView) findViewById(R.id.realaddr);

		// The listener is attached before the resume is parsed. So the setChecked calls in mess()
		// also update isStudent to match the loaded resume.
		cb = (CheckBox) findViewById(R.id.isStudent);

		cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isStudent = "true";
				} else {
					isStudent = "false";
				}
			}
		});

		addWork = (RelativeLayout) findViewById(R.id.addWork);
		addWork.setOnClickListener(this);
		worklist = (CustomListView) findViewById(R.id.worklist);

		// Opens the work editor with the tapped WorkBean and the resume id. The answer comes back
		// with result code 20 and is handled by onWorkEdited.
		worklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent i = new Intent(AddResumeActivity.this,
						UpdateWorkActivity.class);
				Bundle b = new Bundle();
				// Remembers the tapped row so onWorkEdited can replace that same position when the
				// edit screen returns.
				workC = position;
				b.putSerializable("workBean", adapter2.getList().get(position));
				b.putString("resumeId", resumeId);
				i.putExtras(b);
				AddResumeActivity.this.startActivityForResult(i, 100);
			}

		});
		// Long press asks for confirmation before deleting a work entry. Returning true consumes
		// the press, so the normal item click does not also fire.
		worklist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				new AlertDialog.Builder(context)
						.setTitle("你确定要删除这份工作经历？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Only entries that already have a server id are recorded
										// for deletion. Rows added in this session and never saved
										// have no id to report.
										if (adapter2.getList().get(position).id != null) {
											delectWork.add(adapter2.getList()
													.get(position).id);
										}

										// The JSON string list and the adapter list are trimmed at
										// the same index, so position i still describes the same
										// entry in both.
										workStrArr.remove(position);
										adapter2.reMoveItem(position);
										adapter2.notifyDataSetChanged();
									}

								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								}).show();
				return true;
			}
		});

		addeducationBtn = (RelativeLayout) findViewById(R.id.addeducationBtn);
		addeducationBtn.setOnClickListener(this);
		edulist = (CustomListView) findViewById(R.id.edulist);

		edulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the education editor in mode "2" with the tapped bean. The answer comes
				// back with result code 60 and is handled by onEduEdited.
				Intent i = new Intent(context, AddResumeEduActivity.class);
				Bundle b = new Bundle();
				// Remembers the tapped row so onEduEdited can replace that same position when the
				// edit screen returns.
				eduC = position;
				b.putString("swit", "2");
				b.putSerializable("edu", adapter.getList().get(
						position));
				b.putString("resumeId", resumeId);
				i.putExtras(b);
				AddResumeActivity.this.startActivityForResult(i, 100);

			}
		});
		// Deletes an education entry after confirmation, with the same id bookkeeping and
		// index-aligned removal as the work list.
		edulist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				new AlertDialog.Builder(context)
						.setTitle("你确定要删除这份教育经历？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										if (adapter.getList().get(position).id != null) {
											delectedu.add(adapter.getList()
													.get(position).id);
										}

										eduStrArr.remove(position);

										adapter.reMoveItem(position);
										adapter.notifyDataSetChanged();
									}

								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								}).show();
				return true;
			}

		});

		// The "type" extra picks the loading path. "add" and any other value parse the "resume"
		// extra right away. "edit" fetches the resume by id and only sets the title text from the
		// layout.
		Intent i = getIntent();

		if (i.getExtras().getString("type").equals("add")) {
			resume_title.setText("增加简历");
			resumeJson = i.getExtras().getString("resume");
			mHandler.sendEmptyMessage(4);
		} else if (i.getExtras().getString("type").equals("edit")) {
			resumeId = i.getExtras().getString("resumeId");
			// EditCallBack stores the response and posts 7, which re-posts 4, so parsing happens
			// on the handler thread. A failure posts 8, which shows a network toast.
			NetWorkHelper.previewResume(resumeId, new EditCallBack());
		} else {
			resume_title.setText("修改简历");
			resumeJson = i.getExtras().getString("resume");
			mHandler.sendEmptyMessage(4);
		}

		// Scrolls the form back to the top after the views are set up.
		scroll = (ScrollView) findViewById(R.id.scroll);
		scroll.smoothScrollTo(0, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Closes any wait dialog still shown under WAITNAME when the screen leaves the foreground.
		dialogExit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Callback for the preview request made in the "edit" path of onCreate.
	 */
	class EditCallBack implements NetworkService.NetworkCallback {

		@Override
		public void onSuccess(String content) {
			resumeJson = content;
			mHandler.sendEmptyMessage(7);
		}

		@Override
		public void onError(int code) {
			mHandler.sendEmptyMessage(8);
		}

	}

	/**
	 * Handles every message posted to mHandler. 4 parses resumeJson into the form. 1 handles the
	 * save response. 5 handles a delete response. 3 shows the wait dialog and 2 hides it and
	 * reports a network failure. 6 and 8 only toast. 7 forwards to 4. 20 returns result 10 to the
	 * caller and closes.
	 */
	private void mess(Message msg) {
		switch (msg.what) {
		case 4:
			ResumeJsonUtil njs = new ResumeJsonUtil();
			// Parsing happens only for non-empty JSON. If parsing reports a success other than
			// "true", the server's content text is shown as a toast.
			if (resumeJson != null && !resumeJson.equals("")) {
				njs.prepareResume(resumeJson);

				if (njs.success != null) {
					if (njs.success.equals("true")) {
						wbs = njs.wbs;
						// An empty work list shows a placeholder text view as the list's empty
						// view instead of blank space.
						if (wbs.size() == 0) {
							workNoData = (TextView) findViewById(R.id.workNoData);
							workNoData.setText("您还没创建任何工作经历！");
							worklist.setEmptyView(workNoData);
						}
						// Each loaded entry is also stored as a JSON string at the same index.
						// editSure later joins these strings into the work array it sends.
						adapter2 = new WorkListAdapter(context, wbs);
						worklist.setAdapter(adapter2);
						for (int i = 0; i < wbs.size(); i++) {
							try {
								WorkBean wb = wbs.get(i);
								StringBuffer sb = new StringBuffer();
								addWork(sb, wb);
								workStrArr.add(i, sb.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						ebs = njs.ebs;
						if (ebs.size() == 0) {
							eduNoData = (TextView) findViewById(R.id.eduNoData);
							eduNoData.setText("您还没创建任何教育经历！");
							edulist.setEmptyView(eduNoData);
						}

						adapter = new EducationListAdapter(context, ebs);
						edulist.setAdapter(adapter);
						for (int i = 0; i < ebs.size(); i++) {
							try {
								EducationBean eb = ebs.get(i);
								StringBuffer sb = new StringBuffer();
								addEdu(sb, eb);
								eduStrArr.add(i, sb.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// If njs.isStudent is null, the equals call below throws. The parser is
						// expected to always set it on success.
						resumename.setText(njs.resumeName);
						resumeId = njs.resumeId;
						if (njs.isStudent.equals("true")) {
							cb.setChecked(true);
						} else {
							cb.setChecked(false);
						}

						ib = njs.ib;
						String[] strs;
						// A comma-separated industry or function value, such as "A,B", becomes the
						// entries "A" and "B". That lets the pickers start from the saved choices.
						if (ib != null) {
							if (ib.industry != null
									&& !ib.industry.equals("")) {
								realindustry.setText(ib.industry);

								strs = ib.industry.split(",");
								for (int i = 0; i < strs.length; i++) {
									indList.add(strs[i]);
								}
							}

							if (ib.function != null && !ib.function.equals("")) {
								realfouction.setText(ib.function);

								strs = ib.function.split(",");
								for (int i = 0; i < strs.length; i++) {
									posiList.add(strs[i]);
								}
							}
							realsalary.setText(ib.salary);

							realaddr.setText(ib.address);
						}
						// Leaves the switch right after filling the form. The trailing break below
						// handles the other paths.
						break;
					} else {
						Toast.makeText(context, "" + njs.content, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
			break;
		case 2:
			dialogDismiss();
			Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
			break;
		case 6:
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			break;
		case 8:
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			dialogShow();
			break;
		// Finishes with result code 10, which tells the calling activity the resume was written.
		case 20:
			setResult(10);
			finish();
			break;

		case 1:
			OpinionJsonUtil oju = new OpinionJsonUtil();
			// Case 1 always dismisses the wait dialog, even when the save response is empty or
			// cannot be parsed.
			if (json != null && !json.equals("")) {
				oju.prepareOpinion(json);
			}
			dialogDismiss();
			if (oju.success != null) {
				if (oju.success.equals("true")) {
					Toast.makeText(AddResumeActivity.this, "保存成功",
							Toast.LENGTH_SHORT).show();
					// On success the shown values are copied back into the shared UserBean, so
					// onCreate prefills from them the next time.
					UserBean user = UserBean.getInstance();
					user.userName = realname.getText().toString();
					user.sex = realsex.getText().toString();
					user.brithday = realbrith.getText().toString();
					user.degree = realdegree.getText().toString();
					user.workTime = realWorktime.getText().toString();
					user.jobStatus = realStates.getText().toString();
					user.email = usedEmail.getText().toString();
					user.tel = realPhone.getText().toString();
					user.industry = realindustry.getText().toString();
					user.function = realfouction.getText().toString();
					user.salary = realsalary.getText().toString();
					user.address = realaddr.getText().toString();
					user.marriage = marriage.getText().toString();
					user.nativePlace = nativePlace.getText().toString();
					// Age is the current year in the GMT+8 zone minus the text before the first
					// dash of the birthday. For example, a birth year 25 before the current year
					// stores age "25". The birthday text must start with a number and a dash, or
					// parseInt throws.
					Time time = new Time("GMT+8");
					time.setToNow();
					int nowYear = time.year;
					String brith = realbrith.getText().toString();
					int bYear = Integer.parseInt(brith.split("-")[0]);
					int years = nowYear - bYear;
					user.age = years + "";
					Config.RESUMEREFRESH = true;
					// Drops the preview's cached copy, so the preview asks the server again.
					ACache.get(this).remove(resumeId);
					// Runs the "writeResume" task with this handler, so the task can report back
					// through mess().
					new DoTaskUtil(context, "writeResume", mHandler)
							.doTask();
				} else if (oju.success.equals("false")) {
					Toast.makeText(this, "" + oju.content, Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case 7:
			mHandler.sendEmptyMessage(4);
			break;
		case 5:
			OpinionJsonUtil oju3 = new OpinionJsonUtil();
			// Only acts on a parsed success value. On "true" it also closes the open preview
			// screen, so it is not left showing the deleted resume.
			if (deleteJson != null && !deleteJson.equals("")) {
				oju3.prepareOpinion(deleteJson);
				if (oju3.success != null) {
					if (oju3.success.equals("true")) {
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
						Config.RESUMEREFRESH = true;
						if (PreviewResumeActivity.instance != null) {
							PreviewResumeActivity.instance.finish();
						}
						finish();
					} else if (oju3.success.equals("false")) {
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Result codes, not request codes, say which screen answered. 30 is degree, 20 is work edited,
	 * 50 is work added, 40 is education added, 60 is education edited, 70 is function, 101 is
	 * industry, 102 is salary, 104 is address, and 111 is native place. A null Intent skips
	 * everything, including the super call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && !data.equals("")) {
			switch (resultCode) {
			case 30:
				onDegreeResult(data);
				break;
			case 20:
				onWorkEdited(data);
				break;
			case 40:
				onEduAdded(data);
				break;
			case 50:
				onWorkAdded(data);
				break;
			case 60:
				onEduEdited(data);
				break;
			case 70:
				onFunctionResult(data);
				break;
			case 101:
				onIndustryResult(data);
				break;
			case 102:
				onSalaryResult(data);
				break;
			case 104:
				onAddressResult(data);
				break;
			case 111:
				onNativeResult(data);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Shows the salary text returned under "salary".
	 */
	private void onSalaryResult(Intent data) {
		String str = data.getExtras().getString("salary");
		realsalary.setText(str);
	}

	/**
	 * Adds a work entry to the end of both the adapter list and workStrArr, so they stay
	 * index-aligned. A missing bean changes nothing.
	 */
	private void onWorkAdded(Intent data) {
		WorkBean wb = (WorkBean) data.getExtras().get("work");
		if (wb != null) {
			adapter2.addNewsItem(wb);
			adapter2.notifyDataSetChanged();
			StringBuffer sb = new StringBuffer();
			addWork(sb, wb);
			workStrArr.add(sb.toString());
		}
	}

	/**
	 * Replaces the entry at workC. It removes it from both lists, then inserts the edited bean and
	 * its JSON back at the same index, so the row keeps its place.
	 */
	private void onWorkEdited(Intent data) {
		adapter2.reMoveItem(workC);
		workStrArr.remove(workC);
		WorkBean wb = (WorkBean) data.getExtras().getSerializable("work");
		if (wb != null) {
			adapter2.addNewsItemInt(wb, workC);
			adapter2.notifyDataSetChanged();
			StringBuffer sb = new StringBuffer();
			addWork(sb, wb);
			workStrArr.add(workC, sb.toString());
		}
	}

	/**
	 * Adds a new education entry to the end of both the adapter list and eduStrArr.
	 */
	private void onEduAdded(Intent data) {
		EducationBean eb = (EducationBean) data.getExtras().getSerializable(
				"education");
		if (eb != null) {
			adapter.addNewsItem(eb);
			adapter.notifyDataSetChanged();
			StringBuffer sb = new StringBuffer();
			addEdu(sb, eb);
			eduStrArr.add(sb.toString());
		}
	}

	/**
	 * Replaces the education entry at eduC in both lists, at the same index, in the same way as
	 * onWorkEdited.
	 */
	private void onEduEdited(Intent data) {
		adapter.reMoveItem(eduC);
		eduStrArr.remove(eduC);
		EducationBean eb = (EducationBean) data.getExtras().getSerializable(
				"education");
		if (eb != null) {
			adapter.addNewsItemInt(eb, eduC);
			adapter.notifyDataSetChanged();
			StringBuffer sb = new StringBuffer();
			addEdu(sb, eb);
			eduStrArr.add(eduC, sb.toString());
		}

	}

	/**
	 * The city picker returns the chosen text under "cityname". onNativeResult reads the same key.
	 */
	private void onAddressResult(Intent data) {
		String str = data.getExtras().getString("cityname");
		realaddr.setText(str);

	}

	/**
	 * The degree value is read as a generic extra and converted with toString.
	 */
	private void onDegreeResult(Intent data) {
		Bundle b = data.getExtras();
		realdegree.setText(b.get("degree").toString());
	}

	/**
	 * Replaces the kept industry list with the picker's result and shows it joined by commas. For
	 * example, ["A","B","C"] shows "A,B,C", and an empty list shows "".
	 */
	private void onIndustryResult(Intent data) {
		indList = data.getExtras().getStringArrayList("IndustryList");

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < indList.size(); i++) {
			String str = indList.get(i);
			sb.append(str);

			if (i != indList.size() - 1) {
				sb.append(",");
			}
		}
		realindustry.setText(sb.toString());
	}

	/**
	 * Replaces posiList with the position picker's list and shows it joined by commas, the same
	 * way onIndustryResult does.
	 */
	private void onFunctionResult(Intent data) {
		posiList = data.getExtras().getStringArrayList("position");

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < posiList.size(); i++) {
			String str = posiList.get(i);
			sb.append(str);

			if (i != posiList.size() - 1) {
				sb.append(",");
			}
		}
		realfouction.setText(sb.toString());
	}

	/**
	 * Shows the place chosen in the province and city picker as the native place.
	 */
	private void onNativeResult(Intent data) {
		String str = data.getExtras().getString("cityname");
		nativePlace.setText(str);
	}

	// Escapes a value for use inside a JSON string literal
	private String escape(Object value) {
		// Backslashes are escaped first, so the backslashes added for quotes and line breaks are
		// not doubled. For example, a"b becomes a\"b. A null value becomes the text "null" through
		// String.valueOf.
		return String.valueOf(value).replace("\\", "\\\\")
				.replace("\"", "\\\"").replace("\n", "\\n")
				.replace("\r", "\\r");
	}

	/**
	 * Appends one work entry as a JSON object with fixed key order. buildWork is always empty and
	 * perfect is always "true". An entry without an id gets id "-1", for example
	 * {"buildWork":"","company_name":"X",...,"id":"-1",...}.
	 */
	private void addWork(StringBuffer sb, WorkBean wb) {
		sb.append("{");
		sb.append("\"buildWork\":\"" + "" + "\",");
		sb.append("\"company_name\":\"" + escape(wb.company_name) + "\",");
		sb.append("\"description\":\"" + escape(wb.description) + "\",");
		sb.append("\"endTime\":\"" + escape(wb.endtime) + "\",");
		if (wb.id != null) {
			sb.append("\"id\":\"" + escape(wb.id) + "\",");
		} else {
			sb.append("\"id\":\"" + -1 + "\",");
		}
		sb.append("\"perfect\":\"" + "true" + "\",");
		sb.append("\"position\":\"" + escape(wb.position) + "\",");
		sb.append("\"startTime\":\"" + escape(wb.starttime) + "\"");
		sb.append("}");
	}

	/**
	 * Appends one education entry as a JSON object, the same way as addWork. The fields are
	 * degree, endTime, id ("-1" when absent), major, perfect, school and startTime.
	 */
	private void addEdu(StringBuffer sb, EducationBean eb) {
		sb.append("{");
		sb.append("\"buildEdu\":\"" + "" + "\",");
		sb.append("\"degree\":\"" + escape(eb.schoolDegree) + "\",");
		sb.append("\"endTime\":\"" + escape(eb.schoolEndTime) + "\",");
		if (eb.id != null) {
			sb.append("\"id\":\"" + escape(eb.id) + "\",");
		} else {
			sb.append("\"id\":\"" + -1 + "\",");
		}
		sb.append("\"major\":\"" + escape(eb.majorName) + "\",");
		sb.append("\"perfect\":\"" + "true" + "\",");
		sb.append("\"school\":\"" + escape(eb.schoolname) + "\",");
		sb.append("\"startTime\":\"" + escape(eb.schoolStartTime) + "\"");
		sb.append("}");
	}

	/**
	 * Sends each tappable layout or button to its handler. Views with other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editor_sure_btn:
			editSure();
			break;
		case R.id.addressLayout:
			setAdress();
			break;
		case R.id.baseinfoSexLayout:
			setSex();
			break;
		case R.id.baseinfoBrithLayout:
			setBrith();
			break;
		case R.id.baseinfoDegreeLayout:
			setDegress();
			break;
		case R.id.baseinfo_worktime_layout:
			setWorkTime();
			break;

		case R.id.baseinfo_native_layout:
			setNative();
			break;
		case R.id.baseinfo_marriage_layout:
			setMarriage();
			break;

		case R.id.baseinfoStatesLayout:
			setWorkStates();
			break;
		case R.id.industryLayout:
			setIndustry();
			break;
		case R.id.fouctionLayout:
			setFunction();
			break;
		case R.id.salaryLayout:
			setSalary();
			break;
		case R.id.addWork:
			addWork();
			break;
		case R.id.addeducationBtn:
			addEdu();
			break;
		}
	}

	/**
	 * Opens the province list. The chosen city comes back with result code 111.
	 */
	private void setNative() {
		Intent i = new Intent(this, ChinaProvinceListActivity.class);
		startActivityForResult(i, 100);
	}

	/**
	 * Sets the marriage text straight from the chosen array entry. No other screen is involved.
	 */
	private void setMarriage() {
		final String[] status = { "未婚", "已婚", "离异" };
		new AlertDialog.Builder(this)
				.setTitle("请选择你目前的婚姻状况")
				.setItems(status,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								marriage.setText(status[which]);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).create().show();

	}

	/**
	 * Stores the dialog in alertDialog before showing it. The cancel listener dismisses it through
	 * that field.
	 */
	private void setSex() {
		final String[] sexs = { "男", "女" };
		alertDialog = new AlertDialog.Builder(this).setTitle("请选择您的性别")
				.setItems(sexs, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						realsex.setText(sexs[i]);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Passes the current birthday text with the values 1990 and 1 to DatePickerManager.showone.
	 * The manager writes the chosen date into realbrith.
	 */
	private void setBrith() {
		String str = realbrith.getText().toString();
		if (dpm == null)
			dpm = new DatePickerManager(cal, cal2, realbrith, realWorktime,
					AddResumeActivity.this);
		dpm.showone(str, 1990, 1);
	}

	private void setDegress() {
		Intent s = new Intent(this, DegreeActivity.class);

		startActivityForResult(s, 50);

	}

	/**
	 * Seeds the work-time picker from cal2's year and month. Calendar.MONTH is zero-based, so
	 * January is 0.
	 */
	private void setWorkTime() {
		if (dpm == null)
			dpm = new DatePickerManager(cal, cal2, realbrith, realWorktime,
					AddResumeActivity.this);
		dpm.showtwo(realWorktime.getText().toString(), cal2.get(Calendar.YEAR),
				cal2.get(Calendar.MONTH));
	}

	/**
	 * Lets the user pick one of five fixed job-search states, and shows the choice in realStates.
	 */
	private void setWorkStates() {
		final String[] status = { "目前正在找工作", "半年内无换工作计划", "一年内无换工作计划",
				"观望有好的机会再考虑", "我暂时不想找工作" };
		alertDialog = new AlertDialog.Builder(this)
				.setTitle("请选择你目前的工作状态")
				.setItems(status, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						realStates.setText(status[i]);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();

	}

	private void setAdress() {
		Intent i = new Intent(context, CityActivity.class);
		Bundle b = new Bundle();
		// The current address is split on commas to preselect cities. Empty entries are skipped,
		// because String.split on "" returns [""].
		String[] adds = realaddr.getText().toString().split(",");
		ArrayList<String> l = new ArrayList<String>();
		for (int k = 0; k < adds.length; k++) {
			if (!adds[k].equals("")) l.add(adds[k]);
		}
		b.putStringArrayList("chind", l);
		b.putInt("type", 4);
		i.putExtras(b);
		startActivityForResult(i, 100);
	}

	private void setSalary() {
		Intent i = new Intent(context, SalaryActivity.class);
		startActivityForResult(i, 100);
	}

	/**
	 * Passes the current function choices and type 4 to the position picker. Its answer comes back
	 * with result code 70.
	 */
	private void setFunction() {
		Intent i = new Intent(this, SelectPositionActivity.class);
		Bundle b = new Bundle();
		b.putStringArrayList("chposition", posiList);
		b.putInt("type", 4);
		i.putExtras(b);
		startActivityForResult(i, 100);
	}

	/**
	 * Passes the current industry choices and type 4 to the industry list. Its answer comes back
	 * with result code 101.
	 */
	private void setIndustry() {
		Intent i = new Intent(context, IndustryListActivity.class);
		Bundle b = new Bundle();
		b.putStringArrayList("chind", indList);
		b.putInt("type", 4);
		i.putExtras(b);
		startActivityForResult(i, 100);
	}

	/**
	 * Opens the work editor with only the resume id. A saved entry comes back with result code 50.
	 */
	private void addWork() {
		Intent i = new Intent(this, AddWorkActivity.class);
		Bundle b = new Bundle();
		b.putString("resumeId", resumeId);
		i.putExtras(b);
		startActivityForResult(i, 100);
	}

	/**
	 * Opens the education editor in mode "1" with no bean. A new entry comes back with result code
	 * 40.
	 */
	private void addEdu() {
		Intent eduAddi = new Intent(context, AddResumeEduActivity.class);
		Bundle b = new Bundle();
		b.putString("swit", "1");
		eduAddi.putExtras(b);
		startActivityForResult(eduAddi, 100);
	}

	/**
	 * Checks run in order: resume name, then every personal and intention field non-empty, then
	 * email format, then mobile number format, then connectivity. Only the first failing check
	 * shows its toast.
	 */
	private void editSure() {
		if (resumename.getText().length() == 0) {
			Toast.makeText(this, "请输入简历名称", Toast.LENGTH_SHORT).show();
		} else if (realname.getText().length() == 0
				|| realsex.getText().length() == 0
				|| realdegree.getText().length() == 0
				|| realbrith.getText().length() == 0
				|| realsalary.getText().length() == 0
				|| realPhone.getText().length() == 0
				|| usedEmail.getText().length() == 0
				|| realStates.getText().length() == 0
				|| realWorktime.getText().length() == 0
				|| realindustry.getText().length() == 0
				|| realfouction.getText().length() == 0
				|| realaddr.getText().length() == 0
				|| nativePlace.getText().length() == 0
				|| marriage.getText().length() == 0) {
			Toast.makeText(context, "请填写完整个人信息", Toast.LENGTH_SHORT).show();
		} else if (!Util.isEmail(usedEmail.getText().toString())) {
			Toast.makeText(context, "邮箱不正确，请重新输入", Toast.LENGTH_SHORT).show();
		} else if (!Util.isMobileNO(realPhone.getText().toString())) {
			Toast.makeText(context, "手机不正确，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			if (CheckNetWork.isConnect(this)) {
				// Posted rather than called directly, so the wait dialog appears when the handler
				// processes the message.
				mHandler.sendEmptyMessage(3);
				// Deleted ids are joined by commas with no trailing comma. For example, ids 12 and
				// 15 give "12,15", and no deletions give "".
				StringBuffer delectWorkExp = new StringBuffer();
				for (int i = 0; i < delectWork.size(); i++) {
					if (i != delectWork.size() - 1) {
						delectWorkExp.append(delectWork.get(i));
						delectWorkExp.append(",");
					} else {
						delectWorkExp.append(delectWork.get(i));
					}
				}
				StringBuffer delectEducation = new StringBuffer();
				for (int i = 0; i < delectedu.size(); i++) {
					if (i != delectedu.size() - 1) {
						delectEducation.append(delectedu.get(i));
						delectEducation.append(",");
					} else {
						delectEducation.append(delectedu.get(i));
					}
				}
				// The stored entry strings are wrapped in brackets, giving a JSON array. Two
				// entries give "[{...},{...}]" and none give "[]".
				StringBuffer workArr = new StringBuffer();
				workArr.append("[");
				for (int i = 0; i < workStrArr.size(); i++) {
					if (i != workStrArr.size() - 1) {
						workArr.append(workStrArr.get(i));
						workArr.append(",");
					} else {
						workArr.append(workStrArr.get(i));
					}
				}
				workArr.append("]");
				StringBuffer eduArr = new StringBuffer();
				eduArr.append("[");
				for (int i = 0; i < eduStrArr.size(); i++) {
					if (i != eduStrArr.size() - 1) {
						eduArr.append(eduStrArr.get(i));
						eduArr.append(",");
					} else {
						eduArr.append(eduStrArr.get(i));
					}
				}
				eduArr.append("]");
				// The save request is sent only when both intention data and a resume id were
				// loaded from the resume JSON; else the wait ends as on a failed request.
				if (ib == null || resumeId == null) {
					mHandler.sendEmptyMessage(2);
				} else {
					// NetWorkCallBack stores the reply in json and posts 1, or posts 2 on error,
					// which hides the wait dialog.
					NetWorkHelper.saveResume(ib.id, eduArr.toString(),
							delectWorkExp.toString(),
							UserBean.getInstance().uerId,
							resumename.getText().toString(), realaddr.getText()
									.toString(),
							realsalary.getText().toString(), resumeId,
							workArr.toString(), delectEducation.toString(),
							realindustry.getText().toString(), realfouction
									.getText().toString(), realname.getText()
									.toString(), realsex.getText().toString(),
							realdegree.getText().toString(), realbrith.getText()
									.toString(), realPhone.getText().toString(),
							usedEmail.getText().toString(), realStates.getText()
									.toString(), realWorktime.getText()
									.toString(), isStudent, nativePlace
									.getText().toString(), marriage.getText()
									.toString(), new NetWorkCallBack());
				}
			} else {
				Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Callback for saveResume. It hands results to the handler instead of touching views directly.
	 */
	class NetWorkCallBack implements NetworkService.NetworkCallback {

		@Override
		public void onSuccess(String content) {
			json = content;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onError(int code) {
			mHandler.sendEmptyMessage(2);
		}

	}

	/**
	 * Adapter for the work list. It exposes its backing list so the activity can add, insert and
	 * remove rows by position.
	 */
	class WorkListAdapter extends BaseAdapter {

		private Context context;

		List<WorkBean> workList;

		public WorkListAdapter(Context context, List<WorkBean> workList) {
			this.context = context;
			this.workList = workList;
		}

		@Override
		public int getCount() {
			return workList.size();
		}

		@Override
		public Object getItem(int position) {
			return workList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is. Every text view is set again below, so no text from
			// an earlier row remains.
			if (convertView == null) {
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.workexperience_item, null);
			}
			WorkBean work = workList.get(position);
			TextView name = (TextView) convertView
					.findViewById(R.id.experience_company);
			name.setText(work.company_name);

			TextView sTime = (TextView) convertView.findViewById(R.id.time);
			// The time field shows buildWork, which comes from the bean and not from the start or
			// end times.
			sTime.setText(work.buildWork);

			TextView w = (TextView) convertView
					.findViewById(R.id.experience_job);
			w.setText(work.position);
			return convertView;
		}

		public void addNewsItem(WorkBean work) {
			workList.add(work);
		}

		public void addNewsItemInt(WorkBean work, int item) {
			workList.add(item, work);
		}

		public void reMoveItem(int position) {
			workList.remove(position);
		}

		public List<WorkBean> getList() {
			return workList;
		}

	}

	/**
	 * Adapter for the education list. It uses the same row layout as work entries and also fills
	 * the degree view.
	 */
	class EducationListAdapter extends BaseAdapter {
		private Context context;

		List<EducationBean> educationList;

		public EducationListAdapter(Context context,
				List<EducationBean> educationList) {
			this.context = context;
			this.educationList = educationList;
		}

		@Override
		public int getCount() {
			return educationList.size();
		}

		@Override
		public Object getItem(int position) {
			return educationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.workexperience_item, null);
			}
			EducationBean jb = educationList.get(position);

			TextView sTime = (TextView) convertView.findViewById(R.id.time);
			sTime.setText(jb.buildEdu);

			TextView name = (TextView) convertView
					.findViewById(R.id.experience_company);
			name.setText(jb.schoolname);

			TextView work = (TextView) convertView
					.findViewById(R.id.experience_job);
			work.setText(jb.majorName);

			TextView dreeage = (TextView) convertView.findViewById(R.id.dreeage);
			dreeage.setText(jb.schoolDegree);
			return convertView;
		}

		public void addNewsItem(EducationBean edu) {
			educationList.add(edu);
		}

		public void reMoveItem(int position) {
			educationList.remove(position);
		}

		public List<EducationBean> getList() {
			return educationList;
		}

		public void addNewsItemInt(EducationBean edu, int item) {
			educationList.add(item, edu);
		}

	}

	/**
	 * Dismisses the wait dialog registered under WAITNAME.
	 */
	private void dialogDismiss() {
		WaitDialogManager.dismiss(WAITNAME, AddResumeActivity.this);
	}

	/**
	 * Creates the wait dialog under WAITNAME, then shows it.
	 */
	private void dialogShow() {
		WaitDialogManager.createDialog(WAITNAME, AddResumeActivity.this);
		WaitDialogManager.show(WAITNAME, AddResumeActivity.this);
	}

	/**
	 * Dismisses only when WaitDialogManager reports a dialog for WAITNAME.
	 */
	private void dialogExit() {
		if (WaitDialogManager.getDialog(AddResumeActivity.WAITNAME)) {
			dialogDismiss();
		}
	}

	/**
	 * Static, and holds the activity only weakly, so pending messages do not keep a finished
	 * activity in memory. Messages that arrive after the activity is collected are dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<AddResumeActivity> mActivity;

		public MyHandler(AddResumeActivity activity) {
			mActivity = new WeakReference<AddResumeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AddResumeActivity addResumeActivity = mActivity.get();
			if (addResumeActivity != null) {
				addResumeActivity.mess(msg);
			}
		}

	}

}
