/*
 * Screen for editing the car's assistance company name and phone number. The constructor creates
 * an EditAssistancePresenter and lazy lookups for the two EditText fields. onCreate sets the
 * layout, binds the presenter's name and phone streams to those fields and its saving-state stream
 * to stateChanged, then asks the presenter to load the car data. The complete menu item passes
 * both field texts to the presenter's save. The state stream then either closes the screen or
 * shows a snackbar.
 */
package io.cytenix.akolyt.assistance;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import io.cytenix.akolyt.Dependencies;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.assistance.EditAssistance.SavingState;
import io.cytenix.core.car.CarRepository;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.Subject;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.reflect.KProperty;

public final class EditAssistanceActivity extends AppCompatActivity {

  // Metadata of the lazily bound view properties
  static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(EditAssistanceActivity.class), "nameView", "getNameView()Landroid/widget/EditText;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(EditAssistanceActivity.class), "phoneView", "getPhoneView()Landroid/widget/EditText;"))};
  /**
   * Each lazy runs findViewById on first access and caches the result, including null. No getter
   * may therefore run before setContentView.
   */
  private final Lazy nameViewDelegate;
  private final Lazy phoneViewDelegate;
  private final EditAssistancePresenter presenter;

  /**
   * Runs when the activity object is created, before onCreate, so Dependencies must already
   * provide the car data source at that point.
   */
  public EditAssistanceActivity() {
    CarRepository localDataSource = Dependencies.INSTANCE.getCarDataSource();
    EditAssistancePresenter editAssistancePresenter = new EditAssistancePresenter(localDataSource);
    this.presenter = editAssistancePresenter;
    final class NameViewProvider extends Lambda implements Function0 {
      @Override
      public Object invoke() {
        return findNameView();
      }

      public final EditText findNameView() {
        // Looks up company_name in the activity's content view. findViewById returns null if the
        // view is absent.
        return (EditText) EditAssistanceActivity.this.findViewById(R.id.company_name);
      }

      NameViewProvider() {
        super(0);
      }
    }
    this.nameViewDelegate = LazyKt.lazy((Function0) new NameViewProvider());
    final class PhoneViewProvider extends Lambda implements Function0 {
      @Override
      public Object invoke() {
        return findPhoneView();
      }

      public final EditText findPhoneView() {
        return (EditText) EditAssistanceActivity.this.findViewById(R.id.phone_number);
      }

      PhoneViewProvider() {
        super(0);
      }
    }
    this.phoneViewDelegate = LazyKt.lazy((Function0) new PhoneViewProvider());
  }

  /**
   * Index 0 of delegatedProperties matches the name field and index 1 the phone field.
   * lazy.getValue is what performs the lookup.
   */
  private final EditText getNameView() {
    Lazy lazy = this.nameViewDelegate;
    KProperty property = delegatedProperties[0];
    return (EditText) lazy.getValue();
  }

  private final EditText getPhoneView() {
    Lazy lazy = this.phoneViewDelegate;
    KProperty property = delegatedProperties[1];
    return (EditText) lazy.getValue();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_edit_assistance, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Must come before the getNameView and getPhoneView calls below.
    setContentView(R.layout.activity_edit_assistance);
    Subject<String> nameStream = this.presenter.getNameStream();
    Function1 nameSetter = (Function1) new NameTextSetter(getNameView());
    // FunctionConsumer lets RxJava call the Kotlin setter reference for each name value.
    nameStream.subscribe((Consumer) new FunctionConsumer(nameSetter));
    Subject<String> phoneStream = this.presenter.getPhoneStream();
    Function1 phoneSetter = (Function1) new PhoneTextSetter(getPhoneView());
    phoneStream.subscribe((Consumer) new FunctionConsumer(phoneSetter));
    Subject<SavingState> stateStream = this.presenter.getStatusStream();
    // Bound reference to stateChanged, with this activity as receiver. invoke forwards each state
    // and returns Unit. getOwner, getName and getSignature only describe the target for
    // reflection.
    final class StateChangedReference extends FunctionReference implements Function1 {
      @Override
      public Object invoke(Object state) {
        invoke((SavingState) state);
        return Unit.INSTANCE;
      }

      public final void invoke(SavingState state) {
        ((EditAssistanceActivity) receiver).stateChanged(state);
      }

      StateChangedReference(EditAssistanceActivity activity) {
        super(1, activity);
      }

      @Override
      public final KClass getOwner() {
        return Reflection.getOrCreateKotlinClass(EditAssistanceActivity.class);
      }

      @Override
      public final String getName() {
        return "stateChanged";
      }

      @Override
      public final String getSignature() {
        return "stateChanged(Lio/cytenix/akolyt/assistance/EditAssistance$SavingState;)V";
      }
    }
    Function1 stateHandler = (Function1) new StateChangedReference(this);
    stateStream.subscribe((Consumer) new FunctionConsumer(stateHandler));
    // Called after all three subscriptions exist, so the presenter's values reach the fields and
    // stateChanged.
    this.presenter.subscribeCarData();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    if (menuItem.getItemId() != R.id.action_edit_assistance_complete) {
      return super.onOptionsItemSelected(menuItem);
    }
    // Passes the current texts as they stand, empty strings included. Returning true marks the
    // item as handled.
    this.presenter.save(getNameView().getText().toString(), getPhoneView().getText().toString());
    return true;
  }

  /**
   * SUCCESS closes the screen. ERROR shows a short snackbar. SAVING
   * shows an indefinite one, which stays until it is replaced or dismissed.
   */
  private final void stateChanged(SavingState savingState) {
    // A null state would throw NullPointerException at this switch. No current constant reaches
    // default.
    switch (savingState) {
      case SUCCESS:
        finish();
        break;
      case ERROR:
        Snackbar.make(findViewById(android.R.id.content), R.string.error_saving_assistance, Snackbar.LENGTH_SHORT).show();
        break;
      case SAVING:
        Snackbar.make(findViewById(android.R.id.content), R.string.saving_assistance, Snackbar.LENGTH_INDEFINITE).show();
        break;
      default:
        break;
    }
  }
}
