package com.m.madmin.parser.ast;

/**
 * Interface ISchemaDefinition represents a schema definition expression.
 * <p>
 * 
 * 
 */
public interface ISchemaDefinition extends IExpression {
	/**
	 * The authorization of the schema.
	 * <p>
	 * 
	 * @return the authorization of this schema.
	 */
	IAst getAuthorization();

	/**
	 * The top element of the schema.
	 * <p>
	 * 
	 * @return the top element of this schema.
	 */
	IAst getSchemaElement();

	/**
	 * The character set associated with this schema.
	 * <p>
	 * 
	 * @return the character set used for this schema.
	 */
	IAst getCharacterSet();
}
