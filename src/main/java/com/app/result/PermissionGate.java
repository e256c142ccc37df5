/*
 * View exposing permission-dialog state plus a required toMain step.
 */
package com.app.result;

public interface PermissionGate extends BaseView{
    boolean isPermissionDialogShown();

    void toMain();
}
