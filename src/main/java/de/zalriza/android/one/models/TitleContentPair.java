/*
 * Holds a title and a content string that can be set only through the two-argument constructor;
 * the no-argument constructor leaves both null.
 */
package de.zalriza.android.one.models;

public class TitleContentPair {
    private String title;
    private String content;

    public TitleContentPair() {
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public TitleContentPair(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
