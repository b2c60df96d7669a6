package com.priviren.external.apis.samples.cti.domain.events.parts;

import java.util.List;

/**
 * Far end composite object.
 *
 */
public class FarEnd{
    /**
     * The name of the far-end.
     */
    private String firmName;

    /**
     * Firm ID
     */
    private long firmId;

    /**
     * The group name
     */
    private String groupName;

    /**
     * Group ID
     */
    private long groupId;

        /**
         * Entries for external or out-of-community parties may carry a null user ID.
         */
        private List<UserOnCall> users;

    public String getFirmName() {
        return firmName;
    }

    /**
     * @param firmName {@link #firmName}
     */
    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    /**
     * firmId and groupId are primitives, so a missing value reads as 0, not null.
     */
    public long getFirmId() {
        return firmId;
    }

    /**
     * @param firmId {@link #firmId}
     */
    public void setFirmId(long firmId) {
        this.firmId = firmId;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * @param groupName {@link #groupName}
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getGroupId() {
        return groupId;
    }

    /**
     * @param groupId {@link #groupId}
     */
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public List<UserOnCall> getUsers() {
        return users;
    }

    /**
     * @param users {@link #users}
     */
    public void setUsers(List<UserOnCall> users) {
        this.users = users;
    }
}
