package io.cytenix.akolyt.setup;

import static io.cytenix.akolyt.AppOnBackend.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import io.cytenix.akolyt.AppHost;
import io.cytenix.akolyt.AppOnBackend;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.dongle.DongleService;
import io.cytenix.akolyt.dongle.SearchDevicesFragment;
import io.cytenix.akolyt.main.MainActivity;
import io.cytenix.core.device2.Outcome;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.EulaDTO;
import io.cytenix.stubs.backend.Seed;
import io.cytenix.stubs.dongle.DonglePeer;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The setup wizard as the app opens it after a sign-in (the dongle service started, then
 * SetupActivity), from Settings and from the identify-car prompt, for a new account, against the
 * backend and dongle stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {
  private final Context context = ApplicationProvider.getApplicationContext();
  private final AppHost host = new AppHost((Application) context);
  private AppOnBackend app;
  private Seed seed;
  private SetupActivity setup;

  @Before
  public void start() {
    app = new AppOnBackend(context);
    seed = app.seed;
    shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
        .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
  }

  @After
  public void stop() {
    app.stop();
  }

  /** A new account, signed in as LoginFragment does, with the EULAs given. */
  private void signUp(String mail, List<EulaDTO> eulas) {
    get(app.services.getUserDataSource().register(mail, "new-pass-1", "New", "Driver", mail.substring(0, 4), eulas));
    app.signIn(mail, "new-pass-1");
    get(app.services.getUserDataSource().refreshUser());
  }

  /** A new account that signed the second dongle's EULA. */
  private void signUpForTheOtherDongle(String mail) {
    EulaDTO fleet = new EulaDTO();
    fleet.setId(seed.otherEulaId);
    signUp(mail, Collections.singletonList(fleet));
  }

  /** BaseLoginActivity's hand-on for a user without a dongle: the service started, then setup. */
  private void openSetup(Intent intent) {
    ContextCompat.startForegroundService(context, new Intent(context, DongleService.class));
    host.runServices();
    setup = Robolectric.buildActivity(SetupActivity.class, intent).setup().get();
    idle();
  }

  private View step() {
    return ((ViewAnimator) setup.findViewById(R.id.setup_view_animator)).getCurrentView();
  }

  private void click(int id) {
    step().findViewById(id).performClick();
    idle();
  }

  private void typeSerial(String serial) {
    int[] fields = {R.id.edit_sn1, R.id.edit_sn2, R.id.edit_sn3, R.id.edit_sn4, R.id.edit_sn5, R.id.edit_sn6};
    for (int i = 0; i < fields.length; i++) {
      ((EditText) step().findViewById(fields[i])).setText(serial.substring(i, i + 1));
    }
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper while the app waits on the stand-ins' answers. */
  private static void waitFor(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      assertTrue("not reached: " + what, System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** Waits for the step whose title is this string. */
  private void waitForStep(int title) {
    String text = setup.getString(title);
    waitFor("the step \"" + text + "\" (showing \"" + firstText(step()) + "\")", () -> text.equals(firstText(step())));
  }

  private static String firstText(View view) {
    if (view instanceof TextView) {
      return ((TextView) view).getText().toString();
    }
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        String text = firstText(group.getChildAt(i));
        if (text != null) {
          return text;
        }
      }
    }
    return null;
  }

  /**
   * A new account that signed the second dongle's EULA, through BaseLoginActivity's hand-on to
   * setup, onboarding, the serial number and the dongle search, to the connection with the dongle.
   */
  private void connectFromOnboarding(DonglePeer dongle) {
    signUpForTheOtherDongle("newdriver@example.com");
    dongle.install(context);
    openSetup(new Intent(context, SetupActivity.class));

    click(R.id.setup_action_button); // onboarding
    waitForStep(R.string.setup_serial_number_title);
    typeSerial(seed.otherSerialNumber);
    click(R.id.setup_action_button);
    waitForStep(R.string.setup_plug_title);
    click(R.id.setup_action_button);
    connectToFoundDongle();
  }

  /** The dongle search that the plug step's Next opened: the stand-in listed, its Connect. */
  private void connectToFoundDongle() {
    SearchDevicesFragment search = (SearchDevicesFragment) setup.getSupportFragmentManager()
        .findFragmentByTag(SearchDevicesFragment.FRAGMENT_TAG);
    assertNotNull(search);
    RecyclerView found = search.getDialog().findViewById(R.id.recyclerView);
    waitFor("the dongle listed", () -> found.getAdapter().getItemCount() == 1);
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5)); // the scan's end
    found.measure(0, 0);
    found.layout(0, 0, 1000, 1000);
    found.getChildAt(0).findViewById(R.id.connectBtn).performClick();
    idle();
  }

  /**
   * Settings' "connect another device" (setup at the serial number): the search waits for the
   * location permission it asks for, then lists the dongle stand-in and connects to it.
   */
  @Test
  public void theDongleSearchAsksForLocationThenConnectsToTheDongleFound() {
    signUpForTheOtherDongle("otherdongle@example.com");
    new DonglePeer(seed.otherSerialNumber, seed.otherMacAddress, seed.otherToken).setCarKnown(false).install(context);
    shadowOf((Application) context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    Intent settings = new Intent(context, SetupActivity.class);
    settings.putExtra("move_to_step_key", SetupContract.StepType.SERIAL_NUMBER);
    openSetup(settings);
    waitForStep(R.string.setup_serial_number_title);
    typeSerial(seed.otherSerialNumber);
    click(R.id.setup_action_button);
    waitForStep(R.string.setup_plug_title);

    click(R.id.setup_action_button);
    Dialog asked = ShadowDialog.getLatestDialog();
    assertEquals(setup.getString(R.string.access_location_required_message),
        ((TextView) asked.findViewById(android.R.id.message)).getText().toString());
    ((AlertDialog) asked).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
        shadowOf(setup).getLastRequestedPermission().requestedPermissions[0]);
    assertNull(setup.getSupportFragmentManager().findFragmentByTag(SearchDevicesFragment.FRAGMENT_TAG));

    shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    click(R.id.setup_action_button);
    connectToFoundDongle();
    waitForStep(R.string.start_car_confirm_dialog_title); // the token accepted, the car's status read
    assertEquals(seed.otherMacAddress, get(app.services.getDeviceDataSource().getDevice()).getMacAddress());
  }

  @Test
  public void aDongleThatUpdatesItselfOverGprsIsUpdatedBeforeTheCarSteps() {
    DonglePeer dongle = new DonglePeer(seed.otherSerialNumber, seed.otherMacAddress, seed.otherToken)
        .setFirmware("1.18.0", "1.2.0").setGprsFirmware("1.19.0", "1.2.0").setCarKnown(false);
    connectFromOnboarding(dongle);
    waitForStep(R.string.setup_update_title);
    click(R.id.setup_action_button);
    waitForStep(R.string.start_car_confirm_dialog_title);
  }

  @Test
  public void anOlderDongleIsFlashedFromTheAppsImagesWhichAreNotShipped() {
    List<Throwable> undelivered = new java.util.ArrayList<>();
    io.reactivex.plugins.RxJavaPlugins.setErrorHandler(undelivered::add);
    try {
      connectFromOnboarding(new DonglePeer(seed.otherSerialNumber, seed.otherMacAddress, seed.otherToken)
          .setFirmware("1.12.0", "1.2.0"));
      waitFor("the image read", () -> !undelivered.isEmpty());
    } finally {
      io.reactivex.plugins.RxJavaPlugins.reset();
    }
    Throwable failure = undelivered.get(0).getCause(); // thrown by the device's consumer: nowhere to go
    assertTrue(String.valueOf(failure), failure instanceof java.io.FileNotFoundException);
    assertEquals("stm32-1.19.0.bin", failure.getMessage());
    waitForStep(R.string.setup_connection_title);
  }

  @Test
  public void aNewAccountGoesFromOnboardingToTheMainScreen() {
    connectFromOnboarding(new DonglePeer(seed.otherSerialNumber, seed.otherMacAddress, seed.otherToken)
        .setCarKnown(false));
    waitForStep(R.string.start_car_confirm_dialog_title);
    click(R.id.setup_action_button);
    waitForStep(R.string.setup_car_information_title);
    select(R.id.make_spinner, "Renault");
    select(R.id.model_spinner, "Clio");
    select(R.id.year_spinner, "2015");
    select(R.id.engine_type_spinner, setup.getString(R.string.setup_edit_car_fuel_diesel));
    click(R.id.radio_gearbox_type_manual);
    click(R.id.setup_action_button);

    waitForStep(R.string.setup_mileage_title);
    settle(); // the car's mileage shown
    ((EditText) step().findViewById(R.id.mileage_value)).setText("42");
    click(R.id.radio_fuel_tank_half);
    click(R.id.setup_action_button);
    waitForStep(R.string.setup_done_title);
    click(R.id.setup_action_button);

    Intent next = shadowOf(setup).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(setup.isFinishing());
    CarDTO car = get(app.services.getServerApi().getCar(
        get(app.services.getServerApi().getPairings()).get(0).getCar().getId()));
    assertEquals("Renault Clio 2015 DIESEL MANUAL 42000.0",
        car.getMake() + " " + car.getModel() + " " + car.getYear() + " " + car.getEngineType() + " "
            + car.getGearboxType() + " " + car.getMileage());
  }

  /**
   * IdentifyCarDialogFragment's setup at turning the car on, for a user whose dongle is connected
   * and can't read the car's VIN: the car is paired by its registration number.
   */
  @Test
  public void aCarWithoutReadableVinIsPairedByItsRegistrationNumber() {
    signUpForTheOtherDongle("platedriver@example.com");
    get(app.services.getDeviceDataSource().getDeviceBySerialNumber(seed.otherSerialNumber));
    get(app.services.getDeviceDataSource().getDeviceByMacAddress(seed.otherMacAddress));
    new DonglePeer(seed.otherSerialNumber, seed.otherMacAddress, seed.otherToken)
        .setCarKnown(false).setVinReadable(false).install(context);
    Intent prompt = new Intent(context, SetupActivity.class);
    prompt.putExtra("move_to_step_key", SetupContract.StepType.TURN_ON);
    openSetup(prompt);
    waitFor("the dongle's status", () -> host.service(DongleService.class).getDongleCallbacks()
        .observeState().blockingFirst() instanceof Outcome.Partial);

    waitForStep(R.string.start_car_confirm_dialog_title);
    click(R.id.setup_action_button);
    waitForStep(R.string.setup_registration_number_title);
    ((EditText) step().findViewById(R.id.license_plate_input_field)).setText("AB-123-CD");
    click(R.id.setup_action_button);
    waitForStep(R.string.setup_car_information_title);
    CarDTO car = get(app.services.getServerApi().getCar(
        get(app.services.getServerApi().getPairings()).get(0).getCar().getId()));
    assertEquals("AB-123-CD null", car.getRegistrationNumber() + " " + car.getVin());
  }

  /** Picks an item of a spinner of the current step once its list holds it. */
  private void select(int spinnerId, String item) {
    Spinner spinner = step().findViewById(spinnerId);
    waitFor(item + " listed", () -> position(spinner, item) > 0);
    spinner.setSelection(position(spinner, item));
    settle(); // the lists this choice reloads
  }

  /** Gives the stand-ins' answers a moment to arrive. */
  private static void settle() {
    long settled = System.currentTimeMillis() + 300;
    waitFor("", () -> System.currentTimeMillis() > settled);
  }

  private static int position(Spinner spinner, String item) {
    for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
      if (item.equals(spinner.getAdapter().getItem(i))) {
        return i;
      }
    }
    return -1;
  }

  @Test
  public void aWrongSerialIsToldAndTheDonglesEulaIsSignedBeforeItIsRegistered() {
    signUp("fleetdriver@example.com", Collections.emptyList());
    openSetupAtTheSerialNumber();

    typeSerial("CX9999");
    click(R.id.setup_action_button);
    waitForStep(R.string.setup_error_title);
    assertEquals(setup.getString(R.string.setup_error_invalid_serial_number),
        ((TextView) step().findViewById(R.id.help_tip)).getText().toString());

    setup.onBackPressed(); // back to the step that failed
    waitForStep(R.string.setup_serial_number_title);
    registerTheOtherDongleSigningItsEula("[2]");
  }

  /** The seeded user, who signed the first coupon's EULA, adds the second dongle: its EULA is signed beside it. */
  @Test
  public void aUserWhoSignedAnotherCouponsEulaSignsTheDonglesOwnBeforeItIsRegistered() {
    app.signIn(seed.userMail, seed.userPassword);
    get(app.services.getUserDataSource().refreshUser());
    openSetupAtTheSerialNumber();

    registerTheOtherDongleSigningItsEula("[1, 2]");
  }

  /** SettingsFragment's "connect another device": setup at the serial number, the second dongle in reach. */
  private void openSetupAtTheSerialNumber() {
    new DonglePeer(seed.otherSerialNumber, seed.otherMacAddress, seed.otherToken).install(context);
    Intent settings = new Intent(context, SetupActivity.class);
    settings.putExtra("move_to_step_key", SetupContract.StepType.SERIAL_NUMBER);
    openSetup(settings);
    waitForStep(R.string.setup_serial_number_title);
  }

  /** The second dongle's serial number: its EULA shown and signed, then the serial number again goes on to the plug step. */
  private void registerTheOtherDongleSigningItsEula(String agreedEulas) {
    typeSerial(seed.otherSerialNumber);
    click(R.id.setup_action_button);
    waitForStep(R.string.setup_sign_eula_title);
    assertEquals(seed.otherEulaName, ((TextView) step().findViewById(R.id.title)).getText().toString());
    click(R.id.setup_action_button);

    waitForStep(R.string.setup_serial_number_title);
    assertEquals(agreedEulas, get(app.services.getServerApi().getCurrentUser()).getAgreedEulas().stream()
        .map(EulaDTO::getId).collect(Collectors.toList()).toString());
    typeSerial(seed.otherSerialNumber);
    click(R.id.setup_action_button);
    waitForStep(R.string.setup_plug_title);
    assertEquals(seed.otherSerialNumber, get(app.services.getServerApi().getDevices()).get(0).getSerialNumber());
  }
}
