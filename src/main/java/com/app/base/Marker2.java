package com.app.base;

/**
 * 说明：标记接口，不起任何作用
 */
public interface Marker2 {

}
