/*
 * Static helpers that build a login verification key from an MD5 hex digest and check whether a
 * package is installed.
 */
package com.oblelio.fusionsdk.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import java.security.MessageDigest;

public class JyGameHelper {
	/**
	 * Joins accountId, fsToken and fsLoginTime with no separator and prefixes "jyvrf_" to the
	 * digest. For example, "a", "t" and 5 hash the string "at5".
	 */
	public static String getJyLoginVerifyKey(String accountId,String fsToken, int fsLoginTime){
		StringBuffer buffer=new StringBuffer();  
	    buffer.append(accountId);  
	    buffer.append(fsToken);  
	    buffer.append(fsLoginTime);
	    return  "jyvrf_"+stringToMD5(buffer.toString());
	}
	
	/** 
     * 字符串转成MD5值
     */  
    public static String stringToMD5(String string) {  
  
        byte[] hash; 
        try {  
            hash = MessageDigest.getInstance("MD5").digest(  
                    string.getBytes("UTF-8"));  
        } catch (Exception e) { 
            // If hashing fails, the input itself, cut to at most 32 characters, is returned in
            // place of a digest.
            if(string.length()>32){
            	return string.substring(0, 32);
            }else{
            	return string;
            }
        }  
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Bytes below 0x10 get a leading zero so each byte yields two hex digits, giving a
			// 32-character result.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
    } 
    
    /**
     * Any lookup error other than a missing package is rethrown as Resources.NotFoundException.
     * GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their data.
     */
    public static boolean hasInstallApk(Context context, String packName) throws Resources.NotFoundException{
		if(TextUtils.isEmpty(packName)){
			return false;
		}				
		PackageManager pkgManager = context.getPackageManager();
		try {
			pkgManager.getPackageInfo(packName,PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e){
			return false;
		} catch (Exception e){
			throw new Resources.NotFoundException();
		}
	}
}
