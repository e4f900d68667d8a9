package video.recovery;

import android.content.DialogInterface;

/**
 * Only button of RecoveryUtil's alert dialog: runs the dialog title's action.
 */
final class TitledClickListener implements DialogInterface.OnClickListener {
    final RecoveryUtil util;
    final String title;

    TitledClickListener(final RecoveryUtil util, final String title) {
        this.util = util;
        this.title = title;
    }

    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.util.handleMenuAction(this.title);
    }
}
