/*
 * Holds a username plus menu and permission sets parsed from colon-separated strings, and answers
 * membership checks where a "*" entry grants everything.
 */
package com.drarotor.androidtcu.andserver.security;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class UserDetails implements Serializable {
    public String username;
    public Set<String> menus;
    public Set<String> perms;

    public UserDetails() {
    }

    /**
     * Splits on ':' into a set, so duplicates collapse and order is lost; a null permStr throws
     * NullPointerException.
     */
    public final Set<String> permConvert(String permStr) {
        Set<String> result = new HashSet<>();
        String[] ss = permStr.split(":");
        for (String s : ss) {
            result.add(s);
        }
        return result;
    }

    public UserDetails(String username, String menuPermStr, String permStr) {
        this.username = username;
        this.menus = permConvert(menuPermStr);
        this.perms = permConvert(permStr);
    }


    public String getUsername() {
        return username;
    }

    public Set<String> getMenus() {
        return menus;
    }

    public Set<String> getPerms() {
        return perms;
    }

    /**
     * Both checks read sets that stay null after the no-argument constructor, so call them only on
     * instances built from the three-argument one.
     */
    public boolean hasMenuPerm(String menuPerm) {
        return menus.contains("*") || menus.contains(menuPerm);
    }

    public boolean hasPerm(String perm) {
        return perms.contains("*") || perms.contains(perm);
    }
}
