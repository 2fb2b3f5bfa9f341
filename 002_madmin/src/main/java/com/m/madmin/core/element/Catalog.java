/*
 * Models a catalog of a database and lazily builds the Schema objects under it. The first
 * getSchemas call asks the database for its schemas and wraps each one in a new Schema that points
 * back to this catalog; the list is then cached. refresh cascades into the default schema and
 * every cached schema, then drops both caches so the next call fetches again. getChildren returns
 * the schemas, or, when the database reports none, the tables of an empty-named default schema.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.exception.DataException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Is a direct decendant of Database and contains Schemas.
 */
public class Catalog extends DbElement implements ICatalog
{
	/**
	 * Raw list of Schema objects. A null value means not yet loaded, which differs from an empty
	 * list meaning the database has no schemas.
	 */
	private List schemas;

	private Schema defaultSchema;

	private Database database;

	public Catalog(String name, Database database)
	{
		super(name, database != null ? database.space : null);

		this.database = database;
	}

	public IDatabase getDatabase()
	{
		return database;
	}

	public IContainer getContainer()
	{
		return database;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return super.toString() +
				"[name=" + name + ",numSchemas=" + (schemas != null ? schemas.size() : 0) + "]";
	}

	public boolean equals(Object candidate)
	{
		if (this == candidate)
		{
			return true;
		}

		if (!(candidate instanceof Catalog))
		{
			return false;
		}

		Catalog castedCandidate = (Catalog) candidate;

		// The cached state takes part in equality. The schema lists must both be null or be equal,
		// and the default schemas must be the same object or share a name. So a catalog that has
		// loaded its schemas does not equal one that has not.
		return name.equals(castedCandidate.name)
				&&
				(defaultSchema == castedCandidate.defaultSchema ||
				defaultSchema != null &&
				defaultSchema.name != null &&
				castedCandidate.defaultSchema != null &&
				defaultSchema.name.equals(castedCandidate.defaultSchema.name))
				&&
				database.equals(castedCandidate.database)
				&&
				(schemas == castedCandidate.schemas ||
				schemas != null && schemas.equals(castedCandidate.schemas));
	}

	public ISchema getDefaultSchema()
	{
		if (defaultSchema == null)
		{
			// Created on first request with an empty name; refresh sets it back to null.
			defaultSchema = new Schema("", this, database);
		}

		return defaultSchema;
	}

	public int getType()
	{
		return 32;
	}

	public void refresh() throws DataException
	{
		if (defaultSchema != null)
		{
			// Each child is refreshed before the references are dropped, so the children's own
			// caches are cleared too.
			defaultSchema.refresh();
		}

		defaultSchema = null;

		if (schemas != null)
		{
			for (int i = 0; i < schemas.size(); i++)
			{
				((Schema) schemas.get(i)).refresh();
			}

			schemas.clear();
		}

		schemas = null;
	}

	public ISchema[] getSchemas() throws DataException
	{
		if (schemas == null)
		{
			internalGetSchemas();
		}

		// Returns a new array each call, so changing it does not touch the cached list.
		return (ISchema[]) schemas.toArray(new ISchema[schemas.size()]);
	}

	private void internalGetSchemas() throws DataException
	{
		schemas = new ArrayList();
		ISchema[] schemasDirectFromDB = database.getSchemas(new NullProgressMonitor());
		for (int i = 0; i < schemasDirectFromDB.length; i++)
		{
			// Only the name and the offline flag are copied from the database's schema objects
			// into the new Schema instances.
			Schema schema = new Schema(schemasDirectFromDB[i].getName(),
					this, database);
			schema.setOffLineAvailable(schemasDirectFromDB[i].isOffLineAvailable());
			schemas.add(schema);
		}
	}

	public IDbElement[] getChildren(IProgressMonitor monitor) throws DataException {
		IDbElement[] result = getSchemas();

		// without schemas the tables of the default schema are the children
		if (result.length == 0)	{
			// This fallback creates the default schema if it does not exist yet.
			result = getDefaultSchema().getTables(monitor);
		}

		return result;
	}
}
