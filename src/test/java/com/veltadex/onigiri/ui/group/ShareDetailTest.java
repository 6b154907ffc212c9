/*
 * Checks ShareDetail's question permission on a card whose group enables questions, first with no
 * reply flag set and then with reply turned off.
 */
package com.veltadex.onigiri.ui.group;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.model.mimir.PrivilegeGroup;
import com.veltadex.onigiri.api.model.mimir.ShareCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareDetailTest {

    /** With a question flag, a member's reply follows the group's reply flag, an absent one allowing it. */
    @Test
    public void aGroupWithoutAReplyFlagLetsMembersReply() {
        AppConstants.applicationContext = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().logout();
        PrivilegeGroup group = new PrivilegeGroup();
        group.setEnableQuestion(true);
        ShareCard card = new ShareCard();
        card.setGroup(group);
        assertTrue(new ShareDetail(card).isQuestionAllowed());
        // A new ShareDetail is built after the flag changes, so the check does not depend on
        // whether ShareDetail reads the group when built or on each call.
        group.setEnableReply(false);
        assertFalse(new ShareDetail(card).isQuestionAllowed());
    }
}
