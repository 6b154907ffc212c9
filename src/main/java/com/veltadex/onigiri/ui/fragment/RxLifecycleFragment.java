package com.veltadex.onigiri.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.veltadex.onigiri.core.bus.RxBus;

/**
 * Emits a code for each lifecycle callback so streams can end on a chosen event.
 */
public abstract class RxLifecycleFragment extends BaseFragment {

  // each closing lifecycle event is the bitwise complement of its opening one
  private d.h.a_2<Integer> lifecycleSubject = d.h.a_2.i();

  /**
   * Maps an opening event to its closing one, e.g. ~12 = -13 (resume to pause), ~9 = -10 (create
   * to destroy).
   */
  private int invertEvent(Integer event) {
    return ~event;
  }

  /**
   * The filter is tied to the fragment's own event stream and the given code.
   */
  public final <T> d.d_2.c_2<T, T> untilEvent(Integer event) {
    return new LifecycleFilter(lifecycleSubject, event);
  }

  public final <T> void requestApi(@NonNull final Class<T> cls,
                                   @NonNull final d.c.b_2<T> nextAction) {
    requestWithEvent(invertEvent(lifecycleSubject.j()), cls, nextAction);

  }

  public final <T> void requestWithEvent(Integer event, final Class<T> cls,
                                         @NonNull final d.c.b_2<T> nextAction) {
    RxBus.defaultBus.toObservable(cls).a(untilEvent(event))
      .a(nextAction, new d.c.b_2<Throwable>() {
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
  public final <T> d.d_2.c_2<T, T>
  untilDetach() {
    return new LifecycleFilter(lifecycleSubject, -11);
  }

  /**
   * Stream transformer that ends its source on the first lifecycle code equal to event.
   */
  private static class LifecycleFilter implements d.d_2.c_2 {
    private d.h.a_2<Integer> lifecycleSubject;
    private int event;

    LifecycleFilter(d.h.a_2<Integer> subject, Integer event) {
      lifecycleSubject = subject;
      this.event = event;
    }

    private d.d_2<Integer> filterEvents() {
      return lifecycleSubject.g(new d.c.e_2<Integer, Boolean>() {
        @Override
        public Boolean call(Integer e) {
          // event is an int, so e is unboxed and compared by value, not by Integer identity.
          return e == event;
        }
      });
    }

    @Override
    public Object call(Object observable) {
      d.d_2<Object> raw = (d.d_2) observable;
      return raw.a(d.a.b.a_2.a()).d(filterEvents());
    }
  }
}
