/*
 * Vertical list of a group's guests, rebuilt from scratch on each bind: a title row with an edit
 * toggle, one inflated row per guest, and an invite note when there are no guests. The edit button
 * flips the editing flag and shows or hides every guest row's delete button. Taps on a row's
 * delete button, auth icon, avatar or nickname go to the GuestActionListener with the row's child
 * index. That index counts the title row, so the first guest reports 1.
 */
package com.veltadex.onigiri.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.InvitationResponse;
import com.veltadex.onigiri.api.model.mimir.MemberUserResponse;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.ui.helper.CircleImageTarget;

import java.util.List;

public class GroupGuestGroup extends LinearLayout {
    private LayoutInflater inflater;
    private int paddingHorizontal;
    private int paddingVertical;
    private int dividerHeight;
    private boolean editing;

    private TextView editButton;

    private GuestActionListener actionListener;

    public GroupGuestGroup(Context context) {
        this(context, null);
    }

    public GroupGuestGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupGuestGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);

        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.group_info_guest_group_divider_height);
        paddingHorizontal = context.getResources().getDimensionPixelSize(R.dimen.group_info_guest_group_padding_horizontal);
        paddingVertical = context.getResources().getDimensionPixelSize(R.dimen.group_info_guest_group_padding_vertical);
    }



    /**
     * lastItem makes only the final guest row show its bottom divider.
     */
    private View createGuestItem(MemberUserResponse guest, boolean lastItem) {
        View itemView = inflater.inflate(R.layout.item_guest_group, this, false);
        // This shared id lets showDeleteButtons and hideDeleteButtons find guest rows among the
        // other children.
        itemView.setId(R.id.guest_group_guest_item_holder);
        ImageView avatar = (ImageView) itemView.findViewById(R.id.guest_avatar);
        View bottomDivider = itemView.findViewById(R.id.bottom_divider);
        if (lastItem) {
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            bottomDivider.setVisibility(View.GONE);
        }

        // Loads the large avatar, or the default avatar when the user or avatar is missing,
        // through a circular target.
        if (guest.getUser() != null && guest.getUser().getAvatar() != null) {
            Glide.with(getContext()).load(guest.getUser().getAvatar().getLarge())
                .asBitmap().centerCrop()
                .into(new CircleImageTarget(avatar));
        } else {
            Glide.with(getContext()).load(R.drawable.default_avatar)
                .asBitmap().centerCrop()
                .into(new CircleImageTarget(avatar));
        }

        TextView nickname = (TextView) itemView.findViewById(R.id.guest_nickname);
        if (guest.getUser() != null) {
            nickname.setText(guest.getUser().getNickname());
        }

        View authIcon = itemView.findViewById(R.id.guest_auth_icon);
        if (guest.getUser() != null && guest.getUser().getIsTitleAuthorization() != null && guest.getUser().getIsTitleAuthorization()) {
            authIcon.setVisibility(View.VISIBLE);
        } else {
            authIcon.setVisibility(View.GONE);
        }

        TextView title = (TextView) itemView.findViewById(R.id.guest_title);
        if (guest.getUser() != null) {
            title.setText(guest.getUser().getTitle());
        }

        final TextView deleteButton = (TextView) itemView.findViewById(R.id.action_btn);
        // The button's id is reassigned so the edit toggles can find it inside each row.
        deleteButton.setId(R.id.guest_group_action_delete);
        deleteButton.setVisibility(GONE);
        deleteButton.setText("删除");
        deleteButton.setTextColor(Color.parseColor("#F85F48"));
        deleteButton.setBackgroundResource(R.drawable.selector_round_btn_stroke_red);

        TextView ignoreBtn = (TextView) itemView.findViewById(R.id.guest_group_action_ignore);
        ignoreBtn.setVisibility(GONE);
        // Taken before the row is added, so it equals the row's future child position. With the
        // title at 0, guests count from 1.
        final int index = getChildCount();
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionClick(v, index);
                }
            }
        });

        authIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionClick(v, index);
                }
            }
        });

        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionClick(v, index);
                }
            }
        });

        nickname.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionClick(v, index);
                }
            }
        });
        return itemView;
    }

    private void addInviteIntro() {
        // 只有标题、没有嘉宾时显示邀请说明
        if (getChildCount() == 1) {
            TextView inviteIntro = new TextView(getContext());

            inviteIntro.setTextSize(16);
            inviteIntro.setLineSpacing(30, 1);
            inviteIntro.setTextColor(Color.parseColor("#3F3F3F"));


            LayoutParams introLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            introLayoutParams.topMargin = paddingVertical;
            introLayoutParams.bottomMargin = paddingVertical;
            introLayoutParams.leftMargin = paddingHorizontal;
            introLayoutParams.rightMargin = paddingHorizontal;


            inviteIntro.setText(getContext().getString(R.string.guest_invite_intro));
            inviteIntro.setLayoutParams(introLayoutParams);

            // A divider goes above the intro text, inset by the horizontal padding.
            addView(getDividerView());
            addView(inviteIntro);
        }

    }

    private void addGuests(List<MemberUserResponse> guests) {
        // A null guest list adds nothing, so the invite intro is shown.
        if (guests != null) {
            for (int i = 0; i < guests.size(); i++) {
                View divider;
                if (i == guests.size() - 1)
                    divider = createGuestItem(guests.get(i), true);
                else
                    divider = createGuestItem(guests.get(i), false);
                addView(divider);
            }
        }
    }

    private void addEditTitle(boolean needEdit, List<MemberUserResponse> guests) {
        View editTitle = inflater.inflate(R.layout.item_guest_group_title, this, false);
        // Reassigned on every bind; the toggle methods always act on the current title row's
        // button.
        editButton = (TextView) editTitle.findViewById(R.id.guest_group_edit_btn);

        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editing flag decides the direction, and each toggle method updates both the
                // label and the flag.
                if (editing)
                    hideDeleteButtons();
                else
                    showDeleteButtons();
            }
        });

        // Editing is offered only to the leader, and only when there is at least one guest.
        if (needEdit && guests != null && guests.size() > 0)
            editButton.setVisibility(VISIBLE);
        else {
            editButton.setVisibility(GONE);
        }

        addView(editTitle);
    }

    private void showDeleteButtons() {
        for (int i =0 ; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.guest_group_guest_item_holder) {
                View deleteBtn = child.findViewById(R.id.guest_group_action_delete);
                deleteBtn.setVisibility(VISIBLE);
            }
        }

        editButton.setText("完成");
        editing = true;
    }

    private void hideDeleteButtons() {
        for (int i =0 ; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == R.id.guest_group_guest_item_holder) {
                View deleteBtn = child.findViewById(R.id.guest_group_action_delete);
                deleteBtn.setVisibility(GONE);
            }
        }

        editButton.setText("编辑");
        editing = false;
    }

    private View getDividerView() {
        View divider = new View(getContext());

        LayoutParams dividerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            dividerHeight);
        dividerLayoutParams.leftMargin = paddingHorizontal;
        dividerLayoutParams.rightMargin = paddingHorizontal;

        divider.setBackgroundColor(Color.parseColor("#D8D8D8"));
        divider.setLayoutParams(dividerLayoutParams);
        return  divider;
    }

    public void bind(GroupInfo group, GuestActionListener listener) {
        // The order matters: addInviteIntro checks the child count after the title and guests have
        // been added.
        actionListener = listener;

        // Only a group leader gets the edit toggle.
        boolean needEdit = group.isLeader();

        List<InvitationResponse> invitations = group.getGroup().getInvitations();
        List<MemberUserResponse> guests = group.getGroup().getGuests();
        Integer canInviteCount = group.getGroup().getCanInviteCount() != null ? group.getGroup().getCanInviteCount() : 0;
        removeAllViews();
        addEditTitle(needEdit, guests);
        addGuests(guests);
        addInviteIntro();
    }

    /**
     * index is the row's child position in this layout, with the title row at 0.
     */
    public interface GuestActionListener {

        void onActionClick(View view, int index);
    }
}
