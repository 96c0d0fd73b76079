/*
 * Stand-in for the badgeview library's DisplayUtil (q.rorbin.badgeview, not served by any
 * registry here): dp to pixels.
 */
package q.rorbin.badgeview;

import android.content.Context;

public class DisplayUtil {
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
