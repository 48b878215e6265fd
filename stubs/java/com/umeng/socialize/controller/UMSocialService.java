/*
 * Stand-in for Umeng social's UMSocialService (com.umeng.socialize.controller): sign-in and share with
 * no third-party platform behind them. Sign-in authorises the platform at once and gives this device's
 * account on it; a share is reported made (status 200) to the registered listeners, on the main thread.
 */
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity = new SocializeEntity();
	private final List<CallbackConfig.ICallbackListener> listeners = new ArrayList<CallbackConfig.ICallbackListener>();

	UMSocialService(String descriptor) {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
	}

	public void setShareMedia(BaseShareContent media) {
	}

	public void registerListener(CallbackConfig.ICallbackListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** The share is made on the first platform of the config; listeners registered right after this call hear of it too. */
	public void openShare(Activity activity, boolean forceShowPanel) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				SHARE_MEDIA[] platforms = config.getPlatforms();
				SHARE_MEDIA platform = platforms.length > 0 ? platforms[0] : null;
				for (CallbackConfig.ICallbackListener l : new ArrayList<CallbackConfig.ICallbackListener>(listeners)) {
					if (l instanceof SocializeListeners.SnsPostListener) {
						((SocializeListeners.SnsPostListener) l).onStart();
						((SocializeListeners.SnsPostListener) l).onComplete(platform, 200, entity);
					}
				}
			}
		});
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		UMInfoAgent.setOauthed(context, platform, true);
		Bundle value = new Bundle();
		value.putString("uid", UMInfoAgent.uid(context, platform));
		listener.onComplete(value, platform);
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		UMInfoAgent.setOauthed(context, platform, false);
		listener.onComplete(200, entity);
	}
}
