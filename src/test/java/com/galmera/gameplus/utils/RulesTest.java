/*
 * Checks the utility rules the SDK rests on. These cover how JsonUtils turns server replies into
 * text maps and models, how PhoneStrUtil joins, splits and validates phone numbers, and that
 * RSAUtil.rsaDecrypt inverts rsaEncrypt. The last test covers how StringUtils treats null, empty
 * and blank text. Robolectric supplies Base64, activities and toasts.
 */
package com.galmera.gameplus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.galmera.gameplus.impl.object.AppConfigurationResponse;
import com.galmera.gameplus.impl.object.CheckTokenResponse;
import com.galmera.gameplus.utils.security.RSAUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Map;

/** The rules every server reply, phone field and cipher text rests on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void repliesBecomeTextMapsAndModels() {
        Map<String, String> map = JsonUtils.bindDataToModel(
                "{\"code\":0,\"message\":\"ok\",\"data\":{\"a\":[1,2]},\"none\":null}");
        // Every value becomes text: number 0 as "0", a nested object as its JSON text, and JSON
        // null as Java null.
        assertEquals("0", map.get("code"));
        assertEquals("{\"a\":[1,2]}", map.get("data"));
        assertNull(map.get("none"));
        // Text that is not JSON yields null instead of an exception.
        assertNull(JsonUtils.bindDataToModel("not json"));

        CheckTokenResponse token = JsonUtils.bindData("{\"status\":1,\"login_status\":\"0\"}", CheckTokenResponse.class);
        assertEquals(1, token.getStatus());
        // login_status arrives as the text "0" but reads back as int 0, so numeric strings are
        // converted into number fields.
        assertEquals(0, token.getLogin_status());
        // A key the reply lacks keeps the model's default.
        AppConfigurationResponse config = JsonUtils.bindData("{\"guest_enable\":\"1\"}", AppConfigurationResponse.class);
        assertEquals("1", config.getGuest_enable());
        assertEquals("1.0.0", config.getAgreementVersion());
        // A JSON array where an object is expected yields null.
        assertNull(JsonUtils.bindData("[]", CheckTokenResponse.class));

        assertEquals("k", JsonUtils.getValue("{\"GHOME_CODE_KEY\":\"k\"}", "GHOME_CODE_KEY"));
        // Extend text that is not JSON gives "" rather than null.
        assertEquals("", JsonUtils.getValue("plain extend", "GHOME_CODE_KEY"));
    }

    @Test
    public void phoneTextsSplitAndCheck() {
        // Spaces around the number are trimmed, and the country code and number are joined with a
        // hyphen.
        String phone = PhoneStrUtil.getPhoneStr("852", " 61234567 ");
        assertEquals("852-61234567", phone);
        assertEquals("852", PhoneStrUtil.getPhoneCountryCode(phone));
        assertEquals("61234567", PhoneStrUtil.getPhoneNum(phone));
        // A number without a hyphen is taken as country code 86 and kept whole.
        assertEquals("86", PhoneStrUtil.getPhoneCountryCode("13800000000"));
        assertEquals("13800000000", PhoneStrUtil.getPhoneNum("13800000000"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(PhoneStrUtil.isPhoneFormatRight(activity, "86", new String[]{"13800000000"}));
        assertTrue(PhoneStrUtil.isPhoneFormatRight(activity, "852", new String[]{"61234567"}));
        // Validity depends on the country code: the 8-digit number passes for 852 but fails for
        // 86. The failure shows the toast checked next.
        assertFalse(PhoneStrUtil.isPhoneFormatRight(activity, "86", new String[]{"61234567"}));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rsaDecryptReadsWhatRsaEncryptGives() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // Keys are passed as Base64 of their encoded forms. The decrypted result is itself Base64,
        // so it is decoded before comparing it as UTF-8 text.
        String cipher = RSAUtil.rsaEncrypt("order 42", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT));
        String plain = RSAUtil.rsaDecrypt(cipher, Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT));
        assertEquals("order 42", new String(Base64.decode(plain, Base64.DEFAULT), "UTF-8"));
    }

    @Test
    public void emptyTextRules() {
        assertTrue(StringUtils.isNull(null) && StringUtils.isNull(""));
        // isNull counts only null and "", so a single space is not null.
        assertFalse(StringUtils.isNull(" "));
        assertTrue(StringUtils.isBlank(" \t"));
        // isEmpty and isNotEmpty agree with isNull here: " " is not empty, and "" is not
        // non-empty.
        assertFalse(StringUtils.isEmpty(" ") || StringUtils.isNotEmpty(""));
    }
}
