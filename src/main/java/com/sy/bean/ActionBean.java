/*
 * Serializable holder of one item's id, name, closed flag, time range, join status, image and
 * introduction, all as strings.
 */
package com.sy.bean;

import java.io.Serializable;

public class ActionBean implements Serializable {
	
	public String id;
	public String is_close;
	public String name;
	public String startTime;
	public String endTime;
	public String joinStatus;
	public String imageUrl;
	public String introduce;
}
