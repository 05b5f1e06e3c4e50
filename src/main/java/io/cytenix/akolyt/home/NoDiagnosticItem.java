/*
 * Data-free home-grid entry for the no-diagnostic card. It only supplies its layout, span 1 and
 * sort order 4, all fixed in the constructor, so every instance behaves identically.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.R;

public final class NoDiagnosticItem extends HomeItem {

    private final int layoutResId;
    private final int spanSize;
    private final int columnSpan;

    @Override
    public int getLayoutId() {
        return this.layoutResId;
    }

    @Override
    public int getSpanSize() {
        return this.spanSize;
    }

    @Override
    public int getSortOrder() {
        return this.columnSpan;
    }

    public NoDiagnosticItem() {
        super(null);
        layoutResId = R.layout.item_home_no_diagnostic;
        spanSize = 1;
        columnSpan = 4;
    }
}
