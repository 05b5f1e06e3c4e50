/*
 * Drives the fill-up dialog in add or edit mode, fixed at creation by the two factory methods. On
 * save it validates the text input, shows progress, reads the local car off the main thread and
 * builds an EventDTO that FuelEventRepository creates or updates; delete goes to the repository by
 * id. The repository answers through FuelEventCallback, where clearErrors closes the dialog and
 * showProgress opens the error dialog. The view is the shared state: showDeleteConfirm sets it to
 * null, and the callbacks and save then do nothing.
 */
package io.cytenix.akolyt.profile.fuel;

import io.cytenix.akolyt.trip2.FuelFillUpEvent;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarMapper;
import io.cytenix.core.car.CarRepository;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.EventTypeDTO;

import java.util.Date;

public final class FuelFillUpPresenter implements FuelEventRepository.FuelEventCallback {
    private final FuelEventRepository repository;
    private final CarMapper carMapper = new CarMapper();
    private final CarRepository carRepository;


    private final FillUpMode mode;
    private final FuelFillUpEvent editedEvent;
    /**
     * Not final because the fragment's onDestroyView clears it through showDeleteConfirm; the null
     * checks below guard against that.
     */
    private FuelFillUpView view;


    private FuelFillUpPresenter(FillUpMode mode,
                               FuelFillUpEvent editedEvent,
                               FuelFillUpView view, CarRepository carRepository,
                               FuelEventRepository repository) {
        this.mode = mode;
        this.editedEvent = editedEvent;
        this.repository = repository;
        this.view = view;
        this.carRepository = carRepository;
    }

    public static FuelFillUpPresenter createForAdd(FuelFillUpView view, FuelEventRepository repository,
            CarRepository carRepository) {
        return new FuelFillUpPresenter(FillUpMode.ADD, null, view, carRepository, repository);
    }

    public static FuelFillUpPresenter createForEdit(FuelFillUpEvent editedEvent,
                                                   FuelFillUpView view, FuelEventRepository repository,
            CarRepository carRepository) {
        return new FuelFillUpPresenter(FillUpMode.EDIT, editedEvent, view, carRepository, repository);
    }

    /**
     * Add mode only sets the date to now; edit mode hands the view the stored values as strings,
     * quantity before bill amount, plus the partial fill-up flag.
     */
    public void closeDialog() {
        switch (mode) {
            case ADD:
                view.showDate(new Date());
                break;
            case EDIT:
                view.showFillUp(editedEvent.getDate(), String.valueOf(editedEvent.getFuelQuantity()),
                        String.valueOf(editedEvent.getFuelBillAmount()), editedEvent.getPartialFillUp());
                break;
            default:
                throw new IllegalArgumentException("Unknown mode: " + mode);
        }
    }

    public void showDeleteConfirm() {
        // Called from onDestroyView; after this, showAfterDelete, showFillUp, clearErrors and
        // showProgress return without acting.
        view = null;
    }

    public void showAfterDelete() {
        if (view != null) {
            view.closeDialog();
        }
    }

    public void deleteEvent(long id) {
        // No validation or progress runs for a delete; the presenter is the callback, so success
        // closes the dialog and failure shows the error dialog.
        repository.removeEvent(id, this);
    }

    public void showFillUp(Date date, String billAmount, String quantity, boolean tankFull) {
        if (view == null) {
            return;
        }
        // validateInput has already shown its errors; nothing is sent when it fails.
        if (!validateInput(date, billAmount, quantity)) {
            return;
        }

        // Progress is shown before the car lookup, and every outcome then closes the dialog.
        view.showProgress();
        switch (mode) {
            case ADD:
                // The local car is attached to the event, so both modes wait for it; a lookup
                // error is handled as a save failure.
                carRepository.getLocalCar()
                      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                      .subscribe(car -> addFillUp(date, billAmount, quantity, tankFull, car),
                              this::handleAddError);

                break;
            case EDIT:
                carRepository.getLocalCar()
                             .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                             .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                             .subscribe(car -> updateFillUp(date, billAmount, quantity, tankFull, car),
                            this::handleEditError);
                break;
            default:
                throw new IllegalArgumentException("Unknown mode: " + mode);
        }
    }

    private void addFillUp(Date date, String billAmount, String quantity, boolean tankFull, Car car) throws Exception {
        EventDTO eventDTO = buildEvent(date, billAmount, quantity, tankFull, car);
        repository.saveEvent(eventDTO, this);
    }

    /**
     * Calls this presenter's own showProgress, the failure path that opens the error dialog, not
     * the view's progress bar.
     */
    private void handleAddError(Throwable t) throws Exception {
        timber.log.Timber.e(t);
        showProgress();
    }


    private void updateFillUp(Date date, String billAmount, String quantity, boolean tankFull, Car car) throws Exception {
        EventDTO eventDTO = buildEditEvent(editedEvent, date, billAmount, quantity, tankFull, car);
        repository.updateEvent(eventDTO, this);
    }

    private void handleEditError(Throwable t) throws Exception {
        timber.log.Timber.e(t);
        showProgress();
    }

    /**
     * Previous errors are cleared first and every empty field is reported at once. Numeric checks
     * run only when all fields are present. Text that is not a number is reported as
     * BadFuelQuantity for the quantity or PricePerLiter for the price.
     */
    private boolean validateInput(Date date, String billAmount, String quantity) {
        view.clearErrors();
        boolean isValid = true;
        // Example: a blank price and blank liters report PriceEmpty and FuelEmpty together, and
        // the numeric checks are skipped.
        if (billAmount.trim().isEmpty()) {
            view.showValidationError(ValidationError.PriceEmpty);
            isValid = false;
        }
        if (date == null) {
            view.showValidationError(ValidationError.Date);
            isValid = false;
        }
        if (quantity.trim().isEmpty()) {
            view.showValidationError(ValidationError.FuelEmpty);
            isValid = false;
        }
        if (isValid) {
            double q;
            try {
                q = Double.valueOf(quantity.trim());
            } catch (NumberFormatException e) {
                view.showValidationError(ValidationError.BadFuelQuantity);
                return false;
            }
            // accepted quantity range in liters
            if (1.0 > q || q > 120.0) {
                view.showValidationError(ValidationError.BadFuelQuantity);
                isValid = false;
            }
            // Reached even when the quantity is out of range, so BadFuelQuantity and PricePerLiter
            // can both be shown; for example, 150 liters for 500 reports both.
            double price;
            try {
                price = Double.valueOf(billAmount.trim());
            } catch (NumberFormatException e) {
                view.showValidationError(ValidationError.PricePerLiter);
                return false;
            }
            // The q == 0 test stops a zero quantity from being divided by. Example: 40 liters for
            // 90 is 2.25 per liter and passes; for 110 it is 2.75 and fails.
            if (q == 0 || price / q > 2.5) {
                view.showValidationError(ValidationError.PricePerLiter);
                isValid = false;
            }
        }
        return isValid;
    }


    private EventDTO buildEditEvent(FuelFillUpEvent editedEvent, Date date, String billAmount, String quantity, boolean tankFull, Car car) {
        // Builds a fresh DTO and copies only the id from the edited event, so every other field
        // comes from the form and the local car.
        EventDTO eventDTO = buildEvent(date, billAmount, quantity, tankFull, car);
        eventDTO.setId(editedEvent.getId());
        return eventDTO;
    }

    private EventDTO buildEvent(Date date, String billAmount, String quantity, boolean tankFull, Car car) {
        EventDTO eventDTO = new EventDTO();
        eventDTO.setType(EventTypeDTO.FUEL_FILLUP);
        return fillEvent(eventDTO, date, billAmount, quantity, tankFull, car);
    }

    /**
     * The strings are parsed again with Float.valueOf after validateInput accepted them as
     * doubles, and the form's tank-full flag is stored negated as the partial fill-up flag.
     */
    private EventDTO fillEvent(EventDTO eventDTO, Date date, String billAmount, String quantity, boolean tankFull, Car car) {
        eventDTO.setDate(date);
        eventDTO.setFuelBillAmount(Float.valueOf(billAmount));
        eventDTO.setFuelQuantity(Float.valueOf(quantity));
        eventDTO.setPartialFillUp(!tankFull);
        eventDTO.setCar(carMapper.toDto(car));
        return eventDTO;
    }

    /**
     * Success callback from the repository: add mode closes and opens the mileage editor through
     * showAfterDelete, while edit mode, including a delete, just closes.
     */
    @Override
    public void clearErrors() {
        if (view == null) {
            return;
        }

        if (mode == FillUpMode.ADD) {
            view.showAfterDelete();
        } else {
            view.closeDialog();
        }
    }

    /**
     * Failure callback from the repository and from a failed car lookup; the view closes and shows
     * FuelErrorDialog.
     */
    @Override
    public void showProgress() {
        if (view == null) {
            return;
        }
        view.showDeleteConfirm();
    }

    enum FillUpMode {
        ADD,
        EDIT
    }

    enum ValidationError {
        Date,
        FuelEmpty,
        BadFuelQuantity,
        PriceEmpty,
        PricePerLiter;
    }
}
