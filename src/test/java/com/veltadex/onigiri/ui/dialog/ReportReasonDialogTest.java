/*
 * Reports a topic through ReportReasonDialog against a stub backend. setUp logs in, creates a
 * group led by the current user, posts a text topic to it through ShareApi, and shows the dialog
 * for that topic. One test sends a preset reason and expects the report to reach the stub, a
 * success toast to appear and the dialog to close. The other expects an empty custom reason and a
 * 61-character one to be refused with a toast, with nothing sent and the dialog left open.
 */
package com.veltadex.onigiri.ui.dialog;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.ShareApi;
import com.veltadex.onigiri.api.api.ymir_api.AccountsApi;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.ShareRequest;
import com.veltadex.onigiri.api.model.ymir_api.PhoneRequest;
import com.veltadex.onigiri.api.model.ymir_api.VerifyCodeRequest;
import com.veltadex.onigiri.manager.StubSession;
import com.veltadex.onigiri.stub.GroupRoutes;
import com.veltadex.onigiri.stub.ShareRoutes;
import com.veltadex.onigiri.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportReasonDialogTest {

    private StubServer server;
    private ReportReasonDialog dialog;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        ApiNetManager.getInstance().refreshBaseUrl();
        AppConstants.applicationContext = RuntimeEnvironment.getApplication();
        StubSession.login("13900000002");
        AccountManager account = AccountManager.getInstance();

        // The group is led by the logged-in user's uid, and the topic is posted into it.
        long groupId = GroupRoutes.createGroup(account.getUid(), "读书会", 1000).getId();
        ShareRequest share = new ShareRequest();
        share.setContentType("text");
        share.setText("第一条话题");
        // Blocks until the post returns the card whose id the dialog reports.
        ShareCard topic = ApiNetManager.getInstance().getApi(ShareApi.class)
                .postGroupShares(account.getAuthorization(), share, groupId).toBlocking().single();

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        dialog = ReportReasonDialog.newInstance(topic.getId(), "要举报该条话题吗？");
        dialog.show(activity.getSupportFragmentManager(), "report");
        // Idling lets the dialog create its views before findView is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void sendsTheChosenReason() throws Exception {
        ((RadioGroup) dialog.findView(R.id.reason_group)).check(R.id.reason_confirm_personal_attack);
        dialog.findView(R.id.buttonPositive).performClick();

        // The request and its response are handled asynchronously, so the test waits until the
        // stub has a report and a toast has appeared.
        await(() -> !ShareRoutes.reports().isEmpty() && ShadowToast.getTextOfLatestToast() != null);
        // The reason sent is the text of the chosen preset radio button.
        assertEquals("骚扰、人身攻击", ShareRoutes.reports().get(0).getReason());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void anEmptyOrOverlongOwnReasonIsNotSent() {
        ((RadioGroup) dialog.findView(R.id.reason_group)).check(R.id.reason_confirm_custom_reason);
        dialog.findView(R.id.buttonPositive).performClick();
        // No request is needed here, since a blank custom reason is refused on click; idling lets
        // the toast show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("举报理由不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findView(R.id.custom_reason_edit)).setText(new String(new char[61]).replace('\0', '长'));
        dialog.findView(R.id.buttonPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("理由最多60字", ShadowToast.getTextOfLatestToast());
        // The dialog stays open and the stub has received no report.
        assertTrue(dialog.isAdded());
        assertTrue(ShareRoutes.reports().isEmpty());
    }
}
