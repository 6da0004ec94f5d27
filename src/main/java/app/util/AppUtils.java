/*
 * Static helpers and shared state used across the app: the login fields, error logging, JSON reads
 * with fallbacks, private SharedPreferences strings, MD5 digests, settings taken from JVM system
 * properties, and starting the package installer for a downloaded APK. Apart from its public
 * static fields, nothing is kept between calls.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtils {
    /**
     * Shared login fields; HotGoodsAdapter sends userId with favourite requests.
     */
    public static String token, username, userId;

    /**
     * The server's address is not shipped: it is the setting api.base.url (a JVM system property,
     * empty when unset), and decodeBytes only turns these bytes back into that String.
     */
    public static byte[] encryptedKey = System.getProperty("api.base.url", "").getBytes();

    public static void logError(String msg) {
        Log.e("jjyt", msg);
    }

    public static int getJsonInt(JSONObject json, String key) {
        // optInt falls back to 0 for a missing or unconvertible value, so that case reads the same
        // as a stored 0.
        return json.optInt(key, 0);
    }

    public static String getJsonString(JSONObject json, String key) {
        return json.optString(key, "");
    }

    public static void saveToPrefs(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getFromPrefs(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            // Signum 1 reads the digest as positive and %032x restores leading zeros, so the
            // result is always 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signing key is the setting api.key, empty when unset. */
    public static String getApiKey() {
        return System.getProperty("api.key", "");
    }

    public static String decodeBytes(byte[] bytes) {
        // Uses the default charset, matching the getBytes that built encryptedKey.
        return new String(bytes);
    }

    public static void installApk(Context context, String dir, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(dir, fileName)), "application/vnd.android.package-archive");
        // NEW_TASK lets this start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
