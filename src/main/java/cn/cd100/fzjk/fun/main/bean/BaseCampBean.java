package cn.cd100.fzjk.fun.main.bean;

/**
 * A named row of BaseCamp_Adapter.
 */
public class BaseCampBean {
    private String name;

    public String getName() {
        return name;
    }
}
