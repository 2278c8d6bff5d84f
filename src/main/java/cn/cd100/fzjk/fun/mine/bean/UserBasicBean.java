/*
 * Holds one PntUserBean together with a list of ObjectMap entries.
 */
package cn.cd100.fzjk.fun.mine.bean;

import cn.cd100.fzjk.fun.bean.ObjectMap;

import java.util.ArrayList;

public class UserBasicBean {

    private PntUserBean pntUser;
    private ArrayList<ObjectMap> objectMap;



    public PntUserBean getPntUser() {
        return pntUser;
    }

    public void setPntUser(PntUserBean pntUser) {
        this.pntUser = pntUser;
    }

    public ArrayList<ObjectMap> getObjectMap() {
        // A null list comes back as a fresh empty list, so callers never receive null, but items
        // added to that returned list are not stored in the bean.
        return objectMap==null?new ArrayList<>():objectMap;
    }

    public void setObjectMap(ArrayList<ObjectMap> objectMap) {
        this.objectMap = objectMap;
    }
}
