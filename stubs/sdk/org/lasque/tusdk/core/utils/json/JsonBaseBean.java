// Stand-in for TuSDK's JsonBaseBean (base of its JSON beans): a plain, empty stand-in.
package org.lasque.tusdk.core.utils.json;

public class JsonBaseBean {
}
