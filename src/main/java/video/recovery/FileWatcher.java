/*
 * Watches a directory tree for media files of the active type and keeps copies of them in a bin
 * folder; when one is deleted, it moves the matching copy into the bin sub-directory. Construction
 * reads the media store and schedules a delayed copy of each matching file. startWatching then
 * attaches one PathFileObserver per directory and schedules copies of the media files already
 * present. CREATE and MOVED_TO events schedule copies and watch new directories. DELETE events
 * move the matching bin copy and delete it from the bin folder after a delay. Every copy and
 * deletion runs on the single Timer, and the mode flags on RecoveryUtil decide which media type is
 * handled throughout.
 */
package video.recovery;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.FileObserver;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import moc7.video.recovery.R;

public final class FileWatcher extends FileObserver {
    public MediaStateObserver contentObserver = new MediaStateObserver(this);
    /**
     * Maps media-store row id to its data path; loadMediaIndex fills it, and a repeated id keeps
     * the last path read.
     */
    public HashMap<Integer, String> mediaPaths = new HashMap<Integer, String>();
    /**
     * Holds one observer per watched directory. It is null before startWatching and after
     * stopWatching; in that state watchDirectories throws inside its own try and only logs.
     */
    List<PathFileObserver> observers;
    /**
     * Holds the watched root with a trailing separator, or an empty string when constructed with
     * null. It is the start of both scans and is prefixed to paths in delete log messages.
     */
    String basePath;
    /**
     * Runs the watcher's delayed copies and removals, one after another on a single thread.
     */
    private final Timer timer = new Timer();

    public FileWatcher(String path) {
        this(path, (byte) 0);
    }

    private FileWatcher(String path, byte b) {
        // ALL_EVENTS is registered, but onEvent acts only on CREATE, MOVED_TO and DELETE.
        super(path, FileObserver.ALL_EVENTS);
        // This runs before basePath is set. Field initialisers such as timer have already run
        // after super(), so scheduling works here, and every matching media-store file has a copy
        // scheduled before construction returns.
        this.loadMediaIndex();

        String mpath;
        if (path != null) {
            // Example: "/sdcard" becomes "/sdcard/", while "/sdcard/" is kept as it is.
            if (!path.endsWith(File.separator)) {
                mpath = path + File.separator;
            } else {
                mpath = path;
            }

        } else {
            mpath = "";
        }
        this.basePath = mpath;
    }

    /**
     * Copies source to binPath + sourceName, so binPath must end with a separator. It then adds
     * the copy's absolute path to the active mode's queue, which CopyToBinTask drains when the bin
     * is full. A source whose calculateSize is 0 or less is only logged. If the copy throws, the
     * exception is printed and the queue is left unchanged.
     */
    public static void copyToBin(File source, String sourcePath, String binPath, String sourceName) {
        try {
            if (RecoveryUtil.getInstance().calculateSize(source) <= 0) {
                RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "Folder size is 0 for: " + sourcePath);
            } else {
                File destination = new File(binPath + sourceName);
                RecoveryUtil.getInstance().copyFile(source, destination);
                RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "bin start copying to:" + binPath + sourceName + " size: " + RecoveryUtil.getInstance().calculateSize(destination));
                if (RecoveryUtil.getInstance().binVideoMode) {
                    RecoveryUtil.getInstance().videoQueue.add(destination.getAbsolutePath());
                    RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "sysinternalque_video added: " + destination.getAbsolutePath() + " que size: " + RecoveryUtil.getInstance().videoQueue.size());
                } else if (RecoveryUtil.getInstance().binAudioMode) {
                    RecoveryUtil.getInstance().audioQueue.add(destination.getAbsolutePath());
                    RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "sysinternalque_audio added: " + destination.getAbsolutePath() + " que size: " + RecoveryUtil.getInstance().audioQueue.size());
                } else if (RecoveryUtil.getInstance().binDocMode) {
                    RecoveryUtil.getInstance().docQueue.add(destination.getAbsolutePath());
                    RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "sysinternalque_doc added: " + destination.getAbsolutePath() + " que size: " + RecoveryUtil.getInstance().docQueue.size());
                } else {
                    RecoveryUtil.getInstance().photoQueue.add(destination.getAbsolutePath());
                    RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "sysinternalque_photo added: " + destination.getAbsolutePath() + " que size: " + RecoveryUtil.getInstance().photoQueue.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the folder's calculateSize is at most maxSize. For example, 40,000,000
     * against 52,428,800 gives true. On any exception it returns false, so a failed check counts
     * as full.
     */
    public static boolean hasFreeSpace(String folder, double maxSize) {
        boolean freeSpace = false;
        try {
            File fileFolder = new File(folder);
            double size = RecoveryUtil.getInstance().calculateSize(fileFolder);
            if (size > maxSize) {
                RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "No more free space, binfolder size is [byte]: " + RecoveryUtil.getInstance().calculateSize(fileFolder) + " max size is " + maxSize);
            } else {
                freeSpace = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            RecoveryUtil.getInstance().logDebug("Bin_FileObserver", StringConfig.getInstance().freeSpaceCheckError);
        }
        return freeSpace;
    }

    /**
     * Shows a bin-full notification titled for the active mode. photoRecoveryMode is checked
     * before the bin mode flags, and if no flag is set nothing is shown.
     */
    private static void updateBinDrawer() {
        if (RecoveryUtil.getInstance().photoRecoveryMode) {
            RecoveryUtil.getInstance().showNotification(StringConfig.getInstance().photoRecoveryTitle, StringConfig.getInstance().recycleBinFull, R.drawable.drawer_bin_photo);
        } else if (RecoveryUtil.getInstance().binPhotoMode) {
            RecoveryUtil.getInstance().showNotification(StringConfig.getInstance().photoBinAppName, StringConfig.getInstance().recycleBinFull, R.drawable.drawer_bin_photo);
        } else if (RecoveryUtil.getInstance().binVideoMode) {
            RecoveryUtil.getInstance().showNotification(StringConfig.getInstance().videoBinAppName, StringConfig.getInstance().recycleBinFull, R.drawable.drawer_bin_video);
        } else if (RecoveryUtil.getInstance().binAudioMode) {
            RecoveryUtil.getInstance().showNotification(StringConfig.getInstance().audioBinAppName, StringConfig.getInstance().recycleBinFull, R.drawable.drawer_bin_audio);
        } else if (RecoveryUtil.getInstance().binDocMode) {
            RecoveryUtil.getInstance().showNotification(StringConfig.getInstance().docBinAppName, StringConfig.getInstance().recycleBinFull, R.drawable.drawer_bin_doc);
        }
    }

    /**
     * Deletes a file, or a directory together with its direct children. File.delete fails on a
     * non-empty sub-directory, so nested content, and then the directory itself, stay in place. A
     * null list() result throws and is only logged.
     */
    public static void deleteFile(String path) {
        try {
            RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "BindeletFile: File at: " + path + " is being deleted");
            File file = new File(path);

            if (file.isDirectory()) {
                String[] files = file.list();
                int i = 0;
                while (i < files.length) {
                    File fileToDelete = new File(file, files[i]);
                    fileToDelete.delete();
                    i++;
                }

                file.delete();
            } else {
                file.delete();
            }
            RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "Bin delete finished");
        } catch (Exception e) {
            RecoveryUtil.getInstance().logDebug("Bin_FileObserver", StringConfig.getInstance().binDeleteError);
        }
    }

    /**
     * Recursively attaches a started PathFileObserver to each directory under path that is not
     * already watched. Directories whose absolute path contains the recycle-bin folder name or the
     * excluded path are skipped. Their sub-directories are still visited, but those paths contain
     * the same text and are skipped as well. A plain file does nothing. Each recursive call has
     * its own try, so an exception only stops the call in which it occurs.
     */
    private void watchDirectories(String path) {
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                String mpath = file.getAbsolutePath();
                if (!".".equals(mpath) && !"..".equals(mpath) && !mpath.contains(StringConfig.getInstance().recycleBinFolder) && !mpath.contains(StringConfig.getInstance().excludedPath)) {
                    boolean flag = false;
                    if (observers.size() > 0) {
                        for (int i = 0; i < observers.size(); i++) {
                            // Linear scan for an observer on the same path. It keeps going after a
                            // match, so the cost grows with the number of watched directories.
                            if (mpath.equals(observers.get(i).path)) {
                                flag = true;
                            }
                        }
                    }

                    if (!flag) {
                        observers.add(new PathFileObserver(this, mpath));

                        if (observers.size() > 0) {
                            observers.get(observers.size() - 1).startWatching();
                        }
                        RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "New observer created for :" + mpath);
                    }

                }

                // listFiles returns null for a directory it cannot read. The exception that
                // follows is caught below and skips only that subtree.
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    watchDirectories(files[i].getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            RecoveryUtil.getInstance().logDebug("Bin_FileObserver", StringConfig.getInstance().directoryScanError);
        }
    }

    /**
     * Walks every file under path and schedules a bin copy for each media file of the active type.
     * It applies the same bin-folder and excluded-path filters as watchDirectories, but to file
     * paths rather than directories.
     */
    private void scanFilesForBin(String path) {
        try {
            File file = new File(path);
            int i;
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (i = 0; i < files.length; i++) {
                    scanFilesForBin(files[i].getAbsolutePath());
                }

            } else {
                String mpath = file.getAbsolutePath();
                if (!".".equals(mpath) && !"..".equals(mpath) && !mpath.contains(StringConfig.getInstance().recycleBinFolder) && !mpath.contains(StringConfig.getInstance().excludedPath)) {
                    scheduleIfMedia(mpath);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            RecoveryUtil.getInstance().logDebug("Bin_FileObserver", StringConfig.getInstance().fileScanError);
        }
    }

    /**
     * The copy runs 3 s later on the watcher's one Timer thread.
     */
    private void scheduleBinCopy(String path) {
        RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "timeradd called with path: " + path);
        // Each call creates its own task, so the same path reported twice within the delay is
        // copied twice.
        timer.schedule(new CopyToBinTask(this, path), 3000);
    }

    /**
     * A copy is scheduled only when the file passes the type test of the active mode: video, audio
     * or document, or image when none of those flags is set.
     */
    private void scheduleIfMedia(String path) {
        File file = new File(path);
        if (RecoveryUtil.getInstance().binVideoMode == true) {
            if (RecoveryUtil.getInstance().isVideoFile(file)) {
                scheduleBinCopy(path);
            }
        } else if (RecoveryUtil.getInstance().binAudioMode == true) {
            if (RecoveryUtil.getInstance().isAudioFile(file)) {
                scheduleBinCopy(path);
            }
        } else if (RecoveryUtil.getInstance().binDocMode == true) {
            if (RecoveryUtil.getInstance().isDocumentFile(file)) {
                scheduleBinCopy(path);
            }
        } else {
            if (RecoveryUtil.getInstance().isImageFile(file)) {
                scheduleBinCopy(path);
            }
        }
    }

    /**
     * Finds bin copies whose name, after findVideoFileName, equals sourceName. Each one is copied
     * into the bin sub-directory and deleted from the bin folder 5 s later. The path list and the
     * name list come from two separate listings and are paired by index, so both must list the
     * folder in the same order. Every match is handled, not just the first, and the return value
     * is always 100.
     */
    private int moveVideoToBin(String sourceName) {
        int exitValue = 100;
        try {


            ArrayList list = (ArrayList) RecoveryUtil.getInstance().findFilesByExtensions(RecoveryUtil.getInstance().videoExtensions, RecoveryUtil.getInstance().binSystemDirectory, "path");
            ArrayList<String> nameList = (ArrayList) RecoveryUtil.getInstance().findFilesByExtensions(RecoveryUtil.getInstance().videoExtensions, RecoveryUtil.getInstance().binSystemDirectory, "name");

            String binname;
            int i;
            for (i = 0; i < nameList.size(); i++) {
                binname = nameList.get(i);
                if (sourceName.equals(RecoveryUtil.getInstance().findVideoFileName(binname))) {
                    File source = new File((String) list.get(i));
                    File destination = new File(RecoveryUtil.getInstance().binSubDirectory + nameList.get(i));
                    // The copy and the removal of the source copy only run when storage free space
                    // and getAvailableRam() both exceed 50.
                    if (RecoveryUtil.getFreeSpaceMb(RecoveryUtil.getInstance().storageRoot) > 50 && RecoveryUtil.getInstance().getAvailableRam() > 50) {
                        RecoveryUtil.getInstance().copyFile(source, destination);
                        RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "Video successfully moved to " + "binsubdir2" + " folder");
                        // The source copy is deleted after 5 s.
                        timer.schedule(new VideoDeleteTask(this, source), 5000);
                    }
                }
            }



        } catch (Exception e) {
            e.printStackTrace();
            RecoveryUtil.getInstance().logDebug("Bin_FileObserver", StringConfig.getInstance().moveToBinError);
        }
        return exitValue;
    }

    /**
     * Follows the same steps as moveVideoToBin, using image extensions, findImageFileName and
     * PhotoDeleteTask.
     */
    private int movePhotoToBin(String sourceName) {
        int exitValue = 100;
        try {


            ArrayList list = (ArrayList) RecoveryUtil.getInstance().findFilesByExtensions(RecoveryUtil.getInstance().imageExtensions, RecoveryUtil.getInstance().binSystemDirectory, "path");
            ArrayList<String> nameList = (ArrayList) RecoveryUtil.getInstance().findFilesByExtensions(RecoveryUtil.getInstance().imageExtensions, RecoveryUtil.getInstance().binSystemDirectory, "name");

            String binname;
            int i;
            for (i = 0; i < nameList.size(); i++) {
                binname = nameList.get(i);
                if (sourceName.equals(RecoveryUtil.getInstance().findImageFileName(binname))) {
                    File source = new File((String) list.get(i));
                    File destination = new File(RecoveryUtil.getInstance().binSubDirectory + nameList.get(i));
                    // When either check fails, the match stays in the bin folder and no deletion
                    // is scheduled.
                    if (RecoveryUtil.getFreeSpaceMb(RecoveryUtil.getInstance().storageRoot) > 50 && RecoveryUtil.getInstance().getAvailableRam() > 50) {
                        RecoveryUtil.getInstance().copyFile(source, destination);

                        RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "Photo successfully moved to " + "binsubdir2" + " folder");
                        timer.schedule(new PhotoDeleteTask(this, source), 5000);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            RecoveryUtil.getInstance().logDebug("Bin_FileObserver", StringConfig.getInstance().moveToBinError);
        }
        return exitValue;
    }

    /**
     * Follows the same steps as moveVideoToBin, using audio extensions, findAudioFileName and
     * AudioRemoveTask.
     */
    private int moveAudioToBin(String sourceName) {
        int exitValue = 100;
        try {


            ArrayList list = (ArrayList) RecoveryUtil.getInstance().findFilesByExtensions(RecoveryUtil.getInstance().audioExtensions, RecoveryUtil.getInstance().binSystemDirectory, "path");
            ArrayList<String> nameList = (ArrayList) RecoveryUtil.getInstance().findFilesByExtensions(RecoveryUtil.getInstance().audioExtensions, RecoveryUtil.getInstance().binSystemDirectory, "name");

            String binname;
            int i;
            for (i = 0; i < nameList.size(); i++) {
                binname = nameList.get(i);
                if (sourceName.equals(RecoveryUtil.getInstance().findAudioFileName(binname))) {
                    File source = new File((String) list.get(i));
                    File destination = new File(RecoveryUtil.getInstance().binSubDirectory + nameList.get(i));
                    if (RecoveryUtil.getFreeSpaceMb(RecoveryUtil.getInstance().storageRoot) > 50 && RecoveryUtil.getInstance().getAvailableRam() > 50) {
                        RecoveryUtil.getInstance().copyFile(source, destination);

                        RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "Audio successfully moved to " + "binsubdir2" + " folder");
                        timer.schedule(new AudioRemoveTask(this, source), 5000);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            RecoveryUtil.getInstance().logDebug("Bin_FileObserver", StringConfig.getInstance().moveToBinError);
        }
        return exitValue;
    }

    /**
     * Follows the same steps as moveVideoToBin, using document extensions, findDocFileName and
     * DocumentRemoveTask.
     */
    private int moveDocumentToBin(String sourceName) {
        int exitValue = 100;
        try {
            ArrayList list = (ArrayList) RecoveryUtil.getInstance().findFilesByExtensions(RecoveryUtil.getInstance().docExtensions, RecoveryUtil.getInstance().binSystemDirectory, "path");
            ArrayList<String> nameList = (ArrayList) RecoveryUtil.getInstance().findFilesByExtensions(RecoveryUtil.getInstance().docExtensions, RecoveryUtil.getInstance().binSystemDirectory, "name");

            String binname;
            int i;
            for (i = 0; i < nameList.size(); i++) {
                binname = nameList.get(i);
                if (sourceName.equals(RecoveryUtil.getInstance().findDocFileName(binname))) {
                    File source = new File((String) list.get(i));
                    File destination = new File(RecoveryUtil.getInstance().binSubDirectory + nameList.get(i));
                    if (RecoveryUtil.getFreeSpaceMb(RecoveryUtil.getInstance().storageRoot) > 50 && RecoveryUtil.getInstance().getAvailableRam() > 50) {
                        RecoveryUtil.getInstance().copyFile(source, destination);

                        RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "Document successfully moved to " + "binsubdir2" + " folder");
                        timer.schedule(new DocumentRemoveTask(this, source), 5000);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            RecoveryUtil.getInstance().logDebug("Bin_FileObserver", StringConfig.getInstance().moveToBinError);
        }
        return exitValue;
    }

    /**
     * Queries the media content URI. For each row it records _id to _data in mediaPaths and
     * schedules a copy if the file matches the active mode. Column indexes are looked up again on
     * every row. A null cursor makes moveToFirst throw, and because this runs from the
     * constructor, the exception reaches whoever creates the watcher.
     */
    public final void loadMediaIndex() {
        ContentResolver cr =RecoveryUtil.getInstance().context.getContentResolver();
        Cursor cursor = cr.query(RecoveryUtil.getInstance().getMediaContentUri(), null, null, null, null);
        String fullPath;
        int id;
        if (cursor.moveToFirst()) {
            do{
                id = cursor.getInt(cursor.getColumnIndex("_id"));
                fullPath = cursor.getString(cursor.getColumnIndex("_data"));
                mediaPaths.put(id, fullPath);
                scheduleIfMedia(fullPath);
               if (RecoveryUtil.getInstance().debugLogging)System.out.println("mtag initializedb called, added to hashmapmedia: id:" + id + " path: " + fullPath);
            }while (cursor.moveToNext());
        }
        cursor.close();

    }

    /**
     * Handles a DELETE event by moving the matching bin copy into the bin sub-directory. The limit
     * for the sub-directory is half the active mode's configured megabytes, the same rule
     * CopyToBinTask applies to binSystemDirectory, so each folder has its own half. With no room,
     * a bin-full notification is shown and nothing is saved.
     */
    final void handleFileDeleted(String path) {

        RecoveryUtil.getInstance().createFolders();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(RecoveryUtil.getInstance().context);
        // freeMB holds the configured bin size, not free space. A missing preference gives 0, and
        // then only a sub-directory whose calculateSize is 0 or less passes the check.
        int freeMB = 0;
        if (RecoveryUtil.getInstance().binVideoMode) {
            freeMB = sharedPrefs.getInt(StringConfig.getInstance().videoBinMemoryMb, 0);
        } else if (RecoveryUtil.getInstance().binAudioMode) {
            freeMB = sharedPrefs.getInt(StringConfig.getInstance().audioBinMemoryMb, 0);
        } else if (RecoveryUtil.getInstance().binDocMode) {
            freeMB = sharedPrefs.getInt(StringConfig.getInstance().docBinMemoryMb, 0);
        } else {
            freeMB = sharedPrefs.getInt(StringConfig.getInstance().photoBinMemoryMb, 0);
        }
        if (RecoveryUtil.getInstance().binVideoMode) {
            if (hasFreeSpace(RecoveryUtil.getInstance().binSubDirectory, (double) (freeMB * 1024L * 1024 / 2))) {
                String sourceName = RecoveryUtil.getInstance().findVideoFileName(path);
                RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "DELETE:" + this.basePath + path + " name: " + sourceName);
                moveVideoToBin(sourceName);
            } else {
                updateBinDrawer();
                RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "Not saved to bin: " + this.basePath + path);
            }

        } else if (RecoveryUtil.getInstance().binAudioMode) {
            if (hasFreeSpace(RecoveryUtil.getInstance().binSubDirectory, (double) (freeMB * 1024L * 1024 / 2))) {
                String sourceName = RecoveryUtil.getInstance().findAudioFileName(path);
                RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "DELETE:" + this.basePath + path + " name: " + sourceName);
                moveAudioToBin(sourceName);
            } else {
                updateBinDrawer();
                RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "Not saved to bin: " + this.basePath + path);
            }
        } else if (RecoveryUtil.getInstance().binDocMode) {
            if (hasFreeSpace(RecoveryUtil.getInstance().binSubDirectory, (double) (freeMB * 1024L * 1024 / 2))) {
                String sourceName = RecoveryUtil.getInstance().findDocFileName(path);
                RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "DELETE:" + this.basePath + path + " name: " + sourceName);
                moveDocumentToBin(sourceName);
            } else {
                updateBinDrawer();
                RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "Not saved to bin: " + this.basePath + path);
            }
        } else {
            if (hasFreeSpace(RecoveryUtil.getInstance().binSubDirectory, (double) (freeMB * 1024L * 1024 / 2))) {
                String sourceName = RecoveryUtil.getInstance().findImageFileName(path);
                RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "DELETE:" + this.basePath + path + " name: " + sourceName);
                movePhotoToBin(sourceName);
            } else {
                updateBinDrawer();
                RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "Not saved to bin: " + this.basePath + path);
            }

        }
    }

    /**
     * Only CREATE, MOVED_TO and DELETE are handled; all other events leave the switch without
     * action. FileObserver gives path relative to the watched directory, and it is passed on
     * unchanged.
     */
    @Override
    public final void onEvent(int event, String path) {
        // Masking strips flag bits such as the directory flag so the cases match the plain event
        // constants.
        switch (event & FileObserver.ALL_EVENTS) {
            case FileObserver.MOVED_TO:
                try {

                    RecoveryUtil.getInstance().createFolders();
                    // The inner try lets watchDirectories still run when the media check throws,
                    // so a new directory is watched even if scheduling fails.
                    try {
                        scheduleIfMedia(path);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        RecoveryUtil.getInstance().logDebug("Bin_FileObserver", StringConfig.getInstance().observerEventError);
                    }
                    // For a plain file watchDirectories has no effect. For a directory it adds
                    // observers for the directory and all of its sub-directories.
                    watchDirectories(path);
                } catch (Exception e2) {
                    RecoveryUtil.getInstance().logDebug("Bin_FileObserver", StringConfig.getInstance().eventError);
                }
                break;
            // CREATE goes through the same steps as MOVED_TO.
            case FileObserver.CREATE:
                try {

                    RecoveryUtil.getInstance().createFolders();
                    try {
                        scheduleIfMedia(path);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        RecoveryUtil.getInstance().logDebug("Bin_FileObserver", StringConfig.getInstance().observerEventError);
                    }

                    watchDirectories(path);
                } catch (Exception e2) {
                    RecoveryUtil.getInstance().logDebug("Bin_FileObserver", StringConfig.getInstance().eventError);
                }
                break;
            case FileObserver.DELETE:
                try {

                    handleFileDeleted(path);
                } catch (Exception e) {
                    RecoveryUtil.getInstance().logDebug("Bin_FileObserver", StringConfig.getInstance().eventError);
                }
                break;
        }
    }

    /**
     * Starts from a fresh observer list and attaches observers to every eligible directory first.
     * Only then does it scan the existing files and schedule copies of matching media. Any
     * exception is only logged.
     */
    @Override
    public final void startWatching() {
        try {

            observers = new ArrayList<PathFileObserver>();
            watchDirectories(basePath);
            scanFilesForBin(basePath);
        } catch (Exception e) {
            RecoveryUtil.getInstance().logDebug("Bin_FileObserver",StringConfig.getInstance().startWatchingError);
        }
    }

    /**
     * When observers is null this does nothing, so a second call has no effect. Otherwise it stops
     * each directory observer, drops the list, stops Bin_Service and resets the queues through
     * resetQueuesAndCopies. If stopping the service throws, the reset is skipped and only a log
     * entry is written. Tasks already scheduled on the timer are left in place.
     */
    @Override
    public final void stopWatching() {
        if (observers != null) {
            for (int i = 0; i < observers.size(); i++) {
                observers.get(i).stopWatching();
            }
            this.observers.clear();
            this.observers = null;
            Intent mIntent;
            try {
                mIntent = new Intent(RecoveryUtil.getInstance().context, Bin_Service.class);
                RecoveryUtil.getInstance().context.stopService(mIntent);
                RecoveryUtil.getInstance().resetQueuesAndCopies();
            } catch (Exception e) {
                RecoveryUtil.getInstance().logDebug("Bin_FileObserver", StringConfig.getInstance().stopServiceError);
            }

            RecoveryUtil.getInstance().logDebug("Bin_FileObserver", "Stopped BIN FIle Observer");
        }
    }
}
