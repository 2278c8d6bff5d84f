package cn.cd100.fzjk.fun.main.bank.bean;

/**
 * Answer of api/sysAct/applyBindBankCard; tlSignFlag 0 means the contract still has to be signed.
 */
public class BindBankCardBean {
    private int tlSignFlag;

    public int getTlSignFlag() {
        return tlSignFlag;
    }
}
