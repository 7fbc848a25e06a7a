// Plain stand-in for the RxFFmpeg transcoder (not served here): the subscriber base class that turns the
// command's events into onProgress / onFinish / onError / onCancel (cancel = dispose).
package io.microshow.rxffmpeg;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class RxFFmpegSubscriber implements Observer<RxFFmpegProgress>, Disposable {
    private Disposable mUpstream;

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onSubscribe(Disposable d) {
        mUpstream = d;
    }

    @Override
    public void onNext(RxFFmpegProgress progress) {
        onProgress(progress.progress, progress.progressTime);
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        onError(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    @Override
    public void dispose() {
        if (mUpstream != null && !mUpstream.isDisposed()) {
            mUpstream.dispose();
            onCancel();
        }
    }

    @Override
    public boolean isDisposed() {
        return mUpstream != null && mUpstream.isDisposed();
    }
}
