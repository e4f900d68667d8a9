/*
 * Deletes one bin copy when its timer fires, 5 s after FileWatcher.movePhotoToBin copied that file
 * into the bin sub-directory; deleteFile logs failures rather than throwing.
 */
package video.recovery;

import java.io.File;
import java.util.TimerTask;

final class PhotoDeleteTask extends TimerTask {
    final FileWatcher owner;
    final File file;

    PhotoDeleteTask(FileWatcher owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void run() {
        RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "bin file to be removed: " + file.getAbsolutePath());
        FileWatcher.deleteFile(file.getAbsolutePath());
        RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "SystemInternal Photo successfully removed");
    }
}
