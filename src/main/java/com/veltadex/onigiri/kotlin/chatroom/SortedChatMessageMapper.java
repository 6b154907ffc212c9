package com.veltadex.onigiri.kotlin.chatroom;

import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Calls b.a.f_2.d on the input first, then wraps each response in one ChatMessageItem in iteration
 * order. An empty list yields an empty list.
 */
final class SortedChatMessageMapper<T, R> implements e.c.e_2 {

    public final List<ChatMessageItem> convert(List<ChatMessageResponse> it) {
        b.a.f_2.d(it);

        List<ChatMessageResponse> responses = it;
        Iterable<ChatMessageResponse> iterable = responses;
        Collection<ChatMessageItem> destination = new ArrayList<>(b.a.f_2.a(iterable, 10));
        Iterator<ChatMessageResponse> iterator = iterable.iterator();
        while ( iterator.hasNext() ) {
            ChatMessageResponse response = iterator.next();
            destination.add(new ChatMessageItem(response, false, false, 6, null));
        }
        return (List<ChatMessageItem>) destination;
    }

    /**
     * Untyped entry point. The argument must be a List of ChatMessageResponse, or the cast or the
     * loop throws ClassCastException.
     */
    @Override
    public final Object a(Object p1) {
        return convert((List) p1);
    }

    SortedChatMessageMapper() {
    }

    public static final SortedChatMessageMapper INSTANCE;

    static {
        SortedChatMessageMapper mapper = new SortedChatMessageMapper();
        INSTANCE = mapper;
    }
}
