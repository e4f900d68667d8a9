/*
 * Lists the direct entries of a folder and passes their absolute paths to
 * MediaScannerConnection.scanFile. Subfolders are passed as paths, not walked.
 */
package video.recovery;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Hands the files of a folder to the media scanner, so the gallery sees them.
 */
final class ScanTarget {
    final Context context;

    ScanTarget(final Context context) {
        this.context = context;
    }

    final void scan(final String folder) {
        final File[] files = new File(folder).listFiles();
        // listFiles returns null for a missing or unreadable folder; the method then logs and
        // scans nothing.
        if (files == null) {
            RecoveryUtil.getInstance().logDebug("Util", StringConfig.getInstance().error11);
            return;
        }
        final String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        // With null MIME types the scanner infers each file's type, and with a null callback
        // nothing is reported back.
        MediaScannerConnection.scanFile(this.context, paths, null, null);
    }
}
