/*
 * Binds a list of T into a letter-grouped contact list. Subclasses supply the name, photo URL, id
 * and letter map for each position. getContainerView fills a person row only when getLetterMap
 * returns null for that position. getLetterView shows a header from that map's "letter" entry. A
 * photo with a non-empty URL loads through KJBitmap over a placeholder; otherwise a default
 * portrait is set. The parent's own image loading is turned off here.
 */
package com.eltefen.jiazhang.letterlistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.kjlibrary.bitmap.KJBitmap;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class LetterListBase<T> extends LetterBaseListAdapter<T> {

	private Context mContext;
	private ArrayList<T> mList = new ArrayList<T>();
	private static final String LETTER_KEY = "letter";

	public LetterListBase(Context mcontext) {
		mContext = mcontext;
	}

	@Override
	protected String getImageUrl(int position) {
		return null;
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	@Override
	protected int getImageId() {
		return 0;// 不设置getview中代表不使用动态加载
	}

	@Override
	protected int getDeafaultImageId() {
		return 0;
	};

	/**
	 * mList holds the caller's list itself, not a copy, before it is passed to the parent.
	 */
	public void setList(ArrayList<T> sList) {
		mList = sList;
		setContainerList(mList);
	}

	/**
	 * Edits the inherited list directly; this method requests no redraw itself.
	 */
	public void removeItem(int position) {
		list.remove(position);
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
	public View getLetterView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A header view is built in code, not inflated, and its styling runs only for a new
			// view; the text below is set on every bind.
			convertView = new TextView(mContext);
			((TextView) convertView).setGravity(Gravity.CENTER_VERTICAL);
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.lettercolor));
			convertView.setPadding(10, 5, 10, 5);
		}
		((TextView) convertView).setText(getLetterMap(position).get(LETTER_KEY));
		return convertView;
	}

	@Override
	public View getContainerView(int position, View convertView,
			ViewGroup parent) {
		// Copied into a final local so the click listener can capture it.
		final int pos=position;
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_friend, null);
		// When a letter map exists, the view is returned without a name, photo or click listener
		// being set.
		if (getLetterMap(position) == null) {
			String username = getName(position);
			String photourl = getPhotoUrl(position);
			TextView textview = (TextView) convertView
					.findViewById(R.id.name_id);
			// A null name shows no text, so a recycled view does not keep the previous name.
			textview.setText(username == null ? "" : username);
			ImageView photo = (ImageView) convertView
					.findViewById(R.id.photo_id);

			if (photourl != null && !photourl.equals("")) {
				Bitmap loadingBitmap = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.head_imageview);
				

				KJBitmap bitmap = KJBitmap.create();
				bitmap.display(photo, photourl, loadingBitmap, 45, 45);
			} else
				photo.setImageResource(R.drawable.rc_default_portrait);
			// A new listener on each bind replaces the old one, so a recycled view reports its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onItemclick(pos);
				}
			});
		}
		return convertView;
	}
	/**
	 * Empty hook that subclasses override to react to a row click.
	 */
	protected void onItemclick(int position){
		
	}

	// 用户id
	protected abstract String getId(int position);

	protected String getextraInfo(int position) {
		return "";
	}

	protected abstract String getPhotoUrl(int position);

	protected abstract String getName(int position);

	protected boolean isUser() {
		return false;
	}
	public String[] getDialogItem() {
		return new String[] { "items" };
	}

	/**
	 * Returning null marks a person row in getContainerView; a map must hold the "letter" key for
	 * a header.
	 */
	protected abstract HashMap<String, String> getLetterMap(int position);

}
