/*
 * Publishes the fragment's lifecycle as integer events on a BehaviorSubject and offers
 * transformers that end a stream when a chosen event arrives. Opening callbacks emit 9, 10 and 12
 * for create, start and resume, and their closing counterparts emit -10, -11 and -13. requestApi
 * subscribes to RxBus events of a class and keeps them flowing until the closing counterpart of
 * the current lifecycle state arrives. untilEvent and untilDetach also move delivery onto the main
 * thread.
 */
package com.veltadex.onigiri.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.veltadex.onigiri.core.bus.RxBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public abstract class RxLifecycleFragment extends BaseFragment {

  // each closing lifecycle event is the bitwise complement of its opening one
  private BehaviorSubject<Integer> lifecycleSubject = BehaviorSubject.create();

  /**
   * With the pairing below, the closing event is found from the opening one: ~12 is -13, so a
   * request made while resumed ends on pause.
   */
  private int invertEvent(Integer event) {
    return ~event;
  }

  public final <T> Observable.Transformer<T, T> untilEvent(Integer event) {
    return new LifecycleFilter(lifecycleSubject, event);
  }

  public final <T> void requestApi(@NonNull final Class<T> cls,
                                   @NonNull final Action1<T> nextAction) {
    // Reads the latest lifecycle value, so it ends the subscription at the matching closing event
    // of whatever state the fragment is in when called.
    requestWithEvent(invertEvent(lifecycleSubject.getValue()), cls, nextAction);

  }

  public final <T> void requestWithEvent(Integer event, final Class<T> cls,
                                         @NonNull final Action1<T> nextAction) {
    // The Throwable action only prints the trace, so a bus error ends this subscription without
    // crashing the app.
    RxBus.defaultBus.toObservable(cls).compose(untilEvent(event))
      .subscribe(nextAction, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
          throwable.printStackTrace();
        }
      });
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycleSubject.onNext(9);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    lifecycleSubject.onNext(-10);
  }

  @Override
  public void onPause() {
    super.onPause();
    lifecycleSubject.onNext(-13);
  }

  @Override
  public void onResume() {
    super.onResume();
    lifecycleSubject.onNext(12);
  }

  @Override
  public void onStart() {
    super.onStart();
    lifecycleSubject.onNext(10);
  }

  @Override
  public void onStop() {
    super.onStop();
    lifecycleSubject.onNext(-11);
  }

  // completes the stream once the fragment stops
  public final <T> Observable.Transformer<T, T>
  untilDetach() {
    return new LifecycleFilter(lifecycleSubject, -11);
  }

  private static class LifecycleFilter implements Observable.Transformer {
    private BehaviorSubject<Integer> lifecycleSubject;
    private int event;

    LifecycleFilter(BehaviorSubject<Integer> subject, Integer event) {
      lifecycleSubject = subject;
      this.event = event;
    }

    /**
     * takeFirst completes after the first matching event. Because a BehaviorSubject replays its
     * latest value to new subscribers, a target that equals the current state ends the stream
     * immediately.
     */
    private Observable<Integer> filterEvents() {
      return lifecycleSubject.takeFirst(new Func1<Integer, Boolean>() {
        @Override
        public Boolean call(Integer e) {
          // The Integer is unboxed and compared with the int field, so this is a numeric
          // comparison and not a reference comparison.
          return e == event;
        }
      });
    }

    @Override
    public Object call(Object observable) {
      Observable<Object> raw = (Observable) observable;
      // takeUntil completes the upstream subscription when filterEvents emits, which is what makes
      // doAfterTerminate callbacks downstream run on stop.
      return raw.observeOn(AndroidSchedulers.mainThread()).takeUntil(filterEvents());
    }
  }
}
