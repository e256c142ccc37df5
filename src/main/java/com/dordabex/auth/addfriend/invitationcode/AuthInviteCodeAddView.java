/*
 * Marks the invite-code widget as a view; it declares no methods.
 */
package com.dordabex.auth.addfriend.invitationcode;

import com.app.result.BaseView;

public interface AuthInviteCodeAddView extends BaseView {
}
