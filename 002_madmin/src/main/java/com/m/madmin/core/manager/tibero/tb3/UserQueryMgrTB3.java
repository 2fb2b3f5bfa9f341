/*
 * Looks up one database user's account details, segments and extents in the data dictionary. Each
 * method picks its query from the configuration's DBA role flag: DBA_ views cover any owner, while
 * other logins get USER_ views for their own account and a reduced ALL_USERS row or an empty array
 * for any other account. Every method logs its SQL, prepares it on the connection from
 * getConnection, brackets execution with Logger.setBeforeQueryTime and setAfterQueryTime, and maps
 * the rows into DTO arrays. SQLException is logged and rethrown as DataException, and the result
 * set and statement are closed in finally.
 */
package com.m.madmin.core.manager.tibero.tb3;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.ExtentsInfo;
import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.UserQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields, so calls share no state and depend on no call order.
 */
public class UserQueryMgrTB3 extends UserQueryMgr {

	@Override
	public ParameterInfo[] getUserInfoList(IDatabase database, String userName) throws DataException {
		// query 설정
		String userInfoQuery = "";
		// There are three cases: a DBA login reads DBA_USERS for any user, a login asking about
		// itself reads USER_USERS with the same seven columns, and any other case gets only three
		// columns from ALL_USERS.
		if(database.getConfiguration().getDbaRole()) {
			// include created user information
			userInfoQuery =  	" select USER_ID as \"User Id\", "+
 								" USERNAME as \"User Name\", "+
 								" DEFAULT_TABLESPACE as \"Default Tablespace\", "+
 								" ACCOUNT_STATUS as \"Account Status\", "+
								" LOCK_DATE as \"Lock Date\", "+
 								" CREATED as \"Date Created\", "+
								" EXPIRY_DATE as \"Password Expire Date\" "+
								"from DBA_USERS "+
								" where USERNAME = ? ";
		}else {
			//login 계정과 조회하고자 하는 계정명이 다르다면 user information 제공하지 않음
			if(!userName.equalsIgnoreCase(database.getConfiguration().getUser())) {
				// not include created user information
				userInfoQuery =  	" select USER_ID as \"User Id\", "+
									" USERNAME as \"User Name\", "+
									" CREATED as \"Date Created\" "+
									" from ALL_USERS "+
									" where USERNAME = ? ";
			}else {
				userInfoQuery = 	" select USER_ID as \"User Id\", "+
									" USERNAME as \"User Name\", "+
		 							" DEFAULT_TABLESPACE as \"Default Tablespace\", "+
		 							" ACCOUNT_STATUS as \"Account Status\", "+
									" LOCK_DATE as \"Lock Date\", "+
		 							" CREATED as \"Date Created\", "+
									" EXPIRY_DATE as \"Password Expire Date\" "+
									"from USER_USERS "+
									" where USERNAME = ? ";
			}
		}
		// bindString only builds the text for the debug log; the value is bound separately on the
		// prepared statement below.
		Logger.debug(DbUtil.bindString(userInfoQuery, userName));

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			Logger.info("\n### User Info List ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(userInfoQuery);
			pstmt.setString(1, userName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			ParameterInfo userDetailInfo = null;
			List<ParameterInfo> userDetailInfos = new ArrayList<ParameterInfo>();
			// Only the first row is read, and each of its columns becomes one name/value pair
			// named by the result set metadata for that column. For example, the DBA query yields
			// seven pairs, the ALL_USERS query three, and an unknown user yields an empty array.
			if(rs.next()) {
				ResultSetMetaData rsmd = rs.getMetaData();
				for(int i=1; i <= rsmd.getColumnCount(); i++) {
					userDetailInfo = new ParameterInfo();
					userDetailInfo.setParameter(rsmd.getColumnName(i));
					userDetailInfo.setValue(rs.getString(i));
					userDetailInfos.add(userDetailInfo);
				}
			}

			return (ParameterInfo[])userDetailInfos.toArray(new ParameterInfo[]{});
		}catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	public ObjectsInfo[] getUserObjects(IDatabase database, String userName) throws DataException {
		// query 설정
		String userObjectsQuery = "";
		// Set when the USER_SEGMENTS query is used, because that query has no placeholder and
		// returns four columns instead of five.
		boolean isUserMode = false;
		if(database.getConfiguration().getDbaRole()) {
			// The join on HEADER_FILE = FILE_ID adds the data file name of each segment's header.
			userObjectsQuery = " select distinct A.TABLESPACE_NAME, "+
											" A.SEGMENT_NAME, "+
											" A.SEGMENT_TYPE, "+
											" B.FILE_NAME, "+
											" A.HEADER_BLOCK "+
											" from DBA_SEGMENTS A, "+
											" DBA_DATA_FILES B "+
											" where A.OWNER  = ? "+
											" and A.HEADER_FILE  = B.FILE_ID "+
											" order by A.TABLESPACE_NAME, A.SEGMENT_NAME ";
			Logger.debug(DbUtil.bindString(userObjectsQuery, userName));
		}else {
			if(!userName.equalsIgnoreCase(database.getConfiguration().getUser())) {
				// A non-DBA login asking about another account gets an empty array, and no query
				// is run.
				return new ObjectsInfo[]{};
			}
			isUserMode = true;
			userObjectsQuery =  " select distinct A.TABLESPACE_NAME, "+
											" A.SEGMENT_NAME, "+
											" A.SEGMENT_TYPE, "+
											" A.HEADER_BLOCK "+
											" from USER_SEGMENTS A "+
											" order by A.TABLESPACE_NAME, A.SEGMENT_NAME ";
			Logger.debug(userObjectsQuery);
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ObjectsInfo objectsInfo = null;
		List<ObjectsInfo> objectsInfos = new ArrayList<ObjectsInfo>();
		try {
			Logger.info("\n### User Objects Info ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(userObjectsQuery);
			// Binding is skipped in user mode, because the USER_SEGMENTS query has no parameter to
			// bind.
			if(!isUserMode)	pstmt.setString(1, userName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			while(rs.next()) {
				objectsInfo = new ObjectsInfo();
				objectsInfo.setTablespaceName(rs.getString(1));
				objectsInfo.setObjectName(rs.getString(2));
				objectsInfo.setObjectType(rs.getString(3));

				// Column positions differ by query: in user mode the header block is column 4, and
				// in DBA mode column 4 is the file name and column 5 the header block.
				if(isUserMode) {
					objectsInfo.setHeaderBlock(rs.getString(4));
				}else {
					objectsInfo.setHeaderFile(rs.getString(4));
					objectsInfo.setHeaderBlock(rs.getString(5));
				}
				objectsInfos.add(objectsInfo);
			}

			return (ObjectsInfo[])objectsInfos.toArray(new ObjectsInfo[]{});
		}catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}

	public ExtentsInfo[] getUserExtents(IDatabase database, String userName) throws DataException {
		// query 설정
		String userExtentQuery = "";
		// Only the DBA query filters by owner and returns FILE_ID and BLOCK_ID, so this flag
		// decides both the binding and how the columns are read.
		boolean isDBA = false;
		if(database.getConfiguration().getDbaRole()) {
			userExtentQuery = " select TABLESPACE_NAME, "+
											"        SEGMENT_TYPE, "+
											"        SEGMENT_NAME, "+
											"        FILE_ID, "+
											"        BLOCK_ID, "+
											"        BLOCKS "+
											"   from DBA_EXTENTS "+
											"  where OWNER = ? "+
											" order by OWNER, SEGMENT_NAME ";
			isDBA = true;
			Logger.debug(DbUtil.bindString(userExtentQuery, userName));
		}else {
			if(!userName.equalsIgnoreCase(database.getConfiguration().getUser())) {
				// A non-DBA login asking about another account gets an empty array without running
				// a query.
				return new ExtentsInfo[]{};
			}
			userExtentQuery = " select TABLESPACE_NAME, "+
											"        SEGMENT_TYPE, "+
											"        SEGMENT_NAME, "+
											"        BLOCKS "+
											"   from USER_EXTENTS "+
											" order by SEGMENT_NAME ";
			Logger.debug(userExtentQuery);
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ExtentsInfo extentsInfo = null;
		List<ExtentsInfo> extentsInfos = new ArrayList<ExtentsInfo>();
		try {
			Logger.info("\n### User Extents Info ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(userExtentQuery);
			if(isDBA)	pstmt.setString(1, userName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();

			while(rs.next()) {
				extentsInfo = new ExtentsInfo();
				extentsInfo.setTablespaceName(rs.getString(1));
				extentsInfo.setSegmentType(rs.getString(2));
				extentsInfo.setObjectName(rs.getString(3));
				// The DBA query returns six columns, with BLOCKS in position 6; the USER_EXTENTS
				// query returns four, with BLOCKS in position 4.
				if(isDBA) {
					extentsInfo.setFileId(rs.getString(4));
					extentsInfo.setBlockId(rs.getString(5));
					extentsInfo.setBlocks(rs.getString(6));
				}else {
					extentsInfo.setBlocks(rs.getString(4));
				}
				extentsInfos.add(extentsInfo);
			}

			return (ExtentsInfo[])extentsInfos.toArray(new ExtentsInfo[]{});
		}catch(SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		}finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
	}
}
