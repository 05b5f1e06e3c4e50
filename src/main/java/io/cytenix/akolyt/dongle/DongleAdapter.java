/*
 * RecyclerView adapter that lists DongleInfo entries with the dialogfragment_search_devices_item
 * layout and reports taps to a DongleSelectListener. Entries arrive only through addItem, which
 * appends and skips duplicates. Taps reach the listener only while selection is on through
 * enableSelection; disableSelection mutes them without clearing the list.
 */
package io.cytenix.akolyt.dongle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.cytenix.akolyt.R;
import io.cytenix.core.device2.DongleInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;

public final class DongleAdapter extends RecyclerView.Adapter<DongleViewHolder> {
    private final DongleSelectListener callback;
    private final List<DongleInfo> items;
    /**
     * Read when a tap arrives, not when the row is bound, so switching it takes effect for rows
     * already on screen without rebinding.
     */
    private boolean selecting;

    public DongleAdapter(DongleSelectListener callback) {
        super();

        this.callback = callback;
        this.items = new ArrayList<>();
    }

    @Override
    public DongleViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final DongleViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    public DongleViewHolder inflateHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialogfragment_search_devices_item, parent, false);

        return new DongleViewHolder(v);
    }

    public final void enableSelection() {
        selecting = true;
    }

    public final void disableSelection() {
        selecting = false;
    }

    /**
     * The click action captures position at bind time; because items are only ever appended, that
     * index still points at the same DongleInfo when the tap comes.
     */
    public void bindHolder(DongleViewHolder holderDongleInfo, final int position) {
        holderDongleInfo.bind(items.get(position),
                new Function0() {
                    @Override
                    public Object invoke() {
                        select();

                        return Unit.INSTANCE;
                    }

                    public final void select() {
                        if (selecting) {
                            callback.onDongleSelected(items.get(position));
                        }
                    }
                });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Duplicates are found with contains, that is by DongleInfo.equals; with two items listed, a
     * new one lands at index 2 and only that row is announced.
     */
    public final void addItem(DongleInfo item) {
        if (!items.contains(item)) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }
}
