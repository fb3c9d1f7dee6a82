package com.ck.sdk;

public class Constants {

    /**
     * The event host from the SDK params, or null before init.
     */
    public static String getEvent_Url() {
        SDKParams params = CKSDK.getInstance().getSDKParams();
        return params == null ? null : params.getString("Event_Url");
    }
}
