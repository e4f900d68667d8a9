/*
 * Robolectric tests of the recycle bin, driven through Activity_Main and the shared RecoveryUtil
 * singleton. Each test opens the video or audio bin screen after setting the bin flags and folder
 * paths by hand, then works its rows through TestApp helpers such as tap, dialog, press and
 * waitFor. Starting the bin is checked by catching the started-service intent and building
 * Bin_Service as the system would. The watcher is checked through the content observers on the
 * external video URI and through the files it writes into the bin folders. The bin size lives in
 * shared preferences, set either directly or by releasing the slider.
 */
package video.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.recovery.TestApp.*;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import moc7.video.recovery.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The recycle bin: screen, slider, start, watcher, stop, empty and view. */
@RunWith(RobolectricTestRunner.class)
public class BinTest {

    /**
     * This is the MediaStore URI the tests insert into and notify on, and on which they look for
     * the watcher's observer.
     */
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    @Before
    public void noWatcherYet() {
        // The singleton keeps the watcher from an earlier test; clearing it lets startBin wait for
        // a new one.
        RecoveryUtil.getInstance().fileWatcher = null;
    }

    /** Turns the video or audio bin mode on with the folders initialize lays out for it, and opens its screen. */
    private static Activity_Main openBin(boolean video) {
        Activity_Main activity = start(true);
        RecoveryUtil util = RecoveryUtil.getInstance();
        util.binVideoMode = video;
        util.binAudioMode = !video;
        String type = video ? StringConfig.getInstance().videoFolder : StringConfig.getInstance().audioFolder;
        // The bin sits at binRootPath/T/, with T/T/ receiving files moved after deletion and T/
        // plus systemInternalFolder holding live copies. Here T is the video or audio folder name.
        util.binDirectory = util.binRootPath + type + "/";
        util.binSubDirectory = util.binDirectory + type + "/";
        util.binSystemDirectory = util.binDirectory + StringConfig.getInstance().systemInternalFolder + "/";
        // createFolders makes these directories before the screen opens.
        util.createFolders();
        util.openFragmentFor(video ? StringConfig.getInstance().videoBinAppName : StringConfig.getInstance().audioBinAppName);
        // idle runs the pending fragment transaction so screen() finds the bin fragment.
        idle();
        return activity;
    }

    private static Activity_Main openVideoBin() {
        return openBin(true);
    }

    private static SeekBar slider() {
        return screen().getView().findViewById(R.id.bin_seekbarmem);
    }

    private static void release(int megabytes) {
        slider().setProgress(megabytes);
        // setProgress alone saves nothing, because the fragment saves the size when the touch is
        // released, so onStopTrackingTouch is called by hand.
        shadowOf(slider()).getOnSeekBarChangeListener().onStopTrackingTouch(slider());
    }

    private static int savedSize() {
        // -1 means nothing has been saved yet. The key is the video bin's size key.
        return PreferenceManager.getDefaultSharedPreferences(app()).getInt(StringConfig.getInstance().videoBinMemoryMb, -1);
    }

    private static void setSavedSize(int megabytes) {
        // commit writes synchronously, so the next read sees the value.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt(StringConfig.getInstance().videoBinMemoryMb, megabytes).commit();
    }

    /** Starts the bin through its confirm dialog, then runs the service as the system would. */
    private static Bin_Service startBin() throws Exception {
        // Row 1 is the start row, and the neutral button of its dialog confirms the start.
        tap(1);
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        // Robolectric only records the start intent, so the service is then built and started by
        // hand with flags 0 and start id 1.
        assertEquals(Bin_Service.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        Bin_Service service = Robolectric.buildService(Bin_Service.class).create().startCommand(0, 1).get();
        // The watcher appears some time after onStartCommand, so the test polls for it.
        waitFor(() -> RecoveryUtil.getInstance().fileWatcher != null);
        return service;
    }

    private static boolean watching() {
        // This is true while the watcher's own observer is registered on VIDEOS.
        return shadowOf(app().getContentResolver()).getContentObservers(VIDEOS).contains(RecoveryUtil.getInstance().fileWatcher.contentObserver);
    }

    private static Uri insertVideo(String name) throws Exception {
        ContentResolver resolver = app().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        // RELATIVE_PATH places the entry under Movies/ in the emulated storage.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/");
        Uri uri = resolver.insert(VIDEOS, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // Writes 1000 zero bytes, the size the copy assertions expect.
            out.write(new byte[1000]);
        }
        // The explicit notify is what makes the observer fire for the insert.
        resolver.notifyChange(VIDEOS, null);
        return uri;
    }

    private static String mediaName(Uri uri) {
        try (Cursor row = app().getContentResolver().query(uri, null, null, null, null)) {
            row.moveToFirst();
            // The file name comes from the stored _data path, and the bin copy is expected under
            // that name.
            return new File(row.getString(row.getColumnIndex("_data"))).getName();
        }
    }

    @Test
    public void binScreenShowsTheModesRowsSizesAndSavesTheSlider() {
        Activity_Main activity = openVideoBin();
        assertEquals(StringConfig.getInstance().videoBinAppName, activity.getTitle().toString());
        // The rows used are 1 start, 2 stop, 3 view and 4 empty.
        assertEquals(5, screen().getListAdapter().getCount());
        ImageView startIcon = row(1).findViewById(R.id.listitem_recovery_icon);
        assertEquals(R.drawable.drawer_bin_video, shadowOf(startIcon.getDrawable()).getCreatedFromResId());
        assertEquals(StringConfig.getInstance().binContinueRun, rowText(1, R.id.listitem_recovery_description));
        assertEquals(StringConfig.getInstance().binEmpty, rowText(4, R.id.listitem_recovery_description));
        // This is the free space on storageRoot in MB, from which the screen's sizes are derived.
        int free = (int) RecoveryUtil.getFreeSpaceMb(RecoveryUtil.getInstance().storageRoot);
        TextView freeText = screen().getView().findViewById(R.id.bin_freemem);
        TextView binText = screen().getView().findViewById(R.id.bin_binmem);
        assertEquals(StringConfig.getInstance().totalMemory + free, freeText.getText().toString());
        // The slider maximum is a quarter of the free space and the first saved size a sixteenth,
        // by integer division; for example, 8000 MB free gives a maximum of 2000 and a default of
        // 500.
        assertEquals(free / 4, slider().getMax());
        assertEquals(free / 16, savedSize());
        assertEquals(StringConfig.getInstance().binMemory + free / 16, binText.getText().toString());
        // Half the maximum, once released, is saved as is and shown in the bin label.
        int size = slider().getMax() / 2;
        release(size);
        assertEquals(size, savedSize());
        assertEquals(StringConfig.getInstance().binMemory + size, binText.getText().toString());
    }

    @Test
    public void storedSizeIsClampedToAQuarterOfFreeSpace() {
        start(true);
        // A stored size far above the maximum is clamped on open, and both the saved value and the
        // slider become the maximum.
        setSavedSize(Integer.MAX_VALUE);
        openVideoBin();
        assertEquals(slider().getMax(), savedSize());
        assertEquals(slider().getMax(), slider().getProgress());
    }

    @Test
    public void smallSizeWarningShowsOnce() {
        // Opening the audio bin shows its small-size warning.
        openBin(false);
        assertEquals(StringConfig.getInstance().audioBinSizeSmallBody, message(dialog()).toString());
        int shown = ShadowDialog.getShownDialogs().size();
        // Releasing the slider at 1 MB adds no dialog, so the warning appears only once.
        release(1);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void startRunsTheServiceInTheForegroundAndRegistersTheWatcherThenShowsTheAd() throws Exception {
        openVideoBin();
        Bin_Service service = startBin();
        // The running service posts a foreground notification carrying the bin title and the
        // running text.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(StringConfig.getInstance().videoBinAppName, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(StringConfig.getInstance().videoBinRunningBody, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        waitFor(BinTest::watching);
        assertEquals("Ad", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void startWhileRunningShowsANoticeAndStartsNothing() {
        openVideoBin();
        // A fake entry in ActivityManager's service list makes Bin_Service look already running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), Bin_Service.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        tap(1);
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        // No start intent is recorded in this case.
        assertEquals(null, shadowOf(app()).getNextStartedService());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The notice is the second-to-last shown dialog, because one more dialog follows it.
        assertEquals(StringConfig.getInstance().binAlreadyRunningBody, message((AlertDialog) shown.get(shown.size() - 2)).toString());
    }

    @Test
    public void watcherCopiesNewMediaAndMovesADeletedOnesCopyIntoTheBin() throws Exception {
        openVideoBin();
        // 3000 MB: past 2048 MB the limit in bytes no longer fits an int.
        setSavedSize(3000);
        startBin();
        waitFor(BinTest::watching);
        // Inserting the video triggers the watcher through its observer on VIDEOS.
        Uri video = insertVideo("clip.mp4");
        String name = mediaName(video);
        File copy = new File(RecoveryUtil.getInstance().binSystemDirectory, name);
        // The copy lands in binSystemDirectory with all 1000 bytes, and its path heads videoQueue.
        waitFor(copy::exists);
        assertEquals(1000, copy.length());
        assertEquals(copy.getAbsolutePath(), RecoveryUtil.getInstance().videoQueue.peek());
        // Deleting the media entry and notifying makes the watcher move its copy into
        // binSubDirectory.
        app().getContentResolver().delete(video, null, null);
        app().getContentResolver().notifyChange(VIDEOS, null);
        // This is asserted right after notifyChange with no wait, while the removal of the system
        // copy below is polled for.
        assertEquals(1000, new File(RecoveryUtil.getInstance().binSubDirectory, name).length());
        waitFor(() -> !copy.exists());
    }

    @Test
    public void watchersScanOfTheMediaAlreadyThereCopiesItOnOneTimerThread() throws Exception {
        openVideoBin();
        setSavedSize(3000);
        for (int i = 0; i < 3; i++) {
            insertVideo("old" + i + ".mp4");
        }
        // Counts threads named Timer-, the default name java.util.Timer gives its thread, before
        // the watcher is built.
        long before = timerThreads();
        new FileWatcher(RecoveryUtil.getInstance().storageRoot);
        // Building a watcher over three existing videos adds at most one such thread.
        assertTrue(timerThreads() - before <= 1);
        // Each of the three existing videos ends up queued.
        waitFor(() -> RecoveryUtil.getInstance().videoQueue.size() == 3);
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    @Test
    public void belowApi23TheFileObserverTreeCopiesAndMovesButSkipsTheBinFolder() throws Exception {
        openVideoBin();
        setSavedSize(3000);
        // A file already in the moved-files folder. No copy of it may appear, since the watcher
        // must not watch the bin tree.
        File kept = file(StringConfig.getInstance().recycleBinFolder + "/" + StringConfig.getInstance().videoFolder + "/"
                + StringConfig.getInstance().videoFolder + "/kept.mp4", 10);
        // DCIM exists before start, so the observer tree can include it.
        new File(RecoveryUtil.getInstance().storageRoot, "DCIM").mkdir();
        // An sdkVersion of 22 makes the watcher build its tree of PathFileObserver instances
        // instead of using the content observer.
        RecoveryUtil.getInstance().sdkVersion = 22;
        startBin();
        try {
            // observers is filled after the service starts, so the test polls for it.
            waitFor(() -> RecoveryUtil.getInstance().fileWatcher.observers != null);
            for (Object observer : RecoveryUtil.getInstance().fileWatcher.observers) {
                // No observer path lies inside the recycle bin folder.
                assertFalse(((PathFileObserver) observer).path.contains(StringConfig.getInstance().recycleBinFolder));
            }
            File video = file("DCIM/new.mp4", 500);
            File copy = new File(RecoveryUtil.getInstance().binSystemDirectory, "new.mp4");
            waitFor(copy::exists);
            assertFalse(new File(RecoveryUtil.getInstance().binSystemDirectory, kept.getName()).exists());
            video.delete();
            waitFor(() -> new File(RecoveryUtil.getInstance().binSubDirectory, "new.mp4").exists());
        } finally {
            // Stops the observers so they do not outlive the test.
            RecoveryUtil.getInstance().fileWatcher.stopWatching();
        }
    }

    @Test
    public void copyIntoAFullBinEvictsTheOldestQueuedCopyUnderTheSlidersLimit() throws Exception {
        openVideoBin();
        // A 600 KiB copy already in the system folder, queued first as the oldest entry.
        File old = file(StringConfig.getInstance().recycleBinFolder + "/" + StringConfig.getInstance().videoFolder + "/"
                + StringConfig.getInstance().systemInternalFolder + "/old.mp4", 600 * 1024);
        RecoveryUtil.getInstance().videoQueue.add(old.getAbsolutePath());
        FileWatcher watcher = new FileWatcher(RecoveryUtil.getInstance().storageRoot);
        setSavedSize(3000);
        // With 3000 MB saved, the first copy fits: old stays, and the queue holds two entries.
        new CopyToBinTask(watcher, file("DCIM/first.mp4", 100).getAbsolutePath()).run();
        assertTrue(old.exists());
        assertEquals(2, RecoveryUtil.getInstance().videoQueue.size());
        // Released at 1 MB, after which the next copy evicts old, the oldest queued entry, so the
        // queue stays at two.
        release(1);
        new CopyToBinTask(watcher, file("DCIM/next.mp4", 100).getAbsolutePath()).run();
        assertFalse(old.exists());
        assertTrue(new File(RecoveryUtil.getInstance().binSystemDirectory, "next.mp4").exists());
        assertEquals(2, RecoveryUtil.getInstance().videoQueue.size());
    }

    @Test
    public void deletedFileIntoAFullBinOrOnLowMemoryMovesNothingAndKeepsTheCopy() throws Exception {
        openVideoBin();
        // A 1 MB limit, with a 600 KiB file already moved into the bin.
        setSavedSize(1);
        file(StringConfig.getInstance().recycleBinFolder + "/" + StringConfig.getInstance().videoFolder + "/"
                + StringConfig.getInstance().videoFolder + "/big.mp4", 600 * 1024);
        File copy = file(StringConfig.getInstance().recycleBinFolder + "/" + StringConfig.getInstance().videoFolder + "/"
                + StringConfig.getInstance().systemInternalFolder + "/gone.mp4", 10);
        // The deleted path's name matches the copy in the system folder. With the bin full, the
        // copy stays and nothing is moved.
        new FileWatcher(RecoveryUtil.getInstance().storageRoot).handleFileDeleted("/DCIM/gone.mp4");
        assertTrue(copy.exists());
        assertFalse(new File(RecoveryUtil.getInstance().binSubDirectory, "gone.mp4").exists());
        // Notification id 2002 carries the bin-full text.
        Notification full = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2002);
        assertEquals(StringConfig.getInstance().recycleBinFull, full.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        setSavedSize(3000);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 10L << 20 is 10 MiB of available memory; with it the move is also skipped.
        memory.availMem = 10L << 20;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        new FileWatcher(RecoveryUtil.getInstance().storageRoot).handleFileDeleted("/DCIM/gone.mp4");
        // A fixed wait is used because skipping the move leaves nothing to poll for.
        Thread.sleep(6000);
        assertTrue(copy.exists());
        assertFalse(new File(RecoveryUtil.getInstance().binSubDirectory, "gone.mp4").exists());
    }

    @Test
    public void stopEndsTheServiceUnregistersTheWatcherAndResetsTheQueues() throws Exception {
        openVideoBin();
        startBin();
        waitFor(BinTest::watching);
        // A queued entry that stopping must clear.
        RecoveryUtil.getInstance().videoQueue.add("queued");
        // Row 2 is stop, which ends the service, unregisters the observer and empties the queue.
        tap(2);
        assertEquals(Bin_Service.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(watching());
        assertTrue(RecoveryUtil.getInstance().videoQueue.isEmpty());
    }

    @Test
    public void emptyBinDeletesTheBinsFilesAndKeepsTheFolders() throws Exception {
        openVideoBin();
        File kept = file(StringConfig.getInstance().recycleBinFolder + "/" + StringConfig.getInstance().videoFolder + "/"
                + StringConfig.getInstance().videoFolder + "/sub/kept.mp4", 10);
        tap(4);
        assertEquals(StringConfig.getInstance().binEmptyTitle, shadowOf(dialog()).getTitle().toString());
        // Row 4's dialog is confirmed with its neutral button; the deletion finishes later, hence
        // the wait.
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        waitFor(() -> new File(RecoveryUtil.getInstance().binSubDirectory).list().length == 0);
        assertFalse(kept.exists());
        // The bin folders themselves survive the emptying.
        assertTrue(new File(RecoveryUtil.getInstance().binSystemDirectory).isDirectory());
    }

    @Test
    public void viewBinOpensTheFileBrowserOnTheBinFolder() throws Exception {
        openVideoBin();
        file(StringConfig.getInstance().recycleBinFolder + "/" + StringConfig.getInstance().videoFolder + "/"
                + StringConfig.getInstance().videoFolder + "/kept.mp4", 10);
        tap(3);
        // The browser is added under the tag fb and lists the moved-files folder, whose only file
        // is kept.mp4.
        assertEquals("fb", RecoveryUtil.getInstance().currentFragment.getTag());
        assertEquals("kept.mp4", title(0));
    }
}
