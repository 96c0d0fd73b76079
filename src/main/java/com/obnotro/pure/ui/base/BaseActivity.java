/*
 * Gives each screen a fixed setup order on top of the event-aware base class. The base class first
 * registers for events and applies the language; then the subclass layout is inflated, an optional
 * toolbar with its own title text view is wired in, and the subclass hooks run. Title calls go to
 * that text view, and the toolbar home button closes the screen.
 */
package com.obnotro.pure.ui.base;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obnotro.pure.R;
import com.obnotro.pure.utils.DrawableUtils;

public abstract class BaseActivity extends BaseEventActivity {
    public Toolbar toolbar;
    private TextView toolbarTitleTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning zero or less skips setContentView, so the subclass can set its own content;
        // the toolbar lookups then only find views that already exist.
        int layout = setLayout();
        if (layout > 0) {
            setContentView(layout);
        }
        // Runs after setContentView because it looks up the toolbar views in the inflated layout.
        initToolbar();
        setViewsAndEvents();
        init(savedInstanceState);
    }

    protected abstract void init(Bundle savedInstanceState);

    protected abstract void setViewsAndEvents();

    protected abstract int setLayout();

    public void showArrorBackIcon() {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DrawableUtils.changeBackArrowColor(this, R.color.black));
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitleTxt = findViewById(R.id.txt_toolbar_title);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (toolbarTitleTxt != null)
            toolbarTitleTxt.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (toolbarTitleTxt != null)
            toolbarTitleTxt.setText(title);
    }

    @Override
    public void setTitleColor(int color) {
        // The argument is treated as a color resource id and resolved to a color value here.
        if (toolbarTitleTxt != null)
            toolbarTitleTxt.setTextColor(getResources().getColor(color));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
