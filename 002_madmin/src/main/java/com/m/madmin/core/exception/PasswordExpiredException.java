/*
 * Signals an expired password and carries the type and name of the database concerned, both set by
 * each constructor.
 */
package com.m.madmin.core.exception;

/**
 * <p>密码过期例外.</p>
 *
 */
public class PasswordExpiredException extends DataException {

	private static final long serialVersionUID = 6745119707360790811L;
	
	int databaseType;
	String databaseName;
	
    /**
     * 辅助构造
     * 
     * @param msg 异常说明信息
     * @param reason 异常原因
     */
    public PasswordExpiredException( String msg, Throwable reason, int databaseType, String databaseName )
    {
        // Uses DataException(String, Throwable), so errCodeMsg stays null and getMessage returns
        // msg unchanged even for a SQLException reason.
        super( msg, reason );
        this.databaseType = databaseType;
        this.databaseName = databaseName;
    }
    
    /**
     * 辅助构造
     * @param msg 异常说明信息
     */
    public PasswordExpiredException( String msg, int databaseType, String databaseName )
    {
        super( msg );
        this.databaseType = databaseType;
        this.databaseName = databaseName;
    }

	public int getDatabaseType() {
		return databaseType;
	}

	public String getDatabaseName() {
		return databaseName;
	}

}
