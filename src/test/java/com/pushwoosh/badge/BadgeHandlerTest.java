/*
 * Checks badge handling under Robolectric. push() wraps the badge text in a PushMessage bundle
 * under "pw_badges". The first test feeds two such messages to one handler and reads the result
 * back from PushwooshBadge. The second test checks a badger's launcher list and that asking it to
 * set a count against the application context throws.
 */
package com.pushwoosh.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.pushwoosh.notification.PushMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BadgeHandlerTest {

    static PushMessage push(String badges) {
        Bundle data = new Bundle();
        data.putString("pw_badges", badges);
        return new PushMessage(data);
    }

    @Test
    public void additivePushesAddToTheBadgeOthersReplaceIt() {
        // The badge starts at 3 so adding and replacing give different results: "+2" added makes
        // 5, while replacing would make 2.
        PushwooshBadge.setBadgeNumber(3);
        com.pushwoosh.badge.b.a_2 handler = new com.pushwoosh.badge.b.a_2();

        handler.handleNotification(push("+2"));
        assertEquals(5, PushwooshBadge.getBadgeNumber());

        // Without a sign the value replaces the count, giving 7 rather than 5 + 7 = 12.
        handler.handleNotification(push("7"));
        assertEquals(7, PushwooshBadge.getBadgeNumber());
    }

    @Test
    public void apexBadgerServesItsLauncherOnly() {
        com.pushwoosh.badge.d.a.d.b_2 badger = new com.pushwoosh.badge.d.a.d.b_2();
        assertEquals(Collections.singletonList("com.anddoes.launcher"), badger.a());

        Context context = RuntimeEnvironment.getApplication();
        // The component is only a target for the call. The test passes only if the call throws the
        // checked exception with a message about an unresolvable intent, and fail() catches a
        // normal return.
        try {
            badger.a(context, new ComponentName(context, "com.norritro.weo.Login"), 4);
            fail();
        } catch (com.pushwoosh.badge.d.a.b_2 e) {
            assertTrue(e.getMessage().startsWith("unable to resolve intent"));
        }
    }
}
