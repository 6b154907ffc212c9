/*
 * Maps a JSON object carrying an integer id, a nested leader user and a name string. The copy
 * constructor copies the id and name directly and passes the leader to SimpleUser's copy
 * constructor.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class CommendGroupItem {

    @SerializedName(value = "id")
    private Integer id;

    @SerializedName(value = "leader")
    private SimpleUser leader;

    @SerializedName(value = "name")
    private String name;

    public CommendGroupItem() {
    }

    /**
     * The source must not be null; how a null leader is handled depends on SimpleUser's copy
     * constructor.
     */
    public CommendGroupItem(CommendGroupItem commendGroupItem) {
        id = commendGroupItem.getId();
        leader = new SimpleUser(commendGroupItem.getLeader());
        name = commendGroupItem.getName();
    }

    public Integer getId() {
        return id;
    }

    public SimpleUser getLeader() {
        return leader;
    }

    public String getName() {
        return name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLeader(SimpleUser leader) {
        this.leader = leader;
    }

    public void setName(String name) {
        this.name = name;
    }
}
