package io.cytenix.akolyt.home;

import android.view.View;
import android.widget.TextView;

import b.e.a.a_2;
import b.e.b.k;
import io.cytenix.akolyt.R;

/** Looks up the date view of the item on first access. */
final class DateViewInitializer extends k implements a_2<TextView> {

    /**
     * Each call runs findViewById again and yields null if the item view holds no R.id.date.
     */
    @Override
    public TextView aj_() {
        return (TextView) this.itemView.findViewById(R.id.date);
    }

    DateViewInitializer(View view) {
        super(0);
        this.itemView = view;
    }

    private final View itemView;
}
