package cn.cd100.fzjk.fun.main.bank.bean;

/**
 * Result type of ServiceApi.getWithdrawInfo (api/sysAct/getWithdrawInfo); no field of it is read.
 */
public class WitInfoBean {
}
