/*
 * Runs a paged RecyclerView with page counting, end-of-list detection and an empty state.
 * initViews takes the Builder from buildEmptyState and applies its toolbar, refresh, list,
 * adapter, spacing and empty-view settings, then posts the first load if autoRefresh is set.
 * Pull-to-refresh and the auto load reset paging and call onFirstLoad; the scroll listener,
 * attached only between onStart and onStop, calls onRefresh for each later page. onLoadedCount
 * clears loading and sets noMore, either from the count given to setTotalPages or from a page
 * shorter than pageSize.
 */
package com.veltadex.onigiri.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.helper.ItemTouchClickListener;
import com.veltadex.onigiri.ui.helper.TopSpaceDecoration;
import com.veltadex.onigiri.ui.view.groupform.ErrorViewHolder;

import java.util.List;

import retrofit2.Response;

/**
 * Base for paged lists. Subclasses supply the Builder through buildEmptyState and load page 1 in
 * onFirstLoad and later pages in onRefresh. They report back through onLoadedCount or
 * onPageLoaded and updateEmptyState.
 */
public abstract class RefreshListFragment<RA extends RecyclerView.Adapter> extends RxLifecycleFragment {
    protected SwipeRefreshLayout refreshLayout;
    protected RA adapter;
    protected RecyclerView recyclerView;

    /**
     * True from the moment a page is requested until the subclass reports back, and it blocks
     * further page requests from scrolling.
     */
    protected boolean loading;
    /**
     * Lets the no-more toast show at most once per refresh; it is set without a toast when the
     * first page is already the last.
     */
    protected boolean toastShown;
    protected boolean noMore;

    /**
     * 0 before any request, 1 after a refresh, then one higher for each next-page request.
     */
    private int page = 0;
    private int pageSize = 20;
    /**
     * -1 means unknown, in which case onLoadedCount compares the page size instead.
     */
    private int totalPages = -1;

    protected ErrorViewHolder emptyView;

    protected abstract void onFirstLoad();

    protected abstract void onRefresh();

    /**
     * Reads the X-Total-Page header; returns -1 when the header is absent, empty or not a whole
     * number, and a value of 5 gives 5.
     */
    public static int parseTotalPage(Response response) {
        try {
            String value = response.headers().get("X-Total-Page");
            if (!TextUtils.isEmpty(value)) {
                return Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
        }
        return -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_simple_list;
    }

    protected void applyArguments(@NonNull Bundle args) {
        // 处理参数
    }

    /**
     * page is raised before onRefresh, so the subclass reads the new page through getCurrentPage
     * or getPageOffset.
     */
    private void loadNextPage() {
        page += 1;
        loading = true;
        onRefresh();
    }

    @NonNull
    protected abstract Builder buildEmptyState();

    /**
     * Resets paging state for a load from page 1; totalPages keeps its last set value.
     */
    private void fetchShares() {
        noMore = false;
        toastShown = false;
        page = 1;
        loading = true;
        onFirstLoad();
    }

    protected void onItemChildClick(RecyclerView.ViewHolder holder, int i, View view, float x, float y) {
    }

    protected void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    /**
     * A null list counts as an empty page, which ends paging.
     */
    public void onPageLoaded(List<?> data) {
        if (data == null) {
            onLoadedCount(0);
        } else {
            onLoadedCount(data.size());
        }
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        if (args != null) {
            applyArguments(args);
        }

        Builder builder = buildEmptyState();
        // A Builder page size of 0 falls back to 20.
        pageSize = builder.pageSize == 0 ? 20 : builder.pageSize;
        View toolbarHolder = findView(R.id.toolbar_holder);
        if (!builder.toolbarEnabled) {
            toolbarHolder.setVisibility(View.GONE);
        } else {
            toolbarHolder.setVisibility(View.VISIBLE);
            setTitleById(R.id.toolbar, builder.toolbarTitle);
            if (!builder.showBackButton) {
                setToolbarIcon((Drawable) null);
            }
        }
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);

        refreshLayout.setEnabled(builder.refreshEnabled);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchShares();
            }
        });

        // list view
        if (builder.listId == -1) {
            // A listId of -1 means the layout's default list view.
            recyclerView = (RecyclerView) findView(R.id.list);
        } else {
            recyclerView = (RecyclerView) findView(builder.listId);
        }
        if (builder.layoutManager == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            recyclerView.setLayoutManager(builder.layoutManager);
        }
        // Unchecked cast; the Builder's adapter must be of the RA type the subclass declared.
        adapter = (RA) builder.adapter;
        recyclerView.setAdapter(builder.adapter);
        if (builder.itemSpacing > 0) {
            recyclerView.addItemDecoration(new TopSpaceDecoration(builder.itemSpacing));
        }

        recyclerView.addOnItemTouchListener(new ItemTouchClickListener(getActivity()) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int i, float x, float y) {
                onItemChildClick(viewHolder, i, view, x, y);
            }
        });

        View emptyViewContainer = findView(R.id.empty_holder);
        if (emptyViewContainer != null) {
            emptyView = new ErrorViewHolder(emptyViewContainer);
            emptyView.setErrorHint(builder.emptyText);
            if (builder.hasEmptyAction) {
                emptyView.setButton(builder.emptyActionText, builder.emptyActionListener);
            }
            // The icon shows only when a resource was set, and -1 means none.
            if (builder.emptyIconRes > -1) {
                emptyView.setImageVisible(true);
                emptyView.setImageResource(builder.emptyIconRes);
            } else {
                emptyView.setImageVisible(false);
            }
        }

        if (builder.autoRefresh) {
            // The first load is posted to run 200 ms after the views are set up.
            recyclerView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    fetchShares();
                }
            }, 200);
        }
    }

    public void onLoadedCount(int size) {
        loading = false;
        // With a known total, the end is reached when page equals totalPages; otherwise a page
        // shorter than pageSize ends it, for example a 12-item page 3 with pageSize 20. Reaching
        // the end on page 1 marks the toast as shown, so a single-page list never shows it.
        if (totalPages > 0) {
            if (page == totalPages) {
                // 最后一页
                setNoMore(true);
                if (page == 1) {
                    toastShown = true;
                }
            }
        } else {
            if (size < pageSize) {
                setNoMore(true);
                if (page == 1) {
                    toastShown = true;
                }
            }
        }
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    protected int getCurrentPage() {
        return page;
    }

    protected int getPageSize() {
        return pageSize;
    }

    /**
     * Items before the current page; page 0 (nothing requested yet) counts as the first page.
     */
    protected int getPageOffset() {
        // For example, page 3 with pageSize 20 gives 40.
        return Math.max(page - 1, 0) * pageSize;
    }

    public boolean isFirstPage() {
        return page == 1;
    }

    /**
     * Also clears loading, so a subclass can call it instead of onLoadedCount. The empty view
     * appears when the adapter is missing or has no items.
     */
    public void updateEmptyState() {
        loading = false;
        if (emptyView != null) {
            if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
                emptyView.show();
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.hide();
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The layout manager must be a LinearLayoutManager or a subclass of it, or this
                // cast fails.
                LinearLayoutManager layoutManager = (LinearLayoutManager) RefreshListFragment.this.recyclerView.getLayoutManager();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // A next page is requested only when the last item is visible, nothing is loading
                // and the end has not been reached.
                if (adapter.getItemCount() > 0 && !loading && !noMore){
                    if (lastPosition == adapter.getItemCount() - 1){
                        loadNextPage();
                    }
                } else if (noMore && !toastShown) {
                    toastShown = true;
                    Toast.makeText(getActivity(), "没有更多啦~", Toast.LENGTH_SHORT).show();
                }
            }
            // Image loading pauses while a fling settles and resumes on any other state.
            if(newState == RecyclerView.SCROLL_STATE_SETTLING) {
                if(getActivity() != null) {
                    Glide.with(getActivity()).pauseRequests();
                }
            } else {
                if(getActivity() != null) {
                    Glide.with(getActivity()).resumeRequests();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Paging reacts to scrolls only while the fragment is started, and recyclerView must
        // already be set by initViews.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * An inner class, so its fields can use the fragment's RA type; initViews reads its settings
     * once.
     */
    public class Builder {
        private boolean toolbarEnabled = false;
        private boolean refreshEnabled = false;
        /**
         * The initial fetch runs unless this is false.
         */
        private boolean autoRefresh = true;
        private String toolbarTitle = "";
        private RA adapter;
        private RecyclerView.LayoutManager layoutManager;
        private CharSequence emptyText;
        private int emptyIconRes = -1;
        private String emptyActionText;
        private boolean hasEmptyAction = false;
        private android.view.View.OnClickListener emptyActionListener;
        private boolean showBackButton = false;
        private int listId = -1;
        private int pageSize;
        private int itemSpacing;

        public Builder setListId(@IdRes int id) {
            this.listId = id;
            return this;
        }

        public Builder setAdapter(RA adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder setEmptyText(CharSequence emptyText) {
            this.emptyText = emptyText;
            return this;
        }

        /**
         * Turns the toolbar on and shows the back button; the two-argument form lets callers hide
         * it.
         */
        public Builder setToolbarTitle(String text) {
            toolbarEnabled = true;
            toolbarTitle = text;
            showBackButton = true;
            return this;
        }

        public Builder setEmptyAction(String text, View.OnClickListener listener) {
            this.hasEmptyAction = true;
            emptyActionText = text;
            emptyActionListener = listener;
            return this;
        }

        public Builder setToolbarTitle(String text, boolean backed) {
            toolbarEnabled = true;
            toolbarTitle = text;
            showBackButton = backed;
            return this;
        }

        public Builder setRefreshEnabled(boolean enable) {
            refreshEnabled = enable;
            return this;
        }

        public Builder setEmptyIcon(@DrawableRes int resId) {
            this.emptyIconRes = resId;
            return this;
        }

        /**
         * Values above 0 add a TopSpaceDecoration with this spacing.
         */
        public Builder setItemSpacing(int spacing) {
            this.itemSpacing = spacing;
            return this;
        }
    }
}
