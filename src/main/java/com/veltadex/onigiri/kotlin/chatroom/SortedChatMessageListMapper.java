package com.veltadex.onigiri.kotlin.chatroom;

import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import rx.functions.Func1;

/**
 * Calls CollectionsKt.reverse on the input first, then wraps each response in one ChatMessageItem in iteration
 * order. An empty list yields an empty list.
 */
final class SortedChatMessageListMapper<T, R> implements Func1 {

    public final List<ChatMessageItem> convert(List<ChatMessageResponse> it) {
        CollectionsKt.reverse(it);
        List<ChatMessageItem> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(it, 10));
        Iterator<ChatMessageResponse> iterator = it.iterator();
        while ( iterator.hasNext() ) {
            ChatMessageResponse response = iterator.next();
            destination.add(new ChatMessageItem(response, false, false));
        }
        return destination;
    }

    /**
     * The argument must be a List of ChatMessageResponse, or the cast or the loop throws
     * ClassCastException.
     */
    @Override
    public final Object call(Object p1) {
        return convert((List) p1);
    }

    SortedChatMessageListMapper() {
    }

    public static final SortedChatMessageListMapper INSTANCE = new SortedChatMessageListMapper();
}
