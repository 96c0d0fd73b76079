// Stand-in for the app's fork of the emoticon keyboard (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.emoticon.util;

/** The default emoji set: Unicode emoji, typed as text. */
public final class DefEmoticons {
    private static final int[] CODE_POINTS = {
            0x1f601, 0x1f602, 0x1f603, 0x1f604, 0x1f609, 0x1f60a, 0x1f60c, 0x1f60d, 0x1f60f, 0x1f612,
            0x1f613, 0x1f614, 0x1f616, 0x1f618, 0x1f61a, 0x1f61c, 0x1f61d, 0x1f61e, 0x1f620, 0x1f621,
            0x1f622, 0x1f623, 0x1f625, 0x1f628, 0x1f62a, 0x1f62d, 0x1f630, 0x1f631, 0x1f632, 0x1f637,
            0x1f44d, 0x1f44e, 0x1f44f, 0x1f64f, 0x1f4aa, 0x2764, 0x1f494, 0x1f339, 0x1f381, 0x1f382};

    public static final String[] emojiArray = new String[CODE_POINTS.length];

    static {
        for (int i = 0; i < CODE_POINTS.length; i++) {
            emojiArray[i] = new String(Character.toChars(CODE_POINTS[i]));
        }
    }

    private DefEmoticons() {
    }
}
