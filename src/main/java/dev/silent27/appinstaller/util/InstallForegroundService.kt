/*
 * Runs as a started, unbound foreground service: each start command creates the low-importance
 * install_progress channel, posts a fixed notification through startForeground and asks to be
 * restarted if killed.
 */
package dev.silent27.appinstaller.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder

class InstallForegroundService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel with an existing id does not duplicate it, so this can run on every
        // start.
        nm.createNotificationChannel(NotificationChannel(
            "install_progress",
            "Установка приложений",
            NotificationManager.IMPORTANCE_LOW
        ))
        val notification = Notification.Builder(this, "install_progress")
            .setContentTitle("Установка приложений")
            .setContentText("Идёт подготовка…")
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .build()
        startForeground(1001, notification)
        // After a kill, START_STICKY recreates the service with a null intent, which this method
        // accepts.
        return START_STICKY
    }

    override fun onDestroy() {
        // Passing true also removes the notification.
        stopForeground(true)
        super.onDestroy()
    }
}
