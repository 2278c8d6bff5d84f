package cn.cd100.fzjk.fun.main.bean;

/**
 * One merchant cell of the directory (BuniessResult.obj); type is the number of cells in its row.
 */
public class BuniessObj {
    private String imgUrl;
    private String mallUrl;
    private String accountNo;
    private int type;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMallUrl() {
        return mallUrl;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public int getType() {
        return type;
    }
}
