package com.module.checklist;

import com.app.result.BaseView;

/**
 * 定义view中实现的接口
 */
public interface CheckListView extends BaseView {

}
