/*
 * Feeds timeline items to a RecyclerView, creating one holder type per item type and passing
 * binding to a TimelineBinder along with the shared Listener. Rows are only appended through
 * addItems or dropped all at once through clear, and each is followed by the matching notify call
 * so the view stays in step with the list. Binding the last row tells the listener to load more,
 * and that is how paging starts. onCreateViewHolder and onBindViewHolder just forward to
 * createHolder and bindRow.
 */
package io.cytenix.akolyt.timeline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.trip2.FuelFillUpEvent;
import io.cytenix.akolyt.trip2.MaintenanceEvent;
import io.cytenix.akolyt.timeline.holder.DateViewHolder;
import io.cytenix.akolyt.timeline.holder.DefaultViewHolder;
import io.cytenix.akolyt.timeline.holder.FuelFillupViewHolder;
import io.cytenix.akolyt.timeline.holder.MaintenanceViewHolder;
import io.cytenix.akolyt.timeline.holder.ProgressBarViewHolder;
import io.cytenix.akolyt.timeline.holder.TimelineViewHolder;
import io.cytenix.akolyt.timeline.holder.TripViewHolder;
import io.cytenix.akolyt.timeline.model.ItemType;
import io.cytenix.akolyt.timeline.model.TimelineItem;
import io.cytenix.akolyt.timeline.view.MaintenanceNotificationViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The listener gets load-more and click callbacks, and the binder decides how a row is filled and
 * whether maintenance rows are clickable.
 */
public class TimelineAdapter extends RecyclerView.Adapter {
    private final Listener listener;
    private final TimelineBinder binder;
    /**
     * Only assigned in the constructor and changed in place, so positions already announced to
     * RecyclerView stay valid.
     */
    private List<TimelineItem> items;

    public TimelineAdapter(Listener listener, TimelineBinder binder) {
        this.listener = listener;
        this.binder = binder;
        this.items = new ArrayList<>();
    }

    public void addItems(List<TimelineItem> items) {
        // The old size must be read before addAll, because it is the first inserted position; with
        // 3 rows and 2 new items this gives range (3, 2).
        int lastIndex = this.items.size();
        this.items.addAll(items);

        // Uses the argument's size, so a list with duplicates still counts each entry; an empty
        // list notifies a zero-length range.
        this.notifyItemRangeInserted(lastIndex, items.size());
    }

    public void clear() {
        items.clear();
        // A full refresh is needed because every row goes at once and no single range describes
        // it.
        notifyDataSetChanged();
    }

    public List<TimelineItem> getItems() {
        // Returns the backing list itself, so edits made through it skip every notify call above.
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the list get the default row while empty, otherwise the progress bar
        if (position >= this.items.size()) {
            if (this.items.size() == 0) {
                return ItemType.DEFAULT.viewType;
            }
            return ItemType.PROGRESS_BAR.viewType;
        }
        // Each item's ItemType supplies the int that createHolder compares against, so both sides
        // must draw on the same ItemType values.
        int type = this.items.get(position).getType().viewType;
        return type;
    }

    /**
     * Inflates the layout that matches the view type; any value not listed, including DEFAULT,
     * falls through to the default row.
     */
    public TimelineViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.DATE_BAR.viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timeline_date, parent, false);
            return new DateViewHolder(view);
        } else if (viewType == ItemType.PROGRESS_BAR.viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timeline_progressbar, parent, false);
            return new ProgressBarViewHolder(view);
        } else if (viewType == ItemType.TRIP.viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timeline_trip, parent, false);
            return new TripViewHolder(view);
        } else if (viewType == ItemType.FUEL_FILLUP.viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timeline_fuel_fill_up, parent, false);
            return new FuelFillupViewHolder(view);
        } else if (viewType == ItemType.MAINTENANCE_OPERATION.viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timeline_maintenance_operation, parent, false);
            // Only maintenance holders get the binder's clickable flag, which the fragment sets to
            // true.
            return new MaintenanceViewHolder(view, binder.isClickable());
        } else if (viewType == ItemType.MAINTENANCE_NOTIFICATION.viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timeline_notification_container, parent, false);
            return new MaintenanceNotificationViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timeline_default, parent, false);
            return new DefaultViewHolder(view);
        }
    }

    public void bindRow(TimelineViewHolder holder, int position) {
        // Fires each time the last row is bound, for example position 9 of 10 items, so one scroll
        // can ask more than once; the size check keeps an empty list from matching position -1.
        if (items.size() > 0 && position == (items.size() - 1)) {
            listener.onLoadMore();
        }

        // items.get throws for positions past the list, so this relies on the bound position being
        // below getItemCount.
        binder.bind(holder, items.get(position), listener);
    }

    /**
     * Implemented by the screen to take paging and row-click events from the holders.
     */
    public interface Listener {
        void onLoadMore();

        void onTripClick(long tripId, boolean isSync);

        void onInputGainClick(FuelFillUpEvent event);

        void onNotificationClick(MaintenanceEvent event);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast works only because createHolder builds every holder as a TimelineViewHolder.
        this.bindRow((TimelineViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }
}
