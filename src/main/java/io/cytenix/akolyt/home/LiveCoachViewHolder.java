/*
 * Row holder with an open button. bind attaches a single shared listener to the row and to the
 * button, so either tap emits the bound item through the item's click subject.
 */
package io.cytenix.akolyt.home;

import android.view.View;
import android.widget.Button;

import io.cytenix.akolyt.R;

public final class LiveCoachViewHolder extends HomeItemViewHolder {
    public LiveCoachViewHolder(View view) {
        super(view);
        // The button is looked up once in the constructor. The cast throws ClassCastException if
        // the view with this id is not a Button.
        View openLiveCoach = view.findViewById(R.id.open_livecoach);
        this.button = (Button) openLiveCoach;
    }

    @Override
    public void bind(HomeItem item) {
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                item.getClickSubject().onNext(item);
            }
        };

        this.itemView.setOnClickListener(onClickListener);
        // Every bind replaces both listeners, so after recycling neither view keeps the previous
        // item.
        this.button.setOnClickListener(onClickListener);
    }

    public static final Companion Companion = new Companion();
    private final Button button;

    public static final class Companion {
        private Companion() {
        }
    }
}
