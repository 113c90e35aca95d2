// Stand-in for the Hanweb SDK's RxBus: plain replacement so the app's code runs.
package com.hanweb.android.utils;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * A small event bus: post(tag, object) reaches, on the main thread, every subscriber of
 * toObservable(tag).
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    private final Subject<RxEventMsg> mBus = PublishSubject.<RxEventMsg>create().toSerialized();

    public static RxBus getInstace() {
        return INSTANCE;
    }

    public Observable<RxEventMsg> toObservable(final String tag) {
        return mBus.filter(new Predicate<RxEventMsg>() {
            @Override
            public boolean test(RxEventMsg msg) {
                return tag.equals(msg.getTag());
            }
        });
    }

    public void post(String tag, Object object) {
        final RxEventMsg msg = new RxEventMsg(tag, object);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mBus.onNext(msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mBus.onNext(msg);
                }
            });
        }
    }

    public static class RxEventMsg {
        private final String tag;
        private final Object object;

        public RxEventMsg(String tag, Object object) {
            this.tag = tag;
            this.object = object;
        }

        public String getTag() {
            return tag;
        }

        public Object getObject() {
            return object;
        }
    }
}
