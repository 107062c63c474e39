/*
 * Plain data holder for one attachment, filled by Gson; EnclosureUtils turns its path into a
 * download address.
 */
package cn.com.calvera.android.kindframe.java.bean;

/**
 * 附件：名称、后缀和文件地址（完整网址或相对请求地址的路径）
 */
public class Enclosure {
    private String name;
    private String suffix;
    private String path;

    public String getName() {
        return name;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getPath() {
        return path;
    }
}
