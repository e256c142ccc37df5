// Stand-in for CoreProgress (io.github.lizhangqu.coreprogress.ProgressUIListener), which no registry serves:
// receives the progress of a body on the main thread.
package io.github.lizhangqu.coreprogress;

/**
 * Only the change callback is declared here, unlike the library's listener, which also has start
 * and finish callbacks.
 */
public abstract class ProgressUIListener {
    /**
     * @param numBytes   bytes read so far
     * @param totalBytes content length, -1 when unknown
     * @param percent    0..1 (0 when the length is unknown)
     * @param speed      bytes per second since the start
     */
    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);
}
