package com.drarotor.androidtcu.andserver.component;

import androidx.annotation.NonNull;

import com.drarotor.androidtcu.andserver.common.Attribute;
import com.yanzhenjie.andserver.error.HttpException;
import com.yanzhenjie.andserver.framework.HandlerInterceptor;
import com.yanzhenjie.andserver.framework.handler.MethodHandler;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.session.Session;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Login gate for handlers whose Addition string types contain "needLogin".
 */
public class LoginInterceptor implements HandlerInterceptor {
    /**
     * Rejects requests with 401 when the handler needs login and the session is not logged in.
     *
     * @param request A {@link  HttpRequest} request entity.
     * @param response A {@link  HttpResponse} response entity.
     * @param handler A {@link  RequestHandler}.
     * @return always false, so the request goes on to the handler.
     */
    @Override
    public boolean onIntercept(@NonNull HttpRequest request, @NonNull HttpResponse response, @NonNull RequestHandler handler) {
        // Only method handlers carry an Addition. All other handlers pass unchecked.
        if (handler instanceof MethodHandler) {
            Addition addition = ((MethodHandler) handler).getAddition();
            if (!isLogin(request, addition)) {
                throw new HttpException(401, "You are not logged in yet.");
            }
        }
        return false;
    }
    /**
     * A null Addition or empty string types mean no login is required.
     */
    public final boolean isNeedLogin(Addition addition) {
        if(addition==null){
            return false;
        }
        String[] stringType = addition.getStringType();
        if(ArrayUtils.isEmpty(stringType)){
            return false;
        }
        if (ArrayUtils.contains(stringType,"needLogin")){
            return true;
        }
        return false;
    }

    /**
     * Return true if no login is needed or the session is logged in.
     *
     * @param request A {@link  HttpRequest} request entity.
     * @param addition The adding information.
     * @return true if the request may go on, otherwise false.
     */
    public final boolean isLogin(HttpRequest request, Addition addition) {
        boolean needLogin=isNeedLogin(addition);
        if (needLogin){
            // A missing session counts as not logged in.
            Session session = request.getSession();
            if (session != null) {
                Object loginSign = session.getAttribute(Attribute.LOGIN);
                // Only Boolean true counts. A missing attribute or the string "true" fails.
                return loginSign instanceof Boolean && (boolean) loginSign;
            }
            return false;
        }
        return true;
    }
}
