/*
 * Turns an older-history page into list items: it reverses the given list in place, which changes
 * the caller's list, and wraps each response in a ChatMessageItem with both flags false. Example:
 * [c, b, a] becomes items [a, b, c], which are then prepended above the existing rows.
 */
package com.veltadex.onigiri.kotlin.chatroom;

import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import rx.functions.Func1;

final class OlderMessagesMapper<T, R> implements Func1 {
    public static final OlderMessagesMapper INSTANCE = new OlderMessagesMapper();

    @Override
    public Object call(Object t) {
        return this.call((List) t);
    }

    public final List<ChatMessageItem> call(List<ChatMessageResponse> it) {
        CollectionsKt.reverse(it);
        List<ChatMessageItem> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(it, 10));
        Iterator<ChatMessageResponse> iterator = it.iterator();

        while (iterator.hasNext()) {
            ChatMessageResponse response = iterator.next();
            destination.add(new ChatMessageItem(response, false, false));
        }
        return destination;
    }
}
