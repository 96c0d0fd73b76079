/*
 * Binds an icon and an optional label in an activity to a two-state toggle, swapping each between
 * a normal and a checked resource. A Builder finds the views by id and collects the resource ids.
 * The constructor then shows the normal state, and onClick, setChecked and toggle keep the views
 * in line with isChecked.
 */
package com.obnotro.pure.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class FabButton {

    private ImageView mIvIcon;

    private TextView mTvText;

    protected boolean isChecked = false;

    private int mCheckedRes;
    private int mCheckedText;
    private int mNormalRes;
    private int mNormalText;


    public FabButton(Builder builder) {
        this.mIvIcon = builder.mIvIcon;
        this.mTvText = builder.mTvText;
        this.mCheckedRes = builder.mCheckedRes;
        this.mCheckedText = builder.mCheckedText;
        this.mNormalRes = builder.mNormalRes;
        this.mNormalText = builder.mNormalText;
        if (mTvText != null) {
            mTvText.setText(mNormalText);
        }
        // There is no null check here, so setImageView must have been called on the builder with
        // an id that exists.
        mIvIcon.setImageResource(mNormalRes);
    }

    public void onClick() {
        setChecked(!isChecked);
    }

    public void setChecked(boolean checked) {
        // The XOR is true only when the requested state differs, so asking for the current state
        // again leaves the views untouched.
        if (isChecked ^ checked) {
            isChecked = checked;
            toggle();
        }
    }

    /**
     * Applies the current state to the views rather than flipping it.
     */
    public void toggle() {
        mIvIcon.setImageResource(isChecked ? mCheckedRes : mNormalRes);
        if (mTvText != null) {
            mTvText.setText(isChecked ? mCheckedText : mNormalText);
        }
    }

    /**
     * Changes the visibility of the icon's parent, not of the icon itself; visible takes a View
     * visibility constant.
     */
    public void setVisible(int visible) {
        ((View) mIvIcon.getParent()).setVisibility(visible);
    }

    public static class Builder {
        private Activity mContext;
        private ImageView mIvIcon;
        private TextView mTvText;
        private int mCheckedRes;
        private int mCheckedText;
        private int mNormalRes;
        private int mNormalText;

        public Builder(Activity mContext) {
            this.mContext = mContext;
        }

        public Builder setTextView(int resId) {
            // The lookup goes through the activity, so its content view must already be set; an id
            // that is not found leaves the field null.
            mTvText = mContext.findViewById(resId);
            return this;
        }

        public Builder setImageView(int resId) {
            mIvIcon = mContext.findViewById(resId);
            return this;
        }

        public Builder setCheckedText(int resId) {
            mCheckedText = resId;
            return this;
        }

        public Builder setNormalText(int resId) {
            mNormalText = resId;
            return this;
        }

        public Builder setCheckedImage(int resId) {
            mCheckedRes = resId;
            return this;
        }

        public Builder setNormalImage(int resId) {
            mNormalRes = resId;
            return this;
        }

        public FabButton builer() {
            return new FabButton(this);
        }
    }
}
