/*
 * Wraps a group response from the server and derives the current user's role, a feature bitmask
 * and a permission bitmask from it, along with the tag, share-item and ranking lists used by the
 * group screens. setGroup is the entry point: it stores the response, rebuilds the tag list around
 * a synthetic all-topics tag, and recomputes role and flags in updateRoleFromResponse, which
 * delegates to applyRoleFeatures and applyRolePermissions. Most getters accept a null group and
 * return empty strings, -1 or fresh objects, but getInvitationCount, getGuest and isLeader need
 * setGroup to have run with a non-null response. The tag list exists only after setGroup or
 * setTags, so addTag, updateTag and removeTag must come after one of them.
 */
package com.veltadex.onigiri.ui.group;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.api.model.mimir.CachedAwardResponse;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.api.model.mimir.GroupStatistics;
import com.veltadex.onigiri.api.model.mimir.InvitationResponse;
import com.veltadex.onigiri.api.model.mimir.MemberUserResponse;
import com.veltadex.onigiri.api.model.mimir.MemberWithReplyCountResponse;
import com.veltadex.onigiri.api.model.mimir.RankResponse;
import com.veltadex.onigiri.api.model.mimir.ShareItem;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.api.model.mimir.TagResponse;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.ui.helper.CenteredImageSpan;
import com.veltadex.onigiri.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群组信息，并据此计算当前用户的角色、功能位和权限位。
 */
public class GroupInfo {
    /**
     * Role values stored in role, which starts as ROLE_APPLICANT until a response is applied.
     */
    public static final int ROLE_LEADER = 1;
    public static final int ROLE_MEMBER = 2;
    public static final int ROLE_EXPIRED_USER = 3;
    public static final int ROLE_APPLICANT = 4;
    public static final int ROLE_UPGUEST = 5;

    /**
     * Feature bits OR-ed into enabledFlags; all four fit in the low nibble that removeFeature
     * masks with 0x0F.
     */
    private static final int ENABLE_JOIN = 0x01;
    private static final int ENABLE_EFFECT_USER = 0x02;
    private static final int ENABLE_QUESTION = 0x04;
    private static final int ENABLE_REPLY = 0x08;

    private GroupResponse group;
    private List<ShareDetail> shareItems;

    private MemberWithReplyCountResponse memberInfo;

    private List<TagResponse> tags;

    /**
     * Maps uid to ranking name for at most three users per setTopRankings call; entries are only
     * ever added, so repeated calls merge rather than replace.
     */
    private HashMap<String, String> userRankings = new HashMap<>();

    private int role = ROLE_APPLICANT;
    /**
     * Defaults before any response: no permissions, and only joining enabled.
     */
    private int permissionFlags = 0;
    private int enabledFlags = ENABLE_JOIN;

    private void resetPermissions() {
        permissionFlags = 0;
    }

    /**
     * Synthetic tag with id 0, kept at index 0 of the list, whose count is the group's share count
     * taken through getStatistics.
     */
    private TagResponse createAllTopicsTag() {
        TagResponse t = new TagResponse();
        t.setId(0);
        t.setName("全部话题");
        t.setCount(getStatistics().getShareCount());
        return t;
    }

    private void initTags() {
        tags = new ArrayList<>();
        tags.add(createAllTopicsTag());
    }

    /**
     * Matches the ranking case-insensitively; any other value, including null, leaves resId at -1
     * and yields null. Bounds are set to the intrinsic size because a freshly loaded Drawable has
     * empty bounds.
     */
    private static Drawable getCrownDrawable(Context context, String ranking) {
        int resId = -1;
        if ("bronze".equalsIgnoreCase(ranking)) {
            resId = R.drawable.crown_cu_small;
        } else if ("silver".equalsIgnoreCase(ranking)) {
            resId = R.drawable.crown_ag_small;
        } else if ("gold".equalsIgnoreCase(ranking)) {
            resId = R.drawable.crown_au_small;
        }

        Drawable crown = null;
        if (resId > -1) {
            crown = context.getResources().getDrawable(resId);
            crown.setBounds(0, 0, crown.getIntrinsicWidth(), crown.getIntrinsicHeight());
        }
        return crown;
    }

    public static CharSequence createAwardNickname(Context context, CachedAwardResponse ca) {
        return createNicknameWithCrown(context, ca.getNickname(), ca.getRanking());
    }

    /**
     * Prepends a placeholder character "I" and covers exactly that character with the crown span,
     * so ("nick", "gold") becomes "Inick", shown as a crown followed by nick. An empty nickname or
     * an unknown rank returns the nickname unchanged.
     */
    public static CharSequence createNicknameWithCrown(Context context, String nickname, String rank) {
        CharSequence name = nickname;
        if (!TextUtils.isEmpty(nickname)) {
            Drawable crownDrawable = getCrownDrawable(context, rank);
            if (crownDrawable != null) {
                SpannableStringBuilder ssb = new SpannableStringBuilder("I" + nickname);
                ssb.setSpan(new CenteredImageSpan(crownDrawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                name = ssb;
            }
        }
        return name;
    }

    /**
     * Rebuilds role and flags from scratch: defaults first, then the question and reply features,
     * then the role in the priority leader, up-guest, membership state. Reply must be settled
     * before applyRolePermissions runs, because members get bit 64 only while reply is enabled.
     */
    private void updateRoleFromResponse(GroupResponse response) {
        if (response == null) return;

        role = ROLE_APPLICANT;
        enabledFlags = ENABLE_JOIN;

        resetPermissions();

        // A missing flag counts as enabled; only an explicit false turns the feature off.
        if (response.getEnableQuestion() == null || response.getEnableQuestion()) {
            addFeature(ENABLE_QUESTION);
        } else {
            removeFeature(ENABLE_QUESTION);
        }

        if (response.getEnableReply() == null || response.getEnableReply()) {
            addFeature(ENABLE_REPLY);
        } else {
            removeFeature(ENABLE_REPLY);
        }

        // TextUtils.equals also returns true when both uids are null.
        if (TextUtils.equals(AccountManager.getInstance().getUid(), response.getUidLeader())) {
            role = ROLE_LEADER;
            applyRoleFeatures(role);
            applyRolePermissions(role);

            // Bit 32 is given only here, when the response grants invitation privileges;
            // applyRolePermissions never sets it.
            if (response.getInvitationPrivileges() != null && response.getInvitationPrivileges()) {
                addPermission(32);
            }
        } else if (response.getCurUserIsUpGuest() != null && response.getCurUserIsUpGuest()) {
            role = ROLE_UPGUEST;
            applyRoleFeatures(role);
            applyRolePermissions(role);
        }

        if (role == ROLE_APPLICANT) {
            if (response.getCurrentUserIsEffect() != null) {
                if (response.getCurrentUserIsEffect()) {
                    // 当前用户为有效成员
                    role = ROLE_MEMBER;
                    applyRoleFeatures(role);
                    applyRolePermissions(role);

                    // getRemainingDays reads this.group, so setGroup must assign the field before
                    // this runs. With 2 days left the effect-user feature is added; with 4 it is
                    // not.
                    if (getRemainingDays() <= 3) {
                        addFeature(ENABLE_EFFECT_USER);
                    }
                } else {
                    // 非有效成员：有到期时间视为已过期，否则视为未加入
                    role = DateTimeUtils.parseDateTime(resolveEndAt(response)) != null
                            ? ROLE_EXPIRED_USER : ROLE_APPLICANT;
                    applyRoleFeatures(role);
                    applyRolePermissions(role);
                }
            } else {
                // 未返回成员状态时，根据成员到期时间判断
                if (DateTimeUtils.parseDateTime(response.getCurMemberEndAt()) != null) {
                    if (getRemainingDays() > 0) {
                        role = ROLE_MEMBER;
                        applyRoleFeatures(role);
                        applyRolePermissions(role);

                        if (getRemainingDays() <= 3) {
                            addFeature(ENABLE_EFFECT_USER);
                        }
                    } else {
                        role = ROLE_EXPIRED_USER;
                        applyRoleFeatures(role);
                        applyRolePermissions(role);
                    }
                } else {
                    role = ROLE_APPLICANT;
                    applyRoleFeatures(role);
                    applyRolePermissions(role);
                }
            }
        }

        // Course groups settle join last, whatever the role: joining is enabled once the course
        // has zero or fewer days left and removed otherwise.
        if (isCourse()) {
            if (getCourseRemainingDays() <= 0) {
                addFeature(ENABLE_JOIN);
            } else {
                removeFeature(ENABLE_JOIN);
            }
        }
    }

    /**
     * Course groups use the group end date and others the current member's end date; a null
     * response gives an empty string. The price type is compared case-insensitively here, unlike
     * in isCourse.
     */
    private static String resolveEndAt(GroupResponse response) {
        String endAt = "";
        if (response != null) {
            endAt = "course".equalsIgnoreCase(response.getPriceType())
                    ? response.getEndAt()
                    : response.getCurMemberEndAt();
        }
        return endAt;
    }

    private void addPermission(int permission) {
        permissionFlags |= permission;
    }

    /**
     * Clears the bit and keeps only the low four bits, e.g. flags 0x0D minus 0x01: ~0x01 & 0x0F =
     * 0x0E, and 0x0D & 0x0E = 0x0C.
     */
    private void removeFeature(int feature) {
        enabledFlags &= ~feature & 0x0F;
    }

    private void addFeature(int feature) {
        enabledFlags |= feature;
    }

    /**
     * Touches only the join and reply bits; the question and effect-user bits set earlier are
     * kept.
     */
    private void applyRoleFeatures(int role) {
        switch (role) {
            case ROLE_APPLICANT:
            case ROLE_EXPIRED_USER:
                addFeature(ENABLE_JOIN);
                break;
            case ROLE_MEMBER:
                removeFeature(ENABLE_JOIN);
                break;
            case ROLE_LEADER:
            case ROLE_UPGUEST:
                addFeature(ENABLE_REPLY);
                removeFeature(ENABLE_JOIN);
                break;
        }
    }

    /**
     * Applicants and expired users lose every permission, including bit 32. Members get 2, 4 and
     * 16 (0x16), plus 64 when reply is on (0x56). Leaders and up-guests get 1, 2, 4, 8, 16, 64 and
     * 128 (0xDF). Otherwise bits only accumulate.
     */
    private void applyRolePermissions(int role) {
        switch (role) {
            case ROLE_APPLICANT:
            case ROLE_EXPIRED_USER:
                resetPermissions();
                break;
            case ROLE_MEMBER:
                addPermission(2);
                addPermission(4);
                addPermission(16);
                if (hasFeature(ENABLE_REPLY)) {
                    addPermission(64);
                }
                break;
            case ROLE_LEADER:
            case ROLE_UPGUEST:
                addPermission(2);
                addPermission(1);
                addPermission(4);
                addPermission(8);
                addPermission(16);
                addPermission(64);
                addPermission(128);
                break;
        }
    }

    public String getLeaderNickname() {
        return group != null && group.getLeader() != null ? group.getLeader().getNickname() : "";
    }

    public String getLeaderTitle() {
        return group != null && group.getLeader() != null ? group.getLeader().getTitle() : "";
    }

    /**
     * Reads group without a null check.
     */
    public int getInvitationCount() {
        List<InvitationResponse> invitations = group.getInvitations();
        return invitations != null ? invitations.size() : 0;
    }

    public boolean hasUnreadQuestion() {
        return group != null && group.getHasUnreadQuestion() != null ? group.getHasUnreadQuestion() : false;
    }

    public void clearUnreadQuestion() {
        if (group != null) {
            group.setHasUnreadQuestion(false);
        }
    }

    /**
     * A missing count is treated as 0, and every increment also marks the group as having an
     * unread question.
     */
    public void incrementUnansweredQuestions() {
        if (group != null && group.getStatistics() != null) {
            int value = group.getStatistics().getUnansweredQuestionCount() != null
                    ? group.getStatistics().getUnansweredQuestionCount()
                    : 0;
            group.getStatistics().setUnansweredQuestionCount(value + 1);
            if (group.getHasUnreadQuestion() == null || !group.getHasUnreadQuestion()) {
                group.setHasUnreadQuestion(true);
            }
        }
    }

    /**
     * Clears the unanswered count and the unread flag together.
     */
    public void resetUnansweredQuestions() {
        if (group != null && group.getStatistics() != null) {
            group.getStatistics().setUnansweredQuestionCount(0);
            group.setHasUnreadQuestion(false);
        }
    }

    /**
     * Floors at zero, so a count of 0 or null stays 0; reaching zero clears the unread flag,
     * including when that flag was null.
     */
    public void decrementUnansweredQuestions() {
        if (group != null && group.getStatistics() != null) {
            int value = group.getStatistics().getUnansweredQuestionCount() != null
                    ? group.getStatistics().getUnansweredQuestionCount()
                    : 0;
            value = Math.max(value - 1, 0);
            group.getStatistics().setUnansweredQuestionCount(value);
            if (value == 0 && (group.getHasUnreadQuestion() == null || group.getHasUnreadQuestion())) {
                group.setHasUnreadQuestion(false);
            }
        }
    }

    public String getWelcome() {
        return group != null ? group.getWelcome() : "";
    }

    public GroupResponse getGroup() {
        return group;
    }

    /**
     * A cnt of -1 copies the count from t, and any other value is used as the count; the name
     * always comes from t. Every tag with a matching id is updated, not only the first.
     */
    public void updateTag(int tagId, int cnt, TagResponse t) {
        for (int i = 0; i < tags.size(); i ++) {
            TagResponse tag = tags.get(i);
            if (tag.getId() == tagId) {
                if (cnt == -1) {
                    tag.setCount(t.getCount());
                } else {
                    tag.setCount(cnt);
                }
                tag.setName(t.getName());
            }
        }
    }

    /**
     * Tags are rebuilt before the role, and both read this.group. A null group still resets the
     * tags but leaves role and flags unchanged, because updateRoleFromResponse returns early.
     */
    public void setGroup(GroupResponse group) {
        this.group = group;
        initTags();
        updateRoleFromResponse(group);
    }

    public void setMemberInfo(MemberWithReplyCountResponse response) {
        this.memberInfo = response;
    }

    public void addTag(TagResponse t) {
        tags.add(t);
    }

    /**
     * Clears an existing list in place, so a list already obtained from getShareItems sees the new
     * contents; each item is wrapped and linked back to this GroupInfo.
     */
    public void setShareItems(List<ShareItem> list) {
        if (shareItems == null) {
            shareItems = new ArrayList<>();
        } else {
            shareItems.clear();
        }

        for (ShareItem shareItem : list) {
            ShareDetail sd = new ShareDetail(shareItem);
            sd.setGroupSource(this);
            shareItems.add(sd);
        }
    }

    /**
     * True if any bit of the argument is set, so a combined mask tests for any of its bits, not
     * all of them.
     */
    public boolean hasPermission(int permission) {
        return (permissionFlags & permission) != 0;
    }

    public int getRole() {
        return role;
    }

    /**
     * Always puts the all-topics tag at index 0, ahead of the given list.
     */
    public void setTags(List<TagResponse> list) {
        tags = new ArrayList<>();
        tags.add(createAllTopicsTag());
        tags.addAll(list);
    }

    public boolean hasFeature(int feat) {
        return (enabledFlags & feat) != 0;
    }

    public List<ShareDetail> getShareItems() {
        return shareItems;
    }

    /**
     * Reads only the first three entries: a list of five records rankings for three users at most,
     * and entries without a user are skipped.
     */
    public void setTopRankings(List<RankResponse> list) {
        int n = Math.min(list.size(), 3);
        for (int i = 0; i < n; i ++) {
            RankResponse r = list.get(i);
            SimpleUser user = r.getUser();
            if (user != null) {
                userRankings.put(user.getUid(), user.getRanking());
            }
        }
    }

    /**
     * Applies the role's features and permissions on top of the current flags without a reset, so
     * switching from leader to member keeps the leader's permission bits.
     */
    public void setRole(int role) {
        this.role = role;
        applyRoleFeatures(role);
        applyRolePermissions(role);
    }

    public List<TagResponse> getTags() {
        return tags;
    }

    public void addShareItems(List<ShareItem> list) {
        if (shareItems == null) {
            shareItems = new ArrayList<>();
        }
        for (ShareItem item : list) {
            ShareDetail sd = new ShareDetail(item);
            sd.setGroupSource(this);
            shareItems.add(sd);
        }
    }

    /**
     * Removes only the first tag with a matching id, unlike updateTag.
     */
    public void removeTag(int tagID) {
        for (int i = 0; i < tags.size(); i ++) {
            if (tags.get(i).getId() == tagID) {
                tags.remove(i);
                break;
            }
        }
    }

    /**
     * Gives "none" when the current uid is not among the recorded top rankings.
     */
    public String getCurrentUserRanking() {
        String ranking = userRankings.get(AccountManager.getInstance().getUid());
        return ranking == null ? "none" : ranking;
    }

    public void setPrice(int price) {
        if (group != null) {
            group.setPrice(price);
        }
    }

    /**
     * Gives null for a missing list or an index past the end; it expects a non-null group and a
     * non-negative index.
     */
    public MemberUserResponse getGuest(int i) {
        List<MemberUserResponse> ls = group.getGuests();
        return ls == null || i >= ls.size() ? null : ls.get(i);
    }

    /**
     * Only a leader whose group has a QR URL gets the server URL. Everyone else gets a share URL
     * from GroupManager, whose last argument is true for leader, member and up-guest; without a
     * group, the id passed is -1.
     */
    public String getQrCodeUrl() {
        String qrCodeUrl = null;
        if (group != null) {
            int role = getRole();
            if (role == ROLE_LEADER && group.getQrcodeUrl() != null) {
                qrCodeUrl = group.getQrcodeUrl();
            } else {
                if (group.getQrcodeUrl() == null) {
                    Logger.logError("Group", "getQrCodeUrl response qrCodeUrl is null");
                }
                qrCodeUrl = GroupManager.buildGroupShareUrl(AppConstants.applicationContext, getGroupId(),
                        role != ROLE_APPLICANT && role != ROLE_EXPIRED_USER);
            }
        } else {
            qrCodeUrl = GroupManager.buildGroupShareUrl(AppConstants.applicationContext, getGroupId(), false);
        }
        return qrCodeUrl;
    }

    public boolean isWhite() {
        return group != null && group.getIsWhite() != null && group.getIsWhite();
    }

    /**
     * Needs both the white flag and a positive commend time left.
     */
    public boolean isCommending() {
        boolean isWhite = false;
        boolean commendTimeLeft = false;

        if (group != null) {
            if (group.getIsWhite() != null && group.getIsWhite()) {
                isWhite = true;
            }

            if (group.getCommendTimeLeft() != null &&
                    group.getCommendTimeLeft() > 0) {
                commendTimeLeft = true;
            }

            return isWhite && commendTimeLeft;
        }

        return false;
    }

    /**
     * Shares may be put forward for the recommendation page while the group is commending.
     */
    public boolean canCommend() {
        return isCommending();
    }

    public boolean isSubscribed() {
        if (group != null && group.getSubscribeType() != null) {
            return group.getSubscribeType() == 1;
        }
        return false;
    }

    public boolean isLimitFree() {
        if (group != null) {
            return "limit_free".equals(group.getPriceType());
        }
        return false;
    }

    public boolean isAllFree() {
        if (group != null) {
            return "all_free".equals(group.getPriceType());
        }
        return false;
    }

    public boolean isCourse() {
        if (group != null) {
            return "course".equals(group.getPriceType());
        }
        return false;
    }

    /**
     * True below 360 remaining days; with no group and no member info the days are 0, so this also
     * returns true.
     */
    public boolean isShortTerm() {
        return getRemainingDays() < 360;
    }

    public long getGroupId() {
        return group != null && group.getId() != null ? group.getId() : -1;
    }

    public boolean isLeader() {
        return AccountManager.getInstance().isCurrentUser(group.getUidLeader());
    }

    public boolean isTitleAuthorized() {
        return group != null && group.getLeader() != null && group.getLeader().getIsTitleAuthorization() != null
                ? group.getLeader().getIsTitleAuthorization() : false;
    }

    public String getName() {
        return group != null ? group.getName() : "";
    }

    /**
     * When there is no group or it has no statistics, a new empty object is returned, so writes to
     * it are not kept.
     */
    public GroupStatistics getStatistics() {
        return group != null && group.getStatistics() != null ? group.getStatistics() : new GroupStatistics();
    }

    public String getImageUrl() {
        return group != null ? group.getImageUrl() : "";
    }

    public String getLeaderUid() {
        return group != null ? group.getUidLeader() : "";
    }

    public SimpleUser getLeader() {
        return group != null && group.getLeader() != null ? group.getLeader() : new SimpleUser();
    }

    /**
     * Uses the group end date through resolveEndAt, and falls back to memberInfo's end date only
     * when no group is set.
     */
    public int getRemainingDays() {
        int days = 0;
        if (group != null) {
            days = DateTimeUtils.daysSince(resolveEndAt(group));
        } else if (memberInfo != null) {
            days = DateTimeUtils.daysSince(memberInfo.getEndAt());
        }
        return days;
    }

    /**
     * Gives 0 for non-course groups or an empty end date; in updateRoleFromResponse that 0
     * re-enables joining for such a course.
     */
    public int getCourseRemainingDays() {
        int days = 0;
        if (group != null && isCourse() && !TextUtils.isEmpty(group.getEndAt())) {
            days = DateTimeUtils.daysSince(group.getEndAt());
        }
        return days;
    }

    /**
     * Only limit-free groups allow it: members also need the effect-user feature, that is 3 or
     * fewer days left, while leaders and up-guests always get false.
     */
    public boolean canInvite() {
        boolean showInvite = false;
        if (getRole() == ROLE_MEMBER) {
            showInvite = isLimitFree() && hasFeature(ENABLE_EFFECT_USER);
        } else if (getRole() == ROLE_EXPIRED_USER || getRole() == ROLE_APPLICANT) {
            showInvite = isLimitFree();
        }
        return showInvite;
    }

    public boolean isExpired() {
        return getRole() == ROLE_EXPIRED_USER;
    }

    /**
     * True for leader, member and up-guest.
     */
    public boolean isActiveRole() {
        int role = getRole();
        return role != ROLE_EXPIRED_USER && role != ROLE_APPLICANT;
    }

    public String getLeaderAvatarLarge() {
        if (group != null && group.getLeader() != null) {
            SimpleUser leader = group.getLeader();
            if (leader.getAvatar() != null) {
                return leader.getAvatar().getLarge();
            }
        }
        return "";
    }
}
