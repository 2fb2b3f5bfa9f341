/*
 * Database element for a user-defined type that lives in a catalog, a schema or both. The
 * constructor hands DbElement the space of the schema, or else of the catalog, and the getters
 * derive catalog and schema names from those references, returning null when a reference is
 * absent. The remarks and baseType fields are not set by the constructor, so they are null right
 * after construction.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.IType;
import com.m.madmin.core.IUserType;
import com.m.madmin.core.element.Catalog;
import com.m.madmin.core.element.DbElement;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.Schema;

public class UserType extends DbElement implements IUserType {

	protected Catalog catalog;
	protected Schema schema;
	protected int dataType;
	protected String className;
	public String remarks;
	protected IType baseType;
	
	public UserType(String name, Catalog catalog, Schema schema, int dataType, String className) {
		// The schema's space wins over the catalog's; when both are null, null is passed as the
		// space.
		super(name, schema!=null?schema.space:(catalog!=null?catalog.space:null));
		this.catalog = catalog;
		this.schema = schema;
		this.dataType = dataType;
		this.className = className;
	}
	
	/**
	 * @see IUserType#getCatalogName()
	 */
	public String getCatalogName() {
		return catalog!=null?catalog.name:null;
	}

	/**
	 * @see IUserType#getSchemaName()
	 */
	public String getSchemaName() {
		return schema!=null?schema.name:null;
	}

	/**
	 * @see IUserType#getRemarks()
	 */
	public String getRemarks() {
		return remarks;
	}

	/**
	 * @see IUserType#getDataType()
	 */
	public int getDataType() {
		return dataType;
	}

	/**
	 * @see IUserType#getClassName()
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @see IUserType#getBaseType()
	 */
	public IType getBaseType() {
		return baseType;
	}

	/**
	 * @see IUserType#getContainer()
	 */
	public IContainer getContainer() {
		// Returns the catalog when there is one, otherwise the schema, which may itself be null.
		return catalog!=null?(IContainer)catalog:(IContainer)schema;
	}

	/**
	 * @see IDbElement#getType()
	 */
	public int getType() {
		// Every user type reports the same fixed element type code.
		return 262144;
	}

	public String toString() {
		return super.toString() + "[name=" + name + ",catalog=" + (catalog!=null?catalog.name:"") + ",schema=" + (schema!=null?schema.name:"") + ",classname=" + className + ",dataType=" + dataType + "]";
	}
}
