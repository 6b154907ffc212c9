/*
 * Builds GroupInfo objects from hand-made GroupResponse values and checks the role, permission,
 * feature and invite answers in two cases: a current member of a limited-free group, and a lapsed
 * member of a normal group.
 */
package com.veltadex.onigiri.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.api.model.mimir.GroupStatistics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupInfoTest {

    @Test
    public void membershipSetsTheRoleFeaturesAndPermissions() {
        AppConstants.applicationContext = RuntimeEnvironment.getApplication();
        // Logs out first so that no account signed in by an earlier test is on the session while
        // the roles are worked out.
        AccountManager.getInstance().logout();

        // A member with two days left in a limited-free group may reply and invite, not manage.
        GroupInfo member = group(true, endInDays(2), "limit_free");
        assertEquals(GroupInfo.ROLE_MEMBER, member.getRole());
        assertTrue(member.hasPermission(64));
        assertFalse(member.hasPermission(128));
        assertTrue(member.canInvite());
        assertTrue(member.isActiveRole());

        // Not effective but with an end date: expired, no permissions, joining enabled again.
        GroupInfo expired = group(false, endInDays(-5), "normal");
        assertEquals(GroupInfo.ROLE_EXPIRED_USER, expired.getRole());
        assertFalse(expired.hasPermission(2));
        assertTrue(expired.hasFeature(1));
        assertFalse(expired.canInvite());
    }

    /**
     * Fills only the fields the role checks read; an empty GroupStatistics is set rather than
     * leaving that field null.
     */
    private static GroupInfo group(boolean effective, String memberEndAt, String priceType) {
        GroupResponse response = new GroupResponse();
        response.setId(7L);
        response.setUidLeader("leader");
        response.setPriceType(priceType);
        response.setCurrentUserIsEffect(effective);
        response.setCurMemberEndAt(memberEndAt);
        response.setStatistics(new GroupStatistics());
        GroupInfo info = new GroupInfo();
        info.setGroup(response);
        return info;
    }

    /**
     * Formats an end time the given number of days ahead, or behind when negative, plus one hour;
     * with 2 that is 49 hours away. The L suffix makes the product a long, since days times
     * 86400000 overflows an int from 25 days on.
     */
    private static String endInDays(int days) {
        Date end = new Date(System.currentTimeMillis() + days * 86400000L + 3600000L);
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).format(end);
    }
}
