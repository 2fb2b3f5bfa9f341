package com.m.madmin.internal.core;

import java.util.EventListener;

/**
 * 属性修改监听器
 */
public interface IStateChangeListener extends EventListener{
	
	/**
	 * 属性状态改变事件
	 * @param event
	 */
	public void stateChanged(StateChangeEvent event);
}
