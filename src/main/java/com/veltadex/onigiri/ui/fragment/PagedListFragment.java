/*
 * Base list fragment for paged data, where a subclass only supplies fetchPage and the base class
 * wires the result into an AdapterBase. The first load replaces the adapter items, calls the
 * onDataLoaded hook, updates paging and the empty state, and stops the refresh spinner. A refresh
 * adds the fetched page to the items already shown and updates paging. Both paths deliver results
 * on the main thread and report errors through ApiErrorSubscriber.
 */
package com.veltadex.onigiri.ui.fragment;

import com.veltadex.onigiri.ui.adapter.AdapterBase;
import com.veltadex.onigiri.ui.adapter2.BaseViewHolder;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;

import java.util.List;

import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public abstract class PagedListFragment<T, VH extends BaseViewHolder<T>> extends RefreshListFragment<AdapterBase<T, VH>> {

  /**
   * Page and page size come from the paging state of RefreshListFragment, and the response must
   * carry enough for parseTotalPage to read the page count.
   */
  protected abstract Observable<Response<List<T>>> fetchPage(int page, int pageSize);

  /**
   * Hook for subclasses; it is called only after the first load, not after a refresh.
   */
  protected void onDataLoaded(List<T> items) {

  }

  @Override
  protected void onFirstLoad() {
    fetchPage(getCurrentPage(), getPageSize()).observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(new Action0() {
      @Override
      public void call() {
        if (refreshLayout.isRefreshing()) {
          refreshLayout.setRefreshing(false);
        }
      }
    }).subscribe(new ApiErrorSubscriber<Response<List<T>>>() {
      @Override
      public void onNext(Response<List<T>> response) {
        List<T> list = response.body();
        adapter.setItems(list);
        onDataLoaded(list);
        setTotalPages(parseTotalPage(response));
        onPageLoaded(list);
        updateEmptyState();
      }
    });

  }

  @Override
  protected void onRefresh() {
    fetchPage(getCurrentPage(), getPageSize()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiErrorSubscriber<Response<List<T>>>() {
      @Override
      public void onNext(Response<List<T>> response) {
        List<T> list = response.body();
        // Appends rather than replaces, and unlike the first load it neither calls onDataLoaded
        // nor updates the empty state.
        adapter.addItems(list);
        setTotalPages(parseTotalPage(response));
        onPageLoaded(list);
      }
    });
  }
}
