// Stands in for io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection
// (SectionedRecyclerViewAdapter 1.x): a small stand-in with only the constructor the app uses.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {
    public StatelessSection(int headerResourceId, int itemResourceId) {
        super(headerResourceId, itemResourceId);
    }
}
