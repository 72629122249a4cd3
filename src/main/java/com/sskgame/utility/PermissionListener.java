package com.sskgame.utility;

/**
 * How a PermissionUtil request ended; each request ends in exactly one of these.
 */
public interface PermissionListener {
    void onSucceed();

    void onUserCancel();

    void onGotoSetting();

    void onUserRefuse();

    void onUserReuseAndDontRemind();
}
