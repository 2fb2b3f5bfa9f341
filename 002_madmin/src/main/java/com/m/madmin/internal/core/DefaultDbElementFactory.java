package com.m.madmin.internal.core;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IColumnPair;
import com.m.madmin.core.IDbElementFactory;
import com.m.madmin.core.IIndex;
import com.m.madmin.core.IKeyRef;
import com.m.madmin.core.element.Catalog;
import com.m.madmin.core.element.Column;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.Dataspace;
import com.m.madmin.core.element.ICatalog;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDataRoot;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDataspace;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.element.Schema;
import com.m.madmin.core.element.Table;
import org.eclipse.core.runtime.Assert;
import com.m.madmin.internal.core.DatabaseTypeDescriptor.DbElementDescriptor;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of {@link IDbElementFactory}. This implementation
 * supports all default DB Element types as well as types registered through
 * element descriptors.
 * 
 */
public class DefaultDbElementFactory implements IDbElementFactory {

	/**
	 * Pairs of element type id and implementing class, registered in this order by
	 * registerDefaults. Several ids map to Table, and each id may appear only once.
	 */
	private static final Object[] DEFAULT_TYPES = { new Integer(32), Catalog.class, // catalog
			new Integer(512), Column.class, // column
			new Integer(8192), KeyRef.ColumnPair.class, // columnpair
			new Integer(4096), ForeignKeyRef.class, // fkref
			new Integer(1024), Index.class, // index
			new Integer(32768), Index.IndexColumn.class, // indexcolumn
			new Integer(2048), PrimaryKeyRef.class, // pkref
			new Integer(65536), Procedure.class, // procedure
			new Integer(131072), Procedure.ProcedureColumn.class, // procedurecolumn
			new Integer(16384), KeyRef.RefTable.class, // reftable
			new Integer(48), Schema.class, // schema
			new Integer(288), Database.class, // database
			new Integer(257), Table.class, // table
			new Integer(260), Table.class, // table
			new Integer(289), Table.class, // table
			new Integer(258), Table.class, // table
			new Integer(264), Table.class, // table
			new Integer(262144), UserType.class, // usertype
	};

	private Map registeredTypes;

	/**
	 * Constructs a new instance of {@code DefaultDbElementFactory} and registers
	 * default supported element types.
	 */
	public DefaultDbElementFactory() {
		// The map must exist before registerDefaults fills it.
		registeredTypes = new HashMap();
		registerDefaults();
	}

	/**
	 * Register default supported element types.
	 */
	private void registerDefaults() {
		for (int i = 0; i < DEFAULT_TYPES.length; i++) {
			// Entries are consumed in pairs, with the id at i and its class at ++i, so
			// DEFAULT_TYPES must keep an even length and strict id/class order. A missing entry
			// shifts every later pair and fails the Integer cast.
			DbElementDescriptor descriptor = new DbElementDescriptor(
					(Integer) DEFAULT_TYPES[i], null, (Class) DEFAULT_TYPES[++i],
					null);
			registerType(descriptor);
		}
	}

	/**
	 * Register all element descriptors passed as argument.
	 * 
	 * @param descriptors
	 *            an array of element descriptors to be registered
	 */
	public void setElementDescriptors(DbElementDescriptor[] descriptors) {
		if (descriptors == null)
			return;
		// Descriptors are registered one at a time. A rejected duplicate stops the loop, and those
		// registered before it remain.
		for (int i = 0; i < descriptors.length; i++) {
			DbElementDescriptor descriptor = descriptors[i];
			registerType(descriptor);
		}
	}

	/**
	 * Register an element descriptor. Fails if a descriptor for the same
	 * element type has already been registered.
	 * 
	 * @param descriptor
	 *            element descriptor to be registered
	 */
	private void registerType(DbElementDescriptor descriptor) {
		// Ids must be unique across defaults and later descriptors, so a descriptor cannot replace
		// a default type.
		Assert
				.isLegal(
						!registeredTypes.containsKey(descriptor.getId()),
						CoreMessages
								.getFormattedString(
										"DbElementFactory.3", new Object[] { descriptor.getType() })); //$NON-NLS-1$
		registeredTypes.put(descriptor.getId(), descriptor);
	}

	/**
	 * {@inheritDoc}
	 */
	public IDbElement newElement(int elementType, String name,
			IDatabase database, ICatalog catalog, ISchema schema,
			ITable table, Map properties) {
		// Only catalogs, schemas and plain tables can be created here,
		// each through its own create method.
		if (elementType == 32)
			return createCatalog(name, database);
		else if (elementType == 48)
			return createSchema(name, database, catalog);
		else if (elementType == 256 || isTableType(elementType))
			return createTable(name, database, catalog, schema, properties);
		else
			throw newTypeNotSupported(elementType);
	}

	/**
	 * {@inheritDoc}
	 */
	public IDbElement newElement(int elementType, String name,
			IContainer container, Map properties) {
		// Some element types have their own create method
		IDatabase database = (IDatabase) container.getAdapter(IDatabase.class);
		ICatalog catalog = (ICatalog) container.getAdapter(ICatalog.class);
		ISchema schema = (ISchema) container.getAdapter(ISchema.class);
		ITable table = (ITable) container.getAdapter(ITable.class);
		if (isTableType(elementType))
			return createTable(name, database, catalog, schema, properties);
		// Clearing the low four bits lets related ids share one case. For example, 257 (0x101) and
		// 260 (0x104) both become 256 and create a plain table, and 48 stays 48.
		switch (elementType & ~0xf) { // match types by mask
		case 256:
			return createTable(name, database, catalog, schema, properties);
		case 288:
			// A database is looked up by name on the data root rather than created. In any other
			// container this falls through to the registered descriptor.
			if (container.getType() == 16)
				return ((IDataRoot) container).getDatabase(name);
			break;
		case 32:
			return createCatalog(name, database);
		case 48:
			return createSchema(name, database, catalog);
		case 512:
			return createColumn(name, table, properties);
		// The column pair creator returns null, so this type yields null instead of an exception.
		case 8192:
			return createColumnPair(name, table, properties);
		case 4096:
			return createForeignKey(name, table, properties);
		case 1024:
			return createIndex(name, table, properties);
		case 2048:
			return createPrimaryKey(name, table, properties);

		default:
			break; // continue
		}

		// Other elements are created reflectively from their registered
		// descriptor, using the descriptor's constructor parameter names
		// to look up the values in the properties.
		DbElementDescriptor descriptor = (DbElementDescriptor) registeredTypes
				.get(new Integer(elementType));
		if (descriptor == null)
			throw newTypeNotSupported(elementType);
		String[] constructors = descriptor.getConstructorParams();
		if (constructors == null)
			throw newTypeNotSupported(elementType);
		// use reflection API to create an IDbElement instance
		Constructor[] typeConstrs = descriptor.getType().getConstructors();
		// The first public constructor whose parameter count equals the number of names and which
		// instantiates without error wins. A failing constructor is passed to ErrorHandler and the
		// loop moves on to the next candidate.
		for (int i = 0; i < typeConstrs.length; i++) {
			Constructor constructor = typeConstrs[i];
			Class[] params = constructor.getParameterTypes();
			if (params.length == constructors.length) {
				Object[] typeParams = new Object[params.length];
				for (int j = 0; j < typeParams.length; j++) {
					// A null properties map fails here. A name missing from the map yields null,
					// which is rejected by newInstance for a primitive parameter.
					Object obj = properties.get(constructors[j]);
					if (obj instanceof String)
						try {
							typeParams[j] = convert(
									(String) obj, params[j]);
						} catch (Throwable e) {
							// A failed conversion is only handed to ErrorHandler, so the slot
							// stays null and the constructor call below decides the outcome.
							ErrorHandler.handle(e);
						}
					else
						typeParams[j] = obj;

				}
				try {
					return (IDbElement) constructor.newInstance(typeParams);
				} catch (Throwable e) {
					ErrorHandler.handle(e);
				}
			}
		}
		throw newTypeNotSupported(elementType);
	}

	/**
	 * Convert the string parameter value to the corresponding type represented
	 * by the second parameter.
	 * 
	 * @param value
	 *            the value to be converted
	 * @param type
	 *            the value type
	 * @return the value itself if the class type is {@code null} or the value
	 *         itself is {@code null}, an instance of
	 *         {@code Integer} if the type is <code>int</code> or
	 *         {@code Integer}, an instance of {@code Short} if the type is
	 *         <code>short</code> or {@code Short}, an instance of {@code Long}
	 *         if the type is <code>long</code> or {@code Long}, an instance of
	 *         {@code Float} if the type is <code>float</code> or {@code Float},
	 *         an instance of {@code Double} if the type is <code>double</code>
	 *         or {@code Double}, an instance of {@code Character} if the type
	 *         is <code>char</code> or {@code Character}, an instance of
	 *         {@code Byte} if the type is <code>byte</code> or {@code Byte}, an
	 *         instance of {@code Boolean} if the type is <code>boolean</code>
	 *         or {@code Boolean}, a new instance constructed with the
	 *         {@code String} parameter constructor, reflectively for other
	 *         types.
	 * @throws Throwable
	 *             if the conversion fails
	 */
	private Object convert(String value, Class type) throws Throwable {
		if (type == null || value == null)
			return value;
		// Wrapper and primitive parameter types are treated alike. Numeric strings that do not
		// parse throw NumberFormatException out of this method.
		if (int.class.equals(type) || Integer.class.equals(type))
			return Integer.valueOf(value);
		else if (short.class.equals(type) || Short.class.equals(type))
			return Short.valueOf(value);
		else if (long.class.equals(type) || Long.class.equals(type))
			return Long.valueOf(value);
		else if (float.class.equals(type) || Float.class.equals(type))
			return Float.valueOf(value);
		else if (double.class.equals(type) || Double.class.equals(type))
			return Double.valueOf(value);
		else if (char.class.equals(type) || Character.class.equals(type))
			return new Character(value.charAt(0));
		else if (byte.class.equals(type) || Byte.class.equals(type))
			return Byte.valueOf(value);
		else if (boolean.class.equals(type) || Boolean.class.equals(type))
			return Boolean.valueOf(value);
		else
			return type.getConstructor(new Class[]{String.class})
					.newInstance(new Object[]{value});
	}

	private IllegalArgumentException newTypeNotSupported(int elementType) {
		// The id is shown in hex in the message, so 288 appears as "0x120".
		return newTypeNotSupported("0x" + Integer.toHexString(elementType)); //$NON-NLS-1$
	}

	private IllegalArgumentException newTypeNotSupported(Object elementType) {
		return new IllegalArgumentException(
				CoreMessages.getFormattedString(
						"DbElementFactory.2", new Object[] { elementType })); //$NON-NLS-1$
	}

	private boolean isTableType(int elementType) {
		DbElementDescriptor descriptor = (DbElementDescriptor) registeredTypes
				.get(new Integer(elementType));
		return descriptor != null && Table.class.equals(descriptor.getType());
	}

	/**
	 * {@inheritDoc}
	 */
	public ICatalog createCatalog(String name, IDatabase parent) {
		checkImplementation(parent, Database.class);
		return new Catalog(name, (Database) parent);
	}

	/**
	 * {@inheritDoc}
	 */
	public ISchema createSchema(String name, IDatabase database,
			ICatalog parent) {
		checkImplementation(database, Database.class);
		checkImplementation(parent, Catalog.class);
		return new Schema(name, (Catalog) parent, (Database) database);
	}

	/**
	 * {@inheritDoc}
	 */
	public ITable createTable(String name, IDatabase database, ICatalog catalog,
			ISchema schema, int tableType, String remarks) {
		checkImplementation(database, Database.class);
		checkImplementation(catalog, Catalog.class);
		checkImplementation(schema, Schema.class);
		return new Table(name, (Catalog) catalog, (Schema) schema, tableType,
				(Database) database, remarks);
	}

	/**
	 * Create a {@link ITable} instance based on the specified properties. This
	 * implementation checks for the following properties:
	 * <ul>
	 * <li>{@code tableType} : {@link Integer} - default is 1
	 * <li>{@code remarks} : {@link String} - default is {@code null}
	 * </ul>
	 * 
	 * @param properties
	 *            properties to initialize the new instance
	 * @return a new instance of {@link ITable}
	 */
	protected IDbElement createTable(String name, IDatabase database,
			ICatalog catalog, ISchema schema, Map properties) {
		// A tableType that is present but not numeric throws rather than using 1.
		int tableType = getInt("tableType", properties, 1); //$NON-NLS-1$
		String remarks = getString("remarks", properties, null); //$NON-NLS-1$
		return createTable(name, database, catalog, schema, tableType, remarks);
	}

	/**
	 * {@inheritDoc}
	 */
	public IIndex createIndex(String name, ITable table,
			short indexType, boolean unique, int cardinality, int pages, String filterCondition,
			String sortSequence) {
		checkImplementation(table, Table.class);
		return new Index(name, indexType, unique, cardinality, pages, filterCondition,
				(Table) table, sortSequence);
	}

	/**
	 * Create a {@link IIndex} instance based on the specified properties. This
	 * implementation checks for the following properties:
	 * <ul>
	 * <li>{@code indexType} : {@link Integer} - default is {@link java.sql.DatabaseMetaData#tableIndexOther}
	 * <li>{@code unique} : {@link Boolean} - default is false
	 * <li>{@code cardinality} : {@link Integer} - default is 0
	 * <li>{@code pages} : {@link Integer} - default is 0
	 * <li>{@code filterCond} : {@link String} - default is {@code null}
	 * <li>{@code qualifier} : {@link String} - default is {@code null}
	 * </ul>
	 * 
	 * @param properties
	 *            properties to initialize the new instance
	 * @return a new instance of {@link IIndex}
	 */
	protected IIndex createIndex(String name, ITable table, Map properties) {
		// The cast keeps only the low 16 bits, so 70000 becomes 4464.
		short indexType = (short) getInt("indexType", properties, java.sql.DatabaseMetaData.tableIndexOther); //$NON-NLS-1$
		boolean unique = getBoolean("unique", properties, false); //$NON-NLS-1$
		int cardinality = getInt("cardinality", properties, 0); //$NON-NLS-1$
		int pages = getInt("pages", properties, 0); //$NON-NLS-1$
		String filterCondition = getString("filterCond", properties, null); //$NON-NLS-1$
		String sortSequence = getString("qualifier", properties, null); //$NON-NLS-1$
		return createIndex(name, table, indexType, unique, cardinality, pages, filterCondition, sortSequence);
	}

	/**
	 * {@inheritDoc}
	 */
	public IColumn createColumn(String name, ITable table,
			String typeName, int dataType, int size, boolean nullable,
			String defaultValue, String remarks) {
		checkImplementation(table, Table.class);
		return new Column(name, typeName, dataType, size, nullable,
				defaultValue, (Table) table, remarks);
	}

	/**
	 * Create a {@link IColumn} instance based on the specified properties. This
	 * implementation checks for the following properties:
	 * <ul>
	 * <li>{@code typeName} : {@link String}
	 * <li>{@code dataType} : {@link Integer}
	 * <li>{@code length} : {@link Integer} default is 0
	 * <li>{@code nullable} : {@link Boolean} default is true
	 * <li>{@code defaultValue} : {@link String} default is {@code null}
	 * <li>{@code remarks} : {@link String} default is {@code null}
	 * </ul>
	 * 
	 * @param properties
	 *            properties to initialize the new instance
	 * @return a new instance of {@link IColumn}
	 */
	protected IColumn createColumn(String name, ITable table, Map properties) {
		// typeName and dataType are required. Their absence throws IllegalArgumentException.
		String typeName = getString("typeName", properties); //$NON-NLS-1$
		int dataType = getInt("dataType", properties); //$NON-NLS-1$
		int size = getInt("length", properties, 0); //$NON-NLS-1$
		boolean nullable = getBoolean("nullable", properties, true); //$NON-NLS-1$
		String defaultValue = getString("defaultValue", properties, null); //$NON-NLS-1$
		String remarks = getString("remarks", properties, null); //$NON-NLS-1$
		return createColumn(name, table, typeName, dataType, size, nullable, defaultValue, remarks);
	}

	/**
	 * {@inheritDoc}
	 */
	public IColumnPair createColumnPair(String name,
			IKeyRef keyRef, IColumn originColumn, IColumn referrerColumn) {
		final IDataspace dataspace = CorePlugin.getDataspace();
		// ColumnPair is an inner class of KeyRef and needs a KeyRef instance to be constructed.
		checkImplementation(keyRef, KeyRef.class);
		return ((KeyRef) keyRef).new ColumnPair(name, keyRef,
				originColumn, referrerColumn, (Dataspace) dataspace);
	}

	/**
	 * Creating a {@link com.m.madmin.internal.core.KeyRef.ColumnPair} from
	 * properties is not supported by this implementation.
	 * 
	 * @param properties
	 *            properties to initialize the column pair with some values
	 * @return always {@code null}
	 */
	protected IDbElement createColumnPair(String name, ITable parent, Map properties) {
		// Returns null, so callers of newElement receive null for this type.
		return null; // NOT SUPPORTED
	}

	/**
	 * Create a {@link com.m.madmin.internal.core.PrimaryKeyRef} instance based
	 * on the specified properties. This implementation checks for the following
	 * properties:
	 * <ul>
	 * <li>{@code deleteRule} : {@link Integer}
	 * <li>{@code updateRule} : {@link Integer}
	 * <li>{@code deferrability} : {@link Integer}
	 * </ul>
	 * 
	 * @param properties
	 *            properties to initialize the primary key reference with some
	 *            values
	 * @return a new instance of {@link PrimaryKeyRef}
	 */
	protected IDbElement createPrimaryKey(String name, ITable parent, Map properties) {
		// The properties are read before the parent check, so a missing rule throws before a
		// wrongly typed parent is reported. The short casts wrap values above 32767.
		short deleteRule = (short) getInt("deleteRule", properties); //$NON-NLS-1$
		short updateRule = (short) getInt("updateRule", properties); //$NON-NLS-1$
		short deferrability = (short) getInt("deferrability", properties); //$NON-NLS-1$
		checkImplementation(parent, Table.class);
		return new PrimaryKeyRef(name, (Table) parent, deleteRule,
				updateRule, deferrability);
	}

	/**
	 * Create a {@link com.m.madmin.internal.core.ForeignKeyRef} instance based
	 * on the specified properties. This implementation checks for the following
	 * properties:
	 * <ul>
	 * <li>{@code deleteRule} : {@link Integer}
	 * <li>{@code updateRule} : {@link Integer}
	 * <li>{@code deferrability} : {@link Integer}
	 * </ul>
	 * 
	 * @param properties
	 *            properties to initialize the foreign key reference with some
	 *            values
	 * @return a new instance of {@link ForeignKeyRef}
	 */
	protected IDbElement createForeignKey(String name, ITable parent, Map properties) {
		short deleteRule = (short) getInt("deleteRule", properties); //$NON-NLS-1$
		short updateRule = (short) getInt("updateRule", properties); //$NON-NLS-1$
		short deferrability = (short) getInt("deferrability", properties); //$NON-NLS-1$
		checkImplementation(parent, Table.class);
		return new ForeignKeyRef(name, (Table) parent, deleteRule,
				updateRule, deferrability);
	}

	/**
	 * Create a {@link com.m.madmin.internal.core.KeyRef.RefTable} instance
	 * for the specified table, key reference and column pair.
	 * 
	 * @param table
	 *            table parent to the reference table
	 * @param keyRef
	 *            key reference to which the reference table belongs
	 * @param pair
	 *            column pair of the reference table
	 * @return a new instance of {@link com.m.madmin.internal.core.KeyRef.RefTable}
	 */
	protected IDbElement createReferenceTable(ITable table, IKeyRef keyRef, IColumnPair pair) {
		checkImplementation(table, Table.class);
		checkImplementation(keyRef, KeyRef.class);
		return ((KeyRef) keyRef).new RefTable((Table) table, pair);
	}

	/**
	 * Null passes the check, so the casts that follow may hand null to the constructors.
	 */
	protected void checkImplementation(IDbElement value, Class requiredImplementationInterface) {
		if (value != null && !requiredImplementationInterface.isAssignableFrom(value.getClass())) {
			throw newTypeNotSupported(getClassName(value));
		}
	}

	private String getClassName(Object o) {
		return o != null ? o.getClass().getName() : "null"; //$NON-NLS-1$
	}

	/**
	 * A non-String value is rendered with toString rather than rejected.
	 */
	protected String getString(String name, Map map, String defVal) {
		if (map != null) {
			Object o = map.get(name);
			if (o instanceof String) {
				return (String) o;
			}
			if (o != null) {
				return o.toString();
			}
		}
		return defVal;
	}

	/**
	 * A null map or a missing value throws rather than returning null.
	 */
	protected String getString(String name, Map map) {
		if (map != null) {
			Object o = map.get(name);
			if (o instanceof String) {
				return (String) o;
			}
			if (o != null) {
				return o.toString();
			}
		}
		throw new IllegalArgumentException(
				CoreMessages.getFormattedString(
						"DbElementFactory.1", new Object[] { name })); //$NON-NLS-1$
	}

	/**
	 * Numbers are truncated by intValue, so 2.9 gives 2. A malformed string throws instead of
	 * falling back to defVal, and a value of any other type, such as Boolean, falls back to
	 * defVal.
	 */
	protected int getInt(String name, Map map, int defVal) {
		if (map != null) {
			Object o = map.get(name);
			if (o instanceof Number) {
				return ((Number) o).intValue();
			} else if (o instanceof String) {
				try {
					return Integer.parseInt((String) o);
				} catch (NumberFormatException nfe) {
					throw new IllegalArgumentException(CoreMessages
							.getFormattedString(
									"DbElementFactory.0", new Object[] { name, nfe })); //$NON-NLS-1$
				}
			}
		}
		return defVal;
	}

	/**
	 * Same conversions as above, but an absent value, a null map or a value of another type
	 * throws.
	 */
	protected int getInt(String name, Map map) {
		if (map != null) {
			Object o = map.get(name);
			if (o instanceof Number) {
				return ((Number) o).intValue();
			} else if (o instanceof String) {
				try {
					return Integer.parseInt((String) o);
				} catch (NumberFormatException nfe) {
					throw new IllegalArgumentException(CoreMessages
							.getFormattedString(
									"DbElementFactory.0", new Object[] { name, nfe })); //$NON-NLS-1$
				}
			}
		}
		throw new IllegalArgumentException(
				CoreMessages.getFormattedString(
						"DbElementFactory.1", new Object[] { name })); //$NON-NLS-1$
	}

	/**
	 * A String other than "true" gives false rather than defVal. Values that are neither Boolean
	 * nor String give defVal.
	 */
	protected boolean getBoolean(String name, Map map, boolean defVal) {
		if (map != null) {
			Object o = map.get(name);
			if (o instanceof Boolean) {
				return ((Boolean) o).booleanValue();
			} else if (o instanceof String) {
				return "true".equalsIgnoreCase((String) o); //$NON-NLS-1$
			}
		}
		return defVal;
	}

	/**
	 * Same as above, but an absent value, a null map or a value of another type throws.
	 */
	protected boolean getBoolean(String name, Map map) {
		if (map != null) {
			Object o = map.get(name);
			if (o instanceof Boolean) {
				return ((Boolean) o).booleanValue();
			} else if (o instanceof String) {
				return "true".equalsIgnoreCase((String) o); //$NON-NLS-1$
			}
		}
		throw new IllegalArgumentException(
				CoreMessages.getFormattedString(
						"DbElementFactory.1", new Object[] { name })); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	public int[] getSupportedTypes() {
		// Order follows HashMap iteration and is not fixed. Table appears once for each of its
		// ids.
		Object[] keys = registeredTypes.keySet().toArray();
		int[] types = new int[keys.length];
		Integer type = null;
		for (int i = 0; i < types.length; i++) {
			type = (Integer) keys[i];
			types[i] = type.intValue();
		}
		return types;
	}

}
