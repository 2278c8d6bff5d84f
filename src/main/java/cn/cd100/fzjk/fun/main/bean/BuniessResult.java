/*
 * Wraps the business response as a list of groups, where each group is a list of BuniessObj
 * entries, set and read through a plain getter and setter.
 */
package cn.cd100.fzjk.fun.main.bean;

import java.util.ArrayList;

public class BuniessResult {



    private ArrayList<ArrayList<BuniessObj>> obj;

    public ArrayList<ArrayList<BuniessObj>> getObj() {
        return obj;
    }

    public void setObj(ArrayList<ArrayList<BuniessObj>> obj) {
        this.obj = obj;
    }
}
