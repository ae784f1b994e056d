/*
 * Shows and edits the logged-in parent's baby profile (name, birthday, relation, sex) and its
 * avatar. onCreate wires the views and two handlers, then calls postSelect. The code 2141 reply on
 * handler1 fills the views and is saved to shared preferences. The option button toggles an edit
 * mode; leaving it posts code 2225, and a reply whose data is "o" calls postSelect again to
 * reload. Tapping the avatar opens the TuSDK avatar editor, whose image is uploaded and answered
 * on handler. Each request opens progressDialog first and the answering handler dismisses it, so
 * the field must be set before each post.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
 * 我的宝宝
 */
public class PersonalBabyInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout backLayout,optionlayout;
	private TextView titleTextView, optionTextView, relationTextview, birthdayTextview;
	private EditText nameEdittext;
	private ImageView headImageview;
	private RadioGroup sexRadioGroup;
    private RadioButton boyRadioBtn,girlRadioBtn;
	private ProgressDialog progressDialog;
	/**
	 * handler receives avatar upload replies and handler1 receives profile query and save replies;
	 * both are created in onCreate on the main thread, so their callbacks can touch views
	 * directly.
	 */
	private Handler handler, handler1;
    /**
     * True while the option button reads 完成 and the inputs are unlocked; onClick flips it and a
     * 2141 reply clears it.
     */
    private boolean isEdit = false;
    /**
     * Sex code sent on save, "1" for boy and "2" for girl per the listener below; starts as "1"
     * and is overwritten by the server's ssex on each 2141 reply.
     */
    private String babySex = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_baby_info);
		
		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		optionlayout = (LinearLayout) findViewById(R.id.optionlayout);
		optionTextView = (TextView) findViewById(R.id.option_textview);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("我的宝宝");
		optionTextView.setText("编辑");
		backLayout.setOnClickListener(this);
		optionlayout.setOnClickListener(this);
		optionlayout.setVisibility(View.VISIBLE);
		headImageview = (ImageView) findViewById(R.id.head_imageview);
		nameEdittext = (EditText) findViewById(R.id.name_edittext);
		nameEdittext.setBackgroundResource(R.color.white);
		nameEdittext.setEnabled(false);
		birthdayTextview = (TextView) findViewById(R.id.birthday_textview);
		sexRadioGroup = (RadioGroup) findViewById(R.id.sex_radiogroup);
		// Disabling the group does not lock its buttons; the buttons themselves are locked
		// individually when a 2141 reply arrives and when editing ends.
		sexRadioGroup.setEnabled(false);
		boyRadioBtn = (RadioButton) findViewById(R.id.boy_radio_btn);
		girlRadioBtn = (RadioButton) findViewById(R.id.girl_radio_btn);
		relationTextview = (TextView) findViewById(R.id.relation_textview);

		headImageview.setOnClickListener(this);
		
	    // Also fires when the 2141 reply calls setChecked, so babySex ends up matching the shown
	    // button either way.
	    sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                case R.id.boy_radio_btn:
                    // 男
                    babySex = "1";
                    break;
                case R.id.girl_radio_btn:
                    // 女
                    babySex = "2";
                    break;
                default:
                    break;
                }
            }
        });

		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Closes the dialog opened in editAvatar's callback; what 0 is treated as a
				// network failure and what 1 carries the reply body in obj.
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
					// Fails when there is no brace or the JSON part lacks "data"; for
					// "b.jpg{"data":1}" the brace is at index 5, so imageName is "b.jpg".
					if (index < 0 || !resultJson.substring(index).contains("data")) {
						ShowToast("头像更换失败");
						break;
					}
					String imageName = resultJson.substring(0,index);
					ShowToast("头像更换成功");
					HttpUtils.displayImage(PersonalBabyInfoActivity.this, headImageview, "http://203.0.113.10:8080/startimg/bigImage/"+imageName, 100, 100);
					// The stored parent map gets its headimg replaced and is written back whole as
					// parentJson.
					Map<String, Object> parent = getLoginParent();
					parent.put("headimg", imageName);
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
					System.out.println("我的宝宝 resultJson:"+resultJson);
					Map<String, Object> map = JacksonUtils.Json2Map(resultJson);
					// Dispatches on the messageId echoed in the reply; codes other than 2141 and
					// 2225 do nothing beyond closing the dialog.
					int messageId = Integer.parseInt(map.get("messageId").toString());
					switch (messageId) {
					case 2141:
							// A 2141 reply ends any edit mode: inputs locked and the button
							// relabelled, the same state onCreate sets up.
							nameEdittext.setBackgroundResource(R.color.white);
							nameEdittext.setEnabled(false);
							boyRadioBtn.setEnabled(false);
							girlRadioBtn.setEnabled(false);
							optionTextView.setText("编辑");
							isEdit = false;
						
							Map<String, Object> parent = (HashMap<String, Object>) map.get("data");
						    // The whole data map replaces the stored parentJson before the views
						    // are filled; missing fields show as empty text.
						    writeToSharedPreferences(JacksonUtils.Object2Json(parent));
							
							if(parent.get("headimg")!=null){
								HttpUtils.displayImage(PersonalBabyInfoActivity.this, headImageview, "http://203.0.113.10:8080/startimg/bigImage/"+parent.get("headimg").toString(), 200, 200);
							}
							nameEdittext.setText(parent.get("sname")==null ? "" : parent.get("sname").toString());
							birthdayTextview.setText(parent.get("sbirth")==null ? "" : parent.get("sbirth").toString());
							relationTextview.setText(parent.get("role_name")==null ? "" : parent.get("role_name").toString());
							// A missing ssex gives "", which checks neither button and leaves
							// babySex as "" until the user picks one.
							String ssex = parent.get("ssex")==null ? "" : parent.get("ssex").toString();
							babySex = ssex;
							if("1".equals(ssex)){
								boyRadioBtn.setChecked(true);
							} else if("2".equals(ssex)){
                                girlRadioBtn.setChecked(true);
		                    }
							break;
					case 2225:
						// Reply data "o" is taken as success and reloads the profile through
						// postSelect, which opens a new dialog; anything else is toasted raw.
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
	
	
	// 宝宝资料查询
	public void postSelect(){
    	// Cancelable dialog kept in the shared field so handler1 can dismiss it when the reply
    	// comes back.
    	progressDialog = ProgressDialog.show(this, "宝宝资料获取中...", "请稍等", false, true);
    	HttpParams params = new HttpParams();
        params.put("messageId", "2141");
        // Queries by the logged-in user_id with identity parents; the reply comes back on handler1
        // as code 2141.
        params.put("user_id", getLoginParent().get("user_id").toString());
        params.put("identity", "parents");
		new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params,false, handler1, this);
	}

    /**
     * Stores the parent JSON under parentJson and sets isLogin true in the private parent.xml
     * preferences; commit writes synchronously before returning.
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
		// The delegate runs once the user finishes in the TuSDK avatar component, takes the saved
		// image path from result.imageSqlInfo and uploads it.
		TuAvatarComponent avatarComponent = TuSdkGeeV1.avatarCommponent(
				this, new TuSdkComponent.TuSdkComponentDelegate() {
					@Override
					public void onComponentFinished(TuSdkResult result,
							Error error, TuFragment lastFragment) {

						String headImagePath = result.imageSqlInfo.path;

						progressDialog = ProgressDialog.show(PersonalBabyInfoActivity.this, "头像更换中...", "请稍等", false, true);
                        Map<String, Object> paramsMap = new HashMap<String, Object>();
                        // Upload request: the id fields go as one JSON string under json and the
                        // image as the file part url; the reply goes to handler.
                        paramsMap.put("messageId", "2222");
                        paramsMap.put("user_id", getLoginParent().get("user_id").toString());
                        paramsMap.put("student_id", getLoginParent().get("student_id").toString());
                        
                        HttpParams params = new HttpParams();
                        params.put("json", JacksonUtils.Object2Json(paramsMap));
                        params.put("url", new File(headImagePath));
                        new HttpUtils().post("http://203.0.113.10:8080/start/upload", params, false, handler,PersonalBabyInfoActivity.this);
						
					}
				});
		// 设置裁切屏的滤镜
		String[] filterGroup = new String[] { "SkinNature", "SkinPink",
				"SkinJelly", "SkinNoir", "SkinRuddy", "SkinPowder", "SkinSugar" };
		// Restricts the component's camera to these named filters.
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
			// First tap unlocks name and sex and relabels the button; the second tap validates and
			// saves.
			if (!isEdit) {
				isEdit = true;
				optionTextView.setText("完成");
				nameEdittext.setBackgroundResource(R.drawable.table_border);
				nameEdittext.setEnabled(true);
				boyRadioBtn.setEnabled(true);
				girlRadioBtn.setEnabled(true);
			} else {
				String name = nameEdittext.getText().toString().trim();
				// An empty trimmed name keeps edit mode on and sends nothing.
				if ("".equals(name)) {
					nameEdittext.setError("昵称不能为空");
					return;
				}
				// Inputs are locked right away rather than waiting for the save reply.
				nameEdittext.setBackgroundResource(R.color.white);
				nameEdittext.setEnabled(false);
				boyRadioBtn.setEnabled(false);
				girlRadioBtn.setEnabled(false);
				optionTextView.setText("编辑");
				isEdit = false;
				progressDialog = ProgressDialog.show(PersonalBabyInfoActivity.this, "宝宝信息修改中...", "请稍等", false, true);
                // 创建保存宝宝信息的请求参数
                HttpParams params = new HttpParams();
                // Code 2225 save with the current babySex; handler1 reloads on success.
                params.put("messageId", "2225");
                params.put("user_id", getLoginParent().get("user_id").toString());
                params.put("student_id", getLoginParent().get("student_id").toString());
                params.put("name", name);
                params.put("sex", babySex);
                new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler1,this);
			}
			break;
		}
	}
	
}
