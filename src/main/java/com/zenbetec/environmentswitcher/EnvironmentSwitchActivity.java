/*
 * Builds a flat list of rows from EnvironmentSwitcher's module list, where each module is followed
 * by its environments, and shows it with two row types. Module rows are headers that cannot be
 * clicked. Environment rows show an alias and a URL, plus a mark when the row equals the current
 * app environment. Tapping an environment passes it to EnvironmentSwitcher.setAppEnvironment and
 * then redraws the list so the mark moves.
 */
package com.zenbetec.environmentswitcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetec.environmentswitcher.bean.EnvironmentBean;
import com.zenbetec.environmentswitcher.bean.ModuleBean;

import java.util.ArrayList;

/**
 * Lists every module with its environments, marks the current one, and switches to the one
 * tapped (EnvironmentSwitcher.setAppEnvironment, which tells the listeners).
 */
public class EnvironmentSwitchActivity extends Activity {

    /**
     * The rows hold ModuleBean and EnvironmentBean objects in display order. For example, module A
     * with environments a1 and a2 followed by module B with b1 gives [A, a1, a2, B, b1].
     */
    private final ArrayList<Object> mRows = new ArrayList<>();
    private BaseAdapter mAdapter;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, EnvironmentSwitchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.environment_switcher_activity);
        findViewById(R.id.bt_back).setOnClickListener(v -> finish());

        for (Object module : EnvironmentSwitcher.getModuleList()) {
            mRows.add(module);
            // Each item of the module list is cast to ModuleBean, so any other type would throw
            // here.
            mRows.addAll(((ModuleBean) module).getEnvironments());
        }
        mAdapter = new EnvironmentAdapter();
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object row = mRows.get(position);
            if (row instanceof EnvironmentBean) {
                EnvironmentSwitcher.setAppEnvironment(this, (EnvironmentBean) row);
                // A full redraw is needed because the mark on the previously current environment
                // must also be cleared.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private class EnvironmentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make the ListView recycle a convertView only into rows of the same
            // kind, so the casts and findViewById calls in getView match the layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position) instanceof ModuleBean ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            // Module headers report as disabled, so the ListView ignores taps on them.
            return getItemViewType(position) == 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = mRows.get(position);
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (row instanceof ModuleBean) {
                View view = convertView != null ? convertView
                        : inflater.inflate(R.layout.environment_switcher_item_module, parent, false);
                ModuleBean module = (ModuleBean) row;
                ((TextView) view.findViewById(R.id.tv_name)).setText(module.getName());
                return view;
            }
            View view = convertView != null ? convertView
                    : inflater.inflate(R.layout.environment_switcher_item_environment, parent, false);
            EnvironmentBean environment = (EnvironmentBean) row;
            ((TextView) view.findViewById(R.id.tv_name)).setText(environment.getAlias());
            ((TextView) view.findViewById(R.id.tv_url)).setText(environment.getUrl());
            // The current environment is looked up once for each environment row that is bound.
            EnvironmentBean current = EnvironmentSwitcher.getAppEnvironmentBean(parent.getContext(), true);
            // INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or not
            // they are marked.
            view.findViewById(R.id.iv_mark).setVisibility(environment.equals(current) ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
    }
}
