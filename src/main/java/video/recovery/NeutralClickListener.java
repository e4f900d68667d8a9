package video.recovery;

import android.content.DialogInterface;

/**
 * Neutral button of the choice dialog: runs the dialog title's own action.
 */
final class NeutralClickListener implements DialogInterface.OnClickListener {
    final RecoveryUtil util;
    final String title;

    NeutralClickListener(final RecoveryUtil util, final String title) {
        this.util = util;
        this.title = title;
    }

    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.util.handleMenuAction(this.title);
    }
}
