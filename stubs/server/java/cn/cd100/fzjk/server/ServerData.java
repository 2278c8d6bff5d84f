package cn.cd100.fzjk.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend (not reachable): the state of BackendServer, read by Gson from
 * server-data.json at start and changed in memory by the endpoints. Field names are the seed's
 * JSON keys; where a class has the same fields as an app bean it is sent as it is.
 */
class ServerData {
    Platform platform;
    Version version;
    List<Merchant> merchants = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Headline> headlines = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<CommissionAccount> commissionAccounts = new ArrayList<>();
    List<Company> companies = new ArrayList<>();

    static class Platform {
        String platformNo, name, shopUrl;
    }

    /** Sent as VersionBean. */
    static class Version {
        String id, systemName, systemCname, version, versionNo, remark, updateMemo, downPath;
        int forcedType;
        long updatetime;
    }

    static class Merchant {
        String sysAccount, compAbb, company, synopsis, logo, introPic, bannerImg, mallUrl, superiorMember;
        boolean seckill;
        Rules rules;
        int clicks;
    }

    /** Withdrawal rules of a merchant, sent as UserComResult. */
    static class Rules {
        String withdrawAmt, withdrawArri, withdrawTime, withdrawAutoMax, withdrawTax, withdrawFreq;
    }

    static class User {
        String mobile, password, userNo, userName, pic, sex, birthdate, constellation, city, remark;
        double balance, totalRecharge;
        List<String> follows = new ArrayList<>();
        int tlWithdrawAuthFlag, tlSignFlag, tlBindPhone;
        String tlPhone, bankRealName, bankNo, idCard, bankPhone;
        List<Address> addresses = new ArrayList<>();
    }

    /** Sent as AddressBean. */
    static class Address {
        String id, recipients, relationMobile, province, city, address;
        int isDefault;
    }

    static class Headline {
        String id, theme, createTime, createBy, imgUrl, body;
    }

    /** trdState: 1 交易中, 2 已完成, 3 已取消. */
    static class Order {
        String tradeNo, userNo, sysAccount, tradeDate;
        int trdState;
        List<OrderLine> detailList = new ArrayList<>();
    }

    /** Sent as OrderBean.DetailListBean. */
    static class OrderLine {
        String productName;
        int tradeCnt;
        double actualReceipts, receivable;
    }

    /** A user's commission with one merchant; advisable is what can still be withdrawn. */
    static class CommissionAccount {
        String accountId, mobile, sysAccount;
        double advisable;
    }

    /** The company of a member (companyNo = its phone); its balance is that member's balance. */
    static class Company {
        String companyNo;
        List<Staff> staff = new ArrayList<>();
    }

    /** An authorized user of a company; balance is the quota it holds. Sent as a ListBean. */
    static class Staff {
        String userNo, userName, bindDt;
        double balance, totalQuota;
    }
}
