/*
 * Serializable record of eight String fields, each read and written through a plain setter and
 * getter.
 */
package cn.cd100.fzjk.fun.bean;

import java.io.Serializable;

public class ObjectMap implements Serializable {

    private String CON_ID;
    private String ACCOUNT_NO;
    private String COMP_ABB;
    private String PICTURE;
    private String SYNOPSIS;
    private String isSpike;
    private String SUPERIOR_MEMBER;
    private String URL;

    /**
     * Returns an empty string in place of null, so callers can use the value directly; if the
     * setter was never called, or was called with null, the result is "".
     */
    public String getSUPERIOR_MEMBER() {
        return SUPERIOR_MEMBER == null ? "" : SUPERIOR_MEMBER;
    }

    public void setSUPERIOR_MEMBER(String SUPERIOR_MEMBER) {
        this.SUPERIOR_MEMBER = SUPERIOR_MEMBER;
    }


    /**
     * Has the same null-to-empty rule as getSUPERIOR_MEMBER, so an unset URL comes back as "".
     */
    public String getURL() {
        return URL == null ? "" : URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public void setCOMP_ABB(String COMP_ABB) {
        this.COMP_ABB = COMP_ABB;
    }

    /**
     * Unlike SUPERIOR_MEMBER and URL, this getter and the ones after it return the stored value as
     * it is, which can be null.
     */
    public String getCOMP_ABB() {
        return COMP_ABB;
    }

    public void setPICTURE(String PICTURE) {
        this.PICTURE = PICTURE;
    }

    public String getPICTURE() {
        return PICTURE;
    }

    public void setCON_ID(String CON_ID) {
        this.CON_ID = CON_ID;
    }

    public String getCON_ID() {
        return CON_ID;
    }

    public void setACCOUNT_NO(String ACCOUNT_NO) {
        this.ACCOUNT_NO = ACCOUNT_NO;
    }

    public String getACCOUNT_NO() {
        return ACCOUNT_NO;
    }


    public String getSYNOPSIS() {
        return SYNOPSIS;
    }

    public void setSYNOPSIS(String SYNOPSIS) {
        this.SYNOPSIS = SYNOPSIS;
    }

    public String getIsSpike() {
        return isSpike;
    }

    public void setIsSpike(String isSpike) {
        this.isSpike = isSpike;
    }
}
