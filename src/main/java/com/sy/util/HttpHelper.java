/*
 * Sends form-style HTTP requests through the Apache client and returns the response body as text,
 * uploads one file as a multipart form, and downloads an image as a Bitmap. get and post both pass
 * to request, which builds the request with getRequest, sets timeouts, executes it, turns non-200
 * statuses into short marker strings and joins the body lines. Each call creates its own client
 * and shuts its connection manager down afterwards, so calls share no connection state. Every
 * method blocks the calling thread; NetworkService is what moves them onto a pool.
 */
package com.sy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	/**
	 * Selects in getRequest between a form-encoded POST body and a query string appended to the
	 * URL.
	 */
	public enum HttpMethod {
		GET, POST
	}

	private static final String TAG = "HttpHelper";

	/*
	 * get方式请求网络
	 */
	public static String get(String url, List<BasicNameValuePair> nameValuePairs)
			throws IOException {
		// nameValuePairs must not be null, because request logs it with toString before sending;
		// an empty list still adds "?" to the URL.
		return request(url, HttpMethod.GET, nameValuePairs);
	}

	/*
	 * post方式请求网络
	 */
	public static String post(String url, List<BasicNameValuePair> nameValuePairs)
			throws IOException {
		return request(url, HttpMethod.POST, nameValuePairs);
	}

	/*
	 * 请求网络
	 */
	private static String request(String url, HttpMethod method,
			List<BasicNameValuePair> nameValuePairs) throws IOException {

		// Declared before the try so the finally block can close the reader and shut down the
		// client whatever path the call took.
		DefaultHttpClient httpClient = null;
		HttpResponse response = null;
		HttpUriRequest request = null;
		BufferedReader bufferedReader = null;
		String result = null;

		try {
			HttpParams httpParameteres = new BasicHttpParams();

			// 从连接池获取连接的等待时间
			ConnManagerParams.setTimeout(httpParameteres, 1000);
			// 连接超时和socket读取超时
			HttpConnectionParams
					.setConnectionTimeout(httpParameteres, 15 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameteres, 15 * 1000);

			httpClient = new DefaultHttpClient(httpParameteres);
			HttpParams params = httpClient.getParams();
			// Turns off the Expect: 100-continue handshake, so a POST body is sent at once instead
			// of waiting for an interim reply from the server.
			params.setParameter("http.protocol.expect-continue", false);

			request = getRequest(url, nameValuePairs, method);
			Log.i(TAG, "Sending:" + request.getURI() + " params:"
					+ nameValuePairs.toString());

			response = httpClient.execute(request);

			// Non-200 statuses are turned into marker strings by their class: 404 gives "4", 503
			// and 504 give "5", and 301 gives null. Callers such as NetworkService compare against
			// these exact strings.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				if (response.getStatusLine().getStatusCode() / 100 == 4) {
					Log.e(TAG,
							"Network response error:"
									+ response.getStatusLine().toString());
					return "4";
				} else if (response.getStatusLine().getStatusCode() / 100 == 5) {
					Log.e(TAG,
							"Network response error:"
									+ response.getStatusLine().toString());
					return "5";
				} else {
					return null;
				}
			}

			// No charset is given to the reader, so the body is decoded with the platform default
			// charset whatever the response declares.
			bufferedReader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));
			StringBuilder stringBuilder = new StringBuilder();

			String line = bufferedReader.readLine();

			// readLine strips line terminators, so a body "a\nb" comes back as "ab".
			while (line != null) {
				stringBuilder.append(line);
				line = bufferedReader.readLine();
			}

			result = stringBuilder.toString();
			Log.d(TAG, result);

		} catch (ClientProtocolException e) {
			// A protocol error is logged and swallowed, so the method returns null, the same value
			// a redirect-class status gives.
			Log.e(TAG, e.getMessage(), e);
		} catch (IOException ie) {
			// Timeouts and other I/O failures are logged and then rethrown, after the finally
			// block has released the connection.
			Log.e(TAG, ie.getMessage(), ie);
			throw ie;
		} finally {
			// Runs on every exit path, including the early marker returns, so the connection
			// manager is always shut down once a client exists.
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			} catch (IOException e) {
				throw e;
			}
		}
		return result;
	}

	/**
	 * For POST the pairs are UTF-8 form-encoded into the body; for GET they are appended after
	 * "?", so a pair q="a b" gives url + "?q=a+b".
	 */
	private static HttpUriRequest getRequest(String url,
			List<BasicNameValuePair> nameValuePairs, HttpMethod method) {

		HttpUriRequest result = null;

		if (method.equals(HttpMethod.POST)) {
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						nameValuePairs, HTTP.UTF_8);
				HttpPost post = new HttpPost(url);
				post.setEntity(entity);
				result = post;
			} catch (UnsupportedEncodingException e) {
				// Rewraps the checked encoding exception as an unchecked one, so callers need not
				// declare it.
				throw new RuntimeException(e.getMessage(), e);
			}
		} else {
			String queryString = URLEncodedUtils.format(nameValuePairs,
					HTTP.UTF_8);
			HttpGet httpGet = new HttpGet(url + "?" + queryString);
			result = httpGet;
		}
		return result;
	}

	/**
	 * Posts a multipart form with the file at path imageurl as part "headImage" and userId as a
	 * text part, and returns the body decoded as UTF-8. Any exception is printed and leaves the
	 * result null.
	 */
	public static String UpLoad(String url, String userId, String imageurl) {
		String result = null;
		DefaultHttpClient httpClient = null;

		try {
			httpClient = new DefaultHttpClient();
			// Forces HTTP/1.1 on the client used for the upload.
			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost httppost = new HttpPost(url);

			File file = new File(imageurl);
			MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
			ContentBody cbFile = new FileBody(file);
			mpEntity.addPart("headImage", cbFile); 
			mpEntity.addPart("userId", new StringBody(userId));
			httppost.setEntity(mpEntity);

			HttpResponse response = httpClient.execute(httppost);
			HttpEntity resEntity =response.getEntity();
			if (resEntity != null) {
				result = EntityUtils.toString(resEntity, "utf-8");              
            }
            if (resEntity != null)  {
               resEntity.consumeContent();
            }
		}

		catch (Exception e) {

			e.printStackTrace();
		}
		// Runs after the try, so the client is shut down after a failed upload as well as a
		// successful one.
		httpClient.getConnectionManager().shutdown();
		
		return result;
	}

	public static Bitmap getBitmapFromUrl(String imageUrl) {
        Bitmap bitmap = null;
        URL url = null;
        // The blank and "null" tests trim the string, but the prefix test does not, so a URL with
        // leading spaces is rejected.
        if (null != imageUrl && !imageUrl.trim().equals("")
                && !imageUrl.trim().equals("null")
                && imageUrl.startsWith("http://") == true) {
            try {
                url = new URL(imageUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setConnectTimeout(1000 * 5);
                conn.connect();
                InputStream is = conn.getInputStream();
                // Default options decode the image at full size, without sampling.
                BitmapFactory.Options opts = new BitmapFactory.Options();

                bitmap = BitmapFactory.decodeStream(is, null, opts);

                is.close();
                conn.disconnect();
            } catch (IOException e) {
                bitmap = null;
            }
        }
        return bitmap;
    }
}
