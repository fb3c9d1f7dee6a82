package com.ck.sdk.account.bean;

/**
 * Answer of the account server. result: a and code carry the status (2000 is success), message
 * its text. user: a name, b nickname, d email, n uid, o bind state, q logins before the bind
 * prompt, r time from which the prompt may show, bindState the state after a bind. session: a
 * token, d login token.
 */
public class ResponseResult {
    public Result result = new Result();
    public User user = new User();
    public Session session = new Session();

    public static class Result {
        public int a;
        public int code;
        public String message;
    }

    public static class User {
        public String a;
        public String b;
        public String d;
        public String n;
        public long o;
        public int q;
        public long r;
        public long bindState;
    }

    public static class Session {
        public String a;
        public String d;
    }
}
