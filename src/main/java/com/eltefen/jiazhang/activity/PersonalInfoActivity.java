/*
 * Shows and edits the logged-in parent's own profile (name, phone, relation) and avatar. onCreate
 * wires the views and two handlers and calls postSelect, whose code 2141 reply on handler1 fills
 * the views and is saved to shared preferences. The option button toggles edit mode; finishing
 * posts code 2322, and a reply with data "o" reloads through postSelect. Tapping the avatar opens
 * the TuSDK editor and uploads the result with code 2122, answered on handler. Each request opens
 * progressDialog before posting, and the answering handler dismisses it.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuAvatarComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * 我的资料
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout backLayout,optionlayout;
	private TextView titleTextView, optionTextView, relationTextview;
	private EditText nameEdittext,phoneEdittext;
	private ImageView headImageview;
	private ProgressDialog progressDialog;
	/**
	 * handler takes avatar upload replies and handler1 takes query and save replies; both are
	 * created on the main thread in onCreate.
	 */
	private Handler handler, handler1;
	/**
	 * True while the button reads 完成 and the name and phone inputs are unlocked.
	 */
	private boolean isEdit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_info);
		
		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		optionlayout = (LinearLayout) findViewById(R.id.optionlayout);
		optionTextView = (TextView) findViewById(R.id.option_textview);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("我的资料");
		optionTextView.setText("编辑");
		backLayout.setOnClickListener(this);
		optionlayout.setOnClickListener(this);
		optionlayout.setVisibility(View.VISIBLE);
		headImageview = (ImageView) findViewById(R.id.head_imageview);
		relationTextview = (TextView) findViewById(R.id.relation_textview);
		nameEdittext = (EditText) findViewById(R.id.name_edittext);
		phoneEdittext = (EditText) findViewById(R.id.phone_edittext);
		// Inputs start locked on a plain background; the edit toggle swaps in table_border.
		nameEdittext.setBackgroundResource(R.color.white);
		phoneEdittext.setBackgroundResource(R.color.white);
		nameEdittext.setEnabled(false);
		phoneEdittext.setEnabled(false);
		headImageview.setOnClickListener(this);
		
		
        handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Closes the dialog opened by the avatar upload; what 0 is a network failure and
				// what 1 carries the body in obj.
				progressDialog.dismiss();
				
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();
					System.out.println("更换头像："+resultJson);
					// 返回内容为图片名后接JSON
					int index = resultJson.indexOf("{");
					// For "p.png{"data":1}" the brace is at index 5, so imageName is "p.png"; no
					// brace or no "data" counts as failure.
					if (index < 0 || !resultJson.substring(index).contains("data")) {
						ShowToast("头像更换失败");
						break;
					}
					String imageName = resultJson.substring(0,index);
					ShowToast("头像更换成功");
					HttpUtils.displayImage(PersonalInfoActivity.this, headImageview, "http://203.0.113.10:8080/startimg/bigImage/"+imageName, 100, 100);
					Map<String, Object> parent = getLoginParent();
					// On this screen the avatar name is stored under img in the parent map, and
					// the map is then written back whole.
					parent.put("img", imageName);
					writeToSharedPreferences(JacksonUtils.Object2Json(parent));
					break;
				}
			}
			
		};
		
		handler1 = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();
					System.out.println("我的资料:"+resultJson);
					Map<String, Object> map = JacksonUtils.Json2Map(resultJson);
					// Codes other than 2141 and 2322 do nothing beyond closing the dialog.
					int messageId = Integer.parseInt(map.get("messageId").toString());
					switch (messageId) {
					case 2141:
							nameEdittext.setBackgroundResource(R.color.white);
							nameEdittext.setEnabled(false);
							optionTextView.setText("编辑");
							isEdit = false;

							// The data map replaces the stored parentJson before the views are
							// filled; missing fields show as empty text.
							Map<String, Object> parent = (HashMap<String, Object>) map.get("data");
						    writeToSharedPreferences(JacksonUtils.Object2Json(parent));
						    
						    if(parent.get("img")!=null){
						    	HttpUtils.displayImage(PersonalInfoActivity.this, headImageview, "http://203.0.113.10:8080/startimg/bigImage/"+parent.get("img").toString(), 100, 100);
						    }
						    nameEdittext.setText(parent.get("name")==null ? "" : parent.get("name").toString());
						    relationTextview.setText(parent.get("role_name")==null ? "" : parent.get("role_name").toString());
						    phoneEdittext.setText(parent.get("parents_phone")==null ? "" : parent.get("parents_phone").toString());
						    break;
					case 2322:
						// Data "o" is treated as success and triggers a fresh 2141 query; any
						// other reply is toasted raw.
						if("o".equals(map.get("data").toString())){
							postSelect();
						}else{
							ShowToast(resultJson);
						}
						break;
					}
						break;
					}
				}
			
		};
		
		postSelect();
	}
	
	
	// 个人资料查询
	public void postSelect() {
    	// Stored in the shared field so handler1 can dismiss it when the 2141 reply arrives.
    	progressDialog = ProgressDialog.show(this, "个人资料获取中...", "请稍等", false, true);
    	HttpParams params = new HttpParams();
        params.put("messageId", "2141");
        params.put("user_id", getLoginParent().get("user_id").toString());
        params.put("identity", "parents");
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params,false, handler1, this);
	}

    /**
     * Saves parentJson and isLogin true to the private parent.xml preferences; commit blocks until
     * written.
     */
    public void writeToSharedPreferences(String parentJson){
        // 获得SharedPreferences对象：参数1：指定文件：如果有，则加载该数据，没有则创建

        SharedPreferences shared = getSharedPreferences("parent.xml", MODE_PRIVATE);
        //获得编辑器对象
        SharedPreferences.Editor editor = shared.edit();
        //编辑数据
        editor.putString("parentJson", parentJson);
        editor.putBoolean("isLogin", true);
        editor.commit(); //提交
    }
	
	// 编辑头像
	public void editAvatar() {
		TuAvatarComponent avatarComponent = TuSdkGeeV1.avatarCommponent(
				this, new TuSdkComponent.TuSdkComponentDelegate() {
					@Override
					public void onComponentFinished(TuSdkResult result,
							Error error, TuFragment lastFragment) {

						// Runs after the user finishes in the TuSDK avatar component and uploads
						// the image saved at result.imageSqlInfo.path.
						String headImagePath = result.imageSqlInfo.path;

						progressDialog = ProgressDialog.show(PersonalInfoActivity.this, "头像更换中...", "请稍等", false, true);
                        Map<String, Object> paramsMap = new HashMap<String, Object>();
                        // Code 2122 carries only user_id in the json part; the file goes as the
                        // img part and the reply to handler.
                        paramsMap.put("messageId", "2122");
                        paramsMap.put("user_id", getLoginParent().get("user_id").toString());
                        
                        HttpParams params = new HttpParams();
                        params.put("json", JacksonUtils.Object2Json(paramsMap));
                        params.put("img", new File(headImagePath));
                        new HttpUtils().post("http://203.0.113.10:8080/start/upload", params, false, handler,PersonalInfoActivity.this);
						
					}
				});
		// 设置裁切屏的滤镜
		String[] filterGroup = new String[] { "SkinNature", "SkinPink",
				"SkinJelly", "SkinNoir", "SkinRuddy", "SkinPowder", "SkinSugar" };
		// Restricts the camera to these named filters.
		avatarComponent.componentOption().cameraOption()
				.setFilterGroup(Arrays.asList(filterGroup));
		avatarComponent.setAutoDismissWhenCompleted(true).showComponent();

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_imageview:
			editAvatar();
			break;
		case R.id.backlayout:
			finish();
			break;
		case R.id.optionlayout:
			// First tap unlocks name and phone; the second tap validates both and saves.
			if (!isEdit) {
				isEdit = true;
				optionTextView.setText("完成");
				nameEdittext.setBackgroundResource(R.drawable.table_border);
				nameEdittext.setEnabled(true);
				phoneEdittext.setBackgroundResource(R.drawable.table_border);
				phoneEdittext.setEnabled(true);
			} else {
				String name = nameEdittext.getText().toString().trim();
				String phone = phoneEdittext.getText().toString().trim();
				// Name is checked before phone, so with both empty only the name error shows; edit
				// mode stays on.
				if ("".equals(name)) {
					nameEdittext.setError("昵称不能为空");
					return;
				}
				if ("".equals(phone)) {
					phoneEdittext.setError("手机号不能为空");
					return;
				}
				nameEdittext.setBackgroundResource(R.color.white);
				nameEdittext.setEnabled(false);
				phoneEdittext.setBackgroundResource(R.color.white);
				phoneEdittext.setEnabled(false);
				optionTextView.setText("编辑");
				isEdit = false;
				progressDialog = ProgressDialog.show(PersonalInfoActivity.this, "个人信息修改中...", "请稍等", false, true);
                // 创建保存个人信息的请求参数
                HttpParams params = new HttpParams();
                // Code 2322 save; handler1 reloads the profile when the reply data is "o".
                params.put("messageId", "2322");
                params.put("user_id", getLoginParent().get("user_id").toString());
                params.put("name", name);
                params.put("phone", phone);
                new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler1,this);
				
			}
			break;
		}
	}
}
