// Stand-in for the Umeng update SDK's UpdateResponse: a plain stand-in (no update server here, nothing read from it).
package com.umeng.update;

public class UpdateResponse {
}
