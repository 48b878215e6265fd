/*
 * Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http): the callbacks FinalHttp calls on the main
 * thread. Callers override the ones they need.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count is the total size (or the bytes so far when the size is unknown), current the bytes so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status for a refused request, 0 when no reply came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
