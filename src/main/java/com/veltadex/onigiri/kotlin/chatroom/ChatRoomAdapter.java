/*
 * Keeps one list of ChatMessageItem behind a header row, so each list index i shows at adapter
 * position i + 1, and every notify call adds that offset. Adding, replacing, updating and removing
 * all locate a message through the two indexOf methods. They match by mid, or by temp id for
 * OutgoingChatMessage, so a server copy replaces the local placeholder. The header shows the
 * explicit title, falling back to the room info; click callbacks go to the optional
 * OnMessageListener.
 */
package com.veltadex.onigiri.kotlin.chatroom;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;
import com.veltadex.onigiri.api.model.mimir.ChatReply;
import com.veltadex.onigiri.api.model.mimir.ChatRoomResponse;
import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.core.util.DensityUtils;
import com.veltadex.onigiri.manager.chat.model.OutgoingChatMessage;
import com.veltadex.onigiri.util.DateTimeUtils;
import com.veltadex.onigiri.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's messages, oldest first, under a header with the room's title. A message is found by
 * its mid or, for one this client sent, by its temp id, so a local placeholder and the server's
 * copy of the same message never both show.
 */
public class ChatRoomAdapter extends RecyclerView.Adapter<ChatRoomAdapter.Holder> {

    /**
     * Position 0 is always the header; every other position is a message.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MESSAGE = 1;

    public interface OnMessageListener {
        void onMessageClick(ChatMessageResponse message);

        void onMessageLongClick(ChatMessageResponse message);

        void onAuthorClick(ChatMessageResponse message);
    }

    private final List<ChatMessageItem> items = new ArrayList<>();
    private ChatRoomResponse roomInfo;
    private String title;
    private OnMessageListener listener;

    public void setOnMessageListener(OnMessageListener listener) {
        this.listener = listener;
    }

    public ChatRoomResponse getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(ChatRoomResponse roomInfo) {
        this.roomInfo = roomInfo;
        notifyItemChanged(0);
    }

    public void setTitle(String title) {
        this.title = title;
        notifyItemChanged(0);
    }

    /**
     * Each incoming item is checked against the items already added, so duplicates inside the list
     * itself keep only their first copy.
     */
    public void setMessages(List<ChatMessageItem> messages) {
        items.clear();
        for (ChatMessageItem item : messages) {
            if (indexOf(item.getMessage()) < 0) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /** Inserts older messages at index, leaving out those already shown. */
    public void prependMessages(List<ChatMessageItem> messages, int index) {
        List<ChatMessageItem> added = new ArrayList<>();
        for (ChatMessageItem item : messages) {
            if (indexOf(item.getMessage()) < 0) {
                added.add(item);
            }
        }
        items.addAll(index, added);
        notifyItemRangeInserted(index + 1, added.size());
    }

    /** Adds a message at the end, or replaces the one it is a copy of. */
    public void addMessage(ChatMessageItem item) {
        // An OutgoingChatMessage is matched first by temp id, so the server's echo of a sent
        // message replaces its placeholder in place instead of being appended.
        int index = indexOf(item.getMessage());
        if (index >= 0) {
            items.set(index, item);
            notifyItemChanged(index + 1);
        } else {
            items.add(item);
            // After add, the new item's list index is size - 1, so its adapter position with the
            // header is size.
            notifyItemInserted(items.size());
        }
    }

    /** Puts item in the place of the message shown under tempId (its mid or temp id). */
    public void updateMessage(String tempId, ChatMessageItem item) {
        // index is the placeholder shown under tempId, and copy is any row already holding item's
        // message. Example: placeholder at 2 and copy at 5; row 5 is removed and the placeholder
        // is looked up again. If the copy sat before the placeholder, the placeholder moves down
        // by one, which is why the lookup is repeated.
        int index = indexOf(tempId);
        int copy = indexOf(item.getMessage());
        if (index < 0) {
            // With no row under tempId, the new item replaces its copy if one exists; otherwise
            // nothing changes.
            index = copy;
        } else if (copy >= 0 && copy != index) {
            items.remove(copy);
            notifyItemRemoved(copy + 1);
            index = indexOf(tempId);
        }
        if (index >= 0) {
            items.set(index, item);
            notifyItemChanged(index + 1);
        }
    }

    /**
     * The two flags are kept opposite: a failed send is no longer sending, and a retry marks it
     * sending and not failed.
     */
    public void updateSendState(String tempId, boolean failed) {
        int index = indexOf(tempId);
        if (index >= 0) {
            items.get(index).setFailed(failed);
            items.get(index).setSending(!failed);
            notifyItemChanged(index + 1);
        }
    }

    public void removeMessage(String mid) {
        int index = indexOf(mid);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index + 1);
        }
    }

    /** The mid of the oldest message shown, or null when there is none. */
    public String getOldestMessageId(LoadDirection direction) {
        if (items.isEmpty()) {
            return null;
        }
        ChatMessageItem oldest = direction == LoadDirection.BOTTOM_TO_TOP ? items.get(0) : items.get(items.size() - 1);
        return oldest.getMessage().getMid();
    }

    /**
     * Returns the live list, so callers that change it must also call the matching notify methods
     * themselves.
     */
    public List<ChatMessageItem> getMessages() {
        return items;
    }

    /**
     * Tries the temp id first and falls back to the mid, so a server copy that has both matches a
     * placeholder that has only the temp id.
     */
    private int indexOf(ChatMessageResponse message) {
        int index = -1;
        if (message instanceof OutgoingChatMessage) {
            index = indexOf(((OutgoingChatMessage) message).getTempId());
        }
        return index >= 0 ? index : indexOf(message.getMid());
    }

    /**
     * A null key never matches, so a message with neither mid nor temp id is always treated as
     * new. Each row matches on its mid, or on its temp id when the row holds an
     * OutgoingChatMessage.
     */
    private int indexOf(String key) {
        if (key == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            ChatMessageResponse message = items.get(i).getMessage();
            if (key.equals(message.getMid())
                    || (message instanceof OutgoingChatMessage && key.equals(((OutgoingChatMessage) message).getTempId()))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // The +1 is the header, so the count is 1 even when there are no messages.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_MESSAGE;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Rows are built in code with 8 dp padding on every side, turned into pixels for the
        // display.
        int padding = DensityUtils.dpToPx(parent.getContext(), 8);
        layout.setPadding(padding, padding, padding, padding);
        return new Holder(layout, viewType);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (position == 0) {
            // A non-empty title set with setTitle wins; otherwise the room's title is used, and no
            // text is shown while roomInfo is null.
            String text = !TextUtils.isEmpty(title) ? title : roomInfo != null ? roomInfo.getTitle() : null;
            holder.name.setText(text);
            holder.content.setText(roomInfo != null ? roomInfo.getDescription() : null);
            return;
        }
        final ChatMessageItem item = items.get(position - 1);
        final ChatMessageResponse message = item.getMessage();
        holder.name.setText(GsonHelper.getDisplayName(message.getAuthor()));
        // Listeners are set again on every bind, so each one captures the message now at this
        // position.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAuthorClick(message);
                }
            }
        });
        StringBuilder content = new StringBuilder();
        ChatReply reply = message.getRelatedMessage();
        if (reply != null) {
            // A quoted message is shown first as its author's name and its content summary inside
            // corner brackets, on a line of its own.
            content.append("「").append(GsonHelper.getDisplayName(reply.getAuthor())).append("：")
                    .append(describe(reply.getContentType(), reply.getText(), reply.getLinks())).append("」\n");
        }
        content.append(describe(message.getContentType(), message.getText(), message.getLinks()));
        // The failed marker wins when both flags are set; with neither set, no marker is added.
        if (item.isFailed()) {
            content.append("（发送失败）");
        } else if (item.isSending()) {
            content.append("（发送中）");
        }
        holder.content.setText(content);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageClick(message);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onMessageLongClick(message);
                }
                // Returning true consumes the long press, so the plain click listener does not
                // also fire.
                return true;
            }
        });
    }

    private static String describe(String contentType, String text, List<RichShareContent> links) {
        // Only the first link counts. A voice message without a link falls through to its text,
        // and a null duration shows as 0.
        RichShareContent link = links == null || links.isEmpty() ? null : links.get(0);
        if ("voice".equals(contentType) && link != null) {
            return "[语音] " + DateTimeUtils.formatDuration(link.getDuration() == null ? 0 : link.getDuration());
        }
        if ("image".equals(contentType)) {
            return "[图片]";
        }
        return text == null ? "" : text;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView content;

        Holder(LinearLayout layout, int viewType) {
            super(layout);
            name = new TextView(layout.getContext());
            name.setTextColor(Color.GRAY);
            content = new TextView(layout.getContext());
            // Header rows show their description in gray; message rows show their content in
            // black.
            content.setTextColor(viewType == TYPE_HEADER ? Color.GRAY : Color.BLACK);
            layout.addView(name);
            layout.addView(content);
        }
    }
}
