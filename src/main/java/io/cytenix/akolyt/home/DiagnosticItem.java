/*
 * Home-list entry that carries only an integer diagnostic type, exposed through its getter. The
 * diagnostic layout, span size 1 and sort order 4 are fixed for every instance.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.R;

public final class DiagnosticItem extends HomeItem {

    private final int diagnosticType;
    private final int layoutRes = R.layout.item_home_diagnostic;
    private final int viewType = 1;
    private final int spanSize = 4;

    public DiagnosticItem(int diagnosticType) {
        super(null);
        this.diagnosticType = diagnosticType;
    }

    public final int getDiagnosticType() {
        return diagnosticType;
    }

    @Override
    public int getLayoutId() {
        return layoutRes;
    }

    @Override
    public int getSpanSize() {
        // The value comes from the field named viewType, which is 1, and getSortOrder returns the
        // field named spanSize, which is 4.
        return viewType;
    }

    @Override
    public int getSortOrder() {
        return spanSize;
    }
}
