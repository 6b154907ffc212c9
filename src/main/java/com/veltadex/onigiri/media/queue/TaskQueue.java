package com.veltadex.onigiri.media.queue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Bounded FIFO of pending tasks. When full, offering a task drops the oldest one, so only the
 * latest requests (the views still on screen) survive a fast scroll.
 */
public class TaskQueue<T> {

    private final ArrayDeque<T> tasks = new ArrayDeque<>();
    private final int capacity;

    public TaskQueue(int capacity) {
        this.capacity = capacity;
    }

    public void offer(T task) {
        if (capacity <= 0) {
            return;
        }
        while (tasks.size() >= capacity) {
            tasks.pollFirst();
        }
        tasks.offerLast(task);
    }

    /**
     * Oldest first.
     */
    public List<T> toList() {
        return new ArrayList<>(tasks);
    }

    public void clear() {
        tasks.clear();
    }
}
