/*
 * Fetches the logged-in user's friends, shows them in a grid and opens a private chat when one is
 * tapped. onCreate wires the views, the item-click listener and a Handler, then initDatas posts a
 * single request whose reply the handler parses. Each entry in the reply becomes a Friend appended
 * to friendList, which both the grid adapter and the click listener index by position. After
 * binding, the raw reply is stored through DemoClient and DemoClient builds its user info map from
 * it.
 */
package com.eltefen.jiazhang.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltefen.jiazhang.adapter.FriendsGridAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.client.DemoClient;
import com.eltefen.jiazhang.model.Friend;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

/**
 *  好友列表  （好友gridView雪格图）
 */
public class FriendsGridActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView titleTextView;
    private ProgressDialog progressDialog;
    private GridView friendsGridView;
    private Handler handler;
    private FriendsGridAdapter mFriendsGridAdapter;
    /**
     * Filled only by the handler; grid positions map directly to indexes in this list, so its
     * order must match the adapter's.
     */
    ArrayList<Friend> friendList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_friendsgrid);
        friendList = new ArrayList<Friend>();
        backLayout = (LinearLayout) findViewById(R.id.backlayout);
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("好友列表");
        backLayout.setOnClickListener(this);
        //好友列表初始化
        friendsGridView = (GridView) findViewById(R.id.frinds_gridView);
        //点击好友打开私聊页面
        friendsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The friend's numeric id is turned into text for the chat target, and the name is
                // passed as the chat title.
                RongIM.getInstance().startPrivateChat(FriendsGridActivity.this,  "" + friendList.get(position).getId(), friendList.get(position).getName());
            }
        });
        // what 0 shows a network error; what 1 carries the reply JSON in obj; messageId is not
        // checked, since this screen sends only one kind of request.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.dismiss();
                switch (msg.what) {
                    case 0:
                        ShowToast("网络连接错误,请检查网络");
                        break;
                    case 1:
                        String resultJson = msg.obj.toString();
                        System.out.println("好友列表  resultJson:" + resultJson);
                        // The test is on the raw text, so any reply containing the word "data" is
                        // parsed as a friend list.
                        if (resultJson.contains("data")) {
                            @SuppressWarnings("unchecked")
                            ArrayList<Map<String, Object>> frinds = (ArrayList<Map<String, Object>>) JacksonUtils.Json2Map(resultJson).get("data");
                            // An empty list leaves the grid without an adapter and skips the
                            // DemoClient update.
                            if (frinds.size() > 0) {
                                for (int i = 0; i < frinds.size(); i++) {
                                    Friend friend = new Friend();
                                    Map<String, Object> frindMap = frinds.get(i);
                                    // Each entry must have name, id and url; a missing key fails
                                    // on toString and a non-numeric id fails in parseInt.
                                    String name = frindMap.get("name").toString();
                                    int id = Integer.parseInt(frindMap.get("id").toString());
                                    String photoUrl = frindMap.get("url").toString();
                                    friend.setName(name);
                                    friend.setId(id);
                                    friend.setPhotoUrl(photoUrl);
                                    friendList.add(friend);
                                }
                                // The adapter is created after the loop, so it sees the full list
                                // at once.
                                mFriendsGridAdapter = new FriendsGridAdapter(FriendsGridActivity.this, friendList);
                                friendsGridView.setAdapter(mFriendsGridAdapter);
                                // The whole reply JSON is saved through DemoClient's shared
                                // preference helper, and setUserInfoMap is then called with false.
                                DemoClient.getInstance(FriendsGridActivity.this).getSharePerferenceHelper().setUserMapContent(resultJson);
                                DemoClient.getInstance(FriendsGridActivity.this).setUserInfoMap(FriendsGridActivity.this,false);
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
     * Called once from onCreate after the handler exists; the user id comes from DemoClient rather
     * than from the login data used by the other screens.
     */
    protected void initDatas() {
        // Created so the handler's dismiss call has an object; it is never shown.
        progressDialog = new ProgressDialog(this);
        HttpParams params = new HttpParams();
        params.put("messageId", "2145");
        params.put("user_id", DemoClient.getInstance(this).getId());
        new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backlayout:
                finish();
                break;
            default:
                break;
        }
    }
}
