/*
 * Wraps a database failure with an optional message, underlying reason and SQL text. The reason is
 * kept only in its own field and is never given to Exception as a cause, so printStackTrace and
 * toString add it by hand. A SQLException reason also sets errCodeMsg, which getMessage puts in
 * front of the message.
 */
package com.m.madmin.core.exception;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.SQLException;

/**
 * <p>数据库访问异常定义类.</p>
 *
 */
public class DataException extends Exception {

	private static final long serialVersionUID = 6824337034808553241L;
	
	private Throwable reason;
    private String sqlStatement;
    private boolean tracing;
    
    private String errCodeMsg;
    private static final String DEFAULT = "";
    
    public DataException( Throwable reason )
    {
        // A null reason yields a null message.
        super( reason != null ? reason.getMessage() : null );
        
        this.reason = reason;
        
        // Only this constructor sets errCodeMsg; in every other one it stays null, so getMessage
        // returns the plain message.
        if( reason instanceof SQLException )
            setErrCodeMsg( (SQLException) reason );
    }
    
    public DataException( String msg, Throwable reason )
    {
        super( msg );

        this.reason = reason;
    }
    
    public DataException( String msg )
    {
        super( msg );
    }

    public DataException( String msg, Throwable reason, String sqlStatement)
    {
        this( msg, reason );
        this.sqlStatement = sqlStatement;
    }
    
    private void setErrCodeMsg( SQLException reason )
    {
    	errCodeMsg = DEFAULT;
    }
    
    public Throwable getReason()
    {
        return reason;
    }

    public void printStackTrace( PrintStream s )
    {
        // Throwable takes the trace header from toString. With tracing set, toString gives only
        // the message, so the header leaves out the class name and the reason chain is printed
        // once, after "Reason:".
        tracing = true;
        super.printStackTrace( s );
        tracing = false;
        
        if (reason != null) {
            s.println("Reason:");
            reason.printStackTrace( s );
        }
    }
    
    public void printStackTrace( PrintWriter w )
    {
        tracing = true;
        super.printStackTrace( w );
        tracing = false;
        
        if (reason != null) {
            w.println("Reason:");
            reason.printStackTrace( w );
        }
    }
    
    public String toString()
    {
        if( tracing )
            return getLocalizedMessage();
        
        if( reason == null )
            return super.toString();
        
        StringBuffer sb = new StringBuffer();
        // Follows getNextException: reason A chained to B gives A's message, a blank line, B's
        // message and a blank line, while a non-SQL reason gives a single entry.
        for ( Throwable t = reason; t != null; ) {
            sb.append( t.getMessage() );
            sb.append( "\r\n\r\n" );
            
            t = ( t instanceof SQLException ) ? ( (SQLException) t ).getNextException() : null;
        }
        
        return sb.toString();
    }
    
    public String getSQLStatement()
    {
        return sqlStatement;
    }
    
	/**
	 * @return the errCodeMsg
	 */
	public String getErrCodeMsg() {
		return errCodeMsg;
	}

	/**
	 * @return 该例外的描述消息
	 */
	public String getMessage() {
		String message;
    	if( errCodeMsg != null )
    		message = errCodeMsg + super.getMessage();
    	else
    		message = super.getMessage();
		return message;
	}

}
