/*
 * Base activity that owns the lifecycle registry, saved-state controller, view-model store,
 * back-press dispatcher, activity-result registry and per-event listener lists, and routes the
 * platform callbacks into them. The constructor wires lifecycle observers and registers the
 * saved-state provider. onCreate then restores saved state, marks the context available and runs
 * queued listeners before the platform onCreate. Each setContentView and addContentView tags the
 * decor view with this activity as owner before content is added, so views can find it by walking
 * up the tree. The view-model store survives configuration changes by being handed through
 * onRetainNonConfigurationInstance and read back with getLastNonConfigurationInstance.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.ActivityResultRegistryOwner;
import androidx.savedstate.SavedStateRegistry;

import dev.silent27.appinstaller.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseActivity extends Activity implements DefaultFactoryOwner, StoreOwner, SavedStateOwner, OnBackPressedOwner, ContextAwareOwner, LifecycleProvider, ActivityResultRegistryOwner {
    /**
     * Created lazily by getViewModelStore, either taken over from the instance retained across a
     * configuration change or made new.
     */
    public StateStore viewModelStore;
    public final ListenerRegistry contextAwareHelper;
    /**
     * Built on the first call to getDefaultViewModelProviderFactory and reused after that.
     */
    public DefaultViewModelFactory defaultFactory;
    public final FullyDrawnTracker fullyDrawnReporter;
    /**
     * Stays null until getOnBackPressedDispatcher first runs, which also registers an extra
     * lifecycle observer.
     */
    public OnBackPressedDispatcher onBackPressedDispatcher;
    /**
     * Copy-on-write lists let listeners be added or removed while a callback is iterating them,
     * because each iterator works on a snapshot.
     */
    public final CopyOnWriteArrayList onConfigurationChangedListeners;
    public final CopyOnWriteArrayList onMultiWindowModeChangedListeners;
    public final CopyOnWriteArrayList onNewIntentListeners;
    public final CopyOnWriteArrayList onPictureInPictureModeChangedListeners;
    public final CopyOnWriteArrayList onTrimMemoryListeners;
    /**
     * A second lifecycle tracker, separate from lifecycleRegistry, that performSaveInstanceState
     * moves to CREATED.
     */
    public final LifecycleTracker savedStateLifecycle;

    public final ActivityResultDispatcher activityResultRegistry;

    public final ProcessInitializer menuHostHelper;

    /**
     * True only while the two-argument onMultiWindowModeChanged is inside its super call. The
     * one-argument overload, which the platform calls from there, then returns without notifying,
     * so listeners hear each change once.
     */
    public boolean multiWindowModeChanging;

    public final SavedStateController savedStateRegistryController;

    public final LifecycleTracker lifecycleRegistry;
    public final ViewTreeOwnerSetter viewTreeOwnerSetter;

    /**
     * Same guard as multiWindowModeChanging, for the picture-in-picture callbacks.
     */
    public boolean pictureInPictureModeChanging;

    public BaseActivity() {
        this.savedStateLifecycle = new LifecycleTracker(this);
        this.contextAwareHelper = new ListenerRegistry();
        this.menuHostHelper = new ProcessInitializer(3, false);
        this.lifecycleRegistry = new LifecycleTracker(this);
        this.savedStateRegistryController = new SavedStateController(this);
        this.onBackPressedDispatcher = null;
        this.viewTreeOwnerSetter = new ViewTreeOwnerSetter(this);
        // The fully-drawn tracker gets the view-tree setter and a callback bound to this activity;
        // reportFullyDrawn later runs and clears its queued callbacks.
        this.fullyDrawnReporter = new FullyDrawnTracker(this.viewTreeOwnerSetter, new ReportFullyDrawnCallback(this, 0));
        this.activityResultRegistry = new ActivityResultDispatcher(this);
        this.onConfigurationChangedListeners = new CopyOnWriteArrayList();
        this.onTrimMemoryListeners = new CopyOnWriteArrayList();
        this.onNewIntentListeners = new CopyOnWriteArrayList();
        this.onMultiWindowModeChangedListeners = new CopyOnWriteArrayList();
        this.onPictureInPictureModeChangedListeners = new CopyOnWriteArrayList();
        this.multiWindowModeChanging = false;
        this.pictureInPictureModeChanging = false;
        // Three lifecycle observers are added in the constructor, before any lifecycle event can
        // reach the registry.
        this.lifecycleRegistry.addObserver(new LifecycleCallback(this, 0));
        this.lifecycleRegistry.addObserver(new LifecycleCallback(this, 1));
        this.lifecycleRegistry.addObserver(new LifecycleCallback(this, 2));
        // Attach runs before the provider below is registered; performRestore in onCreate and
        // performSave in onSaveInstanceState later work on this same controller.
        this.savedStateRegistryController.performAttach();
        CloseableUtils.enableSavedStateHandles(this);
        // Under this key, performSave in onSaveInstanceState writes the activity-result registry's
        // state into the outgoing bundle.
        this.savedStateRegistryController.savedStateRegistry.registerSavedStateProvider("android:support:activity-result", new ActivityStateProvider(this, 0));
        // No observer is set yet in the constructor, so this listener is only queued; onCreate
        // sets the observer and runs it.
        ContextAvailableListener contextAvailableListener = new ContextAvailableListener(this);
        // A listener added after the context is attached runs at once
        if (this.contextAwareHelper.observer != null) {
            contextAvailableListener.onContextAvailable();
        }
        this.contextAwareHelper.listeners.add(contextAvailableListener);
    }

    /**
     * Gives code outside the class a way to reach Activity.onBackPressed, bypassing the override
     * below that sends every back press to the dispatcher.
     */
    public static void callSuperOnBackPressed(BaseActivity activity) {
        activity.superOnBackPressed();
    }

    @Override
    public final ViewModelFactory getDefaultViewModelProviderFactory() {
        // Arguments are the application, this activity as owner, and the intent extras, or null
        // when there is no intent.
        if (this.defaultFactory == null) {
            this.defaultFactory = new DefaultViewModelFactory(getApplication(), this, getIntent() != null ? getIntent().getExtras() : null);
        }
        return this.defaultFactory;
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        initViewTreeOwners();
        View decorView = getWindow().getDecorView();
        this.viewTreeOwnerSetter.initialize(decorView);
        super.addContentView(view, params);
    }

    @Override
    public final ViewModelCreationExtras getDefaultViewModelCreationExtras() {
        // A new map is built on each call: the application goes in only once attached, the two
        // owner keys always, and the default args only when the intent carries extras.
        ViewModelCreationExtras mutableCreationExtras = new ViewModelCreationExtras();
        Application application = getApplication();
        Map map = mutableCreationExtras.map;
        if (application != null) {
            map.put(ViewModelKeys.VIEW_MODEL_KEY, getApplication());
        }
        map.put(CloseableUtils.SAVED_STATE_OWNER_KEY, this);
        map.put(CloseableUtils.STORE_OWNER_KEY, this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            map.put(CloseableUtils.DEFAULT_ARGS_KEY, getIntent().getExtras());
        }
        return mutableCreationExtras;
    }

    @Override
    public final StateStore getViewModelStore() {
        // getApplication returns null before the activity is attached, so a store requested that
        // early fails here.
        if (getApplication() == null) {
            throw new IllegalStateException("Your activity is not yet attached to the Application instance. You can't request ViewModel before onCreate call.");
        }
        if (this.viewModelStore == null) {
            // After a configuration change the retained store is reused so existing view models
            // survive; a new store is made only when nothing was retained.
            NonConfigurationInstances lastRetained = (NonConfigurationInstances) getLastNonConfigurationInstance();
            if (lastRetained != null) {
                this.viewModelStore = lastRetained.state;
            }
            if (this.viewModelStore == null) {
                this.viewModelStore = new StateStore();
            }
        }
        return this.viewModelStore;
    }

    @Override // android.view.Window.Callback
    public final boolean dispatchKeyEvent(KeyEvent event) {
        NullChecks.checkParameter(event, "event");

        View view = getWindow().getDecorView();
        NullChecks.checkExpression(view, "window.decorView");
        // Views get the event first through dispatchBeforeHierarchy; if they consume it, nothing
        // else sees it.
        boolean result = ViewEventUtils.dispatchBeforeHierarchy(view, event);
        boolean handled = true;
        if (result) {
            return true;
        }
        // From API 28 the platform dispatch is used; below it the steps that follow reproduce that
        // dispatch by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return super.dispatchKeyEvent(event);
        }
        // Below API 28 the order is: user-interaction hook, menu key to the action bar, window
        // hierarchy, unhandled-key listeners, then the activity's own key callbacks.
        onUserInteraction();
        Window window = getWindow();
        boolean hasActionBar = window.hasFeature(Window.FEATURE_ACTION_BAR);
        boolean capturedByView = false;
        if (hasActionBar) {
            ActionBar actionBar = getActionBar();
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && actionBar != null) {
                // ActionBar.onMenuKeyEvent is hidden, so it is looked up once by reflection
                if (!ViewEventUtils.menuKeyMethodResolved) {
                    try {
                        // The lookup runs once, since the static resolved flag is set even when
                        // the method is missing; a null method then means the menu key never goes
                        // to the action bar.
                        ViewEventUtils.menuKeyMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                    } catch (NoSuchMethodException e) {
                    }
                    ViewEventUtils.menuKeyMethodResolved = true;
                }
                Method menuKeyMethod = ViewEventUtils.menuKeyMethod;
                boolean consumed;
                try {
                    if (menuKeyMethod != null) {
                        Object value = menuKeyMethod.invoke(actionBar, event);
                        if (value != null) {
                            consumed = (Boolean) value;
                        } else {
                            consumed = false;
                        }
                    } else {
                        consumed = false;
                    }
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // A failing reflective call counts as not consumed, so the event goes on to
                    // the window.
                    consumed = false;
                }
                if (consumed) {
                    return handled;
                }
            }
        }
        // handled starts as true, so when the window hierarchy consumes the event the method
        // returns true with no further work.
        if (!window.superDispatchKeyEvent(event)) {
            View decorView = window.getDecorView();
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt < Build.VERSION_CODES.P) {
                // One manager is kept per decor view as a view tag and created on first use.
                UnhandledKeyEventManager manager = (UnhandledKeyEventManager) decorView.getTag(R.id.tag_unhandled_key_event_manager);
                if (manager == null) {
                    manager = new UnhandledKeyEventManager();
                    manager.capturedViews = null;
                    manager.capturedKeys = null;
                    manager.lastEvent = null;
                    decorView.setTag(R.id.tag_unhandled_key_event_manager, manager);
                }
                // On each key down, the set of views with listeners and all their
                // ancestors is rebuilt from scratch.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WeakHashMap capturedViews = manager.capturedViews;
                    if (capturedViews != null) {
                        capturedViews.clear();
                    }
                    ArrayList listeners = UnhandledKeyEventManager.viewsWithListeners;
                    if (!listeners.isEmpty()) {
                        synchronized (listeners) {
                            if (manager.capturedViews == null) {
                                manager.capturedViews = new WeakHashMap<>();
                            }
                            // Walks the shared list backwards so that removing an entry whose view
                            // was collected does not shift entries not yet visited.
                            for (int index = listeners.size() - 1; index >= 0; index--) {
                                ArrayList viewsWithListeners = UnhandledKeyEventManager.viewsWithListeners;
                                View listenerView = (View) ((WeakReference) viewsWithListeners.get(index)).get();
                                if (listenerView == null) {
                                    viewsWithListeners.remove(index);
                                } else {
                                    manager.capturedViews.put(listenerView, Boolean.TRUE);
                                    // Every ancestor of each listener view is marked too, so the
                                    // search starting at the decor view can reach it.
                                    for (ViewParent parent = listenerView.getParent(); parent instanceof View; parent = parent.getParent()) {
                                        manager.capturedViews.put((View) parent, Boolean.TRUE);
                                    }
                                }
                            }
                        }
                    }
                }
                // findHandlingView searches from the decor view using the marked views; a non-null
                // result means a view's listener took the event.
                View handlingView = manager.findHandlingView(decorView, event);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int keyCode = event.getKeyCode();
                    // On key down of a non-modifier key the handling view is stored under the key
                    // code, held weakly so the view can still be collected.
                    if (handlingView != null && !KeyEvent.isModifierKey(keyCode)) {
                        if (manager.capturedKeys == null) {
                            manager.capturedKeys = new SparseArray<>();
                        }
                        manager.capturedKeys.put(keyCode, new WeakReference<>(handlingView));
                    }
                }
                if (handlingView != null) {
                    // A listener view taking the event counts as handled, so the activity's own
                    // key callbacks are skipped and true is returned.
                    capturedByView = true;
                }
            }
            if (!capturedByView) {
                // Only when nothing else took the event does KeyEvent.dispatch call this
                // activity's onKeyDown or onKeyUp, with the decor view's dispatcher state for
                // tracking and long presses.
                handled = event.dispatch(this, decorView != null ? decorView.getKeyDispatcherState() : null, this);
            }
        }
        return handled;
    }

    @Override // android.view.Window.Callback
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        NullChecks.checkParameter(event, "event");
        Window window = getWindow();
        View view = window.getDecorView();
        NullChecks.checkExpression(view, "window.decorView");
        // Views get the same first chance as in dispatchKeyEvent, then the platform handling runs.
        return ViewEventUtils.dispatchBeforeHierarchy(view, event) || super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public final void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Set while the two-argument overload runs, so a call coming from inside that super call
        // is dropped here.
        if (this.multiWindowModeChanging) {
            return;
        }
        Iterator it = this.onMultiWindowModeChangedListeners.iterator();
        // Each listener receives a new Uninitialized object, not the mode flag.
        while (it.hasNext()) {
            ((ChangeListener) it.next()).accept(new Uninitialized(8));
        }
    }

    @Override
    public final void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        this.multiWindowModeChanging = true;
        // The flag is cleared in finally so an exception from super cannot leave later
        // one-argument calls silenced.
        try {
            super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        } finally {
            this.multiWindowModeChanging = false;
        }
        Iterator it = this.onMultiWindowModeChangedListeners.iterator();
        while (it.hasNext()) {
            ChangeListener changeListener = (ChangeListener) it.next();
            // newConfig is checked inside the loop, so with no listeners a null configuration
            // passes unchecked.
            NullChecks.checkParameter(newConfig, "newConfig");
            changeListener.accept(new Uninitialized(8));
        }
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        // Same guard as onMultiWindowModeChanged, using the pictureInPictureModeChanging flag.
        if (this.pictureInPictureModeChanging) {
            return;
        }
        Iterator it = this.onPictureInPictureModeChangedListeners.iterator();
        while (it.hasNext()) {
            ((ChangeListener) it.next()).accept(new Uninitialized(10));
        }
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        this.pictureInPictureModeChanging = true;
        try {
            // Cleared in finally for the same reason as the multi-window flag; listeners are
            // notified only after super returns.
            super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        } finally {
            this.pictureInPictureModeChanging = false;
        }
        Iterator it = this.onPictureInPictureModeChangedListeners.iterator();
        while (it.hasNext()) {
            ChangeListener changeListener = (ChangeListener) it.next();
            NullChecks.checkParameter(newConfig, "newConfig");
            changeListener.accept(new Uninitialized(10));
        }
    }

    public final void initViewTreeOwners() {
        // Tags the decor view so views can look up this activity as lifecycle, view-model store,
        // saved-state, back-dispatcher and report-drawn owner; each content-setting method calls
        // this before adding content.
        ViewEventUtils.setLifecycleOwner(getWindow().getDecorView(), this);
        NullChecks.setViewModelStoreOwner(getWindow().getDecorView(), this);
        StreamUtils.setSavedStateOwner(getWindow().getDecorView(), this);
        View decorView = getWindow().getDecorView();
        NullChecks.checkParameter(decorView, "<this>");
        decorView.setTag(R.id.view_tree_on_back_pressed_dispatcher_owner, this);
        View decorView2 = getWindow().getDecorView();
        NullChecks.checkParameter(decorView2, "<this>");
        decorView2.setTag(R.id.report_drawn, this);
    }

    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The registry takes the request codes it handles; all others go to the platform.
        if (this.activityResultRegistry.dispatchResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override // android.app.Activity
    public final void onBackPressed() {
        // Every back press goes to the dispatcher, created here on first use; the platform
        // behavior is reached only through callSuperOnBackPressed.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override // android.app.Activity
    public final void onConfigurationChanged(Configuration newConfig) {
        // Listeners see the configuration after the platform has applied it.
        super.onConfigurationChanged(newConfig);
        Iterator it = this.onConfigurationChangedListeners.iterator();
        while (it.hasNext()) {
            ((ChangeListener) it.next()).accept(newConfig);
        }
    }

    /**
     * Subclasses overriding this must call super.onCreate so the registry restore and the listener
     * run happen before their own code.
     */
    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        // Saved state is restored before the platform onCreate, so the registry already holds
        // restored values when subclasses read them.
        this.savedStateRegistryController.performRestore(savedInstanceState);
        ListenerRegistry listenerRegistry = this.contextAwareHelper;
        // Setting the observer marks the context available: listeners added from now on run at
        // once, and those queued in the constructor run here.
        listenerRegistry.observer = this;
        Iterator it = listenerRegistry.listeners.iterator();
        while (it.hasNext()) {
            ((ContextAvailableListener) it.next()).onContextAvailable();
        }
        performOnCreate(savedInstanceState);
        ReportingHelper.register(this);
    }

    @Override // android.app.Activity
    public final boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Returning true always lets the panel show.
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            super.onCreatePanelMenu(featureId, menu);
            getMenuInflater();
            Iterator it = this.menuHostHelper.items.iterator();
            // No registered entry can be used as a menu provider here
            while (it.hasNext()) {
                it.next();
                throw new ClassCastException();
            }
        }
        return true;
    }

    @Override // android.app.Activity
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The platform handler gets the item first, and a true result ends handling.
        if (super.onMenuItemSelected(featureId, item)) {
            return true;
        }
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            Iterator it = this.menuHostHelper.items.iterator();
            while (it.hasNext()) {
                it.next();
                throw new ClassCastException();
            }
        }
        return false;
    }

    @Override // android.app.Activity
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each listener sees the intent after the platform call.
        for (ChangeListener changeListener : (CopyOnWriteArrayList<ChangeListener>) this.onNewIntentListeners) {
            changeListener.accept(intent);
        }
    }

    @Override // android.app.Activity
    public final void onPanelClosed(int featureId, Menu menu) {
        Iterator it = this.menuHostHelper.items.iterator();
        while (it.hasNext()) {
            it.next();
            throw new ClassCastException();
        }
        super.onPanelClosed(featureId, menu);
    }

    @Override // android.app.Activity
    public final boolean onPreparePanel(int featureId, View view, Menu menu) {
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            super.onPreparePanel(featureId, view, menu);
            Iterator it = this.menuHostHelper.items.iterator();
            while (it.hasNext()) {
                it.next();
                throw new ClassCastException();
            }
        }
        return true;
    }

    @Override // android.app.Activity
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are packed into an intent with result code RESULT_OK, so the
        // registry handles them like activity results.
        Intent resultData = new Intent().putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions).putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", grantResults);
        if (this.activityResultRegistry.dispatchResult(requestCode, RESULT_OK, resultData)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override // android.app.Activity
    public final Object onRetainNonConfigurationInstance() {
        // Hands on the store even if this instance never asked for it, by reusing the previously
        // retained one, so view models last across several configuration changes in a row; returns
        // null when there is no store to keep.
        StateStore stateStore = this.viewModelStore;
        if (stateStore == null) {
            NonConfigurationInstances lastRetained = (NonConfigurationInstances) getLastNonConfigurationInstance();
            if (lastRetained != null) {
                stateStore = lastRetained.state;
            }
        }
        if (stateStore == null) {
            return null;
        }
        NonConfigurationInstances retained = new NonConfigurationInstances();
        retained.state = stateStore;
        return retained;
    }

    @Override // android.app.Activity
    public final void onSaveInstanceState(Bundle outState) {
        LifecycleTracker lifecycleRegistry = this.lifecycleRegistry;
        // The lifecycle moves to CREATED before any state is written.
        if (lifecycleRegistry != null) {
            lifecycleRegistry.handleLifecycleEvent(LifecycleState.CREATED);
        }
        // Platform state is saved first, then the controller writes every registered provider,
        // including the activity-result one, into the same bundle.
        performSaveInstanceState(outState);
        this.savedStateRegistryController.performSave(outState);
    }

    @Override // android.app.Activity
    public final void onTrimMemory(int level) {
        // The level is boxed and given to each listener after the platform call.
        super.onTrimMemory(level);
        Iterator it = this.onTrimMemoryListeners.iterator();
        while (it.hasNext()) {
            ((ChangeListener) it.next()).accept(Integer.valueOf(level));
        }
    }

    @Override // android.app.Activity
    public final void reportFullyDrawn() {
        try {
            if (StreamUtils.isTraceEnabled()) {
                Trace.beginSection("reportFullyDrawn() for ComponentActivity");
            }
            super.reportFullyDrawn();
            FullyDrawnTracker fullyDrawnReporter = this.fullyDrawnReporter;
            // Under the tracker's lock the reported flag is set and each queued callback runs,
            // then the list is cleared so none runs twice.
            synchronized (fullyDrawnReporter.lock) {
                fullyDrawnReporter.reported = true;
                Iterator it = fullyDrawnReporter.callbacks.iterator();
                while (it.hasNext()) {
                    ((Action) it.next()).invoke();
                }
                fullyDrawnReporter.callbacks.clear();
            }
        } finally {
            Trace.endSection();
        }
    }

    @Override // android.app.Activity
    public final void setContentView(int layoutResID) {
        // Owners are tagged and the view-tree setter initialised before the layout is inflated, so
        // inflated views can already find them.
        initViewTreeOwners();
        View decorView = getWindow().getDecorView();
        this.viewTreeOwnerSetter.initialize(decorView);
        super.setContentView(layoutResID);
    }

    @Override // android.app.Activity
    public void setContentView(@SuppressLint({"UnknownNullness", "MissingNullability"}) View view) {
        initViewTreeOwners();
        View decorView = getWindow().getDecorView();
        this.viewTreeOwnerSetter.initialize(decorView);
        super.setContentView(view);
    }

    @Override // android.app.Activity
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        initViewTreeOwners();
        View decorView = getWindow().getDecorView();
        this.viewTreeOwnerSetter.initialize(decorView);
        super.setContentView(view, params);
    }

    @Override
    public final LifecycleBase getLifecycle() {
        // savedStateLifecycle is a separate tracker and is not the one returned here.
        return this.lifecycleRegistry;
    }

    public final void performOnCreate(Bundle savedInstanceState) {
        // Calls Activity.onCreate directly, since this class's own onCreate is the one overriding
        // it.
        super.onCreate(savedInstanceState);
        ReportingHelper.register(this);
    }

    public final void performSaveInstanceState(Bundle outState) {
        NullChecks.checkParameter(outState, "outState");
        // outState must be non-null; the separate saved-state lifecycle moves to CREATED before
        // the platform saves view state.
        this.savedStateLifecycle.handleLifecycleEvent(LifecycleState.CREATED);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        if (this.onBackPressedDispatcher == null) {
            // The dispatcher is built with a handler bound to this activity, and its lifecycle
            // observer is added once, together with it.
            this.onBackPressedDispatcher = new OnBackPressedDispatcher(new BackPressedHandler(this));
            this.lifecycleRegistry.addObserver(new LifecycleCallback(this, 3));
        }
        return this.onBackPressedDispatcher;
    }

    @Override
    public final SavedStateRegistry getSavedStateRegistry() {
        // The same registry that performRestore fills in onCreate and performSave writes out in
        // onSaveInstanceState.
        return this.savedStateRegistryController.savedStateRegistry;
    }

    @Override
    public final ActivityResultRegistry getActivityResultRegistry() {
        return this.activityResultRegistry;
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
