/*
 * Singleton facade that forwards login, registration, payment and custom analytics events to an
 * IAppEvents plugin loaded in init. Every forwarding method checks isNullPlugin first, so calls
 * made before init, or after the factory returned null, are logged and dropped. getSubInfo
 * separately asks the server for the current user's subscription orders and keeps the latest
 * orderId per user and product in shared preferences. Whenever an orderId changes, it reports a
 * payment success through paySucess.
 */
package com.ck.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.ck.sdk.CKSDK;
import com.ck.sdk.PayParams;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.IAppEvents;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CKAppEvents {

    private IAppEvents appEventsPlugin;
    private static final String TAG = "CKAppEvents";
    private static CKAppEvents instance=null;

    private CKAppEvents() {
    }

    public static CKAppEvents getInstance() {
        if (instance == null) {
            instance = new CKAppEvents();
        }
        return instance;
    }

    /**
     * The plugin field is set at once, but the plugin's own init is posted to the UI thread; when
     * init is called off that thread, forwarded events can reach the plugin before its init has
     * run.
     */
    public void init() {
        // plugin type 7: app events plugin
        appEventsPlugin = (IAppEvents) PluginFactory.getInstance().initPlugin(7);
        if(!isNullPlugin()){
            CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appEventsPlugin.init();
                }
            });
        }
    }


    public void login(String userId){
        if(!isNullPlugin()) {
            appEventsPlugin.login(userId);
        }
    }

    public void register(String userId){
        if(!isNullPlugin()) {
            appEventsPlugin.register(userId);
        }
    }

    public void payStart(PayParams data){
        if(!isNullPlugin()) {
            appEventsPlugin.payStart(data);
        }
    }

    public void payFail(PayParams data){
        if(!isNullPlugin()) {
            appEventsPlugin.payFail(data);
        }
    }

    public void paySucess(PayParams data){
        if(!isNullPlugin()) {
            appEventsPlugin.paySucess(data);
        }
    }

    public void setEvent(String eventName){
        if(!isNullPlugin()) {
            appEventsPlugin.setEvent(eventName);
        }
    }

    public void setEvent(UserExtraData userExtraData){
        if(!isNullPlugin()) {
            appEventsPlugin.setEvent(userExtraData);
        }
    }

    public void createRole(UserExtraData extraData){
        if(!isNullPlugin()) {
            appEventsPlugin.createRole(extraData);
        }
    }

    public void tutorialCompleted(UserExtraData extraData){
        if(!isNullPlugin()) {
            appEventsPlugin.tutorialCompleted(extraData);
        }
    }

    public void toOLStore(){
        if(!isNullPlugin()) {
            appEventsPlugin.toOLStore();
        }
    }

    /**
     * Returns true, after logging, when init has not yet assigned a plugin or the factory returned
     * null.
     */
    private boolean isNullPlugin(){
        boolean flag = false;
        if(appEventsPlugin == null){
            LogUtil.iT(TAG, "CKAppEventsPlugin is null");
            flag = true;
        }
        return flag;
    }

    public  void getSubInfo(final Context context){
        LogUtil.iT(TAG, "getSubInfo");
        RequestBean requestBean = new RequestBean();
        // The path segment comes from the DomainSuffix SDK parameter, falling back to ck when it
        // is null; a host H with no suffix gives H/ck/online/init/subOrder.
        String BASE_URL = CKSDK.getInstance().getOLHost() + "/" + (CKSDK.getInstance().getSDKParams().getString("DomainSuffix")==null?"ck":CKSDK.getInstance().getSDKParams().getString("DomainSuffix"));
        requestBean.setApiUrl(BASE_URL+"/online/init/subOrder");
        requestBean.addParam("userId", CKUser.getUserId());
        LogUtil.iT(TAG, "url："+BASE_URL+"/online/init/subOrder");
        new HttpAsyncTask<JSONObject>(context){

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                if (result != null){
                    LogUtil.iT(TAG, "result："+result);
                    // A missing resultCode becomes -1, so only an explicit 0 processes the data; a
                    // null result is ignored entirely.
                    int code = result.optInt("resultCode", -1);
                    if (code == 0 ){

                        try {
                            // A missing data, productId or orderId throws JSONException, which
                            // ends the loop; entries handled before it keep their stored orderIds.
                            JSONArray jsonArray = result.getJSONArray("data");
                            for (int i=0; i<jsonArray.length();i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                String productId = object.getString("productId");
                                String orderId = object.getString("orderId");
                                int price = object.optInt("price");
                                String userId = object.optString("userId");
                                // The key uses the userId from each entry, empty if absent, rather
                                // than CKUser; user u1 with product p1 gives key u1_p1.
                                String spOrderId = SPUtil.getString(mContext, userId+"_"+productId,"");
                                LogUtil.iT(TAG, "spOrderId："+spOrderId);
                                // The first orderId seen for a key is only stored, with no payment
                                // event, so it serves as the baseline for later renewals.
                                if (TextUtils.isEmpty(spOrderId)){
                                    SPUtil.setString(mContext, userId+"_"+productId, orderId);
                                    LogUtil.iT(TAG, "SPUtil.setString:"+SPUtil.getString(mContext, userId+"_"+productId,orderId));
                                }else {
                                    // A different orderId counts as a new charge: the stored value
                                    // is replaced first, then a success with the entry's price (0
                                    // if absent) in CNY is reported; an equal orderId does
                                    // nothing.
                                    if (!spOrderId.equals(orderId)){
                                        LogUtil.iT(TAG, "subs 新订单："+spOrderId);
                                        SPUtil.setString(mContext, userId+"_"+productId, orderId);
                                        PayParams data = new PayParams();
                                        data.setPrice(price);
                                        data.setCurrency("CNY");
                                        // Goes through the facade, so with no plugin the event is
                                        // dropped while the new orderId stays stored and is not
                                        // reported again.
                                        CKAppEvents.getInstance().paySucess(data);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.execute(requestBean);
    }
}
