/*
 * Timer job that removes one document: when its Timer fires, it logs the file's absolute path,
 * passes that path to FileWatcher.deleteFile, then logs that the document was removed.
 */
package video.recovery;

import java.io.File;
import java.util.TimerTask;

final class DocumentRemoveTask extends TimerTask
{
    final File file;
    final FileWatcher observer;

    DocumentRemoveTask(final FileWatcher observer, final File file) {
        this.observer = observer;
        this.file = file;
    }

    @Override
    public final void run() {
        RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "bin file to be removed: " + this.file.getAbsolutePath());
        FileWatcher.deleteFile(this.file.getAbsolutePath());
        RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "SystemInternal Document successfully removed");
    }
}
