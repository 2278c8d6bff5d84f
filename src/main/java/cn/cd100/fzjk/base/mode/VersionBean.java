/*
 * Plain data holder for one app-version record, with a getter and setter per field and a toString
 * that prints every field. The setters store values exactly as given, with no checks, and the
 * fields start as null or 0 until set. No comparison or decision logic lives here.
 */
package cn.cd100.fzjk.base.mode;

/**
 *  获取的是库的最大版本对应的对象
 *  downPath   安装包下载地址
 *  forcedType   是否强制更新
 *  updateMemo    版本更新提示
 *  updatetime   版本更新时间
 *  versionNo  库中取得最大版本号用来对比
 */
public class VersionBean {

    private String downPath;
    /**
     * An int, so it reads as 0 when never set.
     */
    private int forcedType;
    private String id;
    private String remark;
    private String systemCname;
    private String systemName;
    private String updateMemo;
    /**
     * A long, so it reads as 0 when never set; this class fixes no unit for it.
     */
    private long updatetime;
    private String version;
    /**
     * Held as a String like version, so any ordering of versions depends on how callers compare
     * the text.
     */
    private String versionNo;

    /**
     * String fields print inside single quotes, and a null one prints as 'null'; the numeric
     * fields forcedType and updatetime print without quotes.
     */
    @Override
    public String toString() {
        return "VersionBean{" +
                "downPath='" + downPath + '\'' +
                ", forcedType=" + forcedType +
                ", id='" + id + '\'' +
                ", remark='" + remark + '\'' +
                ", systemCname='" + systemCname + '\'' +
                ", systemName='" + systemName + '\'' +
                ", updateMemo='" + updateMemo + '\'' +
                ", updatetime=" + updatetime +
                ", version='" + version + '\'' +
                ", versionNo='" + versionNo + '\'' +
                '}';
    }

    public String getDownPath() {
        return downPath;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public int getForcedType() {
        return forcedType;
    }

    public void setForcedType(int forcedType) {
        this.forcedType = forcedType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSystemCname() {
        return systemCname;
    }

    public void setSystemCname(String systemCname) {
        this.systemCname = systemCname;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getUpdateMemo() {
        return updateMemo;
    }

    public void setUpdateMemo(String updateMemo) {
        this.updateMemo = updateMemo;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
