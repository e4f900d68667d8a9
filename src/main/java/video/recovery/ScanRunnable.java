/*
 * Wraps one ScanTarget.scan call on a fixed folder as a Runnable, so the scan can run on a thread
 * such as ScanThread.
 */
package video.recovery;

/**
 * Scans one target folder through ScanTarget.
 */
final class ScanRunnable implements Runnable {
    final ScanTarget scanTarget;
    final String target;

    ScanRunnable(final ScanTarget scanTarget, final String target) {
        this.scanTarget = scanTarget;
        this.target = target;
    }

    @Override
    public final void run() {
        this.scanTarget.scan(this.target);
    }
}
