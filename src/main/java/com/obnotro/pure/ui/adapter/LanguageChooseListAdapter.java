/*
 * Shows selectable languages in one of three layouts chosen by each item's type: plain list and
 * dialog list share one binder, the grid has another. A tap calls changePosition, which stores the
 * position and rebinds every row; the row at the selected position then reports its code and name
 * to the listener. The listener is therefore called whenever the selected row is bound, not only
 * once per tap.
 */
package com.obnotro.pure.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.pure.R;
import com.obnotro.pure.model.response.LanguageInfo;
import com.obnotro.pure.utils.ViewUtils;

import java.util.List;

public class LanguageChooseListAdapter extends BaseMultiItemQuickAdapter<LanguageInfo, BaseViewHolder> {

    public static final int TYPE_LIST = 0;
    public static final int TYPE_GRID = 1;
    public static final int TYPE_LIST_DIALOG = 2;
    /**
     * -1 means no row is selected, so no listener call happens until the first tap.
     */
    private int mSelectPosition = -1;
    private OnLanguageSelectedListener mOnLanguageSelectedListener;

    public LanguageChooseListAdapter(List<LanguageInfo> languageInfo, Context context, OnLanguageSelectedListener onLanguageSelectedListener) {
        super(languageInfo);
        addItemType(TYPE_LIST, R.layout.item_language_choose);
        addItemType(TYPE_LIST_DIALOG, R.layout.item_language_choose_dialog);
        addItemType(TYPE_GRID, R.layout.item_language_choose_grid);
        this.mContext = context;
        // The listener is called while binding the selected row with no null check, so it must be
        // given whenever a selection can occur.
        this.mOnLanguageSelectedListener = onLanguageSelectedListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, LanguageInfo item) {
        switch (helper.getItemViewType()) {
            case TYPE_LIST:
            case TYPE_LIST_DIALOG:
                setListData(helper, item);
                break;
            case TYPE_GRID:
                setGridData(helper, item);
                break;
        }
    }

    private void setListData(BaseViewHolder helper, LanguageInfo item) {
        helper.setText(R.id.language, item.languageName);
        int adapterPosition = helper.getAdapterPosition();
        if (adapterPosition == mSelectPosition) {
            ViewUtils.setBackgroundResource(helper.getView(R.id.radioBtn), R.drawable.ic_radiobtn_selected);
            mOnLanguageSelectedListener.languageSelected(item.languageCode, item.languageName);
        } else {
            ViewUtils.setBackgroundResource(helper.getView(R.id.radioBtn), R.drawable.ic_language_check);
        }

        // The position is captured at bind time; rebinding after notifyDataSetChanged refreshes
        // the value the click uses.
        helper.itemView.setOnClickListener(view -> changePosition(adapterPosition));
    }

    private void setGridData(BaseViewHolder helper, LanguageInfo item) {
        String title = getLanguageTitle(item.languageName);
        // Removing "(title)" leaves the rest as subtitle: "Deutsch (German)" gives title "German"
        // and subtitle "Deutsch" after trimming, while a name without parentheses shows whole in
        // both.
        String subTitle = item.languageName.replace("(" +title+ ")", "");
        ViewUtils.setText((TextView) helper.getView(R.id.title), title.trim());
        ViewUtils.setText((TextView) helper.getView(R.id.subTitle), subTitle.trim());
        ViewUtils.setImageResource((ImageView) helper.getView(R.id.background), item.background);

        int adapterPosition = helper.getAdapterPosition();
        if (adapterPosition == mSelectPosition) {
            ViewUtils.setVisibility(helper.getView(R.id.grid_selected), View.VISIBLE);
            mOnLanguageSelectedListener.languageSelected(item.languageCode, item.languageName);
        } else {
            ViewUtils.setVisibility(helper.getView(R.id.grid_selected), View.GONE);
        }
        helper.itemView.setOnClickListener(view -> changePosition(adapterPosition));
    }

    public void changePosition(int pos) {
        // Repeated taps on the already selected row skip the full rebind.
        if (mSelectPosition == pos) return;

        mSelectPosition = pos;
        notifyDataSetChanged();
    }

    public interface OnLanguageSelectedListener {
        void languageSelected(String languageCode, String languageName);
    }

    /**
     * Returns the text between the first "(" and the first ")"; missing, reversed or empty
     * parentheses fall back to the whole string, so "Name ()" returns "Name ()".
     */
    private String getLanguageTitle(String title) {
        int start = title.indexOf("(");
        int end = title.indexOf(")");
        if (start == -1 || end == -1 || start > end) {
            return title;
        }
        String sub = title.substring(start + 1, end);
        if (TextUtils.isEmpty(sub)) {
            sub = title;
        }
        return sub;
    }
}
