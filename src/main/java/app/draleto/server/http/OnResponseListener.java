/*
 * Callback that receives each item delivered to ProgressObserver.onNext.
 */
package app.draleto.server.http;

public interface OnResponseListener<T> {
    void onSuccess(T data);
}
