/*
 * Foreground service that keeps the bin watcher running. onCreate promotes it to the foreground
 * with a notification matched to the bin mode. Each start command spawns a thread running
 * ObserverRegistrar, which installs a fresh watcher, and onDestroy resets the queues and copies.
 * Clients cannot bind to it.
 */
package video.recovery;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import moc7.video.recovery.R;

public class Bin_Service extends Service {
    public IBinder onBind(Intent intent) {
        RecoveryUtil.getInstance().logDebug("Bin_Service", "Service onBind");
        // Returning null means binding is refused; the service is driven by startService and
        // stopService.
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        RecoveryUtil.getInstance().logDebug("Bin_Service", "Service onStartCommand");
        // Registration runs off the main thread. A repeated start replaces
        // RecoveryUtil.fileWatcher with a new instance.
        new Thread(new ObserverRegistrar(this)).start();
        // START_STICKY asks the system to recreate the service after it is killed; the intent,
        // which may then be null, is not read here.
        return Service.START_STICKY;
    }

    public void onCreate() {
        RecoveryUtil.getInstance().logDebug("Bin_Service", "Service onCreate");
        try {
            // Notification ID 1 is nonzero, as startForeground requires. Any exception from
            // building or posting is logged, and the service keeps running.
            startForeground(1, buildForegroundNotification());
        } catch (Exception e) {
            RecoveryUtil.getInstance().logDebug("Bin_Service", StringConfig.getInstance().foregroundError);
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        RecoveryUtil.getInstance().resetQueuesAndCopies();
        RecoveryUtil.getInstance().logDebug("Bin_Service", "Service onDestroy");
    }

    /**
     * The notification title, text and icon follow the bin mode, with photo as the fallback.
     * Returns null when building throws.
     */
    private static Notification buildForegroundNotification() {
        Notification notification = null;
        try {
            if (RecoveryUtil.getInstance().binVideoMode) {
                notification = RecoveryUtil.getInstance().showNotification(StringConfig.getInstance().videoBinAppName, StringConfig.getInstance().videoBinRunningBody, R.drawable.drawer_bin_video);
            } else if (RecoveryUtil.getInstance().binAudioMode) {
                notification = RecoveryUtil.getInstance().showNotification(StringConfig.getInstance().audioBinAppName, StringConfig.getInstance().audioBinRunningBody, R.drawable.drawer_bin_audio);
            } else if (RecoveryUtil.getInstance().binDocMode) {
                notification = RecoveryUtil.getInstance().showNotification(StringConfig.getInstance().docBinAppName, StringConfig.getInstance().docBinRunningBody, R.drawable.drawer_bin_doc);
            } else {
                notification = RecoveryUtil.getInstance().showNotification(StringConfig.getInstance().photoBinAppName, StringConfig.getInstance().photoBinRunningBody, R.drawable.drawer_bin_photo);
            }
        } catch (Exception e) {
            RecoveryUtil.getInstance().logDebug("Bin_Service", "error in getmyactivitynotification");
            RecoveryUtil.getInstance().logDebug("Bin_Service", StringConfig.getInstance().foregroundError);
            e.printStackTrace();
        }
        return notification;
    }
}
