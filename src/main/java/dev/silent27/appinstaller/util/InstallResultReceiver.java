package dev.silent27.appinstaller.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.util.Log;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.Objects;
import java.util.Set;

import unnamed.CollectionUtils;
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
        String action = intent.getAction();
        BaseBundle extras = intent.getExtras();
        if (extras != null) {
            Set<String> bundleKeys = extras.keySet();
            if (bundleKeys != null) {
                CollectionUtils.joinToString((Iterable) bundleKeys, ", ", null, null, null, 62);
            }
        }
        BaseBundle extras2 = intent.getExtras();
        if (extras2 != null) {
            Set<String> keySet = extras2.keySet();
            NullChecks.checkNotNullExpressionValue(keySet, "keySet(...)");
            for (String key : keySet) {
                Objects.toString(extras2.get(key));
            }
        }
        // -999 marks a missing status. PackageInstaller statuses start at -1, so the sentinel
        // cannot collide with a real one.
        int status2 = intent.getIntExtra("android.content.pm.extra.STATUS", -999);
        String message = intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE");
        String packageName = intent.getStringExtra("android.content.pm.extra.PACKAGE_NAME");
        // -1 is STATUS_PENDING_USER_ACTION. The system needs the user to confirm and supplies the
        // Intent to launch for that.
        if (status2 == -1) {
            // API 33 and later use the typed extra getter. Older versions use the untyped
            // getParcelableExtra overload.
            Intent confirmationIntent = Build.VERSION.SDK_INT >= 33 ? (Intent) ParcelableExtras.getIntentExtra(intent) : (Intent) intent.getParcelableExtra("android.intent.extra.INTENT");
            if (confirmationIntent == null) {
                Log.w(TAG, "[INSTALL_RESULT] ⚠️ Получен промежуточный/неизвестный статус без Intent");
                Log.w(TAG, "[INSTALL_RESULT] Это может означать, что установка еще продолжается");
                return;
            }
            String intentAction = confirmationIntent.getAction();
            String intentPackage = confirmationIntent.getPackage();
            try {
                // 268435456 is FLAG_ACTIVITY_NEW_TASK. It is required because the activity is
                // started from a receiver context rather than an activity.
                confirmationIntent.addFlags(268435456);
                context.startActivity(confirmationIntent);
                // If the launch fails, the method falls through. Since -1 is neither -999 nor one
                // of the cases below, it ends in the unknown-status branch.
                return;
            } catch (SecurityException e) {
                Log.e(TAG, "[INSTALL_RESULT] ОШИБКА безопасности при запуске диалога", e);
                Log.e(TAG, "[INSTALL_RESULT] Возможно, требуется разрешение");
            } catch (Exception e2) {
                Log.e(TAG, "[INSTALL_RESULT] ОШИБКА при запуске диалога подтверждения", e2);
                Log.e(TAG, "[INSTALL_RESULT] Сообщение: " + e2.getMessage());
            }
        }
        if (status2 == -999) {
            Log.w(TAG, "[INSTALL_RESULT] ⚠️ Статус не найден в Intent");
            return;
        }
        // The cases match PackageInstaller STATUS_SUCCESS (0), FAILURE (1), BLOCKED (2), ABORTED
        // (3), INVALID (4), CONFLICT (5), STORAGE (6) and INCOMPATIBLE (7).
        switch (status2) {
            case 0:
                // packageName is null when the broadcast carries no package extra.
                InstallCoordinator.INSTANCE.onInstallSuccess(packageName);
                return;
            case 1:
                Log.e(TAG, "[INSTALL_RESULT] ❌ УСТАНОВКА ПРОВАЛИЛАСЬ");
                Log.e(TAG, "[INSTALL_RESULT] Причина: " + message);
                // Only FAILURE and ABORTED notify the coordinator. The other failure codes only
                // log, and they leave its pending state as it is.
                InstallCoordinator.INSTANCE.clearPendingCallback();
                return;
            case 2:
                Log.e(TAG, "[INSTALL_RESULT] ❌ УСТАНОВКА ЗАБЛОКИРОВАНА");
                Log.e(TAG, "[INSTALL_RESULT] Причина: " + message);
                Log.e(TAG, "[INSTALL_RESULT] Возможно, требуется разрешение на установку из неизвестных источников");
                return;
            case 3:
                Log.e(TAG, "[INSTALL_RESULT] ❌ УСТАНОВКА ПРЕРВАНА");
                Log.e(TAG, "[INSTALL_RESULT] Причина: " + message);
                InstallCoordinator.INSTANCE.onInstallCancelled(message);
                return;
            case 4:
                Log.e(TAG, "[INSTALL_RESULT] ❌ НЕВАЛИДНЫЙ APK");
                Log.e(TAG, "[INSTALL_RESULT] Причина: " + message);
                Log.e(TAG, "[INSTALL_RESULT] APK файл поврежден или неправильно подписан");
                return;
            case 5:
                Log.e(TAG, "[INSTALL_RESULT] ❌ КОНФЛИКТ ПРИ УСТАНОВКЕ");
                Log.e(TAG, "[INSTALL_RESULT] Причина: " + message);
                Log.e(TAG, "[INSTALL_RESULT] Возможно, приложение уже установлено");
                return;
            case 6:
                Log.e(TAG, "[INSTALL_RESULT] ❌ ОШИБКА ХРАНИЛИЩА");
                Log.e(TAG, "[INSTALL_RESULT] Причина: " + message);
                Log.e(TAG, "[INSTALL_RESULT] Недостаточно места на устройстве");
                return;
            case 7:
                Log.e(TAG, "[INSTALL_RESULT] ❌ ПРИЛОЖЕНИЕ НЕСОВМЕСТИМО С УСТРОЙСТВОМ");
                Log.e(TAG, "[INSTALL_RESULT] Причина: " + message);
                Log.e(TAG, "[INSTALL_RESULT] Это может означать:");
                Log.e(TAG, "[INSTALL_RESULT]   1. Неправильная архитектура процессора");
                Log.e(TAG, "[INSTALL_RESULT]   2. Недостаточная версия Android SDK");
                Log.e(TAG, "[INSTALL_RESULT]   3. Отсутствуют необходимые split APK файлы");
                Log.e(TAG, "[INSTALL_RESULT]   4. Поврежденный APK файл");
                return;
            default:
                Log.e(TAG, "[INSTALL_RESULT] ❌ НЕИЗВЕСТНЫЙ СТАТУС");
                Log.e(TAG, "[INSTALL_RESULT] Status code: " + status2);
                Log.e(TAG, "[INSTALL_RESULT] Message: " + message);
                return;
        }
    }
}
