/*
 * Holds one login's account, token, platform uid and platform time as strings, plus a map of extra
 * return values. All fields are public, so the getters and direct access see the same values.
 */
package com.oblelio.fusionsdk.entity;

import java.util.HashMap;
import java.util.Map;

public class LoginUserInfo {
    public String loginAccount;
    public String token;
    public String platformUid;
    public String platformTime;
    /**
     * Starts as an empty map, so the four-argument constructor always leaves a usable map.
     */
    public Map<String, Object> fsReturnVals = new HashMap<>();


    public LoginUserInfo(String loginAccount, String token, String platformUid, String platformTime){
        this.loginAccount = loginAccount;
        this.token = token;
        this.platformUid = platformUid;
        this.platformTime = platformTime;
    }

    /**
     * The caller's map is stored by reference, not copied, so later changes to it show here.
     * Passing null replaces the empty default with null.
     */
    public LoginUserInfo(String loginAccount, String token, String platformUid, String platformTime, Map<String, Object> fsReturnVals){

        this.loginAccount = loginAccount;
        this.token = token;
        this.platformUid = platformUid;
        this.platformTime = platformTime;
        this.fsReturnVals = fsReturnVals;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getToken() {
        return token;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public String getPlatformTime() {
        return platformTime;
    }

    @Override
    public String toString() {
        // Lists the four strings only; fsReturnVals is left out.
        return "[LoginUserInfo, loginAccount=" + loginAccount + ",token=" + token + ",platformUid=" + platformUid + ",platformTime=" + platformTime + "]";
    }
}
