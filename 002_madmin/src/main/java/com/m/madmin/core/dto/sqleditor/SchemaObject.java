package com.m.madmin.core.dto.sqleditor;

import com.m.madmin.core.dto.schema.ObjectInfo;

/**
 * An object of a schema as the SQL editor lists it: its owner and name.
 */
public class SchemaObject extends ObjectInfo {
}
