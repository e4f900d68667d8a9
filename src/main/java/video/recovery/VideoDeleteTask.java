/*
 * Deletes one bin copy when its timer fires, 5 s after FileWatcher.moveVideoToBin copied that file
 * into the bin sub-directory, on the watcher's single Timer thread.
 */
package video.recovery;

import java.io.File;
import java.util.TimerTask;

final class VideoDeleteTask extends TimerTask {
    final FileWatcher owner;
    final File file;
    VideoDeleteTask(FileWatcher owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void run() {
        RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "bin file to be deleted: " + file.getAbsolutePath());
        FileWatcher.deleteFile(file.getAbsolutePath());
        RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "SystemInternal Video successfully removed");
    }
}
