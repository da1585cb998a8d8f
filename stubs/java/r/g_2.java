// Stand-in for AndroidX SimpleArrayMap: a map kept in two arrays, in the order keys were first put.
package r;

import java.util.Arrays;
import java.util.Objects;

public class g_2<K, V> {
    private Object[] keys;
    private Object[] values;
    /** Number of entries */
    public int c;

    public g_2(int capacity) {
        keys = new Object[Math.max(capacity, 0)];
        values = new Object[keys.length];
    }

    /** Puts the value under the key; returns the value it replaced, or null. */
    public V put(K key, V value) {
        for (int i = 0; i < c; i++) {
            if (Objects.equals(keys[i], key)) {
                V old = k(i);
                values[i] = value;
                return old;
            }
        }
        if (c == keys.length) {
            int size = Math.max(4, c * 2);
            keys = Arrays.copyOf(keys, size);
            values = Arrays.copyOf(values, size);
        }
        // Keeps put order, unlike SimpleArrayMap, which sorts entries by key hash.
        keys[c] = key;
        values[c] = value;
        c++;
        return null;
    }

    /** The key at the index. */
    @SuppressWarnings("unchecked")
    public K h(int index) {
        if (index < 0 || index >= c) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return (K) keys[index];
    }

    /** The value at the index. */
    @SuppressWarnings("unchecked")
    public V k(int index) {
        if (index < 0 || index >= c) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return (V) values[index];
    }

    @Override
    public String toString() {
        if (c == 0) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < c; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(keys[i] == this ? "(this Map)" : keys[i]);
            sb.append('=');
            sb.append(values[i] == this ? "(this Map)" : values[i]);
        }
        return sb.append('}').toString();
    }
}
