package video.recovery;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Tap on the offline ad's image: closes the ad and opens the advertised app, or its store page
 * when it is not installed.
 */
final class AdDismissListener implements View.OnClickListener {
    final RecoveryUtil util;
    final Context context;
    final Dialog dialog;

    AdDismissListener(final RecoveryUtil util, final Context context, final Dialog dialog) {
        this.util = util;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
        this.util.launchAppOrOpenStore(this.context, StringConfig.getInstance().packageNameAaBin, StringConfig.getInstance().urlAaBin);
    }
}
