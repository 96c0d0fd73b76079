// Stand-in for the app's fork of the emoticon keyboard (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Where an emoticon's image or a set's config lives: "drawable://name", "assets://path", "file://path". */
public final class EmoticonBase {

    public enum Scheme {
        DRAWABLE("drawable"), ASSETS("assets"), FILE("file");

        private final String prefix;

        Scheme(String scheme) {
            prefix = scheme + "://";
        }

        public String toUri(String path) {
            return prefix + path;
        }

        static Scheme ofUri(String uri) {
            for (Scheme s : values()) {
                if (uri.startsWith(s.prefix)) {
                    return s;
                }
            }
            return null;
        }
    }

    private EmoticonBase() {
    }

    public static InputStream open(Context context, Scheme scheme, String path) throws IOException {
        return scheme == Scheme.ASSETS ? context.getAssets().open(path) : new FileInputStream(path);
    }

    /** The image a uri names, or null where there is none (the emoji then show as text). */
    public static Drawable getDrawable(Context context, String uri) {
        Scheme scheme = uri == null ? null : Scheme.ofUri(uri);
        if (scheme == null) {
            return null;
        }
        String path = uri.substring(scheme.prefix.length());
        if (scheme == Scheme.DRAWABLE) {
            int id = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
            return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
        }
        try (InputStream in = open(context, scheme, path)) {
            return Drawable.createFromStream(in, path);
        } catch (IOException e) {
            return null;
        }
    }
}
