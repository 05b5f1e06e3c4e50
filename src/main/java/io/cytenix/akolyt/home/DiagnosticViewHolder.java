/*
 * Binds the diagnostic card. The breakdown-number TextView is found once, lazily, through
 * BreakdownNumberLookup, and each bind fills it with a plural quantity string chosen by the item's
 * diagnostic-type count, then sets a click listener. Only a DiagnosticItem can be bound; any other
 * HomeItem fails the cast in bind.
 */
package io.cytenix.akolyt.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import kotlin.LazyKt;

import io.cytenix.akolyt.R;

public final class DiagnosticViewHolder extends HomeItemViewHolder {
    static final kotlin.reflect.KProperty[] delegatedProperties = new kotlin.reflect.KProperty[]{(kotlin.reflect.KProperty) kotlin.jvm.internal.Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(DiagnosticViewHolder.class), "breakdownNumbersView", "getBreakdownNumbersView()Landroid/widget/TextView;"))};
    public static final DiagnosticViewHolderCompanion Companion = new DiagnosticViewHolderCompanion();
    /**
     * One lazy per holder, so each holder caches its own TextView after the first getValue and
     * skips findViewById on later binds.
     */
    private final kotlin.Lazy breakdownNumbers$delegate = LazyKt.lazy((kotlin.jvm.functions.Function0) new BreakdownNumberLookup(this.itemView));

    public static final class DiagnosticViewHolderCompanion {
        private DiagnosticViewHolderCompanion() {
        }
    }

    private final TextView getBreakdownNumbersView() {
        return (TextView) this.breakdownNumbers$delegate.getValue();
    }

    @Override
    public void bind(HomeItem item) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(item, "item");
        DiagnosticItem diagnosticRef = (DiagnosticItem) item;
        View view = this.itemView;
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        Context context = view.getContext();
        TextView textView = getBreakdownNumbersView();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "breakdownNumbersView");
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(context, "context");
        // One integer both selects the plural form and fills the format argument; for example, 3
        // picks the resource's form for 3 and prints 3.
        textView.setText(context.getResources().getQuantityString(R.plurals.home_diagnostic_breakdown_number, diagnosticRef.getDiagnosticType(), new Object[]{Integer.valueOf(diagnosticRef.getDiagnosticType())}));
        // A new listener is set on each bind and replaces the one from the holder's previous item,
        // so a recycled holder reports the item it currently shows.
        this.itemView.setOnClickListener(new DiagnosticClickListener(item));
    }

    public DiagnosticViewHolder(View itemView) {
        super(itemView);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }
}
