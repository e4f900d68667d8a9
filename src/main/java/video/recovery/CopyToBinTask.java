/*
 * Copies one file into the bin folder after a delay and keeps that folder within a size limit read
 * from preferences. The mode flags on RecoveryUtil are checked in the order video, audio,
 * document, then photo. The first one set picks the preference key, the naming helper and the
 * queue. When the folder is already over half the configured megabytes, one entry is taken from
 * that mode's queue and its file is deleted before the copy. FileWatcher.copyToBin then adds the
 * new copy to the same queue.
 */
package video.recovery;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.TimerTask;

/**
 * FileWatcher.scheduleBinCopy schedules this task on its Timer; path is the file to copy, exactly
 * as handed to scheduleBinCopy.
 */
final class CopyToBinTask extends TimerTask {
    final FileWatcher owner;
    final String path;

    CopyToBinTask(FileWatcher owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public final void run() {
        String sourcePath = this.path;
        try {
            File source = new File(sourcePath);
            // If the preference is missing, size stays 0 and the limit becomes 0 bytes. The folder
            // then only counts as having room while calculateSize reports 0 or less.
            int size = 0;
            String sourceName = "";
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(RecoveryUtil.getInstance().context);

            if (RecoveryUtil.getInstance().binVideoMode == true) {
                size = sharedPrefs.getInt(StringConfig.getInstance().videoBinMemoryMb, 0);
                sourceName = RecoveryUtil.getInstance().findVideoFileName(sourcePath);
            } else if (RecoveryUtil.getInstance().binAudioMode == true) {
                size = sharedPrefs.getInt(StringConfig.getInstance().audioBinMemoryMb, 0);
                sourceName = RecoveryUtil.getInstance().findAudioFileName(sourcePath);
            } else if (RecoveryUtil.getInstance().binDocMode == true) {
                size = sharedPrefs.getInt(StringConfig.getInstance().docBinMemoryMb, 0);
                sourceName = RecoveryUtil.getInstance().findDocFileName(sourcePath);
            } else {
                size = sharedPrefs.getInt(StringConfig.getInstance().photoBinMemoryMb, 0);
                sourceName = RecoveryUtil.getInstance().findImageFileName(sourcePath);
            }

            String destinationPath = RecoveryUtil.getInstance().binSystemDirectory;

            RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "bin start copying from: " + sourcePath);

            // The limit is half the configured megabytes, in bytes: a setting of 100 gives 100 *
            // 1024 * 1024 / 2 = 52,428,800. The 1024L makes the product a long, so large settings
            // do not overflow int.
            if (FileWatcher.hasFreeSpace(destinationPath, (double) (size * 1024L * 1024 / 2))) {
                FileWatcher.copyToBin(source, sourcePath, destinationPath, sourceName);
            } else {

                // Bin is full: drop the oldest queued copy before adding the new one
                if (RecoveryUtil.getInstance().binVideoMode == true) {
                    // Only one entry is removed per run, and the copy at the end of this branch
                    // happens whether or not that freed enough space. With an empty queue nothing
                    // is deleted.
                    if (RecoveryUtil.getInstance().videoQueue.size() > 0) {
                        String removedPath = RecoveryUtil.getInstance().videoQueue.remove();
                        FileWatcher.deleteFile(removedPath);
                        RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "sysinternalque_video deleted: " + removedPath + " que size: " + RecoveryUtil.getInstance().videoQueue.size());
                    }
                } else if (RecoveryUtil.getInstance().binAudioMode == true) {
                    if (RecoveryUtil.getInstance().audioQueue.size() > 0) {
                        String removedPath = RecoveryUtil.getInstance().audioQueue.remove();
                        FileWatcher.deleteFile(removedPath);
                        RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "sysinternalque_audio deleted: " + removedPath + " que size: " + RecoveryUtil.getInstance().audioQueue.size());
                    }
                } else if (RecoveryUtil.getInstance().binDocMode == true) {
                    if (RecoveryUtil.getInstance().docQueue.size() > 0) {
                        String removedPath = RecoveryUtil.getInstance().docQueue.remove();
                        FileWatcher.deleteFile(removedPath);
                        RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "sysinternalque_doc deleted: " + removedPath + " que size: " + RecoveryUtil.getInstance().docQueue.size());
                    }
                } else {
                    if (RecoveryUtil.getInstance().photoQueue.size() > 0) {
                        String removedPath = RecoveryUtil.getInstance().photoQueue.remove();
                        FileWatcher.deleteFile(removedPath);
                        RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "sysinternalque_photo deleted: " + removedPath + " que size: " + RecoveryUtil.getInstance().photoQueue.size());
                    }
                }

                FileWatcher.copyToBin(source, sourcePath, destinationPath, sourceName);
            }
        } catch (Exception e) {
            // Any failure is printed and logged, and this one-shot task then simply ends.
            e.printStackTrace();
            RecoveryUtil.getInstance().logDebug("Bin_FileObserver", StringConfig.getInstance().copyTaskError);
        }

    }
}
