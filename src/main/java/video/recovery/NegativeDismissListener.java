/*
 * Button handler with an empty body; AlertDialog closes itself after a button press, so this makes
 * BinFragment's confirmation button a plain dismiss.
 */
package video.recovery;

import android.content.DialogInterface;

final class NegativeDismissListener implements DialogInterface.OnClickListener {
    final BinFragment fragment;

    NegativeDismissListener(final BinFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
    }
}
