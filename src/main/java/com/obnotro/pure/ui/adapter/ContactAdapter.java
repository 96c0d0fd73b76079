/*
 * Lists CountryBean entries by name and shows a section title above the first entry of each
 * section, asking the shared ContactScrollerAdapter which section a position belongs to. The
 * country list and the scroller adapter must describe the same ordering, since positions from this
 * list are looked up there. Item taps are passed to the optional listener as the tapped view and
 * the position.
 */
package com.obnotro.pure.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.pure.R;
import com.obnotro.pure.model.CountryBean;
import com.obnotro.pure.mvvm.base.OnItemClickListener;
import com.obnotro.pure.utils.SystemUtils;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
    private List<CountryBean> mContacts;
    private LayoutInflater mInflater;
    private ContactScrollerAdapter mContactScrollerAdapter;


    OnItemClickListener mListener;

    public ContactAdapter(Context c, List<CountryBean> contacts, ContactScrollerAdapter contactScrollerAdapter) {
        this.mContacts = contacts;
        this.mInflater = LayoutInflater.from(c);
        this.mContactScrollerAdapter = contactScrollerAdapter;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_country, parent, false);
        return new ContactViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }


    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        CountryBean contact = mContacts.get(position);
        holder.mName.setText(contact.getCountryName());

        // With no section for this position the method returns here, leaving the title and the
        // click listener as the holder last had them.
        Section section = mContactScrollerAdapter.fromItemIndex(position);
        if (section == null) {
            return;
        }

        // Only a section's first item shows its title; for example, if a section starts at index
        // 5, position 5 shows the title and later positions in that section hide it. Text
        // direction follows the system RTL setting.
        if (section.getIndex() == position) {
            holder.title.setText(section.getTitle());
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setTextDirection(SystemUtils.isRTL() ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);

        } else {
            holder.title.setText("");
            holder.title.setVisibility(View.GONE);
        }

        // Repeated clicks are filtered by SingleClickAspect, woven into onClick at build time
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setOnItemClickListener has been called.
                if (mListener != null) {
                    mListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        private TextView title, mName;

        public ContactViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title_index);
            mName = view.findViewById(R.id.contact_name);
        }
    }
}
