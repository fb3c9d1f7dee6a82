/*
 * Builds report payloads for the CK SDK and posts them on background tasks. submitExtraData packs
 * role fields into a "role" node and adds a fixed "version" node. It then hands the bean to
 * RoleDataUploadTask inside runOnMainThread. Every submitOrSaveData overload builds a flat event
 * record through setBaseEventData, wraps it in a one-element JSON array and posts it to the event
 * URL; when a nonzero event fails, it is cached through CkEventTool. Each submitOrSaveData call
 * first records its type in GameState.gameLastAction, and each built record consumes one sid_index
 * value.
 */
package com.ck.sdk.utils.net;

import android.content.Context;
import android.text.TextUtils;

import com.ck.sdk.CKApplication;
import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.bean.RoleDataRequestBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.database.CkEventTool;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceInfo;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitExtraDataUtil {
    /**
     * Shared with RoleDataUploadTask so that both classes log under one tag.
     */
    protected static final String TAG = SubmitExtraDataUtil.class.getSimpleName();

    /**
     * 提交用户玩家数据到服务器上
     */
    public static void submitExtraData(final UserExtraData extraData, final int eventType) {
        // The endpoint is derived from the online host on every call, so a host changed at runtime
        // is used by the next submission.
        final String url = CKSDK.getInstance().getOLHost() + "/netpay/role";
        final RoleDataRequestBean roleDataRequestBean = new RoleDataRequestBean();
        roleDataRequestBean.setApiUrl(url);

        try {
            JSONObject roleObject = new JSONObject();
            roleObject.put("a", CKSDK.getInstance().getCKAppID());//项目ckappid
            roleObject.put("b", CKSDK.getInstance().getCurrChannel());//渠道号
            roleObject.put("c", CKUser.getUserId());//ck平台userId
            roleObject.put("e", CKSDK.getInstance().getAID());//aid
            // With null extraData the role-specific keys are absent, and only the app, channel,
            // user and event-type fields are sent.
            if (extraData != null) {
                roleObject.put("d", extraData.getRoleID());//角色id
                roleObject.put("f", extraData.getRoleName());//角色名
                roleObject.put("g", extraData.getServerID());//角色服务器
                roleObject.put("h", extraData.getServerName());//服务器名称
                roleObject.put("i", extraData.getRoleLevel());//角色等级
                roleObject.put("l", extraData.getZoneId());//分区
            }
            roleObject.put("j", CKSDK.getInstance().getSubCKAppId());//子渠道ckappid
            roleObject.put("k", CKSDK.getInstance().getSubChannelID());//子渠道id
            roleObject.put("m", eventType);//类型
            roleObject.put("n", CKSDK.getInstance().getAID());

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", "1.1.0");
            roleDataRequestBean.addParam("version", versionObject);
            // 数据放入子节点
            roleDataRequestBean.addParam("role", roleObject);
        } catch (JSONException e) {
            // A JSONException is only printed; the upload below still runs with whichever params
            // were added before the failure.
            e.printStackTrace();
        }

        // Without an SDK context no task is created and the data is dropped; only this log line
        // remains.
        if (CKSDK.getInstance().getContext() == null) {
            LogUtil.iT(TAG, "CKSDK.getInstance().getContext() 对象为空");
        } else {
            // Type 0 is the only event type whose full request JSON is logged before upload.
            if (0 == eventType) {
                LogUtil.iT(TAG, "type=0  业务 事件数据=" + roleDataRequestBean.toJson());
            }
            // The task is built and executed inside runOnMainThread, so the caller may be on any
            // thread.
            CKSDK.getInstance().runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    new RoleDataUploadTask(CKSDK.getInstance().getContext(), eventType, roleDataRequestBean).execute();
                }
            });
        }
    }

    /**
     * 提交事件埋点数据或存入数据库
     *
     * @param type 事件代号
     */
    public static void submitOrSaveData(final int type) {
        // Delegates with every optional field null; org.json's put with a null value drops the
        // key, so these events carry no pay or error fields.
        submitOrSaveData(null, type, null, null, null, null);
    }

    /**
     * 提交事件埋点数据或存入数据库
     *
     * @param type 事件代号
     * @param pay_sdk 支付sdk
     * @param pay_code 游戏订单号
     */
    public static void submitOrSaveData(final int type, final int pay_sdk, final String pay_code) {
        // The int pay SDK code is turned into text, e.g. 2 becomes "2", while err_code and err_msg
        // stay null.
        submitOrSaveData(null, type, String.valueOf(pay_sdk), null, null, pay_code);
    }

    /**
     * 提交事件埋点数据或存入数据库
     *
     * @param context 环境: Activity or Application
     * @param type 事件代号
     * @param pay_sdk 支付sdk
     * @param err_code 错误码
     * @param err_msg 错误信息
     * @param pay_code 游戏订单号
     */
    public static void submitOrSaveData(Context context, final int type, final String pay_sdk, final String err_code,
                                        final String err_msg, final String pay_code) {
        // Recorded before any check, so the last action changes even when nothing is sent.
        GameState.gameLastAction = type;
        // With no event URL configured, the event is neither posted nor cached.
        if (TextUtils.isEmpty(Constants.getEvent_Url())) {
            LogUtil.iT(TAG, "Event_Url 为空");
        } else {
            final String eventUrl = Constants.getEvent_Url() + "/api/log/affair";
            // A null caller context falls back to the SDK context, and the SDK context must also
            // exist; otherwise the event is dropped without caching.
            if (context == null) {
                context = CKSDK.getInstance().getContext();
            }
            if ((context == null) || (CKSDK.getInstance().getContext() == null)) {
                LogUtil.iT(TAG, "CKSDK.getInstance().getContext() 对象为空");
            } else {
                // The record is built on the caller's thread, so occur_time and sid_index reflect
                // the call, not the later upload.
                final JSONObject jsonObject = setBaseEventData(context, type, pay_sdk, err_code, err_msg, pay_code);
                final JSONArray array = new JSONArray();
                array.put(jsonObject);
                CKSDK.getInstance().runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        new ChildThreadAsyncTask<Void, Void, JSONObject>(CKSDK.getInstance().getContext()) {

                            @Override
                            protected JSONObject doInBackground(Void... params) {
                                LogUtil.iT("SubmitExtraDataUtil", "埋点事件上传type=" + type);

                                // Only type 1 has its event JSON logged before the post.
                                if (1 == type) {
                                    LogUtil.iT(TAG, "type= 1   埋点事件数据=" + jsonObject.toString());
                                }
                                return HttpPostUtil.doHttpPostReturnJsonObjects(this.context, eventUrl, array
                                        .toString());
                            }

                            @Override
                            protected void onPostExecute(JSONObject result) {
                                super.onPostExecute(result);
                                // 上传失败时把事件缓存进数据库
                                if ((0 != type)
                                        && ((null == result) || (0 != result.optInt("resultCode")))) {
                                    // Type 0 is never cached. Other types are cached on a null
                                    // reply or a nonzero resultCode; optInt returns 0 when
                                    // resultCode is missing, so a reply without that key counts as
                                    // success. The raw arguments are passed here, not the built
                                    // jsonObject.
                                    CkEventTool.setOlEvent(type, pay_sdk, err_code, err_msg, pay_code);// 缓存数据
                                }
                            }
                        }.execute();
                    }
                });
            }
        }
    }

    /**
     * 提交事件埋点数据或存入数据库
     *
     * @param context 环境: Activity or Application
     * @param type 事件代号
     * @param pay_sdk 支付sdk
     * @param err_code 错误码
     * @param err_msg 错误信息
     * @param pay_code 游戏订单号
     * @param extra 其他要存入的信息
     */
    public static void submitOrSaveData(Context context, final int type, final String pay_sdk, final String err_code,
                                        final String err_msg, final String pay_code, HashMap<String, String> extra) {
        GameState.gameLastAction = type;
        // Nonzero types are dropped when the game is not online, while type 0 always continues.
        if ((type != 0) && (!CKSDK.getInstance().isOnlineGame())) {
            return;
        }

        // This overload has no empty-URL check, so an empty base yields just the path.
        final String eventUrl = Constants.getEvent_Url() + "/api/log/affair";
        if (context == null) {
            // Falls back to the application object, not to getContext as the six-argument overload
            // does.
            context = CKSDK.getInstance().getApplication();
        }

        final JSONObject jsonObject = setBaseEventData(context, type, pay_sdk, err_code, err_msg, pay_code);
        if (null != extra) {
            try {
                // Extra entries are put after the base fields, so a key such as "type" in extra
                // replaces the base value; an exception stops the loop, leaving the remaining keys
                // out.
                for (String key : extra.keySet()) {
                    jsonObject.put(key, extra.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final JSONArray array = new JSONArray();
        array.put(jsonObject);
        // Executed directly from the calling thread, without runOnMainThread.
        new ChildThreadAsyncTask<Void, Void, JSONObject>(context) {

            @Override
            protected JSONObject doInBackground(Void... params) {
                LogUtil.iT("SubmitExtraDataUtil", "埋点事件上传type=" + type);
                return HttpPostUtil.doHttpPostReturnJsonObjects(this.context, eventUrl, array.toString());
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                // 上传失败时把事件缓存进数据库
                if ((0 != type) && ((null == result) || (0 != result.optInt("resultCode")))) {
                    // The whole record, extra fields included, is cached, with the same rule as
                    // above: never for type 0, otherwise on a null reply or a nonzero resultCode.
                    CkEventTool.setOlEvent(jsonObject);
                }
            }
        }.execute();
    }

    /**
     * Assembles the flat event record for the submitOrSaveData overloads: call arguments, session
     * and app identifiers, SDK versions, timing, device details, the current role when CKUser
     * holds extra data, and the amount and order for pay events. A JSONException stops the
     * filling, and the fields put so far are returned.
     */
    private static JSONObject setBaseEventData(Context context, int type, String pay_sdk, String err_code, String err_msg, String pay_code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("pay_sdk", pay_sdk);
            jsonObject.put("err_code", err_code);
            jsonObject.put("err_msg", err_msg);
            jsonObject.put("pay_code", pay_code);
            jsonObject.put("sid", CKApplication.sessionId);
            // getAndIncrement stores the counter's current value and advances it, e.g. 5 is stored
            // here and the next record gets 6.
            jsonObject.put("sid_index", CKApplication.sid_index.getAndIncrement());
            jsonObject.put("ckappid", CKSDK.getInstance().getCKAppID());
            jsonObject.put("sub_ckappid", CKSDK.getInstance().getSubCKAppId());
            jsonObject.put("channelid", CKSDK.getInstance().getCurrChannel());
            jsonObject.put("sub_channelid", CKSDK.getInstance().getSubChannelID());
            jsonObject.put("sdk_version_ck", GameState.sdkVersionCk);
            jsonObject.put("sdk_version_account", GameState.sdkVersionAccount);
            jsonObject.put("sdk_version_pay", GameState.sdkVersionPay);
            jsonObject.put("first_startup_time", SPUtil.getLong(context, "userFirstStartTime", 0L));
            // Time since the stored current start, e.g. a start of 1,000,000 and a now of
            // 1,060,000 give 60,000; with no stored start the default 0 makes this the full epoch
            // time.
            jsonObject.put("runtime_milliseconds", System.currentTimeMillis()
                    - SPUtil.getLong(context, SPUtil.CURRENT_START, 0L));
            jsonObject.put("occur_time", System.currentTimeMillis());
            // 设备信息
            jsonObject.put("imei", CKSDK.getInstance().getAID());
            jsonObject.put("accid", DeviceInfo.getIccid());
            jsonObject.put("android_id", DeviceInfo.getAndroid_id());
            jsonObject.put("user_id", CKUser.getUserId());
            jsonObject.put("net_type", DeviceInfo.getNet_type());
            jsonObject.put("version_name", DeviceInfo.getVersion_name());
            jsonObject.put("version_code", DeviceInfo.getVersion_code());
            jsonObject.put("phone_model", DeviceInfo.getPhone_model());
            jsonObject.put("os_version", DeviceInfo.getOs_version());
            jsonObject.put("os_version_name", DeviceInfo.getOs_version_name());
            jsonObject.put("lang", DeviceInfo.getLang());
            jsonObject.put("cpu_info", DeviceInfo.getCpu_info());

            // Role fields come from CKUser's stored extra data, not from any submitExtraData
            // argument.
            UserExtraData userData = CKUser.getInstance().getExtraData();
            // 游戏角色数据信息
            if (null != userData) {
                jsonObject.put("cp_role_id", userData.getRoleID());
                jsonObject.put("cp_role_level", userData.getRoleLevel());
                jsonObject.put("cp_server_id", userData.getServerID());
                jsonObject.put("cp_zone_id", userData.getZoneId());
                jsonObject.put("cp_zone_name", userData.getZoneName());
                jsonObject.put("cp_server_name", userData.getServerName());
                jsonObject.put("cp_role_name", userData.getRoleName());
                jsonObject.put("cp_role_creatime", userData.getRoleCTime());
                jsonObject.put("cp_role_vip", userData.getVip());
                jsonObject.put("cp_role_balance", userData.getRemainingSum());
                jsonObject.put("cp_role_power", userData.getPowerLongValue());
                jsonObject.put("cp_role_guild_id", userData.getPartyid());
                jsonObject.put("cp_role_guild_name", userData.getPartyname());
                jsonObject.put("cp_role_profession_id", userData.getProfessionid());
                jsonObject.put("cp_role_profession_name", userData.getProfession());
                jsonObject.put("cp_role_gender", userData.getGender());
                jsonObject.put("cp_role_friend_num", userData.getFriendCount());
            }

            //支付类型的
            if ((type >= 401) && (type <= 406) && (null != CKPay.getInstance().getPayParams())) {
                jsonObject.put("pay_amount", CKPay.getInstance().getPayParams().getPrice());
                jsonObject.put("pay_order", CKPay.getInstance().getPayParams().getOrderID());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Never null; at worst it holds only the fields put before an exception.
        return jsonObject;
    }
}
