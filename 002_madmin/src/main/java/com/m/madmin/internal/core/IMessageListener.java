/*
 * Receives messages tagged with a level, a number and a source; two levels, 3 and 1, are declared.
 */
package com.m.madmin.internal.core;

import java.util.EventListener;

/**
 * MessageEvent消息监听
 */
public interface IMessageListener extends EventListener {
	public static final int LEVEL_USER = 3; //可以在GUI单独展示.
	public static final int LEVEL_LOG = 1; //记录日志
	public void message(int level, int number, Object source, Object message);
}
