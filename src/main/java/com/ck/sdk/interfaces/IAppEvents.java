/*
 * The calls an app-events plugin receives, grouped by what they carry: a user id, PayParams for
 * the pay stages, or an event name or UserExtraData for role events.
 */
package com.ck.sdk.interfaces;

import com.ck.sdk.PayParams;
import com.ck.sdk.bean.UserExtraData;

public interface IAppEvents {
    void init();

    void login(String userId);

    void register(String userId);

    void payStart(PayParams data);

    void payFail(PayParams data);

    void paySucess(PayParams data);

    void setEvent(String eventName);

    void setEvent(UserExtraData userExtraData);

    void createRole(UserExtraData extraData);

    void tutorialCompleted(UserExtraData extraData);

    void toOLStore();
}
