package com.veltadex.onigiri.kotlin.chatroom;

import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import rx.functions.Func1;

/**
 * Like SortedChatMessageMapper, but without the CollectionsKt.reverse call. It yields one ChatMessageItem per
 * response, in the input's iteration order, and an empty list for empty input.
 */
final class ChatMessageMapper<T, R> implements Func1 {

    public final List<ChatMessageItem> convert(List<ChatMessageResponse> it) {
        List<ChatMessageItem> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(it, 10));
        Iterator<ChatMessageResponse> iterator = it.iterator();
        while ( iterator.hasNext() ) {
            ChatMessageResponse response = iterator.next();
            destination.add(new ChatMessageItem(response, false, false));
        }
        return destination;
    }

    /**
     * The argument must be a List of ChatMessageResponse, or a ClassCastException is thrown.
     */
    @Override
    public final Object call(Object p1) {
        return convert((List) p1);
    }

    ChatMessageMapper() {
    }

    public static final ChatMessageMapper INSTANCE = new ChatMessageMapper();
}
