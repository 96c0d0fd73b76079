// Stand-in for the app's fork of the emoticon keyboard (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.ralsavik.keyboard.emoticon.EmoticonSetBean;
import cn.ralsavik.keyboard.emoticon.db.EmoticonDBHelper;
import cn.ralsavik.keyboard.emoticon.util.DefEmoticons;
import cn.ralsavik.keyboard.emoticon.util.EmoticonHandler;
import cn.ralsavik.keyboard.utils.EmoticonBase;
import cn.ralsavik.keyboard.utils.HadLog;
import cn.ralsavik.keyboard.utils.Utils;

/** The library's chat keyboard; the app uses only its emoticon database set-up. */
public class ChatKeyboardView extends LinearLayout {

    public ChatKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isEmoticonsDBInitSuccess(Context context) {
        return Utils.isInitDb(context);
    }

    /** Writes the default emoji set (if isShowEmoji) and the sets of the entities, on a worker thread. */
    public static void initEmoticonsDB(final Context context, final boolean isShowEmoji,
                                       final List<EmoticonEntity> emoticonEntities) {
        new Thread(() -> {
            EmoticonDBHelper db = EmoticonHandler.getInstance(context).getEmoticonDbHelper();
            if (isShowEmoji) {
                EmoticonSetBean emoji = new EmoticonSetBean("emoji", 3, 7);
                emoji.setIconUri("drawable://icon_emoji");
                emoji.setItemPadding(25);
                emoji.setVerticalSpacing(10);
                emoji.setShowDelBtn(true);
                emoji.setEmoticonList(Utils.parseData(DefEmoticons.emojiArray, 0, EmoticonBase.Scheme.DRAWABLE));
                db.insertEmoticonSet(emoji);
            }
            if (emoticonEntities == null || emoticonEntities.isEmpty()) {
                Utils.setIsInitDb(context, true);
                return;
            }
            List<EmoticonSetBean> sets = new ArrayList<>();
            for (EmoticonEntity entity : emoticonEntities) {
                try {
                    sets.add(Utils.ParseEmoticons(context, entity.getPath(), entity.getScheme()));
                } catch (IOException | XmlPullParserException e) {
                    HadLog.e(String.format("read %s config.xml error", entity.getPath()), e);
                }
            }
            for (EmoticonSetBean set : sets) {
                db.insertEmoticonSet(set);
            }
            if (sets.size() == emoticonEntities.size()) {
                Utils.setIsInitDb(context, true);
            }
        }).start();
    }
}
