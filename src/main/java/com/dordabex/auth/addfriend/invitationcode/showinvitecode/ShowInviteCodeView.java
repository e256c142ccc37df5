/*
 * View contract for displaying the invite code the presenter loaded.
 */
package com.dordabex.auth.addfriend.invitationcode.showinvitecode;

import com.app.result.BaseView;

public interface ShowInviteCodeView extends BaseView {
    /**显示邀请码*/
    void showInviteCode(String code);
}
