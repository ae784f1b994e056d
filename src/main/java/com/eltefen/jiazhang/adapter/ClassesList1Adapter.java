/*
 * Feeds a ListView with one class album per row and provides three static helpers that
 * BabyList1Adapter also uses. showImages fills a row's photo grid, addZan sends a like, and
 * addPinglun asks for a reply and sends it. getView reads the row map, derives the topic id and
 * model through the overridable topicId and model hooks, and wires the like, reply and detail
 * actions with those values. All server replies go to the handler given by the hosting screen, so
 * this class keeps no request state. A subclass can change the id key, the model codes and the
 * detail screen by overriding the three protected hooks.
 */
package com.eltefen.jiazhang.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.ClassesDetailActivity;
import com.eltefen.jiazhang.activity.PhotoGridViewViewPagerActivity;
import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.DateUtils;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.http.HttpParams;

/**
 * 萌班相册列表, 一行一个相册。模块号5300, 标签为"活动集"时6300。点赞(8710)、评论(8810)通过界面的handler返回。
 */
public class ClassesList1Adapter extends BaseAdapter {

	private BaseActivity context;
	private ArrayList<HashMap<String, Object>> classesList;
	private Handler handler;

	public ClassesList1Adapter(BaseActivity context, ArrayList<HashMap<String, Object>> classesList, Handler handler) {
		this.context = context;
		this.classesList = classesList;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return classesList.size();
	}

	@Override
	public Object getItem(int position) {
		return classesList.get(position);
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
			convertView = View.inflate(context, R.layout.activity_classes_item, null);

			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_bg_layout);
			holder.headImageView = (ImageView) convertView.findViewById(R.id.head_imageview);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name_textview);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time_textview);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.content_textview);
			holder.photoGridView = (MyGridView) convertView.findViewById(R.id.photo_gridview);
			holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.tag_layout);
			holder.tagTextView = (TextView) convertView.findViewById(R.id.tag_textview);
			holder.zanLayout = (LinearLayout) convertView.findViewById(R.id.zan_layout);
			holder.zanSlTextView = (TextView) convertView.findViewById(R.id.zan_sl_textview);
			holder.pinglunLayout = (LinearLayout) convertView.findViewById(R.id.pinglun_layout);
			holder.pinglunSlTextView = (TextView) convertView.findViewById(R.id.pinglun_sl_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HashMap<String, Object> classesMap = classesList.get(position);
		// The topic id and model are computed once per bind and captured by the listeners below,
		// so each row's clicks use that row's values.
		final String albumId = topicId(classesMap);
		String tagName = classesMap.get("tag_name") == null ? "" : classesMap.get("tag_name").toString();
		final String model = model(tagName);

		// Called on every bind, so a recycled row's grid is replaced, and hidden when this album
		// has no images.
		final String[] imageUrls = showImages(context, holder.photoGridView, classesMap.get("url"));

		if (classesMap.get("user_img") != null) {
			HttpUtils.displayImage(context, holder.headImageView,
					"http://203.0.113.10:8080/startimg/bigImage/" + classesMap.get("user_img").toString(), 100, 100);
		} else {
			// A default avatar for a missing user_img keeps a recycled row from showing another
			// user's picture.
			holder.headImageView.setImageResource(R.drawable.head_imageview);
		}
		holder.nameTextView.setText(classesMap.get("user_name") == null ? "匿名" : classesMap.get("user_name").toString());
		// Keeps characters 5 to 15 of the formatted time, so that string must be at least 16
		// characters long.
		holder.timeTextView.setText(DateUtils.longToDateTime(classesMap.get("time").toString()).substring(5, 16));
		holder.contentTextView.setText(classesMap.get("content") == null ? "" : classesMap.get("content").toString());
		holder.zanSlTextView.setText("(" + (classesMap.get("zan") == null ? "0" : classesMap.get("zan").toString()) + ")");
		holder.pinglunSlTextView.setText("(" + (classesMap.get("count") == null ? "0" : classesMap.get("count").toString()) + ")");

		// tagName was already set to "" when the key was missing, so one check covers both cases.
		if ("".equals(tagName)) {
			holder.tagLayout.setVisibility(View.GONE);
		} else {
			holder.tagLayout.setVisibility(View.VISIBLE);
			holder.tagTextView.setText(tagName);
		}


		// 点赞
		holder.zanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addZan(context, handler, model, albumId);
			}
		});

		// 评论
		holder.pinglunLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPinglun(context, handler, model, albumId);
			}
		});

		// 详情
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, detailScreen());
				intent.putExtra("map", classesMap);
				intent.putExtra("image_urls", imageUrls);
				// Request code 1 lets the host activity recognise the detail screen's result.
				context.startActivityForResult(intent, 1);
			}
		});

		return convertView;
	}

	protected String topicId(HashMap<String, Object> map) {
		// Throws if "album_id" is missing; overriding this hook picks a different id key.
		return map.get("album_id").toString();
	}

	protected String model(String tagName) {
		// "活动集" maps to 6300, and any other tag, including none, maps to 5300.
		return "活动集".equals(tagName) ? "6300" : "5300";
	}

	protected Class<?> detailScreen() {
		return ClassesDetailActivity.class;
	}

	/**
	 * 行里的九宫格: url为逗号分隔的图片名, 点图片打开大图浏览; 返回完整的图片地址(详情界面也用)
	 */
	static String[] showImages(final BaseActivity context, MyGridView photoGridView, Object url) {
		// A null or empty url gives no images. "a.jpg,b.jpg" gives two entries, each of which is
		// then prefixed with the image base address in place.
		final String[] imageUrls = url == null || "".equals(url.toString()) ? new String[0] : url.toString().split(",");
		for (int i = 0; i < imageUrls.length; i++) {
			imageUrls[i] = "http://203.0.113.10:8080/startimg/bigImage/" + imageUrls[i];
		}
		// The adapter is set even for an empty array, so the previous row's images are cleared
		// from a recycled grid.
		photoGridView.setVisibility(imageUrls.length == 0 ? View.GONE : View.VISIBLE);
		photoGridView.setAdapter(new PhotoGridViewAdapter(context, imageUrls));
		photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, PhotoGridViewViewPagerActivity.class);
				// The viewer opens on the tapped image and can swipe through the rest of this
				// row's images.
				intent.putExtra("image_index", position);
				intent.putExtra("image_urls", imageUrls);
				context.startActivity(intent);
			}
		});
		return imageUrls;
	}

	/**
	 * 点赞(8710), 结果由界面的handler处理
	 */
	static void addZan(BaseActivity context, Handler handler, String model, String topicId) {
		HttpParams params = new HttpParams();
		// The like is sent for the logged-in user, and the handler receives the response.
		params.put("messageId", "8710");
		params.put("user_id", context.getLoginParent().get("user_id").toString());
		params.put("model", model);
		params.put("topic_id", topicId);
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, context);
	}

	/**
	 * 回复内容对话框, 与详情界面相同; 评论(8810)的结果由界面的handler处理
	 */
	static void addPinglun(final BaseActivity context, final Handler handler, final String model, final String topicId) {
		final LinearLayout linearlayout = (LinearLayout) View.inflate(context, R.layout.activity_huifu_item_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("回复内容");
		builder.setView(linearlayout);
		// The negative button slot carries the "确定" confirm label.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				EditText editText = (EditText) linearlayout.findViewById(R.id.reason_edittext);
				String huifuContent = editText.getText().toString();
				// Only an exactly empty string is refused, because the text is not trimmed.
				if (!"".equals(huifuContent)) {
					HttpParams params = new HttpParams();
					params.put("messageId", "8810");
					params.put("model", model);
					params.put("topic_id", topicId);
					params.put("user_id", context.getLoginParent().get("user_id").toString());
					params.put("content", huifuContent);
					new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, context);
				} else {
					context.ShowToast("评论内容不能为空");
				}
			}
		});
		// The reply text is read when the button is pressed, not when the dialog is built.
		builder.create().show();
	}

	class ViewHolder {
		LinearLayout itemLayout;
		ImageView headImageView;
		TextView nameTextView;
		TextView timeTextView;
		TextView contentTextView;
		MyGridView photoGridView;
		LinearLayout tagLayout;
		TextView tagTextView;
		LinearLayout zanLayout;
		TextView zanSlTextView;
		LinearLayout pinglunLayout;
		TextView pinglunSlTextView;
	}
}
