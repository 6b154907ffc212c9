/*
 * A single shared instance whose methods each build one TagApi call with the current authorization
 * and return it as an Observable that subscribes on the io scheduler. api() and auth() are read
 * when a method is called, not when the Observable is subscribed. Only createTag and deleteTag
 * post to the bus, from doOnNext, so the post happens on the io thread before the subscriber sees
 * the result, and only when the server answered.
 */
package com.veltadex.onigiri.manager;

import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.TagApi;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.api.model.mimir.TagRequest;
import com.veltadex.onigiri.api.model.mimir.TagResponse;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.event.TagEvent;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The tags of the groups: list, create, rename, delete. A tag created or deleted is posted as a
 * TagEvent of its group on the default bus once the server has done it.
 */
public class TagManager {

    /**
     * Created eagerly when the class loads.
     */
    private static final TagManager INSTANCE = new TagManager();

    public static TagManager getInstance() {
        return INSTANCE;
    }

    private TagApi api() {
        return ApiNetManager.getInstance().getApi(TagApi.class);
    }

    private String auth() {
        return AccountManager.getInstance().getAuthorization();
    }

    /** Every tag of the group, as an ArrayList. */
    public Observable<List<TagResponse>> getGroupTags(long groupId) {
        // The authorization is captured here, so a caller that keeps the Observable and subscribes
        // after the account changes still sends the old one.
        return api().getGroupTags(auth(), groupId, null, null).subscribeOn(Schedulers.io());
    }

    public Observable<TagResponse> createTag(final long groupId, String name) {
        return api().postGroupTags(auth(), groupId, new TagRequest(name))
                .doOnNext(new Action1<TagResponse>() {
                    @Override
                    public void call(TagResponse tag) {
                        // A created tag's event carries add set to true and the whole TagResponse,
                        // unlike the delete event.
                        TagEvent event = new TagEvent();
                        event.groupId = groupId;
                        event.add = true;
                        event.id = tag.getId();
                        event.tag = tag;
                        RxBus.defaultBus.post(event);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /** Renames the tag to its name. */
    public Observable<TagResponse> updateTag(TagResponse tag) {
        return api().putTag(auth(), tag.getId(), new TagRequest(tag.getName())).subscribeOn(Schedulers.io());
    }

    /**
     * The event is built from these arguments, not from the Success reply, so it needs the group
     * id the caller passes.
     */
    public Observable<Success> deleteTag(final long groupId, final int tagId) {
        return api().deleteTag(auth(), tagId)
                .doOnNext(new Action1<Success>() {
                    @Override
                    public void call(Success success) {
                        // Only groupId and id are set; add and tag keep whatever TagEvent starts
                        // with.
                        TagEvent event = new TagEvent();
                        event.groupId = groupId;
                        event.id = tagId;
                        RxBus.defaultBus.post(event);
                    }
                })
                .subscribeOn(Schedulers.io());
    }
}
