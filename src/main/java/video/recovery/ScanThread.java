package video.recovery;

/**
 * Thread that runs a media scan. The scan does not check for interruption, so the interrupt that
 * setCurrentTarget sends right after start does not stop it.
 */
final class ScanThread extends Thread {
    final ScanTarget scanTarget;

    ScanThread(final ScanTarget scanTarget, final Runnable runnable) {
        super(runnable);
        this.scanTarget = scanTarget;
    }
}
