/*
 * Empties a folder on an AsyncTask worker thread. It walks the tree depth-first through listFiles
 * and deletes each child after its own contents. Any exception stops the walk, and util logs a
 * debug message for it.
 */
package video.recovery;

import android.app.Fragment;
import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes, off the main thread, everything inside path; the folder itself stays.
 */
final class DeleteContentsTask extends AsyncTask<Void, Void, Void> {
    final RecoveryUtil util;
    final String path;
    final Fragment fragment;

    DeleteContentsTask(final RecoveryUtil util, final String path, final Fragment fragment) {
        this.util = util;
        this.path = path;
        this.fragment = fragment;
    }

    @Override
    protected final Void doInBackground(final Void... voids) {
        try {
            deleteContents(new File(this.path));
        } catch (Exception e) {
            this.util.logDebug("Util", StringConfig.getInstance().error10);
        }
        return null;
    }

    /**
     * listFiles returns null for a plain file or an unreadable folder, which ends the recursion. A
     * failed delete is not checked, so the walk goes on with the next entry.
     */
    private static void deleteContents(final File folder) {
        final File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                // Each entry is deleted after its contents, because a folder must be empty to be
                // removed. The top folder is never passed to delete.
                file.delete();
            }
        }
    }
}
