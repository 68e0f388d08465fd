package com.velrinor.lib.notice.model;

/**
 * One notice from /Notice/getNotices. type "web" shows content as a URL, any other type as HTML
 * text; needAgree turns the buttons into agree / disagree.
 */
public class Notice {
    private String id;
    private String type;
    private String title;
    private String content;
    private boolean needAgree;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isNeedAgree() {
        return needAgree;
    }

    public void setNeedAgree(boolean needAgree) {
        this.needAgree = needAgree;
    }
}
