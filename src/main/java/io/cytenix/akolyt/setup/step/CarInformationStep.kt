/*
 * Drives the car-information setup form, linking its spinners and gearbox radio buttons to a
 * FilterPresenter that holds the current make, model, year, fuel and gearbox choices. Each widget
 * change is forwarded to the presenter, and the presenter's streams are rendered back into the
 * widgets' adapters, selections and visibility. The action button checks the form and then passes
 * the presenter's selections to CarSetupPresenter.createCar. bind() subscribes to every stream
 * before calling loadMakes(), and unbind() calls the presenter's release().
 */
package io.cytenix.akolyt.setup.step

import android.content.res.Resources
import android.view.View
import android.widget.RadioButton
import android.widget.Spinner
import com.google.android.material.snackbar.Snackbar
import io.cytenix.akolyt.Dependencies
import io.cytenix.akolyt.R
import io.cytenix.akolyt.setup.CarSetupPresenter
import io.cytenix.akolyt.setup.SetupContract
import io.cytenix.akolyt.setup.filter.FilterContract
import io.cytenix.akolyt.setup.filter.FilterPresenter
import io.cytenix.akolyt.view.SnackbarUtil
import io.cytenix.dto.EngineTypeDTO
import io.cytenix.dto.GearboxTypeDTO
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CarInformationStep(private val stepView: View, private val carSetupViewModel: CarSetupPresenter) : SetupStep {

    /**
     * Each step instance builds its own presenter, passing the io scheduler and the Android
     * main-thread scheduler.
     */
    private val presenter: FilterPresenter = FilterPresenter(
            Dependencies.INSTANCE.carDataSource,
            Dependencies.INSTANCE.serverApi,
            Schedulers.io(),
            AndroidSchedulers.mainThread()
    )

    override val view: View
        get() = stepView

    /**
     * These lazy lookups run on first access, which happens inside bind(), so the step view must
     * already hold these ids by then.
     */
    private val actionView: View by lazy { view.findViewById<View>(R.id.setup_action_button) }

    private val stepType = SetupContract.StepType.CAR_INFORMATION

    private val makeSpinner: Spinner by lazy { view.findViewById<Spinner>(R.id.make_spinner) }
    private val modelSpinner: Spinner by lazy { view.findViewById<Spinner>(R.id.model_spinner) }
    private val yearSpinner: Spinner by lazy { view.findViewById<Spinner>(R.id.year_spinner) }
    private val engineTypeSpinner: Spinner by lazy { view.findViewById<Spinner>(R.id.engine_type_spinner) }

    private val manualRadioButton: RadioButton by lazy { view.findViewById<RadioButton>(R.id.radio_gearbox_type_manual) }
    private val automaticRadioButton: RadioButton by lazy { view.findViewById<RadioButton>(R.id.radio_gearbox_type_auto) }

    override fun bind() {
        actionView.setOnClickListener {
            if (isFormValid()) {
                // The non-null assertions depend on isFormValid() returning true only when
                // presenter.isFilterComplete() also returned true; the final argument is always
                // false here.
                carSetupViewModel.createCar(
                        presenter.make!!,
                        presenter.model!!,
                        presenter.year!!,
                        presenter.fuel!!,
                        presenter.gearBox!!,
                        false
                )
            }
        }

        val resources = view.resources

        makeSpinner.onItemSelectedListener = SpinnerSelectionListener {
            presenter.selectMake(makeSpinner.selectedItem as String)
            modelSpinner.visibility = View.GONE
        }

        modelSpinner.onItemSelectedListener = SpinnerSelectionListener {
            presenter.selectModel(modelSpinner.selectedItem as String)
        }

        yearSpinner.onItemSelectedListener = SpinnerSelectionListener {
            presenter.selectYear(yearSpinner.selectedItem as String)
        }

        engineTypeSpinner.onItemSelectedListener = SpinnerSelectionListener {
            // The selected label is turned back into an engine type by string comparison, so a
            // hybrid label and its plain label both map to the same EngineTypeDTO.
            val type = toEngineType(engineTypeSpinner.selectedItem as String, resources)
            presenter.selectFuel(type)
        }

        // Each button acts only when it becomes checked; the false callback from being unchecked
        // is ignored.
        manualRadioButton.setOnCheckedChangeListener { _buttonView, isChecked ->
            if(isChecked) {
                presenter.selectGearBox(GearboxTypeDTO.MANUAL)
            }
        }
        automaticRadioButton.setOnCheckedChangeListener { _buttonView, isChecked ->
            if(isChecked) {
                presenter.selectGearBox(GearboxTypeDTO.AUTOMATIC)
            }
        }

        // Every error emission shows the same short snackbar, and the emitted value is not used.
        presenter.errorStream().subscribe {
            SnackbarUtil.makeError(view, R.string.setup_car_information_error, Snackbar.LENGTH_SHORT)
                    .show()
        }

        // Adapters show a hint as the first item, so list positions are shifted by one.
        presenter.makesStream().subscribe { viewState ->
            makeSpinner.adapter = HintArrayAdapter(
                view.context,
                android.R.layout.simple_list_item_1,
                resources.getString(R.string.setup_car_information_make_hint),
                viewState.makes
            )
            // A position of -1 leaves the hint selected; any other position is shifted past the
            // hint, so a selectedMakePosition of 2 selects spinner item 3.
            if (viewState.selectedMakePosition != -1) {
                makeSpinner.setSelection(viewState.selectedMakePosition + 1)
            }
        }
        presenter.modelsStream().subscribe { viewState ->
            modelSpinner.adapter = HintArrayAdapter(
                view.context,
                android.R.layout.simple_list_item_1,
                resources.getString(R.string.setup_car_information_model_hint),
                viewState.models
            )
            // Models arriving is what makes the spinner visible again after a make change hid it.
            modelSpinner.visibility = View.VISIBLE

            if (viewState.selectedModelPosition != -1) {
                modelSpinner.setSelection(viewState.selectedModelPosition + 1)
            }
        }
        presenter.yearsStream().subscribe { viewState ->
            yearSpinner.adapter = HintArrayAdapter(
                view.context,
                android.R.layout.simple_list_item_1,
                resources.getString(R.string.setup_car_information_years_hint),
                viewState.years
            )
            if (viewState.selectedYearPosition != -1) {
                yearSpinner.setSelection(viewState.selectedYearPosition + 1)
            }
        }
        presenter.fuelsStream().subscribe { viewState ->
            engineTypeSpinner.adapter = HintArrayAdapter(
                view.context,
                android.R.layout.simple_list_item_1,
                resources.getString(R.string.setup_car_information_engine_type_hint),
                toFuelLabels(viewState.fuels, resources)
            )
            if (viewState.selectedFuelPosition != -1) {
                engineTypeSpinner.setSelection(viewState.selectedFuelPosition + 1)
            }
        }

        // The radio buttons mirror the presenter's gearbox state; isAutomatic is tested first, so
        // it wins if both flags are true, and neither flag clears both buttons.
        presenter.gearBoxesStream().subscribe { viewState ->
            when {
                viewState.isAutomatic -> {
                    automaticRadioButton.isChecked = true
                    manualRadioButton.isChecked = false
                }
                viewState.isManual -> {
                    manualRadioButton.isChecked = true
                    automaticRadioButton.isChecked = false
                }
                else -> {
                    automaticRadioButton.isChecked = false
                    manualRadioButton.isChecked = false
                }
            }
        }

        // Called last, after every stream already has a subscriber.
        presenter.loadMakes()
    }

    /**
     * map keeps the input order, so label i matches fuel i and selectedFuelPosition can index the
     * label list directly.
     */
    private fun toFuelLabels(fuels: List<FilterContract.FuelType>, resources: Resources): List<String> {
        return fuels.map { fuelType ->
            when (fuelType) {
                FilterContract.FuelType.DIESEL -> resources.getString(R.string.setup_edit_car_fuel_diesel)
                FilterContract.FuelType.DIESEL_HYBRID -> resources.getString(R.string.setup_edit_car_fuel_hybrid_diesel)
                FilterContract.FuelType.GASOLINE -> resources.getString(R.string.setup_edit_car_fuel_gasoline)
                FilterContract.FuelType.GASOLINE_HYBRID -> resources.getString(R.string.setup_edit_car_fuel_hybrid_gasoline)
            }
        }.toList()
    }

    /**
     * Reverses toFuelLabels by comparing against the same string resources; any text that matches
     * none of the four labels, such as the hint text, yields UNSUPPORTED.
     */
    private fun toEngineType(fuelType: String, resources: Resources): EngineTypeDTO {
        return when {
            fuelType == resources.getString(R.string.setup_edit_car_fuel_diesel) || fuelType == resources.getString(
                R.string.setup_edit_car_fuel_hybrid_diesel
            ) -> EngineTypeDTO.DIESEL

            fuelType == resources.getString(R.string.setup_edit_car_fuel_gasoline) || fuelType == resources.getString(
                R.string.setup_edit_car_fuel_hybrid_gasoline
            ) -> EngineTypeDTO.GASOLINE

            else -> EngineTypeDTO.UNSUPPORTED
        }
    }

    /**
     * Only the presenter is released; the widget listeners set in bind() stay attached.
     */
    override fun unbind() {
        presenter.release()
    }

    /**
     * Position 0 is the hint item in every spinner, so 0 means nothing chosen. Any missing field
     * shows the form error and returns false. Otherwise the presenter's isFilterComplete()
     * decides, and this method shows no snackbar when that returns false.
     */
    private fun isFormValid(): Boolean {
        if (makeSpinner.selectedItemPosition == 0 ||
            modelSpinner.selectedItemPosition == 0 ||
            engineTypeSpinner.selectedItemPosition == 0 ||
            yearSpinner.selectedItemPosition == 0 ||
            (!automaticRadioButton.isChecked && !manualRadioButton.isChecked) ) {
            SnackbarUtil.makeError(view, R.string.setup_car_information_form_error, Snackbar.LENGTH_SHORT)
                .show()
            return false
        } else {
            return presenter.isFilterComplete()
        }
    }
}
