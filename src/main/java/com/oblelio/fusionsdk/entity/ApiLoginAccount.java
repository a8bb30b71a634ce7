/*
 * A serializable login result made of the channel account id and an optional JSON string built
 * from extra key-value pairs. The adapter fills it through the map constructor.
 */
package com.oblelio.fusionsdk.entity;

import com.oblelio.fusionsdk.util.JyJsonObject;
import com.oblelio.fusionsdk.util.JyLog;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;

public class ApiLoginAccount implements Serializable {
    private static final long serialVersionUID = 1L;
    public String accountName;
    public String accountDetail;

    public ApiLoginAccount(){
         // With the no-arg constructor, both fields are null.
         accountName = null;
         accountDetail = null;
    }

    /**
     * @param accountName 渠道账户id
     */
    public ApiLoginAccount(String accountName){

        // This constructor leaves accountDetail null.
        this.accountName = accountName;
    }

    /**
     * @param accountName 渠道账户id
     * @param returnVals 登录返回的其它自定义参数，转为json保存到accountDetail，可为null
     */
    public ApiLoginAccount(String accountName, Map<String, String> returnVals){

        this.accountName = accountName;
        // A null map leaves accountDetail null. Otherwise every entry is copied into one JSON
        // object whose string form is stored.
        if(returnVals != null){
            try {
                JyJsonObject json = new JyJsonObject();
                for (String key : returnVals.keySet()) {
                    String val = returnVals.get(key);
                    json.put(key, val);
                }
                this.accountDetail = json.toString();
            } catch (JSONException e) {
                // On a JSONException the error is logged and accountDetail stays null, so the
                // object is still built.
                JyLog.e(e.getMessage(), e);
            }
        }
    }


}
