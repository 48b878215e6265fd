package com.sy.util;

import android.content.Context;
import android.util.Log;

import com.sy.bean.PhoneInfo;
import com.sy.config.Config;
import com.sy.util.NetworkService.NetworkCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Static wrappers around one server API. Each method builds a list of form fields and posts it
 * through NetworkService.getInstance(callback) to a base address from Config plus a path. It
 * returns the response body as a String, or null when post throws. Methods that catch only
 * IOException let any other exception reach the caller. Methods that catch Exception log it with
 * Log.i and return null, so every failure there looks the same to the caller.
 */
public class NetWorkHelper {
	/** 渠道号 */
	private static final String CHANNEL = "appchannel.example";

	/** 登录URL */
	private static String LoginUrl = "/user/login.do";
	/** 注册URL */
	private static String RegisterUrl = "/user/register.do";
	/** 获取最新职位URL */
	private static String JobListUrl = "/job/joblist.do";
	/** 企业列表URL */
	private static String CompanyListUrl = "/company/companylist.do";
	/** 首页搜索URL */
	private static String SearchUrl = "/user/search.do";
	/** 修改个人信息URL */
	private static String UpdateBaseInfoUrl = "/user/updateinfo.do";
	/** 添加教育经历URL */
	private static String AddEducationUrl = "/user/addEducation.do";
	/** 添加简历URL */
	private static String AddResumeUrl = "/user/addresume.do";
	/** 修改简历名称URL */
	private static String UpdateResumeNameUrl = "/user/addresume.do";
	/** 获取简历求职意向URL */
	private static String GetResumeIntentUrl = "/user/resume/intentions.do";
	/** 修改简历求职意向URL */
	private static String UpdateResumeIntentionUrl = "/user/resume/addIntentions.do";
	/** 获取简历工作经历URL */
	private static String GetResumeWorkUrl = "/user/resume/worklist.do";
	/** 修改简历工作经历URL */
	private static String UpdateResumeWorkUrl = "/user/resume/add_work_experience.do";
	/** 意见反馈URL */
	private static String OpinionUrl = "/user/feedback.do";
	/** 退出登录URL */
	private static String LogoutUrl = "/user/logout.do";
	/** 修改密码URL */
	private static String ChangePasswordUrl = "/user/changepassword.do";
	/** 忘记密码URL */
	private static String ForgetPasswordUrl = "/user/forget_password.do";
	/** 首页广告URL */
	private static String AdUrl = "/advert/advert.do";
	/** 首页推荐URL */
	private static String RecommendUrl = "/company/recommend.do";
	/** 获取企业概述URL */
	private static String CompanyInfoUrl = "/company/info.do";
	/** 获取职位信息URL */
	private static String JobInfoUrl = "/job/info.do";
	/** 职位/企业收藏URL */
	private static String CollectionUrl = "/collection/userCollection.do";
	/** 取消职位/企业收藏URL */
	private static String CancelCollectionUrl = "/collection/userCancelCollection.do";
	/** 获取简历列表URL */
	private static String ResumeListUrl = "/user/resumelist.do";
	/** 获取教育经历列表URL */
	private static String EducationListUrl = "/user/educationlist.do";
	/** 获取职位/企业收藏列表URL */
	private static String CollectionListUrl = "/user/colection.do";
	/** 获取投递记录URL */
	private static String RecordListUrl = "/user/record.do";
	/** 获取企业职位列表URL */
	private static String Compnay_Job_List_Url = "/company/joblist.do";
	/** 删除教育经历URL */
	private static String DeleteEducationUrl = "/user/delete_education_experience.do";

	/** 删除简历URL */
	private static String DeleteResumeUrl = "/user/resume/delete_resume.do";
	/** 获取简历教育经历URL */
	private static String ResumeEduListUrl = "/user/educationlist.do";
	/** 删除简历教育经历URL */
	private static String DeleteResumeEduUrl = "/user/delete_education_experience.do";
	/** 添加简历教育经历URL */
	private static String AddResumeEduUrl = "/user/addEducation.do";
	/** 删除简历工作经历URL */
	private static String DeleteResumeWorkUrl = "/user/resume/delete_work_experience.do";
	/** 获取简历预览信息URL */
	private static String PreViewResumeUrl = "/user/resumeinfo.do";

	/** 发送简历URL */
	private static String SendResumeUrl = "/user/delivery.do";
	/** 消息中心URL */
	private static String MessageUrl = "/message/messageList.do";
	/** 获取用户基本信息URL */
	private static String BaseInfoUrl = "/user/baseinfo.do";
	/** 检查邮箱可用性URL */
	private static String CheckEmail = "/user/checkUserName.do";
	/** 获取活动列表信息URL */
	private static String ActionUrl = "/activity/getActivityList.do";
	/** 获取活动参与信息URL */
	private static String GetVoteUrl = "/activity/JoinActivity.do";
	/** 投票URL */
	private static String VoteUrl = "/activity/vote.do";
	/** 简历详细信息URL */
	private static String ResumeUrl = "/user/resumeinfo.do";

	/** 导出为简历 */
	private static String SaveResumeUrl = "/resume/saveResume.do";
	/** 版本更新URL */
	private static String UpdateUrl = "/version/getVersion.do";
	/** 上传Phone信息URL */
	private static String userPhoneUrl = "/appInfo/edit.do";
	/** 第三方登录URL */
	private static String otherLoginUtl = "/user/thirdLogin.do";
	/** 获取总部信息URL */
	private static String headOfficeUrl = "/company/corporationInfo.do";
	/** 导出WORD简历 */
	private static String WordResumeUrl = "/resume/getWordResume.do";
	
	/**
	 * The path is written inline under Config.SERVERURL rather than taken from one of the URL
	 * constants above.
	 */
	public static String onceTask(String userId,
			NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL + "/user/getTaskStatus.do", params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * Both ids become path segments exactly as given, and the body has no form fields. For
	 * example, uuid "ab" and userId "7" post to Config.SERVERURL + "/qrcode/ab/7/wakeup.do". A '/'
	 * inside either value would turn into an extra path segment.
	 */
	public static String barcodeLogin(String uuid,String userId,
			NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL + "/qrcode/" + uuid + "/" + userId + "/wakeup.do", params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	
	/**
	 * This method and the other score and goods calls through getScoreGoods post to
	 * Config.SERVERURL2 under /IntegrationServer. The job and resume calls use Config.SERVERURL
	 * instead. Changing one base does not move the other group.
	 */
	public static String doTask(String userId,String type,
			NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("type", type));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL2+"/IntegrationServer/member/setTasks.do", params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * All seven fields are sent in this order, nulls included. page and rows are plain strings, so
	 * the caller formats the numbers; for example, page "2" with rows "10".
	 */
	public static String getExchangeRecord(String userId, String password,String keyword,String symbol,String page,String rows,String type,
			NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("keyword", keyword));
		params.add(new BasicNameValuePair("symbol", symbol));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("rows", rows));
		params.add(new BasicNameValuePair("type", type));

		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL2+"/IntegrationServer/record/exchangeList.do", params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	
	public static String getScore(String userId, String password,String taskId,
			NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("taskId", taskId));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL2+"/IntegrationServer/member/getScores.do", params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	
	/**
	 * Only the password is sent here; no userId goes with it, unlike getScore and goodExchange.
	 */
	public static String getTask(String password,
			NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("password", password));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL2+"/IntegrationServer/member/getMemberInfo.do", params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	public static String goodExchange(String userId, String password,String account,String goodsId,
			NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("account", account));
		params.add(new BasicNameValuePair("goodsId", goodsId));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL2+"/IntegrationServer/member/redeemableForCash.do", params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * A single goodsId field selects the item; goodExchange sends the same key along with the
	 * user's details.
	 */
	public static String getGoodInfo(String goodsId,
			NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("goodsId", goodsId));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL2+"/IntegrationServer/commodity/info.do", params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * The field list stays empty, so the post carries no form fields, only the path.
	 */
	public static String getScoreGoods(NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL2+"/IntegrationServer/commodity/list.do", params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/** 获取word简历 **/
	public static String getWordResume(String userId,
			NetworkCallback callback) {
		// userId is the only field. The response body is returned exactly as post gives it.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL + WordResumeUrl, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * 获取总部信息
	 * @param enterpriseId
	 * @param userId
	 * @param resolution
	 * @param callback
	 */
	public static String getHeadOfficeInfo(String enterpriseId,String userId, String resolution,
			NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// A null userId leaves that key out. enterpriseId and resolution are always sent, even
		// when null.
		if (userId != null) {
			params.add(new BasicNameValuePair("userId", userId));
		}
		params.add(new BasicNameValuePair("enterpriseId", enterpriseId));
		params.add(new BasicNameValuePair("resolution", resolution));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL + headOfficeUrl, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}
	/**第三方登录
	 * @param uniqueId
	 * @param callback
	 */
	public static String otherLogin(String uniqueId, NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uniqueId",uniqueId));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+otherLoginUtl, params);
		} catch (Exception e) {
			// Catching Exception means any failure, not only I/O, ends in a null return after an
			// info-level log line.
			Log.i("otherLogin", e.toString());
		}
		return str;
	}

	/**
	 * 上传手机信息
	 * @param context 
	 * @param callback
	 */
	public static void uploadPhoneInfo(Context context,
			NetworkCallback callback) {
		// The string that post returns is not kept, and this method returns void. Only an
		// IOException is caught; anything else thrown while reading phone details or posting
		// reaches the caller.
		PhoneInfomation pi = new PhoneInfomation(context);
		PhoneInfo pinfo = pi.getPhoneInfo();
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("imei", pinfo.getmIMEI()));
		params.add(new BasicNameValuePair("type", "android"));
		params.add(new BasicNameValuePair("appVersion", pinfo.getAppVerson())); 
		// The + "" turns the value into its string form. A null becomes the four letters null, not
		// a missing field.
		params.add(new BasicNameValuePair("os", pinfo.getmSysVersion() + ""));

		params.add(new BasicNameValuePair("brand", pinfo.getmProductName())); 
		params.add(new BasicNameValuePair("model", pinfo.getmModelName()));
		params.add(new BasicNameValuePair("mobile", pinfo.getmPhoneNumber()));
		// The same + "" conversion applies here: whatever getPhoneAllProgram returns is sent as
		// its string form.
		params.add(new BasicNameValuePair("apps", pinfo.getPhoneAllProgram() + ""));
		// CHANNEL is the same constant that checkUpdate sends, so both requests report one
		// channel.
		params.add(new BasicNameValuePair("channel", CHANNEL));

		try {
			NetworkService.getInstance(callback).post(Config.SERVERURL+userPhoneUrl,
					params);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 检查更新
	 * @param m_type 设备类型
	 * @param v 当前版本号
	 * @param callback
	 */

	public static String checkUpdate(String m_type,String v, NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("m_type",m_type));
		params.add(new BasicNameValuePair("v",v));
		// The channel is sent alongside m_type and v, using the value uploadPhoneInfo also
		// reports.
		params.add(new BasicNameValuePair("channel", CHANNEL));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+UpdateUrl, params);
		} catch (Exception e) {
			Log.i("saveResume", e.toString());
		}
		return str;
	}

	/**
	 * 导出简历
	 * 
	 * id
     * educationList  教育经历json格式字符串
     * delectWorkExp 被删除的工作经历
     * userId
     * r_name 简历名称
     * address 工作地点
     * salary 期望年薪范围
     * resumeId 要导出的简历的ID
     * workList 工作经历json格式字符串
     * delectEducation 被删除的教育经历
     * industry 行业
     * function 职位类别
     * name 姓名
     * sex 性别
     * degree   学历
     * birthday 出生日期   
     * tel 联系电话 
     * usedEmail 联系邮箱
     * jobStatus 求职状态
     * workTime 工作时间
     * isStudent 是否是学生
     * nativePlace 籍贯
     * marriage 婚姻状态
	 */
	public static String saveResume(String id,String educationList,String delectWorkExp,String userId,
			String r_name,String address,String salary,String resumeId,String workList,
			String delectEducation,String industry,String function,String name, String sex,
			String degree, String birthday, String tel,String usedEmail, String jobStatus,String workTime,
			String isStudent,String nativePlace,String marriage, NetworkCallback callback) {
		// All 23 fields are sent in this order, nulls included. Keep key spellings such as
		// "delectWorkExp" and "delectEducation" exactly as written, because the keys, not the Java
		// names, reach the server.
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("id",id));
		params.add(new BasicNameValuePair("educationList",educationList));
		params.add(new BasicNameValuePair("delectWorkExp",delectWorkExp));
		params.add(new BasicNameValuePair("userId",userId));
		params.add(new BasicNameValuePair("r_name",r_name));
		params.add(new BasicNameValuePair("address",address));
		params.add(new BasicNameValuePair("salary",salary));
		params.add(new BasicNameValuePair("resumeId",resumeId));
		params.add(new BasicNameValuePair("workList",workList));
		params.add(new BasicNameValuePair("delectEducation",delectEducation));
		params.add(new BasicNameValuePair("industry",industry));
		params.add(new BasicNameValuePair("function",function));
		params.add(new BasicNameValuePair("name",name));
		params.add(new BasicNameValuePair("sex",sex));
		params.add(new BasicNameValuePair("degree",degree));
		params.add(new BasicNameValuePair("birthday",birthday));
		params.add(new BasicNameValuePair("tel",tel));
		params.add(new BasicNameValuePair("usedEmail",usedEmail));
		params.add(new BasicNameValuePair("jobStatus",jobStatus));
		params.add(new BasicNameValuePair("workTime",workTime));
		params.add(new BasicNameValuePair("isStudent",isStudent));
		params.add(new BasicNameValuePair("nativePlace",nativePlace));
		params.add(new BasicNameValuePair("marriage",marriage));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+SaveResumeUrl, params);
		} catch (Exception e) {
			Log.i("saveResume", e.toString());
		}
		return str;
	}
	/**
	 * 获取简历详细信息
	 * @param resumeId
	 * @param callback
	 */
	public static String getResume(String resumeId, NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("resumeId",resumeId));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+ResumeUrl, params);
		} catch (Exception e) {
			Log.i("checkEmail", e.toString());
		}
		return str;
	}

	/**
	 * 投票
	 * userId
	 * activityId 
	 * voteId
	 */
	public static String vote(String userId, String id,String voteId, NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// userId and voteId are each optional. activityId is always sent and takes its value from
		// the parameter named id.
		if (userId != null) {
			params.add(new BasicNameValuePair("userId",userId));
		}
		params.add(new BasicNameValuePair("activityId",id));
		if (voteId != null) {
			params.add(new BasicNameValuePair("voteId",voteId));
		}
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+VoteUrl, params);
		} catch (Exception e) {
			Log.i("checkEmail", e.toString());
		}
		return str;
	}

	/**
	 * 获取活动参与列表信息
	 * userId
	 * activityId 
	 * resolution
	 */
	public static String getVoteList(String userId, String id,String resolution, NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// A null userId leaves that key out. The id parameter goes out as "activityId", and
		// resolution is always sent.
		if (userId != null) {
			params.add(new BasicNameValuePair("userId",userId));
		}
		params.add(new BasicNameValuePair("activityId",id));
		params.add(new BasicNameValuePair("resolution",resolution));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+GetVoteUrl, params);
		} catch (Exception e) {
			Log.i("checkEmail", e.toString());
		}
		return str;
	}
	/**
	 * 获取活动信息
	 * @param userId
	 * @param resolution
	 * @param callback
	 */
	public static String getActionList(String userId,String resolution, NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Only userId is optional. resolution is always added, even when null.
		if (userId != null) {
			params.add(new BasicNameValuePair("userId",userId));
		}
		params.add(new BasicNameValuePair("resolution",resolution));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+ActionUrl, params);
		} catch (Exception e) {
			Log.i("checkEmail", e.toString());
		}
		return str;
	}

	/**
	 * 检查邮箱可用性
	 * @param email
	 * @param callback
	 */
	public static String checkEmail(String email, NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("email",email));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+CheckEmail, params);
		} catch (Exception e) {
			Log.i("checkEmail", e.toString());
		}
		return str;
	}
	
	/**
	 * 获取用户基本信息
	 * @param userId
	 * @param callback
	 */
	public static String getBaseInfo(String userId, NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// When userId is null, the list stays empty and the request carries no fields at all.
		if (userId != null) {
			params.add(new BasicNameValuePair("userId",userId));
		}
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+BaseInfoUrl, params);
		} catch (Exception e) {
			Log.i("getBaseInfo", e.toString());
		}
		return str;
	}
	
	/**
	 * 消息中心
	 * 
	 * @param userId
	 * @param pagenum
	 * @param size
	 * @param callback
	 */
	public static String getMessage(String userId,String pagenum, String size, NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// userId is optional, but pagenum and size are always sent as strings supplied by the
		// caller.
		if (userId != null) {
			params.add(new BasicNameValuePair("userId",userId));
		}
		params.add(new BasicNameValuePair("pagenum",pagenum));
		params.add(new BasicNameValuePair("size",size));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+MessageUrl, params);
		} catch (Exception e) {
			Log.i("sendResume", e.toString());
		}
		return str;
	}
	/**
	 * 简历投递
	 * @param userId
	 * @param positionId
	 * @param resumeId
	 * @param type
	 * @param callback
	 */
	public static String sendResume(String userId, String positionId,String resumeId,String type, NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// All four fields are always sent, with resumeId first. Neither type nor the ids are
		// checked here.
		params.add(new BasicNameValuePair("resumeId",resumeId));
		params.add(new BasicNameValuePair("userId",userId));
		params.add(new BasicNameValuePair("positionId",positionId));
		params.add(new BasicNameValuePair("type",type));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+SendResumeUrl, params);
		} catch (Exception e) {
			Log.i("sendResume", e.toString());
		}
		return str;
	}

	/**
	 * 获得简历预览信息
	 * @param resumeId
	 * @param callback
	 */
	public static String previewResume(String resumeId, NetworkCallback callback) {
		// PreViewResumeUrl and ResumeUrl hold the same path, and both this method and getResume
		// send only resumeId. The two methods therefore issue the same request.
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("resumeId",resumeId));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+PreViewResumeUrl, params);
		} catch (Exception e) {
			Log.i("previewResume", e.toString());
		}
		return str;
	}
	
	/**
	 * 删除简历工作经历
	 * resumeId    简历id     
	 * workExperienceId    要删除的工作经历ID    
	 * @param callback
	 */
	public static String deleteResumeWork(String resumeId, String workExperienceId, NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Both ids are always sent. A null workExperienceId is still added as a key.
		params.add(new BasicNameValuePair("resumeId",resumeId));
		params.add(new BasicNameValuePair("workExperienceId",workExperienceId));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+DeleteResumeWorkUrl, params);
		} catch (Exception e) {
			Log.i("addEducatin", e.toString());
		}
		return str;
	}
	
	
	/**                    
	 * 添加简历 教育经历  
	 * resumeId    简历id     
	 * educationId    教育经历ID 添加时为null，更新时传入   
	 * school    学校      
	 * major        专业
	 * startTime   入学年份     
	 * endTime    毕业年份        
	 * degree    学历
	 * @param callback
	 */
	public static String addResumeEdu(String resumeId, String educationId, String school, String major,
			String startTime, String endTime, String degree, NetworkCallback callback) {
		// This uses the same path as addEducatin, with resumeId in place of userId. Unlike
		// addEducatin, school, major, the two times and degree are always added, even when null.
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("resumeId",resumeId));
		// The education id goes under the key "id", while deleteResumeEdu and deleteEducation use
		// "educationId". When educationId is null, the key is absent altogether rather than sent
		// empty.
		if (educationId != null) {
			params.add(new BasicNameValuePair("id",educationId));
		}
		params.add(new BasicNameValuePair("school",school));
		params.add(new BasicNameValuePair("major",major));
		params.add(new BasicNameValuePair("startTime",startTime));
		params.add(new BasicNameValuePair("endTime",endTime));
		params.add(new BasicNameValuePair("degree",degree));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+AddResumeEduUrl, params);
		} catch (Exception e) {
			Log.i("addEducatin", e.toString());
		}
		return str;
	}
	/**
	 * 删除简历教育经历
	 * 
	 * @param resumeId
	 * @param educationId 教育id
	 * 
	 * @param callback
	 */
	public static String deleteResumeEdu(String resumeId, String educationId,
			NetworkCallback callback) {
		// This uses the same path as deleteEducation. It sends resumeId where that method sends
		// userId, next to the same "educationId" key.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("resumeId", resumeId));
		params.add(new BasicNameValuePair("educationId", educationId));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL + DeleteResumeEduUrl, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * 获取简历教育经历列表 
	 * resumeId     
	 * @param callback
	 */
	public static String getResumeEduList(String resumeId,
			NetworkCallback callback) {
		// This uses the same path as getEducationList but sends resumeId instead of userId.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("resumeId", resumeId));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL + ResumeEduListUrl, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 删除简历
	 * @param userId
	 * @param resumeId
	 * @param type
	 * @param callback
	 */
	public static String deleteResume(String userId, String resumeId,String type, NetworkCallback callback) {
		// userId, resumeId and type are all sent even when null, and only IOException is caught.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId",userId));
		params.add(new BasicNameValuePair("resumeId",resumeId));
		params.add(new BasicNameValuePair("type",type));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+DeleteResumeUrl, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 删除教育经历
	 * @param userId
	 * @param educationId
	 * @param callback
	 */
	public static String deleteEducation(String userId, String educationId,
			NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("educationId", educationId));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL + DeleteEducationUrl, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 获取企业职位列表 enterpriseId userId pagenum size
	 * 
	 * @param enterpriseId
	 * @param pagenum
	 * @param size
	 * @param userId
	 * @param callback
	 */
	public static String getCompany_Job_List(String enterpriseId,
			String pagenum, String size, String userId,
			NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// userId is optional. enterpriseId, pagenum and size are always added, in that order.
		if (userId != null) {
			params.add(new BasicNameValuePair("userId", userId));
		}
		params.add(new BasicNameValuePair("enterpriseId", enterpriseId));
		params.add(new BasicNameValuePair("pagenum", pagenum));
		params.add(new BasicNameValuePair("size", size));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL + Compnay_Job_List_Url, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 获取投递记录
	 * 
	 * @param userId
	 * @param pagenum
	 * @param size
	 * @param callback
	 */
	public static String getRecordList(String userId, String pagenum,
			String size, NetworkCallback callback) {
		// Here userId is always sent, even when null, unlike getJobList and getCompanyList, which
		// leave it out.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("pagenum", pagenum));
		params.add(new BasicNameValuePair("size", size));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL + RecordListUrl, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 获取职位/企业收藏列表
	 * 
	 * @param userId
	 * @param type
	 * @param pagenum
	 * @param size
	 * @param callback
	 */
	public static String getCollectionList(String userId, String type,
			String pagenum, String size, NetworkCallback callback) {
		// type is passed through unchecked and picks between the job and company collections the
		// doc comment names.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("pagenum", pagenum));
		params.add(new BasicNameValuePair("size", size));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL + CollectionListUrl, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 获取教育经历列表 userId
	 * 
	 * @param callback
	 */
	public static String getEducationList(String userId,
			NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// userId is always added here, and the same path serves getResumeEduList with resumeId
		// instead.
		params.add(new BasicNameValuePair("userId", userId));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL + EducationListUrl, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 获取简历列表 userId
	 * 
	 * @param userId
	 * 
	 * @param callback
	 */
	public static String getResumeList(String userId, NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL + ResumeListUrl, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 取消收藏 接口 userId type collectId
	 * 
	 * @param userId
	 * @param type
	 * @param collectId
	 * @param callback
	 */
	public static String cancelCollection(String userId, String type,
			String collectId, NetworkCallback callback) {
		// This sends the same three keys as collection and differs only in the path,
		// CancelCollectionUrl.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("collectId", collectId));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL + CancelCollectionUrl, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 收藏 接口 userId type collectId
	 * 
	 * @param userId
	 * @param type
	 * @param collectId
	 * @param callback
	 */
	public static String collection(String userId, String type,
			String collectId, NetworkCallback callback) {
		// This sends the same three keys as cancelCollection and differs only in the path,
		// CollectionUrl.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("collectId", collectId));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL + CollectionUrl, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 获取职位信息 positionId 职位ID userId 用户ID（可为null）
	 * 
	 * @param positionId
	 * @param userId
	 * @param callback
	 */
	public static String getJobInfo(String positionId, String userId,
			NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (userId != null) {
			params.add(new BasicNameValuePair("userId", userId));
		}
		params.add(new BasicNameValuePair("positionId", positionId));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL + JobInfoUrl, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 获取企业概述 enterpriseId userId resolution
	 * 
	 * @param enterpriseId
	 * @param userId
	 * @param resolution
	 * @param callback
	 */
	public static String getCompanyInfo(String enterpriseId, String userId,String resolution,
			NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// This follows the same pattern as getHeadOfficeInfo: userId is optional, and enterpriseId
		// and resolution are always added.
		if (userId != null) {
			params.add(new BasicNameValuePair("userId", userId));
		}
		params.add(new BasicNameValuePair("enterpriseId", enterpriseId));
		params.add(new BasicNameValuePair("resolution", resolution));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL + CompanyInfoUrl, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 获取企业列表 userId pagenum size city industryType
	 * 
	 * @param callback
	 */
	public static String getCompanyList(String userId, String pagenum,
			String size, String city,String industryType, NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// userId is optional. pagenum, size, city and industryType are always sent, even when
		// null.
		if (userId != null) {
			params.add(new BasicNameValuePair("userId", userId));
		}
		params.add(new BasicNameValuePair("pagenum", pagenum));
		params.add(new BasicNameValuePair("size", size));
		params.add(new BasicNameValuePair("city", city));
		params.add(new BasicNameValuePair("industryType", industryType));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL + CompanyListUrl, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 首页推荐
	 * @param resolution
	 * @param callback
	 */
	public static String getRecommend(String resolution, NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The request has one field, resolution, which is added even when null.
		params.add(new BasicNameValuePair("resolution",resolution));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+RecommendUrl, params);
		} catch (Exception e) {
			Log.i("getRecommend", e.toString());
		}
		return str;
	}

	/**
	 * 获取广告位信息
	 * @param resolution 分辨率
	 * @param callback
	 */
	public static String getAd(String resolution, NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// resolution is the only field. getRecommend builds the same single-field request for a
		// different path.
		params.add(new BasicNameValuePair("resolution",resolution));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+AdUrl, params);
		} catch (Exception e) {
			Log.i("getAd", e.toString());
		}
		return str;
	}
	
	/**
	 * 忘记密码
	 * 
	 * @param email
	 * @param callback
	 */
	public static String forgetPassword(String email,
			NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// email is the only field, and it is added even when null.
		params.add(new BasicNameValuePair("email",email));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+ForgetPasswordUrl, params);
		} catch (Exception e) {
			Log.i("changePassword", e.toString());
		}
		return str;
	}

	/**
	 * 修改密码
	 * 
	 * @param userId
	 *            用户id，为null时不传
	 * @param email
	 *            用户邮箱，为null时不传
	 * @param oldPassword
	 *            原密码
	 * @param newPassword
	 *            新密码
	 * @param type
	 *            修改类型
	 * @param callback
	 */
	public static String changePassword(String userId, String email,
			String oldPassword, String newPassword,String type,
			NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (userId != null) {
			params.add(new BasicNameValuePair("userId",userId));
		}
		if (email != null) {
			params.add(new BasicNameValuePair("email",email));
		}
		// oldPassword, newPassword and type are always sent, even when both userId and email have
		// been left out.
		params.add(new BasicNameValuePair("oldPassword",oldPassword));
		params.add(new BasicNameValuePair("newPassword",newPassword));
		params.add(new BasicNameValuePair("type",type));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+ChangePasswordUrl, params);
		} catch (Exception e) {
			Log.i("changePassword", e.toString());
		}
		return str;
	}

	/**
	 * 退出登录
	 * 
	 * @param userId
	 * @param callback
	 */
	public static String logOut(String userId, NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// userId is sent even when null. Any exception returns null.
		params.add(new BasicNameValuePair("userId",userId));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+LogoutUrl, params);
		} catch (Exception e) {
			Log.i("logOut", e.toString());
		}
		return str;
	}

	/**
	 * 意见反馈 String opinion 反馈意见 String email 用户邮箱 String phone 手机号 String
	 * app_v app版本 String system_v 操作系统
	 * 
	 * @param callback
	 */
	public static String opinion(String opinion, String email, String phone,
			String app_v, String system_v, NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// All five fields are always sent, nulls included. Nothing here reads the app or system
		// version itself; the caller supplies both.
		params.add(new BasicNameValuePair("opinion",opinion));
		params.add(new BasicNameValuePair("email",email));
		params.add(new BasicNameValuePair("phone",phone));
		params.add(new BasicNameValuePair("app_v",app_v));
		params.add(new BasicNameValuePair("system_v",system_v));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+OpinionUrl, params);
		} catch (Exception e) {
			Log.i("opinion", e.toString());
		}
		return str;
	}

	/**
	 * 更新简历工作经验
	 * 
	 * @param resumeId
	 * @param id 工作经历的id，为null时不传
	 * @param e_name
	 * @param position_name
	 * @param job_description
	 * @param startTime
	 * @param endTime
	 * @param callback
	 */
	public static String updateResumeWork(String resumeId,String id,String e_name, String position_name,
			String job_description, String startTime, String endTime,
			NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("resumeId",resumeId));
		if (id != null) {
			params.add(new BasicNameValuePair("id",id));
		}
		params.add(new BasicNameValuePair("e_name",e_name));
		params.add(new BasicNameValuePair("position_name",position_name));
		params.add(new BasicNameValuePair("job_description",job_description));
		params.add(new BasicNameValuePair("startTime",startTime));
		params.add(new BasicNameValuePair("endTime",endTime));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+UpdateResumeWorkUrl, params);
		} catch (Exception e) {
			Log.i("updateResumeWork", e.toString());
		}
		return str;
	}

	/**
	 * 获取简历工作经历信息
	 * 
	 * @param resumeId
	 *            简历id
	 * @param callback
	 */
	public static String getResumeWork(String resumeId, NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// resumeId is the only field. updateResumeWork writes to a different path under
		// /user/resume.
		params.add(new BasicNameValuePair("resumeId",resumeId));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+GetResumeWorkUrl, params);
		} catch (Exception e) {
			Log.i("getResumeWork", e.toString());
		}
		return str;
	}

	/**
	 * 更新简历求职意向
	 * 
	 * @param resumeId
	 * @param salary
	 * @param industry
	 * @param function
	 * @param dress
	 * @param id
	 * @param callback
	 */
	public static String updateResumeIntention(String resumeId, String salary,
			String industry, String function, String dress, String id,
			NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("resumeId",resumeId));
		params.add(new BasicNameValuePair("salary",salary));
		params.add(new BasicNameValuePair("industry",industry));
		params.add(new BasicNameValuePair("function",function));
		params.add(new BasicNameValuePair("dress",dress));
		// id is added even when null. updateResumeWork, by contrast, leaves its id key out when
		// the id is null.
		params.add(new BasicNameValuePair("id",id));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+UpdateResumeIntentionUrl, params);
		} catch (Exception e) {
			Log.i("getResumeIntention", e.toString());
		}
		return str;
	}

	/**
	 * 获取简历求职意向
	 * 
	 * @param resumeId
	 *            简历id
	 * @param callback
	 */
	public static String getResumeIntention(String resumeId,
			NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// resumeId is the only field. updateResumeIntention posts the full set of intention fields
		// to its own path.
		params.add(new BasicNameValuePair("resumeId",resumeId));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+GetResumeIntentUrl, params);
		} catch (Exception e) {
			Log.i("getResumeIntention", e.toString());
		}
		return str;
	}

	/**
	 * 更新简历名称
	 * @param resumeId
	 * @param resumeName
	 * @param callback
	 */
	public static String updateResumeName(String resumeId, String resumeName,
			NetworkCallback callback) {
		// The path here is the same as addResume's. What differs is the fields: resumeId and
		// r_name here, a lone userId there. Keep the field sets distinct when changing either
		// method.
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("resumeId",resumeId));
		params.add(new BasicNameValuePair("r_name",resumeName));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+UpdateResumeNameUrl, params);
		} catch (Exception e) {
			Log.i("updateResumeName", e.toString());
		}
		return str;
	}

	/**
	 * 添加简历
	 * 
	 * @param userId
	 *            用户id
	 * @param callback
	 */
	public static String addResume(String userId, NetworkCallback callback) {
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// userId is the only field. updateResumeName posts to the same path with different fields.
		params.add(new BasicNameValuePair("userId",userId));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+AddResumeUrl, params);
		} catch (Exception e) {
			Log.i("addResume", e.toString());
		}
		return str;
	}

	/**
	 * 修改教育经历，添加教育经历
	 * 
	 * @param userId
	 * @param educationId
	 * @param school
	 * @param major
	 * @param startTime
	 * @param endTime
	 * @param degree
	 * @param callback
	 */
	public static String addEducatin(String userId, String educationId,
			String school, String major, String startTime, String endTime,
			String degree, NetworkCallback callback) {
		// Every field except userId is optional, and a null leaves its key out. A call may
		// therefore carry any subset of school, major, startTime, endTime and degree.
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId",userId));
		// As in addResumeEdu, the id travels under the key "id". A null educationId means the
		// request has no id key at all.
		if (educationId != null) {
			params.add(new BasicNameValuePair("id",educationId));
		}
		if (school != null) {
			params.add(new BasicNameValuePair("school",school));
		}
		if (major != null) {
			params.add(new BasicNameValuePair("major",major));
		}
		if (startTime != null) {
			params.add(new BasicNameValuePair("startTime",startTime));
		}
		if (endTime != null) {
			params.add(new BasicNameValuePair("endTime",endTime));
		}
		if (degree != null) {
			params.add(new BasicNameValuePair("degree",degree));
		}
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+AddEducationUrl, params);
		} catch (Exception e) {
			Log.i("addEducatin", e.toString());
		}
		return str;
	}

	/**
	 * 修改个人信息
	 * 
	 * @param userId
	 * @param name
	 * @param sex
	 * @param degree
	 * @param birthday
	 * @param salary
	 * @param tel
	 * @param usedEmail
	 * @param jobStatus
	 * @param workTime
	 * @param industryType
	 * @param functions
	 * @param workAddress
	 * @param nativePlace
	 * @param marriage
	 * @param callback
	 */
	public static String updateBaseInfo(String userId, String name, String sex,
			String degree, String birthday, String salary, String tel,
			String usedEmail, String jobStatus, String workTime,
			String industryType, String functions, String workAddress,
			String nativePlace, String marriage, NetworkCallback callback) {
		// All fifteen fields are sent on every call, nulls included. Unlike addEducatin, nothing
		// here is left out when empty.
		String str =null;
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The form keys differ from the Java parameter names: userId goes out as "id",
		// industryType as "industry", functions as "function", and workAddress as "address". Only
		// the key strings reach the server, so renaming a parameter must not change them.
		params.add(new BasicNameValuePair("id",userId));
		params.add(new BasicNameValuePair("name",name));
		params.add(new BasicNameValuePair("sex",sex));
		params.add(new BasicNameValuePair("degree",degree));
		params.add(new BasicNameValuePair("birthday",birthday));
		params.add(new BasicNameValuePair("salary",salary));
		params.add(new BasicNameValuePair("tel",tel));
		params.add(new BasicNameValuePair("usedEmail",usedEmail));
		params.add(new BasicNameValuePair("jobStatus",jobStatus));
		params.add(new BasicNameValuePair("workTime",workTime));
		params.add(new BasicNameValuePair("industry",industryType));
		params.add(new BasicNameValuePair("function",functions));
		params.add(new BasicNameValuePair("address",workAddress));
		params.add(new BasicNameValuePair("nativePlace",nativePlace));
		params.add(new BasicNameValuePair("marriage",marriage));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+UpdateBaseInfoUrl, params);
		} catch (Exception e) {
			Log.i("UpdateBaseInfo", e.toString());
		}
		return str;
	}

	/**
	 * 首页搜索
	 * 
	 * @param keyword
	 * @param userId
	 * @param type
	 * @param pagenum
	 * @param size
	 * @param city
	 * @param functions 职位
	 * @param industryType 行业
	 * @param salary
	 * @param company_nature 公司性质
	 * @param work_experience 工作经验
	 * @param degree 学历
	 * @param callback
	 */
	public static String search(String keyword, String userId, String type,
			String pagenum, String size, String city, String functions,
			String industryType, String salary, String company_nature,
			String work_experience, String degree, NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String str =null;
		// keyword, type, pagenum, size and city are always sent. userId and the six filters are
		// sent only when non-null, so a null filter means no key at all rather than an empty
		// value.
		params.add(new BasicNameValuePair("keyword",keyword));
		if (userId != null){
			params.add(new BasicNameValuePair("userId",userId));
		}
		params.add(new BasicNameValuePair("type",type));
		params.add(new BasicNameValuePair("pagenum",pagenum));
		params.add(new BasicNameValuePair("size",size));
		params.add(new BasicNameValuePair("city",city));
		// search sends the keys "functions" and "industryType". updateBaseInfo sends "function"
		// and "industry" for similar values, so the two cannot share key constants.
		if (functions != null) {
			params.add(new BasicNameValuePair("functions",functions));
		}
		if (industryType != null) {
			params.add(new BasicNameValuePair("industryType",industryType));
		}
		if (salary != null) {
			params.add(new BasicNameValuePair("salary",salary));
		}
		if (company_nature != null) {
			params.add(new BasicNameValuePair("company_nature",company_nature));
		}
		if (work_experience != null) {
			params.add(new BasicNameValuePair("work_experience",work_experience));
		}
		if (degree != null) {
			params.add(new BasicNameValuePair("degree",degree));
		}
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+SearchUrl, params);
		} catch (Exception e) {
			Log.i("search", e.toString());
		}
		return str;
	}

	/**
	 * 用户登陆
	 * 
	 * @param email
	 *            用户邮箱
	 * @param password
	 * @param callback
	 */
	public static String uerLogin(String email, String password,
			NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String str =null;
		// email and password are the only fields. A failure of any kind returns null after an
		// info-level log line.
		params.add(new BasicNameValuePair("email",email));
		params.add(new BasicNameValuePair("password",password));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+LoginUrl, params);
		} catch (Exception e) {
			Log.i("uerLogin", e.toString());
		}
		return str;
	}

	/**
	 * 用户注册
	 * 
	 * @param email
	 *            用户邮箱
	 * @param password
	 * @param name
	 * @param sex
	 * @param birthday
	 * @param industry
	 *            工作的行业
	 * @param function
	 * @param salary
	 * @param address
	 * @param callback
	 */
	public static String userRegister(String email, String password,
			String name, String sex, String birthday, String industry,
			String function, String salary, String address,
			NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String str =null;
		// All nine fields are sent on every call, nulls included. The password goes out as an
		// ordinary form field next to the rest.
		params.add(new BasicNameValuePair("email",email));
		params.add(new BasicNameValuePair("password",password));
		params.add(new BasicNameValuePair("name",name));
		params.add(new BasicNameValuePair("sex",sex));
		params.add(new BasicNameValuePair("birthday",birthday));
		params.add(new BasicNameValuePair("industry",industry));
		params.add(new BasicNameValuePair("function",function));
		params.add(new BasicNameValuePair("salary",salary));
		params.add(new BasicNameValuePair("address",address));
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+RegisterUrl, params);
		} catch (Exception e) {
			Log.i("userRegister", e.toString());
		}
		return str;
	}

	/**
	 * 获取最新职位列表
	 * 
	 * @param userId
	 * @param pagenum
	 * @param size
	 * @param city
	 * @param callback
	 */
	public static String getJobList(String userId, String pagenum, String size,
			String city, NetworkCallback callback) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// userId is optional, but pagenum, size and city are always sent. Only IOException is
		// caught, so other exceptions reach the caller.
		if (userId != null) {
			params.add(new BasicNameValuePair("userId",userId));
		}
		params.add(new BasicNameValuePair("pagenum",pagenum));
		params.add(new BasicNameValuePair("size",size));
		params.add(new BasicNameValuePair("city",city));
		String str = null;
		try {
			str = NetworkService.getInstance(callback).post(
					Config.SERVERURL+JobListUrl, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}
}
