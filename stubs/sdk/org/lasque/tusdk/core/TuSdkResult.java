// Stand-in for TuSDK's TuSdkResult (a component's result): a plain stand-in holding the saved image's path.
package org.lasque.tusdk.core;

public class TuSdkResult {

	public ImageSqlInfo imageSqlInfo;

	public static class ImageSqlInfo {
		/** 图片文件路径 */
		public String path;
	}
}
