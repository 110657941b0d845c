package unnamed;

import android.content.Context;

import androidx.compose.runtime.State;

import java.util.ArrayList;
import java.util.List;

/**
 * The type of source depends on kind: 0 is a BackStackEntry, 1 a route String, 2 a Context, and
 * any other value a State holding a List.
 */
public final class LazyComposableFactory extends LambdaBase implements Action {
    public final int kind;
    public final Object source;

    public LazyComposableFactory(Object source, int kind) {
        super(0);
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                BackStackEntry backStackEntry = (BackStackEntry) this.source;
                Context context = backStackEntry.context;
                NavigatorProvider navigatorProvider = backStackEntry.navigatorProvider;
                NullChecks.checkNotNullParameter(context, "context");
                // context and navigatorProvider are only null-checked. The navigator is built
                // without them.
                NullChecks.checkNotNullParameter(navigatorProvider, "navigatorProvider");

                return new ComposeNavigator2();
            }

            case 1: {
                String route = (String) this.source;
                return new RouteArgs(route);
            }

            case 2: {
                Context context = (Context) this.source;
                return ComparisonKt.create(context);
            }

            default: {
                // Keeps, in order, entries whose destination navigator name is "composable". Each
                // call returns a new list.
                Iterable entries = (List) ((State) this.source).getValue();
                ArrayList result = new ArrayList();
                for (Object element : entries) {
                    NavEntryState state = (NavEntryState) element;
                    if (NullChecks.areEqual(state.destination.navigatorName, "composable")) {
                        result.add(element);
                    }
                }
                return result;
            }
        }
    }
}
