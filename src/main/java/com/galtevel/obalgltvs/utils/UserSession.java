package com.galtevel.obalgltvs.utils;

/** The signed-in box: its active code goes with each renew order. */
public class UserSession {
    private static final UserSession instance = new UserSession();
    public String activeCode = "";

    public static UserSession getInstance() {
        return instance;
    }
}
