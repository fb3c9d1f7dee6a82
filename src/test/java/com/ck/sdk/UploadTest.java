package com.ck.sdk;

import static com.ck.sdk.utils.net.SubmitExtraDataUtil.submitOrSaveData;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.wireless.security.impl.AliFangPa;
import com.ck.sdk.account.callback.IResponseListener;
import com.ck.sdk.account.utils.TRHttpAsyncTask;
import com.ck.sdk.bean.*;
import com.ck.sdk.plugin.*;
import com.ck.sdk.utils.net.*;

import java.net.ServerSocket;
import java.util.*;
import java.util.concurrent.*;

import org.json.JSONObject;
import org.junit.Test;

public class UploadTest extends GameTestBase {

    private static final String DEAD = "http://127.0.0.1:1";

    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static void has(JSONObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            assertEquals(o + " " + kv[i], String.valueOf(kv[i + 1]), String.valueOf(o.opt((String) kv[i])));
        }
    }

    private List<JSONObject> saved() throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        String db = activity.getDatabasePath("ck_event.db").getPath();
        if (new java.io.File(db).exists()) {
            SQLiteDatabase sql = SQLiteDatabase.openDatabase(db, null, 0);
            Cursor c = sql.rawQuery("SELECT data FROM ol_event", null);
            while (c.moveToNext()) {
                rows.add(new JSONObject(c.getString(0)));
            }
            c.close();
            sql.close();
        }
        return rows;
    }

    private JSONObject event(int i) {
        return server.getEvents().get(i);
    }

    @Test
    public void roleDataReachesServerAndEventsWithPayOrder() throws Exception {
        UserExtraData d = new UserExtraData();
        d.setRoleID("r7");
        d.setServerID("s1");
        CKUser.getInstance().submitExtraData(d);
        awaitHeard("bind 0");
        await(() -> server.getRoles().size() == 1);
        String aid = CKSDK.getInstance().getAID();
        has(server.getRoles().get(0).getJSONObject("role"), "a", 1001, "b", 10, "d", "r7", "e", aid, "g", "s1", "j", 1002,
                "k", 11, "m", 0, "n", aid);
        PayParams p = new PayParams();
        p.setProductId("gem");
        p.setPrice(600);
        p.setOrderID("o-1");
        CKPay.getInstance().pay(p);
        await(() -> server.getEvents().size() == 1);
        submitOrSaveData(406, 141, "o-1");
        submitOrSaveData(407);
        await(() -> server.getEvents().size() == 3);
        has(event(0), "type", 400, "pay_code", "gem", "pay_amount", null);
        has(event(1), "type", 406, "pay_amount", 600, "pay_order", "o-1");
        has(event(2), "type", 407, "pay_order", null);
        for (int i = 0; i < 3; i++) {
            has(event(i), "sid_index", event(0).getInt("sid_index") + i, "sid", CKApplication.sessionId, "ckappid", 1001,
                    "sub_channelid", 11, "cp_role_id", "r7");
            assertTrue(event(i).getLong("runtime_milliseconds") < 60000);
        }
    }

    @Test
    public void failedEventsAreKeptAndNoUrlSendsNone() throws Exception {
        param("Event_Url", DEAD);
        submitOrSaveData(null, 214, null, "7", "boom", null);
        await(() -> saved().size() == 1);
        has(saved().get(0), "type", 214, "err_code", 7, "err_msg", "boom");
        param("Event_Url", host());
        server.setFailEvents(true);
        submitOrSaveData(0);
        submitOrSaveData(400, 141, "gem");
        await(() -> saved().size() == 2);
        has(saved().get(1), "type", 400, "pay_code", "gem");
        param("Event_Url", "");
        submitOrSaveData(212);
        idle();
        assertEquals(2, server.getRequests().size());
        assertEquals(2, saved().size());
    }

    @Test
    public void userEventMergesExtrasAndKeepsAllOnFailure() throws Exception {
        HashMap<String, String> extra = map("scene", "store", "channelid", "99");
        CKUser user = CKUser.getInstance();
        user.postUserDefinedEvent(504, extra);
        await(() -> server.getEvents().size() == 1);
        has(event(0), "type", 504, "scene", "store", "channelid", 99, "ckappid", 1001);
        server.setFailEvents(true);
        user.postUserDefinedEvent(505, extra);
        await(() -> saved().size() == 1);
        has(saved().get(0), "type", 505, "scene", "store", "sid", CKApplication.sessionId);
        server.setFailEvents(false);
        param("isOnlineGame", "0");
        user.postUserDefinedEvent(505, extra);
        user.postUserDefinedEvent(0, extra);
        await(() -> server.getEvents().size() == 2);
        has(event(1), "type", 0);
    }

    @Test
    public void httpHelpersAnswerSignAndFail() throws Exception {
        HashMap<String, String> login = map("sdkName", "fb", "userId", "u 1&\u4e2d", "token", "t1");
        has(HttpPostUtil.doHttpPostReturnJsonObject(activity, host() + "/account/thirdLogin", login).getJSONObject("result"),
                "ckAccount", "fb10001");
        RoleDataRequestBean bean = new RoleDataRequestBean();
        bean.setApiUrl(host() + "/netpay/role");
        bean.addParam("wToken", "1");
        has(HttpPostUtil.doHttpPostReturnJsonObject(activity, bean), "resultCode", 0);
        param("OpenAliFangPa", "1");
        has(HttpPostUtil.doHttpPostReturnJsonObject(activity, bean), "resultCode", 0);
        assertNull(server.getRequests().get(1).wToken);
        String body = server.getRequests().get(2).body;
        assertEquals(AliFangPa.getInstance().getwToken(body, activity.getApplication()), server.getRequests().get(2).wToken);
        String url = host() + "/none";
        bean.setApiUrl(url);
        has(HttpPostUtil.doHttpPostReturnJsonObject(activity, url, login), "resultCode", -1);
        has(HttpPostUtil.doHttpPostReturnJsonObjects(activity, url, "{}"), "resultCode", -1);
        has(HttpPostUtil.doHttpPostReturnJsonObject(activity, bean), "resultCode", -1);
        server.serveFile("/n.json", "{\"v\":\n2}".getBytes());
        has(HttpGetUtil.doHttpGetReturnJsonObject(activity, host() + "/n.json", login), "v", 2);
        assertNull(HttpGetUtil.doHttpGetReturnJsonObject(activity, url, login));
        try (ServerSocket stall = new ServerSocket(0)) { // takes the connection, never answers
            ExecutorService caller = Executors.newSingleThreadExecutor();
            Future<String> get = caller.submit(() -> HttpGetUtil
                    .doHttpGetReturnContentString(activity, "http://127.0.0.1:" + stall.getLocalPort(), null));
            assertNull(get.get(20, TimeUnit.SECONDS));
            caller.shutdown();
        }
    }

    @Test
    public void trHttpAsyncTaskAnswersItsListener() throws Exception {
        for (String url : new String[] {host() + "/netpay/role", DEAD}) {
            TRHttpAsyncTask<JSONObject> task = new TRHttpAsyncTask<JSONObject>(activity);
            task.setListener(new IResponseListener<JSONObject>() {
                public void success(JSONObject result) {
                    heard.add("ok " + result.opt("resultCode"));
                }

                public void fail(String msg) {
                    heard.add("fail " + msg);
                }
            });
            task.execute(new JSONObject().put("url", url).put("role", "r7"));
            await(() -> heard.size() == 2);
            assertEquals(url == DEAD ? "fail result为空" : "ok 0", heard.remove(1));
        }
    }
}
