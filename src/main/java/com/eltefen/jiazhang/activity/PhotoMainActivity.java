/*
 * Compose and publish screen for a post with photos, text and up to three shown tags. Photos come
 * from the "paths" extra and fill a grid. Tapping a photo opens the TuSdk multi-edit component,
 * and its result replaces that path. Tapping past the photos opens PhotoWallActivity, which
 * returns more paths through onNewIntent with code 100. Tags come back from TagActivity through
 * onActivityResult. Publishing builds a JSON field, then compresses and attaches the images on a
 * worker thread before posting. The one Handler processes every reply; a successful upload clears
 * the compressed files and MyApplication's maps and returns to MainTabActivity.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.adapter.PhotoMainGridViewAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.base.Constants;
import com.eltefen.jiazhang.photoUpload.utils.MyApplication;
import com.eltefen.jiazhang.photoUpload.utils.ScreenUtils;
import com.eltefen.jiazhang.photoUpload.utils.Utility;
import com.eltefen.jiazhang.util.DateUtils;
import com.eltefen.jiazhang.util.FileUtils;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * 图片上传主界面
 *
 */
public class PhotoMainActivity extends BaseActivity implements OnClickListener{
	
	private LinearLayout backLayout;
	private TextView titleTextView;
	private LinearLayout uploadLayout;
	private TextView uploadTextView;
	private ProgressDialog progressDialog;
	private Handler handler;
	/**
	 * These static fields point at the views and list of the latest instance; each onCreate
	 * overwrites them.
	 */
	public static EditText contentEditText;//内容
	public static ArrayList<String> imagePathList;
	public static PhotoMainGridViewAdapter adapter;
	public static GridView mainGridView;

	private LinearLayout addtagLayout;
	private LinearLayout tagLayout1;
	private LinearLayout tagLayout2;
	private LinearLayout tagLayout3;
	private TextView tagTextview1;
	private TextView tagTextview2;
	private TextView tagTextview3;
	private ImageView tagDeleteImageview1;
	private ImageView tagDeleteImageview2;
	private ImageView tagDeleteImageview3;
	
	/**
	 * Tags in the order chosen. Only the first three are shown, and the delete buttons remove by
	 * that order.
	 */
	private ArrayList<HashMap<String, Object>> selectTagList;//所选标签
	
	/**
	 * Index of the photo sent to the editor; the editor callback writes its result back at this
	 * index.
	 */
	private int editPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_main);
		
		ScreenUtils.initScreen(this);
		
		selectTagList = new ArrayList<HashMap<String,Object>>();
		
		backLayout = (LinearLayout)findViewById(R.id.backlayout);
		titleTextView = (TextView)findViewById(R.id.title);
		uploadLayout = (LinearLayout)findViewById(R.id.optionlayout);
		uploadTextView = (TextView)findViewById(R.id.option_textview);
		
		titleTextView.setText("随手记");
		uploadTextView.setText("发布");
		uploadLayout.setVisibility(View.VISIBLE);
		
		contentEditText = (EditText)findViewById(R.id.photo_content_edittext);
		mainGridView = (GridView)findViewById(R.id.photo_main_gridview);
		addtagLayout = (LinearLayout)findViewById(R.id.addtag_layout);
		tagLayout1 = (LinearLayout)findViewById(R.id.tag_layout1);
		tagLayout2 = (LinearLayout)findViewById(R.id.tag_layout2);
		tagLayout3 = (LinearLayout)findViewById(R.id.tag_layout3);
		tagTextview1 = (TextView)findViewById(R.id.tag_textview1);
		tagTextview2 = (TextView)findViewById(R.id.tag_textview2);
		tagTextview3 = (TextView)findViewById(R.id.tag_textview3);
		tagDeleteImageview1 = (ImageView)findViewById(R.id.tag_delete_imageview1);
		tagDeleteImageview2 = (ImageView)findViewById(R.id.tag_delete_imageview2);
		tagDeleteImageview3 = (ImageView)findViewById(R.id.tag_delete_imageview3);
		
		backLayout.setOnClickListener(this);
		uploadLayout.setOnClickListener(this);
		addtagLayout.setOnClickListener(this);
		tagDeleteImageview1.setOnClickListener(this);
		tagDeleteImageview2.setOnClickListener(this);
		tagDeleteImageview3.setOnClickListener(this);
		
		imagePathList = getIntent().getStringArrayListExtra("paths");
		adapter = new PhotoMainGridViewAdapter(PhotoMainActivity.this, imagePathList);
		if (adapter != null) {
			mainGridView.setAdapter(adapter);
		}
		mainGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Any position at or past the list size opens the picker. For example, with 3
				// paths, position 3 opens PhotoWallActivity; when the list is null, every tap
				// does.
				if(imagePathList != null && imagePathList.size() > position) {
					//点击打开修图
                    editPosition = position;
                    String inputPath = imagePathList.get(position);
                    openEditMultiple(inputPath);
				}else {
					//添加图片 打开图片浏览界面
					Intent wallIntent = new Intent(PhotoMainActivity.this,
							PhotoWallActivity.class);
					wallIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(wallIntent);
				}
				
			}

		});
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// postSelectTag assigns a new, never-shown dialog, so this dismiss has a dialog
				// for that reply too.
				progressDialog.dismiss();
				switch (msg.what) {
					case 0:
						ShowToast("网络连接错误,请检查网络");
					break;
					case 1:
						String resultJson= msg.obj.toString();
						System.out.println("结果 resultJson:"+resultJson);
						// A reply with no '{' is shown as a toast. Any text before the first '{'
						// is cut off, so "OK{...}" parses as "{...}".
						if(resultJson.indexOf("{") < 0){
							ShowToast(resultJson);
							break;
						}
						if(!(resultJson.indexOf("{") == 0)){
							resultJson = resultJson.substring(resultJson.indexOf("{"));
						}
	 					Map<String, Object> map = JacksonUtils.Json2Map(resultJson);
						int messageId = Integer.parseInt(map.get("messageId").toString());
						// Only the upload reply id 4111 is acted on; replies with other ids fall
						// to default and change nothing.
						switch (messageId) {
							case 4111:
								// Success is the data value "o". The +"" turns a missing value
								// into "null", which counts as failure and is shown as a toast.
								if("o".equals(map.get("data")+"")) {
									ShowToast("上传成功");
									//清空本地
									FileUtils.deleteDir(new File(Constants.IMAGECOMPPATH));
									MyApplication.cleanAllMap();
									Intent intent = new Intent(PhotoMainActivity.this, MainTabActivity.class);
									// CLEAR_TOP closes any activities stacked above an existing
									// MainTabActivity, this screen included.
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									
								}else {
									ShowToast(resultJson);
								}
							break;
						default:
							break;
						}
						break;
					}
			};
		};
		postSelectTag();
	}

	public void postSelectTag() {
		progressDialog = new ProgressDialog(this);
    	 HttpParams params = new HttpParams();
    	 params.put("messageId", "9742");
    	 // Needs the logged-in parent's map to hold user_id; uploadTimeLine uses the same value.
    	 params.put("user_id", getLoginParent().get("user_id").toString());
    	 params.put("type", "1");
    	 
    	 HttpUtils httpUtils = new HttpUtils();
    	 httpUtils.post("http://203.0.113.1:8080/start/httpHandle", params, false, handler, this);
    }
	
    public void openEditMultiple(String path) {

    	 TuSdkComponent.TuSdkComponentDelegate delegate = new TuSdkComponent.TuSdkComponentDelegate() {
             @Override
             public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                 System.out.println("onEditMultipleComponentReaded:"
                         + result.imageSqlInfo.path);
                 
                 // The edited image's path replaces the original at editPosition. A new adapter is
                 // built over the same list and stored in the static field.
                 imagePathList.set(editPosition, result.imageSqlInfo.path);
                 adapter = new PhotoMainGridViewAdapter(PhotoMainActivity.this,
                         imagePathList);
                 mainGridView.setAdapter(adapter);
                 
                 lastFragment.hubDismissRightNow();
                 lastFragment.dismissActivityWithAnim();
             }
         };
         // The editor starts from a bitmap decoded from the file; the delegate above receives the
         // result.
         TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(this,delegate);
         	 component.setImage(FileUtils.getBitmapFromFile(path))
        		.showComponent();
         
     }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only code 100, the picker's result, is handled; other intents are ignored.
		int code = intent.getIntExtra("code", -1);
		boolean upDate = false;
		if (code == 100) {
			ArrayList<String> paths = intent.getStringArrayListExtra("paths");
			for (String string : paths) {
				if (!imagePathList.contains(string)) {
					// Paths already in the list are skipped and do not count toward the limit. If
					// imageMax is 9 and the list holds 8, the first new path is added and the next
					// one triggers the toast and ends the loop.
					if (imagePathList.size() == MyApplication.imageMax) {
						Utility.showToast(this, "最多可添加"
								+ MyApplication.imageMax + "张图片");
						break;
					}
					imagePathList.add(string);
					upDate = true;
				}
			}
			if (upDate) {
				adapter = new PhotoMainGridViewAdapter(PhotoMainActivity.this,
						imagePathList);
				// The grid is rebuilt only when at least one path was added.
				mainGridView.setAdapter(adapter);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is TagActivity. Result code 2 carries one tag map as a Serializable
		// extra, which is appended.
		if(requestCode == 1 && resultCode == 2) {
			HashMap<String, Object> selectTag = (HashMap<String, Object>) data.getSerializableExtra("selectTag");
			selectTagList.add(selectTag);
			reflashTag();
		}
	}
	
	public void reflashTag() {
		// All three slots are hidden, then one slot is shown per list entry in order. After a
		// removal the remaining tags shift up, so slot n always shows entry n.
		tagLayout1.setVisibility(View.GONE);
		tagLayout2.setVisibility(View.GONE);
		tagLayout3.setVisibility(View.GONE);
		for (int i = 0; i < selectTagList.size(); i++) {
			HashMap<String, Object> tag = selectTagList.get(i);
			switch (i) {
			case 0:
				tagTextview1.setText(tag.get("name").toString());
				tagLayout1.setVisibility(View.VISIBLE);
				break;
			case 1:
				tagTextview2.setText(tag.get("name").toString());
				tagLayout2.setVisibility(View.VISIBLE);
				break;
			case 2:
				tagTextview3.setText(tag.get("name").toString());
				tagLayout3.setVisibility(View.VISIBLE);
				break;
				
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addtag_layout:
			Intent tagIntent = new Intent(PhotoMainActivity.this,TagActivity.class);
			tagIntent.putExtra("selectTagList", selectTagList);
			startActivityForResult(tagIntent, 1);
		break;
		case R.id.tag_delete_imageview1:
			// Each delete button removes by slot index, which matches list index because of how
			// reflashTag fills the slots.
			selectTagList.remove(0);
			reflashTag();
			break;
		case R.id.tag_delete_imageview2:
			selectTagList.remove(1);
			reflashTag();
			break;
		case R.id.tag_delete_imageview3:
			selectTagList.remove(2);
			reflashTag();
			break;
		case R.id.backlayout:
			finish();
		break;
		case R.id.optionlayout:
			// Publishing needs at least one photo.
			if(imagePathList.size() == 0) {
				ShowToast("请选择图片");
			}else {
				uploadTimeLine();
			}
		break;
		}
	}
	
	//上传
	public void uploadTimeLine() {
		
		// Tag ids are joined with commas and the trailing comma is dropped: ids 3 and 7 give
		// "3,7,", then "3,7". With no tags the string stays empty and tag_id is left out of the
		// request.
		String tag_id = "";
		StringBuilder tag_idStr = new StringBuilder();
		for (int j = 0; j < selectTagList.size(); j++) {
			 tag_id = selectTagList.get(j).get("tag_id").toString();
			 tag_idStr.append(tag_id+",");
		}
		tag_id = tag_idStr.toString();
		if(tag_id.length() == 0) {
			tag_id = "";
		}else {
			tag_id = tag_id.substring(0,tag_id.length()-1);
		}
		String content = contentEditText.getText().toString().trim();
		String curDate = DateUtils.getCurrentDate();
		// Year is read from characters 0–3 and month from 5–6 of the current date string. month is
		// sent as year*12+month, so consecutive months differ by 1 across year ends.
		int year = Integer.parseInt(curDate.substring(0, 4));
		int month = Integer.parseInt(curDate.substring(5, 7));
		// This dialog cannot be cancelled; it stays up until the handler dismisses it when the
		// upload reply arrives.
		progressDialog = ProgressDialog.show(this, "提示", "随手记上传中",false,false);
		// 组装数据
		HttpParams params = new HttpParams();
		Map<String , Object> imageMap = new HashMap<String, Object>();
		imageMap.put("messageId", "4111");
		imageMap.put("time",DateUtils.getCurrentTime());
		imageMap.put("month", year*12+month);
		imageMap.put("content", content+"");
		imageMap.put("user_id", getLoginParent().get("user_id").toString());
		if(!"".equals(tag_id)) {
			imageMap.put("tag_id", tag_id);
		}
		String imageJson = JacksonUtils.Object2Json(imageMap);
		// All text fields travel in one "json" parameter; the image files are added to the same
		// params on the worker thread.
		params.put("json", imageJson);
		ImageCompressionRunnable runnable = new ImageCompressionRunnable(params);
		Thread thread = new Thread(runnable);
		// Compression and the upload call run off the main thread. The reply returns through the
		// handler.
		thread.start();
	}
	/**
	 * Reads the static imagePathList when it runs, not when it is built, and adds the compressed
	 * files to the params passed in.
	 */
	class ImageCompressionRunnable implements Runnable{
		HttpParams params;
		public ImageCompressionRunnable(HttpParams params) {
			this.params = params;
		}
		@Override
		public void run() {
			FileUtils fileUtils = new FileUtils();
			ArrayList<String> imageCompPathList = fileUtils.imageCompression(imagePathList);
			//file 0 给图片加个下标
			for (int i = 0; i < imageCompPathList.size(); i++) {
				// Files are keyed file0, file1 and so on, in the order of the compressed list.
				params.put("file"+i, new File(imageCompPathList.get(i)));
			}
			//上传
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.post("http://203.0.113.1:8080/start/upload", params, false, handler, PhotoMainActivity.this);
		}
		
	}
}
