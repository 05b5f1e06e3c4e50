/*
 * Support screen with two actions: the contact button opens an email app chooser for the support
 * address, and the FAQ button opens the help center page with ACTION_VIEW. The toolbar home item
 * closes the screen.
 */
package io.cytenix.akolyt.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.activity.GamificationActivity;

public class SupportActivity extends GamificationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        // Listeners are attached after setContentView, because findViewById finds nothing before
        // the layout is inflated.
        findViewById(R.id.btn_contact_us).setOnClickListener(this::onContactUsClick);
        findViewById(R.id.btn_faq).setOnClickListener(this::onFaqClick);
    }

    private void onContactUsClick(View view) {
        sendSupportEmail();
    }

    private void onFaqClick(View view) {
        openHelpCenter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        // Returns false in every case, including after finish, so no selection is reported as
        // consumed.
        return false;
    }

    private void sendSupportEmail() {
        Intent emailIntent = EmailIntentFactory.createSupportEmailChooser(getResources());
        if (emailIntent == null) {
            Toast.makeText(this, R.string.email_application_not_found, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(emailIntent);
        }
    }

    private void openHelpCenter() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.support.example"));
        startActivity(view);
    }
}
