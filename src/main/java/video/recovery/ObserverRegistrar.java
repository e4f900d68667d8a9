/*
 * Background job started by Bin_Service that creates the bin folders, puts a new watcher on the
 * storage root into RecoveryUtil.fileWatcher, and starts it. Below API 23 it uses startWatching;
 * otherwise it registers the watcher's contentObserver for the media content URI. BinFragment's
 * stop row undoes whichever branch the same sdkVersion test chose.
 */
package video.recovery;

import android.net.Uri;

final class ObserverRegistrar implements Runnable
{
    final Bin_Service service;

    ObserverRegistrar(final Bin_Service service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            RecoveryUtil.getInstance().createFolders();
            // The new watcher replaces any earlier one before either registration path runs.
            RecoveryUtil.getInstance().fileWatcher = new FileWatcher(RecoveryUtil.getInstance().storageRoot);
            if (RecoveryUtil.getInstance().sdkVersion < 23) {
                RecoveryUtil.getInstance().fileWatcher.startWatching();
                RecoveryUtil.getInstance().logDebug("Bin_Service", "registered file observer");
            }
            else {
                final Uri mediaContentUri = RecoveryUtil.getInstance().getMediaContentUri();
                try {
                    // Passing true also reports changes under child URIs of the media content URI.
                    RecoveryUtil.getInstance().context.getApplicationContext().getContentResolver().registerContentObserver(mediaContentUri, true, RecoveryUtil.getInstance().fileWatcher.contentObserver);
                    RecoveryUtil.getInstance().logDebug("Bin_Service", "registered content observer");
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    RecoveryUtil.getInstance().logDebug("Bin_Service", StringConfig.getInstance().contentObserverError);
                }
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

}
