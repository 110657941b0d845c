/*
 * Declares an abstract ReflectedMemberBase subclass whose constructor forwards all five arguments
 * unchanged.
 */
package unnamed;

public abstract class ReflectiveEntry extends ReflectedMemberBase {
	public ReflectiveEntry(Object obj, Class clazz, String fieldName, String methodName, int index) {
		super(obj, clazz, fieldName, methodName, index);
	}
}
