/*
 * Carries no data; posting an instance is itself the whole signal.
 */
package com.melvilor.bmsone.bean.event;

/**
 * 手动下拉刷新数据
 */
public class RefreshEvent {

    public RefreshEvent() {}

}
