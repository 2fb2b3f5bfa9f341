/*
 * Picks and builds the query-manager object that fits a given database for each kind of schema
 * object or admin task. Every public static method asks the inherited getDatabaseType for an
 * integer code and switches on it. Code 3 mostly gets a class from the oracle package. The other
 * listed codes get a tb2, tb3, tb4, tb5 or nb3 variant, or one class from the tibero package that
 * is shared by all of them. Nothing is stored between calls, so each call returns a new instance
 * and the methods can be called in any order. Three methods return null for a code they don't
 * list.
 */
package com.m.madmin.core.manager.factory;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.factory.AbstractFactory;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.manager.ICompileQueryMgr;
import com.m.madmin.core.manager.IConstraintQueryMgr;
import com.m.madmin.core.manager.IDbLinkQueryMgr;
import com.m.madmin.core.manager.IIndexQueryMgr;
import com.m.madmin.core.manager.IJobQueryMgr;
import com.m.madmin.core.manager.ILibraryQueryMgr;
import com.m.madmin.core.manager.ILobEditDialogMgr;
import com.m.madmin.core.manager.IMViewLogQueryMgr;
import com.m.madmin.core.manager.IMViewQueryMgr;
import com.m.madmin.core.manager.IPSMQueryMgr;
import com.m.madmin.core.manager.IParameterQueryMgr;
import com.m.madmin.core.manager.IProcQueryMgr;
import com.m.madmin.core.manager.IRoleQueryMgr;
import com.m.madmin.core.manager.IRollSegQueryMgr;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.ISchemaQueryMgr;
import com.m.madmin.core.manager.ISecurityQueryMgr;
import com.m.madmin.core.manager.ISequenceQueryMgr;
import com.m.madmin.core.manager.ISessionQueryMgr;
import com.m.madmin.core.manager.ISynonymQueryMgr;
import com.m.madmin.core.manager.ISysPrivQueryMgr;
import com.m.madmin.core.manager.ITableQueryMgr;
import com.m.madmin.core.manager.ITablespaceQueryMgr;
import com.m.madmin.core.manager.ITriggerQueryMgr;
import com.m.madmin.core.manager.IUserQueryMgr;
import com.m.madmin.core.manager.IViewQueryMgr;
import com.m.madmin.core.manager.oracle.CompileQueryMgr;
import com.m.madmin.core.manager.oracle.ConstraintQueryMgr;
import com.m.madmin.core.manager.oracle.EditorQueryMgr;
import com.m.madmin.core.manager.oracle.IndexQueryMgr;
import com.m.madmin.core.manager.oracle.MViewLogQueryMgr;
import com.m.madmin.core.manager.oracle.ParameterQueryMgr;
import com.m.madmin.core.manager.oracle.ProcQueryMgr;
import com.m.madmin.core.manager.oracle.RoleQueryMgr;
import com.m.madmin.core.manager.oracle.RollSegQueryMgr;
import com.m.madmin.core.manager.oracle.SchemaBrowserMgr;
import com.m.madmin.core.manager.oracle.SchemaQueryMgr;
import com.m.madmin.core.manager.oracle.SessionQueryMgr;
import com.m.madmin.core.manager.oracle.SysPrivQueryMgr;
import com.m.madmin.core.manager.oracle.TableQueryMgr;
import com.m.madmin.core.manager.oracle.TablespaceQueryMgr;
import com.m.madmin.core.manager.oracle.TriggerQueryMgr;
import com.m.madmin.core.manager.oracle.UserQueryMgr;
import com.m.madmin.core.manager.oracle.ViewQueryMgr;
import com.m.madmin.core.manager.tibero.DbLinkQueryMgr;
import com.m.madmin.core.manager.tibero.JobQueryMgr;
import com.m.madmin.core.manager.tibero.LibraryQueryMgr;
import com.m.madmin.core.manager.tibero.LobEditDialogMgr;
import com.m.madmin.core.manager.tibero.MViewQueryMgr;
import com.m.madmin.core.manager.tibero.PSMQueryMgr;
import com.m.madmin.core.manager.tibero.SecurityQueryMgr;
import com.m.madmin.core.manager.tibero.SequenceQueryMgr;
import com.m.madmin.core.manager.tibero.SynonymQueryMgr;
import com.m.madmin.core.manager.tibero.nb3.ConstraintQueryMgrNB3;
import com.m.madmin.core.manager.tibero.nb3.EditorQueryMgrNB3;
import com.m.madmin.core.manager.tibero.nb3.IndexQueryMgrNB3;
import com.m.madmin.core.manager.tibero.nb3.ParameterQueryMgrNB3;
import com.m.madmin.core.manager.tibero.nb3.ProcQueryMgrNB3;
import com.m.madmin.core.manager.tibero.nb3.RoleQueryMgrNB3;
import com.m.madmin.core.manager.tibero.nb3.RollSegQueryMgrNB3;
import com.m.madmin.core.manager.tibero.nb3.SchemaBrowserMgrNB3;
import com.m.madmin.core.manager.tibero.nb3.SchemaQueryMgrNB3;
import com.m.madmin.core.manager.tibero.nb3.SessionQueryMgrNB3;
import com.m.madmin.core.manager.tibero.nb3.SysPrivQueryMgrNB3;
import com.m.madmin.core.manager.tibero.nb3.TableQueryMgrNB3;
import com.m.madmin.core.manager.tibero.nb3.TablespaceQueryMgrNB3;
import com.m.madmin.core.manager.tibero.nb3.TriggerQueryMgrNB3;
import com.m.madmin.core.manager.tibero.nb3.UserQueryMgrNB3;
import com.m.madmin.core.manager.tibero.nb3.ViewQueryMgrNB3;
import com.m.madmin.core.manager.tibero.tb2.ConstraintQueryMgrTB2;
import com.m.madmin.core.manager.tibero.tb2.EditorQueryMgrTB2;
import com.m.madmin.core.manager.tibero.tb2.IndexQueryMgrTB2;
import com.m.madmin.core.manager.tibero.tb2.ParameterQueryMgrTB2;
import com.m.madmin.core.manager.tibero.tb2.ProcQueryMgrTB2;
import com.m.madmin.core.manager.tibero.tb2.RoleQueryMgrTB2;
import com.m.madmin.core.manager.tibero.tb2.RollSegQueryMgrTB2;
import com.m.madmin.core.manager.tibero.tb2.SchemaBrowserMgrTB2;
import com.m.madmin.core.manager.tibero.tb2.SchemaQueryMgrTB2;
import com.m.madmin.core.manager.tibero.tb2.SessionQueryMgrTB2;
import com.m.madmin.core.manager.tibero.tb2.TableQueryMgrTB2;
import com.m.madmin.core.manager.tibero.tb2.TablespaceQueryMgrTB2;
import com.m.madmin.core.manager.tibero.tb2.TriggerQueryMgrTB2;
import com.m.madmin.core.manager.tibero.tb2.UserQueryMgrTB2;
import com.m.madmin.core.manager.tibero.tb2.ViewQueryMgrTB2;
import com.m.madmin.core.manager.tibero.tb3.CompileQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.ConstraintQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.EditorQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.IndexQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.ParameterQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.ProcQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.RoleQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.RollSegQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.SchemaBrowserMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.SchemaQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.SessionQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.SysPrivQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.TableQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.TablespaceQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.TriggerQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.UserQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb3.ViewQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb4.CompileQueryMgrTB4;
import com.m.madmin.core.manager.tibero.tb4.ConstraintQueryMgrTB4;
import com.m.madmin.core.manager.tibero.tb4.EditorQueryMgrTB4;
import com.m.madmin.core.manager.tibero.tb4.IndexQueryMgrTB4;
import com.m.madmin.core.manager.tibero.tb4.ParameterQueryMgrTB4;
import com.m.madmin.core.manager.tibero.tb4.ProcQueryMgrTB4;
import com.m.madmin.core.manager.tibero.tb4.RoleQueryMgrTB4;
import com.m.madmin.core.manager.tibero.tb4.RollSegQueryMgrTB4;
import com.m.madmin.core.manager.tibero.tb4.SchemaBrowserMgrTB4;
import com.m.madmin.core.manager.tibero.tb4.SchemaQueryMgrTB4;
import com.m.madmin.core.manager.tibero.tb4.SessionQueryMgrTB4;
import com.m.madmin.core.manager.tibero.tb4.SysPrivQueryMgrTB4;
import com.m.madmin.core.manager.tibero.tb4.TableQueryMgrTB4;
import com.m.madmin.core.manager.tibero.tb4.TablespaceQueryMgrTB4;
import com.m.madmin.core.manager.tibero.tb4.TriggerQueryMgrTB4;
import com.m.madmin.core.manager.tibero.tb4.UserQueryMgrTB4;
import com.m.madmin.core.manager.tibero.tb4.ViewQueryMgrTB4;
import com.m.madmin.core.manager.tibero.tb5.TableQueryMgrTB5;
import com.m.madmin.core.manager.tibero.tb5.ViewQueryMgrTB5;

/**
 * Has no fields. Each method chooses its class only from the code that getDatabaseType returns,
 * and that method is inherited from AbstractFactory. Most methods list their cases in the order 3,
 * 0, 4, 6, 2, 1, 7. Every case returns at once, so the order of the cases has no effect on the
 * result.
 */
public class QueryFactory extends AbstractFactory {
	/**
	 * Codes 0, 1 and 2 share SchemaQueryMgrTB4. Code 4 and any unlisted code get
	 * SchemaQueryMgrTB3, 6 gets the TB2 class and 7 the NB3 class. Versions don't line up across
	 * methods. For example, a database with code 2 gets SchemaQueryMgrTB4 here, TableQueryMgrTB4
	 * from getTableQueryManager and ProcQueryMgrTB3 from getProcQueryManager.
	 */
	public static ISchemaQueryMgr getSchemaQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: 
			return new SchemaQueryMgr();
		case 0:
			return new SchemaQueryMgrTB4();
		case 4: 
			return new SchemaQueryMgrTB3();
		case 6: 
			return new SchemaQueryMgrTB2();
		case 2: 
			return new SchemaQueryMgrTB4();
		case 1: 
			return new SchemaQueryMgrTB4();
		case 7: 
			return new SchemaQueryMgrNB3();
		default: 
			return new SchemaQueryMgrTB3();
		}
	}
	/**
	 * Codes 0 and 1 and the fallback all use the TB5 class, while code 2 stays on TB4 and 4 gets
	 * TB3. So an unlisted code, for example 5, gets TableQueryMgrTB5 here but the TB3 class from
	 * most of the other methods.
	 */
	public static ITableQueryMgr getTableQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new TableQueryMgr();
		case 0 : return new TableQueryMgrTB5();
		case 4: return new TableQueryMgrTB3();
		case 6: return new TableQueryMgrTB2();
		case 2: return new TableQueryMgrTB4();
		case 1: return new TableQueryMgrTB5();
		case 7: return new TableQueryMgrNB3();
		default: return new TableQueryMgrTB5();
		}
	}
	/**
	 * Codes 0 and 1 get ViewQueryMgrTB5, as in getTableQueryManager, but the fallback differs. An
	 * unlisted code gets ViewQueryMgrTB3 here rather than TB5, so a table manager and a view
	 * manager built for the same unlisted code come from different variants.
	 */
	public static IViewQueryMgr getViewQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new ViewQueryMgr();
		case 0 : return new ViewQueryMgrTB5();
		case 4: return new ViewQueryMgrTB3();
		case 6: return new ViewQueryMgrTB2();
		case 2: return new ViewQueryMgrTB4();
		case 1: return new ViewQueryMgrTB5();
		case 7: return new ViewQueryMgrNB3();
		default: return new ViewQueryMgrTB3();
		}
	}
	/**
	 * Only code 3 gets the oracle-package class. It is written fully qualified because the simple
	 * name SynonymQueryMgr is imported from the tibero package. Every other code, listed or not,
	 * gets that imported tibero class.
	 */
	public static ISynonymQueryMgr getSynonymQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3:  return new com.m.madmin.core.manager.oracle.SynonymQueryMgr();
		case 0: return new SynonymQueryMgr();
		case 4: return new SynonymQueryMgr();
		case 6: return new SynonymQueryMgr();
		case 2: return new SynonymQueryMgr();
		case 1: return new SynonymQueryMgr();
		case 7: return new SynonymQueryMgr();
		default: return new SynonymQueryMgr();
		}
	}
	/**
	 * Code 2 maps to ProcQueryMgrTB3 here, where most other methods give code 2 a TB4 class. The
	 * fallback is also TB4 rather than TB3, so an unlisted code gets ProcQueryMgrTB4.
	 */
	public static IProcQueryMgr getProcQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3:  return  new ProcQueryMgr();
		case 0: return  new ProcQueryMgrTB4();
		case 4: return  new ProcQueryMgrTB3();
		case 6: return new ProcQueryMgrTB2();
		case 2: return  new ProcQueryMgrTB3();
		case 1: return  new ProcQueryMgrTB4();
		case 7: return new ProcQueryMgrNB3();
		default:  return  new ProcQueryMgrTB4();
		}
	}
	/**
	 * Same split as getSynonymQueryManager: code 3 gets the fully qualified oracle-package
	 * PSMQueryMgr, and all other codes, including unlisted ones, get the imported tibero
	 * PSMQueryMgr.
	 */
	public static IPSMQueryMgr getPSMQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3:  return new com.m.madmin.core.manager.oracle.PSMQueryMgr();
		case 0: return   new PSMQueryMgr();
		case 4: return   new PSMQueryMgr();
		case 6: return   new PSMQueryMgr();
		case 2: return   new PSMQueryMgr();
		case 1: return   new PSMQueryMgr();
		case 7: return   new PSMQueryMgr();
		default: return   new PSMQueryMgr();
		}
	}	
	/**
	 * Builds a manager for the seven listed codes only. Any other code yields null, so a caller
	 * that can meet an unlisted code must check the result before calling methods on it.
	 */
	public static ITriggerQueryMgr getTriggerQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new TriggerQueryMgr();
		case 0: return new TriggerQueryMgrTB4();
		case 4: return new TriggerQueryMgrTB3();
		case 6: return new TriggerQueryMgrTB2();
		case 2: return new TriggerQueryMgrTB4();
		case 1: return new TriggerQueryMgrTB4();
		case 7: return new TriggerQueryMgrNB3();
		// Null rather than a fallback class, unlike getIndexQueryManager. A code such as 5 or a
		// negative value lands on this branch.
		default: return null;
		}
	}
	/**
	 * Uses the most common mapping in this class. Code 3 gets the oracle-package class, 0, 1 and 2
	 * get TB4, 4 and any unlisted code get TB3, 6 gets TB2 and 7 gets NB3.
	 */
	public static IIndexQueryMgr getIndexQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new IndexQueryMgr();
		case 0: return new IndexQueryMgrTB4();
		case 4: return new IndexQueryMgrTB3();
		case 6: return new IndexQueryMgrTB2();
		case 2: return new IndexQueryMgrTB4();
		case 1: return new IndexQueryMgrTB4();
		case 7: return new IndexQueryMgrNB3();
		default: return new IndexQueryMgrTB3();
		}
	}
	/**
	 * Same mapping as getIndexQueryManager, so a code with an index manager of a given variant
	 * gets a constraint manager of that same variant.
	 */
	public static IConstraintQueryMgr getConstraintQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new ConstraintQueryMgr();
		case 0: return new ConstraintQueryMgrTB4();
		case 4: return new ConstraintQueryMgrTB3();
		case 6: return new ConstraintQueryMgrTB2();
		case 2: return new ConstraintQueryMgrTB4();
		case 1: return new ConstraintQueryMgrTB4();
		case 7: return new ConstraintQueryMgrNB3();
		default: return new ConstraintQueryMgrTB3();
		}
	}
	/**
	 * Same split as getSynonymQueryManager: only code 3 gets the fully qualified oracle-package
	 * class, and every other code shares the tibero SequenceQueryMgr.
	 */
	public static ISequenceQueryMgr getSequenceQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3:  return new com.m.madmin.core.manager.oracle.SequenceQueryMgr();
		case 0: return new SequenceQueryMgr();
		case 4: return new SequenceQueryMgr();
		case 6: return new SequenceQueryMgr();
		case 2: return new SequenceQueryMgr();
		case 1: return new SequenceQueryMgr();
		case 7: return new SequenceQueryMgr();
		default: return new SequenceQueryMgr();
		}
	}
	/**
	 * Same mapping as getIndexQueryManager: TB4 for 0, 1 and 2, TB3 for 4 and unlisted codes, TB2
	 * for 6 and NB3 for 7.
	 */
	public static IRollSegQueryMgr getRollSegQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new RollSegQueryMgr();
		case 0: return new RollSegQueryMgrTB4();
		case 4: return new RollSegQueryMgrTB3();
		case 6: return new RollSegQueryMgrTB2();
		case 2: return new RollSegQueryMgrTB4();
		case 1: return new RollSegQueryMgrTB4();
		case 7: return new RollSegQueryMgrNB3();
		default: return new RollSegQueryMgrTB3();
		}
	}
	/**
	 * Same mapping as getIndexQueryManager, with the unlisted-code fallback on
	 * TablespaceQueryMgrTB3.
	 */
	public static ITablespaceQueryMgr getTablespaceQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new TablespaceQueryMgr();
		case 0: return new TablespaceQueryMgrTB4();
		case 4: return new TablespaceQueryMgrTB3();
		case 6: return new TablespaceQueryMgrTB2();
		case 2: return new TablespaceQueryMgrTB4();
		case 1: return new TablespaceQueryMgrTB4();
		case 7: return new TablespaceQueryMgrNB3();
		default: return new TablespaceQueryMgrTB3();
		}
	}
	/**
	 * Code 6 gets SysPrivQueryMgrTB3, since no TB2 class is imported for this kind, so codes 4 and
	 * 6 share one class. As in getTriggerQueryManager, unlisted codes get null.
	 */
	public static ISysPrivQueryMgr getSysPrivQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new SysPrivQueryMgr();
		case 0: return new SysPrivQueryMgrTB4();
		case 4: return new SysPrivQueryMgrTB3();
		// Code 6 here takes the same TB3 class as code 4, where most other methods give code 6 a
		// TB2 class.
		case 6: return new SysPrivQueryMgrTB3();
		case 2: return new SysPrivQueryMgrTB4();
		case 1: return new SysPrivQueryMgrTB4();
		case 7: return new SysPrivQueryMgrNB3();
		// Null for any unlisted code, so callers must check before use.
		default: return null;
		}
	}
	/**
	 * Uses the index-style mapping for the seven listed codes. Any other code returns null, as
	 * getTriggerQueryManager and getSysPrivQueryManager also do.
	 */
	public static IRoleQueryMgr getRoleQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new RoleQueryMgr();
		case 0: return new RoleQueryMgrTB4();
		case 4: return new RoleQueryMgrTB3();
		case 6: return new RoleQueryMgrTB2();
		case 2: return new RoleQueryMgrTB4();
		case 1: return new RoleQueryMgrTB4();
		case 7: return new RoleQueryMgrNB3();
		// Null here, where getUserQueryManager falls back on a TB3 class.
		default: return null;
		}
	}
	/**
	 * Same mapping as getIndexQueryManager, with unlisted codes getting UserQueryMgrTB3 rather
	 * than null.
	 */
	public static IUserQueryMgr getUserQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new UserQueryMgr();
		case 0: return new UserQueryMgrTB4();
		case 4: return new UserQueryMgrTB3();
		case 6: return new UserQueryMgrTB2();
		case 2: return new UserQueryMgrTB4();
		case 1: return new UserQueryMgrTB4();
		case 7: return new UserQueryMgrNB3();
		default: return new UserQueryMgrTB3();
		}
	}
	/**
	 * Returns the abstract class AbstractEditorQueryMgr rather than an interface, so every class
	 * listed here must extend it. The mapping is the same as getIndexQueryManager.
	 */
	public static AbstractEditorQueryMgr getEditorQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new EditorQueryMgr();
		case 0: return new EditorQueryMgrTB4();
		case 4: return new EditorQueryMgrTB3();
		case 6: return new EditorQueryMgrTB2();
		case 2: return new EditorQueryMgrTB4();
		case 1: return new EditorQueryMgrTB4();
		case 7: return new EditorQueryMgrNB3();
		default: return new EditorQueryMgrTB3();
		}
	}
	/**
	 * Same mapping as getIndexQueryManager: TB4 for 0, 1 and 2, TB3 for 4 and any unlisted code,
	 * TB2 for 6 and NB3 for 7.
	 */
	public static IParameterQueryMgr getParameterQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new ParameterQueryMgr();
		case 0: return new ParameterQueryMgrTB4();
		case 4: return  new ParameterQueryMgrTB3();
		case 6: return  new ParameterQueryMgrTB2();
		case 2: return  new ParameterQueryMgrTB4();
		case 1: return  new ParameterQueryMgrTB4();
		case 7: return new ParameterQueryMgrNB3();
		default: return new ParameterQueryMgrTB3();
		}
	}

	/**
	 * Same mapping as getIndexQueryManager, falling back on SchemaBrowserMgrTB3 for unlisted
	 * codes.
	 */
	public static ISchemaBrowserMgr getSchemaBrowserManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new SchemaBrowserMgr();
		case 0: return new SchemaBrowserMgrTB4();
		case 4: return new SchemaBrowserMgrTB3();
		case 6: return new SchemaBrowserMgrTB2();
		case 2: return new SchemaBrowserMgrTB4();
		case 1: return new SchemaBrowserMgrTB4();
		case 7: return new SchemaBrowserMgrNB3();
		default: return new SchemaBrowserMgrTB3();
		}
	}
	/**
	 * Same split as getSynonymQueryManager: code 3 gets the fully qualified oracle-package
	 * LobEditDialogMgr, and every other code gets the imported tibero LobEditDialogMgr.
	 */
	public static ILobEditDialogMgr getLobEditDialogManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new com.m.madmin.core.manager.oracle.LobEditDialogMgr();
		case 0: return new LobEditDialogMgr();
		case 4: return new LobEditDialogMgr();
		case 6: return new LobEditDialogMgr();
		case 2: return new LobEditDialogMgr();
		case 1: return new LobEditDialogMgr();
		case 7: return new LobEditDialogMgr();
		default: return new LobEditDialogMgr();
		}
	}
	/**
	 * Only code 0 gets the TB4 class. Codes 1 and 2 use SessionQueryMgrTB3, along with 4 and
	 * unlisted codes, while 6 gets TB2 and 7 gets NB3.
	 */
	public static ISessionQueryMgr getSessionQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new SessionQueryMgr();
		case 0: return new SessionQueryMgrTB4();
		case 4: return new SessionQueryMgrTB3();
		case 6: return new SessionQueryMgrTB2();
		case 2: return new SessionQueryMgrTB3();
		case 1: return new SessionQueryMgrTB3();
		case 7: return new SessionQueryMgrNB3();
		default: return new SessionQueryMgrTB3();
		}
	}
	/**
	 * No TB2 or NB3 class is used. Codes 6 and 7 share CompileQueryMgrTB3 with code 4 and unlisted
	 * codes, while 0, 1 and 2 get TB4 and 3 gets the oracle-package class.
	 */
	public static ICompileQueryMgr getCompileQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new CompileQueryMgr();
		case 0: return new CompileQueryMgrTB4();
		case 4: return new CompileQueryMgrTB3();
		case 6: return new CompileQueryMgrTB3();
		case 2: return new CompileQueryMgrTB4();
		case 1: return new CompileQueryMgrTB4();
		case 7: return new CompileQueryMgrTB3();
		default: return new CompileQueryMgrTB3();
		}
	}
	/**
	 * Every branch, code 3 included, builds the same tibero-package DbLinkQueryMgr. The result
	 * doesn't depend on the code, although getDatabaseType is still called first.
	 */
	public static IDbLinkQueryMgr getDbLinkQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new DbLinkQueryMgr();
		case 0: return new DbLinkQueryMgr();
		case 4: return new DbLinkQueryMgr();
		case 6: return new DbLinkQueryMgr();
		case 2: return new DbLinkQueryMgr();
		case 1: return new DbLinkQueryMgr();
		case 7: return new DbLinkQueryMgr();
		default: return new DbLinkQueryMgr();
		}
	}
	/**
	 * Every branch returns the imported tibero JobQueryMgr. Unlike most methods, code 3 gets no
	 * oracle-package class here.
	 */
	public static IJobQueryMgr getJobQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new JobQueryMgr();
		case 0: return new JobQueryMgr();
		case 4: return new JobQueryMgr();
		case 6: return new JobQueryMgr();
		case 2: return new JobQueryMgr();
		case 1: return new JobQueryMgr();
		case 7: return new JobQueryMgr();
		default: return new JobQueryMgr();
		}
	}
	/**
	 * All codes, 3 included, get the imported tibero LibraryQueryMgr. The switch only keeps the
	 * same layout as the other methods.
	 */
	public static ILibraryQueryMgr getLibraryQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new LibraryQueryMgr();
		case 0: return new LibraryQueryMgr();
		case 4: return new LibraryQueryMgr();
		case 6: return new LibraryQueryMgr();
		case 2: return new LibraryQueryMgr();
		case 1: return new LibraryQueryMgr();
		case 7: return new LibraryQueryMgr();
		default: return new LibraryQueryMgr();
		}
	}
	/**
	 * Named getSecurityQueryMgr, not ...QueryManager like the other methods, so callers must use
	 * this exact name. Code 3 and any unlisted code get the fully qualified oracle-package class,
	 * and codes 0, 1, 2, 4, 6 and 7 get the imported tibero one.
	 */
	public static ISecurityQueryMgr getSecurityQueryMgr(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new com.m.madmin.core.manager.oracle.SecurityQueryMgr();
		case 0: return new SecurityQueryMgr();
		case 4: return new SecurityQueryMgr();
		case 6: return new SecurityQueryMgr();
		case 2: return new SecurityQueryMgr();
		case 1: return new SecurityQueryMgr();
		case 7: return new SecurityQueryMgr();
		default:		 return new com.m.madmin.core.manager.oracle.SecurityQueryMgr();
		}
	}
	/**
	 * Same split as getSecurityQueryMgr: the oracle-package MViewQueryMgr serves code 3 and every
	 * unlisted code. For example, code 5 gets the oracle-package class here but the tibero class
	 * from getSynonymQueryManager.
	 */
	public static IMViewQueryMgr getMViewQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new com.m.madmin.core.manager.oracle.MViewQueryMgr();
		case 0: return new MViewQueryMgr();
		case 4: return new MViewQueryMgr();
		case 6: return new MViewQueryMgr();
		case 2: return new MViewQueryMgr();
		case 1: return new MViewQueryMgr();
		case 7: return new MViewQueryMgr();
		default: return new com.m.madmin.core.manager.oracle.MViewQueryMgr();
		}
	}
	/**
	 * Only code 3 is listed, and it gets the oracle-package MViewLogQueryMgr imported by simple
	 * name. Every other value takes the default and gets the fully qualified tibero class, which
	 * reverses the way names are qualified in getSynonymQueryManager.
	 */
	public static IMViewLogQueryMgr getMViewLogQueryManager(IDatabase db) {
		int dbType = getDatabaseType(db);
		switch (dbType) {
		case 3: return new MViewLogQueryMgr();
		default: return new com.m.madmin.core.manager.tibero.MViewLogQueryMgr();
		}
	}

}
