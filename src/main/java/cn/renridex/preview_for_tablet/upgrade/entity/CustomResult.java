/*
 * Holds the update server's JSON reply. JsonUtil matches the JSON keys to these public field
 * names, and CustomUpdateParser then copies each field into an UpdateEntity.
 */
package cn.renridex.preview_for_tablet.upgrade.entity;

import java.io.Serializable;

public class CustomResult implements Serializable {
    /**
     * 是否有新版本
     */
    public boolean HasUpdate;
    /**
     * 是否忽略升级
     */
    public boolean IsIgnorable;
    /**
     * 最新版本号
     */
    public int VersionCode;
    /**
     * 版本名称
     */
    public String VersionName;
    /**
     * 更新内容
     */
    public String ModifyContent;
    /**
     * 新版
     * 本apk的下载地址
     */
    public String DownloadUrl;
    /**
     * 新版本apk的大小
     */
    public long ApkSize;
}
