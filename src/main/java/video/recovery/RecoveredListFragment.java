/*
 * Reuses FileBrowserFragment but starts it in the output folder of whichever RecoveryUtil mode
 * flag is set, checked in the order video, audio, document, with photo as the fallback. After the
 * base class lists that folder, the title is replaced with recString. If the folder is empty, a
 * dialog for the same mode says so. recoveredPath is static so RecoveryTask can point at the same
 * folder.
 */
package video.recovery;

import android.os.Bundle;

/**
 * The file browser on the recovered folder of the active recovery mode.
 */
public final class RecoveredListFragment extends FileBrowserFragment {

    /**
     * The mode order of runAlgorithmOne: video, audio, document, else photo.
     */
    static String recoveredPath() {
        // The first flag that is set wins; if both video and audio are true, the video path is
        // used.
        if (RecoveryUtil.getInstance().videoRecoveryMode) {
            return RecoveryUtil.getInstance().vrPath;
        } else if (RecoveryUtil.getInstance().audioRecoveryMode) {
            return RecoveryUtil.getInstance().arPath;
        } else if (RecoveryUtil.getInstance().documentRecoveryMode) {
            return RecoveryUtil.getInstance().drPath;
        }
        // When no flag is set, the photo path is used.
        return RecoveryUtil.getInstance().prPath;
    }

    @Override
    String startFolder() {
        // This overrides the base start folder, so extraMessage is neither read nor cleared here.
        return recoveredPath();
    }

    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        // The title is set after super, which has already set fbAppName, so this title is the one
        // shown.
        getActivity().setTitle(StringConfig.getInstance().recString);
        // The check runs after the base class has listed the folder, so the dialog appears over
        // the empty list.
        if (RecoveryUtil.getInstance().isEmptyFolder(recoveredPath())) {
            if (RecoveryUtil.getInstance().videoRecoveryMode) {
                RecoveryUtil.getInstance().showAlertDialog(StringConfig.getInstance().vrDestFolderEmptyTitle, StringConfig.getInstance().vrDestFolderEmptyBody, StringConfig.getInstance().okButton);
            } else if (RecoveryUtil.getInstance().audioRecoveryMode) {
                RecoveryUtil.getInstance().showAlertDialog(StringConfig.getInstance().arDestFolderEmptyTitle, StringConfig.getInstance().arDestFolderEmptyBody, StringConfig.getInstance().okButton);
            } else if (RecoveryUtil.getInstance().documentRecoveryMode) {
                RecoveryUtil.getInstance().showAlertDialog(StringConfig.getInstance().drDestFolderEmptyTitle, StringConfig.getInstance().drDestFolderEmptyBody, StringConfig.getInstance().okButton);
            } else {
                // This is the same fallback as recoveredPath: with no flag set, the photo texts
                // are used.
                RecoveryUtil.getInstance().showAlertDialog(StringConfig.getInstance().prDestFolderEmptyTitle, StringConfig.getInstance().prDestFolderEmptyBody, StringConfig.getInstance().okButton);
            }
        }
    }
}
