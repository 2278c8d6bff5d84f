package cn.cd100.fzjk.fun.main.bank.bean;

/**
 * Result type of ServiceApi.getInfo (api/sysAct/getHomePageInfo); no field of it is read.
 */
public class AccountBean {
}
