/*
 * Registers the server's controller adapters with the framework's Register. The constructor builds
 * one list of eleven controller adapters and stores it under the key "default". onRegister takes
 * any list stored under the given scheme, appends the default list to it and passes every entry to
 * addAdapter in list order. ConfigRegister and InterceptorRegister follow the same
 * scheme-then-default lookup for web config and for interceptors.
 */
package com.drarotor.androidtcu.andserver.component.generator;

import com.drarotor.androidtcu.andserver.controller.CardControllerAdapter;
import com.drarotor.androidtcu.andserver.controller.ChargeControllerAdapter;
import com.drarotor.androidtcu.andserver.controller.ConfigControllerAdapter;
import com.drarotor.androidtcu.andserver.controller.ControlControllerAdapter;
import com.drarotor.androidtcu.andserver.controller.DebugControllerAdapter;
import com.drarotor.androidtcu.andserver.controller.DeviceControllerAdapter;
import com.drarotor.androidtcu.andserver.controller.FileControllerAdapter;
import com.drarotor.androidtcu.andserver.controller.PageControllerAdapter;
import com.drarotor.androidtcu.andserver.controller.RecordControllerAdapter;
import com.drarotor.androidtcu.andserver.controller.UpdateControllerAdapter;
import com.drarotor.androidtcu.andserver.controller.UserControllerAdapter;
import com.yanzhenjie.andserver.framework.handler.HandlerAdapter;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdapterRegister implements OnRegister {
    /**
     * The map is keyed by scheme; only "default" is filled here, and that entry is what brings the
     * controller adapters to the Register.
     */
    public Map<String, List<HandlerAdapter>> mMap = new HashMap<>();

    public AdapterRegister() {
        // The order of this list is the order in which onRegister later passes the adapters to
        // register.addAdapter.
        List<HandlerAdapter> list = new ArrayList<>();
        list.add(new DebugControllerAdapter());
        list.add(new FileControllerAdapter());
        list.add(new ConfigControllerAdapter());
        list.add(new UpdateControllerAdapter());
        list.add(new ChargeControllerAdapter());
        list.add(new ControlControllerAdapter());
        list.add(new RecordControllerAdapter());
        list.add(new DeviceControllerAdapter());
        list.add(new CardControllerAdapter());
        list.add(new UserControllerAdapter());
        list.add(new PageControllerAdapter());
        mMap.put("default", list);
    }

    @Override
    public void onRegister(android.content.Context context, String scheme, Register register) {
        List<HandlerAdapter> list = mMap.get(scheme);
        // An unknown scheme starts from an empty list, so it still receives every default adapter.
        if (list == null) {
            list = new ArrayList<>();
        }
        List<HandlerAdapter> defaultList = mMap.get("default");
        // A list stored under the scheme itself comes first, ahead of the defaults.
        if (defaultList != null && !defaultList.isEmpty()) {
            list.addAll(defaultList);
        }
        if (!list.isEmpty()) {
            for (HandlerAdapter item : list) {
                register.addAdapter(item);
            }
        }
    }

}
