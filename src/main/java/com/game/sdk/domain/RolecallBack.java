/*
 * Code and message payload given to onRoleListener for both success and error.
 */
package com.game.sdk.domain;

public class RolecallBack {
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "code = " + code + ", msg = " + msg;
    }
}
