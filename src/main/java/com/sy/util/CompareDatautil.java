package com.sy.util;

import java.util.Calendar;

public class CompareDatautil {
	/**
	* 日期比较
	* @param c1
	* @param c2
	* @return 若前者小于后者则返回true 
	*/
	public static boolean compare_date(Calendar c1, Calendar c2) {
		// Returns false when the times are equal, or when either argument is null.
		boolean flag=false;
		try {
			flag=c1.before(c2);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	return flag;
	}
	
}
