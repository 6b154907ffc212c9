/*
 * Shows the members of one group as a paged five-column grid, under a header line giving the
 * group's member count. The group id comes from the fragment arguments. applyArguments stores it
 * and starts the count request, and fetchPage passes it with the page size and offset to
 * GroupManager for each page. Tapping a child view of a member cell posts a LinkRouter dialog for
 * that member, and the Message listener registered in onStart shows a DialogFragment sent in a
 * SHOW_DIALOG message. Network results pass through untilDetach, so they stop once the fragment
 * detaches.
 */
package com.veltadex.onigiri.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.api.model.mimir.MemberUserResponse;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.ui.adapter.AdapterBase;
import com.veltadex.onigiri.ui.adapter.QuestionAdapter;
import com.veltadex.onigiri.ui.adapter2.BaseViewHolder;
import com.veltadex.onigiri.ui.dialog.LinkRouter;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.CircleImageTarget;

import java.util.List;
import java.util.Locale;

import retrofit2.Response;
import rx.Observable;
import rx.functions.Action1;

public class GroupMemberListFragment extends PagedListFragment<MemberUserResponse, GroupMemberListFragment.MemberViewHolder> {

    /**
     * Set only from the arguments in applyArguments. It stays 0 if the argument is missing, and
     * the page requests, the count request and the member dialog then use 0 as it stands.
     */
    private long groupId;

    /**
     * The group id is stored under the "id" argument so it survives fragment recreation.
     * applyArguments reads it back with the same key.
     */
    public static GroupMemberListFragment newInstance(long groupId) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", groupId);
        GroupMemberListFragment fragment = new GroupMemberListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_member_list;
    }

    @Override
    protected void applyArguments(@NonNull Bundle arguments) {
        // A missing key falls back to 0. The count request starts here, so it runs each time
        // arguments are applied, separately from the list paging.
        groupId = arguments.getLong("id", 0);
        loadMemberCount();
    }

    @Override
    protected void onItemChildClick(RecyclerView.ViewHolder viewHolder, int position, View view, float rawX,
                               float rawY) {
        // The null check skips positions that have no item, so a dialog is only posted for an
        // existing member.
        MemberUserResponse item = adapter.getItem(position);
        if (item != null) {
            // The dialog is posted here rather than shown. The handler registered in onStart shows
            // any DialogFragment that arrives in a SHOW_DIALOG message.
            LinkRouter.newInstance(groupId, item.getUid()).postShowDialog();
        }
    }

    @Override
    protected Observable<Response<List<MemberUserResponse>>> fetchPage(int pageOffset, int pageSize) {
        // Mind the argument order: the manager takes the size before the offset, the reverse of
        // this method's parameters. untilDetach ends the request if the fragment detaches first.
        return GroupManager.getInstance().getGroupMembersPage(groupId, pageSize,
                pageOffset).compose(this.<Response<List<MemberUserResponse>>>untilDetach());
    }

    @NonNull
    @Override
    protected RefreshListFragment<AdapterBase<MemberUserResponse, MemberViewHolder>>.Builder buildEmptyState() {
        // Five members per row, with pull-to-refresh on. The gap between cells comes from a
        // dimension resource.
        return new Builder()
                .setToolbarTitle("饭团信息")
                .setRefreshEnabled(true)
                .setListId(R.id.group_member_list)
                .setAdapter(new MemberAdapter())
                .setLayoutManager(new GridLayoutManager(getActivity(), 5))
                .setItemSpacing(getResources().getDimensionPixelSize(R.dimen.group_member_list_item_gap));
    }

    @Override
    protected int getPageSize() {
        // Members are requested 50 per page.
        return 50;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on each onStart. The listener receives Message objects and acts only on
        // dialog messages.
        requestApi(Message.class, new Action1<Message>() {
            @Override
            public void call(Message message) {
                handleMessage(message);
            }

            public void handleMessage(Message message) {
                // The comparison is against the ordinal, so a sender must put
                // SHOW_DIALOG.ordinal() in what. Objects that are not DialogFragments are ignored.
                if (message.what == AppConstants.MessageType.SHOW_DIALOG.ordinal()) {
                    Object obj = message.obj;
                    if (obj instanceof DialogFragment) {
                        DialogFragment dialog = (DialogFragment) obj;
                        // The dialog's simple class name is used as its fragment tag.
                        dialog.show(getFragmentManager(), obj.getClass().getSimpleName());
                    }
                }
            }
        });
    }

    /**
     * Reuses QuestionAdapter but creates member cells as its item holders.
     */
    private class MemberAdapter extends QuestionAdapter {

        public MemberViewHolder createMemberHolder(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_group_member_list, parent, false);
            return new MemberViewHolder(view);
        }

        @Override
        public BaseViewHolder createItemViewHolder(LayoutInflater inflater,
                                                   ViewGroup parent) {
            return createMemberHolder(inflater, parent);
        }
    }

    /**
     * Binds one member to a circular avatar and a nickname.
     */
    public static class MemberViewHolder extends BaseViewHolder<MemberUserResponse> {

        private ImageView avatar;
        private TextView nickname;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) findView(R.id.group_member_list_avatar);
            nickname = (TextView) findView(R.id.group_member_list_nickname);
        }

        @Override
        public void bind(com.veltadex.onigiri.api.model.mimir.MemberUserResponse item, int position) {
            // Falls back to the bundled default avatar when the member has no user or the user has
            // no avatar. Both paths centre-crop the image and draw it as a circle through
            // CircleImageTarget.
            if (item.getUser() != null && item.getUser().getAvatar() != null) {
                Glide.with(context)
                                .load(item.getUser().getAvatar().getLarge())
                                .asBitmap()
                                .centerCrop()
                                .into(new CircleImageTarget(avatar));
            } else {
                Glide.with(context)
                                .load(Integer.valueOf(R.drawable.default_avatar))
                                .asBitmap()
                                .centerCrop()
                                .into(new CircleImageTarget(avatar));
            }
            // A member without a user gets its nickname cleared.
            nickname.setText(item.getUser() != null ? item.getUser().getNickname() : null);
        }
    }

    /**
     * Fetches the group once to show its member count in the header. For example, a count of 12
     * yields 当前共有12名团友. Errors are handled by ApiErrorSubscriber.
     */
    private void loadMemberCount() {
        GroupManager.getInstance().fetchGroupItem(groupId)
                .compose(this.<GroupInfo>untilDetach())
                .subscribe(new ApiErrorSubscriber<GroupInfo>() {
                    @Override
                    public void onNext(GroupInfo item) {
                        showMemberCount(item);
                    }

                    private void showMemberCount(GroupInfo item) {
                        //noinspection ConstantConditions
                        ((TextView) findView(R.id.group_member_list_title)).setText(String.format(Locale.getDefault(),
                                "当前共有%d名团友", item.getGroup().getFunsCount()));
                    }
                });
    }

}
