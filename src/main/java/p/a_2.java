/*
 * Completes a map built on g_2 with putAll, entry, key and value views, and o. All three views
 * come from one f_2 object, made on first use and cached in i; its hooks forward to this map's own
 * fields and methods.
 */
package p;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class a_2 extends g_2 implements
        Map {
    f_2 i;

    public a_2() {
    }

    public a_2(int capacity) {
        super(capacity);
    }

    public a_2(g_2 map) {
        super(map);
    }

    @Override
    public void putAll(Map map) {
        // c is called with this.c plus the incoming size before any entry is added; entries then
        // go in one by one through put.
        c(this.c + map.size());

        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Builds the f_2 hooks once; later calls return the cached object.
     */
    private f_2 n() {
        if (i == null) {
            i = new f_2() {
                @Override
                protected int d() {
                    return a_2.this.c;
                }

                @Override
                protected Object b(int idx1, int idx2) {
                    // Reads element (idx1 << 1) + idx2 of b, so idx1 = 3 and idx2 = 1 read index
                    // 7.
                    return a_2.this.b[(idx1 << 1) + idx2];
                }

                @Override
                protected int e(Object o) {
                    return a_2.this.f(o);
                }

                @Override
                protected int f(Object o) {
                    return a_2.this.h(o);
                }

                @Override
                protected Map c() {
                    return a_2.this;
                }

                @Override
                protected void g(Object o, Object o1) {
                    a_2.this.put(o, o1);
                }

                @Override
                protected void h(int idx) {
                    a_2.this.k(idx);
                }

                @Override
                protected Object i(int idx, Object o) {
                    return a_2.this.l(idx, o);

                }

                @Override
                protected void a() {
                    a_2.this.clear();
                }
            };
        }

        return i;
    }

    @Override
    public Set entrySet() {
        return n().l();
    }

    @Override
    public Set keySet() {
        return n().m();
    }

    @Override
    public Collection values() {
        return n().n();
    }

    /**
     * Passes this map and the collection to f_2.p and returns its result.
     */
    public boolean o(Collection collection) {
        return f_2.p(this, collection);
    }
}
