// Stand-in for RongCloud IM's RongIMClient: a plain stand-in. Without the RongCloud service no
// message arrives, so it holds unread counts per conversation type that only
// addUnreadMessage (a stand-in-only method, for tests) raises.
package io.rong.imlib;

import io.rong.imlib.model.Conversation.ConversationType;

import java.util.EnumMap;
import java.util.Map;

public class RongIMClient {

	private final Map<ConversationType, Integer> unread = new EnumMap<ConversationType, Integer>(ConversationType.class);

	/** 该类型所有会话的未读消息数 */
	public int getUnreadCount(ConversationType type) {
		Integer count = unread.get(type);
		return count == null ? 0 : count;
	}

	/** 只有此替身有：记下一条该类型的未读消息 */
	public void addUnreadMessage(ConversationType type) {
		unread.put(type, getUnreadCount(type) + 1);
	}
}
