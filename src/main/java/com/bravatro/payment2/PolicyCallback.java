/*
 * Adds nothing to BaseView beyond a distinct type to implement.
 */
package com.bravatro.payment2;

import com.app.result.BaseView;

public interface PolicyCallback extends BaseView {
}
