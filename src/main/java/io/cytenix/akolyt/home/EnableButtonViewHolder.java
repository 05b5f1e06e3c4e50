/*
 * Row holder with an enable button. bind builds one click listener and attaches it to both the row
 * and the button, so a tap on either one emits the same bound item through its click subject.
 */
package io.cytenix.akolyt.home;

import android.view.View;
import android.widget.Button;

import io.cytenix.akolyt.R;

public final class EnableButtonViewHolder extends HomeItemViewHolder {
    public EnableButtonViewHolder(View view) {
        super(view);
        // The lookup runs once per holder. The cast throws ClassCastException if the layout's view
        // with this id is not a Button.
        View enable = view.findViewById(R.id.enable);
        this.enableButton = (Button) enable;
    }

    @Override
    public void bind(HomeItem homeItem) {
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                homeItem.getClickSubject().onNext(homeItem);
            }
        };

        this.itemView.setOnClickListener(onClickListener);
        // Both views share one listener instance, so the two click paths cannot drift apart.
        this.enableButton.setOnClickListener(onClickListener);
    }

    public static final Companion Companion = new Companion();
    private final Button enableButton;

    public static final class Companion {
        private Companion() {
        }
    }
}
