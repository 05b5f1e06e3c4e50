/*
 * Immutable contact record of a garage: name, address, email and phone number, with equality and
 * hash over all four. Companion.empty produces the all-empty instance that isEmpty reports as
 * empty.
 */
package io.cytenix.akolyt.car.garage;

import kotlin.jvm.internal.Intrinsics;

public final class Garage {
   /**
    * Shared holder for the factory method; its constructor is private, so this is the only
    * instance.
    */
   public static final Companion Companion = new Companion();
   private final String name;
   private final String address;
   private final String email;
   private final String phoneNumber;

   public Garage(String name, String address, String email, String phoneNumber) {
      this.name = name;
      this.address = address;
      this.email = email;
      this.phoneNumber = phoneNumber;
   }

   public final String getName() {
      return this.name;
   }

   public final String getAddress() {
      return this.address;
   }

   public final String getEmail() {
      return this.email;
   }

   public final String getPhoneNumber() {
      return this.phoneNumber;
   }

   public final boolean isEmpty() {
      // True only when all four strings are zero-length; a single non-empty field, such as a phone
      // number alone, makes the garage non-empty.
      return this.name.length() == 0 && this.address.length() == 0 && this.email.length() == 0 && this.phoneNumber.length() == 0;
   }

   @Override
   public String toString() {
      return "Garage(name=" + this.name + ", address=" + this.address + ", email=" + this.email + ", phoneNumber=" + this.phoneNumber + ")";
   }

   @Override
   public int hashCode() {
      // Field hashes are folded in the order name, address, email, phone as ((h(name)*31 +
      // h(address))*31 + h(email))*31 + h(phone), with null fields counting 0.
      String field = this.name;
      int lastHash = 0;
      int result = (field != null ? field.hashCode() : 0) * 31;
      field = this.address;
      int fieldHash;
      if (field != null) {
         fieldHash = field.hashCode();
      } else {
         fieldHash = 0;
      }

      result = (result + fieldHash) * 31;
      field = this.email;
      if (field != null) {
         fieldHash = field.hashCode();
      } else {
         fieldHash = 0;
      }

      result = (result + fieldHash) * 31;
      field = this.phoneNumber;
      if (field != null) {
         lastHash = field.hashCode();
      }

      return result + lastHash;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof Garage) {
            Garage otherGarage = (Garage) other;
            // Fields are compared pairwise with null-aware equality, so two null names match.
            if (Intrinsics.areEqual((Object) this.name, (Object) otherGarage.name) && Intrinsics.areEqual((Object) this.address, (Object) otherGarage.address) && Intrinsics.areEqual((Object) this.email, (Object) otherGarage.email) && Intrinsics.areEqual((Object) this.phoneNumber, (Object) otherGarage.phoneNumber)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   public static final class Companion {
      public final Garage empty() {
         // Uses empty strings rather than nulls, so isEmpty can call length() on each field of
         // this instance.
         return new Garage("", "", "", "");
      }

      private Companion() {
      }
   }
}
