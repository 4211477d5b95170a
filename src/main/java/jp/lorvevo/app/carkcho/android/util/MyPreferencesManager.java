/*
 * Stores and reads the app's login token, its expiry, device and user ids, Twitter and Facebook
 * account details, an icon and a first-run flag in the default SharedPreferences. Each static save
 * opens an editor, puts one value and commits it synchronously, ignoring the returned success
 * flag. Each load reads the same key with a default. String loads return null when nothing was
 * saved, loadTokenExpire returns 0 and isFirst returns true, so callers recognise unsaved values
 * by those defaults.
 */
package jp.lorvevo.app.carkcho.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyPreferencesManager {

    /**
     * Interface fields are implicitly public static final, so these act as constants. The strings
     * are the stored key names, and changing one leaves values saved under the old name
     * unreachable.
     */
    private interface Keys {
        String TOKEN = "token";
        /**
         * token_expire holds a long and first holds a boolean, while the other keys hold strings;
         * reading a key with the wrong type getter throws ClassCastException.
         */
        String TOKEN_EXPIRE = "token_expire";
        String UUID = "uuid";
        String USER_ID = "user_id";

        /* twitter */
        String TW_UID = "tw_uid";
        String TW_TOKEN = "tw_token";
        String TW_TOKEN_SECRET = "tw_token_secret";
        String TW_USER_NAME = "tw_user_name";
        String TW_ICON = "tw_icon";

        /* facebook */
        String FB_ICON = "fb_icon";
        String FB_UID = "fb_uid";
        String FB_USER_NAME = "fb_user_name";
        String ICON = "icon";
        String FIRST = "first";
    }

    /* token */
    public static void saveToken(Context context, String token) {
        // commit writes before returning, so a load right after sees the value, but it blocks the
        // calling thread meanwhile.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Putting a null string removes the key, after which hasToken returns false.
        sp.edit().putString(Keys.TOKEN, token).commit();
    }

    public static String loadToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Keys.TOKEN, null);
    }

    public static boolean hasToken(Context context) {
        // True only when a non-null token is stored; the saved expiry is not checked here.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Keys.TOKEN, null) != null;
    }

    /* token_expire */
    public static void saveTokenExpire(Context context, Long token) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The Long parameter is unboxed for putLong, so passing null throws NullPointerException.
        sp.edit().putLong(Keys.TOKEN_EXPIRE, token).commit();
    }

    public static long loadTokenExpire(Context context) {
        // Returns 0 when no expiry was saved, which cannot be told apart from a saved 0.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(Keys.TOKEN_EXPIRE, 0);
    }

    /* uuid */
    public static void saveUUID(Context context, String uuid) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(Keys.UUID, uuid).commit();
    }

    public static String loadUUID(Context context) {
        // Each load re-reads the preferences instead of caching, so a value saved elsewhere is
        // seen at once.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Keys.UUID, null);
    }

    /* userId */
    public static void saveUserId(Context context, String userId) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(Keys.USER_ID, userId).commit();
    }

    public static String loadUserId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Keys.USER_ID, null);
    }

    /* twitterId */
    public static void saveTwUid(Context context, String uid) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Each Twitter setter commits only its own key, so uid, token, secret, name and icon are
        // updated one call at a time, with no shared transaction.
        sp.edit().putString(Keys.TW_UID, uid).commit();
    }

    public static String loadTwUid(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Keys.TW_UID, null);
    }

    /* twitterToken */
    public static void saveTwToken(Context context, String token) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(Keys.TW_TOKEN, token).commit();
    }

    public static String loadTwToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Keys.TW_TOKEN, null);
    }

    /* twitterTokenSecret */
    public static void saveTwTokenSecret(Context context, String token) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(Keys.TW_TOKEN_SECRET, token).commit();
    }

    public static String loadTwTokenSecret(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Keys.TW_TOKEN_SECRET, null);
    }

    /* twitterUserName */
    public static void saveTwUserName(Context context, String name) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(Keys.TW_USER_NAME, name).commit();
    }

    public static String loadTwUserName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Keys.TW_USER_NAME, null);
    }

    /* twitterIcon */
    public static void saveTwIcon(Context context, String name) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(Keys.TW_ICON, name).commit();
    }

    public static String loadTwIcon(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Keys.TW_ICON, null);
    }

    /* facebookUserId */
    public static void saveFbUserId(Context context, String facebookUserId) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Facebook values use fb_ keys, separate from the tw_ ones, so details for both accounts
        // can be stored at once.
        sp.edit().putString(Keys.FB_UID, facebookUserId).commit();
    }

    public static String loadFbUserId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Keys.FB_UID, null);
    }

    /* facebookUserName */
    public static void saveFbUserName(Context context, String facebookUserName) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(Keys.FB_USER_NAME, facebookUserName).commit();
    }

    public static String loadFbUserName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Keys.FB_USER_NAME,
                null);
    }

    /* facebookUserIcon */
    public static void saveFbIcon(Context context, String icon) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(Keys.FB_ICON, icon).commit();
    }

    public static String loadFbIcon(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Keys.FB_ICON, null);
    }

    /* icon */
    public static void saveIcon(Context context, String icon) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // ICON is a third key, distinct from tw_icon and fb_icon; nothing in this class copies
        // values between them.
        sp.edit().putString(Keys.ICON, icon).commit();
    }

    public static String loadIcon(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(Keys.ICON, null);
    }

    /* first */
    public static void saveFirst(Context context, boolean first) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(Keys.FIRST, first).commit();
    }

    public static boolean isFirst(Context context) {
        // Reads true until saveFirst(context, false) has been called.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Keys.FIRST, true);
    }
}
