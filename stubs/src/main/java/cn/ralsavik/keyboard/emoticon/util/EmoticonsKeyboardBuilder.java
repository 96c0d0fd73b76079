// Stand-in for the app's fork of the emoticon keyboard (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.emoticon.util;

import java.util.ArrayList;
import java.util.List;

import cn.ralsavik.keyboard.emoticon.EmoticonSetBean;

/** What an EmoticonLayout shows: its sets, one tab each. */
public class EmoticonsKeyboardBuilder {
    private final List<EmoticonSetBean> emoticonSetBeanList;

    private EmoticonsKeyboardBuilder(Builder builder) {
        emoticonSetBeanList = builder.emoticonSetBeanList;
    }

    public List<EmoticonSetBean> getEmoticonSetBeanList() {
        return emoticonSetBeanList;
    }

    public static class Builder {
        private List<EmoticonSetBean> emoticonSetBeanList = new ArrayList<>();

        public Builder setEmoticonSetBeanList(List<EmoticonSetBean> list) {
            emoticonSetBeanList = list;
            return this;
        }

        public EmoticonsKeyboardBuilder build() {
            return new EmoticonsKeyboardBuilder(this);
        }
    }
}
