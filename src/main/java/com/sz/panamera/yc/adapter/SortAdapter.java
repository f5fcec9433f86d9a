/*
 * Binds SortModel rows to ui_sort_item through CommAdapter; updateListView swaps in a new list,
 * and the section methods decide which rows show the letter header.
 */
package com.sz.panamera.yc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.SortModel;

import java.util.List;

/**
 * Contacts sorted by initial: each row shows name and number, and the first row of each letter
 * also shows the letter above it.
 */
public class SortAdapter extends CommAdapter<SortModel> implements SectionIndexer {

    public SortAdapter(Context mContext, List<SortModel> list) {
        super(mContext, list, R.layout.ui_sort_item);
    }

    public void updateListView(List<SortModel> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public void convert(CommViewHolder helper, int position, SortModel model) {
        TextView letter = (TextView) helper.getView(R.id.ui_sort_letter);
        // A row shows its letter only when it is the first row of its section. For letters A, A,
        // B, position 1 maps to section 'A', whose first row is 0, so its header is hidden.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            letter.setVisibility(View.VISIBLE);
            letter.setText(model.getSortLetters());
        } else {
            letter.setVisibility(View.GONE);
        }
        helper.setText(R.id.ui_sort_name, model.getName());
        helper.setText(R.id.ui_sort_phone, model.getMobilePrefix());
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the first letter, so 'B' gives 66.
        return mDatas.get(position).getSortLetters().charAt(0);
    }

    /** First position whose letter is section, or -1 when none. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            // Scans from the top comparing the upper-cased first letter, so the list must stay
            // grouped by letter for each header to appear once per group.
            if (mDatas.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
