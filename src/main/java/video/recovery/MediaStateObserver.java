/*
 * Content observer that finds removed media by comparing the media store with FileWatcher's index.
 * On each change it queries the media store and drops from mediaPaths every id still present
 * there. It then reports each remaining path to handleFileDeleted and rebuilds the index with
 * loadMediaIndex. An empty index reports nothing.
 */
package video.recovery;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.Iterator;
import java.util.Map;

final class MediaStateObserver extends ContentObserver
{
    final FileWatcher observer;

    public MediaStateObserver(final FileWatcher observer) {
        // A null Handler means onChange runs on whichever thread the framework dispatches it from,
        // not on a chosen looper.
        super(null);
        this.observer = observer;
    }

    public final void onChange(final boolean selfChange) {
        // The older callback forwards with no URI; the URI is never read.
        this.onChange(selfChange, null);
    }

    public final void onChange(final boolean selfChange, final Uri uri) {
        try {
            RecoveryUtil.getInstance().createFolders();
            // Every row of the media content URI is fetched. A null cursor throws here, and the
            // catch then skips the rest, including the index reload.
            final Cursor query = RecoveryUtil.getInstance().context.getContentResolver().query(RecoveryUtil.getInstance().getMediaContentUri(), null, null, null, null);
            // getCount gives the number of rows; zero rows leaves the whole index in place, so
            // every indexed path is reported below.
            final int count = query.getCount();
            if (RecoveryUtil.getInstance().debugLogging) {
                System.out.println("mtag checkstate number of cursor columns: " + count);
            }
            if (count == 0) {
                if (RecoveryUtil.getInstance().debugLogging) {
                    System.out.println("mtag checkstate numrow was 0, size of hashmap " + observer.mediaPaths.size());
                }
            } else if (query.moveToFirst()) {
                do {
                    final int id = query.getInt(query.getColumnIndex("_id"));
                    final String path = query.getString(query.getColumnIndex("_data"));
                    if (RecoveryUtil.getInstance().debugLogging) {
                        System.out.println("mtag checkstate entry in hashmap, id: " + id + " path: " + path);
                    }
                    // Entries still present in the media store were not deleted
                    if (observer.mediaPaths.containsKey(id)) {
                        observer.mediaPaths.remove(Integer.valueOf(id));
                        if (RecoveryUtil.getInstance().debugLogging) {
                            System.out.println("mtag checkstate hashmapMedia contains this id: " + id + ", removes it from the hash map");
                        }
                    }
                } while (query.moveToNext());
            }
            query.close();
            // Worked case: an index of {1:a, 2:b, 3:c} and a query returning ids 1 and 3 leave
            // only id 2, so handleFileDeleted(b) runs once and restored ends at 1.
            int restored = 0;
            final Iterator<Map.Entry<Integer, String>> iterator = observer.mediaPaths.entrySet().iterator();
            while (iterator.hasNext()) {
                observer.handleFileDeleted(iterator.next().getValue());
                ++restored;
            }
            if (RecoveryUtil.getInstance().debugLogging) {
                System.out.println("mtag checkstate number of items restored: " + restored);
            }
            // The index is rebuilt only after all deletions have been reported, so the next change
            // is compared against the current media store.
            observer.loadMediaIndex();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
