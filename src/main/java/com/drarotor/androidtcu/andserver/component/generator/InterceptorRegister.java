/*
 * Supplies HandlerInterceptors to AndServer for each scheme. The constructor seeds a "default"
 * entry holding one LoginInterceptor. onRegister then adds that scheme's own interceptors,
 * followed by the default ones, to the given Register.
 */
package com.drarotor.androidtcu.andserver.component.generator;

import com.drarotor.androidtcu.andserver.component.LoginInterceptor;
import com.yanzhenjie.andserver.framework.HandlerInterceptor;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InterceptorRegister implements OnRegister {

    /**
     * Keyed by scheme, and the "default" list is appended to every other scheme's list.
     */
    public Map<String, List<HandlerInterceptor>> mMap = new HashMap();

    public InterceptorRegister() {
        List<HandlerInterceptor> list = new ArrayList<>();
        list.add(new LoginInterceptor());
        mMap.put("default", list);
    }

    @Override
    public void onRegister(android.content.Context context, String scheme, Register register) {
        List<HandlerInterceptor> list = mMap.get(scheme);
        if (list == null) {
            list = new ArrayList<>();
        } else {
            // Copying keeps addAll below from growing the stored list each time onRegister runs.
            list = new ArrayList<>(list);
        }
        List<HandlerInterceptor> defaultList = mMap.get("default");
        // Skipping the "default" scheme stops its interceptors from being added twice. Scheme "x"
        // with no entry registers only the LoginInterceptor, and so does "default".
        if (defaultList != null && !defaultList.isEmpty() && !"default".equals(scheme)) {
            list.addAll(defaultList);
        }
        if (!list.isEmpty()) {
            for (HandlerInterceptor item : list) {
                register.addInterceptor(item);
            }
        }
      }

}
