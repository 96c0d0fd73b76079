/*
 * Inflates a layout holding an image, a text and a retry button into this frame and keeps
 * references to all three. The view starts GONE. Both public show methods go through one private
 * helper that sets the picture and text, decides whether the retry button appears, and makes the
 * view visible. A click on retry is passed to the registered listeners in the order they were
 * added.
 */
package com.obnotro.pure.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotro.pure.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-page notice over a list: "no network" with a retry button, or an empty-list picture and
 * text. Retry hands the click to every listener added. Hidden until a warning is shown.
 */
public class WarningView extends FrameLayout {

    public interface OnRetryListener {
        void onRetry(View view);
    }

    /**
     * Listeners are only ever added here, so each registered listener stays until this view is
     * gone.
     */
    private final List<OnRetryListener> mRetryListeners = new ArrayList<>();
    private ImageView mIvWarning;
    private TextView mTvWarning;
    private View mBtnRetry;

    public WarningView(Context context) {
        this(context, null);
    }

    public WarningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_warning, this);
        mIvWarning = findViewById(R.id.warning_image);
        mTvWarning = findViewById(R.id.warning_text);
        mBtnRetry = findViewById(R.id.warning_retry);
        // The view stays hidden until one of the show methods is called.
        setVisibility(GONE);
        mBtnRetry.setOnClickListener(v -> {
            // The loop runs over a copy of the list, so a listener that adds another listener
            // during onRetry does not raise a ConcurrentModificationException. The new listener is
            // first called on the next click.
            for (OnRetryListener listener : new ArrayList<>(mRetryListeners)) {
                listener.onRetry(v);
            }
        });
    }

    public void addOnRetryListener(OnRetryListener listener) {
        mRetryListeners.add(listener);
    }

    public void showNoNetWorkWarning() {
        // Only this warning shows the retry button.
        show(R.drawable.ic_warning_no_network, R.string.warning_no_network, true);
    }

    public void showOtherWarning(int imageRes, int textRes) {
        // Both arguments must be resource ids: the first is a drawable and the second a string.
        show(imageRes, textRes, false);
    }

    public void hideWarning() {
        setVisibility(GONE);
    }

    private void show(int imageRes, int textRes, boolean retry) {
        mIvWarning.setImageResource(imageRes);
        mTvWarning.setText(textRes);
        // The button's visibility is set on every call, so a retry button left from an earlier
        // network warning disappears when another warning is shown.
        mBtnRetry.setVisibility(retry ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }
}
