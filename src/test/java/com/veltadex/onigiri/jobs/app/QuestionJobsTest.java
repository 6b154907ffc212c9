/*
 * Exercises a group's question flow through its screens against the stub server. setUp creates a
 * group for a leader and leaves a second account subscribed and logged in. The first test has that
 * member ask with images while the upload is held back, then follows the list's order, its
 * temporary ids, a server failure and the retry. The second test has the leader up, ignore and
 * answer questions, then checks the notifications and the answered tab. Helpers find child
 * fragments inside the questions screen, render the list as text for comparison, and write small
 * files to pick as images.
 */
package com.veltadex.onigiri.jobs.app;

import static com.veltadex.onigiri.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fantuan.onigiri.R;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.model.mimir.QuestionRequest;
import com.veltadex.onigiri.api.model.mimir.QuestionResponse;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.manager.QiniuUploader;
import com.veltadex.onigiri.stub.GroupRoutes;
import com.veltadex.onigiri.stub.NotificationRoutes;
import com.veltadex.onigiri.stub.QuestionRoutes;
import com.veltadex.onigiri.stub.StubServer;
import com.veltadex.onigiri.ui.activity.MyQuestionActivity;
import com.veltadex.onigiri.ui.activity.PostShareActivity;
import com.veltadex.onigiri.ui.adapter.AnswerAdapter;
import com.veltadex.onigiri.ui.adapter.UnansweredQuestionAdapter;
import com.veltadex.onigiri.ui.dialog.IgnoreQuestionDialog;
import com.veltadex.onigiri.ui.fragment.GroupAnswersFragment;
import com.veltadex.onigiri.ui.fragment.QuestionListFragment;
import com.veltadex.onigiri.ui.group.ShareDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {

    private Jobs s;
    private String leader;
    private long groupId;

    @Before
    public void setUp() throws Exception {
        // The leader's session, whose uid owns the group created next.
        s = new Jobs("13900000001");
        leader = s.session.uid;
        groupId = GroupRoutes.createGroup(leader, "读书会", 0).getId();
        // From here the member is the logged-in account, which the first test relies on when it
        // opens the questions screen.
        Jobs.login("13900000002");
        GroupManager.getInstance().subscribe(groupId, 30, 0, null, false).toBlocking().single();
    }

    @After
    public void tearDown() throws Exception {
        s.stop();
    }

    /**
     * A member asks with three images from the questions screen, again while its images
     * upload, then once more, and once when the server fails; each shows as unanswered, newest first.
     */
    @Test
    public void memberAsksWithImagesAndSeesItUnanswered() throws Exception {
        // The latch holds every upload request on the stub server until it is counted down. That
        // keeps the first question mid-send while others are asked; each held request stops
        // waiting after ten seconds.
        CountDownLatch uploading = new CountDownLatch(1);
        s.session.server.open("POST", "/qiniu/upload", c -> {
            uploading.await(10, TimeUnit.SECONDS);
            return StubServer.json(Collections.singletonMap("key", "held-picture"));
        });
        MyQuestionActivity questions = Jobs.launch(MyQuestionActivity.class,
                MyQuestionActivity.createIntent(RuntimeEnvironment.getApplication(), groupId));
        Jobs.click(questions, R.id.ask_question_btn);
        PostShareActivity post = Jobs.next(questions, PostShareActivity.class);
        ((EditText) post.findViewById(R.id.edit_text)).setText("这本书怎么读？");
        Jobs.click(post, R.id.action_image);
        // Picking images starts an activity for result. Its request is answered directly with
        // three file uris under "result_selected".
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        ArrayList<Uri> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            images.add(Uri.fromFile(image("q" + i + ".jpg")));
        }
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("result_selected", images));
        // three is a question's limit: no more can be added
        assertFalse(post.findViewById(R.id.action_image).isEnabled());
        Jobs.click(post, R.id.send);
        // Sending closes the compose screen at once, before any upload or post has finished.
        assertTrue(post.isFinishing());

        RecyclerView list = (RecyclerView) questions.findViewById(R.id.list);
        UnansweredQuestionAdapter adapter = (UnansweredQuestionAdapter) list.getAdapter();
        // the second reaches the server first and stays below the one still sending
        askFrom(questions, "第二问");
        // The test waits for two rows, with the server's id 1 on the lower row.
        await(() -> adapter.getItemCount() == 2 && adapter.getItem(1).getId() == 1);
        // A question the server has not yet accepted carries a negative local id.
        assertTrue(adapter.getItem(0).getId() < 0);
        // Releasing the latch lets the three uploads, and then the held post, finish.
        uploading.countDown();
        // Once accepted, the held question takes the next server id, 2, and keeps the top row.
        await(() -> rows(adapter).equals("2 这本书怎么读？, 1 第二问"));
        QuestionResponse asked = adapter.getItem(0);
        assertEquals(3, asked.getLinks().size());
        // The local file links have been replaced by the uploaded ones.
        assertFalse(asked.getLinks().get(0).getImage().startsWith("file:"));
        askFrom(questions, "第三问");
        await(() -> rows(adapter).equals("3 第三问, 2 这本书怎么读？, 1 第二问"));

        // a send the server fails stays on top, marked for retry
        s.session.server.authorized("POST", "/mimir/v1/group/(\\d+)/questions",
                c -> StubServer.error(500, "server_error", "服务器错误"));
        askFrom(questions, "第四问");
        // The failed question keeps the top row, and isFlyFailed reports its send as failed.
        await(() -> adapter.getItemCount() == 4 && GroupManager.getInstance().isFlyFailed(adapter.getItem(0).getId(), ""));
        // Scrolling and waiting for the view holder make sure row 0 is bound before its status
        // text is read.
        list.scrollToPosition(0);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView status = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status_text);
        assertEquals("点击重试", status.getText().toString());
        // Only the tail is compared because the failed row still has a local id, not a server id.
        assertTrue(rows(adapter).endsWith(" 第四问, 3 第三问, 2 这本书怎么读？, 1 第二问"));
        // a tap on the failed row sends it again
        Jobs.tap(list, 0, R.id.status_holder);
        assertTrue(ShadowToast.showedToast("开始重试"));
        // Five posts reach the server in all: four questions plus the retry, which meets the same
        // 500 route.
        await(() -> Collections.frequency(s.session.server.requests(), "POST /mimir/v1/group/" + groupId + "/questions") == 5);
    }

    /**
     * Opens the compose screen from the questions screen, types the title and sends. It does not
     * wait for the post, so callers await the list themselves.
     */
    private static void askFrom(MyQuestionActivity questions, String title) throws Exception {
        Jobs.click(questions, R.id.ask_question_btn);
        PostShareActivity post = Jobs.next(questions, PostShareActivity.class);
        ((EditText) post.findViewById(R.id.edit_text)).setText(title);
        Jobs.click(post, R.id.send);
    }

    /** The list's rows as "id title", top first. */
    private static String rows(UnansweredQuestionAdapter adapter) {
        // Each row is appended as id, space, title, with ", " before every row but the first. Two
        // rows with ids 2 and 1 give "2 A, 1 B".
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.append(i > 0 ? ", " : "").append(adapter.getItem(i).getId()).append(' ').append(adapter.getItem(i).getTitle());
        }
        return rows.toString();
    }

    /**
     * The leader ups one question, ignores another with a reason of their own, and answers the first with
     * "notify all" on; every member hears of it and the group's answered tab lists it.
     */
    @Test
    public void leaderUpsIgnoresAndAnswersQuestions() throws Exception {
        // The asker is the member logged in by setUp, captured before the logins below change the
        // current account.
        String asker = AccountManager.getInstance().getUid();
        QuestionResponse first = ask("第一个问题");
        QuestionResponse second = ask("第二个问题");
        // A third account joins so that "notify all" can be seen reaching a member who asked
        // nothing. login returns its uid.
        String other = Jobs.login("13900000003");
        GroupManager.getInstance().subscribe(groupId, 30, 0, null, false).toBlocking().single();
        Jobs.login("13900000001");

        MyQuestionActivity questions = Jobs.launch(MyQuestionActivity.class,
                MyQuestionActivity.createIntent(RuntimeEnvironment.getApplication(), groupId));
        RecyclerView list = (RecyclerView) questions.findViewById(R.id.list);
        UnansweredQuestionAdapter adapter = (UnansweredQuestionAdapter) list.getAdapter();
        // The test also waits for the view holder at position 1, so both rows are bound before
        // buttons inside them are tapped.
        await(() -> adapter.getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        // The list is newest first: the second question is at index 0 and the first at index 1.
        assertEquals(second.getId(), adapter.getItem(0).getId());

        Jobs.tap(list, 1, R.id.up_btn);
        // The up is sent to the server and the row updates when the reply arrives, so hadUp is
        // awaited.
        await(() -> Boolean.TRUE.equals(adapter.getItem(1).getHadUp()));
        assertEquals(1, (int) adapter.getItem(1).getUpCount());

        Jobs.tap(list, 0, R.id.ignore_btn);
        // The ignore dialog lives in the question list fragment's child fragment manager under the
        // tag "ignoreQuestion".
        IgnoreQuestionDialog ignore = (IgnoreQuestionDialog) questionList(questions)
                .getChildFragmentManager().findFragmentByTag("ignoreQuestion");
        ((RadioButton) ignore.getDialog().findViewById(R.id.reason_confirm_custom_reason)).performClick();
        ((EditText) ignore.getDialog().findViewById(R.id.custom_reason_edit)).setText("和上一个重复");
        ignore.getDialog().findViewById(R.id.buttonPositive).performClick();
        // Ignoring removes the second question, leaving the first alone at index 0.
        await(() -> adapter.getItemCount() == 1);
        assertEquals("和上一个重复", QuestionRoutes.ignoredReason(second.getId()));

        Jobs.tap(list, 0, R.id.unanswered_question_holder);
        PostShareActivity answer = Jobs.next(questions, PostShareActivity.class);
        CheckBox notifyAll = (CheckBox) answer.findViewById(R.id.notifySwitch);
        assertFalse(notifyAll.isChecked());
        notifyAll.setChecked(true);
        ((EditText) answer.findViewById(R.id.edit_text)).setText("先读目录。");
        Jobs.click(answer, R.id.send);
        // The other member and the asker each get one unread notification. The asker's count is
        // checked once the other's has arrived.
        await(() -> NotificationRoutes.unread(other) == 1);
        assertEquals(1, NotificationRoutes.unread(asker));

        // the answered tab of the questions screen, opened again
        MyQuestionActivity again = Jobs.launch(MyQuestionActivity.class,
                MyQuestionActivity.createIntent(RuntimeEnvironment.getApplication(), groupId));
        // The answers page sits inside a child fragment and may have no view yet, so the lookup is
        // repeated until it yields a list with one answer.
        await(() -> answersList(again) != null && answersList(again).getAdapter().getItemCount() == 1);
        ShareDetail answered = ((AnswerAdapter) answersList(again).getAdapter()).getItem(0);
        assertEquals("先读目录。", answered.getText());
        assertEquals(first.getId(), answered.getQuestion().getId());
    }

    /**
     * Posts a text question with no images as whichever account is logged in, blocking until the
     * server responds.
     */
    private QuestionResponse ask(String title) {
        QuestionRequest request = new QuestionRequest();
        request.setTitle(title);
        request.setContentType("text");
        return GroupManager.getInstance().postGroupQuestion(groupId, 0, request,
                Collections.<Observable<QiniuUploader.UploadResult>>emptyList()).toBlocking().single();
    }

    /**
     * Looks through the child fragments of each top-level fragment for the answers page and
     * returns its list. It returns null until that page exists and has a view.
     */
    private static RecyclerView answersList(MyQuestionActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page instanceof GroupAnswersFragment && page.getView() != null) {
                    return (RecyclerView) page.getView().findViewById(R.id.list);
                }
            }
        }
        return null;
    }

    /**
     * Same search for the question list page, which is returned whether or not its view exists. It
     * returns null if no such page is attached.
     */
    private static QuestionListFragment questionList(MyQuestionActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page instanceof QuestionListFragment) {
                    return (QuestionListFragment) page;
                }
            }
        }
        return null;
    }

    /**
     * Writes a five-byte file under the given name in the cache directory and returns it, so each
     * picked uri points at a real file.
     */
    private static File image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        return file;
    }
}
