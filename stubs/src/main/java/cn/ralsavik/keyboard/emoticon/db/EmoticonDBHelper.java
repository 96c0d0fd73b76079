// Stand-in for the app's fork of the emoticon keyboard (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.emoticon.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import cn.ralsavik.keyboard.emoticon.EmoticonBean;
import cn.ralsavik.keyboard.emoticon.EmoticonSetBean;

/** The emoticon sets and their keys, kept in SQLite. */
public class EmoticonDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "emoticon.db";
    private static final String T_SET = "emoticon_set";
    private static final String T_EMOTICON = "emoticon";

    public EmoticonDBHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
        setWriteAheadLoggingEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + T_SET + " (name TEXT PRIMARY KEY, line_count INTEGER, row_count INTEGER,"
                + " icon_uri TEXT, item_padding INTEGER, vertical_spacing INTEGER, show_del_btn INTEGER)");
        db.execSQL("CREATE TABLE " + T_EMOTICON + " (set_name TEXT, position INTEGER, event_type INTEGER,"
                + " icon_uri TEXT, tag TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Writes the set, replacing a set of the same name. */
    public void insertEmoticonSet(EmoticonSetBean set) {
        SQLiteDatabase db = getWritableDatabase();
        String[] name = {set.getName()};
        db.beginTransaction();
        try {
            db.delete(T_EMOTICON, "set_name = ?", name);
            db.delete(T_SET, "name = ?", name);
            ContentValues v = new ContentValues();
            v.put("name", set.getName());
            v.put("line_count", set.getLine());
            v.put("row_count", set.getRow());
            v.put("icon_uri", set.getIconUri());
            v.put("item_padding", set.getItemPadding());
            v.put("vertical_spacing", set.getVerticalSpacing());
            v.put("show_del_btn", set.isShowDelBtn() ? 1 : 0);
            db.insertOrThrow(T_SET, null, v);
            List<EmoticonBean> list = set.getEmoticonList();
            for (int i = 0; i < list.size(); i++) {
                EmoticonBean bean = list.get(i);
                ContentValues e = new ContentValues();
                e.put("set_name", set.getName());
                e.put("position", i);
                e.put("event_type", bean.getEventType());
                e.put("icon_uri", bean.getIconUri());
                e.put("tag", bean.getTag());
                db.insertOrThrow(T_EMOTICON, null, e);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Every set in the order written, each with its keys. */
    public ArrayList<EmoticonSetBean> queryAllEmoticonSet() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<EmoticonSetBean> sets = new ArrayList<>();
        try (Cursor c = db.query(T_SET, null, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                EmoticonSetBean set = new EmoticonSetBean(c.getString(c.getColumnIndexOrThrow("name")),
                        c.getInt(c.getColumnIndexOrThrow("line_count")), c.getInt(c.getColumnIndexOrThrow("row_count")));
                set.setIconUri(c.getString(c.getColumnIndexOrThrow("icon_uri")));
                set.setItemPadding(c.getInt(c.getColumnIndexOrThrow("item_padding")));
                set.setVerticalSpacing(c.getInt(c.getColumnIndexOrThrow("vertical_spacing")));
                set.setShowDelBtn(c.getInt(c.getColumnIndexOrThrow("show_del_btn")) != 0);
                set.setEmoticonList(queryEmoticons(db, set.getName()));
                sets.add(set);
            }
        }
        return sets;
    }

    private List<EmoticonBean> queryEmoticons(SQLiteDatabase db, String setName) {
        List<EmoticonBean> list = new ArrayList<>();
        try (Cursor c = db.query(T_EMOTICON, new String[]{"event_type", "icon_uri", "tag"}, "set_name = ?",
                new String[]{setName}, null, null, "position")) {
            while (c.moveToNext()) {
                list.add(new EmoticonBean(c.getLong(0), c.getString(1), c.getString(2)));
            }
        }
        return list;
    }

    public void cleanup() {
        close();
    }
}
