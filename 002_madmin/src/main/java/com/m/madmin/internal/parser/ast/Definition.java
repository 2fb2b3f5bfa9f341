package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.IDefinition;

/**
 * The super class of all definitions that can be created
 * within a sql source.
 */

public abstract class Definition extends Expression implements IDefinition{
}
