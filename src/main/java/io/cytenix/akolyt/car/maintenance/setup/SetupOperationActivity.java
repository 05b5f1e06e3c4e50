/*
 * Screen that lets the user pick a date for one maintenance operation, or decline it; the
 * operation is passed in the launching Intent as a ServiceItem ordinal. onCreate decodes that
 * ordinal, fills the title and description, builds a MaintenanceOperationSetupPresenter from the
 * ServiceLocator repositories, subscribes to its SetupState stream and then attaches it. The yes
 * radio button opens a DatePickerDialog seeded from selectedDate, and onDateSet replaces
 * selectedDate and relabels the button. The menu's complete action either saves selectedDate or
 * cancels, and each emitted state finishes the screen or shows a snackbar. onDestroy detaches the
 * presenter.
 */
package io.cytenix.akolyt.car.maintenance.setup;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.snackbar.Snackbar;

import io.cytenix.akolyt.DateFormatter;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.car.maintenance.MaintenanceStrings;
import io.cytenix.akolyt.car.maintenance.setup.SetupOperationContract.SetupState;
import io.cytenix.akolyt.car.maintenance.setup.SetupOperationContract.SetupViewModel;
import io.cytenix.akolyt.view.SnackbarUtil;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.car.ServiceItem;
import io.cytenix.core.events.EventApi;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.Calendar;
import java.util.Date;

/**
 * The activity is its own OnDateSetListener, so showDatePicker can hand this to the dialog and
 * picked dates come back to onDateSet.
 */
public final class SetupOperationActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
  // Metadata of the lazily resolved view properties.
  static final KProperty[] viewProperties = {
      (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SetupOperationActivity.class),
          "titleView",
          "getTitleView()Landroid/widget/TextView;")),
      (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SetupOperationActivity.class),
          "descriptionView",
          "getDescriptionView()Landroid/widget/TextView;")),
      (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SetupOperationActivity.class),
          "choiceRadioGroup",
          "getChoiceRadioGroup()Landroid/widget/RadioGroup;")),
      (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SetupOperationActivity.class),
          "yesRadioButton",
          "getYesRadioButton()Landroid/widget/RadioButton;"))};
  /**
   * Shared factory that callers use to build the launching Intent. The null argument only selects
   * the public constructor that takes a DefaultConstructorMarker.
   */
  public static final IntentFactory intentFactory = new IntentFactory(null);

  /**
   * Each view is looked up with findViewById on first access and the result is kept. For that
   * reason none of the four getters may run before setContentView in onCreate.
   */
  private final Lazy titleView = LazyKt.lazy((Function0) new TitleViewLookup());
  private final Lazy descriptionView = LazyKt.lazy((Function0) new DescriptionViewLookup());
  private final Lazy choiceRadioGroup = LazyKt.lazy((Function0) new ChoiceGroupLookup());
  private final Lazy yesRadioButton = LazyKt.lazy((Function0) new YesButtonLookup());
  /**
   * Assigned once in onCreate. Every later use re-checks it and throws
   * UninitializedPropertyAccessException if it is still null.
   */
  private SetupOperationContract.SetupViewModel viewModel;
  /**
   * Starts as the current date and time, so the yes label shows today until the user picks another
   * day. onDateSet swaps in a new Calendar rather than changing this one.
   */
  private Calendar selectedDate = Calendar.getInstance();

  /**
   * Static bridges that let the anonymous click listener and Consumer below reach the private
   * showDatePicker and showSetupResult.
   */
  public static final void openDatePicker(SetupOperationActivity activity) {
    activity.showDatePicker();
  }

  public static final void onSetupResult(SetupOperationActivity activity, SetupState result) {
    activity.showSetupResult(result);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_setup_operation);
    ServiceItem[] operationTypes = ServiceItem.values();
    Intent intent = this.getIntent();
    Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
    // The extra holds ServiceItem.ordinal() as written by IntentFactory.createIntent, so indexing
    // values() turns it back into the constant; for example, an ordinal of 2 selects values()[2].
    // An ordinal outside the array throws ArrayIndexOutOfBoundsException.
    ServiceItem operationType = operationTypes[intent.getExtras().getInt("extra_operation_type")];
    TextView titleTextView = this.getTitleView();
    Intrinsics.checkExpressionValueIsNotNull(titleTextView, "titleView");
    titleTextView.setText(MaintenanceStrings.getOperationName(operationType, this.getResources()));
    // setText here takes a resource id. A ServiceItem that OperationDescriptions does not map
    // throws NoWhenBranchMatchedException at this point, ending onCreate.
    this.getDescriptionView().setText(OperationDescriptions.getDescriptionResId(operationType));
    // Gives the yes button its dated label before any date is picked, using the initial
    // selectedDate.
    this.updateChoiceLabel();
    // The listener runs on the yes button's click, so selecting yes also opens the date picker.
    this.getYesRadioButton().setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        SetupOperationActivity.openDatePicker(SetupOperationActivity.this);
      }
    }));
    CarRepository carDataSource = ServiceLocator.INSTANCE.getCarDataSource();
    Intrinsics.checkExpressionValueIsNotNull(carDataSource, "Dependencies.INSTANCE.carDataSource");
    EventApi eventDataSource = ServiceLocator.INSTANCE.getEventDataSource();
    Intrinsics.checkExpressionValueIsNotNull(eventDataSource, "Dependencies.INSTANCE.eventDataSource");
    // The presenter is built for this one operationType, and the screen talks to it only through
    // the SetupViewModel contract.
    this.viewModel = new MaintenanceOperationSetupPresenter(carDataSource,
        eventDataSource,
        operationType);
    SetupViewModel setupViewModel = this.viewModel;
    if (setupViewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("viewModel");
    }

    // Each SetupState the presenter emits is passed by the Consumer below to showSetupResult.
    Observable<SetupState> stateObservable = setupViewModel.observeState();
    Consumer resultConsumer = (Consumer) (new Consumer() {
      @Override
      public final void accept(Object it) {
        this.onResult((SetupState) it);
      }

      public final void onResult(SetupState it) {
        SetupOperationActivity activity = SetupOperationActivity.this;
        Intrinsics.checkExpressionValueIsNotNull(it, "it");
        SetupOperationActivity.onSetupResult(activity, it);
      }
    });
    stateObservable.subscribe(resultConsumer);
    setupViewModel = this.viewModel;
    if (setupViewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("viewModel");
    }

    // attach comes after subscribe, so states the presenter emits once attached already have a
    // subscriber.
    setupViewModel.attach();
  }

  /**
   * Rebuilds the yes label from selectedDate. DateFormatter formats the date, the result becomes
   * the format argument of the resource string, and Html.fromHtml parses the whole so markup in
   * the resource is rendered.
   */
  private final void updateChoiceLabel() {
    Resources resources = this.getResources();
    Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
    DateFormatter dateFormatter = new DateFormatter(resources);
    Calendar date = this.selectedDate;
    Intrinsics.checkExpressionValueIsNotNull(date, "selectedDate");
    long timeInMillis = date.getTimeInMillis();
    String setupDate = dateFormatter.format(new Date(timeInMillis));
    RadioButton yesButton = this.getYesRadioButton();
    Intrinsics.checkExpressionValueIsNotNull(yesButton, "yesRadioButton");
    yesButton.setText((CharSequence) Html.fromHtml(this.getString(R.string.maintenance_setup_choice_yes_with_date,
        new Object[]{setupDate})));
  }

  private final void showDatePicker() {
    Context context = (Context) this;
    DatePickerDialog.OnDateSetListener listener = (DatePickerDialog.OnDateSetListener) this;
    // Calendar field 1 is YEAR, 2 is MONTH and 5 is DAY_OF_MONTH. Calendar and DatePickerDialog
    // both count months from 0, so March passes through as 2 unchanged.
    int year = this.selectedDate.get(1);
    int month = this.selectedDate.get(2);
    DatePickerDialog dialog = new DatePickerDialog(context,
        listener,
        year,
        month,
        this.selectedDate.get(5));
    dialog.show();
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    // set(year, month, day) changes only the date fields, so the new Calendar keeps the time of
    // day from getInstance. For example, month 11 and day 31 yield December 31 at the present hour
    // and minute.
    Calendar date = Calendar.getInstance();
    date.set(year, month, dayOfMonth);
    this.selectedDate = date;
    this.updateChoiceLabel();
  }

  /**
   * SUCCESS closes the screen. IN_PROGRESS and ERROR keep it open and show an info or an error
   * snackbar on the root content view.
   */
  private final void showSetupResult(SetupState result) {
    switch (result) {
      case SUCCESS:
        this.finish();
        break;
      case IN_PROGRESS:
        View contentView = this.findViewById(android.R.id.content);
        Intrinsics.checkExpressionValueIsNotNull(contentView, "findViewById<View>(android.R.id.content)");
        SnackbarUtil.makeInfo(contentView,
            R.string.maintenance_operation_setup_in_progress,
            Snackbar.LENGTH_SHORT).show();
        break;
      case ERROR:
        contentView = this.findViewById(android.R.id.content);
        Intrinsics.checkExpressionValueIsNotNull(contentView, "findViewById<View>(android.R.id.content)");
        SnackbarUtil.makeError(contentView,
            R.string.error_setting_up_maintenance_operation,
            Snackbar.LENGTH_SHORT).show();
        break;
    }

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = this.getMenuInflater();
    menuInflater.inflate(R.menu.menu_setup_operation,
        menu);
    // Returning true makes the inflated menu, with its complete action, visible.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_setup_complete) {
      this.submitSetup();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Reads the radio group only when the complete action is tapped. If yes is checked, the current
   * selectedDate is saved; otherwise the presenter is told to cancel, which includes the case
   * where no button is checked and the group reports -1. The outcome arrives later through the
   * state subscription, not as a return value.
   */
  private final void submitSetup() {
    RadioGroup choiceGroup = this.getChoiceRadioGroup();
    Intrinsics.checkExpressionValueIsNotNull(choiceGroup, "choiceRadioGroup");
    int checkedId = choiceGroup.getCheckedRadioButtonId();
    RadioButton yesButton = this.getYesRadioButton();
    Intrinsics.checkExpressionValueIsNotNull(yesButton, "yesRadioButton");
    if(checkedId == yesButton.getId()) {
      SetupViewModel setupViewModel = this.viewModel;
      if (setupViewModel == null) {
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
      }

      Calendar date = this.selectedDate;
      Intrinsics.checkExpressionValueIsNotNull(date, "selectedDate");
      setupViewModel.save(date);
    } else {
      SetupViewModel setupViewModel = this.viewModel;
      if (setupViewModel == null) {
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
      }

      setupViewModel.cancel();
    }

  }

  @Override
  protected void onDestroy() {
    // detach is the contract's release step and runs before super.onDestroy, so the presenter is
    // released before the activity itself is torn down.
    SetupViewModel setupViewModel = this.viewModel;
    if (setupViewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("viewModel");
    }

    setupViewModel.detach();
    super.onDestroy();
  }

  /**
   * The KProperty read here plays no part in the lookup; the value comes from the Lazy alone.
   * Entries 0 to 3 of viewProperties line up with the title, description, group and yes-button
   * getters.
   */
  private final TextView getTitleView() {
    Lazy lazy = this.titleView;
    KProperty property = viewProperties[0];
    return (TextView) lazy.getValue();
  }

  private final TextView getDescriptionView() {
    Lazy lazy = this.descriptionView;
    KProperty property = viewProperties[1];
    return (TextView) lazy.getValue();
  }

  private final RadioGroup getChoiceRadioGroup() {
    Lazy lazy = this.choiceRadioGroup;
    KProperty property = viewProperties[2];
    return (RadioGroup) lazy.getValue();
  }

  private final RadioButton getYesRadioButton() {
    Lazy lazy = this.yesRadioButton;
    KProperty property = viewProperties[3];
    return (RadioButton) lazy.getValue();
  }

  /**
   * Function0 that performs the deferred findViewById for titleView. The other three lookups
   * follow the same shape, each with its own id.
   */
  private final class TitleViewLookup extends Lambda implements Function0 {
    TitleViewLookup() {
      super(0);
    }

    @Override
    public Object invoke() {
      return findTitleView();
    }

    public final TextView findTitleView() {
      return (TextView) SetupOperationActivity.this.findViewById(R.id.title);
    }
  }

  private final class DescriptionViewLookup extends Lambda implements Function0 {
    DescriptionViewLookup() {
      super(0);
    }

    @Override
    public Object invoke() {
      return findDescriptionView();
    }

    public final TextView findDescriptionView() {
      return (TextView) SetupOperationActivity.this.findViewById(R.id.description);
    }
  }

  private final class ChoiceGroupLookup extends Lambda implements Function0 {
    ChoiceGroupLookup() {
      super(0);
    }

    @Override
    public Object invoke() {
      return findChoiceGroup();
    }

    public final RadioGroup findChoiceGroup() {
      return (RadioGroup) SetupOperationActivity.this.findViewById(R.id.choice);
    }
  }

  private final class YesButtonLookup extends Lambda implements Function0 {
    YesButtonLookup() {
      super(0);
    }

    @Override
    public Object invoke() {
      return findYesButton();
    }

    public final RadioButton findYesButton() {
      return (RadioButton) SetupOperationActivity.this.findViewById(R.id.yes);
    }
  }

  /**
   * Builds Intents that carry the operation as an ordinal under the extra key that onCreate reads.
   * Both sides rely on the same key and the same ServiceItem order.
   */
  public static final class IntentFactory {
    private IntentFactory() {
    }

    public IntentFactory(DefaultConstructorMarker constructorMarker) {
      this();
    }

    public final Intent createIntent(Context context, ServiceItem operationType) {
      // Both arguments are checked first, so a null context or operation throws before any Intent
      // is made.
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(operationType, "operationType");
      Intent intent = (new Intent(context,
          (Class) SetupOperationActivity.class)).putExtra("extra_operation_type",
          operationType.ordinal());
      Intrinsics.checkExpressionValueIsNotNull(intent, "Intent(context, SetupOpe\u2026E, operationType.ordinal)");
      return intent;
    }
  }
}
