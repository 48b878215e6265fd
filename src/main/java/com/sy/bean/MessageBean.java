/*
 * Serializable holder of one message's id, title, content and time strings.
 */
package com.sy.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {
	
	public String id;
	public String title;
	public String content;
	public String time;
}
