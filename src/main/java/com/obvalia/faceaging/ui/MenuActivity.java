/*
 * Shows a settings-style menu whose taps ButterKnife wires up in onCreate. Feedback opens an email
 * chooser, privacy and terms each start PrivacyActivity, and back runs the normal back handling.
 * The icon and the text label of each item lead to the same handler.
 */
package com.obvalia.faceaging.ui;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.base.BaseCalligraphyActivity;

public class MenuActivity extends BaseCalligraphyActivity {

    private void openTerms() {
        startActivity(new Intent(this, PrivacyActivity.class));
    }

    private void openPrivacyPolicy() {
        startActivity(new Intent(this, PrivacyActivity.class));
    }

    private void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 MIME type keeps the chooser to apps that accept email messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        // The subject is built from two string resources and a fixed suffix; EXTRA_EMAIL must be a
        // String array, even for one recipient.
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback) + " " + getString(R.string.app_name) + "15.1.0");
        // The chooser also tells the user when no app can send it.
        startActivity(Intent.createChooser(intent, getString(R.string.feedback)));
    }

    /**
     * Listing two ids makes the icon and the label share this handler; the binder gives each of
     * them its own listener.
     */
    @OnClick({R.id.imgFeedbackIcon, R.id.tvFeedback})
    public void onFeedbackClick() {
        sendFeedbackEmail();
    }

    @OnClick(R.id.imgBack)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick({R.id.imgPrivacyIcon, R.id.tvPrivacy})
    public void onPrivacyClick() {
        openPrivacyPolicy();
    }

    @OnClick({R.id.imgTermIcon, R.id.tvTerm})
    public void onTermClick() {
        openTerms();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // bind() must come after setContentView: it searches the decor view for this layout's ids,
        // and the required lookups would throw if the layout were not yet inflated.
        ButterKnife.bind(this);
    }
}
