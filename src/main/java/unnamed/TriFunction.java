/*
 * Function type whose invoke takes three arguments and returns an Object.
 */
package unnamed;

public interface TriFunction extends FunctionBase {
    Object invoke(Object obj, Object obj2, Object obj3);
}
