/*
 * A started, unbound service that promotes itself to the foreground as soon as it is created. It
 * posts an ongoing high-priority notification that opens SplashActivity and plays a bundled ring
 * sound. onCreate picks the path by API level. From O up, it first registers a notification
 * channel; below O, it builds the notification directly. Both paths end with startForeground
 * followed by playNotificationSound, and onStartCommand adds no work of its own.
 */
package com.draremex.elf.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.draremex.elf.R;
import com.draremex.elf.activity.SplashActivity;

public class MyForeGroundService extends Service {
    /**
     * Only the pre-O path uses this id; the O path passes 2 to startForeground.
     */
    public static final int NOTIFICATION_ID = 666;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service runs only through start
        // requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26 (O), so the channel-creating path must stay
        // behind this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            startForegrounds();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All work happens in onCreate, so repeated start requests leave the notification and
        // sound alone and only return the default start mode of Service.
        return super.onStartCommand(intent, flags, startId);
    }
    private void startForegrounds(){
        // No channel is created on this path; below O the builder ignores the channel id.
        String NOTIFICATION_CHANNEL_ID = "com.draremex.elc";
        // The PendingIntent to launch our activity if the user selects this notification
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Uri soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.elc_ring);


        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher_round)).setSound(soundUri)
                .setContentTitle("Easy Calling")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark))
                .setContentIntent(contentIntent)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        playNotificationSound();
    }


    @RequiresApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground(){
        String NOTIFICATION_CHANNEL_ID = "com.draremex.elc";
        String channelName = "My Background Service";

        // On O and above the channel's settings override the builder's sound. IMPORTANCE_NONE
        // makes the channel silent, so the audible cue comes only from playNotificationSound.
        Uri soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.elc_ring);

        Intent intent2 = new Intent(this, SplashActivity.class);
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP reuses an existing SplashActivity by removing activities above it.
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent2, PendingIntent.FLAG_ONE_SHOT);

        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName,NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing NotificationManager stops the service here with an explicit error, before it
        // can post anything.
        if (manager == null) {
            throw new AssertionError();
        }
        // Creating a channel whose id already exists does not reset its importance, so repeated
        // service creation does not duplicate it.
        manager.createNotificationChannel(chan);

        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher_round)).setSound(soundUri)
                .setContentTitle("Easy Calling")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark))
                .setContentIntent(contentIntent)
                .build();
        // startForeground must receive a built notification, which is why the sound plays only
        // after this call.
        startForeground(2, notification);
        playNotificationSound();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void playNotificationSound(){
        try {
            // The resource is found by its type/name path ("raw/elc_ring") rather than by numeric
            // id, but it is the same file as soundUri.
            Uri alarmSound = Uri.parse("android.resource://"+getApplicationContext().getPackageName()+"/raw/"+"elc_ring");
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);
            r.play();
        } catch (Exception e) {
            // A null Ringtone or a playback failure is caught and only logged, so the service
            // keeps running in the foreground without sound.
            e.printStackTrace();
        }
    }
}
