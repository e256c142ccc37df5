package com.module.cameracheck;

import com.app.result.BaseView;

/**
 * 定义view中实现的接口
 */
public interface CameraCheckView extends BaseView {

}
