/*
 * Drives the app end to end under Robolectric through AppDriver, against a stub backend started
 * before each test. Taps and typing name views by id or by label, and SMS codes are read back from
 * the same server through d.smsCode or server.smsCode. Assertions check both the screen and the
 * static login state on BootApp. Some tests log in first and others start from the profile tab.
 * Flows that cross screens wait with d.until for up to 5000 ms instead of asserting at once.
 */
package com.pellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.pellenia.activity.BaseWebViewActivity;
import com.pellenia.activity.BindActivity;
import com.pellenia.activity.ChangePWDActivity;
import com.pellenia.activity.ForgotPWDActivity;
import com.pellenia.activity.LoginActivity;
import com.pellenia.activity.MsisdnLoginActivity;
import com.pellenia.activity.RegisterActivity;
import com.pellenia.activity.ChangeAccountActivity;
import com.pellenia.activity.ChangeHeadActivity;
import com.pellenia.activity.ChangePasswordActivity;
import com.pellenia.activity.MainActivity2;
import com.pellenia.activity.PwdLoginActivity;
import com.pellenia.activity.SetPasswordActvity;
import com.pellenia.base.Constant;
import com.pellenia.util.AES;
import com.pellenia.util.SharedPreferencesMgr;
import com.seldenia.layou.BootApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Accounts: login, sign-up, profile edits, password change, avatar, logout, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Kept per test so that codes sent during a flow can be read back from this server.
     */
    private StubServer server;
    private final AppDriver d = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
    }

    /** From the launcher to the profile tab. */
    private void profile() {
        assertTrue(d.home());
        d.tap("Profile");
    }

    @Test
    public void loginShowsTheUserOnTheProfileTab() throws Exception {
        assertTrue(d.login("13800000001", "secret123"));
        assertEquals("Demo", d.text("profile_user_name"));
        assertEquals("U10001", BootApp.getCurUserId());
        assertEquals("13800000001", SharedPreferencesMgr.getLoginMobile(d.app()));
        // Logging in must also leave the password unrecoverable from the stored key and value.
        assertStoredPasswordCannotBeReadBack("secret123");
    }

    /** The password kept in the preferences is not the stored key's encryption of it. */
    private void assertStoredPasswordCannotBeReadBack(String password) throws Exception {
        // The stored value is read as IV followed by ciphertext, the layout AES.Encrypt produces:
        // the first 16 bytes become the IV and the rest is decrypted.
        byte[] stored = AES.parseHexStr2Byte(SharedPreferencesMgr.getAespwd(d.app()));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES.parseHexStr2Byte(SharedPreferencesMgr.getAeskey(d.app())), "AES"), new IvParameterSpec(stored, 0, 16));
        // Either outcome passes: a decryption that completes must not yield the password, and a
        // padding failure ends the check.
        try {
            assertNotEquals(password, new String(cipher.doFinal(stored, 16, stored.length - 16), "UTF-8"));
        } catch (BadPaddingException e) {
            // not a ciphertext under that key
        }
    }

    @Test
    public void wrongPasswordIsRefused() {
        assertFalse(d.login("13800000001", "wrong999"));
        assertTrue(d.current() instanceof PwdLoginActivity);
        assertEquals(d.app().getString(R.string.text_phoneorpassword_wrong_tips), d.toast());
    }

    @Test
    public void editNickname() {
        assertTrue(d.login("13800000001", "secret123"));
        // tap returns the driver, so the taps chain from the profile name to the account info
        // screen.
        d.tap("profile_user_name").tap("account_setting_info");
        d.type("userinfo_nickname_edit", "Ace").tap("userinfo_ok_btn");
        // Waiting for MainActivity2 makes the name read happen after the save has returned from
        // the backend.
        assertTrue(d.until(() -> d.current() instanceof MainActivity2, 5000));
        assertEquals("Ace", d.text("profile_user_name"));
    }

    @Test
    public void logout() {
        assertTrue(d.login("13800000001", "secret123"));
        d.tap("profile_settings").tap("btn_logout");
        // After back leaves settings, the profile again offers the SMS login entry, and the static
        // user info is null.
        d.back();
        assertNotNull(d.find("msisdn_login"));
        assertEquals(null, BootApp.CUR_LOGIN_USERINFO);
    }
    @Test
    public void changePasswordThenOnlyTheNewOneWorks() {
        assertTrue(d.login("13800000001", "secret123"));
        d.tap("profile_user_name").tap("account_setting_password");
        d.type("change_password_old", "secret123").type("change_password_new", "fresh456").tap("change_password_ok_btn");
        assertTrue(d.until(() -> d.current() instanceof MainActivity2, 5000));
        // Logging out between the change and the attempts makes both attempts fresh logins, so the
        // old password's refusal and the new one's success come from the backend.
        d.tap("profile_settings").tap("btn_logout");
        d.back();
        assertFalse(d.login("13800000001", "secret123"));
        assertTrue(d.login("13800000001", "fresh456"));
    }

    @Test
    public void shortNewPasswordIsRefused() {
        assertTrue(d.login("13800000001", "secret123"));
        d.tap("profile_user_name").tap("account_setting_password");
        // A three-character password gets the length toast, and the screen stays open.
        d.type("change_password_old", "secret123").type("change_password_new", "abc").tap("change_password_ok_btn");
        assertEquals(d.app().getString(R.string.text_changepwd_count_wrong_tips), d.toast());
        assertTrue(d.current() instanceof ChangePasswordActivity);
    }

    @Test
    public void avatarUploadFromTheGallery() throws Exception {
        assertTrue(d.login("13800000001", "secret123"));
        // The change-head screen is opened directly with the logged-in user info and the
        // user-center flag.
        d.open(new Intent(d.app(), ChangeHeadActivity.class).putExtra("UserInfo", BootApp.CUR_LOGIN_USERINFO).putExtra("from_usercenter", true));
        d.tap("change_head_picture_ry");
        // d.outside holds the intents sent outside the app; the last one must be the gallery pick.
        assertEquals(Intent.ACTION_PICK, d.outside.get(d.outside.size() - 1).getAction());
        // Answering the pick with a media URI makes the screen send a crop request, whose
        // EXTRA_OUTPUT names the file the result must be in.
        d.answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Uri crop = d.outside.get(d.outside.size() - 1).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the crop app: it writes a 150×150 JPEG with one coloured pixel to that
        // path, creating its folders first, and then answers OK.
        BufferedImage face = new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB);
        face.setRGB(75, 75, 0xff8800);
        new File(crop.getPath()).getParentFile().mkdirs();
        ImageIO.write(face, "jpg", new File(crop.getPath()));
        d.answer(Activity.RESULT_OK, new Intent()).tap("change_head_ok_btn");
        assertTrue(d.until(() -> d.current() instanceof MainActivity2, 5000));
        // The new logo URL must name this user's avatar and download non-empty bytes, while the
        // nickname stays the same.
        String logo = BootApp.CUR_LOGIN_USERINFO.userlogo;
        assertTrue(logo, logo.contains("avatar-U10001"));
        assertTrue(new URL(logo).openStream().readAllBytes().length > 0);
        assertEquals("Demo", d.text("profile_user_name"));
    }

    @Test
    public void signUpWithAnSmsCode() throws Exception {
        profile();
        // Sign-up is the set-password screen opened in its sign-up mode.
        d.open(new Intent(d.app(), SetPasswordActvity.class).putExtra("setType", SetPasswordActvity.TYPE_SIGNUP));
        d.type("mobile_edit", "13900000002").tap("getcode_btn");
        // The code is looked up under the typed number with 86 in front, the same form later
        // asserted on BootApp.
        d.type("code_edit", d.smsCode(server, "8613900000002")).tap("next_btn");
        d.type("new_pwd_edit", "joinme42").tap("btn_confirm");
        // The wait needs the profile name view as well as the activity, so the later tap on
        // profile settings has a screen to act on.
        assertTrue(d.until(() -> d.current() instanceof MainActivity2 && d.find("profile_user_name") != null, 5000));
        assertEquals("8613900000002", BootApp.CUR_LOGIN_FULLMSISDN);
        assertStoredPasswordCannotBeReadBack("joinme42");
        d.tap("profile_settings").tap("btn_logout");
        d.back();
        // A login with the new password after logout shows that sign-up stored it.
        assertTrue(d.login("13900000002", "joinme42"));
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        d.launch(new Intent(d.app(), SetPasswordActvity.class).putExtra("setType", SetPasswordActvity.TYPE_SIGNUP));
        d.type("mobile_edit", "13900000002").tap("getcode_btn");
        String code = d.smsCode(server, "8613900000002");
        // Picks a code sure to differ: if the real one is 111111 it types 222222, otherwise it
        // types 111111.
        d.type("code_edit", code.equals("111111") ? "222222" : "111111").tap("next_btn");
        assertTrue(d.until(() -> d.app().getString(R.string.text_code_wrong_tips).equals(d.toast()), 5000));
        // The refusal keeps step one on screen, and the password step's confirm button never
        // appears.
        assertNotNull(d.find("relative_step1"));
        assertEquals(null, d.find("btn_confirm"));
    }

    @Test
    public void forgotPasswordPageLogsInThroughTheJsBridge() throws Exception {
        // The SIM is set to ready before any screen opens, so the login screens see it from their
        // start.
        shadowOf((TelephonyManager) d.app().getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        profile();
        d.tap("msisdn_login").tap("forget_pwd");
        assertTrue(d.current() instanceof BaseWebViewActivity);
        WebView web = (WebView) d.find("web_view");
        // The reset page URL ends with an empty token value.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/tpf/i/resetPwdPage.action?token="));
        // the page's part: the phone verified with an SMS code at the stand-in, then the bridge's loginSuccess
        StubBackend.ask("/tpf/i/sendSmsVerifyCode.action?msisdn=8613800000001");
        StubBackend.ask("/tpf/i/verifySMSCode.action?msisdn=8613800000001&verifyCode=" + server.smsCode("8613800000001"));
        // The bridge is fetched under its script name and called by reflection with five strings,
        // as the page would call it; setAccessible allows the call even if the bridge class is not
        // public.
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewCallbackInterface");
        Method loginSuccess = bridge.getClass().getMethod("loginSuccess", String.class, String.class, String.class, String.class, String.class);
        loginSuccess.setAccessible(true);
        loginSuccess.invoke(bridge, "", "1440", "", "1", "8613800000001");
        // After loginSuccess the app shows PwdLoginActivity; back then reaches the profile, logged
        // in, with the msisdn on BootApp.
        assertTrue(d.until(() -> d.current() instanceof PwdLoginActivity, 5000));
        d.back();
        assertNotNull(d.find("profile_user_name"));
        assertEquals("Demo", d.text("profile_user_name"));
        assertEquals("8613800000001", BootApp.CUR_LOGIN_MSISDN);
    }

    @Test
    public void renameAccountRefusesMismatchedEntries() {
        assertTrue(d.login("13800000001", "secret123"));
        d.open(new Intent(d.app(), ChangeAccountActivity.class).putExtra("from_usercenter", true));
        // The entries differ by one letter, so the mismatch toast shows; only the second field is
        // then retyped to match, and the rename goes through.
        d.type("change_account_new1", "ace_player").type("change_account_new2", "ace_playr").tap("change_account_btn");
        assertEquals(d.app().getString(R.string.text_changeaccount_twoaccount_diff_tips), d.toast());
        d.type("change_account_new2", "ace_player").tap("change_account_btn");
        assertTrue(d.until(() -> d.current() instanceof MainActivity2, 5000));
        assertEquals("ace_player", BootApp.CUR_LOGIN_USERINFO.accounts);
    }

    @Test
    public void loggedOutAccessGoesToTheLoginScreen() {
        profile();
        d.tap("profile_mygift");
        assertTrue(d.current() instanceof PwdLoginActivity);
        d.back();
        // Opened directly while logged out, the password change is refused with a fixed toast
        // text, not a string resource.
        d.open(new Intent(d.app(), ChangePasswordActivity.class));
        d.type("change_password_old", "secret123").type("change_password_new", "fresh456").tap("change_password_ok_btn");
        assertEquals("Please login..", d.toast());
    }
    @Test
    public void smsCodeLoginSignsUpAnUnknownNumberInAPickedCountry() {
        profile();
        d.open(new Intent(d.app(), MsisdnLoginActivity.class).putExtra("from_usercenter", true));
        // The country entry is matched by its "Brazil|55" label. The code is looked up under 55
        // plus the typed number, and the SMS login itself signs the unknown number up.
        d.tap("change_country").tap("Brazil|55");
        d.type("misidn_edit", "1120000007").tap("getcode_btn");
        d.type("code_edit", d.smsCode(server, "551120000007")).tap("msisd_login_btn");
        assertTrue(d.until(() -> d.current() instanceof MainActivity2 && d.find("profile_user_name") != null, 5000));
        assertEquals("55", BootApp.CUR_COUNTRY_CODE);
    }

    @Test
    public void accountSignUpThenAccountLogin() {
        profile();
        d.open(new Intent(d.app(), LoginActivity.class));
        d.tap("register_btn");
        assertTrue(d.current() instanceof RegisterActivity);
        d.type("register_name_edit", "new_player").type("register_pwd_edit", "pass1234").tap("register_btn");
        assertTrue(d.until(() -> d.current() instanceof LoginActivity, 5000));
        assertEquals("new_player", d.text("login_name_edit"));
        // Login is tapped without typing, so it works only with what registration left in the
        // form.
        d.tap("login_btn");
        assertTrue(d.until(() -> d.current() instanceof MainActivity2 && d.find("profile_user_name") != null, 5000));
        assertEquals("new_player", d.text("profile_user_name"));
    }

    @Test
    public void bindPhoneWithAnSmsCode() {
        profile();
        d.open(new Intent(d.app(), LoginActivity.class));
        d.type("login_name_edit", "second_player").type("login_pwd_edit", "secret456").tap("login_btn");
        assertTrue(d.until(() -> d.current() instanceof MainActivity2, 5000));
        d.open(new Intent(d.app(), BindActivity.class).putExtra(Constant.USER_INFO_INTENT, BootApp.CUR_LOGIN_USERINFO));
        d.tap("bind_phone_btn");
        // Unlike sign-up, the bind code is looked up under the bare typed number.
        d.type("bind_phone_edit", "13900000003").tap("bind_phone_getcode_btn");
        d.type("bind_code_edit", d.smsCode(server, "13900000003")).tap("bind_phone_btn");
        assertTrue(d.until(() -> d.current() instanceof MainActivity2, 5000));
        assertEquals(1, BootApp.CUR_LOGIN_USERINFO.isbindmobnum);
    }

    @Test
    public void forgotPasswordRefusesMismatchedPasswordsThenResets() {
        profile();
        // The form_login extra carries the account name; the phone and code are checked before
        // ChangePWDActivity opens.
        d.open(new Intent(d.app(), ForgotPWDActivity.class).putExtra("form_login", "third_player"));
        d.type("forgot_pwd_phone", "13700000003").tap("forgot_pwd_getcode_btn");
        d.type("forgot_pwd_code", d.smsCode(server, "13700000003")).tap("forgot_pwd_btn");
        assertTrue(d.until(() -> d.current() instanceof ChangePWDActivity, 5000));
        // reset780 differs from reset789 in its last digit, which gives the mismatch toast; once
        // the second field matches, the reset completes.
        d.type("change_pwd_new1", "reset789").type("change_pwd_new2", "reset780").tap("change_pwd_btn");
        assertEquals(d.app().getString(R.string.text_changepwd_twopwd_diff_tips), d.toast());
        d.type("change_pwd_new2", "reset789").tap("change_pwd_btn");
        assertTrue(d.until(() -> d.current() instanceof MainActivity2, 5000));
        d.open(new Intent(d.app(), LoginActivity.class));
        // The reset password then works for a login by account name.
        d.type("login_name_edit", "third_player").type("login_pwd_edit", "reset789").tap("login_btn");
        assertTrue(d.until(() -> d.current() instanceof MainActivity2 && d.find("profile_user_name") != null, 5000));
    }
}
