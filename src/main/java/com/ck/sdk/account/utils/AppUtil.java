package com.ck.sdk.account.utils;

import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;

/**
 * Reads the bind state: bit (1 << index) of it is set for each bound platform.
 */
public class AppUtil {

    /**
     * Whether the time from which the server allows the bind prompt (millis) has come.
     */
    public static boolean getCurrTime(long time) {
        return System.currentTimeMillis() >= time;
    }

    private static boolean isBind(long bindState, ThirdPlatFromType type) {
        return (bindState & (1L << type.index)) != 0;
    }

    public static boolean isBindCK(long bindState) {
        return isBind(bindState, ThirdPlatFromType.CK);
    }

    public static boolean isBindFB(long bindState) {
        return isBind(bindState, ThirdPlatFromType.FB);
    }

    public static boolean isBindGoogle(long bindState) {
        return isBind(bindState, ThirdPlatFromType.Google);
    }

    public static boolean isBindTW(long bindState) {
        return isBind(bindState, ThirdPlatFromType.Twitter);
    }

    public static boolean isBindVk(long bindState) {
        return isBind(bindState, ThirdPlatFromType.vk);
    }

    public static boolean isBind100D(long bindState) {
        return isBind(bindState, ThirdPlatFromType.VI100D);
    }
}
