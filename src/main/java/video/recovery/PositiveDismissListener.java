/*
 * Button handler with an empty body used by BinFragment.showSimpleDialog; pressing the button just
 * closes the dialog, as AlertDialog does after any button click.
 */
package video.recovery;

import android.content.DialogInterface;

final class PositiveDismissListener implements DialogInterface.OnClickListener {
    final BinFragment fragment;

    PositiveDismissListener(final BinFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which) {
    }
}
