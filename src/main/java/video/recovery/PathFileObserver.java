/*
 * FileObserver on one directory that turns each event's relative name into a full path by joining
 * it to the watched path with a slash. It then forwards the event mask and that path to
 * FileWatcher.onEvent.
 */
package video.recovery;

import android.os.FileObserver;

final class PathFileObserver extends FileObserver
{
    final FileWatcher observer;
    String path;

    public PathFileObserver(final FileWatcher observer, final String path) {
        super(path, FileObserver.ALL_EVENTS);
        this.observer = observer;
        this.path = path;
    }

    public final void onEvent(final int event, final String name) {
        // When name is null, string concatenation produces the watched path followed by "/null".
        final String fullPath = this.path + "/" + name;
        this.observer.onEvent(event, fullPath);
    }
}
