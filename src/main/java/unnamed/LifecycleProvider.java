package unnamed;

/** Second name of LifecycleOwner, as BaseActivity implements it. */
public interface LifecycleProvider extends LifecycleOwner {
}
