package com.galmera.gameplus.impl.object;

/**
 * The "data" of every login reply (password, SMS code, guest, auto, third-party, Daoyu, guest
 * upgrade) and of smsAuth, whose reply carries the upgrade ticket. Field names are the reply's
 * JSON keys. Every field starts as "", so a key the reply leaves out reads as empty, not null.
 */
public class LoginInfoModel {

    private String userid = "";
    private String autokey = "";
    private String guestId = "";
    private String phone = "";
    private String token = "";
    private String randomKey = "";
    private String isNewAccount = "";
    private String phone_md5 = "";
    private String mid_md5 = "";
    private String sndaid_md5 = "";
    /**
     * Only in the smsAuth reply: the ticket that ServerApi.guestUpgrade sends as upgrade_ticket.
     */
    private String ticket = "";

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAutokey() {
        return autokey;
    }

    public void setAutokey(String autokey) {
        this.autokey = autokey;
    }

    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRandomKey() {
        return randomKey;
    }

    public void setRandomKey(String randomKey) {
        this.randomKey = randomKey;
    }

    public String getIsNewAccount() {
        return isNewAccount;
    }

    public void setIsNewAccount(String isNewAccount) {
        this.isNewAccount = isNewAccount;
    }

    public String getPhone_md5() {
        return phone_md5;
    }

    public void setPhone_md5(String phone_md5) {
        this.phone_md5 = phone_md5;
    }

    public String getMid_md5() {
        return mid_md5;
    }

    public void setMid_md5(String mid_md5) {
        this.mid_md5 = mid_md5;
    }

    public String getSndaid_md5() {
        return sndaid_md5;
    }

    public void setSndaid_md5(String sndaid_md5) {
        this.sndaid_md5 = sndaid_md5;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
