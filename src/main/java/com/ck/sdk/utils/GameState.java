package com.ck.sdk.utils;

/**
 * What the SDK last did, sent with every event: module versions, the last event type and state.
 */
public class GameState {
    public static String sdkVersionCk = "";
    public static String sdkVersionAccount = "";
    public static String sdkVersionPay = "";
    public static int gameLastAction;
    public static String gameLastState = "";
}
