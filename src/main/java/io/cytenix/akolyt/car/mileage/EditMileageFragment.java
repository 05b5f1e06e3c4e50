/*
 * Dialog for viewing and correcting the car's mileage, driven by a MileageViewModel that supplies
 * the current value, a warning flag and the save state. Instances come from newInstance, whose
 * after-fill-up flag changes the cancel label and the analytics event. onCreateView binds views
 * and forwards every text change to the view model. onStart subscribes to its three streams and
 * starts it, and onStop disposes them and stops it. A successful save sets true on an
 * activity-scoped MileageSavedViewModel before the dialog dismisses itself.
 */
package io.cytenix.akolyt.car.mileage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputLayout;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.m.SimpleTextWatcher;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

public final class EditMileageFragment extends DialogFragment {
  /**
   * Read from the arguments in onCreate; false when the fragment was created without arguments.
   */
  private boolean afterFuelFillUp;
  /**
   * A plain field rather than a lifecycle ViewModel, so each fragment instance builds its own view
   * model from the locator's car data source, including instances the system recreates.
   */
  private final MileageContract.MileageViewModel viewModel;
  private EditText mileageEditText;
  private TextInputLayout mileageLayout;
  private TextView moreView;
  private Button updateButton;
  private Button cancelButton;
  private MileageSavedViewModel lifecycleViewModel;
  /**
   * Holds the stream subscriptions made in onStart; onStop clears it rather than disposing it, so
   * it can be reused on the next onStart.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();
  public static final Factory FACTORY = new Factory();

  /**
   * Default constructor
   */
  public EditMileageFragment() {
    viewModel = (MileageContract.MileageViewModel)(new EditMileageViewModel(ServiceLocator.INSTANCE.getCarDataSource()));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    afterFuelFillUp = arguments != null ? arguments.getBoolean("arg_after_fuel_fill_up") : false;
    FragmentActivity param = this.getActivity();
    // The activity is needed to scope the shared view model; an unattached fragment fails here
    // with a NullPointerException.
    if (param == null) {
      Intrinsics.throwNpe();
    }

    // Scoping to the activity lets the saved flag outlive this dialog and be observed by the host.
    ViewModel savedViewModel = ViewModelProviders.of(param).get(MileageSavedViewModel.class);
    Intrinsics.checkExpressionValueIsNotNull(savedViewModel, "ViewModelProviders.of(ac…cleViewModel::class.java)");
    lifecycleViewModel = (MileageSavedViewModel)savedViewModel;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkParameterIsNotNull(inflater, "inflater");
    View root = inflater.inflate(R.layout.fragment_dialog_edit_mileage, container, false);
    View view = root.findViewById(R.id.mileage);
    Intrinsics.checkExpressionValueIsNotNull(view, "root.findViewById(R.id.mileage)");
    mileageEditText = (EditText)view;
    view = root.findViewById(R.id.mileage_layout);
    Intrinsics.checkExpressionValueIsNotNull(view, "root.findViewById(R.id.mileage_layout)");
    mileageLayout = (TextInputLayout)view;
    view = root.findViewById(R.id.more);
    Intrinsics.checkExpressionValueIsNotNull(view, "root.findViewById(R.id.more)");
    moreView = (TextView)view;
    view = root.findViewById(R.id.update);
    Intrinsics.checkExpressionValueIsNotNull(view, "root.findViewById(R.id.update)");
    updateButton = (Button)view;
    view = root.findViewById(R.id.cancel);
    Intrinsics.checkExpressionValueIsNotNull(view, "root.findViewById(R.id.cancel)");
    cancelButton = (Button)view;
    TextView param = moreView;
    if (moreView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("moreView");
    }

    // The more-info string is rendered as HTML so its markup shows as formatted text.
    param.setText((CharSequence)Html.fromHtml(this.getString(R.string.edit_mileage_more)));
    param = moreView;
    if (moreView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("moreView");
    }

    param.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        // Opens the URL from a string resource in whatever app handles VIEW intents.
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.edit_mileage_more_url))));
      }
    }));
    EditText editText = mileageEditText;
    if (mileageEditText == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mileageEditText");
    }

    editText.addTextChangedListener((TextWatcher)(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        Intrinsics.checkParameterIsNotNull(s, "s");
        SimpleTextWatcher.super.afterTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Intrinsics.checkParameterIsNotNull(s, "s");
        SimpleTextWatcher.super.beforeTextChanged(s, start, count, after);
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        Intrinsics.checkParameterIsNotNull(s, "s");
        // Each keystroke passes the whole current text, not just the change, to the view model;
        // the before and after callbacks only delegate.
        viewModel.setMileageInput(s.toString());
      }
    }));
    cancelButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
      @Override
      public final void onClick(View clicked) {
        dismiss();
      }
    }));
    Button updateView = updateButton;
    if (updateButton == null) {
      Intrinsics.throwUninitializedPropertyAccessException("updateButton");
    }

    // Saving goes through saveMileage, which does nothing until the view model has emitted a
    // mileage.
    updateView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
      @Override
      public final void onClick(View clicked) {
        saveMileage();
      }
    }));
    Button cancelView = cancelButton;
    if (cancelButton == null) {
      Intrinsics.throwUninitializedPropertyAccessException("cancelButton");
    }

    // The dismiss button gets the later label after a fuel fill-up and the cancel label otherwise;
    // both only dismiss.
    cancelView.setText(afterFuelFillUp ? R.string.mileage_later : R.string.mileage_cancel);
    return root;
  }

  @Override
  public void onStart() {
    super.onStart();
    // All three subscriptions are made before start(), so anything the view model emits when
    // started reaches the views; the mileage stream, a BehaviorSubject, also replays its latest
    // value.
    disposables.add(viewModel.observeMileage().subscribe((Consumer)(new Consumer() {
      @Override
      public void accept(Object value) {
        this.onMileage((Float)value);
      }

      public final void onMileage(Float it) {
        EditMileageFragment fragment = EditMileageFragment.this;
        Intrinsics.checkExpressionValueIsNotNull(it, "it");
        fragment.showMileage(it.floatValue());
      }
    })));
    disposables.add(viewModel.observeWarning().subscribe((Consumer)(new Consumer() {
      @Override
      public void accept(Object value) {
        this.onWarning((Boolean)value);
      }

      public final void onWarning(Boolean it) {
        EditMileageFragment fragment = EditMileageFragment.this;
        Intrinsics.checkExpressionValueIsNotNull(it, "it");
        fragment.showWarning(it.booleanValue());
      }
    })));
    disposables.add(viewModel.observeState().subscribe((Consumer)(new Consumer() {
      @Override
      public void accept(Object value) {
        this.onState((MileageContract.UpdateState)value);
      }

      public final void onState(MileageContract.UpdateState it) {
        EditMileageFragment fragment = EditMileageFragment.this;
        Intrinsics.checkExpressionValueIsNotNull(it, "it");
        fragment.handleState(it);
      }
    })));
    viewModel.start();
  }

  private final void showMileage(final float mileage) {
    // The value is rounded to a whole number for display, e.g. 12345.6 becomes "12346".
    String mileageText = String.valueOf(Math.round(mileage));
    EditText editText = mileageEditText;
    if (mileageEditText == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mileageEditText");
    }

    // Setting the text fires the text watcher, so the shown value is also fed back to the view
    // model as input.
    editText.setText((CharSequence)mileageText);
    editText = mileageEditText;
    if (mileageEditText == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mileageEditText");
    }

    // Places the cursor after the last digit so typing continues at the end.
    editText.setSelection(mileageText.length());
  }

  private final void showWarning(final boolean warning) {
    TextInputLayout layout = mileageLayout;
    if (mileageLayout == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mileageLayout");
    }

    // A null error clears the message and 0 removes the icon, so a false warning undoes an earlier
    // true one.
    layout.setError(warning ? (CharSequence)this.getString(R.string.edit_mileage_warning) : null);
    int warningIconRes = warning ? R.drawable.ic_button_warning : 0;
    Button button = updateButton;
    if (updateButton == null) {
      Intrinsics.throwUninitializedPropertyAccessException("updateButton");
    }

    // The warning icon goes on the end side of the update button, which follows right-to-left
    // layouts.
    button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, warningIconRes, 0);
  }

  private final void handleState(final MileageContract.UpdateState state) {
    switch(state) {
      // Setting the shared flag before dismissing lets the host react even though this dialog is
      // going away.
      case SUCCESS:
        MileageSavedViewModel savedViewModel = lifecycleViewModel;
        if (lifecycleViewModel == null) {
          Intrinsics.throwUninitializedPropertyAccessException("lifecycleViewModel");
        }

        savedViewModel.getSaved().setValue(true);
        this.dismiss();
        return;
      case ERROR:
        Button errorButton = updateButton;
        if (updateButton == null) {
          Intrinsics.throwUninitializedPropertyAccessException("updateButton");
        }

        // Re-enables update so the user can retry after the error toast.
        errorButton.setEnabled(true);
        Toast.makeText(this.getContext(), R.string.mileage_update_error, Toast.LENGTH_SHORT).show();
        return;
      case PENDING:
        Button pendingButton = updateButton;
        if (updateButton == null) {
          Intrinsics.throwUninitializedPropertyAccessException("updateButton");
        }

        // Disabling update while a save is pending blocks repeated submissions until SUCCESS or
        // ERROR arrives.
        pendingButton.setEnabled(false);
        return;
      default:
        break;
    }
  }

  private final void saveMileage() {
    // getValue gives the latest emitted mileage, or null before any emission, in which case
    // nothing is saved.
    Float mileageDouble = viewModel.observeMileage().getValue();
    if (mileageDouble != null) {
      EditText editText = mileageEditText;
      if (mileageEditText == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mileageEditText");
      }

      Editable text = editText.getText();
      Intrinsics.checkExpressionValueIsNotNull(text, "mileageEditText.text");
      // An empty field also saves nothing.
      if (((CharSequence)text).length() > 0) {
        // Both the previous value and the typed value are scaled by 1000, e.g. a stored 12.5 gives
        // from 12500 and typed "13" gives to 13000; the view model receives the scaled value.
        float factor = 1000;
        float from = mileageDouble * factor;
        editText = mileageEditText;
        if (mileageEditText == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mileageEditText");
        }

        float to = factor * Float.parseFloat(editText.getText().toString());
        viewModel.setMileage(to);
        // The analytics event depends on whether the dialog follows a fuel fill-up, and both
        // events receive the scaled old and new values.
        if (afterFuelFillUp) {
          AnalyticsManager.instance.logFuelFillUpMileage(from, to);
        } else {
          AnalyticsManager.instance.logCarMileageUpdated(from, to);
        }
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // clear disposes the subscriptions but keeps the container usable for the re-subscription in
    // onStart.
    disposables.clear();
    viewModel.stop();
  }

  /**
   * Use this to create the dialog, since it sets the arguments that onCreate reads.
   */
  public static final DialogFragment newInstance(final boolean afterFuelFillUp) {
    return FACTORY.createFragment(afterFuelFillUp);
  }

  /**
   * Holder with a private constructor whose single FACTORY instance builds the dialog and stores
   * afterFuelFillUp under arg_after_fuel_fill_up.
   */
  public static final class Factory {
    private Factory() {
    }

    public final DialogFragment createFragment(final boolean afterFuelFillUp) {
      EditMileageFragment result = new EditMileageFragment();
      Bundle args = new Bundle();
      args.putBoolean("arg_after_fuel_fill_up", afterFuelFillUp);
      result.setArguments(args);
      return (DialogFragment)result;
    }
  }
}
