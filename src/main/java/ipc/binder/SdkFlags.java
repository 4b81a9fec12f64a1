/*
 * Uses PendingIntent.FLAG_MUTABLE on API 31 and up, or on API 30 with a single-letter codename
 * from S to Z; otherwise uses 0.
 */
package ipc.binder;

import android.app.PendingIntent;
import android.os.Build;

public final class SdkFlags
{
	public static final int MUTABLE_FLAG =
	(Build.VERSION.SDK_INT >= 31) || ((Build.VERSION.SDK_INT >= 30) && Build.VERSION.CODENAME.length() == 1 && (Build.VERSION.CODENAME.charAt(0) >= 'S' && Build.VERSION.CODENAME.charAt(0) <= 'Z')) ? PendingIntent.FLAG_MUTABLE : 0;
}
