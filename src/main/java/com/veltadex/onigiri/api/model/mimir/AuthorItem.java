/*
 * Wraps one SimpleUser under the JSON key "author". The copy constructor builds a new SimpleUser
 * from the source's author instead of sharing the same object.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class AuthorItem {

    @SerializedName("author")
    private SimpleUser author;

    public AuthorItem() {
    }

    public AuthorItem(AuthorItem authorItem) {
        author = new SimpleUser(authorItem.getAuthor());
    }

    public SimpleUser getAuthor() {
        return author;
    }

    public void setAuthor(SimpleUser author) {
        this.author = author;
    }
}
