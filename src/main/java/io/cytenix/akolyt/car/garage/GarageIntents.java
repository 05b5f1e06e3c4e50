/*
 * Starts the contact actions for a garage: an email chooser, the phone dialer or a map search,
 * each launched from the given Context.
 */
package io.cytenix.akolyt.car.garage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.MapIntents;
import io.cytenix.akolyt.support.EmailIntentFactory;

public final class GarageIntents {
   public final void sendMail(Context context, String email, String mailBody) {
      Resources resources = context.getResources();
      // Subject and chooser title come from string resources; the caller supplies the recipient
      // and body.
      Intent intent = EmailIntentFactory.createEmailChooser(email, resources.getString(R.string.garage_mail_subject), mailBody, resources.getString(R.string.garage_email_intent_chooser_title));
      context.startActivity(intent);
   }

   public final void dialPhone(Context context, String phoneNumber) {
      Uri uri = Uri.fromParts("tel", phoneNumber, (String) null);
      // ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
      Intent intent = new Intent("android.intent.action.DIAL", uri);
      context.startActivity(intent);
   }

   public final void openMap(Context context, String streetAddress) {
      Resources resources = context.getResources();
      Intent mapsIntent = MapIntents.searchMapChooser(streetAddress, resources);
      context.startActivity(mapsIntent);
   }
}
