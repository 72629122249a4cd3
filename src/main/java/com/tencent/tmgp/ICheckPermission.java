package com.tencent.tmgp;

import com.sskgame.utility.PermissionUtil;

/**
 * Runtime permission check that Unity calls; the result goes back to Unity as
 * Boot/OnPermissionCheckCallback.
 */
public interface ICheckPermission {
    void CheckRuntimePermission(String[] permissions, String[] texts, String remindTimeKey, PermissionUtil.REMIND_LEVEL remindLevel);
}
