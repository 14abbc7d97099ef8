package com.melrador.upgrade.interactor;

import com.melrador.upgrade.http.executor.impl.UIThread;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 用例基类：在 IO 线程执行，结果回到主线程
 */
public abstract class UseCase<T, Params> {

    abstract Observable<T> buildUseCaseObservable(Params params);

    public void execute(DisposableObserver<T> observer, Params params) {
        buildUseCaseObservable(params)
                .subscribeOn(Schedulers.io())
                .observeOn(new UIThread().getScheduler())
                .subscribe(observer);
    }
}
