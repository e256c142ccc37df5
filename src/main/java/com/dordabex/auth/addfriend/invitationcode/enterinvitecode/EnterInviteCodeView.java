/*
 * View contract through which the invite-code presenter clears the entered code.
 */
package com.dordabex.auth.addfriend.invitationcode.enterinvitecode;

import com.app.result.BaseView;

public interface EnterInviteCodeView extends BaseView{
    /**请求结果  清空验证码*/
    void clearCode();
}
