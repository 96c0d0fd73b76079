// Stand-in for the app's fork of the emoticon keyboard (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import cn.ralsavik.keyboard.emoticon.EmoticonBean;
import cn.ralsavik.keyboard.emoticon.EmoticonSetBean;

public final class Utils {
    private static final String PREFS = "keyboard_emoticon";
    private static final String KEY_INIT_DB = "is_init_db";

    private Utils() {
    }

    /**
     * The index of the XML attribute with this name, or -1. The keyboard's attributes are read by
     * name: the app's aapt cannot give attrs the ids of the given R (attr must be its first type).
     */
    public static int attrIndex(AttributeSet attrs, String name) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return i;
            }
        }
        return -1;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isInitDb(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_INIT_DB, false);
    }

    public static void setIsInitDb(Context context, boolean init) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_INIT_DB, init).apply();
    }

    /** One emoticon per emoji; its image uri is "emoji_0x" + the first code point in hex, under scheme. */
    public static ArrayList<EmoticonBean> parseData(String[] emojis, long eventType, EmoticonBase.Scheme scheme) {
        ArrayList<EmoticonBean> list = new ArrayList<>();
        for (String emoji : emojis) {
            list.add(new EmoticonBean(eventType, scheme.toUri("emoji_0x" + Integer.toHexString(emoji.codePointAt(0))), emoji));
        }
        return list;
    }

    /**
     * Reads the set in path/config.xml:
     * {@code <EmoticonSet name="" line="3" row="7" icon="x.png" itemPadding="" verticalSpacing="" showDelBtn="true">
     * <Emoticon icon="a.png" tag="[a]"/>...</EmoticonSet>}; images are relative to path.
     */
    public static EmoticonSetBean ParseEmoticons(Context context, String path, EmoticonBase.Scheme scheme)
            throws IOException, XmlPullParserException {
        EmoticonSetBean set = new EmoticonSetBean();
        ArrayList<EmoticonBean> list = new ArrayList<>();
        try (InputStream in = EmoticonBase.open(context, scheme, path + "/config.xml")) {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "UTF-8");
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("EmoticonSet".equals(p.getName())) {
                    set.setName(p.getAttributeValue(null, "name"));
                    set.setLine(intAttr(p, "line", 3));
                    set.setRow(intAttr(p, "row", 7));
                    set.setIconUri(scheme.toUri(path + "/" + p.getAttributeValue(null, "icon")));
                    set.setItemPadding(intAttr(p, "itemPadding", 0));
                    set.setVerticalSpacing(intAttr(p, "verticalSpacing", 0));
                    set.setShowDelBtn(Boolean.parseBoolean(p.getAttributeValue(null, "showDelBtn")));
                } else if ("Emoticon".equals(p.getName())) {
                    list.add(new EmoticonBean(EmoticonBean.EVENT_TYPE_NORMAL, scheme.toUri(path + "/" + p.getAttributeValue(null, "icon")),
                            p.getAttributeValue(null, "tag")));
                }
            }
        }
        set.setEmoticonList(list);
        return set;
    }

    private static int intAttr(XmlPullParser p, String name, int def) {
        String v = p.getAttributeValue(null, name);
        return v == null ? def : Integer.parseInt(v);
    }
}
