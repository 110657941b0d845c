/*
 * The Phone install screen in Compose, and its success dialog. PhoneInstallScreen remembers one
 * MutableState per piece of screen state and passes those same holders to the actions in
 * PhoneInstallActions. Each action therefore writes straight into what the screen reads, and
 * recomposition shows the change. The file card appears once fileName is non-empty, the install
 * button only while a file is chosen and nothing is loading or installing, and the dialog once an
 * install succeeded with a package name. InstallSuccessDialog starts with the package name and no
 * icon. loadAppLabelAndIcon replaces them with the app's label and a bitmap icon, and falls back
 * to the package name on any error.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Android
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import dev.silent27.appinstaller.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shown by PhoneInstallScreen only while isInstallSuccess is set. onDismiss clears that flag, so
 * the dialog leaves composition on the next recomposition.
 */
@Composable
fun InstallSuccessDialog(
    packageName: String,
    onDismiss: () -> Unit,
    onOpen: () -> Unit
) {
    // CompositionLocals can be read only during composition, so the context is captured here for
    // the effect and the open button.
    val context = LocalContext.current
    // The scope is tied to this dialog's composition, and coroutines that OpenButton launches on
    // it are cancelled when the dialog leaves.
    val coroutineScope = rememberCoroutineScope()
    // Starts as the package name so the dialog has a readable name before loading finishes or if
    // it fails.
    val appName = remember { mutableStateOf(packageName) }
    // Stays null until loading succeeds, and stays null after a failure, so AppIconContent may
    // never get a bitmap.
    val appIconBitmap = remember { mutableStateOf<Bitmap?>(null) }

    // Keyed on packageName, so a different package cancels the running load and starts a new one;
    // until it finishes the dialog shows the raw package name and no icon.
    LaunchedEffect(packageName) {
        // The effect runs on the composition's main-thread dispatcher, so the PackageManager reads
        // inside loadAppLabelAndIcon run on the main thread too.
        loadAppLabelAndIcon(packageName, context, appName, appIconBitmap)
    }

    // Both values are read during composition, so the slot lambdas below capture the values of
    // this pass. A change to either state recomposes the dialog with new values.
    val iconBitmapValue = appIconBitmap.value
    val appNameValue = appName.value

    // onDismissRequest, fired by a back press or a tap outside, takes the same onDismiss path as
    // the dismiss button.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            OpenButton(
                coroutineScope = coroutineScope,
                context = context,
                packageName = packageName,
                onDismiss = onDismiss
            )
        },
        dismissButton = {
            DialogButtonContent(3, onDismiss)(currentComposer, 0)
        },
        icon = {
            AppIconContent(iconBitmapValue, appNameValue)
        },
        title = InstallScreenComposables.title,
        text = {
            InstallDialogText(appNameValue)
        }
    )
}

/**
 * All state here is held with remember, not rememberSaveable, so it is lost when the activity is
 * recreated. Only phoneInstallJob in PhoneInstallActions lives outside this composition.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun PhoneInstallScreen(
    modifier: Modifier = Modifier
) {
    // Captured during composition and passed explicitly to every action lambda below.
    val context = LocalContext.current
    // Passed to startInstall. The scope is cancelled when this screen leaves composition, and
    // coroutines launched on it stop then.
    val coroutineScope = rememberCoroutineScope()

    // State for the selected file URI
    val selectedFileUri = remember { mutableStateOf<Uri?>(null) }
    // State for the file name
    val fileName = remember { mutableStateOf("") }
    // State for controlling loading indicator
    val isLoading = remember { mutableStateOf(false) }
    // State for controlling installation status
    val isInstalling = remember { mutableStateOf(false) }
    // State for installation status
    val installStatus = remember { mutableStateOf("") }
    // State to track permission requests
    val permissionsRequested = remember { mutableStateOf(false) }
    // State for app info
    val appInfo = remember { mutableStateOf<String?>(null) }
    // State for successful installation
    val isInstallSuccess = remember { mutableStateOf(false) }
    // State for installed package name to open
    val installedPackageName = remember { mutableStateOf<String?>(null) }

    // Check if a specific storage permission is required
    val requiredStoragePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // From API 33 on, READ_EXTERNAL_STORAGE is replaced by the per-media-type permissions, so
        // all three are requested together.
        listOf(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
        )
    } else {
        // Before API 33 a single permission covers reading shared storage.
        listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    // Check permission to install packages
    val hasInstallPermission = context.packageManager.canRequestPackageInstalls()

    // Storage permissions state
    val permissionsState = rememberMultiplePermissionsState(requiredStoragePermission)

    // File picker launchers
    val contentPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onFilePicked(context, uri, selectedFileUri, fileName)
    }
    // The picked URI comes from the result Intent's data; it is null when the picker is cancelled
    // or returns no Intent, and null is passed on as is.
    val documentPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onFilePicked(context, result.data?.data, selectedFileUri, fileName)
    }
    // Activity launcher whose result is not used
    rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    // verticalScroll keeps the buttons and the file card reachable on short screens or with large
    // font scaling.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Header Icon
        Icon(
            imageVector = Icons.Default.Android,
            contentDescription = stringResource(R.string.phone_icon_desc),
            modifier = Modifier.size(60.dp),
            tint = if (isSystemInDarkTheme()) Color.White else MaterialTheme.colorScheme.primary
        )

        // Title
        Text(
            text = stringResource(R.string.phone_installation),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.headlineMedium
        )

        // Format description
        Text(
            text = stringResource(R.string.supported_formats),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )

        // File Info
        if (fileName.value.isNotEmpty()) {
            // The text after the last dot, lowercased: "Game.APKS" gives "apks", and a name with
            // no dot gives "".
            val extension = fileName.value.substringAfterLast(".", "").lowercase()
            // The card gets lambdas, not states. onClear runs clearSelectedFile, which cancels
            // through the shared job and sets selectedFileUri to null, and the extension fills the
            // label's format argument.
            PhoneInstallComponents.fileInfoCard(
                fileName = fileName.value,
                extensionLabel = stringResource(
                    R.string.extension_label,
                    extension
                ),
                onClear = {
                    clearSelectedFile(
                        context,
                        selectedFileUri,
                        fileName,
                        appInfo,
                        isLoading,
                        isInstalling,
                        installStatus
                    )
                },
                onClick = { showFileDetails(context, fileName) }
            )
        }

        // File Picker Button
        PhoneInstallComponents.selectFileButton(
            shouldEnable = !isLoading.value,
            showChangeFile = selectedFileUri.value != null,
            onSelectFile = {
                selectFile(
                    permissionsState = permissionsState,
                    context = context,
                    documentPickerLauncher = documentPickerLauncher,
                    contentPickerLauncher = contentPickerLauncher,
                    permissionsRequested = permissionsRequested
                )
            }
        )

        // Start Installation Button
        if (selectedFileUri.value != null && !isLoading.value && !isInstalling.value) {
            // Shown only with a file selected and no load or install running, so a second install
            // cannot start while one is in progress.
            PhoneInstallComponents.installPrimaryButton(
                onClick = {
                    startInstall(
                        context = context,
                        coroutineScope = coroutineScope,
                        isInstalling = isInstalling,
                        installStatus = installStatus,
                        selectedFileUri = selectedFileUri,
                        appInfo = appInfo,
                        isLoading = isLoading,
                        installedPackageName = installedPackageName,
                        isInstallSuccess = isInstallSuccess,
                        fileName = fileName
                    )
                }
            )
        }

        // Loading/Progress info
        PhoneInstallComponents.progressInfo(
            shouldShow = isLoading.value || isInstalling.value,
            progressMessage = if (isInstalling.value) installStatus.value else stringResource(R.string.installing_label)
        )

        // Success Dialog
        if (isInstallSuccess.value && installedPackageName.value != null) {
            // A smart cast is not possible on MutableState.value, so the value is checked again;
            // the enclosing condition guarantees it is non-null here.
            val packageNameToOpen = checkNotNull(installedPackageName.value)
            // onDismiss resets isInstallSuccess, installedPackageName, selectedFileUri and
            // fileName, so the dialog and the file card disappear together and the install button
            // stays hidden.
            InstallSuccessDialog(
                packageName = packageNameToOpen,
                onDismiss = {
                    dismissSuccess(
                        isInstallSuccess,
                        installedPackageName,
                        selectedFileUri,
                        fileName
                    )
                },
                onOpen = {
                    openInstalled(
                        context,
                        installedPackageName,
                        isInstallSuccess,
                        selectedFileUri,
                        fileName
                    )
                }
            )
        }
    }
}

/**
 * Загружает название приложения и его иконку
 * и обновляет соответствующие состояния.
 */
internal suspend fun loadAppLabelAndIcon(
    packageName: String,
    context: Context,
    appName: MutableState<String>,
    appIcon: MutableState<Bitmap?>,
) {
    // Every path ends by writing both states on the main thread, either with the loaded values or
    // with the package name and no icon.
    try {
        // Throws NameNotFoundException when the package is not installed or not visible to this
        // app. The first catch below handles that.
        val appInfo = context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        // An empty label falls back to the package name, so the title is never blank.
        val label = context.packageManager.getApplicationLabel(appInfo).toString().ifEmpty { packageName }
        // PackageManager returns the system default icon when the app has none of its own.
        val iconDrawable: Drawable = context.packageManager.getApplicationIcon(appInfo)

        // A BitmapDrawable's bitmap is reused as is; any other drawable type is rasterized below.
        val iconBitmap = if (iconDrawable is BitmapDrawable && iconDrawable.bitmap != null) {
            // The drawable's own bitmap is used, and no copy is made.
            iconDrawable.bitmap
        } else {
            // Обработка drawable, не являющихся BitmapDrawable
            val width = iconDrawable.intrinsicWidth.takeIf { it > 0 } ?: 192 // Fallback размер
            // Width and height fall back separately: intrinsic sizes of 0 and 48 give a 192 by 48
            // bitmap.
            val height = iconDrawable.intrinsicHeight.takeIf { it > 0 } ?: 192
            // Example: a drawable that reports -1 by -1, as a ColorDrawable does, gets a 192 by
            // 192 ARGB_8888 bitmap, which is 192 * 192 * 4 = 147456 bytes.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // The canvas draws straight into bitmap, so whatever draw paints below ends up in it.
            val canvas = Canvas(bitmap)
            // Without bounds, draw has an empty area to paint into and the bitmap stays
            // transparent.
            iconDrawable.setBounds(0, 0, width, height)
            iconDrawable.draw(canvas)
            bitmap
        }

        // Обновляем состояния в главном потоке UI
        withContext(Dispatchers.Main) {
            // Label and icon are written one after the other on the main thread, where the dialog
            // reads them.
            appName.value = label
            appIcon.value = iconBitmap
        }
    } catch (e: PackageManager.NameNotFoundException) {
        // The exception is passed to the log for its stack trace.
        Log.e("InstallSuccessDialog", "Приложение не найдено: $packageName", e)
        withContext(Dispatchers.Main) {
            // Writes the same values the states started with, so the dialog keeps the package name
            // and no icon.
            appName.value = packageName
            appIcon.value = null
        }
    } catch (e: Exception) {
        // Any other failure while reading the label or icon falls back the same way as a missing
        // package, so the dialog still opens.
        Log.e("InstallSuccessDialog", "Ошибка загрузки информации: $packageName", e)
        withContext(Dispatchers.Main) {
            appName.value = packageName
            appIcon.value = null
        }
    }
}
