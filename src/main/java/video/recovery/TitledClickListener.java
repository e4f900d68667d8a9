package video.recovery;

import android.content.DialogInterface;

/**
 * Runs the dialog title's action: the choice dialog's neutral button and the only button of
 * RecoveryUtil's alert dialog.
 */
final class TitledClickListener implements DialogInterface.OnClickListener {
    final RecoveryUtil util;
    final String title;

    TitledClickListener(final RecoveryUtil util, final String title) {
        this.util = util;
        this.title = title;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        this.util.handleMenuAction(this.title);
    }
}
