package video.recovery;

import android.content.DialogInterface;

/**
 * Does nothing on click. It serves the OK button of RecoveryUtil's choice dialog, which closes by
 * itself.
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {
    final RecoveryUtil util;

    PositiveClickListener(final RecoveryUtil util) {
        this.util = util;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
    }
}
