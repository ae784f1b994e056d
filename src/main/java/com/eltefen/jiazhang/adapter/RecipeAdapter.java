/*
 * Binds recipe maps to two-line rows. A row is inflated only once and its title and content views
 * are cached in a ViewHolder stored as the view's tag. Each bind reads "title" and "content"
 * again, so recycled rows never show stale text.
 */
package com.eltefen.jiazhang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 营养食谱: one row per recipe entry of the chosen week day: its "title" and its "content"
 * (a missing value shows as empty text).
 */
public class RecipeAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * The caller's list itself is stored, not a copy, so edits to it appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> recipeList;

	public RecipeAdapter(Activity context, ArrayList<HashMap<String, Object>> recipeList) {
		this.context = context;
		this.recipeList = recipeList;
	}

	@Override
	public int getCount() {
		return recipeList.size();
	}

	@Override
	public Object getItem(int position) {
		return recipeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.activity_recipe_item, null);

			holder.titleTextView = (TextView) convertView.findViewById(R.id.recipe_title);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.recipe_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> recipeMap = recipeList.get(position);
		// Any non-null value is shown through toString, so numbers or other types stored in the
		// map display as their text form.
		holder.titleTextView.setText(recipeMap.get("title") == null ? "" : recipeMap.get("title").toString());
		holder.contentTextView.setText(recipeMap.get("content") == null ? "" : recipeMap.get("content").toString());

		return convertView;
	}

	class ViewHolder {
		TextView titleTextView;
		TextView contentTextView;
	}
}
