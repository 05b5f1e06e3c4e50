/*
 * Screen that asks the user to choose a yearly mileage band, sends a representative figure to a
 * YearlyMileagePresenter and can continue to SetupOperationActivity. onCreate reads an optional
 * operation ordinal from the Intent, builds the presenter from the ServiceLocator car repository,
 * subscribes a bound function reference to its YearlyMileageState stream and then attaches it. The
 * menu action turns the checked radio id into a mileage with mileageForChoice and passes it to
 * setYearlyMileage. On SUCCESS the screen opens the setup screen for the stored operation, if
 * there is one, and finishes; the other states show snackbars. onDestroy detaches the presenter.
 */
package io.cytenix.akolyt.car.maintenance.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.snackbar.Snackbar;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.car.maintenance.setup.YearlyMileageContract.YearlyMileageState;
import io.cytenix.akolyt.view.SnackbarUtil;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.car.ServiceItem;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty;

public final class YearlyMileageActivity extends AppCompatActivity {
  // Metadata of the lazily resolved view property.
  static final KProperty[] viewProperties = {
      (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(YearlyMileageActivity.class),
          "choiceRadioGroup",
          "getChoiceRadioGroup()Landroid/widget/RadioGroup;"))};
  /**
   * Shared factory for launch Intents. The null argument only picks the constructor that takes a
   * DefaultConstructorMarker.
   */
  public static final YearlyMileageActivity.YearlyMileageIntentFactory intentFactory = new YearlyMileageActivity.YearlyMileageIntentFactory(null);
  private YearlyMileageContract.YearlyMileageView viewModel;
  /**
   * Null unless the launching Intent carried an operation. proceedToSetup treats null as having no
   * follow-up screen.
   */
  private ServiceItem operationType;

  /**
   * Looked up on first access and then cached, so it must not be read before setContentView.
   */
  private final Lazy choiceRadioGroup = LazyKt.lazy((Function0) new ChoiceGroupLookup());

  /**
   * Static entry point that the bound ResultReference calls to reach the private showResult.
   */
  public static final void onMileageResult(YearlyMileageActivity activity, YearlyMileageState result) {
    activity.showResult(result);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_enter_yearly_mileage);
    // The extra is optional here, unlike in SetupOperationActivity, and without it operationType
    // stays null. When present, it is an ordinal written by an intent factory and is decoded by
    // indexing ServiceItem.values().
    if (this.getIntent().hasExtra("extra_operation_type")) {
      ServiceItem[] operationTypes = ServiceItem.values();
      Intent intent = this.getIntent();
      Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
      this.operationType = operationTypes[intent.getExtras().getInt("extra_operation_type")];
    }

    CarRepository carDataSource = ServiceLocator.INSTANCE.getCarDataSource();
    Intrinsics.checkExpressionValueIsNotNull(carDataSource, "Dependencies.INSTANCE.carDataSource");
    // The presenter needs only the car repository; unlike the setup screen, it is not tied to an
    // operation type.
    this.viewModel = new YearlyMileagePresenter(carDataSource);
    YearlyMileageContract.YearlyMileageView mileageViewModel = this.viewModel;
    if (mileageViewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("viewModel");
    }

    Observable<YearlyMileageState> stateObservable = mileageViewModel.observeState();
    YearlyMileageActivity activity = (YearlyMileageActivity) this;

    // Bound reference to this activity's result handler.
    final class ResultReference extends FunctionReference implements Function1 {
      /**
       * The activity is bound as the receiver. invoke casts each emitted item to
       * YearlyMileageState, forwards it through onMileageResult and returns Unit as Function1
       * requires.
       */
      ResultReference(YearlyMileageActivity target) {
        super(1, target);
      }

      @Override
      public Object invoke(Object result) {
        this.onResult((YearlyMileageState) result);
        return Unit.INSTANCE;
      }

      public final void onResult(YearlyMileageState result) {
        // p1 is only the label used in the exception message if a null state arrives.
        Intrinsics.checkParameterIsNotNull(result, "p1");
        YearlyMileageActivity.onMileageResult((YearlyMileageActivity) this.receiver, result);
      }

      /**
       * Owner, name and signature are reflection metadata for this reference. They play no part in
       * dispatch, which always goes through onResult to onMileageResult.
       */
      @Override
      public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(YearlyMileageActivity.class);
      }

      @Override
      public final String getName() {
        return "onYearlyMileageResult";
      }

      @Override
      public final String getSignature() {
        return "onYearlyMileageResult(Lio/cytenix/akolyt/car/maintenance/setup/YearlyMileage$Result;)V";
      }
    }
    Function1 resultHandler = (Function1) new ResultReference(activity);
    // The handler is wrapped in FunctionConsumer so that it can be subscribed as an RxJava
    // Consumer.
    Consumer resultConsumer = (Consumer) (new FunctionConsumer(resultHandler));
    stateObservable.subscribe(resultConsumer);
    mileageViewModel = this.viewModel;
    if (mileageViewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("viewModel");
    }

    // Subscribing comes first, so the handler is already in place when the presenter is attached.
    mileageViewModel.attach();
  }

  /**
   * SUCCESS moves on through proceedToSetup. IN_PROGRESS shows an info snackbar and ERROR an error
   * snackbar on the root content view, and both leave the screen open.
   */
  private final void showResult(YearlyMileageState result) {
    switch (result) {
      case SUCCESS:
        this.proceedToSetup();
        break;
      case IN_PROGRESS:
        View contentView = this.findViewById(android.R.id.content);
        Intrinsics.checkExpressionValueIsNotNull(contentView, "findViewById<View>(android.R.id.content)");
        SnackbarUtil.makeInfo(contentView,
            R.string.yearly_mileage_setup_in_progress,
            Snackbar.LENGTH_SHORT).show();
        break;
      case ERROR:
        contentView = this.findViewById(android.R.id.content);
        Intrinsics.checkExpressionValueIsNotNull(contentView, "findViewById<View>(android.R.id.content)");
        SnackbarUtil.makeError(contentView,
            R.string.error_setting_up_yearly_mileage,
            Snackbar.LENGTH_SHORT).show();
        break;
    }

  }

  private final void proceedToSetup() {
    ServiceItem pendingOperationType = this.operationType;
    // With an operation, the setup screen is started before this one finishes, so the user lands
    // on it. With none, the screen simply closes.
    if (pendingOperationType != null) {
      Intent setupIntent = SetupOperationActivity.intentFactory.createIntent((Context) this,
          pendingOperationType);
      this.startActivity(setupIntent);
    }

    this.finish();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.menu_yearly_mileage,
        menu);
    // Returns the superclass result rather than a fixed true.
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_set_yearly_mileage) {
      YearlyMileageContract.YearlyMileageView mileageViewModel = this.viewModel;
      if (mileageViewModel == null) {
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
      }

      RadioGroup choiceGroup = this.getChoiceRadioGroup();
      Intrinsics.checkExpressionValueIsNotNull(choiceGroup, "choiceRadioGroup");
      // mileageForChoice runs before setYearlyMileage, so an unmapped or unchecked choice throws
      // here and the presenter is never called.
      mileageViewModel.setYearlyMileage(this.mileageForChoice(choiceGroup.getCheckedRadioButtonId()));
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Maps each radio id to one figure. For a bounded band it is the midpoint of the two bounds in
   * the id; for the open ends it is half of 5000, and 5000 above 30000. For example,
   * yearly_mileage_15000_20000 gives (15000 + 20000) / 2 = 17500.
   */
  private final float mileageForChoice(int choiceViewId) {
    float mileage;
    switch (choiceViewId) {
      case R.id.yearly_mileage_5000:
        mileage = 2500.0F;
        break;
      case R.id.yearly_mileage_5000_10000:
        mileage = 7500.0F;
        break;
      case R.id.yearly_mileage_10000_15000:
        mileage = 12500.0F;
        break;
      case R.id.yearly_mileage_15000_20000:
        mileage = 17500.0F;
        break;
      case R.id.yearly_mileage_20000_30000:
        mileage = 25000.0F;
        break;
      case R.id.yearly_mileage_30000:
        mileage = 35000.0F;
        break;
      default:
        // Any other id throws IllegalArgumentException, including -1 when no button is checked.
        throw new IllegalArgumentException("Unexisting choice view id");
    }

    return mileage;
  }

  @Override
  protected void onDestroy() {
    // The presenter is detached before the activity's own teardown.
    YearlyMileageContract.YearlyMileageView mileageViewModel = this.viewModel;
    if (mileageViewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("viewModel");
    }

    mileageViewModel.detach();
    super.onDestroy();
  }

  /**
   * viewProperties has only this one entry. The KProperty is read, but the value comes from the
   * Lazy.
   */
  private final RadioGroup getChoiceRadioGroup() {
    Lazy lazy = this.choiceRadioGroup;
    KProperty property = viewProperties[0];
    return (RadioGroup) lazy.getValue();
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
      return (RadioGroup) YearlyMileageActivity.this.findViewById(R.id.choice);
    }
  }

  public static final class YearlyMileageIntentFactory {
    private YearlyMileageIntentFactory() {
    }

    public YearlyMileageIntentFactory(DefaultConstructorMarker constructorMarker) {
      this();
    }

    /**
     * Writes the ordinal under the same extra key that onCreate checks with hasExtra. An Intent
     * from this factory therefore gives the screen an operation to open on SUCCESS.
     */
    public final Intent createIntent(Context context, ServiceItem operationType) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(operationType, "operationType");
      Intent intent = (new Intent(context,
          (Class) YearlyMileageActivity.class)).putExtra("extra_operation_type",
          operationType.ordinal());
      if (intent == null) {
        Intrinsics.throwNpe();
      }

      return intent;
    }
  }
}
