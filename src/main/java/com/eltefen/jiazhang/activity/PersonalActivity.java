/*
 * Profile screen for the stored parent: it shows the avatar and name, four menu lists, and buttons
 * for sign-in, logout and avatar change. The second list's labels and first target depend on
 * isBindSchool, and so do two entries of the first list. Tapping the avatar runs editAvatar, which
 * opens the TuSdk avatar editor and uploads the result. The upload reply goes to the handler,
 * which shows the new image and writes the updated parent map into SharedPreferences. onResume
 * reloads the avatar and name each time the screen returns.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.adapter.PersonalAdapter;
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

public class PersonalActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout backLayout;//布局
	private TextView titleTextView;//标题框
	private RelativeLayout personalLayout;//个人信息
	private ImageView headImageview;//头像
	private TextView nameTextview;//姓名
	private Button signinButton;//签到
	private Button logoutBtn;//返回登陆界面
	/**
	 * Serves only the avatar upload; it dismisses progressDialog, which is assigned in the
	 * editAvatar callback just before the upload starts.
	 */
	private Handler handler;//头像上传结果处理
	private ProgressDialog progressDialog;//等待框
	
	private ListView personalListView1;
	private ListView personalListView2;
	private ListView personalListView3;
	private ListView personalListView4;
	
	
	/**
	 * Each icons/titles pair feeds one list, index by index; array lengths set how many rows each
	 * list shows.
	 */
	int[] icons1={R.drawable.personal_icon1,R.drawable.personal_icon2,R.drawable.personal_icon3};
	String[] titles1={"我的通知","今日所学","我的积分"};
	
	/**
	 * Labels for users without a school; icons22/titles22 below are used instead once a school is
	 * bound. Both have two rows, so the list-2 click positions work for either.
	 */
	int[] icons2={R.drawable.personal_icon4,R.drawable.personal_icon5};
	String[] titles2={"园所推荐","邀请家属"};
	
	int[] icons22={R.drawable.personal_icon4,R.drawable.personal_icon5};
	String[] titles22={"我的园所","邀请家属"};
	
	int[] icons3={R.drawable.personal_icon6,R.drawable.personal_icon7};
	String[] titles3={"修改密码","更多"};
	
	int[] icons4={R.drawable.personal_icon8};
	String[] titles4={"我的宝宝"};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal);
		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(R.string.main_tab_personal);
		// This screen hides the back control rather than wiring it.
		backLayout.setVisibility(View.INVISIBLE);
		
		personalLayout = (RelativeLayout) findViewById(R.id.personal_layout);
		headImageview = (ImageView) findViewById(R.id.head_imageview);
		nameTextview = (TextView) findViewById(R.id.name_textview);
		signinButton = (Button) findViewById(R.id.signin_button);
		logoutBtn = (Button) findViewById(R.id.logout_button);
		logoutBtn.setOnClickListener(PersonalActivity.this);
		signinButton.setOnClickListener(PersonalActivity.this);
		headImageview.setOnClickListener(PersonalActivity.this);
		// The avatar is optional and only loaded when img is present. The name below is required:
		// toString throws if parents_name is absent.
		if(getLoginParent().get("img")!=null){
			HttpUtils.displayImage(this, headImageview, "http://203.0.113.10:8080/startimg/bigImage/"+getLoginParent().get("img").toString(), 200, 200);
		}
		nameTextview.setText(getLoginParent().get("parents_name").toString());
		
		personalListView1=(ListView)findViewById(R.id.personal_listview1);
		personalListView2=(ListView)findViewById(R.id.personal_listview2);
		personalListView3=(ListView)findViewById(R.id.personal_listview3);
		personalListView4=(ListView)findViewById(R.id.personal_listview4);
		
		personalListView1.setFocusable(false);
		personalListView2.setFocusable(false);
		personalListView3.setFocusable(false);
		personalListView4.setFocusable(false);
		
		
		personalListView1.setAdapter(new PersonalAdapter(this,icons1,titles1));
		// Chooses between "园所推荐" and "我的园所" as the first label, matching the target chosen in the
		// list-2 click handler.
		if(!isBindSchool()){
			personalListView2.setAdapter(new PersonalAdapter(this,icons2,titles2));
		}else{
			personalListView2.setAdapter(new PersonalAdapter(this,icons22,titles22));
		}
		personalListView3.setAdapter(new PersonalAdapter(this,icons3,titles3));
		personalListView4.setAdapter(new PersonalAdapter(this,icons4,titles4));
		
		
		personalLayout.setOnClickListener(PersonalActivity.this);
		
		
		personalListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 need a bound school and otherwise show a dialog; position 2
				// opens points without that check.
				switch (position) {
				case 0:
					// 我的通知（我的家校通）
					// 判断是否绑定园所
					if (!isBindSchool()) {
						ShowDialog("未绑定园所", "绑定园所后可使用该功能");
					}else {
						Intent announceIntent = new Intent(PersonalActivity.this,
								AnnounceActivity.class);
						startActivity(announceIntent);
					}
					break;
				case 1:
					// 今日所学
					// 判断是否绑定园所
					if (!isBindSchool()) {
						ShowDialog("未绑定园所", "绑定园所后可使用该功能");
					}else {
						Intent jrsxIntent = new Intent(PersonalActivity.this,
								TodayStudyActivity.class);
						startActivity(jrsxIntent);
					}
					break;
				case 2:
					// 我的积分
					Intent jifenIntent = new Intent(PersonalActivity.this,
							JiFenActivity.class);
					startActivity(jifenIntent);
					break;
				}
			}

		});
		personalListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// 园所推荐
					// 判断是否绑定园所
					if (!isBindSchool()) {
						Intent recommendSchoolIntent = new Intent(PersonalActivity.this,
								RecommendSchoolActivity.class);
						startActivity(recommendSchoolIntent);
					}else{
						Intent recommendSchoolIntent = new Intent(PersonalActivity.this,
								MySchoolActivity.class);
						startActivity(recommendSchoolIntent);
					}
					
					break;
				case 1:
					// 邀请家属
					Intent inviteRelativesIntent = new Intent(PersonalActivity.this,
							InviteRelativesActivity.class);
					startActivity(inviteRelativesIntent);
					break;
				}
			}

		});
		personalListView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// 修改密码
					Intent updatePasswordIntent = new Intent(PersonalActivity.this,
							UpdatePasswordActivity.class);
					startActivity(updatePasswordIntent);
					break;
				case 1:
					// 更多
					Intent moreIntent = new Intent(PersonalActivity.this,
							FunctionActivity.class);
					startActivity(moreIntent);
					break;
				}
			}

		});
		personalListView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// 我的宝宝
					Intent personalBabyInfoIntent = new Intent(PersonalActivity.this,
							PersonalBabyInfoActivity.class);
					startActivity(personalBabyInfoIntent);	
					break;
				}
			}

		});
		
		// what 0 means the upload failed. what 1 carries the reply text, which is parsed into the
		// stored image name below.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson=msg.obj.toString();
					System.out.println("更换头像："+resultJson);
					// 返回内容为图片名后接JSON
					int index=resultJson.indexOf("{");
					// The reply fails when there is no "{" at all or when the JSON part lacks
					// "data". break then leaves the avatar and the stored map unchanged.
					if(index<0||!resultJson.substring(index).contains("data")){
						ShowToast("头像更换失败");
						break;
					}
					String imageName=resultJson.substring(0, index);
					ShowToast("头像更换成功");
					HttpUtils.displayImage(PersonalActivity.this, headImageview, "http://203.0.113.10:8080/startimg/bigImage/"+imageName, 100, 100);
					// Puts the new image name into the parent map and serializes the whole map
					// under parentJson, so the new name is saved to disk.
					Map<String, Object> parentMap=getLoginParent();
					parentMap.put("img", imageName);
					writeToSharedPreferences(JacksonUtils.Object2Json(parentMap));
					break;
				}
			}
			
		};
	}
	
	/**
	 * 往本地写一个parent.xml【SharedPreferences】
	 */
	public void writeToSharedPreferences(String parentJson) {
		// Overwrites the previous parentJson and also sets isLogin to true. commit writes
		// synchronously, and its boolean result is ignored.
		SharedPreferences shared = this.getSharedPreferences("parent.xml",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();// 获取编辑器
		editor.putString("parentJson", parentJson);// parentJson标记
		editor.putBoolean("isLogin", true);// isLogin该标记用来存放 是否登录过
		editor.commit();// 提交
	}


	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so on first display the avatar is requested
		// twice: first at 200x200, then at 100x100.
		if(getLoginParent().get("img")!=null){
			HttpUtils.displayImage(this, headImageview, "http://203.0.113.10:8080/startimg/bigImage/"+getLoginParent().get("img").toString(), 100, 100);
		}
		nameTextview.setText(getLoginParent().get("parents_name").toString());
	}

	/**
	 * Opens the avatar editor with a camera filter list. When the user finishes, the callback
	 * uploads the chosen image together with the user_id.
	 */
	public void editAvatar() {
		TuAvatarComponent component = TuSdkGeeV1.avatarCommponent(this,
				new TuSdkComponent.TuSdkComponentDelegate() {
					public void onComponentFinished(TuSdkResult result,
							Error error, TuFragment lastFragment) {

						// Reads the edited image's file path from the result; the error argument
						// is not consulted.
						String headImagePath = result.imageSqlInfo.path;

						// Assigned here, before the post, so the handler's dismiss has a dialog to
						// close.
						progressDialog = ProgressDialog.show(PersonalActivity.this,
								"头像更换中...", "请稍等", false, true);
						Map<String, Object> paramsMap = new HashMap<>();
						paramsMap.put("messageId", "2122");
						paramsMap.put("user_id", getLoginParent().get("user_id").toString());
						HttpParams params = new HttpParams(); 
						// The request is multipart: a "json" field holding messageId and user_id,
						// plus the image file under "img".
						params.put("json", JacksonUtils.Object2Json(paramsMap));
						params.put("img", new File(headImagePath));
						new HttpUtils().post("http://203.0.113.10:8080/start/upload",
								params, false, handler, PersonalActivity.this);

					}
				});
		
		String[] filters = {
				"SkinNature", "SkinPink", "SkinJelly", "SkinNoir",
		        "SkinRuddy", "SkinPowder", "SkinSugar"};
		// Limits the editor's camera to the filters named in the list above.
		component.componentOption().cameraOption()
				.setFilterGroup(Arrays.asList(filters));

		// The editor closes itself after finishing, and then the callback's upload runs.
		component.setAutoDismissWhenCompleted(true).showComponent();
	}
	
	
	//判断园所是否绑定
	@Override
	public boolean isBindSchool(){
		Map<String, Object> map = getLoginParent();
		// A missing school_id counts as "0". For example, null gives "0" and returns false, while
		// "15" returns true. Only the exact string "0" means unbound.
		String school_id = (map.get("school_id")==null)?"0":map.get("school_id").toString();
		if ("0".equals(school_id)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_layout:
			Intent personalInfoIntent = new Intent(PersonalActivity.this,
					PersonalInfoActivity.class);
			startActivity(personalInfoIntent);
			break;
		case R.id.signin_button:
			//签到
			Intent signinIntent=new Intent(this,SignInActivity.class);
			startActivity(signinIntent);
			break;
		case R.id.logout_button:
			Intent logoutIntent=new Intent(this,LoginActivity.class);
			// CLEAR_TOP finishes any activities above an existing LoginActivity in the task;
			// without one, login is started on top of this screen.
			logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(logoutIntent);
			break;
		case R.id.head_imageview:
			editAvatar();
			break;
		}
	}
	
}
