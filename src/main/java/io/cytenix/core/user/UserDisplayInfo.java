/*
 * Derives two display values from a User. The first is the small picture URL as an ASCII string.
 * The second is a name: the first name, or the nickname when the first name is null or empty.
 */
package io.cytenix.core.user;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.dto.PicturesDTO;

import java.net.URI;

public final class UserDisplayInfo {
   private final String pictureUrl;
   private final String displayName;

   public final String getPictureUrl() {
      return this.pictureUrl;
   }

   public final String getDisplayName() {
      return this.displayName;
   }

   public UserDisplayInfo(User user) {
      Intrinsics.checkParameterIsNotNull(user, "user");
      CharSequence firstName;
      boolean firstNameEmpty;
      String value;
      PicturesDTO pictures = user.getPictures();
      // pictureUrl stays null when the user has no pictures or no small URL; toASCIIString
      // percent-encodes any non-ASCII characters.
      if (pictures != null) {
         value = null;
         URI smallUrl = pictures.getSmallUrl();
         if (smallUrl != null) {
            value = smallUrl.toASCIIString();
         }
      } else {
         value = null;
      }

      this.pictureUrl = value;
      firstName = (CharSequence)user.getFirstName();
      // An empty first name counts as missing: "" gives the nickname, while "A" gives "A".
      if (firstName != null && firstName.length() != 0) {
         firstNameEmpty = false;
      } else {
         firstNameEmpty = true;
      }

      // Falls back to the nickname when no first name is set.
      if (firstNameEmpty) {
         value = user.getNickname();
      } else {
         value = user.getFirstName();
         if (value == null) {
            // If this second read of the first name returns null, a NullPointerException is
            // thrown.
            Intrinsics.throwNpe();
         }
      }

      this.displayName = value;
   }
}
