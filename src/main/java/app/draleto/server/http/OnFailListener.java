/*
 * Callback that receives the Exception when an observed request fails.
 */
package app.draleto.server.http;

public interface OnFailListener {
    void onFail(Exception e);
}
