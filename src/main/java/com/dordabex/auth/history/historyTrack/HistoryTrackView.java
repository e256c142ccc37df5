/*
 * Optional hooks for showing the target user and refreshing the track list; the defaults do
 * nothing.
 */
package com.dordabex.auth.history.historyTrack;

import com.app.model.protocol.bean.User;
import com.app.result.BaseView;

public interface HistoryTrackView extends BaseView
{
    default void showTargetUser(User currentUser) {
    }

    default void refreshTrack(int position) {
    }



}
