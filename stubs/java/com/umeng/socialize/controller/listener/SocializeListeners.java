/* Stand-in for Umeng social's SocializeListeners (com.umeng.socialize.controller.listener): the listeners of the sign-in and share calls. */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

public class SocializeListeners {

	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		/** value holds "uid", the account on the platform. */
		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	public interface SocializeClientListener {
		void onStart();

		void onComplete(int status, SocializeEntity entity);
	}

	public interface SnsPostListener extends CallbackConfig.ICallbackListener {
		void onStart();

		/** stCode 200 means the share was made. */
		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
