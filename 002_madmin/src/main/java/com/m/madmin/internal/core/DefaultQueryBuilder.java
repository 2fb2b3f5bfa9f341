/*
 * Turns model objects (tables, columns, indexes, foreign keys) and CreateTableQuery descriptions
 * into generic SQL text. It builds insert, update, delete, drop, create table, create index,
 * create schema and alter table statements, plus where-clause expressions. A Database must be
 * bound once through setInitialDatabase before any method that reads the identifier quote or
 * builds qualified names, and checkDatabase then rejects tables from any other database. The
 * statement builders share a few helpers: appendIdentifier for optional quoting, getColumnDataType
 * for a per-column type override, and getCondition with getValueString for rendering values as SQL
 * literals or ? placeholders. Protected methods can be overridden to change one piece of the
 * output, such as a constraint clause or a value literal.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.IColumnPair;
import com.m.madmin.core.IExpression;
import com.m.madmin.core.IForeignKeyRef;
import com.m.madmin.core.IIndex;
import com.m.madmin.core.IOperator;
import com.m.madmin.core.IQueryBuilder;
import com.m.madmin.core.ITerm;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.queries.ColumnDescriptor;
import com.m.madmin.core.queries.Constraint;
import com.m.madmin.core.queries.CreateTableQuery;
import org.eclipse.core.runtime.Assert;
import com.m.madmin.core.util.CoreUtil;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Default query builder that creates generic SQL statements for a database.
 *
 */
public class DefaultQueryBuilder implements IQueryBuilder {
	/**
	 * The database this builder produces SQL for. It is null until setInitialDatabase runs, and
	 * most builders dereference it for the identifier quote or for name qualification.
	 */
	private Database fDatabase;

	/**
	 * Binds the builder to its database exactly once. The argument must be the concrete Database
	 * type, and a second call fails the assertion because fDatabase is already set.
	 */
	public void setInitialDatabase(IDatabase database) {
		Assert.isLegal(database instanceof Database);
		Assert.isLegal(fDatabase == null, CoreMessages.getString("Builder.0")); //$NON-NLS-1$
		fDatabase = (Database) database;
	}

	public String getIdentifierQuote() {
		return fDatabase.identifierQuote;
	}

	/**
	 * None of the build methods here append this terminator, so the statements they return end
	 * without it.
	 */
	public String getEndOfStatement() {
		return ";"; //$NON-NLS-1$
	}

	public IExpression createExpression(Object lhs, Object rhs, int operatorSignature, boolean useQuotedIdentifiers) {
		// Shortcut that derives the type mask from the Java type of rhs and matches
		// case-sensitively on the whole word, so strings are neither lowercased nor wrapped in %.
		return createExpression(lhs, rhs, operatorSignature, determineTypeMask(rhs), true, true, useQuotedIdentifiers);
	}

	/**
	 * Maps the runtime class of rhs to a mask: Double or Float give 8, any other Number gives 2,
	 * Date gives 16, String gives 1, and anything else, including null, gives 0. The order matters
	 * because Double is also a Number and must be tested first.
	 */
	protected int determineTypeMask(Object rhs) {
		if (rhs instanceof Double || rhs instanceof Float) {
			return 8;
		}
		if (rhs instanceof Number) {
			return 2;
		}
		if (rhs instanceof Date) {
			return 16;
		}
		if (rhs instanceof String) {
			return 1;
		}

		return 0;
	}

	public IExpression createExpression(Object lhs, Object rhs, int operatorSignature, int rhsTypeMask, boolean caseSensitive, boolean matchWholeWord,
			boolean useQuotedIdentifiers) {
		IOperator operator;
		if (rhs == null) {
			// a missing right operand compares against NULL
			operator = new Operator(IOperator.IS);
		} else {
			// A mask of 4 together with the equality signature is turned into LIKE; every other
			// non-null case keeps the requested operator.
			if (rhsTypeMask == 4 && operatorSignature == IOperator.EQ) {
				operator = new Operator(IOperator.LIKE);
			} else {
				operator = new Operator(operatorSignature);
			}
		}
		// A null rhs becomes Term.NULL only when neither side is already an ITerm. With an ITerm
		// lhs the rhs stays null, doCreateTerm returns null for it, and the Expression receives a
		// null right term.
		if (!(rhs instanceof ITerm) && !(lhs instanceof ITerm) && rhs == null) {
			rhs = Term.NULL;
		}
		// Both sides go through the same conversion with the rhs mask, so a plain String lhs is
		// quoted as well, while IDbElement sides become element names.
		return new Expression(doCreateTerm(lhs, rhsTypeMask, caseSensitive, matchWholeWord, useQuotedIdentifiers), // lhs
				doCreateTerm(rhs, rhsTypeMask, caseSensitive, matchWholeWord, useQuotedIdentifiers), // rhs
				operator);
	}

	/**
	 * Creates an ITerm instance depending on the given value's type and the rhsTypeMask.
	 * 
	 * @param value
	 *                 The value to be converted to an ITerm instance.
	 * @param rhsTypeMask
	 *                 The TypeMask of this value.
	 * @param caseSensitive
	 *                 Used to determine if a lower(...) should be added around character values.
	 * @param matchWholeWord
	 *                 Used to determine if a % sign shall be added at the leading and ending part of a string.
	 * @param useQuotedIdentifiers
	 *                 Used to determine if table/column names shall be quoted with delimiters or not.
	 * @return the created term, or null if value is null
	 */
	protected ITerm doCreateTerm(Object value, int rhsTypeMask, boolean caseSensitive, boolean matchWholeWord, boolean useQuotedIdentifiers) {
		if (value == null) {
			return null;
		}
		// Ready-made terms, including Term.NULL, pass through unchanged, so none of the quoting
		// below applies to them.
		if (value instanceof ITerm) {
			return (ITerm) value;
		}
		// Database elements become their complete name, quoted or not according to the flag. In
		// case-insensitive mode the name is wrapped in lower(...) so it compares against the
		// lowercased literal built below.
		if (value instanceof IDbElement) {
			IDbElement element = (IDbElement) value;
			String name = element.getCompleteName(useQuotedIdentifiers);
			if (!caseSensitive) {
				name = "lower(" + name + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			return new Term(name);
		}
		// check for typeMasks
		boolean isNumeric = (rhsTypeMask == 2) || (rhsTypeMask == 8);
		// Numeric types should not be quoted and caps should not effect them
		if (!isNumeric) {
			// Every non-numeric mask, including 0 and the date mask, is rendered as a quoted
			// literal. Embedded single quotes are doubled, the text is lowercased when matching is
			// case-insensitive, and % is added at both ends for partial matching. Example: It's
			// with caseSensitive false and matchWholeWord false becomes '%it''s%'.
			String string = String.valueOf(value);
			string = CoreUtil.replace(string, "'", "''", 0); //$NON-NLS-1$ //$NON-NLS-2$

			if (!caseSensitive) {
				string = string.toLowerCase();
			}

			if (!matchWholeWord) {
				string = "%" + string + "%"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			value = "'" + string + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Numeric masks keep the original object, so its toString appears unquoted in the SQL.
		return new Term(value);
	}

	/**
	 * Builds an insert whose column list and value list are both filtered by position. Columns
	 * named rowid (in any case) or carrying the insert user data are left out, and rowdata[i] is
	 * paired with columns[i]. Example: columns ROWID, ID and NAME with values r, 5 and x give
	 * insert into T (ID, NAME) values (5, 'x') when NAME is a character column.
	 */
	public String buildInsertStatement(ITable table, Object[] rowdata, boolean fullyQualifiedName, boolean useQuotedIdentifiers, boolean placeHolders)
			throws DataException {
		Assert.isNotNull(table);
		Assert.isNotNull(rowdata);

		StringBuffer sb = new StringBuffer("insert into "); //$NON-NLS-1$
		if (fullyQualifiedName) {
			sb.append(table.getCompleteName(useQuotedIdentifiers));
		} else {
			appendIdentifier(sb, table.getName(), useQuotedIdentifiers);
		}
		sb.append(" ("); //$NON-NLS-1$
				IColumn[] columns = table.getColumns();
				boolean first = true;
				for (int i = 0; i < columns.length; i++) {
					IColumn column = columns[i];
					// The same two exclusion rules are repeated in the values loop below; changing
					// one without the other would misalign columns and values.
					if (column.getName().equalsIgnoreCase("rowid") || column.getUserData("com.m.madmin.column.insert") != null) continue; //$NON-NLS-1$ //$NON-NLS-2$
					if (!first) {
						sb.append(", "); //$NON-NLS-1$
					}
					first = false;
					sb.append(column.getCompleteName(useQuotedIdentifiers));
				}
				sb.append(") values ("); //$NON-NLS-1$
				first = true;
				for (int i = 0; i < rowdata.length; i++) {
					// Entries of rowdata past the last column are still written and treated as
					// VARCHAR, so the value list can be longer than the column list.
					if (i < columns.length && columns[i].getName().equalsIgnoreCase("rowid")) continue; //$NON-NLS-1$
					if (i >= columns.length || columns[i].getUserData("com.m.madmin.column.insert") == null) { //$NON-NLS-1$
						Object value = rowdata[i];
						if (!first) {
							sb.append(", "); //$NON-NLS-1$
						}
						first = false;
						if (placeHolders) {
							// Date and timestamp columns take two placeholders each through
							// TO_TIMESTAMP, and time columns take two through TO_TIME. Two
							// parameters are therefore bound at those positions and one everywhere
							// else.
							if (i < columns.length && (columns[i].getDataType() == Types.DATE || columns[i].getDataType() == Types.TIMESTAMP)) {
								sb.append("TO_TIMESTAMP(?, ?)"); //$NON-NLS-1$
							} else if (i < columns.length && columns[i].getDataType() == Types.TIME) {
								sb.append("TO_TIME(?, ?)"); //$NON-NLS-1$
							} else {
								sb.append('?');
							}
						} else {
							// Without placeholders, the literal is rendered from the column's
							// effective type, which user data may override.
							int type = i < columns.length ? getColumnDataType(columns[i]) : Types.VARCHAR;
							sb.append(getValueString(type, value));
						}
					}
				}
				sb.append(")"); //$NON-NLS-1$

				return sb.toString();
	}

	/**
	 * Non-unique indexes become create index statements. Unique ones, including primary keys, are
	 * emitted as alter table ... add constraint instead.
	 */
	public String buildCreateIndexStatement(IIndex index, boolean fullyQualifiedName, boolean useQuotedIdentifiers) {

		if (!index.isUnique()) {
			return doBuildIndexStatement(index, fullyQualifiedName, useQuotedIdentifiers);
		}
		return buildAlterTableStatement(index, fullyQualifiedName, useQuotedIdentifiers);
	}

	/**
	 * Produces create [unique] index name on table (col asc|desc, ...). The unique keyword is only
	 * reached when this method is called directly with a unique index. Columns with a sort
	 * sequence other than 'A' or 'D' get no direction.
	 */
	protected String doBuildIndexStatement(IIndex index, boolean fullyQualifiedName, boolean useQuotedIdentifiers) {
		StringBuffer sb = new StringBuffer("create "); //$NON-NLS-1$

		if (index.isUnique()) {
			sb.append("unique "); //$NON-NLS-1$
		}
		sb.append("index "); //$NON-NLS-1$

		if (fullyQualifiedName) {
			sb.append(index.getCompleteName(useQuotedIdentifiers));
		} else {
			appendIdentifier(sb, index.getName(), useQuotedIdentifiers);
		}

		sb.append(" on "); //$NON-NLS-1$

		if (fullyQualifiedName) {
			sb.append(index.getTable().getCompleteName(useQuotedIdentifiers));
		} else {
			appendIdentifier(sb, index.getTable().getName(), useQuotedIdentifiers);
		}
		sb.append(" ("); //$NON-NLS-1$

		IIndex.IIndexColumn[] cols = index.getColumns();
		for (int i = 0; i < cols.length; i++) {
			IIndex.IIndexColumn col = cols[i];
			if (i > 0) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append(col.getCompleteName(useQuotedIdentifiers));
			if (col.getSortSequence() == 'A') {
				sb.append(" asc"); //$NON-NLS-1$
			} else if (col.getSortSequence() == 'D') {
				sb.append(" desc"); //$NON-NLS-1$
			}
		}
		sb.append(")"); //$NON-NLS-1$
		return sb.toString();

	}

	/**
	 * Adds the key as a table constraint: an index type of 9 is written as primary key and any
	 * other type as unique. Column names always use their complete name, even when the table and
	 * key names are short.
	 */
	public String buildAlterTableStatement(IIndex key, boolean fullyQualifiedName, boolean useQuotedIdentifiers) {
		// build alter table statement to a key object
		StringBuffer sb = new StringBuffer("alter table "); //$NON-NLS-1$

		if (fullyQualifiedName) {
			sb.append(key.getTable().getCompleteName(useQuotedIdentifiers));
		} else {
			appendIdentifier(sb, key.getTable().getName(), useQuotedIdentifiers);
		}

		sb.append(" add constraint "); //$NON-NLS-1$

		if (fullyQualifiedName) {
			sb.append(key.getCompleteName(useQuotedIdentifiers));
		} else {
			appendIdentifier(sb, key.getName(), useQuotedIdentifiers);
		}

		if (key.getIndexType() == 9) {
			sb.append(" primary key ("); //$NON-NLS-1$
		} else {
			sb.append(" unique ("); //$NON-NLS-1$
		}
		IIndex.IIndexColumn[] cols = key.getColumns();
		for (int i = 0; i < cols.length; i++) {
			if (i > 0) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append(cols[i].getCompleteName(useQuotedIdentifiers));
		}
		sb.append(")"); //$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * Builds alter table ... add constraint ... foreign key (origin columns) references table
	 * (referrer columns). Two buffers are filled in the same loop so that the n-th origin column
	 * lines up with the n-th referrer column. The second buffer is appended only after the
	 * referenced table name.
	 */
	public String buildAlterTableStatement(IForeignKeyRef foreignKeyRef, boolean fullyQualifiedName, boolean useQuotedIdentifers) {
		// alter table statement to a foreign key reference object
		StringBuffer sb = new StringBuffer("alter table "); //$NON-NLS-1$

		if (fullyQualifiedName) {
			sb.append(foreignKeyRef.getTable().getCompleteName(useQuotedIdentifers));
		} else {
			appendIdentifier(sb, foreignKeyRef.getTable().getName(), useQuotedIdentifers);
		}

		sb.append(" add constraint "); //$NON-NLS-1$

		if (fullyQualifiedName) {
			sb.append(foreignKeyRef.getCompleteName(useQuotedIdentifers));
		} else {
			appendIdentifier(sb, foreignKeyRef.getName(), useQuotedIdentifers);
		}

		sb.append(" foreign key ("); //$NON-NLS-1$
		IColumnPair[] pairs = foreignKeyRef.getPairs();

		StringBuffer buf = new StringBuffer(" ("); //$NON-NLS-1$
		for (int i = 0; i < pairs.length; i++) {
			IColumnPair pair = pairs[i];
			if (i > 0) {
				sb.append(", "); //$NON-NLS-1$
				buf.append(", "); //$NON-NLS-1$
			}
			sb.append(pair.getOrigin().getCompleteName(useQuotedIdentifers));
			buf.append(pair.getReferrer().getCompleteName(useQuotedIdentifers));
		}
		sb.append(") references "); //$NON-NLS-1$
		buf.append(")"); //$NON-NLS-1$
		// The referenced table is written by bare name only when it lives in the same container as
		// the constrained table and short names were requested. Otherwise its complete name is
		// used.
		ITable reference = foreignKeyRef.getReference().getOrigin();
		if (reference.getContainer() == foreignKeyRef.getTable().getContainer() && !fullyQualifiedName) {
			appendIdentifier(sb, reference.getName(), useQuotedIdentifers);
		} else {
			sb.append(foreignKeyRef.getReference().getOrigin().getCompleteName(useQuotedIdentifers));
		}
		sb.append(buf.toString());

		sb.append(" on delete "); //$NON-NLS-1$
		// Rule codes map to SQL actions: 0 is cascade, 1 restrict, 2 set null and 3 no action. The
		// update rule below uses the same mapping.
		switch (foreignKeyRef.getDeleteRule()) {
		case 3:
			sb.append("no action"); //$NON-NLS-1$
			break;
		case 0:
			sb.append("cascade"); //$NON-NLS-1$
			break;
		case 1:
			sb.append("restrict"); //$NON-NLS-1$
			break;
		case 2:
			sb.append("set null"); //$NON-NLS-1$
			break;
		}

		sb.append(" on update "); //$NON-NLS-1$
		switch (foreignKeyRef.getUpdateRule()) {
		case 0:
			sb.append("cascade"); //$NON-NLS-1$
			break;
		case 2:
			sb.append("set null"); //$NON-NLS-1$
			break;
		case 3:
			sb.append("no action"); //$NON-NLS-1$
			break;
		case 1:
			sb.append("restrict"); //$NON-NLS-1$
			break;
		}

		return sb.toString();
	}

	/**
	 * Recreates a table's DDL from the live model. checkDatabase runs first, so a table from
	 * another database fails with a DataException before anything is read. The monitor is passed
	 * to the column and foreign-key lookups.
	 */
	public String buildCreateTableStatement(ITable table, boolean fullyQualifiedName, boolean includeConstraints, boolean useQuotedIdentifiers,
			IProgressMonitor monitor) throws DataException {
		checkDatabase(table);

		StringBuffer sb = new StringBuffer("create table "); //$NON-NLS-1$
		if (fullyQualifiedName) {
			sb.append(table.getCompleteName(useQuotedIdentifiers));
		} else {
			appendIdentifier(sb, table.getName(), useQuotedIdentifiers);
		}
		sb.append(" ("); //$NON-NLS-1$

		// Build column descriptors
		IColumn[] columns = table.getColumns(monitor);
		for (int i = 0; i < columns.length; i++) {
			IColumn column = columns[i];
			int type = column.getDataType();
			int length = column.getLength();
			String typeName = column.getTypeName();

			if (i > 0) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append(column.getCompleteName(useQuotedIdentifiers));
			sb.append(" "); //$NON-NLS-1$
			sb.append(typeName);
			if (!matchesSignedPrecision(type, length)) {
			}

			// Only parameter types get a length suffix, and only when the length is positive.
			// Example: a VARCHAR column NAME of length 40 that is not nullable yields NAME
			// VARCHAR(40) not null, while an INTEGER column gets just its type name.
			if (isParameterType(type) && length > 0) {
				sb.append("("); //$NON-NLS-1$
				sb.append(length);
				sb.append(")"); //$NON-NLS-1$
			}

			if (column.isNullable() == false) {
				sb.append(" not null"); //$NON-NLS-1$
			}

		}

		// Constraints are written in this order: primary key, then unique indexes, then foreign
		// keys. Each is preceded by a comma because they follow the column list inside the same
		// parentheses.
		if (includeConstraints) {
			IIndex[] indexes = table.getIndexes();
			IIndex pkey = table.getPrimaryKey();
			IForeignKeyRef[] fkeys = table.getForeignKeyRefs(monitor);
			List pNames = new ArrayList();

			// The primary key name is remembered so that a unique index with the same name is not
			// written a second time.
			if (pkey != null) {
				pNames.add(pkey.getName());
				sb.append(", "); //$NON-NLS-1$
				sb.append(buildPrimaryConstraint(pkey, useQuotedIdentifiers));
			}

			for (int i = 0; i < indexes.length; i++) {
				// skip the index that already backs the primary key
				if (!pNames.contains(indexes[i].getName()) && indexes[i].isUnique()) {
					sb.append(", "); //$NON-NLS-1$
					// Every remaining unique index is written as a unique constraint.
					sb.append(buildUniqueConstraint(indexes[i], useQuotedIdentifiers));
				}
			}

			for (int i = 0; i < fkeys.length; i++) {
				sb.append(", "); //$NON-NLS-1$
				sb.append(buildReferenceConstraint(fkeys[i], useQuotedIdentifiers));
			}

		}

		sb.append(")"); //$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * The constraint name goes through appendIdentifier, so it is the bare name, quoted only when
	 * requested, while the column names use their complete names.
	 */
	protected String buildPrimaryConstraint(IIndex element, boolean useQuotedIdentifiers) {
		StringBuffer sb = new StringBuffer();
		sb.append("constraint "); //$NON-NLS-1$
		appendIdentifier(sb, element.getName(), useQuotedIdentifiers);
		sb.append(" primary key ("); //$NON-NLS-1$
		IIndex.IIndexColumn[] cols = element.getColumns();
		for (int i = 0; i < cols.length; i++) {
			if (i > 0) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append(cols[i].getCompleteName(useQuotedIdentifiers));
		}
		sb.append(")"); //$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * Unlike the primary constraint, the constraint name here is the index's complete name.
	 */
	protected String buildUniqueConstraint(IIndex element, boolean useQuotedIdentifiers) {
		StringBuffer sb = new StringBuffer();
		sb.append("constraint "); //$NON-NLS-1$
		sb.append(element.getCompleteName(useQuotedIdentifiers));
		sb.append(" unique ("); //$NON-NLS-1$
		IIndex.IIndexColumn[] cols = element.getColumns();
		for (int i = 0; i < cols.length; i++) {
			if (i > 0) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append(cols[i].getCompleteName(useQuotedIdentifiers));
		}
		sb.append(")"); //$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * Writes the origin columns inside foreign key (...) and the referrer columns after the
	 * referenced table. It walks the pairs twice in the same order so positions match. No on
	 * delete or on update clause is added here.
	 */
	protected String buildReferenceConstraint(IForeignKeyRef element, boolean useQuotedIdenifiers) {
		StringBuffer sb = new StringBuffer();
		sb.append("constraint "); //$NON-NLS-1$
		sb.append(element.getCompleteName(useQuotedIdenifiers));
		sb.append(" foreign key"); //$NON-NLS-1$
		sb.append(" ("); //$NON-NLS-1$
		IColumnPair[] pairs = element.getPairs();
		for (int i = 0; i < pairs.length; i++) {
			if (i > 0) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append(pairs[i].getOrigin().getCompleteName(useQuotedIdenifiers));
		}
		sb.append(") references "); //$NON-NLS-1$
		sb.append(element.getReference().getOrigin().getCompleteName(useQuotedIdenifiers));
		sb.append(" ("); //$NON-NLS-1$
		for (int i = 0; i < pairs.length; i++) {
			if (i > 0) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append(pairs[i].getReferrer().getCompleteName(useQuotedIdenifiers));
		}
		sb.append(")"); //$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * The schema name comes from the database's table-name formatting with a null table part. When
	 * quoting is off, the quotes it adds are removed.
	 */
	public String buildCreateSchemaStatement(String catalog, String schema, boolean useQuotedIdentifiers) {
		StringBuffer sb = new StringBuffer("create schema "); //$NON-NLS-1$
		String fqn = fDatabase.getCompleteTableName(catalog, schema, null);
		if (!useQuotedIdentifiers) {
			fqn = fDatabase.removeQuotes(fqn);
		}
		sb.append(fqn);
		return sb.toString();
	}

	/**
	 * Builds DDL from a query description instead of a live table, so no database check is made.
	 * Columns are separated by a comma without a space, and lengths are written after a space, as
	 * in NAME VARCHAR (40).
	 */
	public String buildCreateTableStatement(CreateTableQuery query) {
		StringBuffer sb = new StringBuffer();

		// Build table name
		sb.append("create table "); //$NON-NLS-1$
		boolean useQuotedIdentifers = query.useQuotedIdentifiers();
		String tableFQName = fDatabase.getCompleteTableName(query.getCatalogName(), query.getSchemaName(), query.getTableName());
		if (!useQuotedIdentifers) {
			tableFQName = fDatabase.removeQuotes(tableFQName);
		}

		sb.append(tableFQName);

		// Build column descriptors
		ColumnDescriptor[] cDesc = query.getColumnDescriptors();
		sb.append(" ("); //$NON-NLS-1$
		for (int i = 0; i < cDesc.length; i++) {
			ColumnDescriptor col = cDesc[i];
			if (i > 0) {
				sb.append(',');
			}
			appendIdentifier(sb, col.getName(), useQuotedIdentifers);
			sb.append(' ');
			sb.append(col.getTypeString());
			int length = col.getTypeLength();
			if (isParameterType(col.getType()) && length > 0) {
				sb.append(" ("); //$NON-NLS-1$
				sb.append(length);
				sb.append(')');
			}
			sb.append(col.isNullable() ? "" : " not null"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Each clause method returns text starting with ", constraint", so clauses chain directly
		// after the columns. Constraint types 1 (unique), 2 (primary key) and 3 (foreign key) are
		// written; any other type produces no text.
		Constraint[] constraints = query.getConstraints();
		for (int i = 0; i < constraints.length; i++) {

			Constraint constraint = constraints[i];

			switch (constraint.getType()) {
			case 1:
				sb.append(getUniqueConstraintClause(constraint, useQuotedIdentifers));
				break;
			case 2:
				sb.append(getPrimaryConstraintClause(constraint, useQuotedIdentifers));
				break;
			case 3:
				sb.append(getForeignContraintClause(constraint, useQuotedIdentifers));
				break;
			}
		}
		sb.append(')');
		return sb.toString();
	}

	/**
	 * Wraps the id in the database's identifier quote when requested; the id itself is appended as
	 * given.
	 */
	protected void appendIdentifier(StringBuffer sb, String id, boolean useQuotedIdentifiers) {
		if (useQuotedIdentifiers) {
			sb.append(fDatabase.identifierQuote);
		}
		sb.append(id);
		if (useQuotedIdentifiers) {
			sb.append(fDatabase.identifierQuote);
		}
	}

	protected String getPrimaryConstraintClause(Constraint constraint, boolean useQuotedIdentifiers) {
		StringBuffer buf = new StringBuffer();
		ColumnDescriptor[] pkDesc = constraint.getColumnDescriptors();

		buf.append(", constraint "); //$NON-NLS-1$
		appendIdentifier(buf, constraint.getName(), useQuotedIdentifiers);
		buf.append(" primary key ("); //$NON-NLS-1$
		for (int i = 0; i < pkDesc.length; i++) {
			if (i > 0) {
				buf.append(", "); //$NON-NLS-1$
			}
			appendIdentifier(buf, pkDesc[i].getName(), useQuotedIdentifiers);
		}
		buf.append(")"); //$NON-NLS-1$
		return buf.toString();
	}

	protected String getUniqueConstraintClause(Constraint constraint, boolean useQuotedIdentifiers) {
		StringBuffer buf = new StringBuffer();
		ColumnDescriptor[] desc = constraint.getColumnDescriptors();
		buf.append(", constraint "); //$NON-NLS-1$
		appendIdentifier(buf, constraint.getName(), useQuotedIdentifiers);
		buf.append(" unique ("); //$NON-NLS-1$
		for (int i = 0; i < desc.length; i++) {
			if (i > 0) {
				buf.append(", "); //$NON-NLS-1$
			}
			appendIdentifier(buf, desc[i].getName(), useQuotedIdentifiers);
		}
		buf.append(")"); //$NON-NLS-1$
		return buf.toString();
	}

	/**
	 * With no reference descriptors, the clause stops after the local column list and has no
	 * references part. Otherwise the referenced table name is read only from the first
	 * descriptor's catalog, schema and table, and the column names come from every descriptor.
	 */
	protected String getForeignContraintClause(Constraint fc, boolean useQuotedIdentifiers) {
		StringBuffer fkclause = new StringBuffer();

		ColumnDescriptor[] cDesc = fc.getColumnDescriptors();
		ColumnDescriptor[] fDesc = fc.getReferenceDescriptors();
		fkclause.append(", constraint "); //$NON-NLS-1$
		appendIdentifier(fkclause, fc.getName(), useQuotedIdentifiers);
		fkclause.append(" foreign key"); //$NON-NLS-1$
		fkclause.append(" ("); //$NON-NLS-1$
		for (int i = 0; i < cDesc.length; i++) {
			if (i > 0) {
				fkclause.append(", "); //$NON-NLS-1$
			}
			appendIdentifier(fkclause, cDesc[i].getName(), useQuotedIdentifiers);
		}
		fkclause.append(")"); //$NON-NLS-1$
		if (fDesc.length == 0) {
			return fkclause.toString();
		}
		fkclause.append(" references "); //$NON-NLS-1$
		String table = fDatabase.getCompleteTableName(fDesc[0].getCatalogName(), fDesc[0].getSchemaName(), fDesc[0].getTableName());
		if (!useQuotedIdentifiers) {
			table = fDatabase.removeQuotes(table);
		}
		fkclause.append(table);
		fkclause.append(" ("); //$NON-NLS-1$
		for (int i = 0; i < fDesc.length; i++) {
			if (i > 0) {
				fkclause.append(", "); //$NON-NLS-1$
			}
			appendIdentifier(fkclause, fDesc[i].getName(), useQuotedIdentifiers);
		}
		fkclause.append(")"); //$NON-NLS-1$
		return fkclause.toString();
	}

	/**
	 * Builds a delete whose where clause identifies a single row. When CoreUtil reports a primary
	 * key for the delete key, only key columns are compared, joined by and. A column named rowid
	 * without delete user data also adds a condition. The table name is always written quoted.
	 */
	public String buildDeleteRowStatement(ITable table, Object[] rowdata, boolean useQuotedIdentifiers, boolean placeHolders) throws DataException {
		checkDatabase(table);
		StringBuffer sb = new StringBuffer("delete from "); //$NON-NLS-1$
		sb.append(table.getCompleteName(true));
		StringBuffer where = new StringBuffer();
		IColumn[] columns = table.getColumns();
		// primaryKeyCount drives the and separators: it is decremented after each key condition,
		// and and is added only while it is still nonzero. Example: two key columns ID=1 and
		// CODE='a' give ID=1 and CODE='a'.
		boolean hasPrimaryKey = CoreUtil.containsPrimaryKey(columns, "com.m.madmin.column.delete"); //$NON-NLS-1$
		int primaryKeyCount = CoreUtil.getPrimaryKeyCount(columns, "com.m.madmin.column.delete"); //$NON-NLS-1$
		for (int i = 0; i < columns.length; i++) {
			IColumn column = columns[i];
			int type = getColumnDataType(column);
			
			// Large object columns are never used in the condition.
			if (column.getDataType() == java.sql.Types.CLOB || column.getDataType() == java.sql.Types.BLOB) continue;
			// with a primary key only its columns are used
			if (hasPrimaryKey && !column.isPrimaryKey()) continue;
			
			// The flag is set to false here, so key column names are written unquoted, and it
			// stays false for the rest of the loop.
			if (hasPrimaryKey && column.isPrimaryKey()) {
				useQuotedIdentifiers = false;
				appendIdentifier(where, column.getName(), useQuotedIdentifiers);
				where.append(getCondition(type, rowdata[i], placeHolders, "=")); //$NON-NLS-1$
				primaryKeyCount--;
				if (primaryKeyCount != 0) where.append(" and "); //$NON-NLS-1$
			}
			
			//check here for a possible rowid
			if (column.getUserData("com.m.madmin.column.delete") != null || rowdata == null || rowdata.length <= i) continue; //$NON-NLS-1$
			// This point is reached only when the column has no delete user data and rowdata has
			// an entry at this position.
			if (column.getName().equalsIgnoreCase("rowid")) { //$NON-NLS-1$
				appendIdentifier(where, column.getName(), false);
				where.append(getCondition(type, rowdata[i], placeHolders, "=")); //$NON-NLS-1$			
			}

		}
		// When neither key columns nor rowid produced a condition, the statement is returned
		// without a where clause.
		if (where.length() > 0) {
			sb.append(" where "); //$NON-NLS-1$
			sb.append(where.toString());
		}
		return sb.toString();
	}

	/**
	 * Drops the object with the keyword that matches its table type, for example drop view for
	 * type 2, always naming it by its quoted complete name.
	 */
	public String buildDeleteTableStatement(ITable table) throws DataException {
		checkDatabase(table);
		return new StringBuffer("drop ").append(mapTableType(table)).append(" ").append( //$NON-NLS-1$ //$NON-NLS-2$
				table.getCompleteName(true)).toString();
	}

	/**
	 * Table type codes 2, 3 and 33 map to view, synonym and alias; every other code falls back to
	 * table.
	 */
	protected String mapTableType(ITable table) {
		int type = table.getTableType();
		switch (type) {
		case 2:
			return "view"; //$NON-NLS-1$
		case 3:
			return "synonym"; //$NON-NLS-1$
		case 33:
			return "alias"; //$NON-NLS-1$
		default:
			return "table"; //$NON-NLS-1$
		}
	}

	/**
	 * An integer stored in the column's datatype user data overrides the JDBC type.
	 * Integer.MAX_VALUE from CoreUtil.getIntUserData is treated as no override, in which case the
	 * column's own type is used.
	 */
	protected int getColumnDataType(IColumn column) {
		int type = CoreUtil.getIntUserData(column, "com.m.madmin.column.datatype"); //$NON-NLS-1$
		if (type != Integer.MAX_VALUE) return type;
		return column.getDataType();
	}

	protected String getCondition(int type, Object rowData, String relation) {
		return getCondition(type, rowData, false, relation);
	}

	/**
	 * Renders the right side of a comparison, including its operator. Null or empty values always
	 * become is NULL, even with placeholders, so that position takes no bind parameter. For long
	 * text and binary types, an = relation becomes like when literals are inlined. Example: type
	 * INTEGER, value 5 and relation = give =5, or =? with placeholders.
	 */
	protected String getCondition(int type, Object rowData, boolean placeholder, String relation) {
		if (rowData == null || rowData.equals("")) { //$NON-NLS-1$
			return " is NULL"; //$NON-NLS-1$
		}
		switch (type) {
		case java.sql.Types.LONGVARCHAR:
		case java.sql.Types.VARBINARY:
		case java.sql.Types.LONGVARBINARY:
		case java.sql.Types.BLOB:
		case java.sql.Types.CLOB:
			if (!placeholder && "=".equals(relation)) { //$NON-NLS-1$
				relation = " like "; //$NON-NLS-1$
			}
			return relation + (placeholder ? "?" : getValueString(type, rowData)); //$NON-NLS-1$
		case java.sql.Types.NULL:
			return " is NULL"; //$NON-NLS-1$
		default:
			return relation + (placeholder ? "?" : getValueString(type, rowData)); //$NON-NLS-1$
		}
	}

	/**
	 * Returns a SQL literal for a value of the given JDBC type; a null value gives NULL for every
	 * type.
	 */
	public String getValueString(int type, Object rowData) {
		if (rowData == null) {
			return "NULL"; //$NON-NLS-1$
		}
		switch (type) {
		case java.sql.Types.CHAR:
		case java.sql.Types.VARCHAR:
		case java.sql.Types.LONGVARCHAR:
		case java.sql.Types.CLOB:
		case java.sql.Types.DATE:
		case java.sql.Types.TIMESTAMP:
		case java.sql.Types.TIME:
			// Character and date/time types are quoted with embedded quotes doubled, so O'Brien
			// becomes 'O''Brien'. Dates are written in their String.valueOf form.
			rowData = CoreUtil.replace(String.valueOf(rowData), "'", "''", 0); //$NON-NLS-1$ //$NON-NLS-2$
			return "'" + rowData + "'"; //$NON-NLS-1$ //$NON-NLS-2$

		case java.sql.Types.BINARY:
		case java.sql.Types.VARBINARY:
		case java.sql.Types.LONGVARBINARY:
		case java.sql.Types.BLOB:
			if (rowData instanceof byte[]) {
				// A byte array is written as a quoted string of lowercase hex, two digits per byte.
				return "'" + toBinary((byte[]) rowData) + "'"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Binary values that are not byte arrays are written unquoted in their string form.
			return String.valueOf(rowData);
		case java.sql.Types.NULL:
			return "NULL"; //$NON-NLS-1$
		case java.sql.Types.OTHER:
			return String.valueOf(rowData);
		default:
			// Numbers and all remaining types are written unquoted with every comma replaced by a
			// dot, so 3,5 becomes 3.5.
			return String.valueOf(rowData).replace(',', '.');
		}
	}

	/**
	 * Rejects a table whose database does not equal the bound one, naming both databases in the
	 * message.
	 */
	private void checkDatabase(ITable table) throws DataException {
		Assert.isNotNull(table);
		IDatabase db = table.getDatabase();
		if (!db.equals(fDatabase)) {
			throw new DataException(CoreMessages.getFormattedString("Builder.databaseCheck", new Object[] { fDatabase.getName(), db.getName() })); //$NON-NLS-1$
		}
	}

	/**
	 * Builds an update that sets the column at columnPos and identifies the row from
	 * oldValueArray, which is indexed like the table's columns. Date and timestamp columns take
	 * TO_TIMESTAMP(?, ?) in parentheses and time columns take TO_TIME(?, ?), so two parameters are
	 * bound for the new value in those cases.
	 */
	public String buildUpdateStatement(ITable table, int columnPos, Object[] oldValueArray, Object newValue, boolean useQuotedIdentifiers,
			boolean placeHolders) throws DataException {
		checkDatabase(table);

		IColumn[] columns = table.getColumns();
		IColumn column = columns[columnPos];
		int type = getColumnDataType(column);

		StringBuffer sb = new StringBuffer("update "); //$NON-NLS-1$
		sb.append(table.getCompleteName(useQuotedIdentifiers));
		sb.append(" set "); //$NON-NLS-1$
		appendIdentifier(sb, column.getName(), useQuotedIdentifiers);
		sb.append("="); //$NON-NLS-1$
		// The placeholder form is chosen by the column's own JDBC type, while the literal uses the
		// effective type, which user data can override.
		if (column.getDataType() == Types.DATE || column.getDataType() == Types.TIMESTAMP) {
			sb.append(placeHolders ? "(TO_TIMESTAMP(?, ?))" : getValueString(type, newValue)); //$NON-NLS-1$
		} else if (column.getDataType() == Types.TIME) {
			sb.append(placeHolders ? "(TO_TIME(?, ?))" : getValueString(type, newValue)); //$NON-NLS-1$
		} else {
			sb.append(placeHolders ? "?" : getValueString(type, newValue)); //$NON-NLS-1$
		}

		StringBuffer where = new StringBuffer();
		// The where clause follows the same pattern as in buildDeleteRowStatement but reads the
		// update user data key. Key columns are joined by and, and a rowid column can add its own
		// condition.
		boolean hasPrimaryKey = CoreUtil.containsPrimaryKey(columns, "com.m.madmin.column.update"); //$NON-NLS-1$
		int primaryKeyCount = CoreUtil.getPrimaryKeyCount(columns, "com.m.madmin.column.update"); //$NON-NLS-1$
		for (int i = 0; i < columns.length; i++) {
			IColumn col = columns[i];
			if (col.getDataType() == java.sql.Types.CLOB || col.getDataType() == java.sql.Types.BLOB) continue;
			// with a primary key only its columns are used
			if (hasPrimaryKey && !col.isPrimaryKey()) continue;

			if (hasPrimaryKey && col.isPrimaryKey()) {
				useQuotedIdentifiers = false;
				appendIdentifier(where, col.getName(), useQuotedIdentifiers);
				where.append(getCondition(getColumnDataType(col), oldValueArray[i], placeHolders, "=")); //$NON-NLS-1$
				if (hasPrimaryKey) {
					primaryKeyCount--;
					if (primaryKeyCount != 0) where.append(" and "); //$NON-NLS-1$
				}
			}
			//check here for a possible rowid
			if (col.getUserData("com.m.madmin.column.update") != null) continue; //$NON-NLS-1$
			// type is reused here for the rowid condition. The new value was already rendered
			// above, so overwriting it does not affect the set clause.
			type = getColumnDataType(col);
			if (col.getName().equalsIgnoreCase("rowid")) { //$NON-NLS-1$
				useQuotedIdentifiers = false;
				appendIdentifier(where, col.getName(), useQuotedIdentifiers);
				where.append(getCondition(type, oldValueArray[i], placeHolders, "=")); //$NON-NLS-1$
			}

		}
		if (where.length() > 0) {
			sb.append(" where "); //$NON-NLS-1$
			sb.append(where.toString());
		}
		return sb.toString();
	}

	/**
	 * Whether the sqlType and precision specified are a signed precision type.
	 */
	protected boolean matchesSignedPrecision(int sqlType, int precision) {
		// Returns true only when the precision equals the value listed for each of the four
		// integer types (3, 12, 9 and 2). Every other type matches regardless of precision.
		switch (sqlType) {
		case java.sql.Types.TINYINT:
			return precision == 3;
		case java.sql.Types.BIGINT:
			return precision == 12;
		case java.sql.Types.INTEGER:
			return precision == 9;
		case java.sql.Types.SMALLINT:
			return precision == 2;
		default:
			return true;
		}
	}

	/**
	 * Whether the sqlType has length of a parameter
	 */
	protected boolean isParameterType(int sqlType) {
		// The types listed here get a (length) suffix in create table output; integer, date and
		// all other types do not.
		switch (sqlType) {
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.FLOAT:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.LONGVARCHAR:
		case Types.BLOB:
		case Types.CLOB:
		case Types.REF:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Hex-encodes the bytes. Masking with 0xFF keeps negative bytes from producing sign-extended
	 * output, and the inner loop pads single digits with a leading zero. Example: the bytes 10 and
	 * -1 give 0aff.
	 */
	protected String toBinary(byte[] buf) {
		if (buf == null) return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			String hx = Integer.toHexString(0xFF & buf[i]);
			for (int j = hx.length(); j < 2; j++) {
				sb.append('0');
			}
			sb.append(hx);
		}
		return sb.toString();
	}

	/**
	 * Conversions in both directions between JDBC type codes and type names are delegated to
	 * CoreUtil.
	 */
	public String getTypeString(int sqlType) {
		return CoreUtil.getTypeString(sqlType);
	}

	public int getDataType(String sqlType) {
		return CoreUtil.getType(sqlType);
	}
	
}
