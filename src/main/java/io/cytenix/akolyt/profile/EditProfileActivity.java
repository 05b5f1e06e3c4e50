/*
 * Lets the signed-in user edit first name, last name and nickname and upload a profile picture.
 * Each resume loads the user asynchronously and fills the fields, and the loaded User is the
 * baseline against which buildChangedDto detects edits. Saving validates the nickname and sends
 * only the changed fields to the server. It then caches the returned user locally, refreshes the
 * user service and finishes with RESULT_OK. Leaving by back or the home button with pending edits
 * shows a save-or-discard dialog instead of leaving. Picture taps and permission results go to the
 * PictureUploadController.
 */
package io.cytenix.akolyt.profile;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import io.cytenix.akolyt.PermissionRequester;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.activity.ChangePasswordActivity;
import io.cytenix.akolyt.activity.GamificationActivity;
import io.cytenix.akolyt.profile.gamification.PictureUploadController;
import io.cytenix.akolyt.profile.gamification.ProfileAvatarView;
import io.cytenix.akolyt.view.SnackbarUtil;
import io.cytenix.core.user.User;
import io.cytenix.dto.UserDTO;

public class EditProfileActivity extends GamificationActivity implements ProfileAvatarView.AvatarClickListener {

    private EditText nicknameField;
    private TextInputLayout nicknameLayout;
    private EditText firstNameField;
    private TextInputLayout firstNameLayout;
    private EditText lastNameField;
    private TextInputLayout lastNameLayout;
    private View profileContainer;
    /**
     * Baseline copy of the last loaded user. It stays null until the first load completes, and
     * while it is null no edit counts as a change.
     */
    private User user;
    private PictureUploadController levelController;
    /**
     * Holds whichever of the load or save subscriptions was started last. Both assignments
     * overwrite it, and onDestroy disposes the one it holds.
     */
    private io.reactivex.disposables.Disposable subscription;
    private PermissionRequester permissionRequest;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        intent.putExtra("EDIT_PROFILE_IMAGE", true);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        profileContainer = findViewById(R.id.profile_container);
        View gamificationContainer = findViewById(R.id.user_profile_avatar_level_view);
        nicknameField = findViewById(R.id.nickname_field);
        nicknameLayout = findViewById(R.id.nickname_layout);
        firstNameField = findViewById(R.id.first_name_field);
        firstNameLayout = findViewById(R.id.first_name_layout);
        lastNameField = findViewById(R.id.last_name_field);
        lastNameLayout = findViewById(R.id.last_name_layout);

        findViewById(R.id.edit_profile_change_password).setOnClickListener(this::onChangePasswordClicked);
        levelController = new PictureUploadController(gamificationContainer);
        // The same camera and storage permission pair as in ProfileFragment, handed to the upload
        // controller on each photo tap and each permission result.
        permissionRequest = new PermissionRequester(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void onChangePasswordClicked(final View view) {
        openChangePassword();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the change-password screen reloads the user and
        // overwrites any unsaved text in the fields.
        subscription = ServiceLocator.INSTANCE.getUserDataSource().getUser()
                  .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                  .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                  .subscribe(this::onUserLoaded, EditProfileActivity::onUserLoadError);
    }

    private void onUserLoaded(final User newUser) throws Exception {
        user = newUser;
        populateFields(newUser);
        levelController.showUploadState(newUser, this);
    }

    private static void onUserLoadError(final Throwable throwable) throws Exception {
        timber.log.Timber.e(throwable, "Error getting user");
    }

    @Override
    protected void onDestroy() {
        levelController.unregister();
        if (subscription != null) {
            subscription.dispose();
        }
        super.onDestroy();
    }

    @SuppressWarnings("CheckResult")
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When edits are pending, hasUnsavedChanges has already shown the dialog and the
                // activity stays open. True is returned either way, so the home press is consumed.
                if (!hasUnsavedChanges()) {
                    finishWithResult(false);
                }
                return true;
            case R.id.edit_profile_action_save:
                saveProfile();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editprofile_bar, menu);
        return true;
    }

    /**
     * Has a side effect: when buildChangedDto finds edits, it shows the save-or-discard dialog
     * before returning true. Callers leave only when it returns false.
     */
    private boolean hasUnsavedChanges() {
        UserDTO changedUser = buildChangedDto();
        boolean dirty = changedUser != null;
        if (dirty) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dirty_edit_profile_formular_dialog);
            builder.setPositiveButton(R.string.dirty_edit_profile_dialog_save, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    // Goes through saveProfile, so an empty nickname still blocks leaving and
                    // shows the field error instead.
                    saveProfile();
                }
            });
            builder.setNegativeButton(R.string.dirty_edit_profile_dialog_dont_save, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    finishWithResult(false);
                }
            });
            builder.show();
        }
        return dirty;
    }

    @Override
    public void onBackPressed() {
        if(!hasUnsavedChanges()) {
            super.onBackPressed();
        }
    }

    private void openChangePassword() {
        startActivity(new Intent(EditProfileActivity.this, ChangePasswordActivity.class));
    }

    /**
     * Nickname validation runs before the change check, so an empty nickname is reported as an
     * error even when nothing else differs.
     */
    private void saveProfile() {
        if(validateNickname()) {
            hideKeyboard();
            UserDTO changedUser = buildChangedDto();
            if (changedUser == null) {
                SnackbarUtil.makeInfo(profileContainer, R.string.nothing_to_save, Snackbar.LENGTH_SHORT).show();
            } else {
                saveRemote(changedUser);
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if(focusView == null) {
            return;
        }
        manager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    /**
     * Returns a DTO holding only the fields whose trimmed text is non-empty and differs from the
     * loaded user. It returns null when the user is not loaded yet or no field qualifies. Example:
     * a stored first name Ann with field text " Ann " trims to Ann and is skipped. An emptied last
     * name is skipped too, so clearing a field never counts as an edit.
     */
    private UserDTO buildChangedDto() {
        if (user == null) {
            return null;
        }
        final UserDTO dto = new UserDTO();
        boolean empty = true;

        String firstName = firstNameField.getText().toString().trim();
        if (!firstName.isEmpty() && !firstName.equals(user.getFirstName())) {
            dto.setFirstName(firstName);
            empty = false;
        }
        String lastName = lastNameField.getText().toString().trim();
        if (!lastName.isEmpty() && !lastName.equals(user.getLastName())) {
            dto.setLastName(lastName);
            empty = false;
        }
        String nickname = nicknameField.getText().toString().trim();
        if (!nickname.isEmpty() && !nickname.equals(user.getNickname())) {
            dto.setNickname(nickname);
            empty = false;
        }
        return empty ? null : dto;
    }

    private boolean validateNickname() {
        String text = nicknameField.getText().toString().trim();
        if (text.isEmpty()) {
            showFieldError(nicknameLayout, nicknameField, R.string.empty_nickname);
            return false;
        }
        return true;
    }

    private void showFieldError(TextInputLayout layout, TextView view, int stringId) {
        view.setError("");
        layout.setError(getString(stringId));
    }

    private void populateFields(final User dto) {
        firstNameField.setText(dto.getFirstName());
        firstNameLayout.setError(null);
        lastNameField.setText(dto.getLastName());
        lastNameLayout.setError(null);
        nicknameField.setText(dto.getNickname());
        nicknameLayout.setError(null);
    }

    @SuppressWarnings({"CheckResult"})
    private void saveRemote(final UserDTO userDTO) {
        // doOnSuccess sits before subscribeOn and observeOn, so the local cache write happens on
        // the io thread before onSaved runs on the main thread.
        subscription = ServiceLocator.INSTANCE.getServerApi().updateUser(userDTO)
                .doOnSuccess(EditProfileActivity::saveLocal)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onSaved, this::onSaveError);
    }

    private static void saveLocal(final UserDTO userDTO) throws Exception {
        ServiceLocator.INSTANCE.getLegacyUserRepository().cacheUser(userDTO);
    }

    private void onSaved(final UserDTO userDTO) throws Exception {
        // The user service refresh follows the cache write. Finishing with RESULT_OK tells the
        // caller that something changed.
        ServiceLocator.INSTANCE.getUserService().refreshUser();
        finishWithResult(true);
    }

    private void onSaveError(final Throwable throwable) throws Exception {
        timber.log.Timber.e(throwable);
        // On failure the activity stays open with the edits intact, so the user can retry.
        SnackbarUtil.makeError(profileContainer, R.string.profile_save_error, Snackbar.LENGTH_SHORT).show();
    }

    private void finishWithResult(boolean hasChanged) {
        setResult(hasChanged ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPhotoClicked() {
        levelController.requestPermissionsOrDefault(permissionRequest, EditProfileActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands every permission result back to the controller without checking the request code
        // or the grants, leaving that decision to it.
        levelController.requestPermissions(permissionRequest, EditProfileActivity.this);
    }
}
