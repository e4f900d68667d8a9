package video.recovery;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.Iterator;
import java.util.Map;

/**
 * Detects deletions from API 23 on. It compares the media store against FileWatcher's cached
 * id-to-path map.
 */
final class MediaStateObserver extends ContentObserver
{
    final FileWatcher observer;

    public MediaStateObserver(final FileWatcher observer) {
        // Passes no handler, so onChange runs on whatever thread delivers the notification.
        super(null);
        this.observer = observer;
    }

    public final void onChange(final boolean b) {
        // The single-argument callback forwards to the two-argument one. The uri is ignored either
        // way.
        this.onChange(b, null);
    }

    public final void onChange(final boolean b, final Uri uri) {
        try {
            RecoveryUtil.getInstance().createFolders();
            final FileWatcher observer = this.observer;
            // Queries every row of the media uri, with no projection, filter or sort.
            final Cursor query = RecoveryUtil.getInstance().context.getContentResolver().query(RecoveryUtil.getInstance().getMediaContentUri(), (String[]) null, (String) null, (String[]) null, (String) null);
            final int count = query.getCount();
            if (RecoveryUtil.getInstance().debugLogging) {
                System.out.println("mtag checkstate number of cursor columns: " + count);
            }
            // With zero rows nothing is removed from the map, so every cached entry below is
            // treated as deleted.
            if (count == 0) {
                if (RecoveryUtil.getInstance().debugLogging) {
                    System.out.println("mtag checkstate numrow was 0, size of hashmap " + observer.mediaPaths.size());
                }
            } else if (query.moveToFirst()) {
                do {
                    final int int1 = query.getInt(query.getColumnIndex("_id"));
                    final String string = query.getString(query.getColumnIndex("_data"));
                    if (RecoveryUtil.getInstance().debugLogging) {
                        System.out.println("mtag checkstate entry in hashmap, id: " + int1 + " path: " + string);
                    }
                    // Entries still present in the media store were not deleted
                    if (observer.mediaPaths.containsKey(int1)) {
                        observer.mediaPaths.remove(Integer.valueOf(int1));
                        if (RecoveryUtil.getInstance().debugLogging) {
                            System.out.println("mtag checkstate hashmapMedia contains this id: " + int1 + ", removes it from the hash map");
                        }
                    }
                } while (query.moveToNext());
            }
            query.close();
            // Ids left in the map are missing from the store, and each of their paths goes to
            // handleFileDeleted. Example: map {1,2,3} and store {1,3} hand over only the path of
            // id 2.
            int n = 0;
            final Iterator<Map.Entry<Integer, String>> iterator = observer.mediaPaths.entrySet().iterator();
            while (iterator.hasNext()) {
                observer.handleFileDeleted(iterator.next().getValue());
                ++n;
            }
            if (RecoveryUtil.getInstance().debugLogging) {
                System.out.println("mtag checkstate number of items restored: " + n);
            }
            // Rebuilds the cached index after handling, so the next change is compared against
            // current rows.
            observer.loadMediaIndex();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
