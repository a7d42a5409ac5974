/*
 * Role callback whose success and error methods share the same RolecallBack payload.
 */
package com.game.sdk.domain;

public interface onRoleListener {
    void onSuccess(RolecallBack rolecallBack);

    void onError(RolecallBack rolecallBack);
}
