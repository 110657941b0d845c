/*
 * Holds two unrelated static helpers, and as an abstract EmojiCompat loader callback it adds one
 * bridge method. EmojiInitCallback holds an instance of it and forwards load results to it.
 * onInitFailed simply routes to the inherited onFailed.
 */
package unnamed;

import android.content.Context;

import androidx.emoji2.text.EmojiCompat;
import androidx.navigation.NavHostController;
import androidx.navigation.compose.ComposeNavigator;
import androidx.navigation.compose.DialogNavigator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Statics: kotlin.comparisons compareValues and navigation-compose's createNavController. As a type:
 * an EmojiCompat metadata loader callback whose failure hook is also named onInitFailed.
 */
public abstract class ComparisonKt extends EmojiCompat.MetadataRepoLoaderCallback {
    /**
     * A null sorts before any non-null value.
     */
    public static int compareValues(Comparable a, Comparable b) {
        return ComparisonsKt.compareValues(a, b);
    }

    /** A NavHostController with the Compose and dialog navigators, as rememberNavController makes it. */
    public static NavHostController create(Context context) {
        NavHostController controller = new NavHostController(context);
        // Composable and dialog destinations can be navigated to only once their navigators are in
        // the provider.
        controller.getNavigatorProvider().addNavigator(new ComposeNavigator());
        controller.getNavigatorProvider().addNavigator(new DialogNavigator());
        return controller;
    }

    public void onInitFailed(Throwable throwable) {
        onFailed(throwable);
    }
}
