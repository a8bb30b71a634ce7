/*
 * Reports the stages between app start and registration to a stats server. init stores the
 * activity that the device id lookup and the shared-preferences reads need, so it must run before
 * act2Reg. act2Reg stops once the stored is_finish flag is true. Otherwise it builds a parameter
 * map and posts it from a new thread as sorted key=value pairs joined by &.
 * savePhpStatUtil_finishStat writes that flag from a JSON message.
 */
package w1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.oblelio.fusionsdk.util.deviceutil.DeviceIdUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import layaair.game.config.config;

import org.json.JSONException;
import org.json.JSONObject;

public class PhpStatUtil {
    private static final String TAG = "PhpStatUtil";
    /**
     * Set by init; checkIsFinished, savePhpStatUtil_finishStat and getDeviceCPID all dereference
     * it.
     */
    private static Activity m_activity = null;

    public static void init(Activity context)
    {
        m_activity = context;
    }


    //字符串转md5
    private static String stringToMD5(String plainText) {
        // Hex-encodes the digest with two lowercase digits per byte. A byte of value 10 masks to
        // "a" and is padded to "0a", giving 32 characters in total; any failure returns "".
        try {
            // 生成一个MD5加密计算摘要
            byte[] secretBytes = MessageDigest.getInstance("MD5").digest(plainText.getBytes());
            // 将加密后的数据转换为16进制数字
            StringBuilder md5code = new StringBuilder();
            for (byte b : secretBytes) {
                String hex = Integer.toHexString(b & 0xff);
                // 每个字节不足两位时前面补0
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                md5code.append(hex);
            }
            return md5code.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public static String getDeviceCPID()
    {
        String deviceId = DeviceIdUtil.getInstance().getDeviceId(m_activity);
        Log.i(TAG, "-----------PhpStatUtil getDeviceId = " + deviceId);
        return deviceId;
    }


    /**
     * Keys are sorted so the output order is fixed. Entries with empty values are dropped and
     * values are appended as they are, e.g. {b=2, a=1, c=} gives a=1&b=2. An empty map returns "".
     */
    public static String builderUrlParams(Map<String, String> urlParamMap) {
        if (urlParamMap.size() == 0)  {
            return "";
        }
        String    key;
        StringBuilder sb = new StringBuilder();
        // 遍历Map，合并数据
        Set<String> keySets = urlParamMap.keySet();
        List<String> keyList = new ArrayList<>(keySets);
        // 对key进行排序
        Collections.sort(keyList);
        Iterator<String> iterator = keyList.iterator();
        while (iterator.hasNext()) {
            key = iterator.next();
            if (urlParamMap.get(key).length() == 0) {
                continue;
            }
            sb.append(key);
            sb.append("=");
            try {
                sb.append(urlParamMap.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append("&");
        }//end while
        // 删除最后的'&'
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }


    //post请求
    private static void sendPostRequest(final String urlPath, Map<String, String> urlStrMap) {
        try {
            String strParams = builderUrlParams(urlStrMap);
            Log.e( TAG,"sendPostRequest url:"+urlPath);
            Log.e( TAG,"sendPostRequest strParams:"+strParams);

            URL url = new URL(urlPath);
            HttpURLConnection httpconnection = (HttpURLConnection)url.openConnection();
            // 设置连接方式
            httpconnection.setRequestMethod("POST");
            // 设置接收流
            httpconnection.setDoInput(true);
            // 设置输出流
            httpconnection.setDoOutput(true);
            // POST 请求不要使用 cache
            httpconnection.setUseCaches(false);
            // 设置连接超时为30秒
            httpconnection.setConnectTimeout(1000 * 30);
            httpconnection.setReadTimeout(1000 * 30);

            OutputStream out = httpconnection.getOutputStream();
            out.write(strParams.getBytes());
            out.flush();
            out.close();
            int responseCode = httpconnection.getResponseCode();
            InputStream inStream = httpconnection.getInputStream();
            InputStreamReader in = new InputStreamReader(inStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(in);
            StringBuffer stringBuffer = new StringBuffer();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            bufferedReader.close();
            in.close();
            inStream.close();
            String recvData = stringBuffer.toString();
            Log.e( TAG,"sendPostRequest stringBuffer:"+recvData);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    //上传进入游戏到登陆注册之间的步骤状态,放到线程处理
    public static void act2Reg(String state) {

        // The is_finish check runs on the calling thread; the network post runs on a new thread so
        // the caller never waits on it.
        if(checkIsFinished())
        {
            return;
        }

        Log.e( TAG,"UploadAct2Reg state:"+state);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e( TAG,"UploadAct2Reg_thread_run1");
                // The endpoint is StatUrl followed directly by stat/beforeReg, so StatUrl must end
                // with a slash. platform_id and channel_name both carry GamePlatform.
                String url = config.GetInstance().getProperty("StatUrl") + "stat/beforeReg";
                Map<String, String> urlStrMap = new HashMap<>();
                urlStrMap.put("device_cpid",getDeviceCPID());
                urlStrMap.put("platform_id",config.GetInstance().getProperty("GamePlatform"));
                urlStrMap.put("channel_name",config.GetInstance().getProperty("GamePlatform"));
                urlStrMap.put("state",state);
                sendPostRequest(url,urlStrMap);
            }
        }).start();

    }

    public static boolean checkIsFinished()
    {
        // Defaults to false, so stages are uploaded until a finish message has been stored.
        SharedPreferences sharedPreferences=m_activity.getSharedPreferences("jy_fs_shared_prefs", Context.MODE_PRIVATE);
        boolean isFinished = sharedPreferences.getBoolean("is_finish",false);
        Log.e(TAG, "checkIsFinished :" + isFinished);
        return isFinished;
    }

    public static void savePhpStatUtil_finishStat( String msg)
    {
        try
        {
            // A missing is_finish counts as "true", and any string other than "true" stores false,
            // so {"is_finish":"false"} turns uploads back on. Invalid JSON leaves the stored flag
            // unchanged.
            JSONObject obj = new JSONObject(msg);
            msg = obj.optString("is_finish", "true");
            SharedPreferences.Editor editor =m_activity.getSharedPreferences("jy_fs_shared_prefs", Context.MODE_PRIVATE).edit();
            editor.putBoolean("is_finish",msg.equals("true"));
            // commit writes synchronously, so checkIsFinished sees the new value as soon as this
            // returns.
            editor.commit();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


}
