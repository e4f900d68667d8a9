/*
 * Runs the recovery screens end to end on Robolectric with native graphics. Each test starts
 * Activity_Main through TestApp, writes files under RecoveryUtil's storage root, then taps list
 * rows or menu entries. It checks the copies that land in the destination folders, the paths
 * handed to the media scanner, and the dialogs and list rows shown. Tests set fields on the
 * RecoveryUtil singleton directly to simulate an SD card, extra storage, photo mode or low RAM.
 * Background work is awaited with waitFor, which idles the main looper until a condition holds.
 */
package video.recovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.recovery.TestApp.*;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import moc7.video.recovery.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** The recovery screens, recent recoveries and the file and storage browsers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecoveryTest {

    /**
     * Returns a folder's entry names sorted, so array assertions don't depend on the order
     * File.list happens to return; for a missing folder File.list yields null and Arrays.sort
     * throws.
     */
    private static String[] names(String folder) {
        String[] names = new File(folder).list();
        Arrays.sort(names);
        return names;
    }

    /**
     * Four files go in, but only the two with video extensions should be copied, at their original
     * sizes, and both should be scanned; a second run must end in a fresh dialog and leave the
     * copies intact.
     */
    @Test
    public void videoRecoveryCopiesTheVideosScansThemAndListsThem() throws Exception {
        Activity_Main activity = start(true);
        file("DCIM/Camera/a.mp4", 100);
        file("Movies/b.MKV", 200);
        file("Download/c.jpg", 10);
        file("Download/d.txt", 10);
        // Row 1 of the three-row video screen starts the recovery; its success dialog appears only
        // after background work, hence the waitFor.
        tap(1);
        waitFor(() -> dialog() != null);
        assertEquals(StringConfig.getInstance().vrSuccessBody, message(dialog()).toString());
        // The uppercase MKV is copied alongside a.mp4, so the extension match ignores case, while
        // the jpg and txt files are left out.
        assertArrayEquals(new String[] {"a.mp4", "b.MKV"}, names(RecoveryUtil.getInstance().vrPath));
        assertEquals(200, new File(RecoveryUtil.getInstance().vrPath, "b.MKV").length());
        waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().size() == 2);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(RecoveryUtil.getInstance().vrPath, "a.mp4").getAbsolutePath()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // dialog() always returns the latest alert, so keeping the first one lets the wait below
        // detect the dialog from the second run.
        AlertDialog first = dialog();
        tap(1);
        waitFor(() -> dialog() != first);
        assertEquals(100, new File(RecoveryUtil.getInstance().vrPath, "a.mp4").length());
        assertEquals(200, new File(RecoveryUtil.getInstance().vrPath, "b.MKV").length());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Row 2 switches to the "rec" screen, which lists the copies by name.
        tap(2);
        assertEquals("rec", RecoveryUtil.getInstance().currentFragment.getTag());
        assertEquals("a.mp4", title(0));
        assertEquals("b.MKV", title(1));
    }

    @Test
    public void recoveryTakesTheSdCardOnlyWhenEnabledAndSkipsFilesOnLowRam() throws Exception {
        start(true);
        // The fake card is a sibling folder named sdcard next to the storage root, so its files
        // are outside the normal scan.
        File sd = new File(new File(RecoveryUtil.getInstance().storageRoot).getParentFile(), "sdcard");
        sd.mkdirs();
        new File(sd, "s.mp4").createNewFile();
        RecoveryUtil.getInstance().sdCardFound = true;
        RecoveryUtil.getInstance().sdCardPath = sd.getAbsolutePath();
        // With a card found but extraStorageEnabled still false, the run copies nothing.
        RecoveryUtil.getInstance().runAlgorithmOne();
        assertArrayEquals(new String[0], names(RecoveryUtil.getInstance().vrPath));
        RecoveryUtil.getInstance().extraStorageEnabled = true;
        RecoveryUtil.getInstance().runAlgorithmOne();
        assertArrayEquals(new String[] {"s.mp4"}, names(RecoveryUtil.getInstance().vrPath));
        new File(sd, "t.mp4").createNewFile();
        // 50L << 20 is 52,428,800 bytes (50 MB), down from the 1 GiB that start set; with this
        // little free memory the new t.mp4 is not copied and only s.mp4 remains.
        ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
        low.availMem = 50L << 20;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(low);
        RecoveryUtil.getInstance().runAlgorithmOne();
        assertArrayEquals(new String[] {"s.mp4"}, names(RecoveryUtil.getInstance().vrPath));
    }

    @Test
    public void photoScreenAloneOffersAlgorithmTwoWhichWritesPngCopies() throws Exception {
        Activity_Main activity = start(true);
        // The default screen has three rows; with photoRecoveryMode on, the "pr" screen gains a
        // fourth, the row 3 tapped below.
        assertEquals(3, screen().getListAdapter().getCount());
        RecoveryUtil.getInstance().photoRecoveryMode = true;
        menu(activity, 0);
        assertEquals("pr", RecoveryUtil.getInstance().currentFragment.getTag());
        assertEquals(4, screen().getListAdapter().getCount());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // file() creates an empty p.jpg, which is then overwritten with a 40x30 red JPEG so the
        // recovery has a decodable image.
        File jpg = file("DCIM/p.jpg", 0);
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        tap(3);
        waitFor(() -> dialog() != null);
        assertEquals(StringConfig.getInstance().prSuccessBody, message(dialog()).toString());
        // inJustDecodeBounds reads only the header: the copy keeps the .jpg name, but it is a PNG
        // 20 pixels wide, half the 40-pixel source.
        BitmapFactory.Options copy = new BitmapFactory.Options();
        copy.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(RecoveryUtil.getInstance().prPath, "p.jpg").getAbsolutePath(), copy);
        assertEquals("image/png", copy.outMimeType);
        assertEquals(20, copy.outWidth);
    }

    @Test
    public void fileBrowserListsDescendsAndOpensAFile() throws Exception {
        Activity_Main activity = start(true);
        File clip = file("Movies/clip.mp4", 2048);
        // Entry 4 opens the file browser at the storage root; folder order isn't asserted, so the
        // loop searches for the Movies row.
        menu(activity, 4);
        int movies = 0;
        while (!title(movies).equals("Movies")) {
            movies++;
        }
        tap(movies);
        assertEquals("clip.mp4", title(0));
        // The description joins the size label, the formatted size, two spaces, the date label and
        // the last-modified date.
        assertEquals(StringConfig.getInstance().fbSize + RecoveryUtil.getInstance().formatFileSize(clip) + "  " + StringConfig.getInstance().fbDate + RecoveryUtil.getLastModifiedDate(clip),
                rowText(0, R.id.listitem_recovery_description));
        tap(0);
        // Tapping a file should start ACTION_VIEW with a content URI through the app's provider, a
        // MIME type taken from the extension, and a read grant.
        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://moc7.video.recovery.provider/external/Movies/clip.mp4", view.getDataString());
        assertEquals("video/mp4", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void recentRecoveriesOnAnEmptyFolderSaysSo() {
        Activity_Main activity = start(true);
        // Entry 6 with no recoveries yet shows the empty-folder dialog instead of a list.
        menu(activity, 6);
        assertEquals(StringConfig.getInstance().vrDestFolderEmptyTitle, shadowOf(dialog()).getTitle().toString());
        assertEquals(StringConfig.getInstance().vrDestFolderEmptyBody, message(dialog()).toString());
    }

    @Test
    public void storageBrowserOpensStorageAndTheSdCard() throws Exception {
        Activity_Main activity = start(true);
        file("Music/song.mp3", 1);
        menu(activity, 5);
        // With no SD card, the storage browser offers only the one storage row.
        assertEquals(1, screen().getListAdapter().getCount());
        RecoveryUtil.getInstance().sdCardFound = true;
        // The card path points at Music inside the storage root, so opening the second row lists
        // song.mp3.
        RecoveryUtil.getInstance().sdCardPath = RecoveryUtil.getInstance().storageRoot + "/Music";
        menu(activity, 5);
        assertEquals(StringConfig.getInstance().rootBrowserTitle, title(0));
        assertEquals(StringConfig.getInstance().sdCardBrowserTitle, title(1));
        tap(1);
        assertEquals("fb", RecoveryUtil.getInstance().currentFragment.getTag());
        assertEquals("song.mp3", title(0));
        // A card path that doesn't exist shows the inaccessible toast rather than opening a
        // browser.
        RecoveryUtil.getInstance().sdCardPath = "/no/such/card";
        menu(activity, 5);
        tap(1);
        assertEquals(StringConfig.getInstance().fbInaccessible, ShadowToast.getTextOfLatestToast());
    }
}
