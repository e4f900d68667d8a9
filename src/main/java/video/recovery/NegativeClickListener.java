package video.recovery;

import android.content.DialogInterface;

/**
 * Negative button of the choice dialog: runs the dialog's second option, the title with
 * alertSecondSuffix appended.
 */
final class NegativeClickListener implements DialogInterface.OnClickListener {
    final RecoveryUtil util;
    final String title;

    NegativeClickListener(final RecoveryUtil util, final String title) {
        this.util = util;
        this.title = title;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
        this.util.handleMenuAction(this.title + StringConfig.getInstance().alertSecondSuffix);
    }
}
