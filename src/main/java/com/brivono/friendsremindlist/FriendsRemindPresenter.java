/*
 * Keeps the paged reminder history of one user and fetches pages through the user controller.
 * refresh marks the stored response as having no histories and then requests again. The shared
 * callback clears the accumulated list when it sees that mark, appends the new page, and tells the
 * view whether the list is empty and whether the user has a fence. loadMore asks for the next page
 * unless the last response reports the last page; in that case it only ends the loading indicator
 * after a short delay.
 */
package com.brivono.friendsremindlist;

import android.os.Handler;

import com.app.controller.Controllers;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.RemindHistoryListP;
import com.app.model.protocol.bean.RemindHistory;
import com.app.model.protocol.bean.User;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;

import java.util.ArrayList;
import java.util.List;

public class FriendsRemindPresenter extends BaseProtocolPresenter {

    private FriendsRemindView view;

    private UserController dataController;

    private List<RemindHistory> histories;
    private RemindHistoryListP historyResponse;
    private User currentUser;

    public FriendsRemindPresenter(FriendsRemindView view)
    {
        this.view = view;

        histories = new ArrayList<>();
        historyResponse=new RemindHistoryListP();

        dataController = Controllers.user();
    }

    /**
     * Shared by refresh and loadMore. requestDataFinish runs first, so the indicators stop even
     * when the protocol check fails or the server returns an error.
     */
    private RequestDataCallback<RemindHistoryListP> historyCallback = new RequestDataCallback<RemindHistoryListP>() {

        @Override
        public void dataCallback(RemindHistoryListP object) {
            handleResponse(object);
        }

        public void handleResponse(RemindHistoryListP response) {
            view.requestDataFinish();
            if (!checkProtocol(response, true)) {
                return;
            }

            if (response.getError() == 0) {

                //清空原来数据
                if (historyResponse.getHistories() == null) {
                    histories.clear();
                }

                historyResponse = response;
                if (response.getHistories() != null) {
                    histories.addAll(response.getHistories());
                }
                view.updateEmptyState(histories.isEmpty(), historyResponse!=null ? historyResponse.isHas_fence() : false);
            } else {
                view.showToast(response.getError_reason());
            }
        }


    };

    /**
     * Requires setUser first, because the request uses the current user's id.
     */
    public void refresh() {
        // Must come before the request, since the callback reads this null to decide whether to
        // clear the list.
        historyResponse.setHistories(null);

        //刷新
        dataController.getRemindHistories(currentUser.getId() + "", historyResponse, historyCallback);
    }

    public void loadMore() {
        if (historyResponse.isLastPaged()) {
            // Nothing is requested; requestDataFinish is posted 200 ms later through a Handler on
            // the calling thread's looper, which ends the load-more indicator.
            finishLoadingDelayed();
        } else {
            dataController.getRemindHistories(currentUser.getId() + "", historyResponse, historyCallback);
        }
    }

    public void finishLoadingDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    /**
     * 获取列表
     */
    public List<RemindHistory> getHistories() {
        return histories;
    }
    public RemindHistory getHistory(int position){
        // Throws for a position outside the list; the adapter asks only for positions below
        // getHistories().size().
        return histories.get(position);
    }

    public void setUser(User user) {
        currentUser = user;
    }

    public User getUser3() {
        return currentUser;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
