package com.veltadex.onigiri.event;

/**
 * The unread notification count was refreshed.
 */
public class NotificationRefreshEvent {
}
