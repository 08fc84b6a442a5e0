// Stand-in for React Native's com.facebook.react.bridge.ReactContext: getJSModule returns a proxy
// that logs each call into the JS side (module, method and arguments) under the tag "ReactNative"
// instead of passing it over the native bridge.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

public class ReactContext extends ContextWrapper {
    public static final String TAG = "ReactNative";

    public ReactContext(Context base) {
        super(base);
    }

    public <T> T getJSModule(final Class<T> jsInterface) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                            : jsInterface.getSimpleName();
                }
                Log.i(TAG, jsInterface.getSimpleName() + "." + method.getName() + " "
                        + (args == null ? "[]" : Arrays.toString(args)));
                return null;
            }
        };
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(),
                new Class<?>[]{jsInterface}, handler));
    }
}
