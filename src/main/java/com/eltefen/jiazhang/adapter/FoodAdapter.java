/*
 * Reuses the ClassesList1Adapter rows and actions for works and supplies three hooks: the topic id
 * read from "works_id", one fixed module code returned for every tag name, and FoodDetailActivity
 * as the screen a row opens.
 */
package com.eltefen.jiazhang.adapter;

import android.os.Handler;

import com.eltefen.jiazhang.activity.FoodDetailActivity;
import com.eltefen.jiazhang.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 美食美课列表, 一行一个作品, 模块号6400。行布局、显示、点赞(8710)、评论(8810)与萌班相册列表相同。
 */
public class FoodAdapter extends ClassesList1Adapter {

	public FoodAdapter(BaseActivity context, ArrayList<HashMap<String, Object>> foodList, Handler handler) {
		super(context, foodList, handler);
	}

	@Override
	protected String topicId(HashMap<String, Object> map) {
		return map.get("works_id").toString();
	}

	@Override
	protected String model(String tagName) {
		return "6400";
	}

	@Override
	protected Class<?> detailScreen() {
		return FoodDetailActivity.class;
	}
}
