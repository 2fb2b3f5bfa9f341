package com.m.madmin.core.preference;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.util.CoreUtil;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Preference 데이터 중 'JDBC Driver' 관련 정보를 담당하는 Class<br/>
 */
public class JDBCDriverPreference {

	/** JDBC Driver Preference Name */
	public static final String PREF_ORACLE_JDBC_DIRVER
	= "madmin.jdbc.Oracle"; // NON-NLS-1

	/** Tibero JDBC Driver Class 이름 */
	public static final String TIBERO_DRIVER_CLASSNAME
	= "com.tmax.tibero.jdbc.TbDriver";

	/** Oracle JDBC Driver Class 이름 */
	public static final String ORACLE_DRIVER_CLASSNAME
	= "oracle.jdbc.driver.OracleDriver";

	/** Internal JDBC Driver Class 이름 */
	public static final String INTERNAL_DRIVER_CLASSNAME
	= "com.m.internal.jdbc.MInternalDriver";

	/** Tibero 3 JDBC Driver 파일 이름 */
	public static final String[] TIBERO3_DRIVER_FILENAME
	= { "tibero3-jdbc.jar" };

	/** Tibero 4 JDBC Driver 파일 이름 */
	public static final String[] TIBERO4_DRIVER_FILENAME
	= { "tibero4-jdbc.jar" };

	/** Tibero 5 JDBC Driver 파일 이름 */
	public static final String[] TIBERO5_DRIVER_FILENAME
	= { "tibero5-jdbc.jar" };

	/** Tibero 6 JDBC Driver 파일 이름 */
	public static final String[] TIBERO6_DRIVER_FILENAME
	= { "tibero6-jdbc.jar" };	

	/** Oracle JDBC Driver 파일 이름 */
	public static final String[] ORACLE_DRIVER_FILENAME = {
		"ojdbc5.jar", "ora18n.jar" // NON-NLS-1
	};

	/** Internal JDBC Driver 파일 이름 */
	public static final String[] INTERNAL_DRIVER_FILENAME
	= { "internal-jdbc-14.jar" };

	/**
	 * Driver 구분자로 사용하는 database type에 대한 driver 파일명 리턴
	 * @param databaseType
	 * @return database type 에 해당하는 driver 파일명<br/>
	 * 그 외의 type 인 경우 Tibero 6 driver 파일명
	 */
	public static String[] getDriverJarFileName(int databaseType) {
		// Types 0, 1, 2 and 7 use the internal driver, 3 uses Oracle, and every other value uses
		// Tibero 6. Keep this in step with getDriverClassName so the jar and the class agree.
		switch (databaseType) {
			case 0 :
			case 1 :
			case 2 :
			case 7 :
				return INTERNAL_DRIVER_FILENAME;
			case 3 :
				return getOracleJDBCDriverFileName();
			default :
				return TIBERO6_DRIVER_FILENAME;
		}
	}

	/**
	 * Driver 구분자로 사용하는 database type에 대한 driver 이름 리턴
	 * @param databaseType tbConNode database type
	 * @return database type 에 해당하는 driver Class 이름<br/>
	 * 그 외의 type 인 경우 Tibero driver Class 이름
	 */
	public static String getDriverClassName(int databaseType) {
		// Must map the same type values as getDriverJarFileName.
		switch (databaseType) {
		case 0 :
		case 1 :
		case 2 :
		case 7 :
			return INTERNAL_DRIVER_CLASSNAME;
		case 3 :
			return ORACLE_DRIVER_CLASSNAME;
		default :
			return TIBERO_DRIVER_CLASSNAME;
		}
	}

	/**
	 * preference 에 {@link #ORACLE_DRIVER_FILENAME} 형식<br/>
	 * (경로 + 파일명 / 경로 + 파일명) 문자열을 저장
	 * @param fileNames 저장하려는 파일명
	 */
	public static void setOracleJDBCDriverFileNames(String[] fileNames) {
		IPreferenceStore store = getPreferenceStore();
		store.setValue(PREF_ORACLE_JDBC_DIRVER,
				toString(fileNames));
	}

	/**
	 * preference 에 셋팅된 Oracle jdbc driver 파일명 리턴
	 * @return preference 에 셋팅된 값,<br/>
	 * 없다면 preference default 값,<br/>
	 * 그것도 없다면 {@link #ORACLE_DRIVER_FILENAME}
	 */
	public static String[] getOracleJDBCDriverFileName() {
		IPreferenceStore store = getPreferenceStore();
		// Lookup order: the stored value, then the store default, then ORACLE_DRIVER_FILENAME.
		String oracleJDBCDriverName = store.getString(PREF_ORACLE_JDBC_DIRVER);

		// preferences 설정값 없는 경우
		if (oracleJDBCDriverName == null
				|| oracleJDBCDriverName.length() == 0) {
			oracleJDBCDriverName
			= store.getDefaultString(PREF_ORACLE_JDBC_DIRVER);
		}

		// Default 설정값도 없는 경우
		if (oracleJDBCDriverName == null
				|| oracleJDBCDriverName.length() == 0) {
			return ORACLE_DRIVER_FILENAME;
		}

		return fromString(oracleJDBCDriverName);
	}

	/**
	 * Oracle jdbc driver 파일명 preference 에 default 값과<br/>
	 * 현재 값으로 {@link #ORACLE_DRIVER_FILENAME} 셋팅
	 */
	public static void setDefault() {
		IPreferenceStore store = getPreferenceStore();
		// This sets the default and also overwrites the current value, so any user choice is
		// reset.
		store.setDefault(PREF_ORACLE_JDBC_DIRVER,
				toString(ORACLE_DRIVER_FILENAME));
		
		store.setValue(PREF_ORACLE_JDBC_DIRVER,
				toString(ORACLE_DRIVER_FILENAME));
	}

	/**
	 * {@link #ORACLE_DRIVER_FILENAME} 형태의 string 을<br/>
	 * String[] 형태로 변경<br/>
	 * {@link #ORACLE_DRIVER_FILENAME} 참고
	 * @param fileNames (경로 + 파일명 / 경로 + 파일명) 문자열
	 * @return
	 */
	public static String[] fromString(String fileNames) {
		// String.split reads PATH_SEPARATOR as a regular expression and drops trailing empty
		// entries.
		return fileNames.split(CoreUtil.PATH_SEPARATOR);
	}

	/**
	 * String[] 형식의 값을 {@link #ORACLE_DRIVER_FILENAME} 형태로<br/>
	 * 변경
	 * @return (경로 + 파일명 / 경로 + 파일명) 문자열
	 */
	public static String toString(String[] fileNames) {
		// The separator goes only between entries: {"a.jar", "b.jar"} becomes "a.jar" + separator
		// + "b.jar". An empty array gives "", which getOracleJDBCDriverFileName treats as unset.
		StringBuilder sb = new StringBuilder();

		for (String fileName : fileNames) {
			if (sb.length() > 0)
			{
				sb.append(CoreUtil.PATH_SEPARATOR);
			}

			sb.append(fileName);
		}

		return sb.toString();
	}

	/**
	 * plugin preference 설정값 저장공간 가져옴
	 * @return Plugin preferenceStore
	 */
	public static IPreferenceStore getPreferenceStore() {
		return CorePlugin.getDefault().getPreferenceStore();
	}
}
