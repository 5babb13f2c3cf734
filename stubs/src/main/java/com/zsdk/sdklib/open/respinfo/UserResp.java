package com.zsdk.sdklib.open.respinfo;

/** Stand-in for ZSDK's signed-in user: lets the project's code run; not the real SDK. */
public class UserResp {
    private final String uid, token;

    public UserResp(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() { return uid; }
    public String getToken() { return token; }
}
