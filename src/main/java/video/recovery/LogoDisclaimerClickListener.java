/*
 * Click handler that opens the terms dialog by passing its activity, the terms title, the
 * disclaimer body and the accept label to the static Activity_LogoDisclaimer.showDisclaimer.
 */
package video.recovery;

import android.view.View;

final class LogoDisclaimerClickListener implements View.OnClickListener
{
    final Activity_LogoDisclaimer disclaimer;

    LogoDisclaimerClickListener(final Activity_LogoDisclaimer disclaimer) {
        this.disclaimer = disclaimer;
    }

    @Override
    public final void onClick(final View view) {
        Activity_LogoDisclaimer.showDisclaimer(this.disclaimer, StringConfig.getInstance().termsTitle, StringConfig.getInstance().disclaimerBody, StringConfig.getInstance().acceptButton);
    }
}
