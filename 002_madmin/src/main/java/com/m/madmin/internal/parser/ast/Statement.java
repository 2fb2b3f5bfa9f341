/*
 * Abstract base for statement nodes, adding no members to Expression.
 */
package com.m.madmin.internal.parser.ast;

import com.m.madmin.parser.ast.IStatement;

public abstract class Statement extends Expression implements IStatement {
}
