/*
 * Builds a flat list of industry items from the aaa.txt asset while the object is constructed. The
 * constructor reads the whole asset into one string and passes it to IndustryUtil.prepareindustry.
 * prepare then gives each item its industry's title and numeric id and appends it to allItem,
 * which callers read through getAllItem. Any read or parse failure is only printed, so allItem may
 * be empty or partly filled. readAssetsTxtFile is a separate static helper.
 */
package com.sy.util;

import android.content.Context;

import com.sy.bean.IndustryBean;
import com.sy.bean.IndustryItemBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Vector;

public class Data {
	/**
	 * Set only by loadIndustryFile. It stays null if reading or parsing throws first, and prepare
	 * then adds nothing.
	 */
	private  List<IndustryBean> industryList;
	
	/**
	 * Returns the live Vector that prepare filled, so a change made by one caller is seen by every
	 * later reader of this instance.
	 */
	public Vector<IndustryItemBean> getAllItem() {
		return allItem;
	}

	/**
	 * The new Vector only affects later getAllItem calls. The items added during construction are
	 * not carried over to it.
	 */
	public void setAllItem(Vector<IndustryItemBean> allItem) {
		this.allItem = allItem;
	}

	/**
	 * Field initializers run before the constructor body, so this Vector already exists when
	 * loadIndustryFile calls prepare, which appends to it.
	 */
	private Vector<IndustryItemBean> allItem=new Vector<IndustryItemBean>();
	private Context context;

	public Data(Context context){
		this.context=context;
		loadIndustryFile();
	}
	
	
	private void loadIndustryFile(){
        String str="";
        try
        {
            // Lines are joined with no separator, so the parser gets the file as one unbroken
            // string. The reader uses the platform default charset.
            InputStream in=context.getResources().getAssets().open("aaa.txt");
            BufferedReader buff = new  BufferedReader(new InputStreamReader(in));
            StringBuffer  buffer=new StringBuffer();
            String line="";
            while((line = buff.readLine()) != null){
            	buffer.append(line);
            }
            buff.close();
            str=buffer.toString();

            industryList=IndustryUtil.prepareindustry(str);
   		 prepare();
        }
        catch (Throwable t) { 
         
            // Catching Throwable also swallows a missing asset or a non-numeric industry id, so
            // the constructor never fails and allItem keeps whatever was added.
            t.printStackTrace(); 
        } 
    }

	
	
	
	
	/**
	 * Each industry id must parse as an integer. A non-numeric id throws, which ends the whole
	 * loop in loadIndustryFile's catch and keeps only the items added so far. Ids outside 0–11 are
	 * skipped. Items are changed in place: their title and id are overwritten with those of the
	 * owning industry.
	 */
	private void prepare(){
		if(industryList!=null){
			IndustryItemBean item;
			for(IndustryBean industry:industryList){
			switch (Integer.parseInt(industry.getId()) ) {
			case 0://销售/客服/采购
				for(int i=0;i<industry.getIndustryItem().size();i++){
					item=industry.getIndustryItem().get(i);
					item.setTitle("销售/客服/采购");
					item.setId(0);
					allItem.addElement(item);
				}
				break;
			case 1://IT/通信/电子
				for(int i=0;i<industry.getIndustryItem().size();i++){
					item=industry.getIndustryItem().get(i);
					item.setTitle("IT/通信/电子");
					item.setId(1);
					allItem.addElement(item);
				}
				break;
			case 2://房产/建筑建设/物业
				for(int i=0;i<industry.getIndustryItem().size();i++){
					item=industry.getIndustryItem().get(i);
					item.setTitle("房产/建筑建设/物业");
					item.setId(2);
					allItem.addElement(item);
				}
				break;
			case 3://财会/金融
				for(int i=0;i<industry.getIndustryItem().size();i++){
					item=industry.getIndustryItem().get(i);
					item.setTitle("财会/金融");
					item.setId(3);
					allItem.addElement(item);
				}
				break;
			case 4://汽车/工程机械
				for(int i=0;i<industry.getIndustryItem().size();i++){
					item=industry.getIndustryItem().get(i);
					item.setTitle("汽车/工程机械");
					item.setId(4);
					allItem.addElement(item);
				}
				break;
			case 5://消费品/生产/物流
				for(int i=0;i<industry.getIndustryItem().size();i++){
					item=industry.getIndustryItem().get(i);
					item.setTitle("消费品/生产/物流");
					item.setId(5);
					allItem.addElement(item);
				}
				break;
			case 6://市场/媒介/设计
				for(int i=0;i<industry.getIndustryItem().size();i++){
					item=industry.getIndustryItem().get(i);
					item.setTitle("市场/媒介/设计");
					item.setId(6);
					allItem.addElement(item);
				}
				break;
			case 7://医药/化工/能源/环保
				for(int i=0;i<industry.getIndustryItem().size();i++){
					item=industry.getIndustryItem().get(i);
					item.setTitle("医药/化工/能源/环保");
					item.setId(7);
					allItem.addElement(item);
				}
				break;
			case 8://管理/人力资源/行政
				for(int i=0;i<industry.getIndustryItem().size();i++){
					item=industry.getIndustryItem().get(i);
					item.setTitle("管理/人力资源/行政");
					item.setId(8);
					allItem.addElement(item);
				}
				break;
			case 9://资询/法律/教育/翻译
				for(int i=0;i<industry.getIndustryItem().size();i++){
					item=industry.getIndustryItem().get(i);
					item.setTitle("资询/法律/教育/翻译");
					item.setId(9);
					allItem.addElement(item);
				}
				break;
			case 10://服务业
				for(int i=0;i<industry.getIndustryItem().size();i++){
					item=industry.getIndustryItem().get(i);
					item.setTitle("服务业");
					item.setId(10);
					allItem.addElement(item);
				}
				break;
				
			case 11:
				for(int i=0;i<industry.getIndustryItem().size();i++){
					item=industry.getIndustryItem().get(i);
					item.setTitle("机关单位/学生/其他");
					item.setId(11);
					allItem.addElement(item);	
				}
				break;

			}
			}
		}

	}	
	
	public static String readAssetsTxtFile(Context context,String filename){
        String res="";
        try
        {
            InputStream in=context.getResources().getAssets().open(filename);
            BufferedReader buff = new  BufferedReader(new InputStreamReader(in));
            StringBuffer  buffer=new StringBuffer();
            String line="";
            while((line = buff.readLine()) != null){
            	buffer.append(line);
            }
            buff.close();
            res=buffer.toString();
            // Keeps the text from the first '{' to the last '}', so cb({"a":1}); becomes {"a":1}.
            // With no '{', indexOf gives -1, substring throws, and res keeps the untrimmed text.
            // An asset that cannot be opened gives the empty string.
            res=res.substring(res.indexOf("{"), res.lastIndexOf("}")+1);
        }
        catch (Exception e) { 
         
            e.printStackTrace(); 
        } 
        return res;

    }
}
