/*
 * Manages the guests of one group. Each resume refetches the group through loadGroup, stores it in
 * groupDetail and rebinds the guest list, the invite hint and the invite button; deleting a guest
 * refetches the same way. The list reports clicks through guestListener. It maps a list position
 * to a guest index in groupDetail and opens a delete confirmation, an authentication popup or a
 * dialog for that user. While the fragment is started, a Message whose what equals the SHOW_DIALOG
 * ordinal and whose obj is a DialogFragment is shown on this fragment's manager.
 */
package com.veltadex.onigiri.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.api.model.mimir.MemberUserResponse;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.ui.activity.InvitationActivity;
import com.veltadex.onigiri.ui.dialog.DeleteGuestConfirmDialog;
import com.veltadex.onigiri.ui.dialog.LinkRouter;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.ui.helper.GuideHelper;
import com.veltadex.onigiri.ui.view.GroupGuestGroup;

import java.util.Locale;

import rx.functions.Action1;

/**
 * 嘉宾管理页面
 */

public class GroupGuestFragment extends RxLifecycleFragment {

    /**
     * Taken from the "id" argument; 0 when the argument is absent.
     */
    private long groupId;
    /**
     * Created once from the root view in onViewCreated and reused by the auth-icon popup.
     */
    private GuideHelper popupHelper;
    /**
     * The last fetched group, null until the first load completes; guestListener reads it to map
     * positions to guests.
     */
    private GroupInfo groupDetail;

    public static GroupGuestFragment  newInstance(long id){
        Bundle bundle = new Bundle();
        bundle.putLong("id",id);
        GroupGuestFragment guestFragment = new GroupGuestFragment();
        guestFragment.setArguments(bundle);
        return guestFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_guest;
    }

    @Override
    protected void initViews() {
        setTitleById(R.id.toolbar, "嘉宾管理");
        readArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume brings the list up to date after returning from another
        // screen, such as the invitation page.
        loadGroup();

    }
    @Override
    public void onStart() {
        super.onStart();
        requestApi(Message.class, new Action1() {
            @Override
            public void call(Object o) {
                Message message = (Message) o;
                if (message.what == AppConstants.MessageType.SHOW_DIALOG.ordinal()) {
                    if (message.obj instanceof DialogFragment) {
                        DialogFragment fragment = (DialogFragment) message.obj;
                        // The dialog's simple class name is used as its tag.
                        fragment.show(getFragmentManager(),message.obj.getClass().getSimpleName());
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(popupHelper == null){
            popupHelper = new GuideHelper(view);
        }
    }

    private void removeGuest(MemberUserResponse guest) {
        // Deletion is keyed by the member record's id from getId, not by the user's uid.
        int number = guest.getId();
        GroupManager.getInstance().deleteGuest(number).compose(untilDetach()).subscribe(new
                ApiErrorSubscriber() {
            public void onSuccess(Success result) {
                // Refetches so the list and the remaining invite slots reflect the removal.
                loadGroup();
            }

            @Override
            public void onNext(Object o) {
                onSuccess((Success) o);
            }
        });
    }
    private GroupGuestGroup.GuestActionListener guestListener = new GroupGuestGroup.GuestActionListener() {
        @Override
        public void onActionClick(View view, int position) {
            switch (view.getId()){
                case R.id.guest_group_action_delete:
                    // Guest rows come after the invitation rows plus one more row: with 2
                    // invitations, position 3 maps to guest 0. The same mapping is repeated in
                    // each case below.
                    position = position-groupDetail.getInvitationCount()-1;
                    final MemberUserResponse guest = groupDetail.getGuest(position);
                    if(guest!= null && guest.getUser() != null){
                        DeleteGuestConfirmDialog dialog = new DeleteGuestConfirmDialog();
                        dialog.setGuestName(guest.getUser().getNickname());
                        dialog.setPositiveClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The guest is removed only when the dialog's positive button is
                                // pressed.
                                removeGuest(guest);
                            }
                        });
                        dialog.show(getFragmentManager(),"deleteGuest");
                    }
                    break;
                case R.id.guest_auth_icon:
                    position = position-groupDetail.getInvitationCount()-1;
                    final MemberUserResponse guest2 = groupDetail.getGuest(position);
                    if (guest2.getUser() != null){
                        popupHelper.with(new GuideHelper.MemberAuthGuide(guest2.getUser().getTitle()))
                                .setPersistent()
                                .setTargetView(view).finish();
                    }
                    break;
                case R.id.guest_avatar:
                case R.id.guest_nickname:
                    position = position-groupDetail.getInvitationCount()-1;
                    MemberUserResponse user = groupDetail.getGuest(position);
                    if (user != null && user.getUser() != null){
                        LinkRouter.newInstance(user.getGroupId(),user.getUser().getUid()).postShowDialog();
                    }
                    break;
            }
        }
    };

    private void bindGuests(GroupInfo group) {
       ((GroupGuestGroup)findView(R.id.group_guest_list)).bind(group,guestListener);

        // 根据名额，设置显示的文案
        TextView hint = (TextView) findView(R.id.invite_hint);
        TextView btn = (TextView) findView(R.id.invite_btn);

        // A null count is treated as 0, which disables inviting.
        int guests = group.getGroup().getCanInviteCount() != null ? group.getGroup().getCanInviteCount() : 0;
        // 名额不足，设为不可点状态
        if(guests <= 0){
            hint.setText("嘉宾名额已用完");
            // setOnClickListener in the other branch makes the view clickable again, so a later
            // bind with free slots restores the button.
            btn.setClickable(false);
            btn.setEnabled(false);
        }else{
            // With 3 free slots the hint reads 还可以邀请3名嘉宾.
            hint.setText(String.format(Locale.getDefault(),"还可以邀请%d名嘉宾",guests));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().startActivity(InvitationActivity.createIntent(getActivity(),groupId));
                }
            });
            btn.setEnabled(true);
        }

    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if(arguments != null){
            groupId = arguments.getLong("id",0);
        }
    }
    private void loadGroup(){
        GroupManager.getInstance().getGroupById(groupId).compose(untilDetach()).subscribe(new ApiErrorSubscriber() {
            public void onSuccess(GroupInfo groupInfo) {
                groupDetail = groupInfo;
                bindGuests(groupInfo);
            }

            @Override
            public void onNext(Object o) {
                onSuccess((GroupInfo) o);
            }
        });
    }
}
