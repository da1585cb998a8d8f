// Stand-in for the Flutter MethodCall: a method name and its arguments.
package androidx.appcompat.widget;

import java.util.Map;

public class n_2 {
    public final String a;
    public final Object b;

    public n_2(String method, Object arguments) {
        this.a = method;
        this.b = arguments;
    }

    /** The named argument when the arguments are a map; null otherwise. */
    @SuppressWarnings("unchecked")
    public <T> T a(String key) {
        if (b instanceof Map) {
            return (T) ((Map<?, ?>) b).get(key);
        }
        return null;
    }
}
