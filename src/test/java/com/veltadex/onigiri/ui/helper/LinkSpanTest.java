/*
 * Checks that a LinkSpan set over a name in chat-style text is a clickable span. Clicking it must
 * post exactly one LinkRouter dialog on the default RxBus dialog stream, carrying the span's group
 * id and uid.
 */
package com.veltadex.onigiri.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.ui.dialog.LinkRouter;
import com.veltadex.onigiri.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class LinkSpanTest {

    @Test
    public void tappingANameAsksTheScreenToShowThatMembersCard() {
        final List<DialogFragment> shown = new ArrayList<>();
        // Subscribed before the click, with the assertions run only after unsubscribing, so they
        // pass only if the dialog is delivered during onClick itself.
        Subscription subscription = MessageHelper.observeDialogMessages(RxBus.defaultBus)
                .subscribe(shown::add);

        SpannableStringBuilder text = new SpannableStringBuilder("小明：今天的作业");
        // The span covers the first two characters, the name before the full-width colon.
        text.setSpan(new LinkSpan(7L, "uid-1"), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText(text);
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(0, text.getSpanStart(links[0]));
        links[0].onClick(view);
        // Unsubscribing keeps this subscription from collecting dialogs that later tests post on
        // the shared default bus.
        subscription.unsubscribe();

        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof LinkRouter);
        assertEquals(7L, shown.get(0).getArguments().getLong("GROUP_ID"));
        assertEquals("uid-1", shown.get(0).getArguments().getString("UID"));
    }
}
