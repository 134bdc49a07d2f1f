// Stand-in for the snail statistics SDK's StatsHelper: collects named counts until released.
package com.snail.statics.helper;

import java.util.HashMap;
import java.util.Map;

public class StatsHelper {
    private final Map<String, Integer> counts = new HashMap<>();

    public void count(String name) {
        Integer c = counts.get(name);
        counts.put(name, c == null ? 1 : c + 1);
    }

    public void release() {
        counts.clear();
    }
}
