/*
 * Authenticates web clients and keeps their login state in AndServer sessions. login checks
 * credentials against DeviceServerService.getRootPassword() for "root" or against the user table
 * for anyone else. On success it stores a login flag and a UserDetails under session attributes
 * and returns the session id as a token. getInfo reads that UserDetails back, logout and close
 * remove the session from StandardStore, and setPassword writes a new password through the same
 * DAO. Every reply is an AjaxResult serialized into a JsonBody, and any failure in login or
 * setPassword becomes an HTTP 400 with message "error".
 */
package com.drarotor.androidtcu.andserver.controller;

import com.google.gson.Gson;
import com.drarotor.androidtcu.MyApplication;
import com.drarotor.androidtcu.andserver.common.AjaxResult;
import com.drarotor.androidtcu.andserver.model.LoginBody;
import com.drarotor.androidtcu.andserver.security.UserDetails;
import com.drarotor.androidtcu.bean.db.DbManager;
import com.drarotor.androidtcu.bean.db.UserInfo;
import com.drarotor.androidtcu.bean.db.UserInfoDao;
import com.drarotor.androidtcu.bean.event.SystemOperationEvent;
import com.drarotor.androidtcu.service.deviceserver.DeviceServerService;
import com.drarotor.androidtcu.utils.LanguageUtilsKt;
import com.drarotor.androidtcu.utils.MmkvUtils;
import com.hjq.language.MultiLanguages;
import com.yanzhenjie.andserver.error.HttpException;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.RequestBody;
import com.yanzhenjie.andserver.http.session.Session;
import com.yanzhenjie.andserver.http.session.StandardSession;
import com.yanzhenjie.andserver.http.session.StandardStore;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class UserController {

    /**
     * Fetched once when the controller is built. The adapter builds a single controller, so login
     * and setPassword share this DAO across all requests.
     */
    public UserInfoDao userInfoDao = DbManager.INSTANCE.getDb().userInfoDao();

    /**
     * Returns "*" whatever userName holds. login stores this value as the perms of the root user.
     */
    public final String getPerms(String userName) {
        return "*";
    }

    /**
     * 获取用户权限
     */
    public final String getMenus(String userName) {
        // "root" gets the wildcard, "admin" gets a fixed colon-separated list of menu keys, and
        // any other name gets an empty string. A null userName throws here, which login turns into
        // a 400.
        if (userName.equals("root")) {
            return "*";
        } else if (userName.equals("admin")) {
            return "network:connector:factory:elecRate:chargingPolicy:qrcode:card:password:meter:other:chgRecord:evtRecord:debug:dashboard:file:update:control:reboot:about:pos:ocpp:traffic:dataBackup";
        } else {
            return "";
        }
    }

    //登录
    public JsonBody login(HttpRequest request, HttpResponse response, RequestBody requestBody) {
        // getValidSession gives the current session or a new one. Its 600-second idle limit is set
        // before the credentials are checked.
        Session session = request.getValidSession();
        session.setMaxInactiveInterval(600);
        try {
            String json = requestBody.string();
            Gson gson = new Gson();
            // Gson returns null for an empty body, and a missing field leaves username or password
            // null. Either case throws a NullPointerException on the next lines, which the catch
            // below maps to 400.
            LoginBody loginBody = gson.fromJson(json, LoginBody.class);
            String username = loginBody.getUsername();
            String password = loginBody.getPassword();
            // "root" is matched exactly and checked only against the root password. Every other
            // name goes to the DAO, so a stored row named "root" is never consulted.
            if (username.equals("root")) {
                if (!password.equals(DeviceServerService.getRootPassword())) {
                    // Every exception in the try, including bad JSON, a wrong password or an
                    // unknown user, ends as the same 400 "error". A client cannot tell these cases
                    // apart.
                    throw new Exception("error");
                }
                UserDetails user = new UserDetails(username, getMenus(username), getPerms(username));
                // getInfo later reads USER.DETAILS from this session, so both attributes must be
                // set before the token is returned.
                session.setAttribute("USER.LOGIN.SIGN", true);
                session.setAttribute("USER.DETAILS", user);
            } else {
                if (userInfoDao.checkUser(username, password) != null) {
                    // Non-root users get their menus from getMenus, which is the admin list or an
                    // empty string, and a literal "*" for perms.
                    UserDetails user = new UserDetails(loginBody.getUsername(), getMenus(username), "*");
                    session.setAttribute("USER.LOGIN.SIGN", true);
                    session.setAttribute("USER.DETAILS", user);
                } else {
                    throw new Exception("error");
                }
            }
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }
        HashMap<String, String> map = new HashMap<>();
        // The token is the session id, so for example a session with id "s1" yields {"token":"s1"}
        // inside the success payload.
        map.put("token", session.getId());
        AjaxResult result = AjaxResult.success(map);
        return new JsonBody(result.toJsonString());
    }

    //获取用户信息和权限
    public JsonBody getInfo(HttpRequest request, HttpResponse response) {
        // getSession does not create a session. If no session exists or login never set
        // USER.DETAILS, the getUsername call below throws.
        Session session = request.getSession();
        UserDetails user = (UserDetails) session.getAttribute("USER.DETAILS");
        HashMap<String, Object> map = new HashMap<>();
        map.put("userName", user.getUsername());
        map.put("menus", user.getMenus());
        map.put("permissions", user.getPerms());
        AjaxResult result = AjaxResult.success(map);
        return new JsonBody(result.toJsonString());
    }

    public JsonBody logout(HttpRequest request, HttpResponse response) {
        // Removal happens only when a session exists. The reply is success either way, so a
        // repeated logout still succeeds.
        Session session = request.getSession();
        if (session != null) {
            StandardStore.removeSession((StandardSession) session);
        }
        AjaxResult result = AjaxResult.success();
        return new JsonBody(result.toJsonString());
    }

    public JsonBody close(HttpRequest request, HttpResponse response) {
        Session session = request.getSession();
        if (session != null) {
            StandardStore.removeSession((StandardSession) session);
        }
        // close first drops the session like logout, then reapplies the app language saved in
        // MMKV. The event is posted sticky so subscribers that register later still receive the
        // latest one.
        MultiLanguages.setAppLanguage(MyApplication.app, LanguageUtilsKt.languageToLocale(MmkvUtils.getAppLanguage()));
        EventBus.getDefault().postSticky(new SystemOperationEvent(1));
        AjaxResult result = AjaxResult.success();
        return new JsonBody(result.toJsonString());
    }

    public JsonBody setPassword(RequestBody requestBody) {
        try {
            String json = requestBody.string();
            Gson gson = new Gson();
            // The JSON body is mapped onto UserInfo, and its user and password go straight to
            // updateUserInfo. An empty body, bad JSON or a DAO failure is caught and becomes a
            // 400.
            UserInfo userInfo = gson.fromJson(json, UserInfo.class);
            userInfoDao.updateUserInfo(userInfo.getUser(), userInfo.getPassword());
        } catch (Exception e) {
            throw new HttpException(400, "error");
        }
        AjaxResult result = AjaxResult.success();
        return new JsonBody(result.toJsonString());
    }
}
