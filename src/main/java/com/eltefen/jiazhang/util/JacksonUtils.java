/*
 * Converts between JSON text and Java objects, using a new Jackson ObjectMapper for each call.
 * Both methods print any exception and return null instead of throwing, so callers must check for
 * null.
 */
package com.eltefen.jiazhang.util;

import java.io.StringWriter;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * jackson工具类
 */
public class JacksonUtils {
	
	/**
	 * 把Json格式的String转换成Map<String,Object>
	 * @param json Json格式的String字符串
	 * @return Map<String,Object>  
	 */
	public static Map<String, Object> Json2Map(String json) {
		Map<String, Object> map=null;
		ObjectMapper objectMapper=new ObjectMapper();
		try {
			// Reading into the raw Map.class means nested JSON objects and arrays arrive as Maps
			// and Lists.
			map=objectMapper.readValue(json,Map.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 把对象转换成Json格式的String
	 * @param obj 待转换成Json格式的String的对象信息
	 * @return 转换好的Json格式信息
	 */
	public static String Object2Json(Object obj){
		String str=null;
		ObjectMapper objectMapper=new ObjectMapper();
		try {
			StringWriter sw=new StringWriter();
			objectMapper.writeValue(sw, obj);
			str=sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
}
