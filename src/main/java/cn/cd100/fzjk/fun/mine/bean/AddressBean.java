package cn.cd100.fzjk.fun.mine.bean;

import java.io.Serializable;

/**
 * A delivery address (userMessage/getUserAddress); isDefault is 1 for the default address.
 * Travels to EditAddressActivity as the "AddressBean" extra.
 */
public class AddressBean implements Serializable {
    private String id;
    private String recipients;
    private String relationMobile;
    private String province;
    private String city;
    private String address;
    private int isDefault;

    public String getId() {
        return id;
    }

    public String getRecipients() {
        return recipients;
    }

    public String getRelationMobile() {
        return relationMobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public int getIsDefault() {
        return isDefault;
    }
}
