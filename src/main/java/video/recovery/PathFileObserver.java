package video.recovery;

import android.os.FileObserver;

/**
 * Watches one directory and forwards each event to FileWatcher with the directory joined to the
 * entry name.
 */
final class PathFileObserver extends FileObserver
{
    final FileWatcher observer;
    String path;

    public PathFileObserver(final FileWatcher observer, final String s) {
        // 4095 is FileObserver.ALL_EVENTS, so every event type is delivered.
        super(s, 4095);
        this.observer = observer;
        this.path = s;
    }

    public final void onEvent(final int n, final String s) {
        final String fullPath = this.path + "/" + s;
        this.observer.onEvent(n, fullPath);
    }
}
