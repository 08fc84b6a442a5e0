// Stand-in for React Native's com.facebook.react.bridge.WritableMap (the real package needs native
// libraries that do not load on a JVM). Only the members the app calls.
package com.facebook.react.bridge;

public interface WritableMap {
    void putString(String key, String value);

    void putInt(String key, int value);
}
