/*
 * Fills a home screen grid with cards, each fed by one presenter stream. In onCreate the fragment
 * subscribes to seven presenter streams and then starts the presenter. Each emission goes to a
 * bind method, which wires that card's click subject to navigation, removes any card of the same
 * kind from the adapter's list and inserts the new one in sortOrder. onCreateView attaches the
 * adapter and lets it decide each cell's span, and onDestroy disposes the stream subscriptions and
 * stops the presenter.
 */
package io.cytenix.akolyt.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import io.cytenix.akolyt.Dependencies
import io.cytenix.akolyt.R
import io.cytenix.akolyt.car.MapIntents
import io.cytenix.akolyt.car.maintenance.details.OperationDetailsActivity
import io.cytenix.akolyt.main.MainLifecycle
import io.cytenix.akolyt.preferences.PreferenceActivity
import io.cytenix.akolyt.profile.EditProfileActivity
import io.cytenix.akolyt.trip.checkup.CheckUpActivity
import io.cytenix.akolyt.trip.details.TripDetailsActivity
import io.reactivex.disposables.Disposable

internal class HomeFragment : Fragment() {
    companion object {
        @JvmField
        val TAG: String = HomeFragment::class.java.simpleName
    }

    /**
     * The presenter is built from the shared Dependencies instance when the fragment is
     * constructed, so each fragment instance gets its own presenter.
     */
    private val viewModel: HomeContract.HomePresenter = HomePresenterImpl(
            Dependencies.INSTANCE.carDataSource,
            Dependencies.INSTANCE.userDataSource,
            Dependencies.INSTANCE.carLocationProvider,
            Dependencies.INSTANCE.eventDataSource,
            Dependencies.INSTANCE.diagnosticRepository
    )

    /**
     * Set in onAttach and used by click handlers to switch pages, so those handlers depend on
     * onAttach having run first.
     */
    private lateinit var pageRouter: MainLifecycle
    private var profileSubscription: Disposable? = null
    private var tripSubscription: Disposable? = null
    private var operationSubscription: Disposable? = null
    private var reminderSubscription: Disposable? = null
    private var mapSubscription: Disposable? = null
    private var newsSubscription: Disposable? = null
    private var checkUpSubscription: Disposable? = null
    /**
     * Its items list is the one collection every bind method edits, and it lives as long as the
     * fragment rather than its view.
     */
    private val adapter: HomeAdapter = HomeAdapter()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Failing here surfaces a wrong host activity at attach time instead of at the first
        // page-switching click.
        if (context !is MainLifecycle) {
            throw IllegalStateException("Container activity must implement ${MainLifecycle::class.java}")
        }
        pageRouter = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribing before any view exists works because the bind methods only touch the
        // adapter's list, which is shown once onCreateView attaches the adapter.
        profileSubscription = viewModel.userStream().subscribe({ bindProfileItem(it) })
        tripSubscription = viewModel.lastTripStream().subscribe({ bindTripItem(it) })
        operationSubscription = viewModel.maintenanceStream().subscribe({ bindOperationItem(it) })
        reminderSubscription = viewModel.diagnosticStream().subscribe({ bindReminderItem(it) })
        mapSubscription = viewModel.locationStream().subscribe({ bindMapItem(it) })
        newsSubscription = viewModel.newsStream().subscribe({ bindNewsItem(it) })
        checkUpSubscription = viewModel.profileStream().subscribe({ bindCheckUpItem(it) })
        // Called only after every subscribe, so all subscribers are in place when the presenter
        // begins.
        viewModel.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_home, container, false)

        val recycler: RecyclerView = rootView.findViewById(R.id.recycler)
        recycler.adapter = adapter
        // The cast assumes the layout file declares a GridLayoutManager on this RecyclerView and
        // throws otherwise.
        val layoutManager = recycler.layoutManager as GridLayoutManager
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return adapter.spanSizeAt(position)
            }
        }

        return rootView
    }

    private fun bindProfileItem(item: ProfileItem) {
        item.clickSubject.subscribe({ startActivity(Intent(activity, EditProfileActivity::class.java)) })
        // Replacing by layoutId keeps at most one card per layout.
        adapter.items.removeAll { it.layoutId == item.layoutId }
        addItemSorted(item)
    }

    private fun bindTripItem(item: HomeItem) {
        item.clickSubject.subscribe({ homeItem ->
            when (homeItem) {
                is LastTripItem -> context?.let {
                    startActivity(TripDetailsActivity.newIntent(it, homeItem.tripDuration, homeItem.completed))
                }
                is NoLastTripItem -> pageRouter.showTripsPage()
            }
        })
        // Both trip variants are removed, so a LastTripItem replaces a NoLastTripItem and the
        // reverse, leaving one trip card.
        adapter.items.removeAll { it is LastTripItem || it is NoLastTripItem }
        addItemSorted(item)
    }

    private fun bindOperationItem(item: HomeItem) {
        item.clickSubject.subscribe({ operationItem ->
            when (operationItem) {
                is NotSetUpMaintenanceItem -> pageRouter.showCarPage()
                is MaintenanceItem -> startActivity(OperationDetailsActivity.createIntent(context, operationItem.type))
                is NoMaintenanceItem -> pageRouter.showCarPage()
            }
        })
        // Any of the three maintenance variants is removed before the new one is added, so
        // switching between setup states never leaves two maintenance cards.
        adapter.items.removeAll { it is NoMaintenanceItem || it is MaintenanceItem || it is NotSetUpMaintenanceItem }
        addItemSorted(item)
    }

    private fun bindReminderItem(item: HomeItem) {
        item.clickSubject.subscribe {
            // Only DiagnosticItem clicks navigate, and clicks from any other reminder type are
            // ignored.
            when (it) {
                is DiagnosticItem -> pageRouter.showCarPage()
            }
        }
        adapter.items.removeAll { it is NoDiagnosticItem || it is DiagnosticItem }
        addItemSorted(item)
    }

    private fun bindMapItem(item: HomeItem) {
        item.clickSubject.subscribe {
            // NoLocationCarItem has no branch, so clicking it does nothing, while a
            // disabled-location card opens the preferences screen.
            when (it) {
                is CarMapItem -> startActivity(MapIntents.coordinatesMapChooser(
                        LatLng(it.latitude, it.longitude),
                        resources))
                is LocationDisabledCarItem -> startActivity(Intent(context, PreferenceActivity::class.java))
            }
        }
        adapter.items.removeAll { it is CarMapItem || it is NoLocationCarItem || it is LocationDisabledCarItem }
        addItemSorted(item)
    }

    private fun bindNewsItem(item: HomeItem) {
        // Opens the url of the bound item, not of the emitted one
        item.clickSubject.subscribe({
            // If this stream ever emits something other than a NewsItem, the cast throws on click.
            val newsItem = item as NewsItem
            val darkBrowser = CustomTabsIntent.Builder()
                    .build()
            darkBrowser.launchUrl(context, Uri.parse(newsItem.url))
        })
        adapter.items.removeAll { it.layoutId == item.layoutId }
        addItemSorted(item)
    }

    private fun bindCheckUpItem(item: HomeItem) {
        item.clickSubject.subscribe({ startActivity(Intent(activity, CheckUpActivity::class.java)) })
        adapter.items.removeAll { it.layoutId == item.layoutId }
        addItemSorted(item)
    }

    /**
     * Appends and then sorts the whole list by sortOrder. For example, [A(1), C(3)] plus B(2)
     * becomes [A, C, B] and then [A, B, C]. Because sortBy is stable, cards with equal sortOrder
     * keep their insertion order.
     */
    private fun addItemSorted(item: HomeItem) {
        adapter.items.add(item)
        val items = adapter.items
        if (items.size > 1) {
            items.sortBy { it.sortOrder }
        }
        // Redraws every card, since both the removal and the sort may have moved several
        // positions.
        adapter.notifyDataSetChanged()
    }

    /**
     * Disposes the stream subscriptions before stopping the presenter, so no bind method runs
     * against a fragment being destroyed.
     */
    override fun onDestroy() {
        profileSubscription?.dispose()
        tripSubscription?.dispose()
        operationSubscription?.dispose()
        mapSubscription?.dispose()
        newsSubscription?.dispose()
        reminderSubscription?.dispose()
        checkUpSubscription?.dispose()
        viewModel.stop()
        super.onDestroy()
    }
}
