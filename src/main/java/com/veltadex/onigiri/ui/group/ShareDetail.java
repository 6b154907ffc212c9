/*
 * Wraps one group share card in a view model that answers display questions (author, content type,
 * question, group name, permissions), mostly with empty-string, false or -1 defaults when the card
 * or a nested field is absent. Each constructor builds the ShareCard from a different source model
 * and may also take the group, the leader uid and prebuilt preview caches from it. Reply, award
 * and recommend previews live in caches that are built lazily from the card's full lists. The
 * mutators update the card list, the matching cache and the card statistics together, so the three
 * stay consistent. Group facts come from group, groupSource or leaderUid, tried in a fixed order
 * that differs between getters.
 */
package com.veltadex.onigiri.ui.group;

import android.text.TextUtils;

import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.model.mimir.AwardResponse;
import com.veltadex.onigiri.api.model.mimir.CachedAwardResponse;
import com.veltadex.onigiri.api.model.mimir.CachedReplyResponse;
import com.veltadex.onigiri.api.model.mimir.GroupShareItem;
import com.veltadex.onigiri.api.model.mimir.PrivilegeGroup;
import com.veltadex.onigiri.api.model.mimir.QuestionResponse;
import com.veltadex.onigiri.api.model.mimir.ReplyResponse;
import com.veltadex.onigiri.api.model.mimir.RichQuestionContent;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.ShareItem;
import com.veltadex.onigiri.api.model.mimir.ShareRequest;
import com.veltadex.onigiri.api.model.mimir.ShareResponse;
import com.veltadex.onigiri.api.model.mimir.ShareStatistics;
import com.veltadex.onigiri.api.model.mimir.ShareUserStatistics;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.api.model.mimir.TagResponse;
import com.veltadex.onigiri.api.model.mimir.UserResponse;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareDetail {

    /**
     * The card every getter reads and every mutator writes; it is assigned only in the
     * constructors and never replaced afterwards.
     */
    private ShareCard card;

    /**
     * Group taken from the card, group item or response; it stays null for the ShareItem and
     * ShareRequest constructors, so group getters then fall back to groupSource.
     */
    private PrivilegeGroup group;
    /**
     * The three preview caches use null to mean not built yet, which makes the preview getters
     * build them from the card; the ShareItem and GroupShareItem constructors take them ready-made
     * from the item instead.
     */
    private List<CachedReplyResponse> replyCache;
    private List<CachedAwardResponse> awardCache;
    private List<CachedReplyResponse> recommendCache;

    /**
     * Leader uid read by getLeaderUid only when neither groupSource nor group is set; filled by
     * the group-item and response constructors and by setGroupSource.
     */
    private String leaderUid;

    /**
     * Only stored and returned by this class; starts at 0.
     */
    private int position = 0;

    /**
     * Extra group info set by setGroupSource; it feeds the leader uid, the group name, welcome and
     * id fallbacks, the question permission check and the ranking on self awards.
     */
    private GroupInfo groupSource;

    /**
     * Takes the group straight from the card; the caches and leaderUid stay null, so previews are
     * built lazily and the leader uid comes from the group.
     */
    public ShareDetail(ShareCard card) {
        this.card = card;
        this.group = card.getGroup();
    }

    /**
     * Copies the item into a new card but leaves group null, so group-dependent getters rely on
     * groupSource until setGroupSource is called.
     */
    public ShareDetail(ShareItem item) {
        this.card = buildCardFromItem(item);
        this.replyCache = item.getReplies();
        this.awardCache = item.getAwards();
        this.recommendCache = item.getRecommends();
    }

    /**
     * Also reads the leader uid from the item's group, so that group must be non-null when this
     * constructor runs.
     */
    public ShareDetail(GroupShareItem item) {
        this.card = buildCardFromGroupItem(item);
        this.group = item.getGroup();
        this.replyCache = item.getReplies();
        this.awardCache = item.getAwards();
        this.recommendCache = item.getRecommends();
        this.leaderUid = item.getGroup().getUidLeader();
    }

    /**
     * Keeps the response's group both here and on the card, plus its leader uid, so the response's
     * group must be non-null; the caches stay null and fill lazily.
     */
    public ShareDetail(ShareResponse response) {
        this.card = buildCardFromResponse(response);
        this.group = response.getGroup();
        this.leaderUid = response.getGroup().getUidLeader();
    }

    /**
     * Builds a local card for a share that has just been sent: request fields first, then the
     * given id and groupId, the request's tag strings, the signed-in user as author, and finally
     * the question from the share cache when the request names one.
     */
    public ShareDetail(long groupId, int id, ShareRequest request) {
        this.card = buildCardFromRequest(request, groupId, id);
        setTagsFromRequest(request);
        setAuthorFromUser(AccountManager.getInstance().getUserInfo());
        if(request.getQuestionId() != null) {
            QuestionResponse question = ShareManager.getInstance().getCachedQuestion(request.getQuestionId());
            // Attaches the cached question only when it exists and carries an id, the same test
            // the question getters use to treat a question as loaded.
            if(question != null && question.getId() != null) {
                this.card.setQuestion(question);
            }
        }
    }

    /**
     * Field-by-field copy; title, tags, replies and awards are not copied here, so replies and
     * awards reach this object only through the caches the constructor takes from the item.
     */
    private ShareCard buildCardFromItem(ShareItem item) {

        ShareCard card = new ShareCard();
        card.setId(item.getId());
        card.setAuthor(item.getAuthor());
        card.setUidAuthor(item.getUidAuthor());
        card.setText(item.getText());
        card.setLinks(item.getLinks());
        card.setContentType(item.getContentType());
        card.setCreatedAt(item.getCreatedAt());
        card.setCurrentUserStatistics(item.getCurrentUserStatistics());
        card.setIsFromLeader(item.getIsFromLeader());
        card.setIsRecommended(item.getIsRecommended());
        card.setIsTop(item.getIsTop());
        card.setGroupId(item.getGroupId());

        card.setParentId(item.getParentId());
        card.setQuestion(item.getQuestion());
        card.setQuestionContent(item.getQuestionContent());
        card.setRelatedId(item.getRelatedId());
        card.setShareType(item.getShareType());

        card.setStatistics(item.getStatistics());
        card.setIsCheck(item.getIsCheck());
        card.setCurrentUserFavorite(item.getCurrentUserFavorite());

        card.setPublishedAt(item.getPublishedAt());
        card.setIsCommended(item.getIsCommended());

        card.setGroupId(item.getGroupId());


        return card;
    }

    /**
     * Same copy as buildCardFromItem for a group item; the group itself is kept in the group field
     * rather than on the card.
     */
    private ShareCard buildCardFromGroupItem(GroupShareItem item) {

        ShareCard card = new ShareCard();
        card.setId(item.getId());
        card.setAuthor(item.getAuthor());
        card.setUidAuthor(item.getUidAuthor());
        card.setText(item.getText());
        card.setLinks(item.getLinks());
        card.setContentType(item.getContentType());
        card.setCreatedAt(item.getCreatedAt());
        card.setCurrentUserStatistics(item.getCurrentUserStatistics());
        card.setIsFromLeader(item.getIsFromLeader());
        card.setIsRecommended(item.getIsRecommended());
        card.setIsTop(item.getIsTop());
        card.setGroupId(item.getGroupId());

        card.setParentId(item.getParentId());
        card.setQuestion(item.getQuestion());
        card.setQuestionContent(item.getQuestionContent());
        card.setRelatedId(item.getRelatedId());
        card.setShareType(item.getShareType());

        card.setStatistics(item.getStatistics());
        card.setIsCheck(item.getIsCheck());
        card.setCurrentUserFavorite(item.getCurrentUserFavorite());

        card.setPublishedAt(item.getPublishedAt());
        card.setIsCommended(item.getIsCommended());

        card.setGroupId(item.getGroupId());

        return card;
    }

    /**
     * Copies the request values, stamps createdAt with the current time and keeps publishedAt from
     * the request.
     */
    private ShareCard buildCardFromRequest(ShareRequest request, long groupId, int id) {
        ShareCard card = new ShareCard();

        card.setUidAuthor(request.getUidAuthor());
        card.setTitle(request.getTitle());
        card.setText(request.getText());
        card.setContentType(request.getContentType());
        card.setLinks(request.getLinks());
        card.setGroupId(request.getGroupId());
        card.setRelatedId(request.getRelatedId());
        card.setParentId(request.getParentId());
        card.setShareType(request.getShareType());
        card.setReplyReference(request.getReplyReference());

        card.setCreatedAt(DateTimeUtils.getCurrentTimestamp());
        card.setPublishedAt(request.getPublishedAt());

        // Set after the request copy, so these arguments win over request.getGroupId().
        card.setId(id);
        card.setGroupId(groupId);

        return card;
    }

    /**
     * Unlike the item copies, this attaches the group to the card and copies no question object,
     * so the question getters can only use questionContent for such a card.
     */
    private ShareCard buildCardFromResponse(ShareResponse response) {
        ShareCard card = new ShareCard();
        card.setId(response.getId());
        card.setAuthor(response.getAuthor());
        card.setUidAuthor(response.getUidAuthor());
        card.setText(response.getText());
        card.setLinks(response.getLinks());
        card.setContentType(response.getContentType());
        card.setCreatedAt(response.getCreatedAt());
        card.setCurrentUserStatistics(response.getCurrentUserStatistics());
        card.setIsFromLeader(response.getIsFromLeader());
        card.setIsRecommended(response.getIsRecommended());
        card.setIsTop(response.getIsTop());
        card.setGroupId(response.getGroupId());
        card.setGroup(response.getGroup());

        card.setParentId(response.getParentId());
        card.setQuestionContent(response.getQuestionContent());
        card.setRelatedId(response.getRelatedId());
        card.setShareType(response.getShareType());

        card.setStatistics(response.getStatistics());
        card.setIsCheck(response.getIsCheck());
        card.setCurrentUserFavorite(response.getCurrentUserFavorite());

        card.setPublishedAt(response.getPublishedAt());
        card.setIsCommended(response.getIsCommended());

        card.setGroupId(response.getGroupId());

        return card;
    }

    /**
     * True only when a loaded question (one with an id) has at least one link.
     */
    public boolean hasQuestionLinks() {
        if(card != null && card.getQuestion() != null && card.getQuestion().getId() != null) {
            List<RichQuestionContent> questionLinks = card.getQuestion().getLinks();
            return questionLinks != null && questionLinks.size() > 0;
        }
        return false;
    }

    /**
     * Empty string unless a loaded question has an author object.
     */
    public String getQuestionAuthorName() {
        String questionAuthorName = "";
        if(card != null && card.getQuestion() != null && card.getQuestion().getId() != null
                && card.getQuestion().getAuthor() != null) {

            questionAuthorName = card.getQuestion().getAuthor().getNickname();
        }
        return questionAuthorName;
    }

    /**
     * A null favourite flag counts as false.
     */
    public boolean isFavorite() {
        boolean isFavo = false;
        if(card != null && card.getCurrentUserFavorite() != null) {
            isFavo = card.getCurrentUserFavorite();
        }
        return isFavo;

    }

    /**
     * Returns the cache as soon as it exists, even if empty, so a cache given by the constructor
     * is never rebuilt from the card. Otherwise it copies at most the first 5 card replies, and
     * returns null when neither the cache nor card replies exist.
     */
    public List<CachedReplyResponse> getReplyPreview() {
        if(replyCache != null) {
            return replyCache;
        }

        if(card != null && card.getReplies() != null) {
            replyCache = new ArrayList<>();
            // Math.min keeps shorter lists whole: 3 replies give 3 entries, 8 replies give the
            // first 5.
            int size = Math.min(5, card.getReplies().size());
            for(int i = 0; i < size; i ++) {
                CachedReplyResponse cachedReplyResponse = toCachedReply(card.getReplies().get(i));
                replyCache.add(cachedReplyResponse);
            }
        }
        return replyCache;
    }

    /**
     * Same lazy scheme as the reply preview but capped at 30; for example 12 awards are all
     * cached, while 45 give the first 30.
     */
    public List<CachedAwardResponse> getAwardPreview() {
        if(awardCache != null) {
            return awardCache;
        }

        if(card != null && card.getAwards() != null) {
            awardCache = new ArrayList<>();
            int size = Math.min(30, card.getAwards().size());
            for(int i = 0; i < size; i ++) {
                CachedAwardResponse cachedAwardResponse = toCachedAward(card.getAwards().get(i));
                awardCache.add(cachedAwardResponse);
            }
        }
        return awardCache;
    }

    /**
     * Recommend preview, built from the card's recommend list with the same cap of 5 as replies
     * and the same null result when nothing is available.
     */
    public List<CachedReplyResponse> getRecommendPreview() {
        if(recommendCache != null) {
            return recommendCache;
        }

        if(card != null && card.getRecommends() != null) {
            recommendCache = new ArrayList<>();
            int size = Math.min(5, card.getRecommends().size());
            for(int i = 0; i < size; i ++) {
                CachedReplyResponse cachedReplyResponse = toCachedReply(card.getRecommends().get(i));
                recommendCache.add(cachedReplyResponse);
            }
        }
        return recommendCache;
    }

    /**
     * A null flag counts as false; OR-ing into false just yields the flag's value.
     */
    public boolean isTop() {
        boolean isTop = false;
        if(card != null && card.getIsTop() != null) {
            isTop |= card.getIsTop();
        }
        return isTop;
    }

    /**
     * Falls through to allowed when there is no group information at all.
     */
    public boolean isQuestionAllowed() {
        boolean allowed = false;
        if(group != null) {
            if(group.getEnableQuestion() != null) {
                // When the group's enable-question flag is present, asking needs replies enabled
                // (an absent reply flag counts as enabled) or the current user to be the leader.
                // When the flag is absent, asking is allowed.
                if(group.getEnableReply() == null || group.getEnableReply() || isLeader()){
                    allowed = true;
                }
            } else {
                allowed = true;
            }
        } else if(groupSource != null && groupSource.getGroup().getEnableQuestion() != null){
            if(groupSource.getGroup().getEnableReply() == null || groupSource.getGroup().getEnableReply() || isLeader()){
                allowed = true;
            }
        } else {
            allowed = true;
        }
        return allowed;
    }

    /**
     * Compares the signed-in uid with the card author's uid; an empty uid (not signed in) or a
     * missing author gives false.
     */
    public boolean isAuthor() {
        boolean isAuthor = false;
        String uid = AccountManager.getInstance().getUid();
        if(!TextUtils.isEmpty(uid) && card != null && card.getAuthor() != null
                && card.getAuthor().getUid() != null) {
            isAuthor = uid.equals(card.getAuthor().getUid());
        }
        return isAuthor;
    }

    /**
     * Compares the signed-in uid with getLeaderUid(); false when not signed in, and also when the
     * leader uid is null, since equals(null) is false.
     */
    public boolean isLeader() {
        boolean isLeader = false;
        String uid = AccountManager.getInstance().getUid();
        if(!TextUtils.isEmpty(uid)) {
            String lUid = getLeaderUid();
            isLeader = uid.equals(lUid);
        }
        return isLeader;
    }

    /**
     * The award field holds points, and addAwardPoints adds 100 per award, so integer division
     * counts whole awards: 250 points give 2, 99 give 0, null gives 0.
     */
    public int getAwardCount() {
        int count = 0;
        if(card != null && card.getCurrentUserStatistics() != null
                && card.getCurrentUserStatistics().getAwards() != null){
            count = card.getCurrentUserStatistics().getAwards() / 100;
        }
        return count;
    }

    /**
     * Adds one award worth 100 points for the current user and returns the new point total, not
     * the award count. It first creates or zeroes the statistics, so null statistics go 0 → 100
     * and 100 is returned; then it records a self award, which also bumps rewardTimes.
     */
    public int addAwardPoints() {
        int points = 0;
        if(card != null) {
            ShareUserStatistics userStatistics = card.getCurrentUserStatistics();
            if(userStatistics == null) {
                userStatistics = new ShareUserStatistics();
                userStatistics.setAwards(0);
                card.setCurrentUserStatistics(userStatistics);
            } else if(userStatistics.getAwards() == null) {
                userStatistics.setAwards(0);
            }
            userStatistics.setAwards(userStatistics.getAwards() + 100);
            points = userStatistics.getAwards();
            recordSelfAward();
        }
        return points;
    }

    public String getContentType() {
        String contentType = "";
        if(card != null) {
            contentType = card.getContentType();
        }
        return contentType;
    }

    /**
     * Builds an award entry for the signed-in user from account info, so that info must be
     * present, and prepends it through addAwardResponse; ranking is set only when groupSource is
     * known.
     */
    public void recordSelfAward() {
        AwardResponse award = new AwardResponse();
        SimpleUser author = new SimpleUser();
        author.setNickname(AccountManager.getInstance().getUserInfo().getNickname());
        author.setAvatar(AccountManager.getInstance().getUserInfo().getAvatar());
        author.setUid(AccountManager.getInstance().getUserInfo().getUid());
        author.setTitle(AccountManager.getInstance().getUserInfo().getTitle());
        if(groupSource != null) {
            author.setRanking(groupSource.getCurrentUserRanking());
        }
        award.setUidAuthor(AccountManager.getInstance().getUserInfo().getUid());
        award.setAuthor(author);

        addAwardResponse(award);
    }

    public GroupInfo getGroupSource() {
        return groupSource;
    }

    public ShareCard getCard() {
        return card;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Ensures this card has user statistics (awards 0 when newly created), then copies src's award
     * points only when src has them; a src without points leaves the existing value.
     */
    public void copyAwardStatistics(ShareCard src) {
        if(card != null && src != null) {
            ShareUserStatistics targetUserStatistics = card.getCurrentUserStatistics();
            if(targetUserStatistics == null) {
                targetUserStatistics = new ShareUserStatistics();
                targetUserStatistics.setAwards(0);
                card.setCurrentUserStatistics(targetUserStatistics);
            }

            if(src.getCurrentUserStatistics() != null && src.getCurrentUserStatistics().getAwards() != null) {
                targetUserStatistics.setAwards(src.getCurrentUserStatistics().getAwards());
            }
        }
    }

    /**
     * Turns each tag string into a TagResponse with only the name set and replaces the card's
     * tags; a null tag list leaves the existing tags unchanged.
     */
    public void setTagsFromRequest(ShareRequest request) {
        if(card != null && request != null && request.getTags() != null) {
            List<TagResponse> tags = new ArrayList<>();
            for(String text : request.getTags()) {
                TagResponse tag = new TagResponse();
                tag.setName(text);

                tags.add(tag);
            }
            card.setTags(tags);
        }
    }

    /**
     * Replaces the author with a SimpleUser built from the user and sets uidAuthor to the same
     * uid, so isAuthor and getUidAuthor agree.
     */
    public void setAuthorFromUser(UserResponse user) {
        if(card != null && user != null) {
            SimpleUser author = new SimpleUser();
            author.setUid(user.getUid());
            author.setAvatar(user.getAvatar());
            author.setNickname(user.getNickname());
            author.setTitle(user.getTitle());
            author.setAvatarKey(user.getAvatarKey());

            card.setAuthor(author);
            card.setUidAuthor(user.getUid());
        }
    }

    /**
     * Also overwrites leaderUid from the source's group, so that group must be non-null;
     * getLeaderUid reads groupSource first anyway.
     */
    public void setGroupSource(GroupInfo groupSource) {
        this.groupSource = groupSource;
        this.leaderUid = groupSource.getGroup().getUidLeader();
    }

    /**
     * Replaces both the reply cache and the card's replies with the full list, with no cap of 5 as
     * in getReplyPreview; a null list changes nothing.
     */
    public void setReplyList(List<ReplyResponse> replies) {

        if(replies != null) {

            if(replyCache == null) {
                replyCache = new ArrayList<>();
            }
            // Clearing instead of reassigning keeps any list already returned by getReplyPreview
            // up to date, since that getter hands out this same list object.
            replyCache.clear();
            for (ReplyResponse reply : replies) {
                replyCache.add(toCachedReply(reply));
            }

            // The card gets a new list holding the replies rather than the caller's list object.
            card.setReplies(new ArrayList<ReplyResponse>());
            card.getReplies().addAll(replies);
        }
    }

    public void setCommended(boolean commended) {
        if(card != null) {
            card.setIsCommended(commended);
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * Removes the first reply with this id from the card list and, separately, from the cache,
     * since either may hold it without the other.
     */
    public void removeReply(int id) {
        if(card != null) {
            boolean removed = false;
            List<ReplyResponse> replies = card.getReplies();
            if(replies != null) {
                for(int i = 0; i < replies.size(); i ++) {
                    if(replies.get(i).getId() == id) {
                        replies.remove(i);
                        removed = true;
                        break;
                    }
                }
            }

            if(replyCache != null) {
                for(int i = 0; i < replyCache.size(); i ++) {
                    if(replyCache.get(i).getId() == id) {
                        replyCache.remove(i);
                        removed = true;
                        break;
                    }
                }
            }

            ShareStatistics statistics = card.getStatistics();
            // The reply count drops by exactly one when either list had the reply, e.g. 4 → 3, and
            // stays unchanged when neither did or the count is null.
            if(removed && statistics != null && statistics.getReplyCount() != null) {
                statistics.setReplyCount(statistics.getReplyCount() - 1);
            }
        }
    }

    /**
     * Prepends the award so the newest comes first in both the card list and the cache, creating
     * either list when missing.
     */
    public void addAwardResponse(AwardResponse award) {
        if(card != null) {
            List<AwardResponse> awards = card.getAwards();
            if (awards == null) {
                awards = new ArrayList<>();
                card.setAwards(awards);
            }
            awards.add(0, award);

            if (awardCache == null) {
                awardCache = new ArrayList<>();
            }
            awardCache.add(0, toCachedAward(award));

            ShareStatistics statistics = card.getStatistics();
            if (statistics == null) {
                statistics = new ShareStatistics();
                card.setStatistics(statistics);
            }
            // A missing reward count is treated as 0, so null becomes 1 and 3 becomes 4.
            int awardTimes = 0;
            if (statistics.getRewardTimes() != null) {
                awardTimes = statistics.getRewardTimes();
            }
            statistics.setRewardTimes(awardTimes + 1);
        }
    }

    public void addReply(ReplyResponse reply) {
        if(card != null) {
            // Update card model.
            List<ReplyResponse> replies = card.getReplies();
            if(replies == null) {
                replies = new ArrayList<>();
                card.setReplies(replies);
            }
            // Replies are appended at the end, unlike awards, and the cache is not trimmed, so it
            // can grow past the 5-entry preview cap.
            replies.add(reply);

            // Update detail cache model.
            if(replyCache == null) {
                replyCache = new ArrayList<>();
            }
            replyCache.add(toCachedReply(reply));

            // Update card statistics
            ShareStatistics statistics = card.getStatistics();
            if(statistics == null) {
                statistics = new ShareStatistics();
                card.setStatistics(statistics);
            }
            // A missing reply count is treated as 0, so the first added reply sets it to 1.
            int replyCount = statistics.getReplyCount() != null ? statistics.getReplyCount() : 0;
            statistics.setReplyCount(replyCount + 1);
        }
    }

    /**
     * Mirror of setReplyList for awards: the cache is cleared and refilled without the cap of 30,
     * and the card gets a new list holding every award.
     */
    public void setAwardList(List<AwardResponse> awards) {
        if(awards != null) {

            if(awardCache == null) {
                awardCache = new ArrayList<>();
            }
            // Cleared in place so a list already returned by getAwardPreview reflects the new
            // awards.
            awardCache.clear();
            for (AwardResponse award : awards) {
                awardCache.add(toCachedAward(award));
            }

            card.setAwards(new ArrayList<AwardResponse>());
            card.getAwards().addAll(awards);
        }
    }

    public void setChecked(boolean checked) {
        if(card != null) {
            card.setIsCheck(checked);
        }
    }

    /**
     * Maps the five known content types to fixed display labels; any other type, or none, gives an
     * empty string.
     */
    public String getContentTypeLabel() {
        String label = "";
        String contentType = getContentType();

        if("text".equals(contentType)) {
            label = "文字";
        } else if("link".equals(contentType)) {
            label = "链接";
        } else if("video".equals(contentType)) {
            label = "视频";
        } else if("voice".equals(contentType)) {
            label = "音频";
        } else if("image".equals(contentType)) {
            label = "图片";
        }

        return label;
    }

    public void setFavorite(boolean isFavorite) {
        if(card != null) {
            card.setCurrentUserFavorite(isFavorite);
        }
    }

    /**
     * A null flag counts as false, as in isTop.
     */
    public boolean isCommended() {
        boolean isCommended = false;
        if(card != null && card.getIsCommended() != null) {
            isCommended |= card.getIsCommended();
        }
        return isCommended;
    }

    /**
     * A null check flag counts as false.
     */
    public boolean isChecked() {
        boolean checked = false;
        if(card != null && card.getIsCheck() != null) {
            checked = card.getIsCheck();
        }

        return checked;
    }

    /**
     * Returns -1 when there is no card.
     */
    public int getId() {
        int id = -1;
        if(card != null) {
            id = card.getId();
        }

        return id;
    }

    public String getCreatedAt() {
        String datetime = "";
        if(card != null) {
            datetime = card.getCreatedAt();
        }
        return datetime;
    }

    public String getPublishedAt() {
        String datetime = "";
        if(card != null) {
            datetime = card.getPublishedAt();
        }
        return datetime;
    }

    /**
     * When the card has no statistics this returns a new object not attached to the card, so
     * changes to it do not reach the card.
     */
    public ShareStatistics getStatistics() {
        ShareStatistics statistics = new ShareStatistics();
        if(card != null && card.getStatistics() != null) {
            statistics = card.getStatistics();
        }
        return statistics;
    }

    /**
     * group takes priority over groupSource; empty string when neither is set.
     */
    public String getGroupName() {
        String name = "";
        if(group != null) {
            name = group.getName();
        } else if(groupSource != null) {
            name = groupSource.getName();
        }
        return name;
    }

    /**
     * Same priority as getGroupName: group first, then groupSource, else empty string.
     */
    public String getGroupWelcome() {
        String welcome = "";
        if(group != null) {
            welcome = group.getWelcome();
        } else if(groupSource != null) {
            welcome = groupSource.getWelcome();
        }
        return welcome;
    }

    /**
     * Tries group, then groupSource, then the card's own group id; -1 when none of them is known.
     */
    public long getGroupId() {
        long id = -1;
        if(group != null) {
            id = group.getId();
        } else if(groupSource != null) {
            id = groupSource.getGroupId();
        } else if(card != null && card.getGroupId() != null) {
            id = card.getGroupId();
        }
        return id;
    }

    /**
     * Priority is groupSource, then group, then the stored leaderUid, the reverse of the
     * group-first order in getGroupName and isQuestionAllowed; the result can be null when only a
     * card was given and no leader uid was stored.
     */
    public String getLeaderUid() {
        String uid = "";
        if(groupSource != null) {
            uid = groupSource.getLeaderUid();
        } else if (group != null) {
            uid = group.getUidLeader();
        } else {
            uid = leaderUid;
        }
        return uid;
    }

    /**
     * Uses the large size of the author's avatar; empty string when the card, the author or the
     * avatar is missing.
     */
    public String getAuthorAvatar() {
        String avatar = "";
        if(card != null && card.getAuthor() != null && card.getAuthor().getAvatar() != null) {
            avatar = card.getAuthor().getAvatar().getLarge();
        }
        return avatar;
    }

    public String getAuthorNickname() {
        String nickname = "";
        if(card != null && card.getAuthor() != null) {
            nickname = card.getAuthor().getNickname();
        }
        return nickname;
    }

    /**
     * Reads uidAuthor rather than the author object, so it also works for cards that carry only
     * the uid.
     */
    public String getUidAuthor() {
        String uid = "";
        if(card != null && card.getUidAuthor() != null) {
            uid = card.getUidAuthor();
        }
        return uid;
    }

    public String getAuthorTitle() {
        String title = "";
        if(card != null && card.getAuthor() != null) {
            title = card.getAuthor().getTitle();
        }
        return title;
    }

    /**
     * A missing author or null authorization flag counts as false.
     */
    public boolean isTitleAuthorized() {
        boolean authorized = false;
        if(card != null && card.getAuthor() != null && card.getAuthor().getIsTitleAuthorization() != null) {
            authorized = card.getAuthor().getIsTitleAuthorization();
        }
        return authorized;
    }

    public String getText() {
        String text = "";
        if(card != null) {
            text = card.getText();
        }
        return text;
    }
    /**
     * Empty list only when there is no card; otherwise the card's links as stored.
     */
    public List<RichShareContent> getLinks() {
        List<RichShareContent> links = Collections.emptyList();
        if(card != null) {
            links = card.getLinks();
        }
        return links;
    }

    /**
     * First link of a video card; returns an empty RichShareContent, not null, when the card is
     * not a video or has no links, while getVoiceLink and getLinkContent return null in that case.
     */
    public RichShareContent getVideoLink() {
        RichShareContent video = new RichShareContent();
        if(card != null && "video".equals(card.getContentType())) {
            List<RichShareContent> links = card.getLinks();
            if(links != null && links.size() > 0) {
                video = links.get(0);
            }
        }
        return video;
    }

    /**
     * First link of a voice card, or null for any other content type or an empty link list.
     */
    public RichShareContent getVoiceLink() {
        RichShareContent voice = null;
        if(card != null && "voice".equals(card.getContentType())) {
            List<RichShareContent> links = card.getLinks();
            if(links != null && links.size() > 0) {
                voice = links.get(0);
            }
        }
        return voice;
    }

    /**
     * First link of a link card, or null otherwise, by the same rule as getVoiceLink.
     */
    public RichShareContent getLinkContent() {
        RichShareContent link = null;
        if(card != null && "link".equals(card.getContentType())) {
            List<RichShareContent> links = card.getLinks();
            if(links != null && links.size() > 0) {
                link = links.get(0);
            }
        }
        return link;
    }

    public QuestionResponse getQuestion() {
        QuestionResponse question = null;
        if(card != null) {
            question = card.getQuestion();
        }
        return question;
    }

    /**
     * A loaded question (one with an id) wins; otherwise the plain questionContent text is used;
     * otherwise empty string.
     */
    public String getQuestionTitle() {
        String questionTitle = "";
        if(card != null) {
            if(card.getQuestion() != null && card.getQuestion().getId() != null) {
                // 显示详细标题
                questionTitle = card.getQuestion().getTitle();
            } else if(!TextUtils.isEmpty(card.getQuestionContent())) {
                questionTitle = card.getQuestionContent();
            }
        }
        return questionTitle;
    }

    /**
     * Joins the author nickname, a full-width colon and the title: nickname "A" with title "Q"
     * gives "A：Q". It needs a loaded question with an author, else it falls back to
     * questionContent.
     */
    public String getQuestionSummary() {
        String questionSummary = "";
        if(card != null) {
            if(card.getQuestion() != null && card.getQuestion().getId() != null
                    && card.getQuestion().getAuthor() != null) {
                questionSummary = card.getQuestion().getAuthor().getNickname()
                        + "："
                        + card.getQuestion().getTitle();
            } else if(!TextUtils.isEmpty(card.getQuestionContent())) {
                questionSummary = card.getQuestionContent();
            }
        }
        return questionSummary;
    }

    /**
     * Flattens a reply into display fields. Author ranking becomes "none" without an author, and
     * quote author fields are set only when the reply quotes someone. The later nickname read
     * needs the author to be present.
     */
    public static CachedReplyResponse toCachedReply(ReplyResponse reply) {
        CachedReplyResponse cachedReplyResponse = new CachedReplyResponse();
        cachedReplyResponse.setIsAuthorGreat(reply.getAuthorIsUpGuest());
        cachedReplyResponse.setAuthorRanking(reply.getAuthor() != null ?
                reply.getAuthor().getRanking() : "none");
        if(reply.getQuote() != null) {
            cachedReplyResponse.setQuoteAuthor(reply.getQuote().getNickname());
            cachedReplyResponse.setQuoteAuthorRanking(reply.getQuote() != null ?
                    reply.getQuote().getRanking() : "none");
        }

        cachedReplyResponse.setIsQuoteAuthorGreat(reply.getIsQuoteAuthorGreat());
        cachedReplyResponse.setText(reply.getText());
        cachedReplyResponse.setAuthor(reply.getAuthor().getNickname());
        cachedReplyResponse.setId(reply.getId());
        cachedReplyResponse.setLinks(reply.getLinks());

        return cachedReplyResponse;
    }

    /**
     * Keeps only the award author's nickname and ranking; reading the nickname first needs the
     * author to be present.
     */
    public static CachedAwardResponse toCachedAward(AwardResponse award) {
        CachedAwardResponse cachedAwardResponse = new CachedAwardResponse();
        cachedAwardResponse.setNickname(award.getAuthor().getNickname());
        cachedAwardResponse.setRanking(award.getAuthor() != null ? award.getAuthor().getRanking() : "none");
        return cachedAwardResponse;
    }
}
