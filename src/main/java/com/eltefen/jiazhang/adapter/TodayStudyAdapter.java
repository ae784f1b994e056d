/*
 * Lists daily teaching entries, with each row showing the date, the content text and the entry's
 * images. The image layout depends on how many image names the "url" entry lists: one goes to a
 * single image view, several go to a nested grid backed by PhotoGridViewAdapter, and none hides
 * both. Tapping a grid image opens PhotoGridViewViewPagerActivity at that index with every URL of
 * the row. Tapping the read-more layout opens TodayStudyDetailActivity with the row's whole map.
 */
package com.eltefen.jiazhang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.PhotoGridViewViewPagerActivity;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.activity.TodayStudyDetailActivity;
import com.eltefen.jiazhang.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TodayStudyAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, Object>> list;

	public TodayStudyAdapter(Context context,ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = View.inflate(context, R.layout.activity_todaystudy_item, null);

			holder.dateTextView = (TextView) convertView.findViewById(R.id.date_textview);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.content_textview);
			
			holder.teachImageview = (ImageView) convertView.findViewById(R.id.teach_imageview);
			holder.photoGridView = (GridView) convertView.findViewById(R.id.photo_gridview);
			holder.ckqwLayout = (RelativeLayout) convertView.findViewById(R.id.ckqw_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		final HashMap<String, Object> todaystudyMap = list.get(position);
		
		// A missing "url" becomes an empty string, which yields no images below.
		String url = todaystudyMap.get("url") == null ? "" : todaystudyMap.get("url").toString();
		
		// no images when the url is empty
		final String[] imageUrls = url.isEmpty() ? new String[0] : url.split(",");
		for (int i = 0; i < imageUrls.length; i++) {
			// Each name becomes a full address by prefixing the fixed server path for large
			// images. The array is changed in place and shared with the click listener below.
			imageUrls[i] = "http://203.0.113.10:8080/startimg/bigImage/" + imageUrls[i];
		}
		
		if (imageUrls.length == 1) {
			holder.teachImageview.setVisibility(View.VISIBLE);
			holder.photoGridView.setVisibility(View.GONE);
			
			// The single image is requested at 300 by 300.
			HttpUtils.displayImage(context, holder.teachImageview, imageUrls[0], 300, 300);
		}
		else if (imageUrls.length > 1) {
			holder.teachImageview.setVisibility(View.GONE);
			holder.photoGridView.setVisibility(View.VISIBLE);
			
			// A new grid adapter is built on every bind, so a recycled row never keeps the
			// previous row's images.
			holder.photoGridView.setAdapter(new PhotoGridViewAdapter(context, imageUrls));
		}
		else {
			holder.teachImageview.setVisibility(View.GONE);
			holder.photoGridView.setVisibility(View.GONE);
		}
		 
		
		// "date" must be non-null. A missing "content" falls back to the date followed by "教学内容".
		holder.dateTextView.setText(todaystudyMap.get("date").toString());
		holder.contentTextView.setText(todaystudyMap.get("content") == null ? todaystudyMap.get("date").toString() + "教学内容" : todaystudyMap.get("content").toString());
		
		
		
		// Listeners are reset on every bind so that they capture this row's URL array and map, not
		// those of the row a recycled view showed earlier.
		holder.photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, PhotoGridViewViewPagerActivity.class);
				intent.putExtra("image_index", position);
				intent.putExtra("image_urls", imageUrls);
				context.startActivity(intent);
			}
		});

		
		holder.ckqwLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TodayStudyDetailActivity.class);
				// The map is passed as a Serializable extra, which HashMap supports.
				intent.putExtra("todaystudy", todaystudyMap);
				context.startActivity(intent);
			}
		});
		

		return convertView;
	}

	class ViewHolder {
		TextView dateTextView;
		TextView contentTextView;
		ImageView teachImageview;
		
		GridView photoGridView;
		RelativeLayout ckqwLayout;
	}

}
