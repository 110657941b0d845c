/*
 * Defines the single phone destination for the bottom navigation bar. It is built once at class
 * load with the route name "phone", a string-resource label and the default Android icon.
 */
package unnamed;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.AndroidKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import dev.silent27.appinstaller.R;

/**
 * Bottom navigation item representing a destination in the bottom navigation bar.
 */
public final class BottomPhoneItem extends BottomNavItem {
	public static final BottomPhoneItem PHONE;

	public BottomPhoneItem(final String name, final int id, final ImageVector icon) {
		super(name, id, icon);
	}

	static {
		PHONE = new BottomPhoneItem("phone", R.string.bottom_phone, AndroidKt.getAndroid(Icons.INSTANCE.getDefault()));
	}
}
