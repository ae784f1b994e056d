/*
 * Feeds a ListView whose first row is a header and whose other rows are growth notes from
 * babyList. getView sends position 0 to getTopView and maps any other position p to babyList entry
 * p-1, building each note's photo grid through ClassesList1Adapter.showImages. Likes and replies
 * go through ClassesList1Adapter.addZan and addPinglun with model "4100" and the note's grow_id,
 * and deletion posts request 4130. All three send their replies to the handler supplied by the
 * hosting screen, which must also implement View.OnClickListener because header clicks are cast to
 * it.
 */
package com.eltefen.jiazhang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.BabyDetailActivity;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.DateUtils;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

/**
 * 萌宝列表: 第0行是头部activity_baby_top(背景图、今日所学、通知、宝宝头像),
 * 之后每行是一条成长笔记(babyList的position-1)。点赞(8710)、评论(8810)、删除自己的笔记(4130)
 * 都通过界面的handler返回。
 */
public class BabyList1Adapter extends BaseAdapter {

	private BaseActivity context;
	private ArrayList<HashMap<String, Object>> babyList;
	private Handler handler;

	public BabyList1Adapter(BaseActivity context, ArrayList<HashMap<String, Object>> babyList, Handler handler) {
		this.context = context;
		this.babyList = babyList;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// One extra row for the header, so an empty babyList still shows the header.
		return babyList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Rows are not backed by a single object, so no item is returned.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep header and note rows from being recycled into each other; a header
		// view reaching the note branch would have no ViewHolder in its tag.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return getTopView(convertView);
		}

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.activity_baby_item, null);

			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_bg_layout);
			holder.headImageView = (ImageView) convertView.findViewById(R.id.head_imageview);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name_textview);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time_textview);
			holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.delete_layout);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.content_textview);
			holder.photoGridView = (MyGridView) convertView.findViewById(R.id.photo_gridview);
			holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.tag_layout);
			holder.tagTextView = (TextView) convertView.findViewById(R.id.tag_textview);
			holder.fromTextView = (TextView) convertView.findViewById(R.id.from_textview);
			holder.zanLayout = (LinearLayout) convertView.findViewById(R.id.zan_layout);
			holder.zanSlTextView = (TextView) convertView.findViewById(R.id.zan_sl_textview);
			holder.pinglunLayout = (LinearLayout) convertView.findViewById(R.id.pinglun_layout);
			holder.pinglunSlTextView = (TextView) convertView.findViewById(R.id.pinglun_sl_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Shifted by one for the header, so position 1 shows babyList entry 0.
		final HashMap<String, Object> babyMap = babyList.get(position - 1);
		final String growId = babyMap.get("grow_id").toString();

		// Rebuilds the grid for this note and keeps the full URLs for the detail screen.
		final String[] imageUrls = ClassesList1Adapter.showImages(context, holder.photoGridView, babyMap.get("url"));

		if (babyMap.get("img") != null) {
			HttpUtils.displayImage(context, holder.headImageView,
					"http://203.0.113.10:8080/startimg/bigImage/" + babyMap.get("img").toString(), 100, 100);
		} else {
			// Resetting to the default drawable stops a recycled row from keeping another note's
			// avatar.
			holder.headImageView.setImageResource(R.drawable.head_imageview);
		}
		holder.nameTextView.setText(babyMap.get("name") == null ? "匿名" : babyMap.get("name").toString());
		// Keeps characters 5 to 15 of the formatted time, so that string must be at least 16
		// characters long.
		holder.timeTextView.setText(DateUtils.longToDateTime(babyMap.get("time").toString()).substring(5, 16));
		holder.contentTextView.setText(babyMap.get("content") == null ? "" : babyMap.get("content").toString());
		holder.fromTextView.setText("来自: " + (babyMap.get("role_name") == null ? "" : babyMap.get("role_name").toString()));
		holder.zanSlTextView.setText("(" + (babyMap.get("zan") == null ? "0" : babyMap.get("zan").toString()) + ")");
		holder.pinglunSlTextView.setText("(" + (babyMap.get("count") == null ? "0" : babyMap.get("count").toString()) + ")");

		// A missing or empty tag hides the tag area.
		if (babyMap.get("tag_name") == null || "".equals(babyMap.get("tag_name").toString())) {
			holder.tagLayout.setVisibility(View.GONE);
		} else {
			holder.tagLayout.setVisibility(View.VISIBLE);
			holder.tagTextView.setText(babyMap.get("tag_name").toString());
		}


		// 自己发的笔记可以删除
		final String userId = context.getLoginParent().get("user_id").toString();
		// Only the viewer's own notes show the delete area. The listener is set either way, but a
		// GONE view cannot be clicked.
		if (userId.equals(babyMap.get("user_id").toString())) {
			holder.deleteLayout.setVisibility(View.VISIBLE);
		} else {
			holder.deleteLayout.setVisibility(View.GONE);
		}
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request 4130 carries the viewer's user_id and this note's grow_id, and the
				// result goes to the screen's handler.
				HttpParams params = new HttpParams();
				params.put("messageId", "4130");
				params.put("user_id", userId);
				params.put("grow_id", growId);
				new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, context);
			}
		});

		// 点赞
		holder.zanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Notes use model "4100" with grow_id as the topic id.
				ClassesList1Adapter.addZan(context, handler, "4100", growId);
			}
		});

		// 评论
		holder.pinglunLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassesList1Adapter.addPinglun(context, handler, "4100", growId);
			}
		});

		// 详情
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BabyDetailActivity.class);
				intent.putExtra("map", babyMap);
				intent.putExtra("image_urls", imageUrls);
				// Request code 1 lets the host activity recognise the detail screen's result in
				// onActivityResult.
				context.startActivityForResult(intent, 1);
			}
		});

		return convertView;
	}

	/**
	 * 头部: 背景图为UpdateBackgroundImageActivity保存的selectImageRes, 点击交给界面的onClick
	 */
	private View getTopView(View convertView) {
		// The header is inflated once and then reused; it has no ViewHolder, so its views are
		// looked up on every call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_baby_top, null);
		}
		ImageView babyImageView = (ImageView) convertView.findViewById(R.id.baby_imageview);
		LinearLayout jrzyLayout = (LinearLayout) convertView.findViewById(R.id.jrzy_layout);
		ImageView notifyImageView = (ImageView) convertView.findViewById(R.id.notify_imageview);
		ImageView babyHeadImageView = (ImageView) convertView.findViewById(R.id.baby_head_imageview);
		TextView babyNameTextView = (TextView) convertView.findViewById(R.id.baby_name_textview);

		// Throws ClassCastException unless the hosting activity implements View.OnClickListener.
		View.OnClickListener listener = (View.OnClickListener) context;
		babyImageView.setOnClickListener(listener);
		jrzyLayout.setOnClickListener(listener);
		notifyImageView.setOnClickListener(listener);
		babyHeadImageView.setOnClickListener(listener);

		SharedPreferences shared = context.getSharedPreferences("parent.xml", Activity.MODE_PRIVATE);
		// Falls back to bg_image1 when no background has been saved.
		babyImageView.setBackgroundResource(shared.getInt("selectImageRes", R.drawable.bg_image1));

		Map<String, Object> parent = context.getLoginParent();
		// Without "headimg", the header avatar keeps whatever it showed before.
		if (parent.get("headimg") != null) {
			HttpUtils.displayImage(context, babyHeadImageView,
					"http://203.0.113.10:8080/startimg/bigImage/" + parent.get("headimg").toString(), 100, 100);
		}
		// A missing "sname" shows an empty name.
		babyNameTextView.setText(parent.get("sname") == null ? "" : parent.get("sname").toString());

		return convertView;
	}

	class ViewHolder {
		LinearLayout itemLayout;
		ImageView headImageView;
		TextView nameTextView;
		TextView timeTextView;
		LinearLayout deleteLayout;
		TextView contentTextView;
		MyGridView photoGridView;
		LinearLayout tagLayout;
		TextView tagTextView;
		TextView fromTextView;
		LinearLayout zanLayout;
		TextView zanSlTextView;
		LinearLayout pinglunLayout;
		TextView pinglunSlTextView;
	}
}
