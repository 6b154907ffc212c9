package com.veltadex.onigiri.kotlin.chatroom;

import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Like SortedChatMessageMapper, but without the b.a.f_2.d call. It yields one ChatMessageItem per
 * response, in the input's iteration order, and an empty list for empty input.
 */
final class ChatMessageMapper<T, R> implements e.c.e_2 {

    public final List<ChatMessageItem> convert(List<ChatMessageResponse> it) {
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
     * The argument must be a List of ChatMessageResponse, or a ClassCastException is thrown.
     */
    @Override
    public final Object a(Object p1) {
        return convert((List) p1);
    }

    ChatMessageMapper() {
    }

    public static final ChatMessageMapper INSTANCE;

    static {
        ChatMessageMapper mapper = new ChatMessageMapper();
        INSTANCE = mapper;
    }
}
