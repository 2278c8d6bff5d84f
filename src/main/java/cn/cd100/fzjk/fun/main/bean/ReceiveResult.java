/*
 * Holds the user list that BaseCampFra turns into marquee lines, one line for each PntUserBean's
 * user name and remark.
 */
package cn.cd100.fzjk.fun.main.bean;

import cn.cd100.fzjk.fun.mine.bean.PntUserBean;

import java.util.ArrayList;


public class ReceiveResult {


    private ArrayList<PntUserBean> json;


    public void setJson(ArrayList<PntUserBean> json) {
        this.json = json;
    }

    public ArrayList<PntUserBean> getJson() {
        return json;
    }
}
