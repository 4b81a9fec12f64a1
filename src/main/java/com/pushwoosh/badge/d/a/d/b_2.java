/*
 * Sends a badge count to the launcher package listed by a(). It does this with a COUNTER_CHANGED
 * broadcast carrying the target component's package, class and count.
 */
package com.pushwoosh.badge.d.a.d;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

public class b_2 implements com.pushwoosh.badge.d.a.a_2 {

	@Override
	public List<String> a() {
		return Arrays.asList("com.anddoes.launcher");
	}

	@Override
	public void a(final Context context, final ComponentName componentName, final int count) throws com.pushwoosh.badge.d.a.b_2 {
		final Intent intent = new Intent("com.anddoes.launcher.COUNTER_CHANGED");
		intent.putExtra("package", componentName.getPackageName());
		intent.putExtra("count", count);
		intent.putExtra("class", componentName.getClassName());

		// The broadcast is sent only when this check returns true. Otherwise a b_2 exception
		// holding the intent's text is thrown, so the caller learns that nothing was sent.
		final boolean isValid = com.pushwoosh.badge.d.a.e.a_2.a(context, intent);

		if (isValid) {
			context.sendBroadcast(intent);
		} else {
			throw new com.pushwoosh.badge.d.a.b_2("unable to resolve intent: " + intent.toString());
		}
	}
}
