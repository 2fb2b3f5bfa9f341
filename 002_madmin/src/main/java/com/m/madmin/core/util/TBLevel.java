package com.m.madmin.core.util;

import org.apache.log4j.Level;

/**
 * Adds two levels below DEBUG. Higher ints are more severe, so with DEBUG_INT 10000 the order is
 * DEBUG 10000, TRACE 9999, TEST 9998.
 */
class TBLevel extends Level {
	/**
	 * The <code>TRACE</code> level designates finer-grained informational
	 * events than the <code>DEBUG</code> event. Enable level할 때만
	 * 보여지도록 모듈 개발자가 임의로 설정해놓은 Log이므로 콘솔에서는 볼 수 없을 수 있다.
	 */
	public static final int TRACE_INT = DEBUG_INT - 1;

	/**
	 * The <code>TEST</code> level designates finer-grained informational
	 * events than the <code>TRACE</code> event. Enable level할 때만
	 * 보여지도록 모듈 개발자가 임의로 설정해놓은 Log이므로 콘솔에서는 볼 수 없을 수 있다.
	 * 
	 * <p>
	 * 기존 TRACE level은 적어도 application flow of control 관련된 메시지가 목적이였다면,
	 * 개발을 하면서 정확한 context를 설치할 필요가 있을 때 테스트를 하기 위해서 쓰여진 메시지로 분리하여 TEST라는 레벨을 둔다.
	 * </p>
	 * 
	 * 예를 들면, 어떤 모듈의 return value를 Test를 위해서 Log를 출력해야하는 경우는
	 * Debug나 Trace와는 그 목적이 다르다고 판단하기 때문에 Level을 두며,
	 * Test모듈을 작성하고 테스트할 때만 사용되는 레벨이되어야하므로 일반적으로 TEST라는 레벨은 coding해서는 안된다.
	 */
	public static final int TEST_INT = TRACE_INT - 1;

	private static final String TRACE_STR = "TRACE";
	private static final String TEST_STR = "TEST";
	/**
	 * The <code>TRACE</code> level designates finer-grained
	 * informational events than the <code>DEBUG</code> level.
	 * */
	public static final TBLevel TRACE = new TBLevel(TRACE_INT, TRACE_STR, 7);

	/**
	 * The <code>TEST</code> level designates finer-grained
	 * informational events than the <code>TRACE</code> level. 
	 * */
	public static final TBLevel TEST = new TBLevel(TEST_INT, TEST_STR, 8);

	protected TBLevel(int level, String strLevel, int syslogEquiv) {
		super(level, strLevel, syslogEquiv);
	}

	public static Level toLevel(String sArg) {
		return toLevel(sArg, DEBUG);
	}

	/**
	 * Null gives defaultValue. TRACE and TEST match case-insensitively before delegating, so these
	 * instances are returned; other unknown names get defaultValue from Level.toLevel.
	 */
	public static Level toLevel(String sArg, Level defaultValue) {
		if (sArg == null) {
			return defaultValue;
		}

		String stringVal = sArg.toUpperCase();
		if(stringVal.equals(TRACE_STR)) return TRACE;
		if(stringVal.equals(TEST_STR)) return TEST;

		return Level.toLevel(sArg, defaultValue);
	}

	/**
	 * Any other unknown int gets log4j's DEBUG fallback.
	 */
	public static Level toLevel(int value) throws IllegalArgumentException {
		if(value == TRACE_INT) return TRACE;
		if(value == TEST_INT) return TEST;
		return Level.toLevel(value);
	}
}
