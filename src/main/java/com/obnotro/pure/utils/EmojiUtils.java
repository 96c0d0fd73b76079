package com.obnotro.pure.utils;

/**
 * Strips emoji (supplementary-plane characters, symbols and joiners) so that only text that can be
 * translated remains.
 */
public class EmojiUtils {

    public static String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(source.length());
        int i = 0;
        while (i < source.length()) {
            int cp = source.codePointAt(i);
            if (!isEmoji(cp)) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    private static boolean isEmoji(int cp) {
        return cp >= 0x1F000                          // emoticons, pictographs, flags
                || (cp >= 0x2600 && cp <= 0x27BF)     // misc symbols, dingbats
                || (cp >= 0x2B00 && cp <= 0x2BFF)     // arrows and stars
                || (cp >= 0xFE00 && cp <= 0xFE0F)     // variation selectors
                || cp == 0x200D || cp == 0x20E3;      // joiner, keycap
    }
}
