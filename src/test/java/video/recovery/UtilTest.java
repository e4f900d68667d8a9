/*
 * Checks RecoveryUtil's helpers, ExtensionFilter and FileWatcher's static helpers directly,
 * without going through the screens. Before each test the singleton is initialized with the
 * Robolectric application's resources and context. Files are then created under storageRoot with
 * TestApp.file. Bin modes and the SDK level are chosen by setting singleton fields directly.
 */
package video.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.recovery.TestApp.*;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** RecoveryUtil's public helpers and the bin's file rules, each as its comment says. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private RecoveryUtil util;

    @Before
    public void initialize() {
        util = RecoveryUtil.getInstance();
        util.initialize(app().getResources(), app());
    }

    @Test
    public void listFilteredFilesHonoursDepthAndRepeatsPerFilter() throws Exception {
        file("a/one.mp4", 1);
        file("a/b/two.mp4", 1);
        File root = new File(util.storageRoot, "a");
        FilenameFilter mp4 = new ExtensionFilter(util, "mp4");
        assertEquals(1, util.listFilteredFiles(root, new FilenameFilter[] {mp4}, 0).size());
        assertEquals(2, util.listFilteredFiles(root, new FilenameFilter[] {mp4}, -1).size());
        // ExtensionFilter "4" also matches names ending in mp4, and each filter's matches are
        // added separately, so two files times two filters gives 4.
        assertEquals(4, util.listFilteredFiles(root, new FilenameFilter[] {mp4, new ExtensionFilter(util, "4")}, -1).size());
        assertNull(util.listFilteredFiles(root, null, -1));
        // With these arguments findFilesByExtensions returns an empty list rather than null.
        assertEquals(Collections.emptyList(), util.findFilesByExtensions(new String[] {"mp4"}, root.getPath(), "size"));
    }

    @Test
    public void fileNameLookupsTakeTheLastSegmentHoldingTheExtension() {
        // The lookup returns the last path segment containing the extension: in
        // "/x.png/pic.jpg.bak" that is "pic.jpg.bak", and with no match the result is "".
        assertEquals("pic.jpg", util.findImageFileName("/sdcard/DCIM/pic.jpg"));
        assertEquals("pic.jpg.bak", util.findImageFileName("/x.png/pic.jpg.bak"));
        assertEquals("", util.findVideoFileName("/sdcard/DCIM/pic.jpg"));
        assertTrue(util.isVideoFile(new File("CLIP.MP4")));
        assertFalse(util.isAudioFile(new File("clip.mp4")));
        assertTrue(util.accept(new File("notes.TXT")));
        // A name that merely ends in zip, with no dot, counts as a zip file.
        assertTrue(RecoveryUtil.isZipFile(new File("foozip")));
    }

    @Test
    public void sizesCountWholeTreesAndZeroLengthFoldersAreEmpty() throws Exception {
        file("t/empty.txt", 0);
        file("t/sub/empty.txt", 0);
        // A tree holding only zero-length files counts as empty.
        assertTrue(util.isEmptyFolder(util.storageRoot + "/t"));
        file("t/sub/full.txt", 300);
        file("t/full.txt", 200);
        // Sizes add up across the tree: 300 in sub plus 200 at the top gives 500.
        assertEquals(500, util.calculateSize(new File(util.storageRoot, "t")));
        assertFalse(util.isEmptyFolder(util.storageRoot + "/t"));
        // A missing folder has size 0 and counts as empty.
        assertEquals(0, util.calculateSize(new File(util.storageRoot, "missing")));
        assertTrue(util.isEmptyFolder(util.storageRoot + "/missing"));
        // For this 500-byte folder, hasFreeSpace holds at 500 and fails at 499.
        assertTrue(FileWatcher.hasFreeSpace(util.storageRoot + "/t", 500));
        assertFalse(FileWatcher.hasFreeSpace(util.storageRoot + "/t", 499));
    }

    @Test
    public void copyOverwritesAndDeleteGoesOneLevelDeep() throws Exception {
        File source = file("c/source.mp4", 10);
        File destination = file("c/dest.mp4", 99);
        util.copyFile(source, destination);
        // Copying overwrites the 99-byte destination with the 10-byte source.
        assertEquals(10, destination.length());
        // A missing source leaves the destination as it was, still 10 bytes.
        util.copyFile(new File(util.storageRoot, "c/missing.mp4"), destination);
        assertEquals(10, destination.length());
        File nested = file("d/sub/inner.mp4", 1);
        file("d/top.mp4", 1);
        // Deleting d removes its top-level file but leaves the nested folder and its file.
        FileWatcher.deleteFile(util.storageRoot + "/d");
        assertFalse(new File(util.storageRoot, "d/top.mp4").exists());
        assertTrue(nested.exists());
        // Deleting the innermost folder removes the folder itself along with its file.
        FileWatcher.deleteFile(util.storageRoot + "/d/sub");
        assertFalse(nested.getParentFile().exists());
    }

    @Test
    public void ramIsTruncatedToWholeMegabytesAndDatesUseTheShortPattern() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 52,428,799 bytes is one byte short of 50 MiB; divided by 1,048,576 and truncated, that
        // gives 49.
        memory.availMem = 52428799;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(49, util.getAvailableRam());
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // File.lastModified returns 0 for a missing file, so in UTC the short pattern shows the
        // epoch.
        assertEquals("01/01/70 00:00:00", RecoveryUtil.getLastModifiedDate(new File("/no/such/file")));
    }

    @Test
    public void adsComeAtTheFifthCallThenEveryEightMore() {
        // The first four calls leave the threshold at 5.
        for (int i = 0; i < 4; i++) {
            util.incrementAdCounter();
        }
        assertEquals(5, util.adThreshold);
        // The fifth call reaches the threshold, which moves on by 8 to 13, and the counter resets
        // to 0.
        util.incrementAdCounter();
        assertEquals(13, util.adThreshold);
        assertEquals(0, util.adCounter);
    }

    @Test
    public void mediaUriFollowsTheBinModeOrderAndFileUrisTheSdkLevel() throws Exception {
        // With no bin mode set, the images URI is used; as modes are switched on, video outranks
        // audio, which outranks documents.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, RecoveryUtil.getMediaContentUri());
        util.binDocMode = true;
        assertEquals(MediaStore.Files.getContentUri("external"), RecoveryUtil.getMediaContentUri());
        util.binAudioMode = true;
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, RecoveryUtil.getMediaContentUri());
        util.binVideoMode = true;
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, RecoveryUtil.getMediaContentUri());
        File clip = file("m/clip.mp4", 1);
        // Files get a content URI by default, and a file URI once sdkVersion is set to 23.
        assertEquals("content", RecoveryUtil.getFileUri(clip).getScheme());
        util.sdkVersion = 23;
        assertEquals("file", RecoveryUtil.getFileUri(clip).getScheme());
    }

    @Test
    public void aRepeatedScanTargetStartsNoNewScan() throws Exception {
        file("s/a.mp4", 1);
        // The first target starts a scan of a.mp4.
        util.setCurrentTarget(util.storageRoot + "/s");
        waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().size() == 1);
        file("s/b.mp4", 1);
        // Setting the same target again starts no scan; the 300 ms sleep gives a stray scan time
        // to record b.mp4 if one had begun.
        util.setCurrentTarget(util.storageRoot + "/s");
        Thread.sleep(300);
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
    }
}
