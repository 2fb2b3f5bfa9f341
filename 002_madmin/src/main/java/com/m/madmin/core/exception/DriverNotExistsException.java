/*
 * Signals that the driver class cannot be found, along with the database type involved. Each
 * public constructor calls a protected one that chains into DataException, then sets databaseType.
 */
package com.m.madmin.core.exception;

/**
 * <p>驱动程序类不存在例外.</p>
 *
 */
public class DriverNotExistsException extends DataException {

	private static final long serialVersionUID = -5582896966508943543L;
    /**
     * Starts at 1, which the protected constructors leave unchanged.
     */
    int databaseType = 1;
	
    /**
     * 辅助构造
     * @param reason 异常原因
     */
    protected DriverNotExistsException( Throwable reason )
    {
        // Going through DataException(Throwable), a SQLException reason also sets errCodeMsg.
        super( reason );
    }
    
    public DriverNotExistsException( Throwable reason, int databaseType )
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
    protected DriverNotExistsException( String msg, Throwable reason )
    {
        super( msg, reason );
    }
    
    public DriverNotExistsException( String msg, Throwable reason, int databaseType )
    {
        this( msg, reason );
        this.databaseType = databaseType;
    }
    
    /**
     * 辅助构造
     * @param msg 异常说明信息
     */
    protected DriverNotExistsException( String msg )
    {
        super( msg );
    }
    
    public DriverNotExistsException( String msg, int databaseType )
    {
        this( msg );
        this.databaseType = databaseType;
    }

	public int getDatabaseType() {
		return databaseType;
	}

}
