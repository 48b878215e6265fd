/* Stand-in for Umeng social's CallbackConfig (com.umeng.socialize.bean): the type of listeners a share service takes. */
package com.umeng.socialize.bean;

public class CallbackConfig {

	public interface ICallbackListener {
	}
}
