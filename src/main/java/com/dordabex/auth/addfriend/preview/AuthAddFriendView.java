/*
 * Marker interface that types the add-friend widget as a BaseView for its presenter.
 */
package com.dordabex.auth.addfriend.preview;

import com.app.result.BaseView;

public interface AuthAddFriendView extends BaseView {
}
