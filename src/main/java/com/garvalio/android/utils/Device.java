/*
 * Builds a JSONObject describing the default locale, a few available locale countries, the Android
 * ID, the app version code, the SDK level and whether a user id is stored. Most string values pass
 * through Valids.fixInValidWithEmpty, so null or "null" becomes an empty string. Several keys
 * repeat the same Locale value under different names. Any failed put outside the version block
 * propagates as an exception to the caller.
 */
package com.garvalio.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.garvalio.android.storage.AuthO;

import java.util.Locale;

import org.json.JSONObject;

public class Device {
    public static JSONObject getDeviceData(Context context) throws Exception {
        JSONObject deviceData = new JSONObject();

        //Country metrics
        deviceData.put("default_locale", Valids.fixInValidWithEmpty(Locale.getDefault().getCountry()));

        // count starts at 0 and the break fires only once count exceeds 2, so at most three
        // locales are read.
        int maxCount =2, count=0;
        String locales = "";
        for (Locale locale : Locale.getAvailableLocales()) {
            if(count>maxCount)
                break;
            // The separator goes before a name, and only between two names.
            if(!locales.isEmpty() && !locale.getDisplayCountry().isEmpty()) {
                locales += ", ";
            }
            locales += locale.getDisplayCountry();
            ++count;
        }
        deviceData.put("all_locale", Valids.fixInValidWithEmpty(locales));
        deviceData.put("country_name_locale", Valids.fixInValidWithEmpty(Locale.getDefault().getDisplayCountry()));

        //variant metrics
        deviceData.put("language_name_local", Valids.fixInValidWithEmpty(Locale.getDefault().getDisplayLanguage()));
        deviceData.put("variant_code", Valids.fixInValidWithEmpty(Locale.getDefault().getVariant()));
        deviceData.put("variant_name", Valids.fixInValidWithEmpty(Locale.getDefault().getDisplayVariant()));
        deviceData.put("variant_name_local", Valids.fixInValidWithEmpty(Locale.getDefault().getDisplayVariant()));

        deviceData.put("store", "PLAYSTORE");
        deviceData.put("android_id", Valids.fixInValidWithEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        deviceData.put("locale", Valids.fixInValidWithEmpty(Locale.getDefault().getCountry()));
        deviceData.put("language_code", Valids.fixInValidWithEmpty(Locale.getDefault().getLanguage()));
        deviceData.put("language_name", Valids.fixInValidWithEmpty(Locale.getDefault().getDisplayLanguage()));
        deviceData.put("country_code", Valids.fixInValidWithEmpty(Locale.getDefault().getCountry()));
        deviceData.put("country_name", Valids.fixInValidWithEmpty(Locale.getDefault().getDisplayCountry()));
        deviceData.put("country", Valids.fixInValidWithEmpty(Locale.getDefault().getCountry()));

        // Locale.getScript and getDisplayScript exist only from API 21, so older devices send
        // empty script fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            deviceData.put("script_code", Valids.fixInValidWithEmpty(Locale.getDefault().getScript()));
            deviceData.put("script_name", Valids.fixInValidWithEmpty(Locale.getDefault().getDisplayScript()));
            deviceData.put("script_name_local", Valids.fixInValidWithEmpty(Locale.getDefault().getDisplayScript()));
        } else {
            deviceData.put("script_code", "");
            deviceData.put("script_name", "");
            deviceData.put("script_name_local", "");
        }

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            deviceData.put("version", versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            // Putting null removes the key in org.json, so a failed lookup leaves "version"
            // absent.
            deviceData.put("version", null);
        }

        deviceData.put("OS_Version", Build.VERSION.SDK_INT);
        AuthO authO = new AuthO(context);

        // update_flag is 1 whenever AuthO returns a non-null user id, and 0 otherwise.
        if (authO.getUserId() != null) {
            deviceData.put("update_flag", 1);
        } else {
            deviceData.put("update_flag", 0);
        }

        return deviceData;
    }
}
