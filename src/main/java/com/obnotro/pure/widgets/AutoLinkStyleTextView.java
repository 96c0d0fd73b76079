/*
 * Keeps the last plain text given to setText and, once construction is done, rebuilds it as a
 * SpannableString with one ClickableSpan over the first match of the link word. The span draws
 * with the configured colour and underline and forwards clicks to the callback; LinkMovementMethod
 * makes it clickable. Changing the link word reapplies the stored plain text.
 */
package com.obnotro.pure.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.obnotro.pure.R;

/**
 * TextView that styles the first occurrence of one word (default_text_value, from XML or
 * setDefaultTextValue) as a link; a click on it goes to the ClickCallBack.
 */
public class AutoLinkStyleTextView extends AppCompatTextView {

    public interface ClickCallBack {
        void onClick();
    }

    private String mDefaultTextValue;
    private int mLinkColor = Color.parseColor("#536DFE");
    private boolean mHasUnderLine = true;
    private ClickCallBack mClickCallBack;
    /**
     * applyLink calls super.setText, not the override, so this keeps the plain text and each
     * rebuild starts from it instead of from an earlier spannable.
     */
    private CharSequence mRawText;
    /**
     * Set only at the end of the constructor, after the word and colours are read, so no link is
     * built with default values.
     */
    private boolean mReady;

    public AutoLinkStyleTextView(Context context) {
        this(context, null);
    }

    public AutoLinkStyleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoLinkStyleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoLinkStyleTextView, defStyleAttr, 0);
        mDefaultTextValue = a.getString(R.styleable.AutoLinkStyleTextView_default_text_value);
        mLinkColor = a.getColor(R.styleable.AutoLinkStyleTextView_default_color, mLinkColor);
        mHasUnderLine = a.getBoolean(R.styleable.AutoLinkStyleTextView_has_under_line, true);
        a.recycle();
        mReady = true;
        // Links any text that came from XML, since the setText calls made during super
        // construction skipped applyLink.
        applyLink();
    }

    public void setDefaultTextValue(String value) {
        mDefaultTextValue = value;
        // Re-runs the override with the stored text, so the span moves to the new word, or is
        // dropped when the word is empty or not found.
        setText(mRawText);
    }

    public void setOnClickCallBack(ClickCallBack callBack) {
        mClickCallBack = callBack;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        mRawText = text;
        super.setText(text, type);
        // Called from the super constructor too, before the fields exist.
        if (mReady) applyLink();
    }

    private void applyLink() {
        CharSequence text = mRawText;
        if (text == null || TextUtils.isEmpty(mDefaultTextValue)) return;
        // Only the first occurrence is linked: for "Read the Terms; Terms apply" and the word
        // "Terms", start is 9 and the span covers 9 to 14.
        int start = text.toString().indexOf(mDefaultTextValue);
        if (start < 0) return;
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mClickCallBack != null) {
                    mClickCallBack.onClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mLinkColor);
                ds.setUnderlineText(mHasUnderLine);
            }
        }, start, start + mDefaultTextValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spannable, BufferType.SPANNABLE);
        setMovementMethod(LinkMovementMethod.getInstance());
        // With a transparent highlight, tapping the link paints no selection colour behind it.
        setHighlightColor(Color.TRANSPARENT);
    }
}
