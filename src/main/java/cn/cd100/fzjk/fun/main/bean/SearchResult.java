/*
 * Carries one search hit's account number, company names, intro picture, synopsis, URL, superior
 * member, picture and a count, through getters and setters that do no checks.
 */
package cn.cd100.fzjk.fun.main.bean;

public class SearchResult {



    private String accountNo;
    private String compAbb;
    private String company;
    private String introPicUrl;
    private String synopsis;
    private String url;
    private String superiorMember;
    /**
     * Stored as a primitive, so it reads 0 until it is set.
     */
    private long num;
    private String picture;

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    /**
     * Returns an empty string for a missing picture, so callers can use it without a null check.
     * Every other String getter returns the stored value, which may be null.
     */
    public String getPicture() {
        return picture==null?"":picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getCompAbb() {
        return compAbb;
    }

    public void setCompAbb(String compAbb) {
        this.compAbb = compAbb;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIntroPicUrl() {
        return introPicUrl;
    }

    public void setIntroPicUrl(String introPicUrl) {
        this.introPicUrl = introPicUrl;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }



    public String getSuperiorMember() {
        return superiorMember;
    }

    public void setSuperiorMember(String superiorMember) {
        this.superiorMember = superiorMember;
    }
}
