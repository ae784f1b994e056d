// Stand-in for TuSDK's TuSdkSize (an image size): a plain, empty stand-in.
package org.lasque.tusdk.core.struct;

public class TuSdkSize {
}
