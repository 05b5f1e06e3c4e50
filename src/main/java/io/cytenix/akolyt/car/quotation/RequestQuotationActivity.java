/*
 * Screen that asks for a quotation. A click on the send button reads the phone number, postal
 * code, chosen time range and comments and passes them to the presenter's requestQuotation.
 * Details from the presenter's details stream are turned into a mail body and sent through
 * GarageIntents to the address they carry. The phone and postal code streams set or clear the
 * error on the matching input. Views are looked up lazily on first use, the presenter is built
 * from ServiceLocator in the constructor, and it is disposed in onDestroy.
 */
package io.cytenix.akolyt.car.quotation;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.LazyKt;

import com.google.android.material.textfield.TextInputEditText;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.car.diagnostic.DiagnosticRepository;
import io.cytenix.akolyt.car.garage.GarageIntents;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.user.UserFacade;

public final class RequestQuotationActivity extends AppCompatActivity {

    /**
     * Built in the constructor, so it exists before onCreate subscribes to its streams.
     */
    private final QuotationPresenterImpl presenter;

    /**
     * The lookup runs on the first getValue and its result is cached, even when it is null, so
     * these views must not be read before setContentView has run in onCreate.
     */
    private final Lazy timeRangeSpinnerDelegate = LazyKt.lazy((Function0)(new Function0() {
        @Override
        public Object invoke() {
            return findTimeRangeSpinner();
        }

        public final Spinner findTimeRangeSpinner() {
            return (Spinner) RequestQuotationActivity.this.
                    findViewById(R.id.time_range_spinner);
        }
    }));

    private final Lazy sendRequestButtonDelegate = LazyKt.lazy((Function0)(new Function0() {
        @Override
        public Object invoke() {
            return findSendRequestButton();
        }

        public final Button findSendRequestButton() {
            return (Button) RequestQuotationActivity.this.
                    findViewById(R.id.send_quotation_request_button);
        }
    }));

    private final Lazy phoneNumberInputDelegate = LazyKt.lazy((Function0)(new Function0() {
        @Override
        public Object invoke() {
            return findPhoneNumberInput();
        }

        public final TextInputEditText findPhoneNumberInput() {
            return (TextInputEditText) RequestQuotationActivity.this.
                    findViewById(R.id.phone_number);
        }
    }));

    private final Lazy postalCodeInputDelegate = LazyKt.lazy((Function0)(new Function0() {
        @Override
        public Object invoke() {
            return findPostalCodeInput();
        }

        public final TextInputEditText findPostalCodeInput() {
            return (TextInputEditText) RequestQuotationActivity.this.
                    findViewById(R.id.postal_code);
        }
    }));

    private final Lazy commentsInputDelegate = LazyKt.lazy((Function0)(new Function0() {
        @Override
        public Object invoke() {
            return findCommentsInput();
        }

        public final TextInputEditText findCommentsInput() {
            return (TextInputEditText) RequestQuotationActivity.this.
                    findViewById(R.id.comments);
        }
    }));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_request_quotation);
        // The fields are read when the button is clicked, not when the screen is created, so the
        // latest text is always sent.
        this.getSendRequestButton().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                QuotationPresenterImpl quotationPresenter = RequestQuotationActivity.this.presenter;
                TextInputEditText inputView = RequestQuotationActivity.this.getPhoneNumberInputView();
                // String.valueOf turns a null text into the string "null" rather than throwing.
                String phoneNumber = String.valueOf(inputView.getText());
                inputView = RequestQuotationActivity.this.getPostalCodeInputView();
                String postalCode = String.valueOf(inputView.getText());
                Spinner spinner = RequestQuotationActivity.this.getTimeRangeSpinner();
                // getSelectedItem is null when the spinner has no items, and toString would then
                // throw.
                String timeRange = spinner.getSelectedItem().toString();
                inputView = RequestQuotationActivity.this.getCommentsInputView();
                String comments = String.valueOf(inputView.getText());
                // No checks are made here; the phone and postal code subscriptions below show the
                // result of validating these values.
                quotationPresenter.requestQuotation(phoneNumber, postalCode, timeRange, comments);
            }
        }));
        // Errors on this stream go to the shared logging consumer, so a failure is logged rather
        // than shown to the user.
        this.presenter.getDetailsSubject().subscribe((io.reactivex.functions.Consumer)(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) {
                onDetails((RequestQuotationMailDetails) o);
            }

            public final void onDetails(RequestQuotationMailDetails quotationMailDetails) {
                // Resources are passed in so the mail body can be built from the app's string
                // resources.
                QuotationMailBuilder mailBuilder = new QuotationMailBuilder(quotationMailDetails);
                Resources resources = RequestQuotationActivity.this.getResources();
                String mailBody = mailBuilder.buildMailBody(resources);
                Context context = (Context)RequestQuotationActivity.this;
                String email = quotationMailDetails.getEmail();
                (new GarageIntents()).sendMail(context, email, mailBody);
            }
        }), (io.reactivex.functions.Consumer) ErrorLoggingConsumer.instance);
        // true means the phone number is missing and shows the error text; false clears it by
        // setting the error to null.
        this.presenter.getPhoneError().subscribe((io.reactivex.functions.Consumer)(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) {
                onPhoneValidation((Boolean) o);
            }

            public final void onPhoneValidation(Boolean isMissing) {
                // Unboxing the Boolean throws NullPointerException if the stream emits null.
                if (isMissing) {
                    TextInputEditText errorText = RequestQuotationActivity.this.getPhoneNumberInputView();
                    errorText.setError((CharSequence)RequestQuotationActivity.this.getString(R.string.request_quotation_phone_number_error));
                } else {
                    TextInputEditText errorText = RequestQuotationActivity.this.getPhoneNumberInputView();
                    errorText.setError((CharSequence) null);
                }
            }
        }));
        // Same rule for the postal code: true shows the message, false clears it.
        this.presenter.getPostalCodeError().subscribe((io.reactivex.functions.Consumer)(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) {
                onPostalCodeValidation((Boolean) o);
            }

            public final void onPostalCodeValidation(Boolean isMissing) {
                if (isMissing) {
                    TextInputEditText errorText = RequestQuotationActivity.this.getPostalCodeInputView();
                    errorText.setError((CharSequence)RequestQuotationActivity.this.getString(R.string.request_quotation_postal_code_error));
                } else {
                    TextInputEditText errorText = RequestQuotationActivity.this.getPostalCodeInputView();
                    errorText.setError((CharSequence) null);
                }
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // The presenter is disposed before the activity itself is torn down.
        this.presenter.dispose();
        super.onDestroy();
    }

    /**
     * Each getter casts the cached value from its delegate, so the first call performs the lookup.
     */
    private final Spinner getTimeRangeSpinner() {
        Lazy delegate = this.timeRangeSpinnerDelegate;
        return (Spinner)delegate.getValue();
    }

    private final Button getSendRequestButton() {
        Lazy delegate = this.sendRequestButtonDelegate;
        return (Button)delegate.getValue();
    }

    private final TextInputEditText getPhoneNumberInputView() {
        Lazy delegate = this.phoneNumberInputDelegate;
        return (TextInputEditText)delegate.getValue();
    }

    private final TextInputEditText getPostalCodeInputView() {
        Lazy delegate = this.postalCodeInputDelegate;
        return (TextInputEditText)delegate.getValue();
    }

    private final TextInputEditText getCommentsInputView() {
        Lazy delegate = this.commentsInputDelegate;
        return (TextInputEditText)delegate.getValue();
    }

    /**
     * All three dependencies come from the ServiceLocator singleton, so every instance of this
     * screen uses the same repositories.
     */
    public RequestQuotationActivity() {
        super();

        CarRepository carDataSource = ServiceLocator.INSTANCE.getCarDataSource();

        UserFacade userDataSource = ServiceLocator.INSTANCE.getUserDataSource();

        DiagnosticRepository diagnosticRepository = ServiceLocator.INSTANCE.getDiagnosticRepository();

        this.presenter = new QuotationPresenterImpl(carDataSource, userDataSource, diagnosticRepository);
    }

}
