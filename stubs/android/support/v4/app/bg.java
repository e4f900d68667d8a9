// Stand-in for the support library's shrunk notification builder "bg" that RecoveryUtil calls;
// the served support-compat has no class by that name. It hands the work on to that library's
// NotificationCompat.Builder, on a channel of its own where the system asks for one (API 26 on).
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class bg {
	// The intent sent when the notification is tapped.
	public PendingIntent d;

	private final NotificationCompat.Builder builder;

	public bg(Context context) {
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel("app", "Notifications", NotificationManager.IMPORTANCE_LOW));
		}
		builder = new NotificationCompat.Builder(context, "app");
	}

	// Small icon.
	public bg a(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	// Title.
	public bg a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	// Text.
	public bg b(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	public Notification a() {
		builder.setContentIntent(d);
		return builder.build();
	}
}
