// Stand-in for the app's fork of the panel switcher (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.panel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import cn.ralsavik.keyboard.panel.interfaces.ContentScrollMeasurer;
import cn.ralsavik.keyboard.panel.interfaces.listener.HookResetAreaCallback;
import cn.ralsavik.keyboard.panel.interfaces.listener.OnAreaEventTouchListener;
import cn.ralsavik.keyboard.panel.interfaces.listener.OnEditFocusChangeListener;
import cn.ralsavik.keyboard.panel.interfaces.listener.OnKeyboardStateListener;
import cn.ralsavik.keyboard.panel.interfaces.listener.OnPanelChangeListener;
import cn.ralsavik.keyboard.panel.interfaces.listener.OnViewClickListener;
import cn.ralsavik.keyboard.panel.view.content.RelativeContentContainer;
import cn.ralsavik.keyboard.panel.view.panel.IPanelView;
import cn.ralsavik.keyboard.panel.view.panel.PanelContainer;
import cn.ralsavik.keyboard.utils.HadLog;
import cn.ralsavik.keyboard.utils.Utils;

/**
 * Switches the activity's {@link RelativeContentContainer} between none, the soft keyboard and
 * the panels of its {@link PanelContainer}. The window does not resize: the content's views move
 * up by the keyboard's (or panel's) height, except where a {@link ContentScrollMeasurer} says
 * otherwise, and a panel opens at the last keyboard height in the keyboard's place.
 */
public final class PanelSwitchHelper {
    private static final int STATE_NONE = -1;
    private static final int STATE_KEYBOARD = 0;
    private static final int DEFAULT_PANEL_HEIGHT_DP = 260;
    private static final int MIN_KEYBOARD_HEIGHT_DP = 80;

    private final Activity activity;
    private final Builder b;
    private final RelativeContentContainer content;
    private final PanelContainer panels;
    private final EditText edit;
    private final InputMethodManager imm;
    /** STATE_NONE, STATE_KEYBOARD or the trigger id of the open panel. */
    private int state = STATE_NONE;
    private boolean keyboardVisible;
    private int keyboardHeight;
    private int panelWidth;
    private int panelHeight;

    private PanelSwitchHelper(Builder builder) {
        b = builder;
        activity = builder.activity;
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View root = activity.getWindow().getDecorView();
        content = find(root, RelativeContentContainer.class);
        panels = find(root, PanelContainer.class);
        EditText e = content.getEditText();
        edit = e != null ? e : find(content, EditText.class);
        HadLog.setTrack(builder.logTrack);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        bindViews(root);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews(View root) {
        edit.setOnTouchListener((v, ev) -> {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && state != STATE_KEYBOARD) {
                for (OnViewClickListener l : b.clickListeners) {
                    l.onClickBefore(v);
                }
                toKeyboardState(false);
            }
            return false;
        });
        edit.setOnFocusChangeListener((v, hasFocus) -> {
            for (OnEditFocusChangeListener l : b.focusListeners) {
                l.onFocusChange(v, hasFocus);
            }
        });
        for (int i = 0; i < panels.getChildCount(); i++) {
            if (!(panels.getChildAt(i) instanceof IPanelView)) {
                continue;
            }
            IPanelView panel = (IPanelView) panels.getChildAt(i);
            View trigger = root.findViewById(panel.getBindingTriggerViewId());
            if (trigger == null) {
                continue;
            }
            trigger.setOnClickListener(v -> {
                for (OnViewClickListener l : b.clickListeners) {
                    l.onClickBefore(v);
                }
                if (state != v.getId()) {
                    toPanelState(panel);
                } else if (panel.isTriggerViewCanToggle()) {
                    toKeyboardState(false);
                }
            });
        }
        content.setResetAreaListener((view, ev) -> {
            if (b.areaTouchListener != null) {
                b.areaTouchListener.onTouchEventAction(view, ev);
            }
            if (state != STATE_NONE && (b.hookResetAreaCallback == null || !b.hookResetAreaCallback.hookResetAction(ev))) {
                resetState();
            }
        });
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> onWindowLayout(root));
    }

    /** Follows the soft keyboard by how much of the window it covers. */
    private void onWindowLayout(View root) {
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        int covered = root.getHeight() - frame.bottom;
        boolean visible = covered > Utils.dip2px(activity, MIN_KEYBOARD_HEIGHT_DP);
        if (visible == keyboardVisible && (!visible || covered == keyboardHeight)) {
            return;
        }
        keyboardVisible = visible;
        if (visible) {
            keyboardHeight = covered;
        }
        HadLog.d("keyboard visible " + visible + " height " + covered);
        for (OnKeyboardStateListener l : b.keyboardListeners) {
            l.onKeyboardChange(visible, visible ? covered : 0);
        }
        if (visible && state == STATE_KEYBOARD) {
            scrollContent(keyboardHeight, false);
        } else if (visible && state == STATE_NONE) {
            toKeyboardState(false);
        } else if (!visible && state == STATE_KEYBOARD) {
            resetState();
        }
    }

    /** Opens the soft keyboard for the input, closing any panel. */
    public void toKeyboardState(boolean async) {
        panels.hidePanels();
        setState(STATE_KEYBOARD);
        edit.requestFocus();
        Runnable show = () -> imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        if (async) {
            edit.post(show);
        } else {
            show.run();
        }
        scrollContent(keyboardHeight, false);
        for (OnPanelChangeListener l : b.panelListeners) {
            l.onKeyboard();
        }
    }

    private void toPanelState(IPanelView panel) {
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        setState(panel.getBindingTriggerViewId());
        int height = keyboardHeight > 0 ? keyboardHeight : Utils.dip2px(activity, DEFAULT_PANEL_HEIGHT_DP);
        panels.showPanel(panel, height);
        scrollContent(height, false);
        for (OnPanelChangeListener l : b.panelListeners) {
            l.onPanel(panel);
        }
        int width = panels.getWidth();
        if (width != panelWidth || height != panelHeight) {
            boolean portrait = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
            for (OnPanelChangeListener l : b.panelListeners) {
                l.onPanelSizeChange(panel, portrait, panelWidth, panelHeight, width, height);
            }
            panelWidth = width;
            panelHeight = height;
        }
    }

    /** Closes the keyboard and any panel. */
    public void resetState() {
        if (state == STATE_NONE) {
            return;
        }
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        panels.hidePanels();
        setState(STATE_NONE);
        edit.clearFocus();
        scrollContent(0, true);
        for (OnPanelChangeListener l : b.panelListeners) {
            l.onNone();
        }
    }

    /** @return true where back closed the keyboard or a panel */
    public boolean hookSystemBackByPanelSwitcher() {
        if (state == STATE_NONE) {
            return false;
        }
        resetState();
        return true;
    }

    private void setState(int newState) {
        HadLog.d("panel state " + state + " -> " + newState);
        for (int i = 0; i < panels.getChildCount(); i++) {
            if (panels.getChildAt(i) instanceof IPanelView) {
                View trigger = activity.findViewById(((IPanelView) panels.getChildAt(i)).getBindingTriggerViewId());
                if (trigger != null) {
                    trigger.setSelected(trigger.getId() == newState);
                }
            }
        }
        state = newState;
    }

    /** Moves the content's views up by distance, or as their measurers say. */
    private void scrollContent(int distance, boolean reset) {
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child != panels) {
                child.setTranslationY(-distance);
            }
        }
        for (ContentScrollMeasurer m : b.measurers) {
            View v = content.findViewById(m.getScrollViewId());
            if (v == null) {
                continue;
            }
            float parentsMove = 0;
            for (View p = (View) v.getParent(); p != content; p = (View) p.getParent()) {
                parentsMove += p.getTranslationY();
            }
            if (m.canChangeHeight()) {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.height = Math.max(0, m.getViewBottom(reset, v.getBottom() - distance) - v.getTop());
                v.setLayoutParams(lp);
                v.setTranslationY(-parentsMove);
            } else {
                v.setTranslationY(-m.getScrollDistance(distance) - parentsMove);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static final class Builder {
        private final Activity activity;
        private final List<OnKeyboardStateListener> keyboardListeners = new ArrayList<>();
        private final List<OnEditFocusChangeListener> focusListeners = new ArrayList<>();
        private final List<OnViewClickListener> clickListeners = new ArrayList<>();
        private final List<OnPanelChangeListener> panelListeners = new ArrayList<>();
        private final List<ContentScrollMeasurer> measurers = new ArrayList<>();
        private HookResetAreaCallback hookResetAreaCallback;
        private OnAreaEventTouchListener areaTouchListener;
        private boolean logTrack;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addKeyboardStateListener(OnKeyboardStateListener listener) {
            keyboardListeners.add(listener);
            return this;
        }

        public Builder addEditTextFocusChangeListener(OnEditFocusChangeListener listener) {
            focusListeners.add(listener);
            return this;
        }

        public Builder setHookResetAreaCallback(HookResetAreaCallback callback) {
            hookResetAreaCallback = callback;
            return this;
        }

        public Builder setOnAreaEventTouchListener(OnAreaEventTouchListener listener) {
            areaTouchListener = listener;
            return this;
        }

        public Builder addViewClickListener(OnViewClickListener listener) {
            clickListeners.add(listener);
            return this;
        }

        public Builder addPanelChangeListener(OnPanelChangeListener listener) {
            panelListeners.add(listener);
            return this;
        }

        public Builder addContentScrollMeasurer(ContentScrollMeasurer measurer) {
            measurers.add(measurer);
            return this;
        }

        /** Logs keyboard and panel state changes. */
        public Builder logTrack(boolean logTrack) {
            this.logTrack = logTrack;
            return this;
        }

        /** Binds the activity's content, input and panels; opens the keyboard at once if showKeyboard. */
        public PanelSwitchHelper build(boolean showKeyboard) {
            PanelSwitchHelper helper = new PanelSwitchHelper(this);
            if (showKeyboard) {
                helper.toKeyboardState(true);
            }
            return helper;
        }
    }
}
