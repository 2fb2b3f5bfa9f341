/*
 * Checks the security, user, role and system privilege query managers against one database, filled
 * once before any test and removed after the last one. The fill holds two users, two roles, three
 * profile rows, seven system grants, three role grants, two tablespaces, one table grant per
 * grantee and one column grant. No test writes rows, so every count and order asserted below rests
 * on that fill, and one added grant can change several assertions at once. The user manager test
 * turns the configuration's DBA flag on and sets it back to false in a finally block before its
 * own non-DBA checks.
 */
package com.m.madmin.core.manager.tibero;

import static org.junit.Assert.*;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.dto.schema.object.ObjGrantInfo;
import com.m.madmin.core.dto.security.DbaProfileDetailInfoVO;
import com.m.madmin.core.dto.security.DbaUserDetailInfoVO;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.IRoleQueryMgr;
import com.m.madmin.core.manager.ISecurityQueryMgr;
import com.m.madmin.core.manager.IUserQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import osgitest.OsgiRunner;
import osgitest.StubDb;

/**
 * On the stand-in, type 0: users, roles, profiles, quotas, system and object privileges and
 * the system privilege script, with the DBA or USER views chosen by the DBA flag.
 */
@RunWith(OsgiRunner.class)
public class SecurityQueryTest {

	/**
	 * Shared by every test; fill sets it and remove releases it.
	 */
	private static IDatabase db;

	@BeforeClass
	public static void fill() throws Exception {
		// The name joins a fixed prefix with the current time written in base 36 and upper-cased,
		// so runs get distinct names; a time of 35 milliseconds, for example, gives the suffix Z.
		db = StubDb.connect("SEC" + Long.toString(System.currentTimeMillis(), 36).toUpperCase(), 0);
		// SCOTT is OPEN with no lock date and ALICE is LOCKED. SECRET needs a password and CONNECT
		// does not. SCOTT holds SECRET, and SECRET holds CONNECT, so privileges reach users both
		// directly and through a chain of roles.
		StubDb.execute(db,
				"insert into DBA_USERS (USER_ID, USERNAME, PASSWORD, DEFAULT_TABLESPACE, ACCOUNT_STATUS, LOCK_DATE, CREATED) values"
						+ " (1, 'SCOTT', 'pw1', 'USR', 'OPEN', null, timestamp '2024-01-02 00:00:00'),"
						+ " (2, 'ALICE', 'pw2', 'USR', 'LOCKED', timestamp '2024-03-04 05:06:07', timestamp '2024-01-03 00:00:00')",
				"insert into DBA_ROLES (ROLE, PASSWORD_REQUIRED) values ('SECRET', 'YES'), ('CONNECT', 'NO')",
				"insert into DBA_PROFILES (PROFILE, RESOURCE_NAME, LIMIT) values ('DEFAULT', 'SESSIONS_PER_USER', 'UNLIMITED'),"
						+ " ('DEFAULT', 'FAILED_LOGIN_ATTEMPTS', '10'), ('STRICT', 'IDLE_TIME', '15')",
				"insert into DBA_SYS_PRIVS (GRANTEE, PRIVILEGE, ADMIN_OPTION) values ('ALICE', 'CREATE SESSION', 'NO'),"
						+ " ('ALICE', 'CREATE TABLE', 'YES'), ('PUBLIC', 'CREATE TABLE', 'NO'), ('CONNECT', 'CREATE VIEW', 'NO'),"
						+ " ('SCOTT', 'CREATE USER', 'YES'), ('SCOTT', 'DROP USER', 'NO'), ('SECRET', 'ALTER SYSTEM', 'YES')",
				"insert into DBA_ROLE_PRIVS (GRANTEE, GRANTED_ROLE, ADMIN_OPTION, DEFAULT_ROLE) values ('ALICE', 'CONNECT', 'NO', 'YES'),"
						+ " ('SCOTT', 'SECRET', 'YES', 'NO'), ('SECRET', 'CONNECT', 'NO', 'YES')",
				"insert into DBA_TABLESPACES (TABLESPACE_NAME) values ('USR'), ('TMP')",
				"insert into ALL_OBJECTS (OWNER, OBJECT_NAME, OBJECT_TYPE) values ('SCOTT', 'EMP', 'TABLE'), ('SCOTT', 'DEPT', 'TABLE')",
				"insert into DBA_TAB_PRIVS (GRANTEE, OWNER, TABLE_NAME, GRANTOR, PRIVILEGE, GRANTABLE) values"
						+ " ('ALICE', 'SCOTT', 'EMP', 'SCOTT', 'SELECT', 'YES'), ('CONNECT', 'SCOTT', 'DEPT', 'SCOTT', 'SELECT', 'NO')",
				"insert into DBA_COL_PRIVS (GRANTEE, OWNER, TABLE_NAME, COLUMN_NAME, GRANTOR, PRIVILEGE, GRANTABLE) values"
						+ " ('ALICE', 'SCOTT', 'EMP', 'SAL', 'SCOTT', 'UPDATE', 'NO')");
	}

	@AfterClass
	public static void remove() throws Exception {
		StubDb.remove(db);
	}

	@Test
	public void usersRolesProfilesAndQuotas() throws Exception {
		ISecurityQueryMgr mgr = QueryFactory.getSecurityQueryMgr(db);

		// The dates come back as text in the form year-month-day hours:minutes:seconds, matching
		// the timestamps inserted in fill.
		DbaUserDetailInfoVO alice = mgr.getDbaUserDetailInfoVO(db, "ALICE");
		assertEquals("USR", alice.getDefault_tablespace());
		assertEquals("pw2", alice.getPassword());
		assertEquals("LOCKED", alice.getAccount_status());
		assertEquals("2024-03-04 05:06:07", alice.getLock_date());
		assertEquals("2024-01-03 00:00:00", alice.getCreate_date());
		// An unknown user gives null, not an empty object.
		assertNull(mgr.getDbaUserDetailInfoVO(db, "NOBODY"));

		// The values are compared as sets because this assertion does not depend on their order.
		assertEquals(new HashSet<Object>(Arrays.asList("DEFAULT", "STRICT")), new HashSet<Object>(Arrays.asList(mgr.getComboProfiles(db))));
		// DEFAULT has two resource rows in the fill but appears once in the list.
		assertEquals(Arrays.asList("DEFAULT", "STRICT"), names(mgr.getProfileList(db)));
		// The detail object spreads the per-resource rows into one field each: SESSIONS_PER_USER
		// gives UNLIMITED and FAILED_LOGIN_ATTEMPTS gives 10.
		DbaProfileDetailInfoVO profile = mgr.getDbaProfileDetailInfoVO(db, "DEFAULT");
		assertEquals("UNLIMITED", profile.getSessions_per_user());
		assertEquals("10", profile.getFailed_login_attempts());

		// CONNECT comes before SECRET even though it was inserted second.
		assertEquals(Arrays.asList("CONNECT", "SECRET"), names(mgr.getRoleList(db)));
		// PASSWORD_REQUIRED YES shows as PASSWORD authentication, and NO as NONE on the next line.
		assertEquals("PASSWORD", mgr.getDbaRoleDetailInfoVO(db, "SECRET").getAuthentication());
		assertEquals("NONE", mgr.getDbaRoleDetailInfoVO(db, "CONNECT").getAuthentication());
		assertNull(mgr.getDbaRoleDetailInfoVO(db, "NOBODY"));
		// Each row starts with a 1-based row number, followed by the granted role, the admin
		// option and the default role flag.
		assertArrayEquals(new String[] { "1", "CONNECT", "NO", "YES" }, mgr.getDbaRolePrivs(db, "ALICE").get(0));
		// Role-to-role rows have no default role cell, so they hold three cells.
		assertArrayEquals(new String[] { "1", "CONNECT", "NO" }, mgr.getDbaRole2Privs(db, "SECRET").get(0));
		// Only ALICE's two direct grants are counted; the PUBLIC and CONNECT grants are not.
		List<String[]> alicePrivs = mgr.getDbaSysPrivs(db, "ALICE");
		assertEquals(2, alicePrivs.size());
		// The second row carries the number 2, showing the numbering follows the row position.
		assertArrayEquals(new String[] { "2", "CREATE TABLE", "YES" }, alicePrivs.get(1));

		// the connected user's own grants: roles, and privileges it may pass on (directly or through SECRET)
		assertArrayEquals(new String[] { "SECRET" }, mgr.getUserRolePrivs(db).get(0));
		// CREATE USER is SCOTT's own grant and ALTER SYSTEM comes through SECRET, both with admin
		// option YES; DROP USER, held without it, is left out.
		assertEquals(new HashSet<String>(Arrays.asList("CREATE USER", "ALTER SYSTEM")), firsts(mgr.getUserSysPrivs(db)));

		assertEquals(new HashSet<Object>(Arrays.asList("USR", "TMP")), new HashSet<Object>(Arrays.asList(mgr.getComboTablespaces(db))));
		// With no quota rows in the fill, each quota row still has a fixed shape.
		List<String[]> quotas = mgr.getUserQqotas(db);
		assertEquals(2, quotas.size());
		assertEquals(Arrays.asList("<none>", "", "MByte"), Arrays.asList(quotas.get(0)).subList(1, 4));
	}

	@Test
	public void userManagerReadsDbaOrUserViews() throws Exception {
		IUserQueryMgr mgr = QueryFactory.getUserQueryManager(db);
		// Switches the manager to its DBA reads; the finally block below sets the flag back to
		// false so the checks after it take the other path.
		db.getConfiguration().setDbaRole(true);
		try {
			ParameterInfo[] info = mgr.getUserInfoList(db, "ALICE");
			// The DBA read yields seven parameters, and index 3 is the account status.
			assertEquals(7, info.length);
			assertEquals("Account Status", info[3].getParameter());
			assertEquals("LOCKED", info[3].getValue());

			GrantInfo[] roles = mgr.getRoleGrantsList(db, "ALICE");
			assertEquals("CONNECT", roles[0].getName());
			assertEquals("ALICE", roles[0].getGrantee());

			// direct grants first (type User), then those held through a role, with the role as parent
			GrantInfo[] privs = mgr.getSysPrivList(db, "ALICE");
			// ALICE's two direct grants come first, then CREATE VIEW held through CONNECT, so
			// index 2 names CONNECT as its parent.
			assertEquals(3, privs.length);
			assertEquals("User", privs[0].getType());
			assertEquals("CREATE VIEW", privs[2].getName());
			assertEquals("CONNECT", privs[2].getParentGrantee());

			ObjGrantInfo[] received = mgr.getGrantsReceived(db, "ALICE");
			// The table grant comes first and the column grant second; a GRANTABLE value of YES
			// becomes Y.
			assertEquals(2, received.length);
			assertEquals("SCOTT", received[0].getOwner());
			assertEquals("Y", received[0].getAdmin());
			assertEquals("SAL", received[1].getColName());
			// Column names come back wrapped in double quotes.
			assertEquals(Arrays.asList("\"SAL\""), mgr.getColumns(db, "SCOTT", "EMP"));
		} finally {
			db.getConfiguration().setDbaRole(false);
		}

		// without the DBA role: ALL_USERS for another user, USER_* views for the connected one
		assertEquals(3, mgr.getUserInfoList(db, "ALICE").length);
		// Index 1 holds the user name.
		assertEquals("SCOTT", mgr.getUserInfoList(db, "SCOTT")[1].getValue());
		// ALICE's role grants cannot be seen on this path, so the array is empty rather than null.
		assertEquals(0, mgr.getRoleGrantsList(db, "ALICE").length);
		GrantInfo[] own = mgr.getRoleGrantsList(db, "SCOTT");
		assertEquals("SECRET", own[0].getName());
		assertEquals("SCOTT", own[0].getGrantee());
		// SCOTT made three grants: the two table grants and the one column grant.
		ObjGrantInfo[] made = mgr.getGrantsMade(db, "SCOTT");
		assertEquals(3, made.length);
		assertEquals("TABLE", made[0].getObjType());
		// Each entry carries the object type but no owner.
		assertNull(made[0].getOwner());
	}

	@Test
	public void roleGrantsAndPrivileges() throws Exception {
		IRoleQueryMgr mgr = QueryFactory.getRoleQueryManager(db);
		ParameterInfo[] info = mgr.getRoleInfoList(db, "SECRET");
		assertEquals("Password Required", info[0].getParameter());
		assertEquals("YES", info[0].getValue());
		// An unknown role gives an empty array, whereas getDbaRoleDetailInfoVO gives null for one.
		assertEquals(0, mgr.getRoleInfoList(db, "NOBODY").length);

		assertEquals("CONNECT", mgr.getRoleRcvList(db, "SECRET")[0].getName());
		// The order of holders is not fixed, so the two grantees are compared as a set.
		GrantInfo[] holders = mgr.getRoleMadList(db, "CONNECT");
		assertEquals(new HashSet<String>(Arrays.asList("ALICE", "SECRET")), new HashSet<String>(Arrays.asList(holders[0].getGrantee(), holders[1].getGrantee())));
		assertEquals("Role", holders[0].getType());

		// SECRET's own ALTER SYSTEM grant comes first, then CREATE VIEW, which it holds through
		// CONNECT.
		GrantInfo[] privs = mgr.getSysPrivList(db, "SECRET");
		assertEquals(2, privs.length);
		assertEquals("ALTER SYSTEM", privs[0].getName());
		assertEquals("CONNECT", privs[1].getParentGrantee());

		ObjGrantInfo[] objPrivs = mgr.getObjGrantList(db, "CONNECT");
		assertEquals(1, objPrivs.length);
		assertEquals("DEPT", objPrivs[0].getObjName());
		// GRANTABLE NO becomes N.
		assertEquals("N", objPrivs[0].getAdmin());
		// The role manager also answers grants received by a user, giving the same two as the user
		// manager.
		assertEquals(2, mgr.getGrantsReceived(db, "ALICE").length);
	}

	@Test
	public void systemPrivilegeScript() throws Exception {
		// The script has one GRANT per holder, each followed by a blank line. User names are
		// quoted and PUBLIC is not. Admin option YES adds WITH ADMIN OPTION, as on ALICE's line.
		String script = QueryFactory.getSysPrivQueryManager(db).getSysPrivScript(db, "CREATE TABLE");
		assertEquals("GRANT CREATE TABLE TO \"ALICE\" WITH ADMIN OPTION;\n\nGRANT CREATE TABLE TO PUBLIC;\n\n", script);
		// A privilege that nobody holds gives an empty string, not null.
		assertEquals("", QueryFactory.getSysPrivQueryManager(db).getSysPrivScript(db, "NO SUCH PRIVILEGE"));
	}

	/**
	 * Keeps the array order so callers can assert the order of names.
	 */
	private static List<String> names(ObjectInfo[] infos) {
		String[] names = new String[infos.length];
		for (int i = 0; i < infos.length; i++) names[i] = infos[i].getName();
		return Arrays.asList(names);
	}

	/**
	 * Collects the first cell of each row, which drops both order and duplicates.
	 */
	private static HashSet<String> firsts(List<String[]> rows) {
		HashSet<String> set = new HashSet<String>();
		for (String[] row : rows) set.add(row[0]);
		return set;
	}
}
