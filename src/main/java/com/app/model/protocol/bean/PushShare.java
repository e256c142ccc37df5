/*
 * Holds the two stages of a share prompt, each a Step with text, button label and link. MessageP
 * builds it from the items of a share push.
 */
package com.app.model.protocol.bean;

/**
 * Share push: the dialog text, button and link before and after sharing.
 */
public class PushShare {
    /**
     * Either stage may be null when absent from the push.
     */
    private Step before;
    private Step after;

    public Step getBefore() {
        return before;
    }

    public void setBefore(Step before) {
        this.before = before;
    }

    public Step getAfter() {
        return after;
    }

    public void setAfter(Step after) {
        this.after = after;
    }

    /**
     * A static nested class, so a Step can be built and parsed without a PushShare instance.
     */
    public static class Step {
        private String content;
        private String button;
        private String url;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
