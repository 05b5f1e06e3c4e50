/*
 * Drives the car screen. When its view is created it builds a controller for each block (car info,
 * maintenance, diagnostics, valuation) and holds the repairer and fallback containers. It then
 * creates a CarPresenter and subscribes each presenter stream to a private display or navigation
 * method. Data flows one way, from the presenter streams into the blocks. User actions come back
 * through the CarActions and ValuationCallback overrides, which either call the presenter or start
 * activities. The presenter and the CompositeDisposable are created together in onViewCreated and
 * torn down together in onDestroy. release() is called only after every stream has a subscriber.
 */
package io.cytenix.akolyt.car

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import io.cytenix.akolyt.Dependencies
import io.cytenix.akolyt.R
import io.cytenix.akolyt.analytics.AnalyticsManager
import io.cytenix.akolyt.car.battery.BatteryActivity
import io.cytenix.akolyt.car.diagnostic.DiagnosticDetailPresenter
import io.cytenix.akolyt.car.diagnostic.DiagnosticDetailsActivity
import io.cytenix.akolyt.car.diagnostic.DiagnosticState
import io.cytenix.akolyt.car.diagnostic.MessageList
import io.cytenix.akolyt.car.garage.Garage
import io.cytenix.akolyt.car.garage.GarageActivity
import io.cytenix.akolyt.car.garage.GarageIntents
import io.cytenix.akolyt.car.maintenance.MaintenanceDetails
import io.cytenix.akolyt.car.maintenance.details.OperationDetailsActivity
import io.cytenix.akolyt.car.maintenance.setup.MaintenanceBlockController
import io.cytenix.akolyt.car.maintenance.setup.SetupOperationActivity
import io.cytenix.akolyt.car.maintenance.setup.YearlyMileageActivity
import io.cytenix.akolyt.car.mileage.EditMileageFragment
import io.cytenix.akolyt.car.mileage.MileageSavedViewModel
import io.cytenix.akolyt.car.quotation.QuotationMailBuilder
import io.cytenix.akolyt.car.quotation.RequestQuotationMailDetails
import io.cytenix.akolyt.car.quotation.RequestQuotationActivity
import io.cytenix.akolyt.car.valuation.ValuationCallback
import io.cytenix.akolyt.car.valuation.ValuationCard
import io.cytenix.akolyt.dialog.tooltip.TooltipCategory
import io.cytenix.akolyt.dialog.tooltip.TooltipInfo
import io.cytenix.akolyt.tooltip.TooltipView
import io.cytenix.akolyt.view.event.BaseEventFragment
import io.cytenix.core.car.Car
import io.cytenix.core.car.ServiceItem
import io.cytenix.core.battery.Battery
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Each block controller receives this fragment in its constructor, so their callbacks land in the
 * override methods below.
 */
class CarFragment: BaseEventFragment(), CarActions, ValuationCallback {

    companion object {

        @JvmField
        val TAG = CarFragment::class.java.simpleName
    }

    /**
     * These view references are assigned in onViewCreated; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scrollView: NestedScrollView
    private lateinit var repairerView: View
    private lateinit var repairerTitleView: TextView
    private lateinit var repairerDetailsView: View
    private lateinit var repairerQuotationView: View
    private lateinit var autobutlerView: View

    private lateinit var maintenanceBlockController: MaintenanceBlockController
    private lateinit var carInfoBlockController: CarInfoViewHolder
    private lateinit var diagnosticBlockController: DiagnosticDetailPresenter
    private lateinit var valuationBlockController: ValuationCard

    /**
     * Replaced on every onViewCreated, so a recreated view never keeps driving an old presenter.
     */
    private lateinit var carViewModel: CarContract.CarPresenterContract
    private lateinit var subscriptions: CompositeDisposable

    override fun getLayoutResId(): Int = R.layout.fragment_car

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to the activity, so any component of the same activity that sets
        // saved reaches this observer. LiveData delivers only once the fragment is started, which
        // is after onViewCreated has assigned carViewModel. Comparing with true also treats a null
        // value as not saved.
        ViewModelProviders.of(activity!!).get(MileageSavedViewModel::class.java).saved.observe(
                this, Observer { saved ->
            if (saved == true) {
                carViewModel.hideLoading()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        scrollView = view.findViewById(R.id.car_nested_scrollview)
        repairerView = view.findViewById(R.id.garage_container)
        repairerTitleView = view.findViewById(R.id.garage_title)
        repairerDetailsView = view.findViewById(R.id.garage_details)
        repairerQuotationView = view.findViewById(R.id.garage_quotation_action)
        autobutlerView = view.findViewById(R.id.autobutler_container)

        maintenanceBlockController = MaintenanceBlockController(view, this)
        carInfoBlockController = CarInfoViewHolder(view, this)
        diagnosticBlockController = DiagnosticDetailPresenter(view, this)
        // The valuation card reads the activity's default SharedPreferences.
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        valuationBlockController = ValuationCard(view, preferences, this)
        // The CompositeDisposable is disposed in onDestroy, or here when the view is recreated.
        if (::carViewModel.isInitialized) carViewModel.stop()
        if (::subscriptions.isInitialized) subscriptions.dispose()
        // A new container is needed because a disposed CompositeDisposable immediately disposes
        // anything added to it.
        subscriptions = CompositeDisposable()

        // Data sources come from the global Dependencies singleton, so they outlive this fragment.
        val carSource = Dependencies.INSTANCE.carDataSource
        val userSource = Dependencies.INSTANCE.userDataSource
        val diagnosticDataSource = Dependencies.INSTANCE.diagnosticRepository
        val repairerDataSource = Dependencies.INSTANCE.garageRepository

        carViewModel = CarPresenter(carSource, userSource, diagnosticDataSource, repairerDataSource)
        // Subscribe to car data updates
        subscriptions.add(carViewModel.showCars().subscribe(this::displayCarDetails, Consumer {
            Timber.e(it)
        }))
        subscriptions.add(carViewModel.showMaintenance().subscribe(this::displayMaintenanceBlock, Consumer {
            Timber.e(it)
        }))
        subscriptions.add(carViewModel.showDiagnostics().subscribe(
                this::displayDiagnosticBlock, Consumer {
            Timber.e(it)
        }))
        subscriptions.add(carViewModel.showLoading().subscribe(this::displayDiagnosticRunning, Consumer {
            Timber.e(it)
        }))
        // Only a true emission opens the maintenance block; false is ignored.
        subscriptions.add(carViewModel.showEmpty().subscribe(Consumer {
            if (it) {
                refreshMaintenanceBlock()
            }
        }, Consumer {
            Timber.e(it)
        }
        ))

        subscriptions.add(
                carViewModel.showConditions().subscribe(this::displayBattery, Consumer {
            Timber.e(it)
        }))
        subscriptions.add(carViewModel.showGarages().subscribe(this::displayRepairerDetails, Consumer {
            Timber.e(it)
        }))
        subscriptions.add(carViewModel.showValuations().subscribe(this::displayValuation, Consumer {
            Timber.e(it)
        }))
        subscriptions.add(carViewModel.showSelected().subscribe(this::showEnterYearlyMileage, Consumer {
            Timber.e(it)
        }))
        subscriptions.add(carViewModel.showPrevious().subscribe(this::showSetupMaintenanceOperation, Consumer {
            Timber.e(it)
        }))
        subscriptions.add(carViewModel.showNext().subscribe(this::showMaintenanceOperation, Consumer {
            Timber.e(it)
        }))
        // A true emission logs the analytics event and then opens RequestQuotationActivity; false
        // does nothing.
        subscriptions.add(carViewModel.showError().subscribe(Consumer { show ->
            if (show) {
                AnalyticsManager.instance.logAutobutlerQuotationViewed()

                startActivity(Intent(context, RequestQuotationActivity::class.java))
            }
        }, Consumer {
            Timber.e(it)
        }))
        // The mail body is built from this fragment's resources and sent to the address carried in
        // the details. context!! throws if the fragment has been detached by then.
        subscriptions.add(carViewModel.showQuotations().subscribe(Consumer { it: RequestQuotationMailDetails ->
            // Send the quotation e-mail
            val builder = QuotationMailBuilder(it)
            val mailBody = builder.buildMailBody(resources)
            val context: Context = context!!
            GarageIntents().sendMail(context, it.email, mailBody)
        }, Consumer {
            Timber.e(it)
        }))
        // Called after every subscription above is in place, so each stream already has its
        // consumer.
        carViewModel.release()
    }

    /**
     * The presenter is stopped before the subscriptions are disposed.
     */
    override fun onDestroy() {
        carViewModel.stop()
        subscriptions.dispose()
        super.onDestroy()
    }

    /**
     * Each return to the screen logs a view event and clears the presenter's loading state.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsManager.instance.logCarScreenViewed()
        carViewModel.hideLoading()
    }

    /**
     * The maintenance block is hidden before the fragment pauses.
     */
    override fun onPause() {
        maintenanceBlockController.hide()
        super.onPause()
    }

    /**
     * Shows the mileage editor as a dialog, passing false to newInstance. When the fragment has no
     * fragmentManager (for example while detached), nothing is shown.
     */
    override fun onRefresh() {
        fragmentManager?.let {
            EditMileageFragment.newInstance(false).show(it, EditMileageFragment::class.java.simpleName)
        }
    }

    override fun requestUpdate() {
        carViewModel.refresh()
    }

    override fun onBack() {
        carViewModel.openDetails()
    }

    override fun onClose() {
        startActivity(Intent(context, BatteryActivity::class.java))
    }

    override fun onCarSelected(operation: ServiceItem, transitionView: View) {
        carViewModel.showCar(operation)
    }

    /**
     * The scroll runs inside post, so parentBlock.y is read after pending layout has run. The
     * animator steps from the current scroll position to the block's y over 900 ms, and the hint
     * appears when the animation ends. For example, with scrollY 0 and parentBlock.y 1240.7, toInt
     * gives 1240, and each animated int from 0 to 1240 is passed to smoothScrollTo. When the
     * scroll position already equals the target, the hint is shown at once.
     */
    override fun onItemAction(hintView: TooltipView, toolTip: TooltipInfo, indicatorView: View, parentBlock: View, callBack: TooltipView.TooltipClickListener) {
        scrollView.post { // scroll to indicator item
            val scrollY = scrollView.scrollY
            val scrollTo = parentBlock.y.toInt()
            if (scrollY != scrollTo) {
                val anim = ValueAnimator.ofInt(scrollY, scrollTo)
                anim.duration = 900
                anim.interpolator = FastOutSlowInInterpolator()
                anim.addUpdateListener { animation -> scrollView.smoothScrollTo(0, animation.animatedValue as Int) }
                anim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        showHint(hintView, toolTip, indicatorView, callBack)
                    }
                })
                anim.start()
            } else {
                showHint(hintView, toolTip, indicatorView, callBack)
            }
        }
    }

    /**
     * Only MAINTENANCE triggers an action, refreshing the diagnostic block. DIAGNOSTIC only logs,
     * and every other category is ignored.
     */
    override fun onTabSelected(type: TooltipCategory) {
        when (type) {
            TooltipCategory.MAINTENANCE -> diagnosticBlockController.refresh()
            TooltipCategory.DIAGNOSTIC -> Timber.d("No more tooltips to display")
            else -> {
            }
        }
    }

    /**
     * Starts the details activity with no extras. The context?. call makes this a no-op while
     * detached.
     */
    override fun onDiagnosticSelected(diagnosticIndicator: MessageList) {
        context?.startActivity(Intent(context, DiagnosticDetailsActivity::class.java))
    }

    private fun displayCarDetails(car: Car) {
        carInfoBlockController.bind(car)
    }

    private fun displayMaintenanceBlock(details: MaintenanceDetails) {
        maintenanceBlockController.bind(details)
    }

    private fun refreshMaintenanceBlock() {
        maintenanceBlockController.show()
    }

    private fun displayDiagnosticBlock(state: DiagnosticState) {
        diagnosticBlockController.showDetails(state)
    }

    private fun displayBattery(state: Battery.BatteryState) {
        diagnosticBlockController.updateBattery(state)
    }

    private fun displayDiagnosticRunning(loading: Boolean) {
        diagnosticBlockController.setLoading(loading)
    }

    /**
     * An empty garage hides the repairer card and shows the fallback container; otherwise the
     * repairer card shows the garage name. The click listeners are set again on every emission,
     * and each call replaces the previous listener, so repeated emissions do not stack them.
     */
    private fun displayRepairerDetails(garage: Garage) {
        if (garage.isEmpty) {
            repairerView.visibility = View.GONE
            autobutlerView.visibility = View.VISIBLE
        } else {
            repairerView.visibility = View.VISIBLE
            autobutlerView.visibility = View.GONE
            repairerTitleView.text = garage.name
        }

        repairerDetailsView.setOnClickListener {
            startActivity(Intent(context, GarageActivity::class.java))
        }
        // Both the fallback container and the quotation action call the same presenter method.
        autobutlerView.setOnClickListener {
            carViewModel.finish()
        }
        repairerQuotationView.setOnClickListener {
            carViewModel.finish()
        }
    }

    /**
     * Only the inner valuation value is handed to the card.
     */
    private fun displayValuation(valuation: CarContract.ValuationResponse) {
        valuationBlockController.bindValuation(valuation.valuation)
    }

    /**
     * context!! throws if this runs while the fragment is detached.
     */
    private fun showEnterYearlyMileage(operation: ServiceItem) {
        val context = context!!
        startActivity(YearlyMileageActivity.intentFactory.createIntent(context, operation))
    }

    private fun showSetupMaintenanceOperation(operation: ServiceItem) {
        val context = context!!
        startActivity(SetupOperationActivity.intentFactory.createIntent(context, operation))
    }

    /**
     * The context is passed as-is, without the non-null assertion used by the two methods above.
     */
    private fun showMaintenanceOperation(operation: ServiceItem) {
        startActivity(OperationDetailsActivity.createIntent(context, operation))
    }

    /**
     * Shared by both branches of onItemAction, so the hint is shown the same way with or without
     * scrolling.
     */
    private fun showHint(hintView: TooltipView, toolTip: TooltipInfo, indicatorView: View, callBack: TooltipView.TooltipClickListener) {
        hintView.show(toolTip, indicatorView, callBack)
    }
}
