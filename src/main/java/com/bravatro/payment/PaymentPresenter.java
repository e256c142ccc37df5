/*
 * Creates an order for a payment type and channel and routes the reply to the PaymentView. The
 * view's loading state ends first on every reply, then a protocol check runs, and then either
 * handlePayment is called on error code 0 or a toast shows the error reason.
 */
package com.bravatro.payment;

import com.app.controller.ConfigController;
import com.app.controller.Controllers;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PaymentsP;
import com.app.presenter.BaseProtocolPresenter;
import com.app.result.BaseView;
import com.bravatro.payment2.PaymentView;

public class PaymentPresenter extends BaseProtocolPresenter {

    private PaymentView view;
    private ConfigController paymentController;

    public PaymentPresenter(PaymentView iPaymentView) {
        view = iPaymentView;
        paymentController = Controllers.config();
    }

    public void pay(String type, String payment_channel_id, String token) {
        paymentController.createOrder(type, payment_channel_id, token, new RequestDataCallback() {

            @Override
            public void dataCallback(Object co) {
                // Casts the reply to PaymentsP before handling it.
                onPaymentReceived((PaymentsP) co);
            }

            public void onPaymentReceived(PaymentsP paymentsP) {
                // Runs before the checks, so loading ends even when the reply is rejected.
                view.requestDataFinish();
                // When checkProtocol returns false, nothing more is shown from here.
                if (checkProtocol(paymentsP, true)) {
                    if (paymentsP.getError_code() == 0) {
                        view.handlePayment(paymentsP);
                    } else {
                        view.showToast(paymentsP.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Empty, since the presenter holds nothing to release.
     */
    public void release() {

    }

}
