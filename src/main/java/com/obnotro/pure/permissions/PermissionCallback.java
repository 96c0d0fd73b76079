package com.obnotro.pure.permissions;

import java.util.List;

public interface PermissionCallback {
    /** Every requested permission is granted; the list holds them all. */
    void onSucceed(List<String> permissions);

    /** At least one was refused; the list holds the refused ones. */
    void onFailed(List<String> permissions);
}
