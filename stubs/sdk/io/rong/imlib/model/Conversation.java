// Stand-in for RongCloud IM's Conversation: a plain stand-in holding only the conversation types.
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE("private"), GROUP("group");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		/** 会话 uri 里的类型名 */
		public String getName() {
			return name;
		}
	}
}
