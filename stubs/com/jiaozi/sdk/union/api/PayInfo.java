// Stand-in for the channel SDK's pay order (the SDK is not served by any registry); it carries
// the role fields of RoleInfo.
package com.jiaozi.sdk.union.api;

public class PayInfo extends RoleInfo {

    private int mMoney;
    private String mOrderId;
    private String mExt;

    public void setMoney(int money) {
        mMoney = money;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public void setExt(String ext) {
        mExt = ext;
    }

    @Override
    public String toString() {
        return "money=" + mMoney + " orderId=" + mOrderId + " ext=" + mExt + " " + describeRole();
    }
}
