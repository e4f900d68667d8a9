/*
 * Renders the logo layout and gives the logo a click listener built with this activity. The static
 * showDisclaimer receives its title, message and button text from the caller and only builds and
 * shows the dialog.
 */
package video.recovery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import moc7.video.recovery.R;

/**
 * Shows the logo; tapping it shows the terms.
 */
public class Activity_LogoDisclaimer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logodisclaimer);
        findViewById(R.id.disclaimer_logo).setOnClickListener(new LogoDisclaimerClickListener(this));
    }

    /**
     * Shows the disclaimer dialog; its button closes it.
     */
    static void showDisclaimer(final Activity_LogoDisclaimer activity, final String title, final String message, final String button) {
        // create() is called on the builder instead of show(), so the title, message and button
        // are set on the dialog itself before it appears.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        // A null listener is enough here, because a dialog button dismisses its dialog on its own;
        // the button only closes it.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, button, (DialogInterface.OnClickListener) null);
        dialog.show();
    }
}
