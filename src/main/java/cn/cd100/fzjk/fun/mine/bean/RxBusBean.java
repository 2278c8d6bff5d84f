/*
 * Carries five independent boolean flags, all false until set. Each flag is reachable both as a
 * public field and through a getter and setter that read and write that same field, so both ways
 * of access always see the same value.
 */
package cn.cd100.fzjk.fun.mine.bean;

public class RxBusBean {

    public boolean isGetBlance;
    public boolean isFlow;
    public boolean isEdit;
    public boolean isUpdate;
    public boolean isEditAddress;

    public boolean isEditAddress() {
        return isEditAddress;
    }

    public void setEditAddress(boolean editAddress) {
        isEditAddress = editAddress;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isGetBlance() {
        return isGetBlance;
    }

    public void setGetBlance(boolean getBlance) {
        isGetBlance = getBlance;
    }

    public boolean isFlow() {
        return isFlow;
    }

    public void setFlow(boolean flow) {
        isFlow = flow;
    }
}
