/*
 * Defines the bottom-bar destinations and draws one navigation item for each, Phone first, then
 * TV. An item counts as selected when its route appears anywhere in the current destination's
 * hierarchy, so destinations nested under a tab keep that tab lit. A null destination selects
 * nothing. Tapping an item navigates to its route while saving and restoring each tab's state.
 */
package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import dev.silent27.appinstaller.R

/** A bottom bar destination: its route, label and icon. */
open class BottomNavItem(val route: String, val labelRes: Int, val icon: ImageVector)

object BottomTvItem : BottomNavItem("tv", R.string.bottom_tv, Icons.Default.Tv)

/** Bottom bar switching between the Phone and TV screens. */
@Composable
fun MainBottomBar(currentDestination: NavDestination?, navController: NavHostController) {
    NavigationBar {
        for (item in listOf(BottomPhoneItem.PHONE, BottomTvItem)) {
            NavigationBarItem(
                selected = currentDestination?.hierarchy?.any { it.route == item.route } == true,
                onClick = {
                    navController.navigate(item.route) {
                        // Popping to the graph's start destination stops repeated tab switches
                        // from piling entries on the back stack; saveState keeps what was popped
                        // for restoreState to bring back.
                        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                        // Tapping the tab already on top does not push a second copy.
                        launchSingleTop = true
                        restoreState = true
                    }
                },
                icon = { Icon(item.icon, null) },
                label = { Text(stringResource(item.labelRes)) }
            )
        }
    }
}
