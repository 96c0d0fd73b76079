// Stand-in for the app's fork of the emoticon keyboard (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.emoticon.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.ralsavik.keyboard.emoticon.EmoticonSetBean;
import cn.ralsavik.keyboard.emoticon.db.EmoticonDBHelper;

/** The app-wide emoticon database and the sets read from it into memory. */
public final class EmoticonHandler {
    private static EmoticonHandler sInstance;

    private final EmoticonDBHelper mDbHelper;
    private volatile List<EmoticonSetBean> mEmoticonSets = new ArrayList<>();

    private EmoticonHandler(Context context) {
        mDbHelper = new EmoticonDBHelper(context);
    }

    public static synchronized EmoticonHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EmoticonHandler(context);
        }
        return sInstance;
    }

    public EmoticonDBHelper getEmoticonDbHelper() {
        return mDbHelper;
    }

    /** Reads every set with its keys from the database into memory. */
    public void loadEmoticonsToMemory() {
        mEmoticonSets = mDbHelper.queryAllEmoticonSet();
    }
}
