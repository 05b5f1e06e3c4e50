package io.cytenix.akolyt.home;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import io.cytenix.akolyt.R;

/** Looks up the date view of the item on first access. */
final class DateViewInitializer extends Lambda<TextView> implements Function0<TextView> {

    /**
     * Each call runs findViewById again and yields null if the item view holds no R.id.date.
     */
    @Override
    public TextView invoke() {
        return (TextView) this.itemView.findViewById(R.id.date);
    }

    DateViewInitializer(View view) {
        super(0);
        this.itemView = view;
    }

    private final View itemView;
}
