/*
 * Holds the server base address and the query string of each channel API call; callers append a
 * query string to the base, as ConfigApi does for the config request.
 */
package org.cocos2dx.lib;

/**
 * Channel API addresses. baseUrl is a setting (system property "kyzh.api"); the server dispatches
 * on the "ac" parameter of each path.
 */
public class ApiPaths {
    /**
     * Read once when the class loads; because the field is public and not final, assigning it
     * later changes the base for every call that concatenates it afterwards.
     */
    public static String baseUrl = System.getProperty("kyzh.api", "https://api.sdk-portal.example/");
    /**
     * Copies baseUrl at class load, so a later change to baseUrl does not reach host.
     */
    public static String host = baseUrl;
    /**
     * Host names only, with no scheme or path.
     */
    public static String testApiHost = "apis.sdk-test.example";
    public static String testWebHost = "www.sdk-test.example";

    /**
     * Each path is a query string starting with "?", so the base must end where a query may begin;
     * the paths share the same ct value and differ only in ac.
     */
    public static String configPath = "?ct=sdk2023&ac=config";
    public static String crashLog = "?ct=sdk2023&ac=crashLog";
    public static String uidLoginPath = "?ct=sdk2023&ac=uidLogin";
    public static String oneKeyLoginPath = "?ct=sdk2023&ac=oneKeyLogin";
    public static String fetchPhonePath = "?ct=sdk2023&ac=fetchPhone";
    public static String accountInfoPath = "?ct=sdk2023&ac=accountInfo";
    public static String checkTokenPath = "?ct=sdk2023&ac=checkToken";
    public static String phoneLoginPath = "?ct=sdk2023&ac=phoneLogin";
    public static String registerPath = "?ct=sdk2023&ac=register";
    public static String passwordLoginPath = "?ct=sdk2023&ac=passwordLogin";
    public static String memberStatePath = "?ct=sdk2023&ac=memberState";
    public static String payRecordsPath = "?ct=sdk2023&ac=payRecords";
    public static String userInfoPath = "?ct=sdk2023&ac=userInfo";
    public static String payConfigPath = "?ct=sdk2023&ac=payConfig";
    public static String paymentPath = "?ct=sdk2023&ac=payment";
    public static String noticeListPath = "?ct=sdk2023&ac=noticeList";
    public static String noticeDetailPath = "?ct=sdk2023&ac=noticeDetail";
    public static String userBallPath = "?ct=sdk2023&ac=userBall";
    public static String smallInfoPath = "?ct=sdk2023&ac=smallInfo";
    public static String addSmallPath = "?ct=sdk2023&ac=addSmall";
    public static String verifyInfoPath = "?ct=sdk2023&ac=verifyInfo";
    public static String submitVerifyPath = "?ct=sdk2023&ac=submitVerify";
    public static String updateVerifyPath = "?ct=sdk2023&ac=updateVerify";
    public static String sendSmsPath = "?ct=sdk2023&ac=sendSms";
    public static String bindPhonePath = "?ct=sdk2023&ac=bindPhone";
    public static String verifyPhonePath = "?ct=sdk2023&ac=verifyPhone";
    public static String changePasswordPath = "?ct=sdk2023&ac=changePassword";
    public static String smallUserInfoPath = "?ct=sdk2023&ac=smallUserInfo";
    public static String roleInfoPath = "?ct=sdk2023&ac=roleInfo";
    public static String noticeIdPath = "?ct=sdk2023&ac=noticeId";
}
