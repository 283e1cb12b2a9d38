/*
 * RxJava Observer that passes results to listeners and drives a loading dialog through
 * ProgressDialogHandler messages. onSubscribe stores the Disposable and posts a show message;
 * onNext, onError and onComplete post a dismiss message. Dismissing sets the handler to null, so
 * only the first of these posts anything. As the ProgressCancelListener, a cancelled dialog
 * disposes the subscription.
 */
package app.draleto.server.http;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ProgressObserver<T> implements Observer<T>, ProgressCancelListener {
    private OnResponseListener<T> mOnResponseListener;
    private OnFailListener onFailListener;
    private ProgressDialogHandler mProgressDialogHandler;

    private Disposable d;

    private String base = "";

    public ProgressObserver(OnResponseListener<T> listener, Context context, boolean isShow) {
        mOnResponseListener = listener;
        // When isShow is false no handler is made, so the show and dismiss steps do nothing.
        if (isShow)
            mProgressDialogHandler = new ProgressDialogHandler(context, this, false, isShow);
    }

    public ProgressObserver(OnResponseListener<T> listener, OnFailListener failListener, Context context, boolean isShow) {
        mOnResponseListener = listener;
        onFailListener = failListener;
        if (isShow)
            mProgressDialogHandler = new ProgressDialogHandler(context, this, false, isShow);
    }

    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        }
    }

    private void dismissProgressDialog() {
        try {
            if (mProgressDialogHandler != null) {
                mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
                mProgressDialogHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 订阅开始时调用
     *
     * @param d
     */
    @Override
    public void onSubscribe(Disposable d) {
        this.d = d;
        showProgressDialog();
    }

    /**
     * 收到数据时调用
     *
     * @param t
     */
    @Override
    public void onNext(T t) {
        // Dismiss and the success call happen only with a response listener; with none, the dialog
        // stays until onError or onComplete.
        if (mOnResponseListener != null) {
            dismissProgressDialog();
            mOnResponseListener.onSuccess(t);
        }
    }

    /**
     * 出现异常时调用
     *
     * @param e
     */
    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        if (onFailListener != null) {
            // The Throwable becomes the cause of a new Exception. Without a fail listener, as with
            // the first constructor, the error is dropped after the dismiss.
            onFailListener.onFail(new Exception(e));
        }


    }

    /**
     * 完成时调用
     */
    @Override
    public void onComplete() {
        dismissProgressDialog();
    }

    /**
     * 取消进度时调用
     */
    @Override
    public void onCancelProgress() {
        // d is set in onSubscribe and stays null until then.
        if (!d.isDisposed()) {
            d.dispose();
        }

    }

}
