/*
 * Handler base that holds its target through a WeakReference. It forwards each message to
 * handleMessageEx only while the target is still reachable; messages that arrive after the target
 * is collected are dropped.
 */
package app.draleto.server.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class HandlerUtils<T> extends Handler {

    private WeakReference<T> objRef;

    public HandlerUtils(T t) {
        objRef = new WeakReference<T>(t);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (objRef.get() != null) {
            handleMessageEx(msg, objRef.get());
        }
    }

    protected abstract void handleMessageEx(Message msg, T objRef);

}
