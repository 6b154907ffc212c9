package com.veltadex.onigiri.kotlin.chatroom;

import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import rx.functions.Func1;

/**
 * Does the same as LatestMessagesMapper. The reversed page is prepended at position 0, above the
 * messages already shown.
 */
final class OlderMessagesMapper<T, R> implements Func1 {
    public static final OlderMessagesMapper INSTANCE = new OlderMessagesMapper();

    @Override
    public Object call(Object t) {
        return this.call((List) t);
    }

    public final List<ChatMessageItem> call(List<ChatMessageResponse> it) {
        // This reverses the caller's list in place. For example, [c, b, a] becomes [a, b, c], so
        // the page is inserted in that order.
        CollectionsKt.reverse(it);
        Iterable iterable = (Iterable) it;
        int capacity = CollectionsKt.collectionSizeOrDefault(iterable, 10);
        Collection destination = (Collection) (new ArrayList(capacity));
        Iterator iterator = iterable.iterator();

        while (iterator.hasNext()) {
            Object item = iterator.next();
            ChatMessageResponse response = (ChatMessageResponse) item;
            Object messageItem = new ChatMessageItem(response, false, false, 6, (DefaultConstructorMarker) null);
            destination.add(messageItem);
        }
        return (List<ChatMessageItem>) destination;
    }
}
