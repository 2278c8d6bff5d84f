/*
 * Serializable holder that pairs one LoginBean with a list of ObjectMap records; the setters and
 * getters store and return the same references with no copying or checks.
 */
package cn.cd100.fzjk.fun.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginRequestBean implements Serializable {
    private LoginBean obj;
    private ArrayList<ObjectMap> objectMap;

    public void setObj(LoginBean obj) {
        this.obj = obj;
    }

    public LoginBean getObj() {
        return obj;
    }

    public void setObjectMap(ArrayList<ObjectMap> objectMap) {
        this.objectMap = objectMap;
    }

    public ArrayList<ObjectMap> getObjectMap() {
        return objectMap;
    }
}
