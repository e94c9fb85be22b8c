package com.galmera.gameplus.impl.object;

import android.text.TextUtils;

import com.galmera.gameplus.utils.PhoneStrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on this device for quick login, most recent first (see LoginData).
 */
public class QuickLoginModel {

    private List<QuickAccount> quickArray = new ArrayList<QuickAccount>();

    public List<QuickAccount> getQuickArray() {
        return quickArray;
    }

    /**
     * One saved account. Its key is userId, or guestId when userId is empty; it counts as a guest
     * when guestId is set.
     */
    public static class QuickAccount {
        private String userId = "";
        private String guestId = "";
        private String phone = "";
        private String autokey = "";

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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

        public String getAutokey() {
            return autokey;
        }

        public void setAutokey(String autokey) {
            this.autokey = autokey;
        }

        public String getKey() {
            return TextUtils.isEmpty(userId) ? guestId : userId;
        }

        /**
         * The row text: the phone's number (its country code left out) masked as "138****5678",
         * else "游客 " plus the id for a guest, else the user id.
         */
        public String getShowText() {
            if (!TextUtils.isEmpty(phone)) {
                String number = PhoneStrUtil.getPhoneNum(phone);
                if (number.length() >= 11) {
                    return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
                }
                return phone;
            }
            if (!TextUtils.isEmpty(guestId)) {
                return "游客 " + getKey();
            }
            return userId;
        }
    }
}
