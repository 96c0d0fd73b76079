// Stand-in for the app's fork of the emoticon keyboard (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.emoticon.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.ralsavik.keyboard.R;
import cn.ralsavik.keyboard.emoticon.EmoticonBean;
import cn.ralsavik.keyboard.emoticon.EmoticonSetBean;
import cn.ralsavik.keyboard.emoticon.util.EmoticonsKeyboardBuilder;
import cn.ralsavik.keyboard.panel.view.panel.IPanelView;
import cn.ralsavik.keyboard.utils.EmoticonBase;
import cn.ralsavik.keyboard.utils.Utils;

/**
 * The emoticon panel: a grid of the selected set's keys over a bar of set tabs. Attributes:
 * emo_panel_trigger (the view that opens it), emo_panel_toggle (default true), emo_panel_layout
 * (default keyboard_emoticon_layout, with emoticon_page_view and emoticon_page_toolbar).
 */
public class EmoticonLayout extends LinearLayout implements IPanelView {

    public interface OnEmoticonClickListener {
        void onEmoticonClick(EmoticonBean bean);
    }

    private static final String DEL_TEXT = "\u232B";

    private final int triggerViewId;
    private final boolean toggle;
    private final RecyclerView pageView;
    private final LinearLayout toolbar;
    private List<EmoticonSetBean> sets = new ArrayList<>();
    private OnEmoticonClickListener listener;

    public EmoticonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int i = Utils.attrIndex(attrs, "emo_panel_layout");
        int layoutId = i < 0 ? R.layout.keyboard_emoticon_layout : attrs.getAttributeResourceValue(i, 0);
        i = Utils.attrIndex(attrs, "emo_panel_trigger");
        triggerViewId = i < 0 ? NO_ID : attrs.getAttributeResourceValue(i, NO_ID);
        i = Utils.attrIndex(attrs, "emo_panel_toggle");
        toggle = i < 0 || attrs.getAttributeBooleanValue(i, true);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        pageView = findViewById(R.id.emoticon_page_view);
        toolbar = findViewById(R.id.emoticon_page_toolbar);
    }

    @Override
    public int getBindingTriggerViewId() {
        return triggerViewId;
    }

    @Override
    public boolean isTriggerViewCanToggle() {
        return toggle;
    }

    /** Shows the builder's sets, the first one selected; a key press goes to the listener. */
    public void setContents(EmoticonsKeyboardBuilder builder, OnEmoticonClickListener listener) {
        this.listener = listener;
        sets = builder.getEmoticonSetBeanList();
        toolbar.removeAllViews();
        for (int i = 0; i < sets.size(); i++) {
            EmoticonSetBean set = sets.get(i);
            View tab = LayoutInflater.from(getContext()).inflate(R.layout.keyboard_emoticon_item, toolbar, false);
            tab.getLayoutParams().width = Utils.dip2px(getContext(), 56);
            List<EmoticonBean> keys = set.getEmoticonList();
            bindKey(tab, set.getIconUri(), keys.isEmpty() ? set.getName() : keys.get(0).getTag());
            tab.setContentDescription(set.getName());
            final int index = i;
            tab.setOnClickListener(v -> select(index));
            toolbar.addView(tab);
        }
        if (!sets.isEmpty()) {
            select(0);
        }
    }

    private void select(int index) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            toolbar.getChildAt(i).setBackgroundResource(i == index
                    ? R.color.keyboard_emoticons_bar_item_select : R.color.keyboard_emoticons_bar_item_normal);
        }
        EmoticonSetBean set = sets.get(index);
        pageView.setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, set.getRow())));
        pageView.setAdapter(new KeyAdapter(set, keysOf(set)));
    }

    /** Pages of line x row keys; with the delete key, each page ends with it and the last is padded with blanks. */
    private static List<EmoticonBean> keysOf(EmoticonSetBean set) {
        List<EmoticonBean> emoticons = set.getEmoticonList();
        if (!set.isShowDelBtn()) {
            return emoticons;
        }
        int perPage = Math.max(1, set.getLine() * set.getRow() - 1);
        List<EmoticonBean> keys = new ArrayList<>();
        for (int start = 0; start < emoticons.size(); start += perPage) {
            for (int i = start; i < start + perPage; i++) {
                keys.add(i < emoticons.size() ? emoticons.get(i)
                        : new EmoticonBean(EmoticonBean.EVENT_TYPE_BLANK, null, ""));
            }
            keys.add(new EmoticonBean(EmoticonBean.EVENT_TYPE_DEL, null, ""));
        }
        return keys;
    }

    /** The image where the uri names one, else the text. */
    private void bindKey(View key, String iconUri, String text) {
        ImageView image = key.findViewById(R.id.emoticon_item_image);
        TextView label = key.findViewById(R.id.emoticon_item_text);
        Drawable icon = EmoticonBase.getDrawable(getContext(), iconUri);
        image.setImageDrawable(icon);
        image.setVisibility(icon == null ? GONE : VISIBLE);
        label.setText(icon == null ? text : "");
    }

    private class KeyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final EmoticonSetBean set;
        private final List<EmoticonBean> keys;

        KeyAdapter(EmoticonSetBean set, List<EmoticonBean> keys) {
            this.set = set;
            this.keys = keys;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View key = LayoutInflater.from(parent.getContext()).inflate(R.layout.keyboard_emoticon_item, parent, false);
            int pad = set.getItemPadding() / 2;
            key.setPadding(pad, pad, pad, pad + set.getVerticalSpacing());
            return new RecyclerView.ViewHolder(key) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            EmoticonBean bean = keys.get(position);
            bindKey(holder.itemView, bean.getIconUri(),
                    bean.getEventType() == EmoticonBean.EVENT_TYPE_DEL ? DEL_TEXT : bean.getTag());
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onEmoticonClick(bean);
                }
            });
        }

        @Override
        public int getItemCount() {
            return keys.size();
        }
    }
}
