/*
 * Validates the contact fields of a quotation request and, when they are valid, combines the
 * current car, user and diagnostic into a RequestQuotationMailDetails that it publishes to
 * observers. requestQuotation first updates the phone and postal-code error subjects. Only if both
 * fields are non-empty does it cancel any earlier request, zip a car with a user subscribed on the
 * io scheduler, and emit the result on detailsSubject on the main thread. Errors on that chain go
 * only to ErrorLogger, so subscribers receive no event on failure. dispose cancels a pending
 * request.
 */
package io.cytenix.akolyt.car.quotation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

import io.cytenix.akolyt.car.diagnostic.DiagnosticRepository;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.user.User;
import io.cytenix.core.user.UserFacade;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

public final class QuotationPresenterImpl implements QuotationPresenter {


    @NonNull
    private final CarRepository carDataSource;
    @NonNull
    private final UserFacade userDataSource;
    @NonNull
    private final DiagnosticRepository diagnosticRepository;

    @NonNull
    private final BehaviorSubject<Boolean> inProgress;

    /**
     * Both error subjects start at false and replay their latest value, so a late subscriber still
     * sees the last validation result.
     */
    @NonNull
    private final BehaviorSubject<Boolean> phoneError;
    @NonNull
    private final BehaviorSubject<Boolean> postalCodeError;

    /**
     * A PublishSubject does not replay, so a subscriber that attaches after a request completes
     * misses that request's details.
     */
    @NonNull
    private final PublishSubject<RequestQuotationMailDetails> detailsSubject;

    /**
     * Holds the latest request chain so that a new request or dispose can cancel it; it is null
     * until the first valid request.
     */
    @Nullable
    private Disposable subscription;

    public QuotationPresenterImpl(@NonNull CarRepository carDataSource,
                                  @NonNull UserFacade userDataSource,
                                  @NonNull DiagnosticRepository diagnosticRepository) {
        this.carDataSource = carDataSource;
        this.userDataSource = userDataSource;
        this.diagnosticRepository = diagnosticRepository;
        this.inProgress = BehaviorSubject.createDefault(false);
        this.phoneError = BehaviorSubject.createDefault(false);
        this.postalCodeError = BehaviorSubject.createDefault(false);
        this.detailsSubject = PublishSubject.create();
    }

    @NonNull
    public BehaviorSubject<Boolean> getPhoneError() {
        return phoneError;
    }

    @NonNull
    public BehaviorSubject<Boolean> getPostalCodeError() {
        return postalCodeError;
    }

    @NonNull
    public PublishSubject<RequestQuotationMailDetails> getDetailsSubject() {
        return detailsSubject;
    }

    /**
     * Does nothing; work starts only from requestQuotation.
     */
    @Override
    public void start() {

    }

    public void requestQuotation(@NotNull final String phoneNumber,
                                 @NotNull final String postalCode,
                                 @NotNull final String contactTimeRange,
                                 @NotNull final String comments) {
        if (validateInput(phoneNumber,
                postalCode)) {
            // Cancels an earlier request that is still running, so only the latest request emits
            // details.
            if (subscription != null) {
                subscription.dispose();
            }
            // zipWith pairs the first car with the first user, and later items pair one by one;
            // the diagnostic is read inside apply, when a pair arrives, not when requestQuotation
            // is called, and the email argument is a fixed recipient string.
            subscription = carDataSource.getCar()
                    .zipWith(userDataSource.getUser(),
                            new BiFunction<Car, User, RequestQuotationMailDetails>() {
                                @Override
                                public RequestQuotationMailDetails apply(@NonNull Car car,
                                                                         @NonNull User user) throws Exception {
                                    return new RequestQuotationMailDetails(car,
                                            diagnosticRepository.getDiagnostic(),
                                            user,
                                            "quote-request@mail.example",
                                            phoneNumber,
                                            postalCode,
                                            contactTimeRange,
                                            comments);
                                }
                            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<RequestQuotationMailDetails>() {
                        @Override
                        public void accept(RequestQuotationMailDetails details) {
                            // Delivers the details to every current subscriber of detailsSubject,
                            // on the main thread because of observeOn.
                            getDetailsSubject().onNext(details);
                        }
                    }, ErrorLogger.instance);
        }
    }

    // Flags each empty field and reports whether both are filled in
    private boolean validateInput(@NotNull String phoneNumber,
                                  @NotNull String postalCode) {
        boolean isInputValid = true;
        // For strings, length() <= 0 is the same as an empty check, so the result is true exactly
        // when neither flag below is set.
        if (phoneNumber.length() <= 0 ||
                postalCode.length() <= 0) {
            isInputValid = false;
        }
        // Each flag is set on every call to whether its field is empty.
        getPhoneError().onNext(phoneNumber.length() == 0);
        getPostalCodeError().onNext(postalCode.length() == 0);
        return isInputValid;
    }

    @Override
    public void dispose() {
        // The field stays set after disposing, so a later requestQuotation disposes it again
        // before replacing it; Rx disposables accept repeated dispose calls.
        if (subscription != null) {
            subscription.dispose();
        }
    }

}
