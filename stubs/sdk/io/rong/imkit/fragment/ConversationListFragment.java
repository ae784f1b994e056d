// Stand-in for RongCloud IM's ConversationListFragment: a plain stand-in. Without the RongCloud
// service there are no conversations, so it keeps the uri and shows an empty-list text.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ConversationListFragment extends Fragment {

	private Uri uri;

	/** 会话列表的 uri（rong://<package>/conversationlist?private=false） */
	public void setUri(Uri uri) {
		this.uri = uri;
	}

	/** setUri 设的 uri */
	public Uri getUri() {
		return uri;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView empty = new TextView(getActivity());
		empty.setGravity(Gravity.CENTER);
		empty.setText("暂无会话");
		return empty;
	}
}
