/*
 * Reads and writes one private SharedPreferences file. Booleans are stored as booleans, and every
 * other value is stored as its toString. A non-boolean get therefore returns a String (or the
 * given default), which is why callers call toString on the result. getUserInfoParam parses the
 * JSON stored under "user_info" with Gson and follows a key-specific path to a single field.
 */
package com.pelveno.minhanhui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pelveno.minhanhui.MeApplication;

public class SPUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // For example put(ctx, "n", 5) stores "5", and get with an Integer default later
            // returns the String "5"; a null value removes the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply writes asynchronously, but the new value is visible to reads straight away.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        if (defaultObject instanceof Boolean) {
            // A key stored as a string makes getBoolean throw ClassCastException.
            return sp(context).getBoolean(key, (Boolean) defaultObject);
        }
        String value = sp(context).getString(key, null);
        // A missing key returns the default object itself, unchanged.
        return value == null ? defaultObject : value;
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }

    /**
     * 从保存的用户信息（user_info）中取一项，没有时返回""
     */
    public static String getUserInfoParam(String key) {
        String info = get(MeApplication.getAppContext(), "user_info", "").toString();
        if (info.isEmpty()) {
            return "";
        }
        String[] path;
        // Known keys map to a two-level path; any other key is read as a top-level field name.
        switch (key) {
            case "avatar_head":
                path = new String[]{"userBasicData", "avatar_url"};
                break;
            case "avatar_nike_name":
                path = new String[]{"userBasicData", "nickname"};
                break;
            case "avatar_mobil":
                path = new String[]{"userBasicData", "mobile"};
                break;
            case "dealer_code":
                path = new String[]{"dealerInfoData", "invitation_code"};
                break;
            case "dealer_customer_num":
                path = new String[]{"dealerInfoData", "customer_count"};
                break;
            case "parent_dealer_name":
                path = new String[]{"parent_dealer", "name"};
                break;
            case "parent_dealer_tel":
                path = new String[]{"parent_dealer", "tel"};
                break;
            default:
                path = new String[]{key};
        }
        // Malformed JSON is not caught here, so the parse exception reaches the caller.
        JsonElement element = new JsonParser().parse(info);
        for (String name : path) {
            // An intermediate value that is not a JSON object makes getAsJsonObject throw; a
            // missing or JSON-null field returns "".
            element = element.getAsJsonObject().get(name);
            if (element == null || element.isJsonNull()) {
                return "";
            }
        }
        // For example {"dealerInfoData":{"customer_count":12}} with key dealer_customer_num
        // returns "12".
        return element.getAsString();
    }
}
