/*
 * Static helpers shared by the scoring engine: string checks, PCM volume, MD5 and hex encoding,
 * parameter signing through the native SocketUtil, gzip, big-endian length bytes, a persisted
 * device id, and the score request JSON. The methods keep no state of their own; only getDeviceId
 * reads and writes SharedPreferences.
 */
package com.sybelio.library.engine.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.sybelio.library.engine.VoiceEngineManager;
import com.sybelio.library.engine.network.ServerResolver;
import com.sybelio.library.engine.score.ScoreParams;
import com.sybelio.manager.DeviceInfoManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class CommonUtil {

	/**
	 * 判断输入的字符串两种都为null 或都是相同的字符串则返回true
	 *
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static boolean isEqualNullSafe(String str1, String str2) {
		// Two nulls are equal. One null against a string is false, because equals(null) on the
		// non-null side returns false. Otherwise String.equals decides.
		if ((str1 == null) && (str2 == null)) {
			return true;
		} else if ((str1 != null) && (str2 == null)) {
			return str1.equals(str2);
		} else if ((str2 != null) && (str1 == null)) {
			return str2.equals(str1);
		} else {
            return str1.equals(str2);
        }
	}


    /**
     * 计算音量
     * @param voice
     * @param length
     * @return
     */
    public static int calculateVolume(byte[] voice, int length) {
        float mShort1 = 0.0f, mShort2 = 0.0f;
        int mShort = 0;
        int i = 0;
        // Reads little-endian signed 16-bit samples, two bytes at a time; an odd trailing byte is
        // ignored.
        while (i < length && (i + 1) < length) {
            mShort = (short) ((voice[i] & 0x00ff) + ((voice[i + 1] & 0x00ff) << 8));
            mShort1 += mShort;
            mShort2 += mShort * mShort;
            i = i + 2;
        }
        // Takes a variance-like spread, dividing by the byte length rather than the sample count,
        // then takes its fifth root and doubles it. For example, length 4 with samples 100 and
        // -100 gives sums 0 and 20000; 20000/4 = 5000, 5000^0.2 ≈ 5.49, and times 2 gives volume
        // 10. A length of 0 yields NaN, which casts to 0.
        int volume = (int) (Math.pow(
                (mShort2 / length - mShort1 * (mShort1 / length) / length), 0.2f) * 2.0);
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 100) {
            volume = 100;
        }
        return volume;
    }

    /**
     * @param target
     * @return 是否他为空
     */
    public static boolean isBlank(String target) {
        // Null, empty and whitespace-only strings all count as blank.
        if (null == target || target.length() == 0
                || target.trim().length() == 0) {
            return true;
        }
        return false;
    }

    public static String md5(String content) {
        String tag = "";

        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            // Uses the platform default charset. Each digest byte becomes two lowercase hex
            // digits, so the result has 32 characters. Any exception, including one from null
            // content, returns the empty string.
            algorithm.update(content.getBytes());
            byte[] digest = algorithm.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                String sTemp = Integer.toHexString(0xFF & digest[i]);
                if (1 == sTemp.length()) {
                    hexString.append("0").append(sTemp);
                } else {
                    hexString.append(sTemp);
                }
            }
            tag = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tag;
    }

    public static String sign(Map<String, Object> params, String secret) {
        // Null or empty params return null without signing.
        if (params == null || params.isEmpty()) {
            return null;
        }

        // Keys are sorted by String.compareTo, so the signed string does not depend on the input
        // map's order.
        Map<String, Object> orderParams = new TreeMap<String, Object>(
                new Comparator<String>() {

                    @Override
                    public int compare(String o1, String o2) {
                        return compareKeys(o1, o2);
                    }

                    public int compareKeys(String key1, String key2) {
                        return key1.compareTo(key2);
                    }
                });


        orderParams.putAll(params);

        String signString = "";
        for (String key : orderParams.keySet()) {
            signString += ("&" + key + "=" + orderParams.get(key));
        }

        // Drops the leading '&', so {b=2, a=1} becomes "a=1&b=2" before it goes to the native
        // hashSign with the secret.
        signString = signString.substring(1);
        return SocketUtil.hashSign(signString, secret);
    }

    public static byte[] gzipCompress(byte[] requestJsonBuf) throws IOException {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(byteOutputStream);
        gzip.write(requestJsonBuf);
        // The gzip stream must be closed before the bytes are read so that its trailer is written.
        gzip.close();
        byte[] compressdBuf = byteOutputStream.toByteArray();
        byteOutputStream.close();
        return compressdBuf;
    }

    public static byte[] intToBytes(int len) {
        byte[] bytes = new byte[4];
        // Big-endian order: 258 gives {0, 0, 1, 2}.
        bytes[0] = (byte) ((len >> 24) & 0xFF);
        bytes[1] = (byte) ((len >> 16) & 0xFF);
        bytes[2] = (byte) ((len >> 8) & 0xFF);
        bytes[3] = (byte) (len & 0xFF);
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder string = new StringBuilder();
        // A null array yields the empty string.
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                string.append('0');
            }
            string.append(hex);
        }
        return string.toString().toLowerCase();
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(){
        Editor editor = null;
        SharedPreferences preferences = null;
        String device_id = "";
        // Starts from the id stored in the record_settings preferences when an app context exists.
        if(VoiceEngineManager.appContext != null){
            preferences = VoiceEngineManager.appContext.getSharedPreferences("record_settings",Context.MODE_PRIVATE);
            device_id = preferences.getString("record_device_id","");
        }
        try{
            // In debug mode the device info id replaces the stored one. Any Throwable from that
            // lookup is printed and the stored id is kept.
            if (ServerResolver.debugMode) {
                device_id = DeviceInfoManager.getDeviceInfo().getDeviceId();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        // Only a blank id is replaced by a random UUID, and only that UUID is saved, so later
        // calls return the same value. Without a context, a new UUID is generated on every call.
        if (isBlank(device_id)) {
            device_id = UUID.randomUUID().toString();
            if(preferences!=null){
                editor = preferences.edit();
                editor.putString("record_device_id", device_id).commit();
            }
        }

        return device_id;
    }
    
    /**
     * @param params
     * @return 创建评测发送的JSON对象
     */
    public static JSONObject buildScoreJson(ScoreParams params, String currentPhrase, String uuid, String codec) {
        JSONObject json = new JSONObject();

        try {
            json.put("score-coefficient", params.getCoefficient());
            json.put("mode", params.getModel());
            json.put("text", currentPhrase);
            json.put("codec", codec);
            json.put("session-id", uuid);
            
            json.put("voice_type", params.getVoiceType());
            json.put("voice_engine", params.getVoiceEngine());	
            if(!CommonUtil.isBlank(params.getCategoryType())){
            	json.put("category_type", params.getCategoryType());	
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

}
