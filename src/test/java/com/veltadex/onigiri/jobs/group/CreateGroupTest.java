/*
 * Drives the wizard for applying to lead a group, starting from the "me" tab of the main screen,
 * on a 360 by 1600 dp screen. GroupScreens supplies the session and helpers that find views and
 * fragments by text or class and click them. Tests either reach the wizard through the main
 * screen, or build it with an ActivityController when they must recreate it or send it a new
 * intent. The stub group routes hold the applications, which the tests read back and review.
 */
package com.veltadex.onigiri.jobs.group;

import static com.veltadex.onigiri.jobs.group.GroupScreens.LEADER;
import static com.veltadex.onigiri.jobs.group.GroupScreens.click;
import static com.veltadex.onigiri.jobs.group.GroupScreens.fragment;
import static com.veltadex.onigiri.jobs.group.GroupScreens.text;
import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.api.model.mimir.ApplicationRequest;
import com.veltadex.onigiri.api.model.mimir.ApplicationResponse;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.stub.GroupRoutes;
import com.veltadex.onigiri.ui.activity.CreateGroupActivity;
import com.veltadex.onigiri.ui.activity.MainActivity;
import com.veltadex.onigiri.ui.dialog.UserAgreementDialog;
import com.veltadex.onigiri.ui.fragment.CreateGroupStatusFragment;
import com.veltadex.onigiri.util.MessageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Applying to lead a group through the wizard, and the application's result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CreateGroupTest {

    /**
     * Harness for the applicant's session, whose uid owns the applications read back from the stub
     * routes.
     */
    private GroupScreens app;

    @Before
    public void setUp() throws Exception {
        app = new GroupScreens("13811110004");
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /**
     * Opens the main screen and switches to its "我的" tab, which holds the entry for the group
     * application and its state.
     */
    private MainActivity meTab() throws Exception {
        MainActivity main = app.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, "我的");
        return main;
    }

    /**
     * Builds the wizard and brings it to resumed, then waits for the step 1 of 4 title before
     * returning. Callers must tear the controller down themselves.
     */
    private static ActivityController<CreateGroupActivity> wizard() throws Exception {
        ActivityController<CreateGroupActivity> screen = Robolectric.buildActivity(CreateGroupActivity.class,
                CreateGroupActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        await(() -> text(screen.get(), "创建饭团（1/4）") != null);
        return screen;
    }

    /**
     * Sets a text field on the wizard's current step, found by view id.
     */
    private static void type(CreateGroupActivity wizard, int id, String text) {
        ((EditText) wizard.findViewById(id)).setText(text);
    }

    /** Contact, name and cover, fee, introduction with its preview; the application is sent and is under review. */
    @Test
    public void wizardSendsTheApplicationAndShowsItUnderReview() throws Exception {
        // A group already named 职场会 exists so the wizard's name check has a name to refuse.
        GroupRoutes.createGroup(LEADER, "职场会", 0);
        MainActivity main = meTab();
        click(main, "创建我的饭团");
        CreateGroupActivity wizard = app.next(main, CreateGroupActivity.class);

        assertNotNull(text(wizard, "创建饭团（1/4）"));
        type(wizard, R.id.phone, "13811110004");
        type(wizard, R.id.wechat, "wx_reader");
        click(wizard, "下一步");
        // a name another group has is refused
        type(wizard, R.id.name, "职场会");
        click(wizard, "下一步");
        assertEquals("团名已经存在", ShadowToast.getTextOfLatestToast());
        type(wizard, R.id.name, "读书会");
        click(wizard, "下一步");
        // under a yuan is refused
        type(wizard, R.id.price, "0.5");
        click(wizard, "下一步");
        assertEquals("价格不能低于1元", ShadowToast.getTextOfLatestToast());
        type(wizard, R.id.price, "30");
        click(wizard, "下一步");
        assertNotNull(text(wizard, "创建饭团（4/4）"));
        type(wizard, R.id.welcome, "欢迎来读书");
        type(wizard, R.id.introduction, "十年书评人");
        type(wizard, R.id.summary, "每周一本书");
        // The preview shows the summary and the name; "编辑" then returns to the form before it is
        // submitted.
        click(wizard, "预览");
        assertNotNull(text(wizard, "每周一本书"));
        assertNotNull(text(wizard, "读书会"));
        click(wizard, "编辑");
        click(wizard, "提交");

        assertNotNull(text(wizard, "饭团审核中"));
        // The first stored application for this user is the one just sent.
        ApplicationResponse application = GroupRoutes.applications(app.session.uid).get(0);
        assertEquals("pending", application.getStatus());
        assertEquals("读书会", application.getName());
        // The 30 entered on the price step is stored as 3000, a hundred times the typed amount.
        assertEquals(3000, (int) application.getPrice());
        assertEquals("wx_reader", application.getLeaderWeixin());
        assertEquals("每周一本书", application.getSummary());
        assertEquals(GroupManager.getInstance().getImageUrls().get(0), application.getImage());

        click(wizard, "返回首页");
        // Only the CLEAR_TASK bit is masked out of the main screen's flags and compared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK,
                app.next(wizard, MainActivity.class).getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /** Turning the phone mid-wizard keeps the step it was on, alone, and what was entered. */
    @Test
    public void turningThePhoneKeepsTheWizardsStepAndEntries() throws Exception {
        ActivityController<CreateGroupActivity> screen = wizard();
        type(screen.get(), R.id.phone, "13811110004");
        type(screen.get(), R.id.wechat, "wx_reader");
        click(screen.get(), "下一步");
        type(screen.get(), R.id.name, "读书会");
        click(screen.get(), "下一步");
        assertNotNull(text(screen.get(), "创建饭团（3/4）"));

        // recreate runs a full configuration change, destroying the activity and rebuilding it
        // from its saved state.
        screen.recreate();
        await(() -> text(screen.get(), "创建饭团（3/4）") != null);
        // A single child in the container shows the restored step was not added a second time.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.creategroup_fragment_container)).getChildCount());
        // The name typed on step 2 survives the rebuild, read back through buildPreviewGroup.
        assertEquals("读书会", screen.get().buildPreviewGroup().getGroup().getName());
        // A controller built directly is not torn down by the harness, so it is ended here.
        screen.pause().stop().destroy();
    }

    /** Opened again for the application's status, the screen shows it; a dialog asked for then shows once. */
    @Test
    public void openedAgainForTheStatusTheWizardShowsIt() throws Exception {
        ActivityController<CreateGroupActivity> screen = wizard();
        // The new intent, with true as its second argument, is delivered to the running wizard,
        // which then shows the status fragment.
        screen.newIntent(CreateGroupActivity.createIntent(RuntimeEnvironment.getApplication(), true));
        await(() -> fragment(screen.get(), CreateGroupStatusFragment.class) != null);

        // The dialog is requested over the default bus, not shown directly, and the screen is
        // expected to show it.
        RxBus.defaultBus.post(MessageHelper.obtainShowDialogMessage(new UserAgreementDialog()));
        await(() -> fragment(screen.get(), UserAgreementDialog.class) != null);
        screen.pause().stop().destroy();
    }

    /** The "me" tab tells the application's state: under review opens its status page; refused offers the wizard again. */
    @Test
    public void meTabShowsTheApplicationsResult() throws Exception {
        ApplicationRequest request = new ApplicationRequest();
        request.setName("读书会");
        request.setPrice(3000);
        request.setImage(GroupManager.getInstance().getImageUrls().get(0));
        // Posting the application directly as the logged-in user puts it under review without
        // going through the wizard.
        GroupManager.getInstance().postApplication(request).toBlocking().single();

        MainActivity main = meTab();
        assertNotNull(text(main, "审核中"));
        click(main, "创建我的饭团");
        CreateGroupActivity status = app.next(main, CreateGroupActivity.class);
        assertNotNull(text(status, "饭团审核中"));

        // Reviewing with false refuses the application, and a freshly opened "me" tab then shows
        // the new state.
        GroupRoutes.review(app.session.uid, false);
        MainActivity again = meTab();
        assertNotNull(text(again, "未通过"));
        click(again, "创建我的饭团");
        assertNotNull(text(app.next(again, CreateGroupActivity.class), "创建饭团（1/4）"));
    }
}
