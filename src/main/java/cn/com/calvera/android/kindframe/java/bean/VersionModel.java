/*
 * Holds version information parsed by Gson. The field names match the response keys exactly, so
 * renaming a field breaks parsing of that key.
 */
package cn.com.calvera.android.kindframe.java.bean;

import java.util.List;

/**
 * 版本信息（APP_VERSION_BEAN），字段名即返回的键名
 */
public class VersionModel {
    /**
     * 版本号
     */
    private String VERSION_NUM;
    /**
     * 更新日志
     */
    private String UPDATE_LOG;
    /**
     * 1 为强制更新
     */
    private int FORCE_UPDATE;
    /**
     * 下载链接，为空时下载 INFO_FILES 中的安装包
     */
    private String LINK;
    /**
     * 安装包附件
     */
    private List<Enclosure> INFO_FILES;

    public String getVERSION_NUM() {
        return VERSION_NUM;
    }

    public String getUPDATE_LOG() {
        return UPDATE_LOG;
    }

    /**
     * Returns 0 when the key is absent, because the int field keeps its default value.
     */
    public int getFORCE_UPDATE() {
        return FORCE_UPDATE;
    }

    public String getLINK() {
        return LINK;
    }

    public List<Enclosure> getINFO_FILES() {
        return INFO_FILES;
    }
}
