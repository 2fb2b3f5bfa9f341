/*
 * Supplies a schema manager whose server list is always empty: getServerList returns a zero-length
 * ObjectInfo array without contacting the database.
 */
package com.m.madmin.core.manager.tibero.nb3;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.SchemaQueryMgr;

public class SchemaQueryMgrNB3 extends SchemaQueryMgr {
    public SchemaQueryMgrNB3() {
    }

    public ObjectInfo[] getServerList(IDatabase database) throws DataException {
    	return new ObjectInfo[0];
    }
}
