/*
 * Parses a JSON array of industries, each with a name and a "details" array of sub-items, into
 * IndustryBean objects holding IndustryItemBean lists. Any error is logged and the industries
 * finished before it are returned, so the result is never null but may be partial.
 */
package com.sy.util;

import android.util.Log;

import com.sy.bean.IndustryBean;
import com.sy.bean.IndustryItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndustryUtil {
	public static List<IndustryBean> prepareindustry(String json) {

		List<IndustryBean> industryList = new ArrayList<IndustryBean>();

		try {
			JSONArray obj = new JSONArray(json);
			if (obj != null) {
				int j = obj.length();
				for (int i = 0; i < j; i++) {

					IndustryBean industryBean = new IndustryBean();
			        JSONObject o = obj.optJSONObject(i); 
			        
			        // The id is the position in the array as text, so the third industry gets "2"
			        // rather than a value from the JSON.
			        industryBean.setId(i + "");
			        industryBean.setName(o.optString("name"));
			        
					// getJSONArray throws when "details" is missing, which ends the whole parse
					// and leaves this industry out.
					JSONArray itemArray = o.getJSONArray("details");
					if(itemArray != null){
						List<IndustryItemBean> items = new ArrayList<IndustryItemBean>();
						int y = itemArray.length();
						for(int x = 0; x < y; x++){
							IndustryItemBean item = new IndustryItemBean();
							JSONObject itme = itemArray.getJSONObject(x);
							
							// A missing or non-numeric id makes parseInt throw, which ends the
							// parse through the outer catch.
							item.setId(Integer.parseInt(itme.optString("id")));
							item.setName(itme.optString("name"));
							Log.i("industryBean", item.getName());
							
							items.add(item);
							industryBean.setIndustryItem(items);
						}
					}
					industryList.add(industryBean);
		            
		         }
				return industryList;
			}
		} catch (Exception ex) {
			Log.i("IndustryUtil", ex.toString());
		}

		return industryList;
	}
}
