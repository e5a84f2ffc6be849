/*
 * Stand-in for org.json.XML, the XML-to-JSON converter of the org.json library. Android ships its
 * own org.json (JSONObject, JSONArray, ...) without XML, and its classes win over a bundled org.json
 * jar, so the served library's XML class can't run against them. This one builds on Android's
 * org.json and the platform's XmlPullParser, with the one member the app calls:
 * toJSONObject(String), used by com.pelbevik.aepslib to read the RD-service's PID_DATA reply.
 *
 * As in org.json: an element becomes a JSONObject of its attributes and child elements; a child
 * name that repeats becomes a JSONArray; an element with only text becomes that text, and text
 * beside attributes or children is kept under "content". Values are kept as strings.
 */
package org.json;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class XML {

    public static JSONObject toJSONObject(String string) throws JSONException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(string));
            JSONObject root = new JSONObject();
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    root.accumulate(name, readElement(parser));
                }
            }
            return root;
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
    }

    /** Reads the element the parser stands on, up to its end tag. */
    private static Object readElement(XmlPullParser parser) throws Exception {
        JSONObject element = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                element.accumulate(name, readElement(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        String content = text.toString().trim();
        if (element.length() == 0) {
            return content;
        }
        if (!content.isEmpty()) {
            element.put("content", content);
        }
        return element;
    }
}
