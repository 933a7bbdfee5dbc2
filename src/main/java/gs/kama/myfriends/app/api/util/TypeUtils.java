/*
 * Creates ParameterizedType instances at run time for converters that need a full generic type.
 * parameterize copies the arguments once and hands out a fresh copy on each call, so callers
 * cannot change the type afterwards. The owner is the raw class's enclosing class, which is null
 * for a top-level class.
 */
package gs.kama.myfriends.app.api.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * Builds generic types such as Result&lt;Id&gt; for converters that take a Type.
 */
public class TypeUtils {

    private TypeUtils() {
    }

    public static ParameterizedType parameterize(final Class<?> raw, final Type... arguments) {
        final Type[] args = arguments.clone();
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return args.clone();
            }

            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type getOwnerType() {
                return raw.getEnclosingClass();
            }
        };
    }
}
