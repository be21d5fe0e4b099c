/*
 * Applies the app's web configuration to the server at registration time. onRegister picks the
 * WebConfig stored for the scheme, falling back to the "default" AppConfig, and lets it fill a
 * fresh Delegate. It then registers each Website the delegate holds as an adapter and passes on
 * the multipart settings. The context passed in must be the server's own Context, because it is
 * cast in order to set the build time.
 */
package com.drarotor.androidtcu.andserver.component.generator;

import com.drarotor.androidtcu.andserver.component.AppConfig;
import com.yanzhenjie.andserver.Context;
import com.yanzhenjie.andserver.framework.config.Delegate;
import com.yanzhenjie.andserver.framework.config.WebConfig;
import com.yanzhenjie.andserver.framework.website.Website;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigRegister implements OnRegister {

    public Map<String, WebConfig> mMap = new HashMap();
    /**
     * Handed to the server context as its build time on every onRegister call.
     */
    public static final String buildTime="1784855691515";

    public ConfigRegister() {
        mMap.put("default", new AppConfig());
    }

    @Override
    public void onRegister(android.content.Context context, String scheme, Register register) {
        WebConfig webConfig = mMap.get(scheme);
        if (webConfig == null) {
            webConfig = mMap.get("default");
        }
        if (webConfig != null) {
            Delegate delegate = Delegate.newInstance();
            ((Context) context).setBuildTime(buildTime);
            // Let the web config fill the delegate.
            webConfig.onConfig(context, delegate);
            // A null or empty website list registers no adapter, but setMultipart below is still
            // called.
            List<Website> websiteList = delegate.getWebsites();
            if (websiteList != null && !websiteList.isEmpty()) {
                for (Website website : websiteList) {
                    register.addAdapter(website);
                }
            }
            register.setMultipart(delegate.getMultipart());
        }
    }



}
