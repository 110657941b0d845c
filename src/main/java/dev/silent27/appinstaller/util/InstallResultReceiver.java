/*
 * Receives the status broadcast that PackageInstaller sends for an install session and routes it
 * by status code. A pending-user-action status with a confirmation Intent launches that Intent,
 * and an absent status is logged and dropped. Success, generic failure and abort are reported to
 * the shared InstallCoordinator singleton. Blocked, invalid, conflict, storage and incompatible
 * failures and unknown codes are only logged, with no InstallCoordinator call.
 */
package dev.silent27.appinstaller.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.BaseBundle;
import android.os.Build;
import android.util.Log;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.Objects;
import java.util.Set;

import unnamed.NullChecks;
import unnamed.ParcelableExtras;
import unnamed.ReceiverCompanion;

@StabilityInferred(parameters = 1)
public final class InstallResultReceiver extends BroadcastReceiver {
    public static final int $stable = 0;
    private static final String TAG = "InstallResultReceiver";
    public static final ReceiverCompanion Companion = new ReceiverCompanion();

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        NullChecks.checkNotNullParameter(context, "context");
        NullChecks.checkNotNullParameter(intent, "intent");
        BaseBundle extras = intent.getExtras();
        if (extras != null) {
            Set<String> keySet = extras.keySet();
            NullChecks.checkNotNullExpressionValue(keySet, "keySet(...)");
            for (String key : keySet) {
                Objects.toString(extras.get(key));
            }
        }
        // -999 is a sentinel for a missing EXTRA_STATUS. It lies outside the documented
        // PackageInstaller status codes, which run from -1 upward.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -999);
        String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        // Both strings stay null when their extras are absent; a null message reaches the log as
        // the text "null".
        String packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
        // The system needs the user to confirm and supplies the Intent to launch for that.
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // From API 33 (TIRAMISU) the Intent is read through ParcelableExtras. Older releases
            // read EXTRA_INTENT with the untyped getParcelableExtra, and both results are cast to
            // Intent.
            Intent confirmationIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? (Intent) ParcelableExtras.getIntentExtra(intent) : (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // Without a confirmation Intent nothing can be shown, so the broadcast is logged and
            // dropped without telling InstallCoordinator.
            if (confirmationIntent == null) {
                Log.w(TAG, "[INSTALL_RESULT] ⚠️ Получен промежуточный/неизвестный статус без Intent");
                Log.w(TAG, "[INSTALL_RESULT] Это может означать, что установка еще продолжается");
                return;
            }
            try {
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // receiver context rather than an activity.
                confirmationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(confirmationIntent);
                // If the launch fails, the method falls through. STATUS_PENDING_USER_ACTION is
                // neither -999 nor one of the cases below, so it ends in the unknown-status branch.
                return;
            } catch (SecurityException e) {
                Log.e(TAG, "[INSTALL_RESULT] ОШИБКА безопасности при запуске диалога", e);
                Log.e(TAG, "[INSTALL_RESULT] Возможно, требуется разрешение");
            } catch (Exception e) {
                Log.e(TAG, "[INSTALL_RESULT] ОШИБКА при запуске диалога подтверждения", e);
                Log.e(TAG, "[INSTALL_RESULT] Сообщение: " + e.getMessage());
            }
        }
        // This is checked after the pending-action branch, so a missing status ends here with a
        // warning only.
        if (status == -999) {
            Log.w(TAG, "[INSTALL_RESULT] ⚠️ Статус не найден в Intent");
            return;
        }
        switch (status) {
            case PackageInstaller.STATUS_SUCCESS:
                // packageName comes straight from EXTRA_PACKAGE_NAME and is passed on as null if
                // the broadcast omitted it.
                InstallCoordinator.INSTANCE.onInstallSuccess(packageName);
                return;
            case PackageInstaller.STATUS_FAILURE:
                Log.e(TAG, "[INSTALL_RESULT] ❌ УСТАНОВКА ПРОВАЛИЛАСЬ");
                Log.e(TAG, "[INSTALL_RESULT] Причина: " + message);
                // A generic failure clears the coordinator's pending callback without a success or
                // cancel report.
                InstallCoordinator.INSTANCE.clearPendingCallback();
                return;
            // This case and the invalid, conflict, storage and incompatible cases log the reason
            // plus a likely cause and return without notifying the coordinator.
            case PackageInstaller.STATUS_FAILURE_BLOCKED:
                Log.e(TAG, "[INSTALL_RESULT] ❌ УСТАНОВКА ЗАБЛОКИРОВАНА");
                Log.e(TAG, "[INSTALL_RESULT] Причина: " + message);
                Log.e(TAG, "[INSTALL_RESULT] Возможно, требуется разрешение на установку из неизвестных источников");
                return;
            case PackageInstaller.STATUS_FAILURE_ABORTED:
                Log.e(TAG, "[INSTALL_RESULT] ❌ УСТАНОВКА ПРЕРВАНА");
                Log.e(TAG, "[INSTALL_RESULT] Причина: " + message);
                // Aborted sessions, which include the user declining the system dialog, are
                // reported as a cancellation with the system message.
                InstallCoordinator.INSTANCE.onInstallCancelled(message);
                return;
            case PackageInstaller.STATUS_FAILURE_INVALID:
                Log.e(TAG, "[INSTALL_RESULT] ❌ НЕВАЛИДНЫЙ APK");
                Log.e(TAG, "[INSTALL_RESULT] Причина: " + message);
                Log.e(TAG, "[INSTALL_RESULT] APK файл поврежден или неправильно подписан");
                return;
            case PackageInstaller.STATUS_FAILURE_CONFLICT:
                Log.e(TAG, "[INSTALL_RESULT] ❌ КОНФЛИКТ ПРИ УСТАНОВКЕ");
                Log.e(TAG, "[INSTALL_RESULT] Причина: " + message);
                Log.e(TAG, "[INSTALL_RESULT] Возможно, приложение уже установлено");
                return;
            case PackageInstaller.STATUS_FAILURE_STORAGE:
                Log.e(TAG, "[INSTALL_RESULT] ❌ ОШИБКА ХРАНИЛИЩА");
                Log.e(TAG, "[INSTALL_RESULT] Причина: " + message);
                Log.e(TAG, "[INSTALL_RESULT] Недостаточно места на устройстве");
                return;
            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                Log.e(TAG, "[INSTALL_RESULT] ❌ ПРИЛОЖЕНИЕ НЕСОВМЕСТИМО С УСТРОЙСТВОМ");
                Log.e(TAG, "[INSTALL_RESULT] Причина: " + message);
                Log.e(TAG, "[INSTALL_RESULT] Это может означать:");
                Log.e(TAG, "[INSTALL_RESULT]   1. Неправильная архитектура процессора");
                Log.e(TAG, "[INSTALL_RESULT]   2. Недостаточная версия Android SDK");
                Log.e(TAG, "[INSTALL_RESULT]   3. Отсутствуют необходимые split APK файлы");
                Log.e(TAG, "[INSTALL_RESULT]   4. Поврежденный APK файл");
                return;
            // Status codes outside the listed cases end here with their raw value and message
            // logged.
            default:
                Log.e(TAG, "[INSTALL_RESULT] ❌ НЕИЗВЕСТНЫЙ СТАТУС");
                Log.e(TAG, "[INSTALL_RESULT] Status code: " + status);
                Log.e(TAG, "[INSTALL_RESULT] Message: " + message);
                return;
        }
    }
}
