/*
 * BaseView extension that receives PaymentsP data through handlePayment.
 */
package com.bravatro.payment2;

import com.app.model.protocol.PaymentsP;
import com.app.result.BaseView;

public interface PaymentView extends BaseView{
	public void handlePayment(PaymentsP p);
}
