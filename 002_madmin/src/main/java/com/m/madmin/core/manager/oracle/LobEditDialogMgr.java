/*
 * Writes a new character value into one column of one row, found by ROWID, by streaming the text
 * through a prepared UPDATE and committing when a row changed. Callers get true only when at least
 * one row was updated and the commit ran.
 */
package com.m.madmin.core.manager.oracle;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.ILobEditDialogMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Lob Edit Dialog Manager
 */
public class LobEditDialogMgr extends ConnectionMgr implements ILobEditDialogMgr {

    /**
     * Modify the data with lob data type 
     * 
     * @param database
     * @param owner
     * @param tableName
     * @param colname
     * @param input
     * @param rowId
     * @return
     * @throws DataException
     */
    public boolean updateLob(IDatabase database, String owner, String tableName, 
            String colname, String input, String rowId) throws DataException {

        // Owner and table name are wrapped in double quotes, so they must match the stored case
        // exactly. colname goes into the statement without quotes.
        StringBuffer buf = new StringBuffer("\"");
        buf.append(owner).append("\".\"").append(tableName).append("\"");

        String completeTableName = buf.toString();

        buf = new StringBuffer("UPDATE ");
        buf.append(completeTableName).append(" SET ");
        buf.append(colname).append(" = ? WHERE ROWID = ?");
        
        Logger.debug(DbUtil.bindString(buf.toString(), input, rowId));
        boolean updateSuccess = false;
        Connection con = this.getConnection(database);
        
        PreparedStatement pstmt = null;

        
        // input must not be null, because StringReader and input.length() both dereference it. Its
        // length in chars is passed as the stream length.
        Reader reader = new StringReader(input);
        
        try {
            pstmt = con.prepareStatement(buf.toString());
            pstmt.setCharacterStream(1, reader, input.length());
            pstmt.setString(2, rowId);
            Logger.setBeforeQueryTime();
            int updateCount = pstmt.executeUpdate();
            Logger.setAfterQueryTime();
            
			// The commit happens only when a row matched. With no match, the method returns false
			// and nothing is committed or rolled back here.
			if (updateCount > 0) {
				updateSuccess = true;
				con.commit();
			}
        } catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(pstmt);          
        }
        
        return updateSuccess;
    }
    
    

}
