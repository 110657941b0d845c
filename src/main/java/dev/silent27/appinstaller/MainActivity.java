/*
 * Sets up the launcher screen: it runs the SecurityUtils checks, styles the system bars for
 * edge-to-edge drawing, then shows DialogComposables.content in a ComposeView. Check results only
 * reach the log, so startup continues whatever they return. A ComposeView already under the
 * content frame is reused. Otherwise a new one is created, the activity is registered as the
 * missing owners on the decor view, and the view becomes the content.
 */
package dev.silent27.appinstaller;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.compose.ui.platform.ComposeView;

import dev.silent27.appinstaller.util.SecurityUtils;

import unnamed.ActivityLayout;
import unnamed.BaseActivity;
import unnamed.DarkModeDetector;
import unnamed.DialogComposables;
import unnamed.EdgeToEdgeStyler;
import unnamed.EdgeToEdgeStylerApi29;
import unnamed.EdgeToEdgeStylerBase;
import unnamed.LifecycleOwnerLookup;
import unnamed.NullChecks;
import unnamed.SavedStateOwnerLookup;
import unnamed.SystemBarAppearance;
import unnamed.SystemBarColors;

@StabilityInferred(parameters = 1)
public final class MainActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Flag value 2 is ApplicationInfo.FLAG_DEBUGGABLE, so debuggable builds skip the
            // checks entirely: the && short-circuits and performSecurityChecks is never called for
            // them.
            if ((getApplicationInfo().flags & 2) == 0 && SecurityUtils.INSTANCE.performSecurityChecks(this)) {
                Log.w("MainActivity", "Security issues detected, but continuing...");
            }
        } catch (Exception e) {
            // Any exception from the checks is logged and swallowed so the screen still loads.
            Log.e("MainActivity", "Error in security check", e);
        }
        SystemBarAppearance statusBarStyle = new SystemBarAppearance(0, 0, DarkModeDetector.INSTANCE);
        SystemBarAppearance navigationBarStyle = new SystemBarAppearance(SystemBarColors.lightScrim, SystemBarColors.darkScrim, DarkModeDetector.INSTANCE);
        View view = getWindow().getDecorView();
        NullChecks.checkNotNullExpressionValue(view, "window.decorView");
        Resources resources = view.getResources();
        NullChecks.checkNotNullExpressionValue(resources, "view.resources");
        boolean wasDarkMode = DarkModeDetector.INSTANCE.invoke(resources);
        Resources resources2 = view.getResources();
        NullChecks.checkNotNullExpressionValue(resources2, "view.resources");
        // Both flags come from DarkModeDetector applied to the same decor view resources, and both
        // are passed to applyStyles as its last two arguments.
        boolean isDarkMode = DarkModeDetector.INSTANCE.invoke(resources2);
        // API 29 (Q) and above get EdgeToEdgeStylerApi29; older releases use EdgeToEdgeStylerBase,
        // behind the same applyStyles call.
        EdgeToEdgeStyler edgeToEdgeImpl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new EdgeToEdgeStylerApi29() : new EdgeToEdgeStylerBase();
        Window window = getWindow();
        NullChecks.checkNotNullExpressionValue(window, "window");
        edgeToEdgeImpl.applyStyles(statusBarStyle, navigationBarStyle, window, view, wasDarkMode, isDarkMode);
        var content = DialogComposables.content;
        // getChildAt(0) yields null when the content frame is empty, and null fails the instanceof
        // test, so a first launch takes the creation branch.
        View childAt = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeView composeView;
        if (childAt instanceof ComposeView) {
            composeView = (ComposeView) childAt;
        } else {
            composeView = null;
        }
        if (composeView != null) {
            composeView.setParentCompositionContext(null);
            composeView.setContent(content);
        } else {
            ComposeView newComposeView = new ComposeView(this, null, 0);
            newComposeView.setParentCompositionContext(null);
            newComposeView.setContent(content);
            View decorView = getWindow().getDecorView();
            // Attach this activity as the owners the composition looks up on the view tree
            if (LifecycleOwnerLookup.get(decorView) == null) {
                LifecycleOwnerLookup.set(decorView, this);
            }
            if (NullChecks.getViewModelOwner(decorView) == null) {
                NullChecks.setViewModelOwner(decorView, this);
            }
            if (SavedStateOwnerLookup.get(decorView) == null) {
                SavedStateOwnerLookup.set(decorView, this);
            }
            // The owners must be on the decor view before setContentView attaches the ComposeView,
            // because the composition looks them up from the view tree once attached. Each is set
            // only where absent, so an owner already present is kept.
            setContentView(newComposeView, ActivityLayout.DEFAULT_LAYOUT_PARAMS);
        }
    }
}
