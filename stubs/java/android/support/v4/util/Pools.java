// Stand-in for the support library's Pools, which Fresco 0.10 needs (not served by any registry).
package android.support.v4.util;

public final class Pools {

    public static class SynchronizedPool<T> {
        private final Object[] pool;
        private int size;

        public SynchronizedPool(int maxPoolSize) {
            pool = new Object[maxPoolSize];
        }

        @SuppressWarnings("unchecked")
        public synchronized T acquire() {
            if (size == 0) {
                return null;
            }
            T instance = (T) pool[--size];
            pool[size] = null;
            return instance;
        }

        /**
         * An instance that is already pooled is accepted again here; the support library throws
         * IllegalStateException.
         */
        public synchronized boolean release(T instance) {
            if (size == pool.length) {
                return false;
            }
            pool[size++] = instance;
            return true;
        }
    }
}
