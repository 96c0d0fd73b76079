/*
 * Binds SettingsListBean rows to a title plus an optional switch. Flipping a switch reports the
 * new state and that row's item to the listener set through setOnCheckListener.
 */
package com.obnotro.pure.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.pure.R;
import com.obnotro.pure.model.SettingsListBean;

import vn.luongvo.widget.iosswitchview.SwitchView;

public class SettingsAdapter extends BaseQuickAdapter<SettingsListBean, BaseViewHolder> {
    /**
     * Null until setOnCheckListener is called, and toggles are ignored until then.
     */
    private onItemClickListener mListener;

    public SettingsAdapter() {
        super(R.layout.item_list_appsettings);

    }

    public void setOnCheckListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SettingsListBean item) {
        helper.setText(R.id.txt_appsettings_item_title, item.title);
        if (item.hasSwitch) {
            helper.setVisible(R.id.cb_appsettings_item, item.hasSwitch);
            helper.setVisible(R.id.subTitle, true);
            // The new listener replaces the one from an earlier bind of this recycled view, so
            // callbacks name the current item.
            SwitchView switchView = helper.getView(R.id.cb_appsettings_item);
            switchView.setChecked(item.isCheck);
            switchView.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchView switchView, boolean b) {
                    if (mListener != null) {
                        mListener.onItemClick(b, item);
                    }
                }
            });
        } else {
            // Rows without a switch hide both views, which clears whatever a recycled row may have
            // shown.
            helper.setVisible(R.id.cb_appsettings_item, false);
            helper.setVisible(R.id.subTitle, false);
        }
    }

    public interface onItemClickListener {
        void onItemClick(boolean isChecked, SettingsListBean item);
    }
}
