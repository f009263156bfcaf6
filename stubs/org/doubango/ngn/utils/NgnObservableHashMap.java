// Stand-in for doubango's observable map: an insertion-ordered map whose values can be read by index.
package org.doubango.ngn.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NgnObservableHashMap<K, V> extends LinkedHashMap<K, V> {
    public synchronized V getAt(int index) {
        ArrayList<V> values = new ArrayList<V>(values());
        return index >= 0 && index < values.size() ? values.get(index) : null;
    }
}
