// Stand-in for TuSDK's TuSdkVideoCameraExtendViewInterface (the camera's focus view): a plain, empty stand-in.
package org.lasque.tusdk.core.utils.hardware;

public interface TuSdkVideoCameraExtendViewInterface {
}
