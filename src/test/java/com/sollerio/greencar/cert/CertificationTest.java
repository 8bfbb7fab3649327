/*
 * Robolectric scenarios for electrician certification, real-name authentication and level
 * upgrades, each driven through real activities against the in-process Backend.server, whose
 * tables the tests read and edit directly. Most tests sign in a seeded phone through Cert.main and
 * open the certification entry from the drawer. That entry picks its screen from the user's state:
 * form, audit failed, or complete. Each test then acts on the screen and asserts both the visible
 * texts and server rows such as the user, the record, certificates and level_applies. Server rows
 * are edited mid-test to change what the next request or login sees, so assertions after such an
 * edit depend on the app fetching again.
 */
package com.sollerio.greencar.cert;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.Screens;
import com.sollerio.greencar.activity.CustomWebViewActivity;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.mine.electricianauth.CertStepsActivity;
import com.sollerio.greencar.activity.mine.electricianauth.CertTypeActivity;
import com.sollerio.greencar.activity.mine.electricianauth.EgineerTypeActivity;
import com.sollerio.greencar.activity.mine.electricianauth.ElectriUpgradeActivity;
import com.sollerio.greencar.activity.mine.electricianauth.ElectricianAuditFailedActivity;
import com.sollerio.greencar.activity.mine.electricianauth.ElectricianAuthActivity;
import com.sollerio.greencar.activity.mine.electricianauth.ElectricianAuthCompleteActivity;
import com.sollerio.greencar.activity.mine.electricianauth.RelevantCertificatesActivity;
import com.sollerio.greencar.activity.mine.set.AccountSafeActivity;
import com.sollerio.greencar.activity.mine.set.realnameauth.RealNameAuthActviity;
import com.sollerio.greencar.activity.mine.set.realnameauth.RealNameAuthSuccessActivity;
import com.sollerio.greencar.bean.LoginUserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    @Test
    public void aNewElectricianSubmitsCertificationAndTheDrawerThenShowsTheWait() {
        // This phone has no certification yet, so the drawer entry opens the submission form.
        MainActivity main = Cert.main("13800000001");
        Activity auth = Cert.drawerCert(main);
        assertEquals(ElectricianAuthActivity.class, auth.getClass());

        Cert.submitCertification(auth, "张三丰", "330106199001011234");
        JsonObject record = Cert.record(1);
        // After submitting, is_cert is "3", the waiting state, on the server; the local
        // LoginUserBean below must carry the same value for the drawer to read on the next tap.
        assertEquals("3", Cert.user(1).get("is_cert").getAsString());
        assertEquals("张三丰", record.get("name").getAsString());
        assertTrue(record.get("card_front").getAsString().contains("/img/"));
        assertEquals(2, record.getAsJsonArray("image_list").size());
        assertEquals("持证上岗五年", record.get("desc").getAsString());
        // One certificates row for the user from this single submission.
        assertEquals(1, Backend.server.mine("certificates", Cert.user(1)).size());
        assertEquals("3", LoginUserBean.getInstance().getIs_cert());

        // While the audit is pending, the drawer entry shows only the waiting dialog, and
        // assertNoScreen checks that no activity was started.
        Cert.tapDrawerCert(main);
        assertTrue(Cert.waitingDialogShown());
        Cert.assertNoScreen(main);
    }

    @Test
    public void aFailedAuditShowsItsReasonAndTheResubmissionIsAuditedAgain() {
        MainActivity main = Cert.main("13800000011");
        Activity failed = Cert.drawerCert(main);
        assertEquals(ElectricianAuditFailedActivity.class, failed.getClass());
        // The reason text arrives after the screen opens, hence waitFor instead of an immediate
        // read.
        App.waitFor("the reason", () -> Cert.text(failed, R.id.reason_txt).equals("证书照片模糊，无法辨认发证机关，请重新上传"));

        App.click(failed, R.id.next_step_btn);
        Activity auth = App.next(failed);
        assertEquals(ElectricianAuthActivity.class, auth.getClass());
        Cert.submitCertification(auth, "李建国", "330106198805120318");
        assertEquals("3", Cert.user(11).get("is_cert").getAsString());
        // A resubmission clears the earlier audit reason to an empty string on the record.
        assertEquals("", Cert.record(11).get("reason").getAsString());

        // the auditors pass it; the next login brings the new state
        Cert.user(11).addProperty("is_cert", "1");
        // Logging in again refreshes the session so the drawer sees is_cert "1" and opens the
        // complete page on the same main screen instead of the failed one.
        App.login("13800000011", "123456");
        Activity complete = Cert.drawerCert(main);
        assertEquals(ElectricianAuthCompleteActivity.class, complete.getClass());
        // The real name is shown masked, so the assertion looks for the masked form.
        App.waitFor("the real-name data", () -> Screens.texts(complete).contains("*建国"));
    }

    @Test
    public void theCertifiedSeeTheirDataAndApplyForTheFirstLevel() {
        MainActivity main = Cert.main("13800000012");
        Activity complete = Cert.drawerCert(main);
        // The data appears after the page opens, so all six texts are awaited together: the masked
        // name and id, both certificate names, the pending audit line and the link to complete
        // certification.
        App.waitFor("the real-name data and certificates", () -> Screens.texts(complete).containsAll(java.util.Arrays.asList(
                "*志强", "3****************X", "高压电工作业证", "低压电工作业证", "初级电工审核进行中", "前往完善电工认证")));

        App.click(complete, R.id.elect_btn);
        App.waitForToast("申请成功");
        Activity upgrade = App.next(complete);
        assertEquals(ElectriUpgradeActivity.class, upgrade.getClass());
        assertTrue(Screens.texts(upgrade).contains("完善电工审核资料"));
        // The application opens the upgrade page in the mode where the third row is hidden; the
        // server then has level_apply "1" and one level_applies row.
        App.waitFor("the perfect mode", () -> upgrade.findViewById(R.id.elect_thirld_linear).getVisibility() == View.GONE);
        assertEquals("1", Cert.user(12).get("level_apply").getAsString());
        assertEquals(1, Backend.server.mine("level_applies", Cert.user(12)).size());
    }

    @Test
    public void theCertifiedAddACertificateFromTheirCertificationPage() {
        MainActivity main = Cert.main("13800000012");
        Activity complete = Cert.drawerCert(main);
        App.waitFor("certificates", () -> Screens.texts(complete).contains("高压电工作业证"));
        App.click(complete, R.id.electrician_auth_llt);
        // The intent is kept because Robolectric does not hand activity results back by itself;
        // receiveResult below delivers relevant's result to complete with this same intent.
        Intent toRelevant = shadowOf(complete).getNextStartedActivity();
        Activity relevant = App.open(toRelevant);
        Cert.submitCertificates(relevant, 2);
        shadowOf(complete).receiveResult(toRelevant, shadowOf(relevant).getResultCode(), shadowOf(relevant).getResultIntent());
        java.util.List<String> sent = java.util.Arrays.asList("低压电工作业证", "高压电工作业证", "电工进网作业许可证");
        assertTrue(Screens.texts(complete).containsAll(sent));
        // After sending 2 certificates the server holds 3 for user 12, while the record name and
        // is_cert "1" are unchanged, so adding certificates does not reopen the audit.
        assertEquals(3, Backend.server.mine("certificates", Cert.user(12)).size());
        assertEquals("王志强", Cert.record(12).get("name").getAsString());
        assertEquals("1", Cert.user(12).get("is_cert").getAsString());

        // still certified: the upgrade page opens with the exam progress, and the list stays
        App.click(complete, R.id.elect_btn);
        App.waitForToast("申请成功");
        Activity upgrade = App.next(complete);
        App.waitFor("the progress", () -> Screens.texts(upgrade).contains("您还没有线上考试，点击前往"));
        // Reopening from the drawer loads the list again, showing that the sent certificates
        // persisted on the server.
        Activity reopened = Cert.drawerCert(main);
        App.waitFor("the sent certificates", () -> Screens.texts(reopened).containsAll(sent));
    }

    @Test
    public void theUpgradeButtonDoesNothingWhileTheLevelIsUnknown() {
        // Adding the path to down makes that endpoint fail, so the page never learns the level;
        // the button must then open no screen and create no level application.
        Backend.server.down.add("Auth/getRealInfo");
        MainActivity main = Cert.main("13800000012");
        Activity complete = Cert.drawerCert(main);
        App.waitForToast("网络连接失败，请稍后重试");
        App.click(complete, R.id.elect_btn);
        Cert.assertNoScreen(complete);
        assertEquals(0, Backend.server.table("level_applies").size());
    }

    @Test
    public void aClosedCertificateFormTakesNoLaterPhotosAndAnEmptiedChoiceDisablesSubmit() {
        MainActivity main = Cert.main("13800000012");
        Activity complete = Cert.drawerCert(main);
        App.waitFor("certificates", () -> Screens.texts(complete).contains("高压电工作业证"));
        App.click(complete, R.id.electrician_auth_llt);
        // This first form is built straight from the started intent and then destroyed, so it
        // remains only as a closed activity whose views can still be read.
        ActivityController<RelevantCertificatesActivity> closed = Robolectric.buildActivity(RelevantCertificatesActivity.class,
                shadowOf(complete).getNextStartedActivity()).setup();
        closed.pause().stop().destroy();

        // A second, live form is opened from a fresh click; photos picked now must reach only this
        // one.
        App.click(complete, R.id.electrician_auth_llt);
        Activity relevant = App.next(complete);
        Cert.pickCertificatePhotos(relevant, "cert1.jpg");
        assertFalse(closed.get().findViewById(R.id.submit_btn).isEnabled());
        assertTrue(relevant.findViewById(R.id.submit_btn).isEnabled());

        // both certificates unticked in the selector
        App.click(relevant, R.id.certificate_type_llt);
        Intent toSelect = shadowOf(relevant).getNextStartedActivity();
        Activity select = App.open(toSelect);
        RecyclerView types = select.findViewById(R.id.certificate_rcview);
        // Rows 0 and 1 were ticked, so tapping both leaves no type chosen; base_right confirms the
        // selector.
        Cert.row(types, 0).performClick();
        Cert.row(types, 1).performClick();
        App.click(select, R.id.base_right);
        // Delivering the empty choice must disable submit even though a photo is picked.
        shadowOf(relevant).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertFalse(relevant.findViewById(R.id.submit_btn).isEnabled());
    }

    @Test
    public void theUpgradePageShowsProgressOpensTheExamAndBooksThePractical() {
        JsonObject user = Cert.user(12);
        // The user row is edited before login so the session starts at level 1, not new, with
        // level_apply "2" and an online score of 75, which the upgrade texts below reflect.
        user.addProperty("level", "1");
        user.addProperty("is_new", "0");
        user.addProperty("level_apply", "2");
        user.addProperty("online_score", "75");
        MainActivity main = Cert.main("13800000012");
        Activity complete = Cert.drawerCert(main);
        App.waitFor("the level", () -> Screens.texts(complete).contains("已完成初级电工认证"));
        App.click(complete, R.id.elect_btn);
        Activity upgrade = App.next(complete);
        // The order counts, the operator score and the pass marks are not set in this test; they
        // come from the server side.
        App.waitFor("the progress", () -> Screens.texts(upgrade).contains("您的当前接单量为12单，考核接单量为30单"));
        assertTrue(Screens.texts(upgrade).containsAll(java.util.Arrays.asList("电工升级查询",
                "您的线上分数为75分，考核分数90分", "您还没有线下实操，点击前往", "您的运营商评分为86分，考核分数为90分")));

        App.click(upgrade, R.id.elect_first_linear);
        Intent exam = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(CustomWebViewActivity.class.getName(), exam.getComponent().getClassName());
        // degree=2 goes with the user at level 1 set above and mid=12 with the user number, while
        // time and sign are read from the user row, so the URL carries the session's signature.
        assertTrue(exam.getStringExtra("url").endsWith("degree=2&mid=12&time=" + user.get("time").getAsString()
                + "&sign=" + user.get("sign").getAsString()));

        App.click(upgrade, R.id.elect_second_linear);
        // The practical row first shows a confirm dialog; only confirming starts the dial intent
        // checked below.
        Cert.dialog().findViewById(R.id.confirm_tv).performClick();
        Intent dial = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008000000", dial.getDataString());
    }

    @Test
    public void theInformationPagesOpenFromTheIdStep() {
        // No login happens here, and the information pages still open.
        Activity auth = App.open(new Intent(RuntimeEnvironment.getApplication(), ElectricianAuthActivity.class));
        App.click(auth, R.id.cert_type_txt);
        Activity type = App.next(auth);
        assertEquals(CertTypeActivity.class, type.getClass());
        App.click(type, R.id.cert_junior_llt);
        assertEquals(CertStepsActivity.class, App.next(type).getClass());
        // auth is still the starting screen, so after the type chain the engineer-type link is
        // tapped on the same form.
        App.click(auth, R.id.egineer_type_txt);
        assertEquals(EgineerTypeActivity.class, App.next(auth).getClass());
    }

    @Test
    public void realNameAuthIsSubmittedFromAccountSafeAndShownThereOnceCertified() {
        // The argument-less login signs in the account whose rows are read back as user 1.
        App.login();
        Activity safe = App.open(new Intent(RuntimeEnvironment.getApplication(), AccountSafeActivity.class));
        App.click(safe, R.id.real_name_auth_llt);
        Activity realName = App.next(safe);
        assertEquals(RealNameAuthActviity.class, realName.getClass());
        App.type(realName, R.id.name_edit, "张三丰");
        App.type(realName, R.id.id_card_edit, "330106199001011234");
        Cert.pickIdPhoto(realName, R.id.front_img, "front.jpg");
        Cert.pickIdPhoto(realName, R.id.behind_img, "back.jpg");
        App.click(realName, R.id.next_step_btn);
        // The waiting dialog appears only after the request, so it is awaited; confirming it
        // finishes the form.
        App.waitFor("the wait-for-audit dialog", Cert::waitingDialogShown);
        Cert.dialog().findViewById(R.id.confirm_tv).performClick();
        assertTrue(realName.isFinishing());
        assertEquals("3", LoginUserBean.getInstance().getIs_cert());
        assertEquals("3", Cert.user(1).get("is_cert").getAsString());
        assertEquals("330106199001011234", Cert.record(1).get("idcard").getAsString());

        // Logging in as the certified user and tapping the same entry on the still-open screen now
        // opens the success page, since the target is chosen at tap time from the current session.
        App.login("13800000012", "123456");
        App.click(safe, R.id.real_name_auth_llt);
        Activity shown = App.next(safe);
        assertEquals(RealNameAuthSuccessActivity.class, shown.getClass());
        // Both the id number and the name are shown masked.
        App.waitFor("the real-name data", () -> Screens.texts(shown).contains("3****************X"));
        assertTrue(Screens.texts(shown).contains("*志强"));
    }

    @Test
    public void anEmptyNameAMissingIdPhotoOrAWrongIdNumberIsRefused() {
        App.login();
        Activity realName = App.open(new Intent(RuntimeEnvironment.getApplication(), RealNameAuthActviity.class));
        // Checks run in this order: name, front photo, back photo, then id format, so the 14-digit
        // id number is only refused once both photos are present.
        App.click(realName, R.id.next_step_btn);
        App.waitForToast("请输入姓名");
        App.type(realName, R.id.name_edit, "张三丰");
        App.type(realName, R.id.id_card_edit, "33010619900101");
        App.click(realName, R.id.next_step_btn);
        App.waitForToast("请上传身份证正面照片");
        Cert.pickIdPhoto(realName, R.id.front_img, "front.jpg");
        App.click(realName, R.id.next_step_btn);
        App.waitForToast("请上传身份证反面照片");

        Cert.pickIdPhoto(realName, R.id.behind_img, "back.jpg");
        App.click(realName, R.id.next_step_btn);
        App.waitForToast("请输入正确的身份证号码");
        assertFalse(realName.isFinishing());
        // No record is created and is_cert stays "0" after any refusal.
        assertNull(Cert.record(1));
        assertEquals("0", Cert.user(1).get("is_cert").getAsString());
    }

    @Test
    public void aLevelApplicationIsRefusedOnceTheCertificationIsWithdrawn() {
        MainActivity main = Cert.main("13800000012");
        Activity complete = Cert.drawerCert(main);
        App.waitFor("the real-name data", () -> Screens.texts(complete).contains("*志强"));
        // The server withdraws the certification after the page has loaded, so the page still
        // offers the button but the server refuses the application.
        Cert.user(12).addProperty("is_cert", "2");
        App.click(complete, R.id.elect_btn);
        App.waitForToast("请先完成电工认证");
        Cert.assertNoScreen(complete);
        // level_apply stays "0" and no level_applies row is added.
        assertEquals("0", Cert.user(12).get("level_apply").getAsString());
        assertEquals(0, Backend.server.table("level_applies").size());
    }

    @Test
    public void theUpgradeSpinnerClosesWhenTheServerRefuses() {
        App.login();
        // Opened directly for the default user, who is not certified; after the refusal toast the
        // loading dialog must be dismissed.
        App.open(new Intent(RuntimeEnvironment.getApplication(), ElectriUpgradeActivity.class));
        App.waitForToast("请先完成电工认证");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
