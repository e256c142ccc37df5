package com.module.historyroute;

import com.app.result.BaseView;

/**
 * 定义view中实现的接口
 */
public interface HistoryRouteView extends BaseView {

}
