package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK: told each location.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
