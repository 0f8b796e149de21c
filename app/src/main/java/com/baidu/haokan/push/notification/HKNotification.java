/*
 * Wraps either a platform Notification.Builder or an AndroidX NotificationCompat.Builder behind
 * one fluent API, choosing the platform builder with a channel only when both the device and the
 * app's target SDK are Android O or later. Each setter checks the stored builder's type and
 * forwards the call, returning this for chaining. build creates the notification manager first so
 * the channel exists before the notification is made, and show builds, posts through that manager
 * and returns the id it used.
 */
package com.baidu.haokan.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class HKNotification {
    /**
     * The real builder is held as Object because its class depends on the SDK check in the
     * constructor; nothing reassigns it to the other type, so every instanceof test takes the same
     * branch.
     */
    public static class Builder {
        private Context mContext;
        private Object mBuilder;
        /**
         * Zero means unset; getNotificationId then fills it from the clock.
         */
        private int mNotificationId;

        public Builder(Context context, int smallIcon) {
            // The application context is kept for the manager and for posting, while the builders
            // themselves are created with the passed context.
            mContext = context.getApplicationContext();
            long when = System.currentTimeMillis();
            // Both checks must pass: a device on O with an app targeting below O falls to the
            // compat branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
                // getChannelId constructs a DefaultHKNotificationManager, and that constructor
                // also creates the channel, so the channel is registered before this builder is
                // used.
                Notification.Builder builder = new Notification.Builder(context, getChannelId());
                builder = builder.setSmallIcon(smallIcon);
                builder = builder.setWhen(when);
                builder = builder.setPriority(Notification.PRIORITY_DEFAULT);
                // DEFAULT_ALL turns on default sound, vibration and lights until setDefaults or
                // setSound replace it.
                builder = builder.setDefaults(Notification.DEFAULT_ALL);
                builder = builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                mBuilder = builder;
            } else {
                // Compat builder for older devices or older target SDKs; this constructor takes no
                // channel id.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder = builder.setSmallIcon(smallIcon);
                builder = builder.setWhen(when);
                builder = builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                builder = builder.setDefaults(NotificationCompat.DEFAULT_ALL);
                builder = builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                mBuilder = builder;
            }
        }

        public Builder setSmallIcon(int icon) {
            // Same pattern in every setter below: anything that is not a
            // NotificationCompat.Builder is taken to be a Notification.Builder, which the
            // constructor guarantees.
            if (mBuilder instanceof NotificationCompat.Builder) {
                ((NotificationCompat.Builder) mBuilder).setSmallIcon(icon);
            } else {
                ((Notification.Builder) mBuilder).setSmallIcon(icon);
            }
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                ((NotificationCompat.Builder) mBuilder).setContentTitle(title);
            } else {
                ((Notification.Builder) mBuilder).setContentTitle(title);
            }
            return this;
        }

        public Builder setContentText(CharSequence text) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                ((NotificationCompat.Builder) mBuilder).setContentText(text);
            } else {
                ((Notification.Builder) mBuilder).setContentText(text);
            }
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                ((NotificationCompat.Builder) mBuilder).setTicker(tickerText);
            } else {
                ((Notification.Builder) mBuilder).setTicker(tickerText);
            }
            return this;
        }

        public Builder setWhen(long when) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                ((NotificationCompat.Builder) mBuilder).setWhen(when);
            } else {
                ((Notification.Builder) mBuilder).setWhen(when);
            }
            return this;
        }

        public Builder setProgress(int max, int progress, boolean indeterminate) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                ((NotificationCompat.Builder) mBuilder).setProgress(max, progress, indeterminate);
            } else {
                ((Notification.Builder) mBuilder).setProgress(max, progress, indeterminate);
            }
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                ((NotificationCompat.Builder) mBuilder).setContentIntent(intent);
            } else {
                ((Notification.Builder) mBuilder).setContentIntent(intent);
            }
            return this;
        }

        public Builder setDeleteIntent(PendingIntent intent) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                ((NotificationCompat.Builder) mBuilder).setDeleteIntent(intent);
            } else {
                ((Notification.Builder) mBuilder).setDeleteIntent(intent);
            }
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                ((NotificationCompat.Builder) mBuilder).setAutoCancel(autoCancel);
            } else {
                ((Notification.Builder) mBuilder).setAutoCancel(autoCancel);
            }
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                ((NotificationCompat.Builder) mBuilder).setOngoing(ongoing);
            } else {
                ((Notification.Builder) mBuilder).setOngoing(ongoing);
            }
            return this;
        }

        public Builder setCustomContentView(RemoteViews contentView) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                ((NotificationCompat.Builder) mBuilder).setCustomContentView(contentView);
            } else {
                ((Notification.Builder) mBuilder).setCustomContentView(contentView);
            }
            return this;
        }

        public Builder setCustomBigContentView(RemoteViews contentView) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                ((NotificationCompat.Builder) mBuilder).setCustomBigContentView(contentView);
            } else {
                ((Notification.Builder) mBuilder).setCustomBigContentView(contentView);
            }
            return this;
        }

        public Builder setGroupSummary(boolean isGroupSummary) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                ((NotificationCompat.Builder) mBuilder).setGroupSummary(isGroupSummary);
            } else {
                ((Notification.Builder) mBuilder).setGroupSummary(isGroupSummary);
            }
            return this;
        }

        public Builder setGroup(String groupKey) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                ((NotificationCompat.Builder) mBuilder).setGroup(groupKey);
            } else {
                ((Notification.Builder) mBuilder).setGroup(groupKey);
            }
            return this;
        }

        public Builder setDefaults(int defaults) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                ((NotificationCompat.Builder) mBuilder).setDefaults(defaults);
            } else {
                Notification.Builder builder = (Notification.Builder) mBuilder;
                // Only the platform branch on O and later gets setOnlyAlertOnce, so reposting with
                // the same id does not alert again; the compat branch does not set it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder = builder.setOnlyAlertOnce(true);
                }
                builder.setDefaults(defaults);
            }
            return this;
        }

        public Builder setPriority(int pri) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                ((NotificationCompat.Builder) mBuilder).setPriority(pri);
            } else {
                ((Notification.Builder) mBuilder).setPriority(pri);
            }
            return this;
        }

        public Builder setVisibility(int visibility) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                ((NotificationCompat.Builder) mBuilder).setVisibility(visibility);
            } else {
                ((Notification.Builder) mBuilder).setVisibility(visibility);
            }
            return this;
        }

        /**
         * 设置自定义提示音，uri 为空时不做处理
         *
         * @param uri Uri to the custom sound.
         * @return 当前 Builder
         */
        public Builder setSound(String uri) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                NotificationCompat.Builder builder = (NotificationCompat.Builder) mBuilder;
                // A null or empty uri leaves the builder unchanged; otherwise defaults are cleared
                // to 0 first so DEFAULT_ALL cannot override the custom sound, which also drops
                // default vibration and lights.
                if (!TextUtils.isEmpty(uri)) {
                    builder = builder.setDefaults(0);
                    builder = builder.setSound(Uri.parse(uri));
                }
                mBuilder = builder;
            } else {
                Notification.Builder builder = (Notification.Builder) mBuilder;
                if (!TextUtils.isEmpty(uri)) {
                    builder = builder.setDefaults(0);
                    builder = builder.setSound(Uri.parse(uri));
                }
                mBuilder = builder;
            }
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                ((NotificationCompat.Builder) mBuilder).setLargeIcon(icon);
            } else {
                ((Notification.Builder) mBuilder).setLargeIcon(icon);
            }
            return this;
        }

        /**
         * Replaces any earlier style with a big-picture style that shows this title, summary and
         * bitmap when expanded.
         */
        public Builder setStyle(CharSequence title, CharSequence summaryText, Bitmap bigPicture) {
            if (mBuilder instanceof NotificationCompat.Builder) {
                NotificationCompat.Builder builder = (NotificationCompat.Builder) mBuilder;
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.setBigContentTitle(title);
                bigPictureStyle.setSummaryText(summaryText);
                bigPictureStyle.bigPicture(bigPicture);
                builder = builder.setStyle(bigPictureStyle);
                mBuilder = builder;
            } else {
                Notification.Builder builder = (Notification.Builder) mBuilder;
                Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
                bigPictureStyle.setBigContentTitle(title);
                bigPictureStyle.setSummaryText(summaryText);
                bigPictureStyle.bigPicture(bigPicture);
                builder = builder.setStyle(bigPictureStyle);
                mBuilder = builder;
            }
            return this;
        }

        public Builder setNotificationId(int notificationId) {
            mNotificationId = notificationId;
            return this;
        }

        public Context getContext() {
            // Returns the application context, not the one passed to the constructor.
            return mContext;
        }

        public int getNotificationId() {
            // Zero doubles as unset, so an explicit id of 0 is replaced as well. The cast keeps
            // only the low 32 bits of the millisecond clock, so the id may be negative and two
            // builders filled in the same millisecond get the same id. Once set, later calls
            // return the stored id.
            if (mNotificationId == 0) {
                mNotificationId = (int) System.currentTimeMillis();
            }
            return mNotificationId;
        }

        public String getChannelId() {
            // Builds a fresh manager on each call; its channel id is used unless empty, and the
            // fallback is the same literal the default manager returns.
            HKNotificationManager notificationManager = getNotificationManager();
            if (notificationManager != null && !TextUtils.isEmpty(notificationManager.getChannelId())) {
                return notificationManager.getChannelId();
            } else {
                return "com.baidu.haokan.push.channel";
            }
        }

        public HKNotificationManager getNotificationManager() {
            // Creates a new DefaultHKNotificationManager on each call, and its constructor fetches
            // the system service and, on O with an O target, creates the channel, so build, show
            // and getChannelId each repeat that work. The result is never null here.
            HKNotificationManager hkNotificationManager = new HKNotificationManager.DefaultHKNotificationManager(mContext);
            return hkNotificationManager;
        }

        public Notification build() {
            HKNotificationManager notificationManager = getNotificationManager();
            if (notificationManager != null) {
                // Called only for its side effect: if the constructor failed to get the system
                // manager, this retries it together with channel creation before the notification
                // is built.
                notificationManager.getNotificationManager(mContext);
            }
            if (mBuilder instanceof NotificationCompat.Builder) {
                // Each call makes a new Notification from the builder's current state, so setters
                // called after build only affect later builds.
                return ((NotificationCompat.Builder) mBuilder).build();
            } else {
                return ((Notification.Builder) mBuilder).build();
            }
        }

        public int show() {
            Notification notification = build();
            // A null notification gives 0 and nothing is posted.
            if (notification == null) {
                return 0;
            }
            HKNotificationManager notificationManager = getNotificationManager();
            if (notificationManager == null) {
                notificationManager = new HKNotificationManager.DefaultHKNotificationManager(mContext);
            }
            // The first getNotificationId call fixes the id, so the posted id and the returned one
            // are equal.
            notificationManager.showNotification(getContext(), notification, getNotificationId());
            return getNotificationId();
        }
    }
}
