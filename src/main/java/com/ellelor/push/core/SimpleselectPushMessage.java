/*
 * Immutable title and content of one push message. ActionHelper builds it from a broadcast's title
 * and content extras, and either value is null when its extra is missing.
 */
package com.ellelor.push.core;

/**
 * A push message, a notification or a pass-through (穿透) message: its title and content.
 */
public class SimpleselectPushMessage {
    private final String title;
    private final String content;

    public SimpleselectPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SimpleselectPushMessage{title=" + title + ", content=" + content + "}";
    }
}
