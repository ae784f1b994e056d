// Stand-in for RongCloud IM's RongIM: a plain stand-in. Starting a chat opens the app's own
// conversation screen with rong://<package>/conversation/<private|group>?targetId=..&title=..
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;

public class RongIM {

	private static final RongIM instance = new RongIM();

	private final RongIMClient client = new RongIMClient();

	public static RongIM getInstance() {
		return instance;
	}

	public RongIMClient getRongIMClient() {
		return client;
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		startConversation(context, ConversationType.PRIVATE, targetId, title);
	}

	public void startGroupChat(Context context, String groupId, String title) {
		startConversation(context, ConversationType.GROUP, groupId, title);
	}

	private void startConversation(Context context, ConversationType type, String targetId, String title) {
		Uri uri = new Uri.Builder().scheme("rong").authority(context.getApplicationInfo().packageName)
				.appendPath("conversation").appendPath(type.getName())
				.appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
