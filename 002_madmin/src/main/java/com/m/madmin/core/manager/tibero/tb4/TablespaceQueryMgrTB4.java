/*
 * Reads one tablespace's details from the database's DBA dictionary views and returns them either
 * as display objects or as a generated DDL script. Each query binds the tablespace name as its
 * only parameter, logs the bound SQL at debug level and wraps execution in Logger's before and
 * after query-time calls. The first five public methods each run one query over a connection from
 * the inherited getConnection and map the rows to DatafileInfo, ParameterInfo, ObjectsInfo,
 * ExtentsInfo or a single TablespaceInfo. getTablespaceScript runs two queries on one connection,
 * filling a Tablespace first with its DataFile entries and then with its attributes, and then asks
 * it for its DDL text. A SQLException is logged and rethrown wrapped in DataException.
 */
package com.m.madmin.core.manager.tibero.tb4;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.object.DatafileInfo;
import com.m.madmin.core.dto.schema.object.ExtentsInfo;
import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.dto.schema.object.TablespaceInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ConnectionMgr;
import com.m.madmin.core.manager.ITablespaceQueryMgr;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.internal.core.IConfiguration;
import com.m.toolcom.DataFile;
import com.m.toolcom.dbobject.Tablespace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Inherits getConnection from ConnectionMgr and declares no fields, so each call keeps its state
 * in locals and in the database or connection passed to it.
 */
public class TablespaceQueryMgrTB4 extends ConnectionMgr implements ITablespaceQueryMgr
{
	/**
	 * 테이블 스페이스에 대한 데이터 파일정보를 조회한다.
	 * @param database
	 * @param tablespaceName
	 * @return
	 * @throws DataException
	 */
	public DatafileInfo[] getTablespaceDatafiles( IDatabase database, String tablespaceName ) throws DataException
	{
		// The outer joins keep files that have no rows in dba_free_space; for those, SUM(f.BYTES)
		// is null and each DECODE picks its fallback. Column 3 is the used percentage, for example
		// a 100 MB file with 25 MB free gives 75.00. INCREMENT_BY is counted in blocks and turned
		// into bytes at the tablespace's block size, so 128 blocks of 8192 bytes gives 1048576.
		String sql = ""
			+ " select d.FILE_NAME, "
			+ " d.FILE_ID, "
			+ " DECODE(SUM(f.BYTES) , NULL, 100,"
			+ " ROUND(((MAX(d.BYTES)) - (SUM(f.BYTES))) / MAX(d.BYTES) * 100, 2)), "
			+ " MAX(d.BYTES), "
			+ " DECODE (SUM(f.BYTES), NULL, MAX(d.BYTES)/1024/1024, "
			+ " ROUND((MAX(d.BYTES)/1024/1024)-(SUM(f.BYTES)/1024/1024), 2)), "
			+ " DECODE (SUM(f.BYTES),NULL,0, "
			+ " ROUND(SUM(f.BYTES)/1024/1024,2)), "
			+ " d.BLOCKS, "
			+ " d.AUTOEXTENSIBLE, "
			+ " d.INCREMENT_BY*(select t.BLOCK_SIZE from DBA_TABLESPACES t where t.TABLESPACE_NAME = d.TABLESPACE_NAME), "
			+ " d.MAXBYTES, "
			+ " d.MAXBLOCKS, "
			+ " d.STATUS "
			+ " from (select tablespace_name, file_name, file_id, bytes, blocks, autoextensible, "
			+ " increment_by, maxbytes, maxblocks, status "
			+ " from DBA_DATA_FILES "
			+ " union all "
			+ " select tablespace_name, file_name, file_id, bytes, blocks, autoextensible, "
			+ " increment_by, maxbytes, maxblocks, status "
			+ " from DBA_TEMP_FILES) d, dba_free_space f "
			+ " where d.TABLESPACE_NAME = ? "
			+ " and d.TABLESPACE_NAME = f.TABLESPACE_NAME(+) "
			+ " and d.FILE_ID = f.FILE_ID(+) "
			+ " group by d.FILE_NAME, d.FILE_ID, d.BLOCKS, d.AUTOEXTENSIBLE, d.INCREMENT_BY, "
			+ " d.MAXBYTES, d.MAXBLOCKS, d.STATUS, d.TABLESPACE_NAME ";
		
		// The logged text has the name substituted by DbUtil.bindString, but the statement itself
		// still binds the name as parameter 1.
		Logger.debug(DbUtil.bindString(sql, tablespaceName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		List<DatafileInfo> datafilesInfos = new ArrayList<DatafileInfo>();
		try {
			DatafileInfo datafilesInfo = null;

			Logger.info("\n### Tablespace Datafiles ###");
			// The connection from getConnection is not closed here; the finally block releases
			// only rs and pstmt.
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, tablespaceName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			while(rs.next()){
				datafilesInfo = new DatafileInfo();
				// Column 4 is the file size in bytes, while columns 5 and 6 are used and free
				// space in megabytes, so size is in a different unit from used and free.
				long size = rs.getLong(4);
				long used = rs.getLong(5);
				long free = rs.getLong(6);
				
				// Column 3 is the used percentage, already rounded by the query; it is stored as
				// text with a " %" suffix, so 75 becomes "75.0 %".
				float usedPct = rs.getFloat(3);
				
				datafilesInfo.setDataFilename( rs.getString(1) );
				datafilesInfo.setFileNo( rs.getString(2) );
				datafilesInfo.setUsedPct( usedPct + " %" );
				datafilesInfo.setSize( String.valueOf( size ) );
				datafilesInfo.setUsed( String.valueOf( used ) );
				datafilesInfo.setFree( String.valueOf( free ) );
				datafilesInfo.setBlocks( rs.getString(7) );
				
				// AUTOEXTENSIBLE must equal exactly the uppercase "YES"; any other value turns
				// autoextension off.
				if ( rs.getString(8).equals( "YES" ) )
					datafilesInfo.setAutoExtOn( true );
				else
					datafilesInfo.setAutoExtOn( false );
				
				// Next extent, max size and max blocks are filled in only for
				// autoextending files and stay unset for the others.
				if ( datafilesInfo.isAutoExtOn() ) {
					// Column 9 is INCREMENT_BY already converted to bytes by the query, not a
					// block count.
					datafilesInfo.setNextExtent( rs.getString(9) );
					datafilesInfo.setMaxSize( rs.getString(10) );
					datafilesInfo.setMaxBlocks( rs.getString(11) );
				}
				datafilesInfo.setStatus( rs.getString(12) );
				
				datafilesInfos.add(datafilesInfo);
			}
		} 
		catch (SQLException e) 
		{
			Logger.error(e);
			throw new DataException(e);
		} 
		finally {
			DbUtil.closeQuietly( rs );
			DbUtil.closeQuietly( pstmt );
		}
		// A tablespace name with no files gives an empty array, not null.
		return datafilesInfos.toArray( new DatafileInfo[0] );
	}
	
	/**
	 * 테이블 스페이스에 속성정보를 조회한다.
	 * @param database
	 * @param tablespaceName
	 * @return
	 * @throws DataException
	 */
	public ParameterInfo[] getTablespaceProperties( IDatabase database, String tablespaceName ) throws DataException
	{
		// The configured database type, and for one type also the minor version, decide which of
		// the two queries runs.
		IConfiguration configuration = database.getConfiguration();
		String strTableSpaceQuery = null;
		int databaseType = configuration.getDatabaseType();
		// database types whose query also reads the encryption columns
		if( ( 0 == databaseType )
			|| ( 1 == databaseType )
			|| ( 0 == databaseType )
			|| ( 1 == databaseType )
			|| ( ( 1 == databaseType) && ( 2 == configuration.getMinorVersion() ) ) ) {
			// This variant outer-joins v$encrypted_tablespaces on ts_id, so a tablespace without
			// an encryption row still returns one row, with a null algorithm, and it adds two
			// columns after Status.
			strTableSpaceQuery = ""
				+ "select t.BLOCK_SIZE as \"Block Size\", "
				+ "t.CONTENTS  as \"Contents\", "
				+ "t.LOGGING as \"Logging\", "
				+ "t.FORCE_LOGGING as \"Force Logging\", "
				+ "t.STATUS as \"Status\", "
				+ "t.encrypted, e.encryptionalg as \"Encryption Algorithm\" " 
				+ "from DBA_TABLESPACES t, sys.v$encrypted_tablespaces e "
				+ "where t.TABLESPACE_NAME = ? and t.ts_id = e.ts#(+)";			
		} else {
			strTableSpaceQuery = ""
				+ " select BLOCK_SIZE as \"Block Size\", "
				+ " CONTENTS  as \"Contents\", "
				+ " LOGGING as \"Logging\", "
				+ " FORCE_LOGGING as \"Force Logging\", "
				+ " STATUS as \"Status\" "
				+ " from DBA_TABLESPACES "
				+ " where TABLESPACE_NAME = ? ";
		}
		
		Logger.debug( DbUtil.bindString( strTableSpaceQuery, tablespaceName) );
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			Logger.info("\n### Tablespace Properties ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(strTableSpaceQuery);
			pstmt.setString(1, tablespaceName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			List<ParameterInfo> tablespaceInfos = new ArrayList<ParameterInfo>();
			// Only the first row is read. Each column becomes one ParameterInfo named from the
			// result set metadata and valued with the column's text, so the plain query gives five
			// entries and the encryption query gives seven.
			if(rs.next()){
				ResultSetMetaData rmd = rs.getMetaData();
				for (int i=1; i<=rmd.getColumnCount(); i++) {
					ParameterInfo tablespaceInfo = new ParameterInfo();
					tablespaceInfo.setParameter(rmd.getColumnName(i));
					tablespaceInfo.setValue(rs.getString(i));
					tablespaceInfos.add(tablespaceInfo);
				}
			}
			// When no tablespace matches, the result is an empty array.
			return tablespaceInfos.toArray( new ParameterInfo[0] );
		}
		catch (SQLException e) 
		{
			Logger.error(e);
			throw new DataException(e);
		} 
		finally {
			DbUtil.closeQuietly( rs );
			DbUtil.closeQuietly( pstmt );
		}
	}
	
	/**
	 * 테이블 스페이스에 속한 오브젝트들을 조회한다.
	 * @param database
	 * @param tablespaceName
	 * @return
	 * @throws DataException
	 */
	public ObjectsInfo[] getTablespaceObjects( IDatabase database, String tablespaceName ) throws DataException
	{
		// The inner join on HEADER_FILE = FILE_ID keeps only segments whose header file is listed
		// in DBA_DATA_FILES. DISTINCT drops repeated rows, and the results are sorted by owner and
		// then by segment name.
		String sql = ""
			+ " select distinct A.OWNER, "
			+ " A.SEGMENT_NAME, "
			+ " A.SEGMENT_TYPE, "
			+ " B.FILE_NAME, "
			+ " A.HEADER_BLOCK "
			+ " from DBA_SEGMENTS A, "
			+ " DBA_DATA_FILES B "
			+ " where A.TABLESPACE_NAME  = ? "
			+ " and A.HEADER_FILE  = B.FILE_ID "
			+ " order by A.OWNER, A.SEGMENT_NAME ";
		
		Logger.debug(DbUtil.bindString(sql, tablespaceName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		List<ObjectsInfo> objectsInfos = new ArrayList<ObjectsInfo>();
		try {
			ObjectsInfo objectsInfo = null;

			Logger.info("\n### Tablespace Objects Info ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, tablespaceName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			while(rs.next()){
				objectsInfo = new ObjectsInfo();
				
				objectsInfo.setOwner( rs.getString(1) );
				objectsInfo.setObjectName( rs.getString(2) );
				objectsInfo.setObjectType( rs.getString(3) );
				// The header file is given by its file name from DBA_DATA_FILES, not by its
				// number.
				objectsInfo.setHeaderFile( rs.getString(4) );
				objectsInfo.setHeaderBlock( rs.getString(5) );
				
				objectsInfos.add(objectsInfo);
			}
		} 
		catch (SQLException e) 
		{
			Logger.error(e);
			throw new DataException(e);
		} 
		finally {
			DbUtil.closeQuietly( rs );
			DbUtil.closeQuietly( pstmt );
		}
		return objectsInfos.toArray( new ObjectsInfo[0] );
	}
	
	/**
	 * 테이블 스페이스에 대한 익스텐트 정보를 얻는다.
	 * @param database
	 * @param tablespaceName
	 * @return
	 * @throws DataException
	 */
	public ExtentsInfo[] getTablespaceExtents( IDatabase database, String tablespaceName ) throws DataException
	{
		// DBA_EXTENTS has one row per extent, so a segment with three extents shows up three
		// times, grouped by the owner and segment-name sort.
		String sql = ""
			+ " select SEGMENT_TYPE, "
			+ " OWNER, "
			+ " SEGMENT_NAME, "
			+ " FILE_ID, "
			+ " BLOCK_ID, "
			+ " BLOCKS "
			+ " from DBA_EXTENTS "
			+ " where TABLESPACE_NAME = ? "
			+ " order by OWNER, SEGMENT_NAME ";
		
		Logger.debug(DbUtil.bindString(sql, tablespaceName));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		List<ExtentsInfo> extentsInfos = new ArrayList<ExtentsInfo>();
		try {
			ExtentsInfo extentsInfo = null;

			Logger.info("\n### Tablespace Extents Info ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, tablespaceName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			while(rs.next()){
				extentsInfo = new ExtentsInfo();
				
				extentsInfo.setSegmentType( rs.getString(1) );
				extentsInfo.setOwner( rs.getString(2) );
				extentsInfo.setObjectName( rs.getString(3) );
				extentsInfo.setFileId( rs.getString(4) );
				extentsInfo.setBlockId( rs.getString(5) );
				extentsInfo.setBlocks( rs.getString(6) );
				
				extentsInfos.add(extentsInfo);
			}
		} 
		catch (SQLException e) 
		{
			Logger.error(e);
			throw new DataException(e);
		} 
		finally {
			DbUtil.closeQuietly( rs );
			DbUtil.closeQuietly( pstmt );
		}
		return extentsInfos.toArray( new ExtentsInfo[0] );
	}

	/**
	 * 테이블 스페이스에 대한 상세정보를 조회한다.
	 * @param database
	 * @param tablespaceName
	 * @return
	 * @throws DataException
	 */
	public TablespaceInfo getTablespaceInfo( IDatabase database, String tablespaceName ) throws DataException
	{
		// The same query choice is made as in getTablespaceProperties, and the condition is tested
		// again after the fetch to know whether columns 6 and 7 exist.
		IConfiguration configuration = database.getConfiguration();
		String strTableSpaceQuery = null;
		int databaseType = configuration.getDatabaseType();
		// database types whose query also reads the encryption columns
		if( ( 0 == databaseType )
			|| ( 1 == databaseType )
			|| ( 0 == databaseType )
			|| ( 1 == databaseType )
			|| ( ( 1 == databaseType) && ( 2 == configuration.getMinorVersion() ) ) ) {
			strTableSpaceQuery = ""
				+ "select t.BLOCK_SIZE as \"Block Size\", "
				+ "t.CONTENTS  as \"Contents\", "
				+ "t.LOGGING as \"Logging\", "
				+ "t.FORCE_LOGGING as \"Force Logging\", "
				+ "t.STATUS as \"Status\", "
				+ "t.encrypted, e.encryptionalg as \"Encryption Algorithm\" " 
				+ "from DBA_TABLESPACES t, sys.v$encrypted_tablespaces e "
				+ "where t.TABLESPACE_NAME = ? and t.ts_id = e.ts#(+)";			
		} else {
			strTableSpaceQuery = ""
				+ " select BLOCK_SIZE as \"Block Size\", "
				+ " CONTENTS  as \"Contents\", "
				+ " LOGGING as \"Logging\", "
				+ " FORCE_LOGGING as \"Force Logging\", "
				+ " STATUS as \"Status\" "
				+ " from DBA_TABLESPACES "
				+ " where TABLESPACE_NAME = ? ";
		}
		
		Logger.debug( DbUtil.bindString( strTableSpaceQuery, tablespaceName) );
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null when no tablespace matches, and that null is what the method returns.
		TablespaceInfo tablespaceInfo=null;
		try {
			Logger.info("\n### Tablespace DetailInfo ###");
			Connection conn = getConnection(database);
			pstmt = conn.prepareStatement(strTableSpaceQuery);
			pstmt.setString(1, tablespaceName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			if(rs.next()){
					tablespaceInfo=new TablespaceInfo();
					// Column 1, the block size, is selected but not copied into the result.
					tablespaceInfo.setContents(rs.getString(2));
					tablespaceInfo.setLogging(rs.getString(3));
					tablespaceInfo.setForceLogging(rs.getString(4));
					tablespaceInfo.setStatus(rs.getString(5));
					// Columns 6 and 7 are read only under the test that picked the encryption
					// query, since only that query returns them.
					if(( 0 == databaseType )
							|| ( 1 == databaseType )
							|| ( 0 == databaseType )
							|| ( 1 == databaseType )
							|| ( ( 1 == databaseType) && ( 2 == configuration.getMinorVersion() ) ) ) {
							tablespaceInfo.setEncrypted(rs.getString(6));
							tablespaceInfo.setEncryptionAlgorithm(rs.getString(7));
						}
				}
		}
		catch (SQLException e) 
		{
			Logger.error(e);
			throw new DataException(e);
		} 
		finally {
			DbUtil.closeQuietly( rs );
			DbUtil.closeQuietly( pstmt );
		}
		return tablespaceInfo;
	}
	
    /**
     * Parses a size such as "12.5 MB" into bytes. The text is uppercased, cut before its unit,
     * trimmed and stripped of any fraction, so "12.5 MB" gives 12 * 1024 * 1024 = 12582912 and
     * "512k" gives 524288. Null returns -1, a string with no unit is parsed as plain bytes, and
     * text that is not an integer once cut makes Long.parseLong throw NumberFormatException.
     */
    private long convertToByteSize( String size )
    {
        if ( size == null )
            return -1;

        size = size.toUpperCase();

        int index;
        // Each unit test needs index > 0, so a unit at position 0 is not taken as a unit. The
        // megabyte forms are tried before the kilobyte forms.
        if ( ( index = size.indexOf( "MB" ) ) > 0 || (index = size.indexOf( "M" )) > 0 )
        {
            size = size.substring(0, index);
            size = size.trim();
            // Only the integer part is kept, so "7.9" becomes "7" and the fraction is lost, not
            // rounded.
            if( (index = size.indexOf('.')) > 0 ) 
            {
            	size = size.substring(0, index);
            }
            long convertedSize = Long.parseLong( size ) * 1024 * 1024;
            return convertedSize;
        }
        if ( ( index = size.indexOf( "KB" ) ) > 0 || ( index = size.indexOf( "K" ) ) > 0)
        {
            size = size.substring(0, index);
            size = size.trim();
            if( (index = size.indexOf('.')) > 0 )
            {
            	size = size.substring(0, index);
            }
            long convertedSize = Long.parseLong( size ) * 1024;
            return convertedSize;
        }

        return Long.parseLong( size );
    }
    
    /**
     * Fills a Tablespace from two queries on the caller's connection, which is not closed here,
     * and returns what its getDdlStmt(true) produces. The second query joins on the files, so a
     * tablespace with no data or temp files also gets no attributes.
     */
    public String getTablespaceScript( Connection conn, String tablespaceName ) throws DataException
    {    	
    	String stmt = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		// Datafile
    	String sql;
    	sql = "SELECT * FROM  (select tablespace_name, file_name, bytes, blocks, autoextensible, increment_by, maxbytes from DBA_DATA_FILES " +
    		"union all  select tablespace_name, file_name, bytes, blocks, autoextensible, increment_by, maxbytes from DBA_TEMP_FILES) d WHERE tablespace_name = ?";
    	
		Logger.debug(DbUtil.bindString(sql, tablespaceName));
		
		List<DataFile> datafilesInfos = new ArrayList<DataFile>();
		try {
			DataFile datafilesInfo = null;

			Logger.info("\n### Tablespace Datafiles ###");
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, tablespaceName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();
			
			Tablespace tablespace = new Tablespace(tablespaceName, -1);
			
			while(rs.next()){
				// The file name is wrapped in single quotes, so /data/users01.dbf is stored as
				// '/data/users01.dbf'.
				datafilesInfo = new DataFile("'" + rs.getString("file_name") + "'", -1);
				
				// Filename
				datafilesInfo.setIvdFileName( true );
				
				// Size
			    if ( rs.getString("bytes") != null ) {
			        long size = rs.getLong("bytes");
			        datafilesInfo.setFileSize(size);
			        datafilesInfo.setIvdFileSize( true );
			    }
			    
			    // Extensible
			    if ( rs.getString("autoextensible").equals("YES") ) {
			    	datafilesInfo.setIsAutoExtOn( true );
			    	datafilesInfo.setIvdAutoExt( true );
					
					//Increment
		            if ( rs.getString("increment_by") != null ) {
		            	long nextBlocks = rs.getLong("increment_by");
		            	
		            	// INCREMENT_BY is a block count, turned into bytes here at a fixed 8192
		            	// bytes per block, so 128 blocks gives 1048576.
		            	nextBlocks = nextBlocks * 8 * 1024; // convert to byte size
            	    	datafilesInfo.setNextSize(nextBlocks);
		            	datafilesInfo.setIvdNextSize( true );
		            }
		            
		            // Max Size
		            if( rs.getString("maxbytes") != null ) {
		            	long maxSize = rs.getLong("maxbytes");
			        	datafilesInfo.setMaxSize( maxSize );
			        	datafilesInfo.setIvdMaxSize( true );
		            }
			    }
				
				datafilesInfos.add(datafilesInfo);
			}
			
			// With no file rows, the tablespace keeps no data files and its data-file flag stays
			// unset.
			if(datafilesInfos.size() > 0) {
				tablespace.setIvdDataFile( true );
				DataFile[] dataFiles = datafilesInfos.toArray( new DataFile[0] );
				tablespace.setDataFiles(dataFiles);
			}
			
			// The first result set and statement are closed before the variables are reused,
			// because the finally block only sees the second pair.
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
			
			// Tablespace
	    	sql = "SELECT "+
	    		"t.block_size , "+
	    		"t.status, "+
	    		"t.contents, "+
	    		"t.logging, "+
	    		"t.force_logging, "+
	    		"t.encrypted, "+
	    		"t.allocation_type, "+
	    		"t.next_extent, "+
	    		"d.file_name, "+
	    		"d.tablespace_name, "+
	    		"d.bytes, " + 
	    		"d.autoextensible, "+
	    		"d.maxbytes, "+
	    		"d.increment_by,"+
	    		" e.encryptionalg "+
	    		"FROM dba_tablespaces t, " +
	    		" (select tablespace_name, file_name, bytes, blocks, autoextensible, increment_by, maxbytes from DBA_DATA_FILES " +
	    		"union all  select tablespace_name, file_name, bytes, blocks, autoextensible, increment_by, maxbytes from DBA_TEMP_FILES) d, " +
	    		" sys.v$encrypted_tablespaces e " +
	    		"WHERE t.tablespace_name = ? and t.tablespace_name = d.tablespace_name AND t.ts_id = e.ts#(+)";
			
			// The attribute query joins the tablespace to each of its files, so it returns one row
			// per file and the loop applies the same tablespace columns again for each row. The
			// outer join to v$encrypted_tablespaces keeps unencrypted tablespaces in the result.
			Logger.debug(DbUtil.bindString(sql, tablespaceName));
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, tablespaceName);
			Logger.setBeforeQueryTime();
			rs = pstmt.executeQuery();
			Logger.setAfterQueryTime();			
			
			while(rs.next()) {
			    String contents = rs.getString("contents");
			    // PERMANENT and TEMPORARY set the permanent flag, and UNDO sets the undo flag. Any
			    // other non-null value throws UnsupportedOperationException, which is not a
			    // SQLException, so it passes out uncaught while finally still closes rs and pstmt.
			    if (contents != null) {
			    	if( contents.equals("PERMANENT") ) {
			    		tablespace.setIvdPerm( true );
			    		tablespace.setIsPerm( true );
			    	}
			    	else if( contents.equals("TEMPORARY") ) {
			    		tablespace.setIvdPerm( true );
			    		tablespace.setIsPerm( false );
			    	}
			    	else if( contents.equals("UNDO") ) {
			    		tablespace.setIsUndo( true );
			    		tablespace.setIvdUndo( true );
			    	}
			    	else
			    		throw new UnsupportedOperationException();
			    	
			    	// If contents is UNDO
			    	if( contents.equals("UNDO") ) {
			    		tablespace.setIsUndo( true );
			    		tablespace.setIvdUndo( true );
			    	}
			    }
			    	
			    // Logging
			    if ( rs.getString("logging") != null ) {
			    	tablespace.setIvdLogging( true );
			    	// Any non-null value other than exactly "LOGGING" counts as not logging.
			    	if ( rs.getString("logging").compareTo("LOGGING") == 0 )
			    		tablespace.setIsLogging( true );
			    	else
			    		tablespace.setIsLogging( false );
			    }
			   
			    // Force Logging
			    String forceLogging = rs.getString("force_logging");
			    if ( forceLogging != null ){
			    	tablespace.setIvdFrcLog( true );
			    	if (  forceLogging.equals("YES") )
			    		tablespace.setIsFrcLog( true );
			    	else
			    		tablespace.setIsFrcLog( false );
			    }
			    
			    // Online
			    String status = rs.getString("status");
			    if ( status != null ){
			    	tablespace.setIvdOnLine( true );
			    	// Only "ONLINE" counts as online; any other non-null status sets the flag to
			    	// false.
			    	if (  status.equals("ONLINE") )
			    		tablespace.setIsOnLine( true );
			    	else
			    		tablespace.setIsOnLine( false );
			    }
			    
			    // Uniform
			    String allocationType = rs.getString("allocation_type");
			    if ( allocationType != null ){
			    	tablespace.setIvdExtManage( true );
			    	// SYSTEM marks extents as non-uniform. UNIFORM also records next_extent as the
			    	// uniform size through Integer.parseInt, so a null or non-integer value throws
			    	// NumberFormatException. Any other allocation type throws
			    	// UnsupportedOperationException.
			    	if ( allocationType.equals("SYSTEM") )
			    		tablespace.setIsUniform( false );
			    	else if ( allocationType.equals("UNIFORM") ) {
			    		tablespace.setIsUniform( true );
						String nextExtent = rs.getString("next_extent");
						tablespace.setUniSize( Integer.parseInt(nextExtent) );
			    		tablespace.setIvdUniSize( true );
			    	}
			    	else
			    		throw new UnsupportedOperationException();
			    }
			    
			    // Encrypted
			    String encrypted= rs.getString("encrypted");
			    // Encryption is set only for exactly "YES". The algorithm is recorded only when
			    // the outer join found one; otherwise only the encrypted flag is set.
			    if ( (null != encrypted) && (encrypted.equals("YES"))) {
					tablespace.setIsEncrypted( true );
					String encryptionAlgorithm= rs.getString("encryptionalg");
					if(null != encryptionAlgorithm){
						tablespace.setEncryptionType(encryptionAlgorithm);
					}
				}
			}
			
			// The DDL text is taken from the Tablespace only after every attribute row has been
			// applied.
			stmt= tablespace.getDdlStmt(true);
			
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(rs);
			DbUtil.closeQuietly(pstmt);
		}
		return stmt;

    }
    
    /**
     * Gets a connection for the database through the inherited getConnection and delegates to the
     * connection overload, which leaves that connection open.
     */
    public String getTablespaceScript( IDatabase database, String tablespaceName ) throws DataException
	{
		Connection conn = getConnection(database);
		return getTablespaceScript(conn, tablespaceName);
	}

}
