/*
 * Shows one food post passed in by intent extras and lets the user like it, comment on it and open
 * its images full screen. onCreate fills the header views from the "map" extra, builds one Handler
 * for every server reply and then loads the comment list. selectPingLun, addZan and addPinglun
 * each post a request that ends in that handler, which dispatches on the reply's messageId to
 * update the like count, reload comments or rebind the comment list. A successful like or comment
 * sets flag, and leaving by the back layout or the back key then sets result code 2 for the
 * caller.
 */
package com.eltefen.jiazhang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.jiazhang.adapter.HuiFuAdapter;
import com.eltefen.jiazhang.adapter.PhotoGridViewAdapter;
import com.eltefen.jiazhang.base.BaseActivity;
import com.eltefen.jiazhang.util.DateUtils;
import com.eltefen.jiazhang.util.HttpUtils;
import com.eltefen.jiazhang.util.JacksonUtils;
import com.eltefen.jiazhang.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

/***
 * 美食美课详情 页面
 */
public class FoodDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout, zanLayout, pinglunLayout;
    private TextView titleTextView, nameTextview, timeTextview,
            contentTextview, fromTextview, zanSlTextview, pinglunSlTextview;
    private ProgressDialog progressDialog;
    private Handler handler;
    private ImageView headImageView;
    /**
     * Post fields read from the "map" extra: user_img, user_name, time, content, zan, count and
     * works_id. The like handler writes a new zan value back into it.
     */
    private HashMap<String, Object> map;
    private MyGridView imagesGridView;
    private ListView huifuListView;
    /**
     * Image URLs from the "image_urls" extra; when absent, the grid gets no adapter and no click
     * listener.
     */
    private String[] imageUrls;
    /**
     * True after a like or comment succeeds here; decides whether the screen finishes with result
     * code 2.
     */
    private boolean flag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_note_detail);
        // The extra must be present: map is dereferenced below without a null check, and time and
        // works_id are read with toString directly.
        map = (HashMap<String, Object>) getIntent().getSerializableExtra("map");
        imageUrls = getIntent().getStringArrayExtra("image_urls");
        backLayout = (LinearLayout) findViewById(R.id.backlayout);
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("详情");
        backLayout.setOnClickListener(this);
        headImageView = (ImageView) findViewById(R.id.head_imageview);
        nameTextview = (TextView) findViewById(R.id.name_textview);
        timeTextview = (TextView) findViewById(R.id.time_textview);
        contentTextview = (TextView) findViewById(R.id.content_textview);
        fromTextview = (TextView) findViewById(R.id.from_textview);

        zanSlTextview = (TextView) findViewById(R.id.zan_sl_textview);
        pinglunSlTextview = (TextView) findViewById(R.id.pinglun_sl_textview);
        imagesGridView = (MyGridView) findViewById(R.id.photo_gridview);
        huifuListView = (ListView) findViewById(R.id.huifu_listview);

        zanLayout = (LinearLayout) findViewById(R.id.zan_layout);
        pinglunLayout = (LinearLayout) findViewById(R.id.pinglun_layout);
        zanLayout.setOnClickListener(this);
        pinglunLayout.setOnClickListener(this);

        if (imageUrls != null) {
            imagesGridView.setAdapter(new PhotoGridViewAdapter(this, imageUrls));
            // A tapped image opens the pager at that position, and the whole URL array is passed
            // along so it can page through the other images.
            imagesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent intent = new Intent(FoodDetailActivity.this,
                            PhotoGridViewViewPagerActivity.class);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_urls", imageUrls);
                    startActivity(intent);
                }
            });
        }

        // Without a user_img the head image keeps whatever the layout sets.
        if (map.get("user_img") != null) {
            HttpUtils.displayImage(
                    this,
                    headImageView,
                    "http://203.0.113.10:8080/startimg/bigImage/"
                            + map.get("user_img").toString(), 100, 100);
        }
        // Missing name, content or counts fall back to defaults, so a post with no zan shows
        // "(0)".
        nameTextview.setText((map.get("user_name") == null) ? "匿名" : map
                .get("user_name").toString());
        timeTextview.setText(DateUtils.longToDateTime(map.get("time")
                .toString()));
        contentTextview.setText((map.get("content") == null) ? "" : map.get(
                "content").toString());
        zanSlTextview.setText("("
                + ((map.get("zan") == null) ? "0" : map.get("zan").toString())
                + ")");
        pinglunSlTextview
                .setText("(" + ((map.get("count") == null) ? "0" : map.get("count").toString())
                        + ")");

        // Shared by comment loading, liking and commenting; what 0 means a network failure and
        // what 1 carries the reply JSON in obj.
        handler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every request path replaces progressDialog before posting, so this dismisses the
                // one created for the request being answered.
                progressDialog.dismiss();
                switch (msg.what) {
                    case 0:
                        ShowToast("网络连接错误,请检查网络");
                        break;
                    case 1:
                        String resultJson = msg.obj.toString();
                        System.out.println("eee:"+resultJson);
                        Map<String, Object> maps = JacksonUtils
                                .Json2Map(resultJson);
                        // Concatenating with "" turns a missing messageId into the text "null",
                        // which parseInt rejects.
                        int messageId = Integer.parseInt(maps.get("messageId") + "");
                        switch (messageId) {
                            case 8710:
                                System.out.println("点赞返回值:"+resultJson);
                                HashMap<String, Object> typemap = (HashMap<String, Object>) maps
                                        .get("data");
                                // type 1 is a new like, type 2 a repeated one; other values show
                                // nothing.
                                if ("1".equals(typemap.get("type").toString())) {
                                    ShowToast("点赞成功");
                                    flag=true;
                                    // The count is bumped locally rather than refetched, e.g. zan
                                    // "4" becomes "5" and the label reads "(5)"; a missing zan
                                    // counts as 0 and becomes "1".
                                    map.put("zan", ((map.get("zan") == null ? 0 : Integer.parseInt(map.get("zan").toString())) + 1) + "");
                                    zanSlTextview.setText("("
                                            + ((map.get("zan") == null) ? "0" : map
                                            .get("zan").toString()) + ")");
                                } else if ("2".equals(typemap.get("type").toString())) {
                                    ShowToast("您已点过赞");
                                }

                                break;
                            case 8810:
                                ShowToast("评论成功");
                                flag=true;
                                // After a comment is saved the full comment list is requested
                                // again, which also refreshes the comment count.
                                selectPingLun("6400", map.get("works_id").toString());
                                break;
                            case 8841:
                                ArrayList<HashMap<String, Object>> pinglunlist = (ArrayList<HashMap<String, Object>>) maps
                                        .get("data");
                                // The count label is set from the returned list size in both
                                // branches, replacing the count passed in by the extra; only the
                                // list visibility differs.
                                if (pinglunlist.isEmpty()) {
                                    huifuListView.setVisibility(View.GONE);
                                    pinglunSlTextview.setText("(" + pinglunlist.size()
                                            + ")");
                                } else {
                                    huifuListView.setVisibility(View.VISIBLE);
                                    pinglunSlTextview.setText("(" + pinglunlist.size()
                                            + ")");

                                }
                                // A new adapter is bound on each reply instead of updating an
                                // existing one, so each reload replaces the previous rows
                                // entirely.
                                huifuListView.setAdapter(new HuiFuAdapter(FoodDetailActivity.this, pinglunlist));
                                break;

                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            };
        };

        // Runs last because the request is posted with the handler field, which is only assigned
        // just above.
        selectPingLun("6400", map.get("works_id").toString());
    }

    /**
     * Loads the comments for topic_id under the given model value; the reply comes back with
     * messageId 8841.
     */
    public void selectPingLun(String mode, String topic_id) {
        // A fresh dialog is created so the handler's dismiss call has an object; this one is not
        // shown.
        progressDialog = new ProgressDialog(this);
        HttpParams params = new HttpParams();
        params.put("messageId", "8841");
        params.put("user_id", getLoginParent().get("user_id").toString());
        params.put("model", mode);
        params.put("topic_id", topic_id);
        new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);
    }

    /**
     * Opens a dialog with a text field; its button posts the comment, and the reply with messageId
     * 8810 reaches the handler.
     */
    public void addPinglun(final String model, final String topic_id) {

        final LinearLayout linearlayout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.activity_huifu_item_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("回复内容");
        builder.setView(linearlayout);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                EditText editText = (EditText) linearlayout
                        .findViewById(R.id.reason_edittext);
                String huifuContent = editText.getText().toString();
                // Empty text is rejected with a toast and no request is sent; text of only spaces
                // is still sent.
                if (!"".equals(huifuContent)) {

                    // Unlike the other requests this dialog is shown, with cancelable true so the
                    // user can dismiss it while waiting.
                    progressDialog = ProgressDialog.show(FoodDetailActivity.this,
                            "评论保存中...", "请稍等", false, true);
                    HttpParams params = new HttpParams();
                    params.put("messageId", "8810");
                    params.put("model", model);
                    params.put("topic_id", topic_id);
                    params.put("user_id",
                            getLoginParent().get("user_id").toString());
                    params.put("content", huifuContent);
                    new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false,
                            handler, FoodDetailActivity.this);

                } else {
                    ShowToast("评论内容不能为空");
                }
            }
        });
        builder.create().show();
    }

    /**
     * Posts a like for topic_id; the handler reads data.type from the 8710 reply to tell a new
     * like from a repeated one.
     */
    public void addZan(String mode, String topic_id) {
        progressDialog = new ProgressDialog(this);
        HttpParams params = new HttpParams();
        params.put("messageId", "8710");
        params.put("user_id", getLoginParent().get("user_id").toString());
        params.put("model", mode);
        params.put("topic_id", topic_id);
        new HttpUtils().post("http://203.0.113.10:8080/start/httpHandle", params, false, handler, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pinglun_layout:
                addPinglun("6400", map.get("works_id").toString());

                break;
            case R.id.zan_layout:
                addZan("6400", map.get("works_id").toString());

                break;
            case R.id.backlayout:
                // flag means a like or comment succeeded, so result code 2 tells FoodActivity to
                // reload its list; otherwise the screen finishes without setting a result.
                if(flag){
                    Intent intent = new Intent(this,FoodActivity.class);
                    setResult(2,intent);
                    finish();
                }else{
                    finish();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down event of the back key is handled, so key repeats and the up event do
        // not run this again; it mirrors the back layout's result logic.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            System.out.println("flag:"+flag);
            if(flag){
                Intent intent = new Intent(this,FoodActivity.class);
                setResult(2,intent);
                finish();
            }else{
                finish();
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
}
