/*
 * Immutable value tying a trouble code to an int display name and its TroubleCodeDescription, with
 * equality and hash over all three fields.
 */
package io.cytenix.akolyt.car.diagnostic;

import kotlin.jvm.internal.Intrinsics;

public final class TroubleDetails {
   private final String code;
   private final int displayName;
   private final TroubleCodeDescription description;

   /**
    * Fields are stored as given; none is checked for null.
    */
   public TroubleDetails(String code, int displayName, TroubleCodeDescription description) {
      this.code = code;
      this.displayName = displayName;
      this.description = description;
   }

   public final String getCode() {
      return this.code;
   }

   public final int getDisplayName() {
      return this.displayName;
   }

   public final TroubleCodeDescription getDescription() {
      return this.description;
   }

   @Override
   public String toString() {
      return "TroubleDetails(code=" + this.code + ", displayName=" + this.displayName + ", description=" + this.description + ")";
   }

   @Override
   public int hashCode() {
      String code = this.code;
      int descriptionHash = 0;
      int codeHash = (code != null ? code.hashCode() : 0) * 31;
      int displayName = this.displayName;
      TroubleCodeDescription description = this.description;
      if (description != null) {
         descriptionHash = description.hashCode();
      }

      // The hash is (hash(code) * 31 + displayName) * 31 + hash(description), with nulls counting
      // 0: a null code, displayName 5 and a null description give 155.
      return (displayName + codeHash) * 31 + descriptionHash;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof TroubleDetails) {
            TroubleDetails otherDetails = (TroubleDetails) other;
            // Two instances are equal only when code, display name and description all match;
            // nulls match nulls through Intrinsics.areEqual.
            if (Intrinsics.areEqual((Object) this.code, (Object) otherDetails.code)) {
               boolean sameDisplayName = false;
               if (this.displayName == otherDetails.displayName) {
                  sameDisplayName = true;
               }

               if (sameDisplayName && Intrinsics.areEqual(this.description, otherDetails.description)) {
                  return true;
               }
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
