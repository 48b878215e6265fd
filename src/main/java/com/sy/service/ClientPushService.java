/*
 * Keeps a background TCP connection to the configured server and passes each line it reads to the
 * Handler given in the constructor. The constructor only builds the worker thread. start() runs
 * it, and stop() interrupts it and closes the socket. The thread sends an optional userId line,
 * then posts every received line as a what 0 message with the text under the "msg" key. If the
 * connection fails or the server closes it, and the thread was not interrupted, it posts a what 1
 * message after one minute (1000*60 = 60,000 ms) so the handler can reconnect.
 */
package com.sy.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sy.config.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

public class ClientPushService  {
	//定义一个Handler
	Handler handler;
	// 定义一个Socket对象
	Socket socket = null;
	private Thread server;
	//Handler由MessageService传入，用于回传服务器消息
	public ClientPushService(Handler handler, String userId) {
		this.handler = handler;
		Log.i("Push","Thread启动");
		server = new Thread(new Runnable() {
			public void run() {
				BufferedReader br = null;
				Log.i("Push","Thread---run");
				socket = new Socket();
				String ip = Config.SERVER_IP;
				int port = Config.SERVER_POST;
				SocketAddress socketAddress = new InetSocketAddress(ip, port);
				try {
					// 建立连接
					socket.connect(socketAddress);
					br = new BufferedReader(new InputStreamReader(socket.getInputStream(),"UTF-8"));
					PrintWriter pw = new PrintWriter(socket
							.getOutputStream());
					// The userId line is sent once, right after connecting. When userId is null,
					// nothing is sent.
					if (userId != null) {
						pw.println("userId:"+userId);
					}
					pw.flush();
					while (true) {
						if(server.isInterrupted()){
							break;
						}
						String smsg = br.readLine();
						// readLine returns null at end of stream, which means the server closed
						// the connection. Throwing sends that case down the same delayed-reconnect
						// path as a network error.
						if (smsg == null) {
							throw new SocketException();
						}
						Message message = new Message();
						message.what = 0;
						Bundle b = new Bundle();
						b.putString("msg", smsg);
						message.setData(b);
						handler.sendMessage(message);
					}
				} catch (SocketException e) {
					Log.e("ClientPushService", e.toString());
					if (!server.isInterrupted()) handler.sendEmptyMessageDelayed(1, 1000*60);
				} catch (Exception e) {
					Log.e("ClientPushService", e.toString());
					if (!server.isInterrupted()) handler.sendEmptyMessageDelayed(1, 1000*60);
				} finally {
					try {
						if (br != null) {
							br.close();
						}
						if (socket != null) {
							Log.i("ClientPushService","socket断开");
							socket.close();
						}
					} catch (Exception e2) {
						Log.i("ClientPushService",e2.toString());
					}
				}
			}
		});
	}
	
	public void start() {
		if (!server.isAlive()) {
			server.start();
		}
	}

	public void stop() {
		if (server.isAlive()) {
			// An interrupt alone does not wake a thread blocked in readLine. Closing the socket
			// makes that read throw, which ends the loop.
			server.interrupt();
			try {
				if (socket != null) {
					socket.close();
					server.stop();
				}
			} catch (Exception e) {
				Log.i("ClientPushService",e.toString());
			}
		}

	}
	
	
	/**
	 * 释放对象及关闭它所持有的资源。
	 */
	@Override
	protected void finalize() throws Throwable {
		stop();
		super.finalize();
	}
}
