/*
 * Resolves a synonym to the object it points at. It joins ALL_SYNONYMS to ALL_OBJECTS on the
 * synonym's original owner and name, and reaches the database through the inherited getConnection.
 * The class is abstract, so it is used through a subclass.
 */
package com.m.madmin.core.manager.tibero;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class EditorQueryMgr extends AbstractEditorQueryMgr {

    /**
     * Returns the owner, name and type of the synonym's target object rather than of the synonym
     * itself, or null when nothing matches.
     */
    @Override
    public ObjectInfo getSynonymInfo(IDatabase database, String objectOwner, String objectName)
            throws DataException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ObjectInfo objectInfo = null;
        try {
            Logger.info("\n### Object Info ###");

            Connection conn = getConnection(database);
            pstmt = conn.prepareStatement(" select B.OWNER,  B.OBJECT_NAME,  B.OBJECT_TYPE  from ALL_OBJECTS B,  ALL_SYNONYMS A "
                    + " where A.OWNER IN ( ? , ? ) "
                    + "and A.SYNONYM_NAME = ? "
                    + " and A.ORG_OBJECT_OWNER = B.OWNER  and A.ORG_OBJECT_NAME  = B.OBJECT_NAME ");
            // The synonym may belong either to the given owner or to PUBLIC, so both values are
            // bound into the IN list.
            pstmt.setString(1, objectOwner);
            pstmt.setString(2, "PUBLIC");
            pstmt.setString(3, objectName);
            rs = pstmt.executeQuery();

            // The query has no ORDER BY. When several rows match, say a private and a public
            // synonym with the same name, only the first returned row is used, and which one comes
            // first depends on the database.
            if (rs.next()) {
                objectInfo = new ObjectInfo();
                objectInfo.setOwner(rs.getString(1));
                objectInfo.setName(rs.getString(2));
                objectInfo.setType(rs.getString(3));
            }

        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
        return objectInfo;
    }

}
