/*
 * Plain holder of account settings: the app, channel and sub-app ids as strings, plus int
 * switches. Only the Facebook, Google and Twitter switches have getters. The five public switches
 * are read and written directly.
 */
package com.ck.sdk.account.bean;

/**
 * The account settings copied from the SDK params; 1 opens a platform's login or bind row.
 */
public class InitParam {
    private String ckAppId;
    private String ckChannel;
    private String ckSubAppId;
    /**
     * Each switch defaults to 0, so a setting never copied in leaves its row closed.
     */
    private int openWXLogin;
    private int openFBLogin;
    private int openGoogleLogin;
    private int openTwitterLogin;
    private int openNaver;
    private int area;
    public int openFloatView;
    public int closeRegisterOwnAccount;
    public int open100DAccount;
    public int openVkAccount;
    public int openBindReward;

    public void setCkAppId(String ckAppId) {
        this.ckAppId = ckAppId;
    }

    public void setCkChannel(String ckChannel) {
        this.ckChannel = ckChannel;
    }

    public void setCkSubAppId(String ckSubAppId) {
        this.ckSubAppId = ckSubAppId;
    }

    public void setOpenWXLogin(int openWXLogin) {
        this.openWXLogin = openWXLogin;
    }

    public int getOpenFBLogin() {
        return openFBLogin;
    }

    public void setOpenFBLogin(int openFBLogin) {
        this.openFBLogin = openFBLogin;
    }

    public int getOpenGoogleLogin() {
        return openGoogleLogin;
    }

    public void setOpenGoogleLogin(int openGoogleLogin) {
        this.openGoogleLogin = openGoogleLogin;
    }

    public int getOpenTwitterLogin() {
        return openTwitterLogin;
    }

    public void setOpenTwitterLogin(int openTwitterLogin) {
        this.openTwitterLogin = openTwitterLogin;
    }

    public void setOpenNaver(int openNaver) {
        this.openNaver = openNaver;
    }

    public void setArea(int area) {
        this.area = area;
    }
}
