/*
 * Checked exception carrying a required, non-null ErrorCode, which callers read back through
 * getError.
 */
package io.cytenix.core.user;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.exception.ErrorCode;

public final class UserErrorException extends Exception {
   private final ErrorCode error;

   public final ErrorCode getError() {
      return this.error;
   }

   public UserErrorException(ErrorCode error) {
      Intrinsics.checkParameterIsNotNull(error, "error");
      this.error = error;
   }
}
