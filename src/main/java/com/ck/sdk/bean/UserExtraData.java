/*
 * Holds one role snapshot as plain fields with a getter and setter each; nothing is checked or
 * converted, so unset strings stay null and unset numbers stay 0. CKUser keeps the last object
 * submitted, hands it to the user plugin and passes it with its callType to SubmitExtraDataUtil.
 */
package com.ck.sdk.bean;

/**
 * The role data that the game submits; callType tells what happened (0 enter game, 1 level up, ...).
 */
public class UserExtraData {
    /**
     * CKUser.submitExtraData passes getCallType() separately from the object, so this value picks
     * the kind of upload.
     */
    private int callType;
    private String roleID;
    private String roleName;
    /**
     * Level, VIP and remainingSum are kept as strings, so any number formatting is left to the
     * game.
     */
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String zoneId;
    private String zoneName;
    /**
     * A long with no unit fixed here; whatever the game sets is stored unchanged.
     */
    private long roleCTime;
    private String vip;
    private String remainingSum;
    /**
     * Stored as a long, unlike the string-typed level, so large power values fit without parsing.
     */
    private long powerLongValue;
    private String partyid;
    private String partyname;
    private String professionid;
    private String profession;
    private String gender;
    /**
     * 0 when the game never sets it.
     */
    private int friendCount;

    public int getCallType() {
        return callType;
    }

    /**
     * Any int is accepted; no check ties it to the known call types.
     */
    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getRemainingSum() {
        return remainingSum;
    }

    public void setRemainingSum(String remainingSum) {
        this.remainingSum = remainingSum;
    }

    public long getPowerLongValue() {
        return powerLongValue;
    }

    public void setPowerLongValue(long powerLongValue) {
        this.powerLongValue = powerLongValue;
    }

    public String getPartyid() {
        return partyid;
    }

    public void setPartyid(String partyid) {
        this.partyid = partyid;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getProfessionid() {
        return professionid;
    }

    public void setProfessionid(String professionid) {
        this.professionid = professionid;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getFriendCount() {
        return friendCount;
    }

    /**
     * Negative counts are accepted as well; nothing limits the range.
     */
    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }
}
