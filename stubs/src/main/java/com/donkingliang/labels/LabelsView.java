/*
 * Stand-in for LabelsView (com.donkingliang.labels, not served by any registry here): shows a list
 * of texts as labels that wrap onto new lines, and lets them be selected by tapping as the
 * selectType attribute says (NONE; SINGLE; SINGLE_IRREVOCABLY; MULTI, the default, up to
 * maxSelect when above 0). A selected label is in the selected state; each change is reported to
 * the OnLabelSelectChangeListener. Attributes: res/values/attrs.xml.
 */
package com.donkingliang.labels;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnotro.pure.R;

import java.util.List;

public class LabelsView extends ViewGroup implements View.OnClickListener {
    private static final int NONE = 1;
    private static final int SINGLE = 2;
    private static final int SINGLE_IRREVOCABLY = 3;
    private static final int MULTI = 4;

    private final int mSelectType;
    private final int mMaxSelect;
    private final Drawable mLabelBackground;
    private final ColorStateList mTextColor;
    private final float mTextSize;
    private final int mPaddingLeft;
    private final int mPaddingTop;
    private final int mPaddingRight;
    private final int mPaddingBottom;
    private final int mWordMargin;
    private final int mLineMargin;
    private OnLabelSelectChangeListener mListener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelsView);
        // Without a selectType attribute this stub lets labels be multi-selected. The library's
        // default is NONE, where taps select nothing.
        mSelectType = a.getInt(R.styleable.LabelsView_selectType, MULTI);
        mMaxSelect = a.getInt(R.styleable.LabelsView_maxSelect, 0);
        mLabelBackground = a.getDrawable(R.styleable.LabelsView_labelBackground);
        ColorStateList color = a.getColorStateList(R.styleable.LabelsView_labelTextColor);
        mTextColor = color != null ? color : new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}}, new int[]{0xFFFFFFFF, 0xFF666666});
        mTextSize = a.getDimension(R.styleable.LabelsView_labelTextSize, dp(14));
        mPaddingLeft = a.getDimensionPixelSize(R.styleable.LabelsView_labelTextPaddingLeft, dp(10));
        mPaddingTop = a.getDimensionPixelSize(R.styleable.LabelsView_labelTextPaddingTop, dp(5));
        mPaddingRight = a.getDimensionPixelSize(R.styleable.LabelsView_labelTextPaddingRight, dp(10));
        mPaddingBottom = a.getDimensionPixelSize(R.styleable.LabelsView_labelTextPaddingBottom, dp(5));
        mWordMargin = a.getDimensionPixelSize(R.styleable.LabelsView_wordMargin, dp(5));
        mLineMargin = a.getDimensionPixelSize(R.styleable.LabelsView_lineMargin, dp(5));
        a.recycle();
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** Shows these texts, none selected. */
    public void setLabels(List<String> labels) {
        removeAllViews();
        if (labels == null) return;
        for (int i = 0; i < labels.size(); i++) {
            TextView label = new TextView(getContext());
            label.setText(labels.get(i));
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            label.setTextColor(mTextColor);
            label.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
            label.setBackground(mLabelBackground != null && mLabelBackground.getConstantState() != null
                    ? mLabelBackground.getConstantState().newDrawable().mutate() : defaultBackground());
            label.setTag(i);
            label.setOnClickListener(this);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private Drawable defaultBackground() {
        GradientDrawable selected = new GradientDrawable();
        selected.setCornerRadius(dp(14));
        selected.setColor(0xFFED4358);
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(dp(14));
        normal.setStroke(dp(1), 0xFFCCCCCC);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, selected);
        background.addState(new int[]{}, normal);
        return background;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        TextView label = (TextView) v;
        if (mSelectType == NONE) return;
        if (label.isSelected()) {
            if (mSelectType != SINGLE_IRREVOCABLY) setLabelSelected(label, false);
            return;
        }
        if (mSelectType == MULTI) {
            if (mMaxSelect > 0 && selectedCount() >= mMaxSelect) return;
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).isSelected()) setLabelSelected((TextView) getChildAt(i), false);
            }
        }
        setLabelSelected(label, true);
    }

    private int selectedCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) count++;
        }
        return count;
    }

    private void setLabelSelected(TextView label, boolean selected) {
        label.setSelected(selected);
        if (mListener != null) {
            mListener.onLabelSelectChange(label, label.getText().toString(), selected, (Integer) label.getTag());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, contentWidth = 0, contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (lineWidth > 0 && lineWidth + mWordMargin + w > available) {
                contentHeight += lineHeight + mLineMargin;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mWordMargin : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            contentWidth = Math.max(contentWidth, lineWidth);
        }
        contentHeight += lineHeight;
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + w > available) {
                x = getPaddingLeft();
                y += lineHeight + mLineMargin;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + mWordMargin;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }
}
