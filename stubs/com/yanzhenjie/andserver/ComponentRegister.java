/*
 * Stand-in replacing AndServer 2.1.12's ComponentRegister (same name, so the served WebServer calls
 * this one). The served class looks for "<x>.andserver" marker files in the assets and loads
 * "<x>.andserver.processor.generator.*Register". The app's AndServer instead takes the package from
 * the com.yanzhenjie.andserver.Context it is built with and loads "<package>.generator.*Register".
 */
package com.yanzhenjie.andserver;

import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

public class ComponentRegister {
    private static final String[] REGISTERS = {
        "AdapterRegister", "ConfigRegister", "ConverterRegister", "InterceptorRegister", "ResolverRegister"
    };

    private final android.content.Context mContext;

    public ComponentRegister(android.content.Context context) {
        mContext = context;
    }

    public void register(Register register, String group) throws InstantiationException, IllegalAccessException {
        if (!(mContext instanceof Context)) {
            return;
        }
        String packageName = ((Context) mContext).getComponentPackage();
        for (String name : REGISTERS) {
            Class<?> clazz;
            try {
                clazz = Class.forName(packageName + ".generator." + name);
            } catch (ClassNotFoundException e) {
                // Not every register kind is generated (the app has no converter or resolver).
                continue;
            }
            if (OnRegister.class.isAssignableFrom(clazz)) {
                ((OnRegister) clazz.newInstance()).onRegister(mContext, group, register);
            }
        }
    }
}
