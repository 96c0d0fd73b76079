// Stand-in for the app's fork of the emoticon keyboard (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard;

import cn.ralsavik.keyboard.utils.EmoticonBase;

/** An extra emoticon set to load at start: a folder holding config.xml and its images. */
public class EmoticonEntity {
    private final String path;
    private final EmoticonBase.Scheme scheme;

    public EmoticonEntity(String path, EmoticonBase.Scheme scheme) {
        this.path = path;
        this.scheme = scheme;
    }

    public String getPath() {
        return path;
    }

    public EmoticonBase.Scheme getScheme() {
        return scheme;
    }
}
