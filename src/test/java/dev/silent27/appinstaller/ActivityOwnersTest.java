package dev.silent27.appinstaller;

import static androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt.createEmptyComposeRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** MainActivity (through BaseActivity) starts as a real AndroidX owner set. */
@RunWith(RobolectricTestRunner.class)
public class ActivityOwnersTest {
    /** Compose runs under the test environment, as in the other UI tests of the same JVM. */
    @Rule
    public final ComposeTestRule compose = createEmptyComposeRule();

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
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertTrue(activity instanceof ActivityResultRegistryOwner);
        View decor = activity.getWindow().getDecorView();
        assertSame(activity, ViewTreeLifecycleOwner.get(decor));
        assertSame(activity, ViewTreeViewModelStoreOwner.get(decor));
        assertSame(activity, ViewTreeSavedStateRegistryOwner.get(decor));
        assertTrue(((ViewGroup) decor.findViewById(android.R.id.content)).getChildAt(0) instanceof ComposeView);

        // The view model store (and a SavedStateHandle model) survives a configuration change.
        CounterModel model = new ViewModelProvider(activity).get(CounterModel.class);
        model.handle.set("count", 3);
        controller.recreate();
        MainActivity recreated = controller.get();
        assertNotSame(activity, recreated);
        assertSame(model, new ViewModelProvider(recreated).get(CounterModel.class));
        assertFalse(model.cleared);
        assertEquals(Lifecycle.State.RESUMED, recreated.getLifecycle().getCurrentState());

        // Back goes to an enabled callback, not to the platform (which would finish).
        int[] backs = {0};
        recreated.getOnBackPressedDispatcher().addCallback(recreated, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                backs[0]++;
            }
        });
        recreated.onBackPressed();
        assertEquals(1, backs[0]);
        assertFalse(recreated.isFinishing());

        // Saved state reaches a new instance's SavedStateHandle.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        ActivityController<MainActivity> restoredController = Robolectric.buildActivity(MainActivity.class).setup(saved);
        MainActivity restored = restoredController.get();
        CounterModel restoredModel = new ViewModelProvider(restored).get(CounterModel.class);
        assertNotSame(model, restoredModel);
        assertEquals(Integer.valueOf(3), restoredModel.handle.get("count"));
        restoredController.pause().stop().destroy();

        // Leaving for good clears the view models.
        controller.pause().stop().destroy();
        assertTrue(model.cleared);
    }
}
