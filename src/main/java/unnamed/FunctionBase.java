package unnamed;

/** kotlin.Function. */
public interface FunctionBase extends kotlin.Function<Object> {
}
