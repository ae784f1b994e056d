/*
 * Static, process-wide state for photo picking. It keeps selection and yuantu flags per photo
 * path, selection flags per position, and a cap on how many photos can be selected. Lookups for an
 * unseen path store false first, so reading also grows a map. clearSelectionMap empties only the
 * path map, while cleanAllMap empties all three.
 */
package com.eltefen.jiazhang.photoUpload.utils;

import java.util.HashMap;
import java.util.Iterator;

public class MyApplication{
	//key为相片路径,value为当前相片的状态,管理元图
	public static HashMap<String, Boolean> yuantuMap=new HashMap<String, Boolean>();
	//key为相片路径,value为当前相片的状态,管理相片状态,并可获取哪些被选中
	public static HashMap<String, Boolean> selectionMap=new HashMap<String, Boolean>();
	
	/*可用于为了在Adapter中,根据map的key值得不到当前对象在适配器中的映射,所以采用数组的形式*/
	//key为相片位置,value为当前相片的状态,管理相片位置
	public static HashMap<Integer, Boolean> selectionAdressMap = new HashMap<Integer, Boolean>();
	
	//为了统计出总张数,给出是否可以继续添加
	public static int imageCount = 0;
	//定义最大可选张数,默认9张
	public static int imageMax = 9;
	
	//获得，返回当前相片状态
	public static boolean getIsSelection(String path){
		// Unboxing a null Boolean would throw, so a missing path is first stored as false.
		if (MyApplication.selectionMap.get(path) == null) {
			MyApplication.selectionMap.put(path, false);
		}
		return MyApplication.selectionMap.get(path);
	}
	
	//获得，返回当前相片是否元图
	public static boolean getIsyuantu(String path){
		if (MyApplication.yuantuMap.get(path) == null) {
			MyApplication.yuantuMap.put(path, false);
		}
		return MyApplication.yuantuMap.get(path);
	}
	
	//设置是否元图
	public static void setYuantuMap(String path, boolean isSelection){
		MyApplication.yuantuMap.put(path, isSelection);
	}
	
	//SelectionMap只提供对相片状态的查询获取
	public static void setSelectionMap(String path, boolean isSelection, int position){
		MyApplication.selectionMap.put(path, isSelection);
		// The position map is updated with the path map but is never read by the counting method.
		MyApplication.selectionAdressMap.put(position, isSelection);
	}
	
	//清除多选状态集合
	public static void clearSelectionMap(){
		MyApplication.selectionMap.clear();
	}
	

	//获取已选的相片张数，并与当前最大选择张数做判断，是否可以继续选择
	public static boolean getSelectCount(){
		// Counts only entries that are true. With imageMax 9, eight selected returns true and nine
		// returns false. imageCount is not used here.
		Iterator<String> it = MyApplication.selectionMap.keySet().iterator();   
		int count = 0;
		while (it.hasNext()) {  
		    Object o = it.next();
		    if (MyApplication.selectionMap.get(o)) {
		    	count++;
			}
		}
		if (count >= MyApplication.imageMax) {
			return false;
		}else{
			return true;
		}
	}
	
	//清除所有数据
	public static void cleanAllMap(){
		MyApplication.yuantuMap.clear();
		MyApplication.selectionMap.clear();
		MyApplication.selectionAdressMap.clear();
	}
	
	/*可用于为了在Adapter中,根据map的key值得不到当前对象在适配器中的映射,所以采用数组的形式*/
	public static HashMap<Integer, Boolean> getSelectionAdressMap() {
		return selectionAdressMap;
	}
}
