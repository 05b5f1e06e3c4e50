package io.cytenix.akolyt.car;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.maintenance.details.OperationDetailsActivity;
import io.cytenix.akolyt.car.maintenance.details.operation.AddOperationDialog;
import io.cytenix.akolyt.car.maintenance.details.operation.DeleteOperationDialog;
import io.cytenix.akolyt.car.maintenance.details.operation.EditOperationDialog;
import io.cytenix.core.car.ServiceItem;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.EventTypeDTO;
import io.cytenix.dto.OperationTypeDTO;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The maintenance log of one operation, opened as the car tab and the home card open it: an
 * operation added, moved to another day and deleted through the screen's dialogs reaches the
 * backend stand-in's events, and the screen's list follows.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationDetailsActivityTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private CarOnBackend backend;

  @Before
  public void start() {
    backend = new CarOnBackend(context);
  }

  @After
  public void stop() {
    backend.stop();
  }

  @Test
  public void anOperationIsAddedMovedAndDeletedOnTheServer() {
    // The car tab opens the log once the operation is planned: a yearly mileage and a first oil change.
    CarDTO plan = new CarDTO();
    plan.setAverageYearlyMileage(12_500_000f);
    get(backend.app.services.getServerApi().updateCar(backend.car.getCarId(), plan));
    EventDTO setup = new EventDTO();
    setup.setType(EventTypeDTO.MAINTENANCE_OPERATION);
    setup.setMaintenanceOperationType(OperationTypeDTO.OIL_CHANGE);
    setup.setDate(new Date(System.currentTimeMillis() - 90 * 24 * 3_600_000L));
    get(backend.app.services.getEventDataSource().createEvent(setup));

    OperationDetailsActivity screen = CarOnBackend.launch(OperationDetailsActivity.class,
        OperationDetailsActivity.createIntent(context, ServiceItem.OIL));
    RecyclerView list = screen.findViewById(R.id.operation_event_list_view);
    CarOnBackend.runUntil(() -> list.getChildCount() == 1);
    // Three months of a year's interval gone (12,500 km a year, 15,000 km or 12 months)
    assertEquals(75, ((ProgressBar) screen.findViewById(R.id.indicator_condition_bar)).getProgress());

    screen.findViewById(R.id.add_operation_button).performClick();
    tap(dialog(screen, AddOperationDialog.TAG), R.id.confirm_button);
    CarOnBackend.runUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
    List<EventDTO> events = serverEvents();
    assertEquals(2, events.size());
    assertEquals(OperationTypeDTO.OIL_CHANGE, events.get(0).getMaintenanceOperationType());
    assertTrue(((ProgressBar) screen.findViewById(R.id.indicator_condition_bar)).getProgress() >= 99);
    assertEquals(context.getString(R.string.maintenance_operation_successful_add), snackbar(screen));

    // A tap on the operation just logged edits it: its date moves to the day picked.
    tapRow(list);
    DialogFragment edit = dialog(screen, EditOperationDialog.TAG);
    tap(edit, R.id.input_event_date_field);
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    picker.updateDate(2020, Calendar.JANUARY, 15);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    tap(edit, R.id.confirm_button);
    CarOnBackend.runUntil(() -> edit.getDialog() == null && list.getVisibility() == View.VISIBLE);
    Calendar moved = Calendar.getInstance();
    moved.setTime(serverEvents().get(1).getDate());
    assertEquals(2020, moved.get(Calendar.YEAR));
    assertEquals(15, moved.get(Calendar.DAY_OF_MONTH));
    assertEquals(context.getString(R.string.maintenance_operation_successful_edit), snackbar(screen));

    // Its delete button asks for a confirmation, which deletes it.
    tapRow(list);
    tap(dialog(screen, EditOperationDialog.TAG), R.id.delete_operation_button);
    tap(dialog(screen, DeleteOperationDialog.TAG), R.id.confirm_button);
    CarOnBackend.runUntil(() -> list.getChildCount() == 1);
    assertEquals(1, serverEvents().size());
    assertEquals(context.getString(R.string.maintenance_operation_successful_delete), snackbar(screen));
  }

  private List<EventDTO> serverEvents() {
    return get(backend.app.services.getServerApi()
        .listEvents("0", "MAINTENANCE_OPERATION", 10, backend.car.getCarId())).getItems();
  }

  private static String snackbar(OperationDetailsActivity screen) {
    return ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString();
  }

  private static DialogFragment dialog(OperationDetailsActivity screen, String tag) {
    CarOnBackend.runUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
    return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
  }

  /** A row takes a tap a second after the last one (the rows' click listener drops quicker ones). */
  private static void tapRow(RecyclerView list) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    list.getChildAt(0).performClick();
  }

  private static void tap(DialogFragment dialog, int id) {
    dialog.getView().findViewById(id).performClick();
  }
}
