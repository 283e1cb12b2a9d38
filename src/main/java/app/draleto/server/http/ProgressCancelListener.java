/*
 * Callback fired when the loading dialog is cancelled; ProgressObserver disposes its subscription
 * in it.
 */
package app.draleto.server.http;

public interface ProgressCancelListener {
    void onCancelProgress();
}
