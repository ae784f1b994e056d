/*
 * Holds license limits as public int fields, each tagged with a @DataBase name, in a JsonBaseBean
 * that is also Serializable.
 */
package org.lasque.tusdk.core.secret;

import java.io.Serializable;

import org.lasque.tusdk.core.utils.json.DataBase;
import org.lasque.tusdk.core.utils.json.JsonBaseBean;

/**
 * SdkPermission License 权限结构
 */
public class SdkPermission extends JsonBaseBean implements Serializable
{

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 4144862373482293913L;

    /** 分辨率 */
    @DataBase("resolution")
    public int resolution;

    /** 本地滤镜数量 */
    @DataBase("filter_count")
    public int localFilterCount;

    /** 本地贴纸数量 */
    @DataBase("sticker_count")
    public int localStickerCount;

    /** 贴纸使用限制 */
    @DataBase("sticker_use_count")
    public int stickerUseCount;
}
