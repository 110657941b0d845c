/*
 * Builds the Compose ContentTransform for each change of displayed navigation back-stack entry,
 * layering screens by a z-index kept per entry id in cache. When the outgoing entry is in
 * visibleKeys, the target's z-index is the outgoing one plus or minus one, and it is stored under
 * the target's id. Otherwise the change gets no enter or exit animation. Enter, exit and size
 * transitions come from the three factories, and each receives the same transition scope.
 */
package unnamed;

import androidx.compose.animation.AnimatedContentKt;
import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.compose.animation.ContentTransform;
import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.ExitTransition;
import androidx.compose.animation.SizeTransform;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.navigation.NavBackStackEntry;

import java.util.List;
import java.util.Map;

public final class ContentTransformLambda extends LambdaBase implements UnaryFunction {
    public final Map cache;
    public final ComposableNavigator animationSettings;
    public final UnaryFunction enterFactory;
    public final UnaryFunction exitFactory;
    public final UnaryFunction sizeFactory;
    public final State visibleKeys;
    public final MutableState flagState;

    public ContentTransformLambda(Map cache, ComposableNavigator animationSettings, UnaryFunction enterFactory, UnaryFunction exitFactory, UnaryFunction sizeFactory, State state, MutableState mutableState) {
        super(1);
        this.cache = cache;
        this.animationSettings = animationSettings;
        this.enterFactory = enterFactory;
        this.exitFactory = exitFactory;
        this.sizeFactory = sizeFactory;
        this.visibleKeys = state;
        this.flagState = mutableState;
    }

    @Override
    public Object invoke(Object obj) {
        ContentTransform transform;
        float f;
        AnimatedContentTransitionScope animatedContentTransitionScope = (AnimatedContentTransitionScope) obj;
        if (((List) this.visibleKeys.getValue()).contains(animatedContentTransitionScope.getInitialState())) {
            String str = ((NavBackStackEntry) animatedContentTransitionScope.getInitialState()).getId();
            Map map = this.cache;
            Float f2 = (Float) map.get(str);
            float f3 = f2 != null ? f2.floatValue() : 0.0f;
            // An entry seen for the first time starts at 0.0 and is recorded, so later transitions
            // from it read a stored value.
            if (f2 == null) {
                map.put(((NavBackStackEntry) animatedContentTransitionScope.getInitialState()).getId(), Float.valueOf(0.0f));
            }
            // The same id on both sides leaves the value unchanged. Otherwise it rises by one when
            // isNavigating is false and flagState is not set, and falls by one in every other
            // case. For example, a stored 2.0 gives the target 3.0 or 1.0.
            if (!NullChecks.areEqual(((NavBackStackEntry) animatedContentTransitionScope.getTargetState()).getId(), ((NavBackStackEntry) animatedContentTransitionScope.getInitialState()).getId())) {
                if (!((Boolean) this.animationSettings.isNavigating.getValue()).booleanValue() && !NavHostHelpers.isFlagSet(this.flagState)) {
                    f = 1.0f;
                    f3 += f;
                } else {
                    f = -1.0f;
                    f3 += f;
                }
            }
            Float valueOf = Float.valueOf(f3);
            map.put(((NavBackStackEntry) animatedContentTransitionScope.getTargetState()).getId(), valueOf);
            // The third argument is the target content's z-index, so a higher value draws the
            // incoming screen above the outgoing one.
            transform = new ContentTransform((EnterTransition) this.enterFactory.invoke(animatedContentTransitionScope), (ExitTransition) this.exitFactory.invoke(animatedContentTransitionScope), f3, (SizeTransform) this.sizeFactory.invoke(animatedContentTransitionScope));
        } else {
            transform = AnimatedContentKt.togetherWith(EnterTransition.Companion.getNone(), ExitTransition.Companion.getNone());
        }
        return transform;
    }
}
