package com.ellelor.push.core;

/**
 * A push message, a notification or a pass-through (穿透) message: its title, content and the
 * extra text sent with it.
 */
public class SimpleselectPushMessage {
    private final String title;
    private final String content;
    private final String extra;

    public SimpleselectPushMessage(String title, String content, String extra) {
        this.title = title;
        this.content = content;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "SimpleselectPushMessage{title=" + title + ", content=" + content + ", extra=" + extra + "}";
    }
}
