/*
 * Builds chooser intents that let the user pick an email app for a message addressed through a
 * mailto URI. The support variant uses a fixed recipient and a title from resources, and the
 * general variant takes recipient, subject, body and title from the caller.
 */
package io.cytenix.akolyt.support;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import io.cytenix.akolyt.R;

public class EmailIntentFactory {
    public static Intent createSupportEmailChooser(Resources resources) {
        String mailto = "mailto:help@support.example";
        Uri uri = Uri.parse(mailto);

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(uri);
        // NEW_TASK is set on the wrapped email intent, not on the chooser, so the app the user
        // picks starts in its own task.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return Intent.createChooser(emailIntent, resources.getString(R.string.email_intent_chooser_title));
    }

    public static Intent createEmailChooser(String emailTarget, String subject, String body, String chooserTitle) {
        String mailto = "mailto:" + emailTarget;
        Uri uri = Uri.parse(mailto);

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(uri);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return Intent.createChooser(emailIntent, chooserTitle);
    }
}
