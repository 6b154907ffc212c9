/*
 * Shows the recommended shares list, paging results into a ShareListAdapter, and routes taps on
 * parts of each card to the group list, a link, the share detail or an author badge tip.
 * fetchShares serves both the first load and pull-to-refresh: the first page replaces the adapter
 * contents and the later pages are appended. Before the first page replaces the list, its top item
 * is compared with the adapter's current top item to decide whether to flash an "updates arrived"
 * bar over the toolbar. A lazily built GuideHelper shows that bar and the author tip, and it is
 * dismissed when the fragment is hidden.
 */
package com.veltadex.onigiri.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.GroupShareItem;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.manager.StatisticsManager;
import com.veltadex.onigiri.ui.activity.MainActivity;
import com.veltadex.onigiri.ui.activity.ShareDetailActivity;
import com.veltadex.onigiri.ui.activity.ShareListActivity;
import com.veltadex.onigiri.ui.adapter.ShareListAdapter;
import com.veltadex.onigiri.ui.adapter2.ShareCardHolder;
import com.veltadex.onigiri.ui.group.ShareDetail;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.GuideHelper;

import java.util.List;

import retrofit2.Response;
import rx.functions.Action0;

public class MyShareFragment extends RefreshListFragment<ShareListAdapter> {

  /**
   * Created on first use by getTipHelper and kept for the fragment's lifetime, so onHiddenChanged
   * can dismiss the toolbar message it showed.
   */
  private GuideHelper tipHelper;

  private void showUpdateTip(List<GroupShareItem> list) {
    // show tip if content updated
    if (list == null || list.size() == 0) {
      return;
    }
    // Must run before replaceGroupItems, because index 0 of the adapter still holds the previously
    // shown first item at this point; comparing after the replace would compare the new list with
    // itself.
    GroupShareItem lastItem = list.get(0);
    ShareDetail cachedItem = adapter.getShareItem(0);
    // An update counts as either no cached first item or a different id, e.g. a fetched id 42
    // against a cached id 40 shows the bar, while equal ids show nothing.
    boolean hasUpdate = (cachedItem == null) || (lastItem.getId().intValue() != cachedItem.getId());
    if (hasUpdate && getTipHelper() != null) {
      // The bar appears after a 1000 ms delay and is anchored to the toolbar id, which is the same
      // id onHiddenChanged uses to dismiss it.
      getTipHelper().with(new GuideHelper.MessageBarGuide("一大波更新已到达"))
          .setDelay(1000).setTargetId(R.id.toolbar).finish();
    }
  }

  public static MyShareFragment newInstance() {
    return new MyShareFragment();
  }

  private void fetchShares() {
    // Both onFirstLoad and onRefresh land here, and the current page number decides whether the
    // result replaces or extends the list.
    ShareManager.getInstance()
        .getCommendShares(getCurrentPage(), getPageSize())
        .compose(untilDetach())
        .doAfterTerminate(new Action0() {
          @Override
          public void call() {
            if (refreshLayout.isRefreshing()) {
              refreshLayout.setRefreshing(false);
            }
          }
        })
        .subscribe(new ApiErrorSubscriber<Response<List<GroupShareItem>>>() {
          @Override
          public void onNext(Response<List<GroupShareItem>> response) {
            List<GroupShareItem> list = response.body();
            if (isFirstPage()) {
              showUpdateTip(list);
              adapter.replaceGroupItems(list);
            } else {
              adapter.appendGroupItems(list);
            }
            // The page count comes from the response rather than the body, so it is set after the
            // items are placed and before onPageLoaded advances paging.
            setTotalPages(parseTotalPage(response));
            onPageLoaded(list);
            updateEmptyState();
          }
        });
  }

  /**
   * Returns null while the fragment has no view, so callers that check for null simply skip the
   * tip in that window.
   */
  private GuideHelper getTipHelper() {
    if (tipHelper == null) {
      if (getView() != null) {
        tipHelper = new GuideHelper(getView());
      }
    }
    return tipHelper;
  }

  @Override
  protected void onItemChildClick(RecyclerView.ViewHolder holder, int position,
                                  View childView, float x, float y) {
    switch (childView.getId()) {
      case R.id.source_group: {
        //clicked group
        ShareDetail item = adapter.getShareItem(position);
        startActivity(ShareListActivity.newIntent(getActivity(), item.getGroupId()));
        break;
      }
      case R.id.text_content: {
        //clicked link url and content
        if (childView instanceof TextView) {
          TextView view = (TextView) childView;
          // Maps the touch coordinates passed down from the item click into a character offset, so
          // only a link under the finger is opened.
          int offset = view.getOffsetForPosition(x, y);
          SpannableStringBuilder formatted = new SpannableStringBuilder(view.getText());
          // A zero-length range at the offset returns every URLSpan covering that character, and
          // only the first one is followed.
          URLSpan[] urlSpans = formatted.getSpans(offset, offset, URLSpan.class);
          if (urlSpans != null && urlSpans.length > 0) {
            //clicked link url
            Uri uri = Uri.parse(urlSpans[0].getURL());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Tags the VIEW intent with this app's package name, which lets a browser reuse the
            // same window for links opened from this app.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
            try {
              startActivity(intent);
            } catch (ActivityNotFoundException ex) {
              // Catching the exception means a URI that no installed app handles is only logged
              // and does not crash the list.
              Log.w("MyShareFragment", "Activity was not found for intent, " + intent.toString());
            }
          } else {
            // A tap on the text that is not on a link behaves like a tap on the rest of the card:
            // it opens the share detail and records the same event.
            int shareId = adapter.getShareItem(position).getId();
            startActivity(ShareDetailActivity.createIntent(getActivity(), shareId));
            StatisticsManager.getInstance().trackEvent("topic_enter_topiclist");

          }
        }
        break;
      }
      case R.id.author_auth_holder:
      case R.id.author_auth: {
        ShareDetail item = adapter.getShareItem(position);
        getTipHelper().with(new GuideHelper.MemberAuthGuide(item.getAuthorTitle()))
            .setTargetView(childView).finish();
        break;
      }
      default: {
        //clicked normal item
        ShareDetail shareDetail = adapter.getShareItem(position);
        startActivity(ShareDetailActivity.createIntent(getActivity(), shareDetail.getId()));
        StatisticsManager.getInstance().trackEvent("topic_enter_topiclist");

        break;
      }
    }
  }

  @Override
  protected void initViews() {
    super.initViews();
    // Fills the adapter with placeholder cards until the first fetch replaces them through
    // replaceGroupItems.
    adapter.fillFakeItems();
  }

  @NonNull
  @Override
  protected Builder buildEmptyState() {
    return new Builder()
        .setRefreshEnabled(true)
        .setToolbarTitle("话题推荐", false)
        .setAdapter(new ShareListAdapter(ShareCardHolder.DISPLAY_MODE_COLLECT))
        .setEmptyText("还没有推荐的话题")
        .setEmptyIcon(R.drawable.bad_dog)
        .setEmptyAction("发现饭团", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Guards against the activity being gone or finishing before the empty-state button is
            // handled.
            if (getActivity() != null && !getActivity().isFinishing()) {
              Intent intent = new Intent(getActivity(), MainActivity.class);
              // Passes index 2 to MainActivity as the value it reads to pick its starting page.
              intent.putExtra("index", 2);
              startActivity(intent);
            }
          }
        });
  }

  @Override
  protected void onFirstLoad() {
    fetchShares();
  }

  @Override
  protected void onRefresh() {
    fetchShares();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden && tipHelper != null) {
      tipHelper.dismissById(R.id.toolbar);
    }
  }
}
