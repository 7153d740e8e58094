/*
 * Static helpers that check array positions and JSON fields, and that replace null or the text
 * "null" with a default. Failures are caught, and a method returns false or its default instead of
 * throwing.
 */
package com.garvalio.android.utils;

import org.json.JSONObject;

public class Valids {
    public Valids() {

    }

    /**
     * True only for 0 through size - 1, so a size of 0 rejects every pos.
     */
    public static Boolean isValidPosition(int pos, int size) {
        return pos >= 0 && pos < size;
    }

    /**
     * Rejects a missing key, JSON null, an empty string and the exact text "null"; unlike
     * isStringvalid, this check is case-sensitive.
     */
    public static Boolean isValidJSONStringWithEmpty(JSONObject jsonObject, String key) {
        try {
            if (!jsonObject.has(key))
                return false;

            if (jsonObject.isNull(key))
                return false;

            if (jsonObject.getString(key).isEmpty())
                return false;

            if (jsonObject.getString(key).equals("null"))
                return false;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    public static Boolean isValidJSON(JSONObject jsonObject, String key) {
        try {
            if (!jsonObject.has(key))
                return false;

            if (jsonObject.isNull(key))
                return false;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * Whitespace-only text is invalid, and "null" in any case is invalid, but " null " with spaces
     * passes because it is compared untrimmed.
     */
    public static Boolean isStringvalid(String txt) {
        if (txt == null)
            return false;
        if (txt.trim().isEmpty() || txt.toLowerCase().equals("null"))
            return false;
        return true;
    }

    /**
     * Nothing is trimmed, so whitespace comes back unchanged.
     */
    public static String fixInValidWithEmpty(String sample) {
        if (sample == null)
            return "";

        if (sample.toLowerCase().equals("null"))
            return "";

        return sample;
    }


    /**
     * A string that parses comes back unchanged, e.g. "007" stays "007"; "12a" or an
     * int-overflowing "99999999999" becomes "0".
     */
    public static String fixInValidWithZero(String sample) {
        if (sample == null)
            return "0";

        if (sample.toLowerCase().equals("null"))
            return "0";


        // Only checks that the value parses as an integer
        try{
            Integer.parseInt(sample);
        }catch (Exception e){
            e.printStackTrace();
            return "0";
        }

        return sample;
    }

}
