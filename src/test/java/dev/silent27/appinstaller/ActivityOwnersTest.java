/*
 * Launches MainActivity under Robolectric and checks it as an AndroidX activity: resumed
 * lifecycle, result registry, the three view-tree owners on the decor view, a ComposeView as
 * content, view models that outlive recreation, back dispatch and clearing on destroy. One
 * ActivityScenario carries all the steps in order, because later checks reuse the model and the
 * first activity captured earlier. Single-element arrays let the lambdas write those values out.
 */
package dev.silent27.appinstaller;

import static androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt.createEmptyComposeRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultRegistryOwner;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;
import androidx.test.core.app.ActivityScenario;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainActivity (through BaseActivity) starts as a real AndroidX owner set. */
@RunWith(RobolectricTestRunner.class)
public class ActivityOwnersTest {
    /** Compose runs under the test environment, as in the other UI tests of the same JVM. */
    @Rule
    public final ComposeTestRule compose = createEmptyComposeRule();

    /**
     * The only constructor takes a SavedStateHandle, so a successful get proves the activity's
     * default factory supplies one.
     */
    public static class CounterModel extends ViewModel {
        final SavedStateHandle handle;
        boolean cleared;

        public CounterModel(SavedStateHandle handle) {
            this.handle = handle;
        }

        @Override
        protected void onCleared() {
            cleared = true;
        }
    }

    @Test
    public void startsResumedWithOwnersViewModelsAndBack() {
        // Lambdas can capture only effectively final locals, so values leave them through array
        // slots.
        CounterModel[] model = {null};
        try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
            MainActivity[] first = {null};
            scenario.onActivity(activity -> {
                first[0] = activity;
                assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
                assertTrue(activity instanceof ActivityResultRegistryOwner);
                View decor = activity.getWindow().getDecorView();
                assertSame(activity, ViewTreeLifecycleOwner.get(decor));
                assertSame(activity, ViewTreeViewModelStoreOwner.get(decor));
                assertSame(activity, ViewTreeSavedStateRegistryOwner.get(decor));
                // The first child of the android.R.id.content container must be a ComposeView,
                // which shows the Compose UI sits directly in the content view.
                assertTrue(((ViewGroup) decor.findViewById(android.R.id.content)).getChildAt(0) instanceof ComposeView);
                model[0] = new ViewModelProvider(activity).get(CounterModel.class);
                // Stores 3 under "count" so the check after recreate can show that the handle's
                // state was kept.
                model[0].handle.set("count", 3);
            });

            // The view model store (and a SavedStateHandle model) survives a configuration change.
            scenario.recreate();
            scenario.onActivity(recreated -> {
                assertNotSame(first[0], recreated);
                // The new activity's provider must return the very same instance, which proves the
                // ViewModelStore was kept across recreation.
                assertSame(model[0], new ViewModelProvider(recreated).get(CounterModel.class));
                assertFalse(model[0].cleared);
                assertEquals(Integer.valueOf(3), model[0].handle.get("count"));
                assertEquals(Lifecycle.State.RESUMED, recreated.getLifecycle().getCurrentState());

                // Back goes to an enabled callback, not to the platform (which would finish).
                int[] backs = {0};
                recreated.getOnBackPressedDispatcher().addCallback(recreated, new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        backs[0]++;
                    }
                });
                // onBackPressed is routed through the dispatcher: the enabled callback takes the
                // event, so the count becomes 1 and the activity does not finish.
                recreated.onBackPressed();
                assertEquals(1, backs[0]);
                assertFalse(recreated.isFinishing());
            });

            // Leaving for good clears the view models.
            scenario.moveToState(Lifecycle.State.DESTROYED);
            // Destroying without recreating clears the store, and onCleared then sets cleared.
            assertTrue(model[0].cleared);
        }
    }
}
