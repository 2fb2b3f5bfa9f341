/*
 * Reports no servers: getServerList returns an empty ObjectInfo array without querying the
 * database.
 */
package com.m.madmin.core.manager.tibero.tb3;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.SchemaQueryMgr;

public class SchemaQueryMgrTB3 extends SchemaQueryMgr {
	public ObjectInfo[] getServerList(IDatabase database) throws DataException {
		return new ObjectInfo[0];
	}
}
