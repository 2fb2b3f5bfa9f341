/*
 * Signals that a driver file is missing and records the database type it was needed for. Each
 * public constructor runs the matching protected one, which goes on to DataException, and then
 * stores databaseType.
 */
package com.m.madmin.core.exception;

/**
 * <p>驱动文件不存在例外.</p>
 *
 */
public class DriverFileNotExistsException extends DataException {

	private static final long serialVersionUID = 4786737313012614031L;
	/**
	 * Stays 0 when only a protected constructor is used.
	 */
	int databaseType;
	
    /**
     * 辅助构造
     * @param reason 异常原因
     */
    protected DriverFileNotExistsException( Throwable reason )
    {
        // Going through DataException(Throwable), a SQLException reason also sets errCodeMsg.
        super( reason );
    }
    
    public DriverFileNotExistsException( Throwable reason, int databaseType )
    {
        this( reason );
        this.databaseType = databaseType;
    }

    /**
     * 辅助构造
     * 
     * @param msg 异常说明信息
     * @param reason 异常原因
     */
    protected DriverFileNotExistsException( String msg, Throwable reason )
    {
        super( msg, reason );
    }
    
    public DriverFileNotExistsException( String msg, Throwable reason, int databaseType )
    {
        this( msg, reason );
        this.databaseType = databaseType;
    }
    
    /**
     * 辅助构造
     * @param msg 异常说明信息
     */
    protected DriverFileNotExistsException( String msg )
    {
        super( msg );
    }
    
    public DriverFileNotExistsException( String msg, int databaseType )
    {
        this( msg );
        this.databaseType = databaseType;
    }

	public int getDatabaseType() {
		return databaseType;
	}

}
