package io.cytenix.akolyt.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import b.e_2;

import io.cytenix.akolyt.R;

public final class DiagnosticViewHolder extends HomeItemViewHolder {
    static final b.g.e[] delegatedProperties = new b.g.e[]{(b.g.e) b.e.b.p.a(new b.e.b.n(b.e.b.p.a(DiagnosticViewHolder.class), "breakdownNumbersView", "getBreakdownNumbersView()Landroid/widget/TextView;"))};
    public static final DiagnosticViewHolderCompanion Companion = new DiagnosticViewHolderCompanion();
    private final b.d_2 breakdownNumbers$delegate = e_2.a((b.e.a.a_2) new BreakdownNumberLookup(this.itemView));

    public static final class DiagnosticViewHolderCompanion {
        private DiagnosticViewHolderCompanion() {
        }
    }

    /**
     * Resolved through BreakdownNumberLookup on first call, not when the holder is built.
     */
    private final TextView getBreakdownNumbersView() {
        return (TextView) this.breakdownNumbers$delegate.a();
    }

    /**
     * Expects the DiagnosticItem that the item_home_diagnostic layout is paired with; any other
     * HomeItem fails the cast.
     */
    @Override
    public void bind(HomeItem item) {
        b.e.b.j.b(item, "item");
        DiagnosticItem diagnosticRef = (DiagnosticItem) item;
        View view = this.itemView;
        b.e.b.j.a(view, "itemView");
        Context context = view.getContext();
        TextView textView = getBreakdownNumbersView();
        b.e.b.j.a(textView, "breakdownNumbersView");
        b.e.b.j.a(context, "context");
        // The same count picks the plural form and fills the format argument, so 3 selects the
        // "other" form showing 3.
        textView.setText(context.getResources().getQuantityString(R.plurals.home_diagnostic_breakdown_number, diagnosticRef.getDiagnosticType(), new Object[]{Integer.valueOf(diagnosticRef.getDiagnosticType())}));
        // A new listener on each bind, so a recycled view reports the item it currently shows.
        this.itemView.setOnClickListener(new DiagnosticClickListener(item));
    }

    public DiagnosticViewHolder(View itemView) {
        super(itemView);
        b.e.b.j.b(itemView, "itemView");
    }
}
