package com.m.madmin.core.exception;

import com.m.madmin.msg.MAdminMessages;

/**
 * <p>异常类信息收集定义类.</p>
 *
 */
public class ErrorMessages extends MAdminMessages {

	public static String getString( String key )
	{
		// Resolves key under the name "ErrorMessages" through the inherited two-argument lookup.
		return getString( "ErrorMessages", key );
	}
	
}
