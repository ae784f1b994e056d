/*
 * Loads the current user's friends from the server and shows them in a letter-indexed list, with a
 * back button that closes the screen. onCreate wires up the views and a Handler, then initDatas
 * posts the request. HttpUtils reports back to that Handler with what 0 for a network error or 1
 * for the response text. The Handler turns each JSON entry in "data" into a Friend and refreshes
 * the adapter, then stores the raw response through DemoClient.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.adapter.FriendsListAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.client.DemoClient;
import com.eltefen.jiazhang.letterlistview.LetterListView;
import com.eltefen.jiazhang.model.Friend;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import java.util.ArrayList;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

/**
 * 好友列表
 *
 */
public class FriendsListActivity extends BaseActivity implements OnClickListener {

    private LinearLayout backLayout;// 后退View
    private TextView titleTextView;// 标题textview
    private LetterListView mFriendsLetterListView;// 好友列表
    private FriendsListAdapter mFriendsListAdapter;// 好友列表适配器
    private Handler handler;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_friendslist);

        backLayout = (LinearLayout) findViewById(R.id.backlayout);
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("好友列表");
        backLayout.setOnClickListener(this);

        mFriendsLetterListView = (LetterListView) findViewById(R.id.friends_list_id);
        mFriendsListAdapter = new FriendsListAdapter(this);
        mFriendsLetterListView.setAdapter(mFriendsListAdapter);

        // Created before initDatas runs so that it exists when the request is handed to HttpUtils.
        // It runs on the thread that created it, so adapter and toast calls are made here
        // directly.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismissed on both outcomes. This relies on initDatas having created
                // progressDialog before posting.
                progressDialog.dismiss();
                switch (msg.what) {
                    case 0:
                        ShowToast("网络连接错误,请检查网络");
                        break;
                    case 1:
                        String resultJson = msg.obj.toString();
                        // A plain substring test on the raw text, not a key lookup. A body without
                        // the word is shown to the user as a toast, unchanged.
                        if (resultJson.contains("data")) {
                            Map<String, Object> resultMap = JacksonUtils.Json2Map(resultJson);
                            ArrayList<Map<String, Object>> frinds = (ArrayList<Map<String, Object>>) resultMap.get("data");

                            // An empty list leaves the adapter as it was and skips the DemoClient
                            // calls below, so earlier stored data stays.
                            if (frinds.size() > 0) {
                                ArrayList<Friend> friendList = new ArrayList<>();
                                for (int i = 0; i < frinds.size(); i++) {
                                    Friend friend = new Friend();
                                    Map<String, Object> frindMap = frinds.get(i);
                                    // Each entry must carry "name", "id" and "url"; a missing key
                                    // makes get return null and toString throws.
                                    String name = frindMap.get("name").toString();
                                    // The id goes through its text form, so a JSON number 12
                                    // becomes "12" and then 12.
                                    int id = Integer.parseInt(frindMap.get("id").toString());
                                    String photoUrl = frindMap.get("url").toString();
                                    friend.setName(name);
                                    friend.setId(id);
                                    friend.setPhotoUrl(photoUrl);
                                    friendList.add(friend);
                                }
                                mFriendsListAdapter.setList(friendList);
                                mFriendsListAdapter.notifyDataSetChanged();

                                // The whole response, not friendList, is what gets stored.
                                // setUserInfoMap is then called with false.
                                DemoClient.getInstance(FriendsListActivity.this).getSharePerferenceHelper().setUserMapContent(resultJson);
                                DemoClient.getInstance(FriendsListActivity.this).setUserInfoMap(FriendsListActivity.this, false);
                            }
                        } else {
                            ShowToast(resultJson);
                        }

                        break;

                    default:
                        break;
                }
            }
        };
        initDatas();
    }

    /**
     * Must run after handler is assigned, because the Handler is captured when the request is
     * posted.
     */
    protected void initDatas() {
        // Only constructed here, not shown. The Handler's dismiss needs a non-null dialog.
        progressDialog = new ProgressDialog(FriendsListActivity.this);
        HttpParams params = new HttpParams();
        params.put("messageId", "2145");// 为消息码，用于后台处理判断
        params.put("user_id", DemoClient.getInstance(FriendsListActivity.this).getId());
        new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
                finish();
                break;

            default:
                break;
        }
    }

}
