// Stand-in for com.prodevsblog.myutils.small.Convert (prodevsblog "myutils" library, served by no registry):
// small conversions the app uses (list to array, camel case text, JSON text to Gson object).
package com.prodevsblog.myutils.small;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

public class Convert {

    public static String[] toArray(List<String> list) {
        return list.toArray(new String[0]);
    }

    /** "SOME TEXT here" becomes "Some Text Here"; null stays null. */
    public static String toCamelCase(String text) {
        if (text == null)
            return null;
        StringBuilder out = new StringBuilder(text.length());
        boolean start = true;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c) || c == '_') {
                out.append(c);
                start = true;
            } else {
                out.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
                start = false;
            }
        }
        return out.toString();
    }

    /** The JSON object in text; null when text is not a JSON object. */
    public static JsonObject toJsonObject(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
