package com.ck.sdk.account.thirdlogin.interfaces;

/**
 * Account platforms as the server numbers them. A bound platform sets bit (1 << index) of the
 * account's bind state.
 */
public enum ThirdPlatFromType {
    CK(1), FB(2), Google(3), Twitter(4), vk(5), VI100D(6);

    public final int index;

    ThirdPlatFromType(int index) {
        this.index = index;
    }
}
