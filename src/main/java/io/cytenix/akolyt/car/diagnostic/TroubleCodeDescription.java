/*
 * Maps language keys to descriptions of one trouble code and picks a text, with a fallback
 * language; equality and hash depend only on that map.
 */
package io.cytenix.akolyt.car.diagnostic;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class TroubleCodeDescription {
   private final Map<String, String> descriptions;

   public TroubleCodeDescription(Map<String, String> descriptions) {
      this.descriptions = descriptions;
   }

   public final String getDescription(String language, String defaultLanguage) {
      String description = this.descriptions.get(language);
      String result;
      // A missing key and a key mapped to null both fall back: with {en=x}, asking for fr with
      // default en returns x. If neither key holds a value, the result is null.
      if (description != null) {
         result = description;
      } else {
         result = this.descriptions.get(defaultLanguage);
      }

      return result;
   }

   @Override
   public String toString() {
      return "TroubleCodeDescription(descriptions=" + this.descriptions + ")";
   }

   @Override
   public int hashCode() {
      Map<String, String> descriptions = this.descriptions;
      return descriptions != null ? descriptions.hashCode() : 0;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof TroubleCodeDescription) {
            TroubleCodeDescription otherDescription = (TroubleCodeDescription) other;
            if (Intrinsics.areEqual(this.descriptions, otherDescription.descriptions)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
