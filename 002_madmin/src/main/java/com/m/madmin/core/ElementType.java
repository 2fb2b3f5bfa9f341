package com.m.madmin.core;

import org.eclipse.core.runtime.Assert;

import java.io.Serializable;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

/**
 * A simple implementation of a bitmask.
 *
 */
public final class ElementType implements Serializable {
	
	/** Declared first so that it exists when the constants below register themselves. */
	private final static Map REGISTERED_TYPES = new HashMap();

	public static final ElementType ROOT = getType("madmin.core.root", 16);
	
	public static final ElementType CATALOG = getType("madmin.core.catalog", 32);
	
	public static final ElementType COLUMN = getType("madmin.core.column", 512);
	
	public static final ElementType COLUMN_PAIR = getType("madmin.core.columnPair", 8192);
	
	public static final ElementType FOREIGN_KEY = getType("madmin.core.foreignKey", 4096);
	
	public static final ElementType INDEX = getType("madmin.core.index", 1024);
	
	public static final ElementType INDEX_COLUMN = getType("madmin.core.indexColumn", 32768);
	
	public static final ElementType PRIMARY_KEY = getType("madmin.core.primaryKey", 2048);
	
	public static final ElementType PROCEDURE = getType("madmin.core.procedure", 65536);
	
	public static final ElementType PROCEDURE_COLUMN = getType("madmin.core.procedureColumn", 131072);
	
	public static final ElementType REF_TABLE = getType("madmin.core.refTable", 16384);
	
	public static final ElementType SCHEMA = getType("madmin.core.schema", 48);
	
	public static final ElementType DATABASE = getType("madmin.core.database", 288);
	
	public static final ElementType TABLE = getType("madmin.core.table", 257);
	
	public static final ElementType SYSTABLE = getType("madmin.core.systable", 260);
	
	public static final ElementType ALIAS = getType("madmin.core.alias", 289);	
	
	public static final ElementType VIEW = getType("madmin.core.view", 258);
	
	public static final ElementType LOCAL_TEMPORARY = getType("madmin.core.localTemporary", 261);
	
	public static final ElementType GLOBAL_TEMPORARY = getType("madmin.core.globalTemporary", 262);
	
	public static final ElementType USER_TYPE = getType("madmin.core.userType", 262144);
	
	private String id;
	
	private int bitPosition;
	
	/** Lazily computed mask for {@link #matches(long)}. */
	private long longMask;
	
	private int value;
	
	/**
	 * Constructs a new <code>ElementType</code>
	 * 
	 * @param id an id for the new type
	 * @param bitPosition the type code, which getValue returns
	 * @see #getType(String, int)
	 */
	private ElementType(String id, int bitPosition) {
		Assert.isNotNull(id);
		this.id = id;
		this.bitPosition = bitPosition;
		// The value is the element type code itself, e.g. 257 for tables, as getDbElements takes it.
		value = bitPosition;
	}
	
	/** Creates an unregistered type holding only a combined value. */
	private ElementType(int value) {
		// Results of or/and have no id and are not registered. Neither hashCode nor equals is
		// usable on them.
		this.value = value;
	}
	
	/** Returns the registered type equal to the specified one, registering it if necessary. */
	public static ElementType getType(String id, int bitPosition) {
		// The constructor builds a throwaway instance only to look up an existing one. Equal id
		// and position always return the first registered instance, so constants can be compared
		// by identity.
		ElementType type = new ElementType(id, bitPosition);
		ElementType registered = (ElementType)REGISTERED_TYPES.get(type);
		if (registered == null) {
			registered = type; REGISTERED_TYPES.put(type, type);
		}
		return registered;
	}
	
	/**
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		// This must stay consistent with equals, because the registry is keyed by these two
		// fields.
		return id.hashCode()+bitPosition;
	}
	
	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object object) {
		if (this == object) return true;
		if (!(object instanceof ElementType)) return false;
		ElementType other = (ElementType)object;
		return id.equals(other.id) && (bitPosition == other.bitPosition);
	}
	
	public boolean matches(long value) {
		// Zero means the mask is not computed yet. For position 5 the mask is 32, so matches(48)
		// is true and matches(16) is false.
		if (longMask == 0l && bitPosition >= 0 && bitPosition < 64) {
			longMask = 1l << bitPosition;
		}
		return (longMask & value) != 0l;
	}
	
	/**
	 * True only if the bit at bitPosition is set in the given set. The argument is not changed.
	 */
	public boolean matches(BitSet value) {
		BitSet mask = new BitSet();
		mask.set(bitPosition);
		mask.and(value);
		return !mask.isEmpty();
	}
	
	public long getBitPosition() {
		return bitPosition;
	}
	
	public String getId() {
		return id;
	}
	
	/** Guarantees the uniqueness of this object under serialization. */
	private Object readResolve() {
		// A deserialized copy is swapped for the registered instance, so identity comparison still
		// holds after serialization.
		Object other = REGISTERED_TYPES.get(this);
		if (equals(other)) {
			return other;
		} else {
			return this;
		}
	}
	
	public static ElementType[] values() {
		return (ElementType[])REGISTERED_TYPES.values().toArray(new ElementType[REGISTERED_TYPES.size()]);
	}
	
	public ElementType or(ElementType other) {
		// Combines the int values bitwise into a new unregistered type.
		return new ElementType(this.value | other.value);
	}
	
	public ElementType and(ElementType other) {
		return new ElementType(this.value & other.value);
	}
	
	public int getValue() {
		return value;
	}
}
