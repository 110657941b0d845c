/*
 * Builds one value on demand from a source chosen by kind: a NavInflater from a NavController's
 * context and navigator provider, a NavDeepLink for a route, the result of ComparisonKt.create for
 * a Context, or those entries of a State's list whose destination uses the composable navigator.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.State;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavDeepLink;
import androidx.navigation.NavInflater;
import androidx.navigation.NavigatorProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The type of source depends on kind: 0 is a NavController, 1 a route String, 2 a Context, and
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
        // Every call builds a new object; nothing is cached here.
        switch (this.kind) {
            case 0: {
                NavController backStackEntry = (NavController) this.source;
                Context context = backStackEntry.getContext();
                NavigatorProvider navigatorProvider = backStackEntry.getNavigatorProvider();
                NullChecks.checkNotNullParameter(context, "context");
                NullChecks.checkNotNullParameter(navigatorProvider, "navigatorProvider");

                return new NavInflater(context, navigatorProvider);
            }

            case 1: {
                String route = (String) this.source;
                return new NavDeepLink(route);
            }

            case 2: {
                Context context = (Context) this.source;
                return ComparisonKt.create(context);
            }

            default: {
                // The filter keeps list order and drops entries with any other navigator name, for
                // example "dialog"; an empty list gives a new empty list.
                Iterable entries = (List) ((State) this.source).getValue();
                ArrayList result = new ArrayList();
                for (Object element : entries) {
                    NavBackStackEntry state = (NavBackStackEntry) element;
                    if (NullChecks.areEqual(state.getDestination().getNavigatorName(), "composable")) {
                        result.add(element);
                    }
                }
                return result;
            }
        }
    }
}
