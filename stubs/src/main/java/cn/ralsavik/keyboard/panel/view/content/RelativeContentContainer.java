// Stand-in for the app's fork of the panel switcher (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.panel.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.ralsavik.keyboard.panel.interfaces.listener.OnAreaEventTouchListener;
import cn.ralsavik.keyboard.panel.view.panel.PanelContainer;
import cn.ralsavik.keyboard.utils.Utils;

/**
 * The content that moves up above the keyboard or panel. Attributes: relative_edit_view (the
 * input), relative_auto_reset_area (a touch there closes keyboard and panel; default the whole
 * container except the input's row and the panels), relative_auto_reset_enable (default true).
 */
public class RelativeContentContainer extends RelativeLayout {
    private final int editViewId;
    private final int resetAreaId;
    private final boolean resetEnable;
    private OnAreaEventTouchListener resetAreaListener;

    public RelativeContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        int i = Utils.attrIndex(attrs, "relative_edit_view");
        editViewId = i < 0 ? NO_ID : attrs.getAttributeResourceValue(i, NO_ID);
        i = Utils.attrIndex(attrs, "relative_auto_reset_area");
        resetAreaId = i < 0 ? NO_ID : attrs.getAttributeResourceValue(i, NO_ID);
        i = Utils.attrIndex(attrs, "relative_auto_reset_enable");
        resetEnable = i < 0 || attrs.getAttributeBooleanValue(i, true);
    }

    public EditText getEditText() {
        return editViewId == NO_ID ? null : findViewById(editViewId);
    }

    /** Set by PanelSwitchHelper: told of each touch that starts in the reset area. */
    public void setResetAreaListener(OnAreaEventTouchListener listener) {
        resetAreaListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && resetEnable && resetAreaListener != null
                && inResetArea(ev)) {
            resetAreaListener.onTouchEventAction(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean inResetArea(MotionEvent ev) {
        View area = resetAreaId == NO_ID ? this : findViewById(resetAreaId);
        if (area == null || !hit(area, ev)) {
            return false;
        }
        View edit = getEditText();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean inputRow = edit != null && (child == edit || isAncestor(child, edit));
            if ((inputRow || child instanceof PanelContainer) && hit(child, ev)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isAncestor(View ancestor, View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static boolean hit(View v, MotionEvent ev) {
        if (v.getVisibility() != VISIBLE) {
            return false;
        }
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        float x = ev.getRawX() - loc[0];
        float y = ev.getRawY() - loc[1];
        return x >= 0 && y >= 0 && x < v.getWidth() && y < v.getHeight();
    }
}
