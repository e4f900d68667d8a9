package video.recovery;

import android.os.AsyncTask;

/**
 * Runs a recovery algorithm off the main thread, then hands the recovered folder to the media
 * scanner and reports success.
 */
final class RecoveryTask extends AsyncTask<Void, Void, Integer> {
    final boolean algorithmTwo;

    RecoveryTask(final boolean algorithmTwo) {
        this.algorithmTwo = algorithmTwo;
    }

    @Override
    protected final Integer doInBackground(final Void... voids) {
        return this.algorithmTwo ? RecoveryUtil.getInstance().runAlgorithmTwo() : RecoveryUtil.getInstance().runAlgorithmOne();
    }

    /**
     * Folder and text follow runAlgorithmOne's mode order; the second algorithm writes photos.
     */
    @Override
    protected final void onPostExecute(final Integer result) {
        String body = StringConfig.getInstance().prSuccessBody;
        if (this.algorithmTwo) {
            RecoveryUtil.getInstance().setCurrentTarget(RecoveryUtil.getInstance().prPath);
        } else {
            RecoveryUtil.getInstance().setCurrentTarget(RecoveredListFragment.recoveredPath());
            if (RecoveryUtil.getInstance().videoRecoveryMode) {
                body = StringConfig.getInstance().vrSuccessBody;
            } else if (RecoveryUtil.getInstance().audioRecoveryMode) {
                body = StringConfig.getInstance().arSuccessBody;
            } else if (RecoveryUtil.getInstance().documentRecoveryMode) {
                body = StringConfig.getInstance().drSuccessBody;
            }
        }
        RecoveryUtil.getInstance().showAlertDialog(StringConfig.getInstance().finishTitle, body, StringConfig.getInstance().okButton);
    }
}
