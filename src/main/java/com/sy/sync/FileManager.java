/*
 * Gives the image folder path under the storage root, or null when there is no SD card.
 */
package com.sy.sync;

import com.sy.util.CommonUtil;

/**
 * <p>
 * 用于获取图片在本地SDcard上的存放路径
 * </p>
 */
public class FileManager{
	
	/**
	 * 获得SDcard上存放图片的路径，没有SDcard时返回null
	 */
	public static String getSaveFilePath(){
		if(CommonUtil.hasSDCard()){
			return CommonUtil.getRootFilePath()+"/GDhgz/image/";
		}
		return null;
	}
	
}
