/*
 * Runs the action behind the neutral button of a BinFragment confirmation dialog, chosen by
 * comparing the dialog title with the empty and start titles from StringConfig. Emptying clears
 * the bin subdirectory and then recreates the folders. Starting launches Bin_Service unless it is
 * already running, then shows the fragment's interstitial ad.
 */
package video.recovery;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

final class BinOptionClickListener implements DialogInterface.OnClickListener {
    final String optionName;
    final BinFragment fragment;
    final View anchorView;

    BinOptionClickListener(final BinFragment fragment, final String optionName, final View anchorView) {
        this.fragment = fragment;
        this.optionName = optionName;
        this.anchorView = anchorView;
    }

    /**
     * A title that matches neither string does nothing.
     */
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        if (optionName.equals(StringConfig.getInstance().binEmptyTitle)) {
            // Empty bin calls deleteFolderContents on the bin subdirectory with no fragment, and
            // createFolders follows it.
            RecoveryUtil.getInstance().deleteFolderContents(RecoveryUtil.getInstance().binSubDirectory, null);
            RecoveryUtil.getInstance().createFolders();
        } else if (optionName.equals(StringConfig.getInstance().binStartTitle)) {
            try {
                // A running service is reported with a simple dialog instead of being started a
                // second time.
                if (RecoveryUtil.getInstance().isServiceRunning(Bin_Service.class)) {
                    fragment.showSimpleDialog(StringConfig.getInstance().binStartTitle, StringConfig.getInstance().binAlreadyRunningBody, StringConfig.getInstance().okButton);
                } else {
                    // resetQueuesAndCopies runs before the service starts. The service's onDestroy
                    // also calls it.
                    RecoveryUtil.getInstance().resetQueuesAndCopies();
                    final Intent intent = new Intent(fragment.getActivity(), Bin_Service.class);
                    fragment.getActivity().startService(intent);
                }
            } catch (Exception ex) {
                RecoveryUtil.getInstance().logDebug("Fragment_Bin", StringConfig.getInstance().startBinError);
            }
            // The ad is shown after every start attempt, including when the service was already
            // running or starting it threw.
            RecoveryUtil.getInstance().showInterstitialAd(fragment.interstitialAd);
        }
    }
}
