/*
 * Exercises sign-in, registration, password setting, changing and resetting, log-out, account
 * cancellation, real-name verification and the settings links against the in-process StubServer.
 * Each test checks the session values the app stores as well as the server's own user record. SMS
 * flows use the code the server actually generated for the phone. serverUser reads the server's
 * private user map by reflection, so a test can confirm that a password, pay password or card
 * number really changed. Pay passwords on step two are typed key by key on the SafeKeyBoardPop, as
 * a user would enter them.
 */
package com.brivivan.shenhuo.ui.login;

import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brivivan.shenhuo.AppTest;
import com.brivivan.shenhuo.R;
import com.brivivan.shenhuo.ui.MainActivity;
import com.brivivan.shenhuo.ui.my.AboutUsActivity;
import com.brivivan.shenhuo.ui.my.AuthenticationActivity;
import com.brivivan.shenhuo.ui.my.ChannelNoPwdSetActivity;
import com.brivivan.shenhuo.ui.my.ForgetLoginPwdActivity;
import com.brivivan.shenhuo.ui.my.LogOffActivity;
import com.brivivan.shenhuo.ui.my.ModifyPwdActivity;
import com.brivivan.shenhuo.ui.my.ModifyPwdStepTwoActivity;
import com.brivivan.shenhuo.ui.my.MyInformationActivity;
import com.brivivan.shenhuo.ui.my.PwdSettingActivity;
import com.brivivan.shenhuo.ui.my.SecurityCenterActivity;
import com.brivivan.shenhuo.ui.my.SelectNoPwdAmountActivity;
import com.brivivan.shenhuo.ui.my.SettingActivity;
import com.brivivan.shenhuo.ui.traincode.SuccessResultActivity;
import com.brivivan.shenhuo.view.dialog.ConfirmDialog;
import com.brivivan.shenhuo.view.dialog.LoginTipsDialog;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stub.server.StubServer;
import ui.view.keyboard.safe.popup.SafeKeyBoardPop;

import static com.brivivan.shenhuo.constants.ConstantsUrlKt.getURL_PERSON_INFO_COLLECTION;
import static com.brivivan.shenhuo.constants.ConstantsUrlKt.getURL_USER_SERVICE_AGREEMENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, registration, passwords and account. */
public class LoginTest extends AppTest {

    private static final String BARE = "13800000002";   // seed account without pay password or real name
    private static final String NEW = "13800000009";    // not registered

    // ---- helpers

    /** Taps send, waits for the stand-in's code, types it. */
    private String sendCode(View root, int sendId, int codeId, String phone) {
        // The code is read from the server after the tap, so the login, register, modify, forget
        // and log-off screens all go through a real send.
        click(root, sendId);
        waitFor("an SMS code", () -> server.lastSmsCode(phone) != null);
        String code = server.lastSmsCode(phone);
        type(root, codeId, code);
        return code;
    }

    private LoginActivity smsLogin(String phone) {
        LoginActivity login = launch(LoginActivity.class);
        View root = root(login);
        type(root, R.id.login_phone_et, phone);
        // The agreement must be ticked before sending, or the screen stops at its agreement toast.
        click(root, R.id.protocol_check_img);
        sendCode(root, R.id.login_send_verifi_tv, R.id.login_verification_code_et, phone);
        click(root, R.id.set_login_confirm_tv);
        // Both the token and the uid must be stored before the login counts as complete.
        waitFor("a signed-in user", () -> !mkv("ACCESS_TOKEN").isEmpty() && !mkv("USER_UID").isEmpty());
        return login;
    }

    /** A field of the stand-in's user (password, payPwd), or null when there is no such user. */
    private Object serverUser(String phone, String field) throws Exception {
        // Reflection walks StubServer's private st field, then the users map keyed by phone, then
        // the named field of the user object.
        Field st = StubServer.class.getDeclaredField("st");
        st.setAccessible(true);
        Object state = st.get(server);
        Field users = state.getClass().getDeclaredField("users");
        users.setAccessible(true);
        Object user = ((Map<?, ?>) users.get(state)).get(phone);
        // A null field returns the whole user object, or null, which is how tests check whether an
        // account exists.
        if (user == null || field == null) return user;
        Field f = user.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(user);
    }

    /** Types digits on the safe keyboard that opens when the field is touched. */
    private static void typeOnSafeKeyboard(SafeKeyBoardPop pop, View field, String digits) {
        // An ACTION_UP touch on the field opens the safe keyboard, with every time, position and
        // meta value given as 0.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        for (char c : digits.toCharArray()) {
            View key = null;
            // The key is found by its label in the four numeric rows. If a digit appeared twice,
            // the last match would be kept.
            for (ViewGroup row : new ViewGroup[]{pop.numericRow1, pop.numericRow2, pop.numericRow3, pop.numericRow4})
                for (int i = 0; i < row.getChildCount(); i++)
                    if (row.getChildAt(i) instanceof TextView && ((TextView) row.getChildAt(i)).getText().toString().equals("" + c))
                        key = row.getChildAt(i);
            assertNotNull("key " + c + " on the safe keyboard", key);
            key.performClick();
            // Settling after each key lets the keyboard's input reach the password view before the
            // next digit.
            settle();
        }
    }

    /** Enters a new pay password twice on step two, as the user does on the safe keyboard. */
    private static void newPayPasswordTwice(ModifyPwdStepTwoActivity two, String pwd) {
        View piv = two.findViewById(R.id.modify_pay_pwd_piv);
        // The first entry is the new password and the second is its confirmation.
        typeOnSafeKeyboard(two.getSafeKeyBoardPop(), piv, pwd);
        typeOnSafeKeyboard(two.getSafeKeyBoardPop(), piv, pwd);
    }

    private static SettingLoginPasswordActivity setPasswordScreen(int uiType) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SettingLoginPasswordActivity.class);
        // Mode 0 shows the login password fields and mode 1 shows the pay password fields, as
        // loginPasswordChecks and payPasswordChecks rely on.
        return launch(SettingLoginPasswordActivity.class, i.putExtra("uiOfSetPwdType", uiType));
    }

    private static String tipAfter(View root, int first, int again, String a, String b) {
        type(root, first, a);
        type(root, again, b);
        click(root, R.id.set_login_confirm_tv);
        // Returns the tip the screen shows after confirming, whichever check failed.
        return text(root, R.id.set_login_password_tips_tv);
    }

    private static ModifyPwdStepTwoActivity stepTwo(int modifyType) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ModifyPwdStepTwoActivity.class);
        // Step two is opened directly, with modifyType 0 for the login password or 1 for the pay
        // password.
        return launch(ModifyPwdStepTwoActivity.class, i.putExtra("modifyType", modifyType).putExtra("token", "t"));
    }

    // ---- SMS code

    @Test
    public void smsCodeIsSentAndTheButtonCountsDown() {
        LoginActivity login = launch(LoginActivity.class);
        View root = root(login);
        type(root, R.id.login_phone_et, PHONE);
        click(root, R.id.protocol_check_img);
        click(root, R.id.login_send_verifi_tv);
        waitFor("the code and the countdown",
                () -> server.lastSmsCode(PHONE) != null && text(root, R.id.login_send_verifi_tv).equals("59s后重发"));
        assertFalse(root.findViewById(R.id.login_send_verifi_tv).isEnabled());
    }

    @Test
    public void smsChecksPhoneAgreementAndASentCode() {
        LoginActivity login = launch(LoginActivity.class);
        View root = root(login);
        // Ten digits fail the phone format check before any request is made.
        type(root, R.id.login_phone_et, "1380000000");
        click(root, R.id.login_send_verifi_tv);
        assertEquals("手机号格式不正确", latestToast());
        type(root, R.id.login_phone_et, PHONE);
        click(root, R.id.login_send_verifi_tv);
        assertEquals("请先阅读并同意用户服务协议和隐私政策", latestToast());
        // Confirm is enabled only once a code has been typed, and even then a code must first have
        // been sent.
        assertFalse(root.findViewById(R.id.set_login_confirm_tv).isEnabled());
        type(root, R.id.login_verification_code_et, "123456");
        assertTrue(root.findViewById(R.id.set_login_confirm_tv).isEnabled());
        click(root, R.id.set_login_confirm_tv);
        assertEquals("请先发送验证码", latestToast());
        // a send that fails does not count as a sent code
        click(root, R.id.protocol_check_img);
        // With the server stopped, the send fails and the button returns to its idle label without
        // the code counting as sent.
        server.stop();
        click(root, R.id.login_send_verifi_tv);
        waitFor("the send button back", () -> text(root, R.id.login_send_verifi_tv).equals("发送验证码"));
        // Resetting the toasts ensures that the message checked next comes from this tap, not from
        // the one before.
        ShadowToast.reset();
        click(root, R.id.set_login_confirm_tv);
        assertEquals("请先发送验证码", latestToast());
    }

    // ---- SMS login

    @Test
    public void smsLoginStoresTheSession() {
        LoginActivity login = smsLogin(PHONE);
        assertEquals(PHONE, mkv("USER_PHONE"));
        assertFalse(mkv("REFRESH_TOKEN").isEmpty());
        assertTrue(login.isFinishing());
        // This account already has a login password, so nothing is started after the login.
        assertNull("a user with a login password is not asked to set one", nextStarted());
    }

    @Test
    public void loginWithoutTheAgreementAsksAndAgreeingGoesOn() {
        LoginActivity login = launch(LoginActivity.class);
        View root = root(login);
        // The first tap on this view switches the screen to password login.
        click(root, R.id.login_pwd_go_tv);
        type(root, R.id.login_phone_et, PHONE);
        type(root, R.id.login_pwd_et, PASSWORD);
        click(root, R.id.set_login_confirm_tv);
        // Confirming without the agreement ticked shows LoginTipsDialog. Agreeing in it goes on
        // with the login.
        View dialog = dialogView(login, LoginTipsDialog.class);
        assertNotNull("the agreement dialog", dialog);
        click(dialog, R.id.confirm_login_tv);
        waitFor("a signed-in user", () -> !mkv("ACCESS_TOKEN").isEmpty() && !mkv("USER_UID").isEmpty());
    }

    // ---- password login

    @Test
    public void passwordLoginStoresTheSessionAndTheUser() {
        signIn();
        assertEquals(PHONE, mkv("USER_PHONE"));
    }

    // ---- register, set login password

    @Test
    public void registerSignsInAndAsksForALoginPassword() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(root(login), R.id.login_register_tv);
        RegisterActivity register = followNext(RegisterActivity.class);
        View root = root(register);
        type(root, R.id.register_login_phone_et, NEW);
        click(root, R.id.protocol_check_img);
        sendCode(root, R.id.register_login_send_verifi_tv, R.id.register_login_verification_code_et, NEW);
        click(root, R.id.register_confirm_tv);
        SettingLoginPasswordActivity set = awaitNext(SettingLoginPasswordActivity.class);
        assertEquals("设置登录密码", text(root(set), R.id.set_pwd_title_tv));
        assertEquals(NEW, mkv("USER_PHONE"));
        assertFalse(mkv("ACCESS_TOKEN").isEmpty());
        // Registration signs the user in, finishes both the register screen and the login screen,
        // and creates the server account.
        assertTrue(register.isFinishing() && login.isFinishing());
        assertNotNull(serverUser(NEW, null));
    }

    @Test
    public void registerChecksPhoneAndAgreement() {
        RegisterActivity register = launch(RegisterActivity.class);
        View root = root(register);
        // A number starting with 2 fails the format check.
        type(root, R.id.register_login_phone_et, "23800000009");
        click(root, R.id.register_login_send_verifi_tv);
        assertEquals("手机号格式不正确", latestToast());
        type(root, R.id.register_login_phone_et, NEW);
        click(root, R.id.register_login_send_verifi_tv);
        // The register screen's agreement message is worded differently from the one on the login
        // screen.
        assertEquals("请先阅读并同意用户协议和隐私政策", latestToast());
        type(root, R.id.register_login_verification_code_et, "123456");
        click(root, R.id.register_confirm_tv);
        assertNotNull("the agreement dialog", dialogView(register, LoginTipsDialog.class));
    }

    @Test
    public void newSmsUserSetsALoginPassword() throws Exception {
        // An SMS login with an unregistered number signs in, then asks the user to set a login
        // password.
        smsLogin(NEW);
        SettingLoginPasswordActivity set = awaitNext(SettingLoginPasswordActivity.class);
        View root = root(set);
        type(root, R.id.set_login_password_et, "new12345");
        type(root, R.id.set_login_password_again_et, "new12345");
        click(root, R.id.set_login_confirm_tv);
        awaitNext(MainActivity.class);
        assertEquals("new12345", serverUser(NEW, "password"));
    }

    @Test
    public void loginPasswordChecks() {
        View root = root(setPasswordScreen(0));
        int a = R.id.set_login_password_et, b = R.id.set_login_password_again_et;
        // A password of letters only is refused, as are unequal entries.
        assertEquals("*登录密码为8-20位字符（不能全为数字或字母）", tipAfter(root, a, b, "abcdefgh", "abcdefgh"));
        assertEquals("*两次输入密码不一致", tipAfter(root, a, b, "abc12345", "abc12346"));
    }

    // ---- set pay password

    @Test
    public void settingAPayPasswordFromSettings() throws Exception {
        logIn(launch(LoginActivity.class), BARE);
        // The stored flag is "0" before and must turn "1" once the server accepts the new pay
        // password.
        assertEquals("0", mkv("USER_SHEN_HUO_SET_PAY_PWD"));
        SettingActivity settings = launch(SettingActivity.class);
        click(root(settings), R.id.setting_pay_rl);
        SettingLoginPasswordActivity set = followNext(SettingLoginPasswordActivity.class);
        View root = root(set);
        type(root, R.id.set_pay_password_et, "246810");
        type(root, R.id.set_pay_password_again_et, "246810");
        click(root, R.id.set_login_confirm_tv);
        waitFor("the pay password flag", () -> mkv("USER_SHEN_HUO_SET_PAY_PWD").equals("1"));
        assertTrue(set.isFinishing());
        assertEquals("246810", serverUser(BARE, "payPwd"));
    }

    @Test
    public void payPasswordChecks() {
        View root = root(setPasswordScreen(1));
        int a = R.id.set_pay_password_et, b = R.id.set_pay_password_again_et;
        // Ascending and repeated digit runs are refused, four digits are too short, and unequal
        // entries are refused.
        assertEquals("*支付密码不能是重复、连续的数字", tipAfter(root, a, b, "123456", "123456"));
        assertEquals("*支付密码不能是重复、连续的数字", tipAfter(root, a, b, "888888", "888888"));
        assertEquals("*密码长度不够", tipAfter(root, a, b, "2468", "2468"));
        assertEquals("*两次输入密码不一致", tipAfter(root, a, b, "246810", "246813"));
    }

    // ---- change login / pay password

    private ModifyPwdStepTwoActivity modifyStepOne(int settingType, String oldPwd) {
        // settingType 0 is the login password and 1 is the pay password. Step one needs the sent
        // code and the old password before Next.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PwdSettingActivity.class).putExtra("settingType", settingType);
        PwdSettingActivity pwdSetting = launch(PwdSettingActivity.class, i);
        click(root(pwdSetting), R.id.pwd_set_modify_rl);
        ModifyPwdActivity modify = followNext(ModifyPwdActivity.class);
        View root = root(modify);
        assertEquals("138****0001", text(root, R.id.modify_phone_code_tv));
        sendCode(root, R.id.modify_send_verify_tv, R.id.modify_verify_code_et, PHONE);
        type(root, R.id.modify_origin_password_et, oldPwd);
        click(root, R.id.modify_next_tv);
        return awaitNext(ModifyPwdStepTwoActivity.class);
    }

    @Test
    public void changingTheLoginPasswordSignsOut() throws Exception {
        signIn();
        ModifyPwdStepTwoActivity two = modifyStepOne(0, PASSWORD);
        // On the login step two, the field with this id takes the new password.
        type(root(two), R.id.modify_verify_code_et, "new12345");
        click(root(two), R.id.modify_save_pwd_tv);
        awaitNext(SuccessResultActivity.class);
        // Changing the login password clears the stored session and the phone.
        assertEquals("", mkv("ACCESS_TOKEN"));
        assertEquals("", mkv("USER_PHONE"));
        assertEquals("new12345", serverUser(PHONE, "password"));
    }

    @Test
    public void changingThePayPassword() throws Exception {
        signIn();
        ModifyPwdStepTwoActivity two = modifyStepOne(1, PAY_PASSWORD);
        newPayPasswordTwice(two, "246810");
        awaitNext(SuccessResultActivity.class);
        assertEquals("246810", serverUser(PHONE, "payPwd"));
    }

    @Test
    public void newPasswordChecks() {
        View root = root(stepTwo(0));
        type(root, R.id.modify_verify_code_et, "abcdefgh");
        click(root, R.id.modify_save_pwd_tv);
        // Step two's login rule is worded differently from the set-password screen's and also
        // refuses letters only.
        assertEquals("*密码必须是8-20位的字母、数字组合，不可使用特殊字符", text(root, R.id.modify_password_tips_tv));

        root = root(stepTwo(1));
        // A descending run is refused with a toast. Two unequal entries are refused with another.
        type(root, R.id.modify_pay_pwd_piv, "654321");
        assertEquals("支付密码不能是重复、连续的数字", latestToast());
        type(root, R.id.modify_pay_pwd_piv, "246810");
        type(root, R.id.modify_pay_pwd_piv, "246813");
        assertEquals("两次密码不一致", latestToast());
    }

    // ---- forgot login / pay password

    private ModifyPwdStepTwoActivity forgetStepOne(ForgetLoginPwdActivity forget) {
        View root = root(forget);
        type(root, R.id.forget_login_phone_code_et, PHONE);
        sendCode(root, R.id.forget_login_send_verify_tv, R.id.forget_login_verify_code_et, PHONE);
        // The forget flow needs only the phone and the code before step two.
        click(root, R.id.modify_next_tv);
        return awaitNext(ModifyPwdStepTwoActivity.class);
    }

    @Test
    public void forgottenLoginPasswordIsResetFromTheLoginScreen() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(root(login), R.id.login_pwd_go_tv);
        // Once the screen is in password mode, the same view opens the forgotten-password screen.
        click(root(login), R.id.login_pwd_go_tv);
        ForgetLoginPwdActivity forget = followNext(ForgetLoginPwdActivity.class);
        ModifyPwdStepTwoActivity two = forgetStepOne(forget);
        type(root(two), R.id.modify_verify_code_et, "new12345");
        click(root(two), R.id.modify_save_pwd_tv);
        waitFor("设置成功", () -> "设置成功".equals(latestToast()));
        // After the reset, step two and the forget screen both finish.
        assertTrue(two.isFinishing() && forget.isFinishing());
        assertEquals("new12345", serverUser(PHONE, "password"));
    }

    @Test
    public void forgottenPayPasswordIsResetOnTheSafeKeyboard() throws Exception {
        signIn();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PwdSettingActivity.class).putExtra("settingType", 1);
        // settingType 1 makes the forget link reset the pay password rather than the login
        // password.
        click(root(launch(PwdSettingActivity.class, i)), R.id.pwd_set_forget_rl);
        ModifyPwdStepTwoActivity two = forgetStepOne(followNext(ForgetLoginPwdActivity.class));
        newPayPasswordTwice(two, "246810");
        awaitNext(SuccessResultActivity.class);
        assertEquals("246810", serverUser(PHONE, "payPwd"));
    }

    // ---- log out, cancel account

    @Test
    public void logOutClearsTheSession() {
        signIn();
        SettingActivity settings = launch(SettingActivity.class);
        click(root(settings), R.id.setting_login_out_tv);
        confirmDialog(settings);
        // Logging out clears both the token and the uid, then finishes the settings screen.
        waitFor("the session cleared", () -> mkv("ACCESS_TOKEN").isEmpty() && mkv("USER_UID").isEmpty());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void cancellingTheAccountRemovesIt() throws Exception {
        signIn();
        SecurityCenterActivity security = launch(SecurityCenterActivity.class);
        // On the security centre, this view opens account cancellation.
        click(root(security), R.id.setting_login_out_tv);
        LogOffActivity logOff = followNext(LogOffActivity.class);
        View root = root(logOff);
        assertEquals("138****0001", text(root, R.id.logoff_phone_tv));
        sendCode(root, R.id.logoff_send_verify_tv, R.id.logoff_verify_code_et, PHONE);
        // Cancellation needs the SMS code and the current pay password. The server's account must
        // be gone afterwards.
        type(root, R.id.logoff_pay_password_et, PAY_PASSWORD);
        click(root, R.id.log_off_tv);
        confirmDialog(logOff);
        waitFor("账户已注销", () -> "账户已注销".equals(latestToast()));
        assertEquals("", mkv("ACCESS_TOKEN"));
        assertTrue(logOff.isFinishing() && security.isFinishing());
        assertNull(serverUser(PHONE, null));
    }

    // ---- real-name verification, my information

    @Test
    public void realNameVerification() throws Exception {
        logIn(launch(LoginActivity.class), BARE);
        MyInformationActivity info = launch(MyInformationActivity.class);
        assertEquals("未完善", text(root(info), R.id.my_info_complete_tv));
        click(root(info), R.id.my_info_certification_rl);
        AuthenticationActivity auth = followNext(AuthenticationActivity.class);
        View root = root(auth);
        type(root, R.id.authe_name_et, "李四");
        // The trailing x is typed in lower case and must be stored, locally and on the server, in
        // upper case.
        type(root, R.id.authe_id_number_et, "11010519491231002x");
        click(root, R.id.authen_confirm_tv);
        waitFor("实名成功", () -> "实名成功".equals(latestToast()));
        assertEquals("11010519491231002X", mkv("USER_CARD_NO"));
        assertEquals("李四", mkv("USER_NAME"));
        assertTrue(auth.isFinishing() && info.isFinishing());
        assertEquals("11010519491231002X", serverUser(BARE, "cardNo"));
    }

    @Test
    public void realNameChecks() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class).putExtra("isOnlyShow", 1);
        View root = root(launch(AuthenticationActivity.class, i));
        type(root, R.id.authe_name_et, "李四");
        // The first 17 digits match the accepted number, but the check digit is 1 instead of X, so
        // the checksum refuses the number.
        type(root, R.id.authe_id_number_et, "110105194912310021");
        click(root, R.id.authen_confirm_tv);
        assertEquals("身份证号不正确", latestToast());
        // Clearing the name disables confirm.
        type(root, R.id.authe_name_et, "");
        assertFalse(root.findViewById(R.id.authen_confirm_tv).isEnabled());
    }

    @Test
    public void myInformationShowsTheMaskedIdentity() {
        signIn();
        MyInformationActivity info = launch(MyInformationActivity.class);
        assertEquals("已完善", text(root(info), R.id.my_info_complete_tv));
        click(root(info), R.id.my_info_certification_rl);
        View root = root(followNext(AuthenticationActivity.class));
        // A verified user sees the name and the ID number masked, the ID field read-only, and no
        // confirm button.
        assertEquals("张*", text(root, R.id.authe_name_et));
        assertEquals("3*************X", text(root, R.id.authe_id_number_et));
        assertFalse(root.findViewById(R.id.authe_id_number_et).isEnabled());
        assertEquals(View.GONE, root.findViewById(R.id.authen_confirm_tv).getVisibility());
    }

    // ---- settings and security navigation, documents and about

    @Test
    public void settingsAndSecurityLinks() {
        signIn();
        View settings = root(launch(SettingActivity.class));
        click(settings, R.id.setting_pay_set_rl);
        // Each link opens its screen with the mode or document given in its extras.
        assertEquals(1, opened(PwdSettingActivity.class).getIntExtra("settingType", -1));
        click(settings, R.id.setting_pay_rl);
        assertEquals(1, opened(SettingLoginPasswordActivity.class).getIntExtra("uiOfSetPwdType", -1));
        click(settings, R.id.setting_person_info_rl);
        assertEquals(getURL_PERSON_INFO_COLLECTION(), opened(PrivacyPolicyActivity.class).getStringExtra("url"));
        click(settings, R.id.setting_privacy_rl);
        assertEquals("个人隐私权政策", opened(PrivacyPolicyActivity.class).getStringExtra("title"));
        click(settings, R.id.setting_card_rules_rl);
        assertEquals("申活卡章程", opened(PrivacyPolicyActivity.class).getStringExtra("title"));
        click(settings, R.id.setting_about_rl);
        opened(AboutUsActivity.class);
        click(settings, R.id.setting_grant_app_rl);
        // The permission link opens the system's app-details settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        click(settings, R.id.setting_safe_rl);

        SecurityCenterActivity security = followNext(SecurityCenterActivity.class);
        click(root(security), R.id.security_login_pwd_rl);
        assertEquals("修改登录密码", text(root(followNext(PwdSettingActivity.class)), R.id.pwd_set_modify_tv));
        click(root(security), R.id.setting_login_out_tv);
        opened(LogOffActivity.class);
        click(root(security), R.id.security_pay_pwd_rl);
        PwdSettingActivity payPwd = followNext(PwdSettingActivity.class);
        assertEquals("修改支付密码", text(root(payPwd), R.id.pwd_set_modify_tv));
        click(root(payPwd), R.id.pwd_set_modify_rl);
        assertEquals(1, opened(ModifyPwdActivity.class).getIntExtra("modifyType", -1));
        click(root(payPwd), R.id.pwd_set_forget_rl);
        assertEquals(1, opened(ForgetLoginPwdActivity.class).getIntExtra("forgetType", -1));
        click(root(payPwd), R.id.set_small_amount_free_rl);
        opened(SelectNoPwdAmountActivity.class);
        click(root(payPwd), R.id.set_channel_free_rl);
        opened(ChannelNoPwdSetActivity.class);

        // without a pay password the pay-password settings first ask for one
        unnamed.MmkvExtKt.putMkvStrValue("USER_SHEN_HUO_SET_PAY_PWD", "0");
        click(root(security), R.id.security_pay_pwd_rl);
        // The dialog's confirm opens the pay-password screen in mode 1.
        assertEquals("请先设置支付密码", text(dialogView(security, ConfirmDialog.class), R.id.message_tv));
        confirmDialog(security);
        assertEquals(1, opened(SettingLoginPasswordActivity.class).getIntExtra("uiOfSetPwdType", -1));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheDocuments() {
        AboutUsActivity about = launch(AboutUsActivity.class);
        // The version label shows the app's version name.
        assertEquals("当前版本号V1.0.0", text(root(about), R.id.about_us_version_tv));
        click(root(about), R.id.about_us_service_tv);
        PrivacyPolicyActivity page = followNext(PrivacyPolicyActivity.class);
        assertEquals("用户服务协议", page.getWebTitle());
        // The service agreement page loads the agreement address given in the app's constants.
        assertEquals(getURL_USER_SERVICE_AGREEMENT(), shadowOf(page.getMWebView()).getLastLoadedUrl());
    }
}
