/*
 * Finds Throwable.addSuppressed(Throwable) by reflection once at class load; addSuppressed stays
 * null if no public method of that name takes exactly one Throwable, so callers must check it
 * before invoking.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class SuppressedAccess {
    public static final Method addSuppressed;

    static {
        Method[] methods = Throwable.class.getMethods();
        Method method = null;
        for (Method method3 : methods) {
            if (AtomicHelper.areEqual(method3.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = method3.getParameterTypes();
                // A method with any other parameter count maps to null, which never equals
                // Throwable.class.
                Class<?> parameterType = parameterTypes.length == 1 ? parameterTypes[0] : null;
                if (AtomicHelper.areEqual(parameterType, Throwable.class)) {
                    method = method3;
                    break;
                }
            }
        }
        addSuppressed = method;
        // The getSuppressed lookup result is not stored.
        for (Method method4 : methods) {
            if (AtomicHelper.areEqual(method4.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
