/*
 * Static helpers that drive the app for the tests as a user and the device would. start sets
 * permissions and free memory, then builds Activity_Main. menu, press and tap each idle the main
 * looper afterward so posted work finishes before a test asserts. Row helpers read the list in
 * RecoveryUtil.currentFragment, cast to ListFragment, so they work only while a list screen is
 * current. Test files are created relative to RecoveryUtil.storageRoot.
 */
package video.recovery;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import moc7.video.recovery.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app as a user and the device would, for the tests. */
final class TestApp {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts Activity_Main, with or without the storage permission, on a device with free RAM. */
    static Activity_Main start(boolean granted) {
        // When not granted, no permission is given, so Activity_Main has to ask for it.
        if (granted) {
            shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1L << 30 bytes is 1 GiB free, so low-RAM behaviour stays off unless a test lowers it
        // afterward.
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // anything those steps posted.
        Activity_Main activity = Robolectric.buildActivity(Activity_Main.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void menu(Activity_Main activity, int entry) {
        // The entry number is passed to clickMenuItem as the menu item id.
        shadowOf(activity).clickMenuItem(entry);
        idle();
    }

    static AlertDialog dialog() {
        // Returns the most recently shown alert, even one already dismissed, or null if none was
        // shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static CharSequence message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static ListFragment screen() {
        return (ListFragment) RecoveryUtil.getInstance().currentFragment;
    }

    static View row(int position) {
        ListView list = screen().getListView();
        // Builds a fresh row view from the adapter, with no view to reuse, so a position can be
        // read whether or not it is laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    static String title(int position) {
        return rowText(position, R.id.listitem_recovery_title);
    }

    static void tap(int position) {
        ListView list = screen().getListView();
        // The position doubles as the row id in the click.
        list.performItemClick(row(position), position, position);
        idle();
    }

    /** Idles the main looper until the condition holds, for work on other threads and timers. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20 seconds; each pass idles the looper, then sleeps 50 ms so other
        // threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out");
            }
            idle();
            Thread.sleep(50);
        }
    }

    static File file(String path, int size) throws Exception {
        File file = new File(RecoveryUtil.getInstance().storageRoot, path);
        // Parent folders are created first; Files.write replaces any existing file with size zero
        // bytes.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /** Installs an app with a launcher activity. */
    static void install(String packageName) throws Exception {
        // Registers a component named packageName + ".Main" with a MAIN/LAUNCHER filter, so the
        // package manager finds something to launch for that package.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    static Intent nextStarted(Activity_Main activity) {
        // Returns and consumes the next intent the activity started, or null if there are no more.
        return shadowOf(activity).getNextStartedActivity();
    }
}
