/*
 * Shows the forgot-password dialog through the given FragmentManager under the tag
 * resetPasswordDialog.
 */
package io.cytenix.akolyt.account;

import androidx.fragment.app.FragmentManager;

import io.cytenix.akolyt.view.dialog.ForgotPasswordDialogFragment;

public class ResetPasswordDialogs {

  public static void showResetPasswordDialog(FragmentManager fragmentManager) {
    ForgotPasswordDialogFragment.newInstance().show(fragmentManager, "resetPasswordDialog");
  }

}
