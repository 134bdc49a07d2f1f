// Stand-in for the snail statistics SDK's StatsHelper: holds nothing, so release has nothing to free.
package com.snail.statics.helper;

public class StatsHelper {

    public void release() {
    }
}
