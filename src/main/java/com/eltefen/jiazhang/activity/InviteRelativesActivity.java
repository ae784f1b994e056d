/*
 * Lets the logged-in parent invite another relative by phone number and role. onCreate fills the
 * header from getLoginParent(), lists eight fixed roles and builds the Handler that later gets the
 * server reply. Tapping a row stores its id in selectedId, and the invite button checks the phone
 * and posts messageId 2311 with that id as role_id. The Handler closes the progress dialog, then
 * shows a network error, the server's errorMsg, or a success dialog whose button finishes the
 * activity.
 */
package com.eltefen.jiazhang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.activity.R;
import com.eltefen.jiazhang.adapter.InviteRelativesAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.model.Relatives;
import com.eltefen.jiazhang.util.DateUtils;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

/**
 * @ClassName InviteRelativesActivity
 * @Description 邀请家属
 */
public class InviteRelativesActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLayout;

	private TextView titleTextView;

	private ImageView headImageview;

	private TextView nameTextview;

	private TextView ageTextview;

	private Button inviteBtn;

	private ListView relativesListview;

	private ArrayList<Relatives> relativesList;

	private InviteRelativesAdapter relativesAdapter;

	/**
	 * Id of the chosen role, sent as role_id. It starts at 1, which matches the first row, 爸爸, so
	 * a role is selected even if the user never taps the list.
	 */
	private int selectedId = 1;

	// 邀请的手机号
	private EditText phoneEditText;

	private Handler handler;

	private ProgressDialog progressDialog;

	private TextView childnameTextview;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invite_relatives);
		backLayout = (LinearLayout) findViewById(R.id.backlayout);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("邀请家属");
		backLayout.setOnClickListener(this);
		// The role list is fixed in code, and ids 1 to 8 follow list order, so position p maps to
		// id p+1 (position 3 is 奶奶, id 4).
		relativesList = new ArrayList<Relatives>();
		relativesList.add(new Relatives(1, "爸爸"));
		relativesList.add(new Relatives(2, "妈妈"));
		relativesList.add(new Relatives(3, "爷爷"));
		relativesList.add(new Relatives(4, "奶奶"));
		relativesList.add(new Relatives(5, "姥爷"));
		relativesList.add(new Relatives(6, "姥姥"));
		relativesList.add(new Relatives(7, "叔叔"));
		relativesList.add(new Relatives(8, "阿姨"));
		headImageview = (ImageView) findViewById(R.id.head_imageview);
		nameTextview = (TextView) findViewById(R.id.name_textview);
		ageTextview = (TextView) findViewById(R.id.age_textview);
		phoneEditText = (EditText) findViewById(R.id.invitation_phone_edit);
		childnameTextview = (TextView) findViewById(R.id.childname_textview);
		inviteBtn = (Button) findViewById(R.id.invit_button);
		inviteBtn.setOnClickListener(this);
		// The avatar is loaded only when the login data has a headimg entry; otherwise the
		// layout's own image stays.
		if (getLoginParent().get("headimg") != null) {
			HttpUtils.displayImage(
					InviteRelativesActivity.this,
					headImageview,
					"http://203.0.113.10:8080/startimg/bigImage/"
							+ getLoginParent().get("headimg").toString(), 100,
					100);
		}
		String babyAge = null;
		try {
			// The age text is worked out from the child's birth date and today; if parsing throws,
			// the trace is printed and babyAge stays null.
			babyAge = DateUtils.getBabyAge(getLoginParent().get("sbirth").toString(), DateUtils.getCurrentDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		ageTextview.setText("我现在" + babyAge + "了");
		nameTextview.setText(getLoginParent().get("sname").toString());
		childnameTextview.setText("我是"+getLoginParent().get("sname").toString()+"的:");
		relativesListview = (ListView) findViewById(R.id.relatives_listview);
		relativesListview.setFocusable(true);
		relativesAdapter = new InviteRelativesAdapter(InviteRelativesActivity.this, relativesList, selectedId);
		relativesListview.setAdapter(relativesAdapter);
		relativesListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("position:" + position);
				Relatives relatives = relativesList.get(position);
				selectedId = relatives.getId();
				// A new adapter is built with the new selectedId and set again, so every row
				// redraws to show the new selection.
				relativesAdapter = new InviteRelativesAdapter(InviteRelativesActivity.this, relativesList, selectedId);
				relativesListview.setAdapter(relativesAdapter);
			}
		});

		// This must be set before invite() can run, because invite() passes this Handler to
		// HttpUtils.post. Here what 0 means a network failure and what 1 means a reply body in
		// obj.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dismissed first in every case, so each reply clears the dialog that invite()
				// opened.
				progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					ShowToast("网络连接错误,请检查网络");
					break;
				case 1:
					String resultJson = msg.obj.toString();
					System.out.println(" 邀请信息 resultJson:" + resultJson);

					// The branch is picked by a plain substring test on the raw text. A reply
					// containing data is parsed for its data field, and anything else is read as
					// an error carrying errorMsg.
					if (resultJson.contains("data")) {
						Map<String, Object> map = JacksonUtils.Json2Map(resultJson);
						Object data = map.get("data");
						// Only this data value counts as success: it clears the phone field and
						// shows a dialog whose button finishes the activity. Any other data value
						// gives no feedback.
						if ("o".equals(data)) {
							phoneEditText.setText("");
							AlertDialog.Builder builder = new AlertDialog.Builder(InviteRelativesActivity.this);
							builder.setTitle("提示");
							builder.setMessage("您的邀请已成功发送");
							builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									finish();
								}

							});
							builder.create().show();
						}
					} else {
						Map<String, Object> map = JacksonUtils.Json2Map(resultJson);
						ShowToast(map.get("errorMsg").toString());
					}

					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * @Title: invite
	 * @Description: 邀请家属
	 */
	public void invite() {
		// Checks run in order: first an empty trimmed number, then isMobileNumber. Either failure
		// sets an error on the field and sends nothing.
		String invitationPhone = phoneEditText.getText().toString().trim();
		if ("".equals(invitationPhone)) {
			phoneEditText.setError("手机号不能为空");
		} else if (!isMobileNumber(invitationPhone)) {
			phoneEditText.setError("手机号格式不正确");
		} else {
			// Kept in the field so the Handler can dismiss it when the reply arrives.
			progressDialog = ProgressDialog.show(this, "正在邀请...", "请稍等", false, true);
			progressDialog.show();
			HttpParams params = new HttpParams();
			params.put("messageId", "2311");
			params.put("user_id", getLoginParent().get("user_id").toString());
			params.put("phone", invitationPhone);
			params.put("role_id", selectedId);
			new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler,
					InviteRelativesActivity.this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invit_button:
			invite();
			break;

		case R.id.backlayout:
			finish();
			break;
		default:
			break;
		}
	}
}
