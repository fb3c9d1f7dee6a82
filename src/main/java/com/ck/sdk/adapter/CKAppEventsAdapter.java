/*
 * Gives every IAppEvents method an empty body, so a subclass overrides only the events it reports
 * and every other call does nothing.
 */
package com.ck.sdk.adapter;

import com.ck.sdk.PayParams;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.IAppEvents;

/**
 * The app events plugin (type 7); each event it does not report is ignored.
 */
public abstract class CKAppEventsAdapter implements IAppEvents {

    /**
     * Event name made available to subclasses; being static, one value is shared by all of them.
     */
    protected static String CK_Unlock_Yamen = "ck_unlock_yamen";

    /**
     * Empty, like each method below, so the plugin keeps working when a subclass leaves it out.
     */
    @Override
    public void init() {
    }

    @Override
    public void login(String userId) {
    }

    @Override
    public void register(String userId) {
    }

    @Override
    public void payStart(PayParams data) {
    }

    @Override
    public void payFail(PayParams data) {
    }

    @Override
    public void paySucess(PayParams data) {
    }

    @Override
    public void setEvent(String eventName) {
    }

    @Override
    public void setEvent(UserExtraData userExtraData) {
    }

    @Override
    public void createRole(UserExtraData extraData) {
    }

    @Override
    public void tutorialCompleted(UserExtraData extraData) {
    }

    @Override
    public void toOLStore() {
    }
}
