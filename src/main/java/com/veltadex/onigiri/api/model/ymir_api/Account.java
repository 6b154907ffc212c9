package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.a.c_2;

/**
 * The id is an Integer here, unlike the String id in AccountDetail, so moving between them needs
 * explicit conversion.
 */
public class Account {

    /**
     * 创建时间
     */
    @c_2(a = "date_created")
    private String dateCreated;

    @c_2(a = "id")
    private Integer id;

    public Account() {

    }

    /**
     * Plain copy of immutable values.
     */
    public Account(Account other) {
        this.dateCreated = other.getDateCreated();
        this.id = other.getId();
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public Integer getId() {
        return id;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
