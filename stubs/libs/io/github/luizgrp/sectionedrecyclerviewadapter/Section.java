// Stands in for io.github.luizgrp.sectionedrecyclerviewadapter.Section (SectionedRecyclerViewAdapter
// 1.x): a small stand-in with only the members the app uses.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One header row followed by getContentItemsTotal() item rows.
 */
public abstract class Section {
    final int headerResourceId;
    final int itemResourceId;

    public Section(int headerResourceId, int itemResourceId) {
        this.headerResourceId = headerResourceId;
        this.itemResourceId = itemResourceId;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }
}
