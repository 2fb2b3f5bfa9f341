/*
 * Wraps Oracle's DBMS_DEBUG package for stepping through stored PL/SQL, mostly over a connection
 * the caller supplies. One method checks that the package exists; another attaches the debug
 * connection to the target session by its debug id. Others set, list, toggle and delete
 * breakpoints; continue execution; then read the runtime position, variable values and backtrace
 * at each stop. Results go both to return values and onto the passed PSMDebugInfo, which callers
 * read back. The fields only keep copies of the current call's inputs, so an instance should not
 * be shared by concurrent sessions.
 */
package com.m.madmin.core.manager;

import com.m.madmin.core.dto.psm.BreakpointInfo;
import com.m.madmin.core.dto.psm.PSMDebugInfo;
import com.m.madmin.core.dto.psm.PSMVariableInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class DebugQueryMgr extends ConnectionMgr {

	/**
	 * Scratch copies that each method overwrites from its arguments; no method reads a value left
	 * by another.
	 */
	private String debugId;
	private String psmName;
	private int lineNum;
	private String varName;
	private int toggle;
	private String owner;

	/**
	 * <pre>
	 * 디버깅 기능 사용을 위한 'DBMS_DEBUG' 패키지 존재 여부 확인
	 * </pre>
	 * 
	 * @param database
	 */
	public boolean checkDbmsDebugPackage(IDatabase database) {
		boolean hasDbmsDebug = false;
		Statement stmt = null;
		ResultSet rs = null;
		String debugPackage = null;

		try {
			Connection conn = getConnection(database);
			stmt = conn.createStatement();

			// LIKE without wildcards matches the exact name DBMS_DEBUG. Querying dba_objects needs
			// dictionary access, so a user without it lands in the catch blocks and gets false.
			rs = stmt.executeQuery("select object_name from dba_objects where object_type = 'PACKAGE' and object_name like 'DBMS_DEBUG'");

			if (rs.next())
				debugPackage = rs.getString(1);

			// No row, or a null name, means the package is treated as absent.
			if (debugPackage == null)
				hasDbmsDebug = false;
			else
				hasDbmsDebug = true;

			Logger.info("\n### check DBMS_DEBUG package ###");
		} catch (SQLException e) {
			// Both SQL and connection failures are only logged, and the method returns false
			// rather than throwing.
			Logger.warn("\n### no procedure to drop ###");

		} catch (DataException e) {
			Logger.warn("\n### no procedure to drop ###");
		} finally {
			DbUtil.closeQuietly(stmt);
		}

		return hasDbmsDebug;
	}

	/**
	 * <pre>
	 * DBMS_DEBUG 패키지 사용을 위한 Debugger attach.
	 * </pre>
	 * 
	 * @param conn
	 * @param debugInfo
	 * @throws DataException
	 * @throws SQLException
	 */
	public void attachDebug(Connection conn, PSMDebugInfo debugInfo) throws DataException, SQLException {
		CallableStatement cstmt = null;

		try {
			// attach_session ties this debug connection to the target session identified by the
			// debug id that session produced.
			String attach_debugger = "{call dbms_debug.attach_session(?)}";
			cstmt = conn.prepareCall(attach_debugger);

			debugId = debugInfo.getDebugId();

			Logger.info("##debugId: " + debugId);
			cstmt.setString(1, debugId);
			cstmt.execute();

			Logger.info("\n### attach session ###");
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(cstmt);
		}
	}

	/**
	 * 최초 Breakpoint를 설정하는 SQL. 설정에 실패한 Breakpoint는 목록에서 제거된다.
	 * 
	 * @param conn
	 * @param debugInfoList
	 * @param curOwner
	 * @param curPsmName
	 * @param curPsmType
	 * @throws DataException
	 * @throws SQLException
	 */
	public void addBreakpoint(Connection conn, ArrayList<PSMDebugInfo> debugInfoList, String curOwner, String curPsmName, String curPsmType) throws DataException, SQLException {
		CallableStatement cstmt = null;

		try {
			for (int i = 0; i < debugInfoList.size(); i++) {
				PSMDebugInfo debugInfo = (PSMDebugInfo) debugInfoList.get(i);
				List<BreakpointInfo> breakpointInfos = debugInfo.getBreakpointInfos();

				psmName = debugInfo.getPsmName();
				owner = debugInfo.getOwner();

				// The anonymous block is reused for every breakpoint. Binds are 1 line, 2 program
				// name, 3 owner, 4 the status returned by set_breakpoint and 5 the breakpoint
				// number it assigns.
				String set_breakpoint = "declare proginfo dbms_debug.program_info; ret binary_integer; bp binary_integer; begin proginfo.line# := ?; proginfo.name := ?; proginfo.owner := ?;"
						+ " ? := dbms_debug.set_breakpoint(proginfo, proginfo.line#, ?); end;";

				for (int ix = 0; ix < breakpointInfos.size(); ix++) {
					lineNum = ((BreakpointInfo) breakpointInfos.get(ix)).getLineNum();
					// Only one CallableStatement is open at a time: the previous one is closed
					// before the next is prepared, and the finally block closes the last.
					DbUtil.closeQuietly(cstmt);
					cstmt = conn.prepareCall(set_breakpoint);
					cstmt.setInt(1, lineNum); // proginfo.line#
					cstmt.setString(2, psmName); // proginfo.name
					cstmt.setString(3, owner); // proginfo.owner
					cstmt.registerOutParameter(4, Types.INTEGER); // ret
					cstmt.registerOutParameter(5, Types.INTEGER); // bp

					cstmt.execute();

					if (cstmt.getInt(4) != 0) {
						breakpointInfos.remove(breakpointInfos.get(ix));

						Logger.info("##cannot set breakpoint at line " + lineNum);
						ix--;
					} else {
						Logger.info("##PSM Name: " + psmName + ",  ##Schema Name: " + owner + ",  ##line Number: " + lineNum + ",  ##breakpoint number: " + cstmt.getInt(5));
						Logger.info("\n### set breakpoint ###");
					}
				}
				// Stores the pruned list, so the caller sees only breakpoints the server accepted.
				debugInfo.setBreakpointInfos(breakpointInfos);

				if (!curPsmType.equals("") && curOwner.equals(owner) && curPsmName.equals(psmName)) {

					DbUtil.closeQuietly(cstmt);
					cstmt = conn.prepareCall(set_breakpoint);
					cstmt.setInt(1, 1); // proginfo.line#
					cstmt.setString(2, psmName); // proginfo.name
					cstmt.setString(3, owner); // proginfo.owner
					cstmt.registerOutParameter(4, Types.INTEGER); // ret
					cstmt.registerOutParameter(5, Types.INTEGER); // bp

					cstmt.execute();
					Logger.info("##PSM Name: " + psmName + ",  ##Schema Name: " + owner + ",  ##line Number: " + lineNum + ",  ##breakpoint number: " + cstmt.getInt(5));
					Logger.info("\n### set breakpoint ###");
				}
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(cstmt);
		}
	}

	/**
	 * <pre>
	 * 현재 설정되어 있는 Breakpoint를 전체 제거하기 위한 매서드.
	 * </pre>
	 * 
	 * @param conn
	 * @param debugInfo
	 * @throws DataException
	 * @throws SQLException
	 */
	public void removeBreakpoint(Connection conn, PSMDebugInfo debugInfo) throws DataException, SQLException {
		CallableStatement cstmt = null;

		try {
			List<BreakpointInfo> breakpointInfos = debugInfo.getBreakpointInfos();

			for (int ix = 0; ix < breakpointInfos.size(); ix++) {
				int breakpointNum = ((BreakpointInfo) breakpointInfos.get(ix)).getLineNum();
				// The status stays inside the block, so a rejected delete raises nothing and the
				// loop goes on; only an SQL error stops it.
				String delete_breakpoint = " declare ret binary_integer; begin ret := dbms_debug.delete_breakpoint(?); end;";
				DbUtil.closeQuietly(cstmt);
				cstmt = conn.prepareCall(delete_breakpoint);
				Logger.debug(breakpointNum);
				cstmt.setInt(1, breakpointNum);
				cstmt.execute();

				Logger.info("\n### delete breakpoint ###");
			}
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(cstmt);
		}
	}

	/**
	 * <pre>
	 * DBMS 상에 설정된 Breakpoint List를 조회.
	 * </pre>
	 * 
	 * @param conn
	 * @param debugInfo
	 * @throws DataException
	 * @throws SQLException
	 */
	public List<BreakpointInfo> getBreakpointList(Connection conn, PSMDebugInfo debugInfo) throws DataException, SQLException {
		CallableStatement cstmt = null;
		List<BreakpointInfo> breakpointInfos = debugInfo.getBreakpointInfos();

		try {
			// The size is captured before the list is cleared, because the same list object is
			// refilled with fresh entries read back from the server.
			int breakpointCount = breakpointInfos.size();
			debugInfo.setBreakpointCount(breakpointCount);

			// removeAll on itself empties the list in place, so the list held by debugInfo is the
			// one that ends up refilled and returned.
			breakpointInfos.removeAll(breakpointInfos);
			// ix runs from 1 because it indexes the PL/SQL breakpoint_table. The index is spliced
			// into the block text, so a new block is built and show_breakpoints is called again
			// for each entry; a count of 2 reads brpt_rec(1) and brpt_rec(2).
			for (int ix = 1; ix < breakpointCount + 1; ix++) {
				BreakpointInfo breakpointInfo = new BreakpointInfo();

				String show_breakpoints = new StringBuilder()
						.append(" declare name varchar2(1024); owner varchar2(1024); line binary_integer; status binary_integer; brpt_rec dbms_debug.breakpoint_table; begin dbms_debug.show_breakpoints(brpt_rec); ? := brpt_rec(")
						.append(ix).append(").name;").append(" ? := brpt_rec(").append(ix).append(").owner;").append(" ? := brpt_rec(").append(ix).append(").line#;").append(" ? := brpt_rec(").append(ix)
						.append(").status;").append(" end;").toString();

				DbUtil.closeQuietly(cstmt);
				cstmt = conn.prepareCall(show_breakpoints);
				cstmt.registerOutParameter(1, Types.VARCHAR); // breakpointInfo.psmName = cstmt.getString(1)(Name)
				cstmt.registerOutParameter(2, Types.VARCHAR); // breakpointInfo.owner = cstmt.getString(2)(Owner)
				// All four outputs come back as text and are converted in Java: line through
				// Integer, status through the string checks below.
				cstmt.registerOutParameter(3, Types.VARCHAR); // breakpointInfo.lineNum = cstmt.getString(3)(Line)
				cstmt.registerOutParameter(4, Types.VARCHAR); // breakpointInfo.status = cstmt.getString(4)(Status)
				cstmt.execute();

				breakpointInfo.setPsmName(cstmt.getString(1));
				breakpointInfo.setOwner(cstmt.getString(2));
				breakpointInfo.setLineNum(new Integer(cstmt.getString(3)));
				// Status code "0" maps to ACTIVE and "1" to DISABLE; any other code leaves the
				// status unset.
				if (cstmt.getString(4).equals("0"))
					breakpointInfo.setStatus("ACTIVE");
				else if (cstmt.getString(4).equals("1"))
					breakpointInfo.setStatus("DISABLE");

				breakpointInfos.add(breakpointInfo);
			}

			Logger.info("\n### get breakpoint list ###");
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(cstmt);
		}

		return breakpointInfos;
	}

	/**
	 * <pre>
	 * 사용자가 입력한 변수의 현재 값을 조회.
	 * </pre>
	 * 
	 * @param conn
	 * @param debugInfo
	 * @return
	 * @throws DataException
	 * @throws SQLException
	 */
	public List<PSMVariableInfo> getVariableList(Connection conn, PSMDebugInfo debugInfo) throws DataException, SQLException {
		List<PSMVariableInfo> variableInfos = debugInfo.getVariableInfos();
		CallableStatement cstmt = null;

		try {
			// A null variable list is returned as is, without any database call.
			if (variableInfos != null) {
				for (int ix = 0; ix < variableInfos.size(); ix++) {
					varName = ((PSMVariableInfo) variableInfos.get(ix)).getVarName();

					// Asks get_value for the named variable in frame 0; bind 3 receives the value
					// as text.
					String get_value = "{? = call dbms_debug.get_value(?, 0, ?, NULL)}";
					DbUtil.closeQuietly(cstmt);
					cstmt = conn.prepareCall(get_value);
					cstmt.registerOutParameter(1, Types.INTEGER);
					cstmt.setString(2, varName);
					cstmt.registerOutParameter(3, Types.VARCHAR); // Value

					cstmt.execute();

					String value = cstmt.getString(3);

					Logger.info("##Variable Name: " + varName + ",  ##Value: " + value);

					// The value is written into the list entry and also onto debugInfo, so after
					// the loop debugInfo holds the last variable's name and value.
					variableInfos.get(ix).setValue(value);

					debugInfo.setVarName(varName);
					debugInfo.setValue(value);

					Logger.info("\n### get value ###");
				}
			}
		} catch (SQLException e) {
			// An SQL error ends the loop quietly; entries filled before it keep their values and
			// the list is still returned.
			Logger.info("##No more breakpoint to get value.");
		} finally {
			DbUtil.closeQuietly(cstmt);
		}

		return variableInfos;
	}

	/**
	 * <pre>
	 * 디버깅 실행 중 현재 라인의 PSM 위치 파악을 위한 backtrace
	 * </pre>
	 * 
	 * @param conn
	 * @param debugInfo
	 * @return
	 * @throws DataException
	 * @throws SQLException
	 */
	public String getBackTraceList(Connection conn, PSMDebugInfo debugInfo) throws DataException, SQLException {
		CallableStatement cstmt = null;
		String backTrace;

		try {
			// print_backtrace fills one text value, which is both stored on debugInfo and
			// returned.
			cstmt = conn.prepareCall("{call dbms_debug.print_backtrace(?)}");
			cstmt.registerOutParameter(1, Types.VARCHAR);
			cstmt.execute();

			backTrace = cstmt.getString(1);

			debugInfo.setBackTrace(backTrace);

			Logger.info("##BackTrace: " + backTrace);
			Logger.info("\n### get backtrace ###");
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(cstmt);
		}

		return backTrace;
	}

	/**
	 * <pre>
	 * DBMS 디버깅 실행
	 * </pre>
	 * 
	 * @param conn
	 * @param breakFlag
	 * @throws DataException
	 * @throws SQLException
	 */
	public void continueFunction(Connection conn, int breakFlag) throws DataException, SQLException {
		CallableStatement cstmt = null;

		try {
			// breakFlag is passed through as the break-flags argument of dbms_debug.continue,
			// choosing where execution stops next. The runtime_info it fills is discarded;
			// getRuntimeInfo reads the position separately.
			String continue_function = "declare ret binary_integer; run_info dbms_debug.runtime_info; begin ? := dbms_debug.continue(run_info, ?); end;";
			cstmt = conn.prepareCall(continue_function);

			Logger.info("##BreakFlag: " + breakFlag);

			cstmt.registerOutParameter(1, Types.INTEGER);
			cstmt.setInt(2, breakFlag);
			cstmt.execute();
		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(cstmt);
		}

	}

	/**
	 * <pre>
	 * 실행 중 현재 라인에 대한 정보 및 PSM 코드 위치 파악을 위한 런타임 정보 로딩
	 * </pre>
	 * 
	 * @param conn
	 * @param debugInfo
	 * @throws DataException
	 * @throws SQLException
	 */
	public void getRuntimeInfo(Connection conn, PSMDebugInfo debugInfo) throws DataException, SQLException {
		CallableStatement cstmt = null;

		try {
			// Calls get_runtime_info with info flags 3 and returns six fields in bind order: line,
			// terminated, breakpoint number, stack depth, program owner and program name.
			String get_runtime_info = " declare ri dbms_debug.runtime_info; ret binary_integer;" + " begin ret := dbms_debug.get_runtime_info(3, ri);" + " ? := ri.line#;" + " ? := ri.terminated; "
					+ " ? := ri.breakpoint;" + " ? := ri.stackdepth;" + " ? := ri.program.owner;" + " ? := ri.program.name; end;";

			cstmt = conn.prepareCall(get_runtime_info);
			cstmt.registerOutParameter(1, Types.INTEGER); // debugInfo.lineNum = cstmt.getInt(1)
			cstmt.registerOutParameter(2, Types.INTEGER); // debugInfo.terminated = cstmt.getInt(2)
			cstmt.registerOutParameter(3, Types.INTEGER); // debugInfo.breakpointNum = cstmt.getInt(3)
			cstmt.registerOutParameter(4, Types.INTEGER); // debugInfo.stackdepth = cstmt.getInt(4)
			cstmt.registerOutParameter(5, Types.VARCHAR);
			cstmt.registerOutParameter(6, Types.VARCHAR);
			cstmt.execute();

			debugInfo.setLineNum(cstmt.getInt(1));
			debugInfo.setTerminated(cstmt.getInt(2));
			debugInfo.setBreakpointNum(cstmt.getInt(3));
			debugInfo.setStackdepth(cstmt.getInt(4));
			debugInfo.setOwner(cstmt.getString(5));
			debugInfo.setPsmName(cstmt.getString(6));

			// With neither owner nor name, execution is not inside a named program, and the type
			// is cleared to "", the value addBreakpoint treats as no current program.
			if ((cstmt.getString(5) == null) && (cstmt.getString(6) == null))
				debugInfo.setPsmType("");

			Logger.info("##line Number: " + cstmt.getInt(1) + ", ##tereminated:" + cstmt.getInt(2) + ", ##breakpoint Number:" + cstmt.getInt(3) + ", ##stackdepth:" + cstmt.getInt(4)
					+ ", ##owner:" + cstmt.getString(5) + ", ##psm Name:" + cstmt.getString(6));
			Logger.info("\n### get runtime info ###");

		} catch (SQLException e) {
			// Unlike getVariableList, a failure here is rethrown after logging, so callers see it
			// as a DataException.
			Logger.info("##No more breakpoint to get runtime information.");

			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(cstmt);
		}
	}

	/**
	 * <pre>
	 * Breakpoint toggle 기능. toggle 값에 따라 Breakpoint를 활성화 또는 비활성화.
	 * </pre>
	 * 
	 * @param conn
	 * @param debugInfo
	 * @throws DataException
	 * @throws SQLException
	 */
	public void toggleBreakpoint(Connection conn, PSMDebugInfo debugInfo) throws DataException, SQLException {
		CallableStatement cstmt = null;

		try {
			int breakpointNum = debugInfo.getBreakpointNum();
			toggle = debugInfo.getToggle();
			Logger.info(toggle);
			Logger.info(breakpointNum);

			// case: enable
			if (toggle == 0) {
				String enable_breakpoint = " declare ret binary_integer; begin ret := dbms_debug.enable_breakpoint(?); end;";
				cstmt = conn.prepareCall(enable_breakpoint);
				cstmt.setInt(1, breakpointNum);
				cstmt.execute();
			}
			// case: disable
			else if (toggle == 1) {
				String disable_breakpoint = " declare ret binary_integer; begin ret := dbms_debug.disable_breakpoint(?); end;";
				cstmt = conn.prepareCall(disable_breakpoint);
				cstmt.setInt(1, breakpointNum);
				cstmt.execute();
			}

			Logger.info("\n### toggle breakpoint \n###");

		} catch (SQLException e) {
			Logger.error(e);
			throw new DataException(e);
		} finally {
			DbUtil.closeQuietly(cstmt);
		}
	}

	public int getTotalLineNum(Connection conn, String psmOwner, String psmName) throws Exception {
		Logger.trace("\t--- DebugQueryMgr: getTotalLineNum()");

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			// ALL_SOURCE holds one row per source line, so the count is the line count. Every
			// object type sharing owner and name is counted together, such as a package spec and
			// its body.
			String SQL_GET_TOTAL_LINE_NUM = "SELECT COUNT(*) FROM ALL_SOURCE WHERE OWNER = ? AND NAME = ?";
			Logger.debug(SQL_GET_TOTAL_LINE_NUM);

			pstmt = conn.prepareStatement(SQL_GET_TOTAL_LINE_NUM);
			pstmt.setString(1, psmOwner);
			pstmt.setString(2, psmName);

			rs = pstmt.executeQuery();

			int totalLineNum = 0;
			// An object that has no visible source rows gives 0.
			if (rs.next()) {
				totalLineNum = rs.getInt(1);
			}

			return totalLineNum;
		} catch (Exception e) {
			Logger.error(e);
			throw new Exception(e);
		} finally {
			// The result set and statement are closed directly here, so a failing close propagates
			// from the finally block.
			if (rs != null)
				rs.close();
			if (pstmt != null)
				pstmt.close();
		}
	}
}
