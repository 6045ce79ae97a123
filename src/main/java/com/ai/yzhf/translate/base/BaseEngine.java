/*
 * Base for translation engines. BaseTranslate creates each engine and calls attach, and after that
 * getTranslate hands the engine the request it serves. subscribe runs an Observable on the io
 * scheduler and delivers results on the main thread. It routes start, each result and failure to a
 * TranslateCallback and keeps the Disposable so that cancel can stop the request.
 */
package com.ai.yzhf.translate.base;

import android.support.annotation.Keep;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import unnamed.BaseResult;
import unnamed.TranslateCallback;

@Keep
public abstract class BaseEngine<V extends BaseTranslate> {

    @Keep
    private V baseTranslate;

    // 挂载对象
    @Keep
    final void attach(V baseTranslate) {
        this.baseTranslate = baseTranslate;
    }

    // 执行翻译
    public abstract void execute();

    @Keep
    public V getTranslate() {
        return baseTranslate;
    }

    /**
     * Holds only the latest subscription; a second subscribe replaces it, and cancel then reaches
     * only that one.
     */
    private Disposable mDisposable;

    public Gson mGson = new Gson();


    // 取消请求
    public void cancel() {
        // Calling cancel with no request, or after the request has been disposed, does nothing.
        if (null == mDisposable || mDisposable.isDisposed()) {
            return;
        }
        mDisposable.dispose();
        mDisposable = null;
    }

    public <T extends BaseResult> void subscribe(Observable<T> observable, final TranslateCallback<T> listener) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is stored before onStart so that cancel works from inside
                        // the callback.
                        mDisposable = d;
                        listener.onStart();
                    }

                    @Override
                    public void onNext(T t) {
                        dispatch(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e);
                    }

                    // Completion is not reported. Callers hear only onStart, one onSuccess per
                    // emitted item, or onFailure.
                    @Override
                    public void onComplete() {
                    }

                    public void dispatch(T t) {
                        listener.onSuccess(t);
                    }
                });
    }
}
