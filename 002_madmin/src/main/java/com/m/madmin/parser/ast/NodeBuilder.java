/*
 * Turns a parsed statement tree into a tree of generic Node objects by walking it with visitor
 * callbacks. A stack tracks the current parent. The constructor seeds it with a root Node, and
 * convert starts the walk. Each visit that handles a construct builds a Node whose parent is the
 * stack top, labels it with readable text, records the source span, error flag and visit order,
 * and pushes it. The matching endVisit pops it, so the Node nesting follows the syntax nesting.
 * Some callbacks push nothing, so anything found beneath them attaches to the enclosing Node.
 */
package com.m.madmin.parser.ast;

import com.m.madmin.core.dom.Node;

import java.util.Stack;

/**
 * Builds a generic tree of nodes.
 *
 */
public class NodeBuilder extends AstVisitor {
    /**
     * Raw stack of Node objects whose bottom entry is the root. Every push made in a visit must be
     * matched by exactly one pop in its endVisit, otherwise convert pops the wrong node.
     */
    private Stack stack = new Stack();
    /**
     * Increments once per pushed node and is never reset, so sequence numbers start at 0 and keep
     * counting across the whole lifetime of this builder.
     */
    private int counter;

    public NodeBuilder() {
        // Parentless root that top-level constructs hang under; convert later pops and returns it.
        stack.push(new Node());
    }

    /**
     * Returns null for null input without touching the stack. Otherwise accept drives the
     * visit/endVisit calls, and once they balance, the root is back on top and is popped as the
     * result.
     */
    public Node convert(IAst ast) {
        if (ast == null)
            return null;

        ast.accept(this);
        return (Node) stack.pop();
    }

    private Node peek() {
        return (Node) stack.peek();
    }

    private Node pop() {
        return (Node) stack.pop();
    }

    private void push(Node node, IAst ast) {
        // The length is inclusive of both ends: start 10 and end 14 give length 5.
        node.setSourcePosition(ast.getSourceStart(), ast.getSourceEnd() - ast.getSourceStart() + 1);
        node.setProblem(ast.hasError());
        node.setSequence(counter++);
        stack.push(node);
    }

    @Override
    public boolean visit(ICompoundStatement statement) {
        Node parent = peek();
        String nodeValue = "begin";
        // An optional label is appended, so a block labelled l1 reads "begin l1".
        if (statement.getLabel() != null) {
            nodeValue += " " + statement.getLabel();
        }
        push(new Node(parent, Node.TYPE_BEGIN, nodeValue), statement);
        return super.visit(statement);
    }

    @Override
    public void endVisit(ICompoundStatement statement) {
        pop();
    }

    @Override
    public boolean visit(ICallStatement statement) {
        Node parent = peek();
        String nodeValue = "call";
        if (statement.getName() != null) {
            nodeValue += " " + statement.getName();
        }
        push(new Node(parent, Node.TYPE_CALL, nodeValue), statement);
        return super.visit(statement);
    }

    @Override
    public void endVisit(ICallStatement statement) {
        pop();
    }

    @Override
    public boolean visit(IVariableDeclaration declaration) {
        Node parent = peek();
        String nodeValue = "declare";
        // Variable and handler declarations both use the literal type 17 and differ only in text.
        push(new Node(parent, 17, nodeValue), declaration);
        return super.visit(declaration);
    }

    @Override
    public void endVisit(IVariableDeclaration declaration) {
        pop();
    }


    @Override
    public boolean visit(IHandlerDeclaration declaration) {
        Node parent = peek();
        String nodeValue = "declare handler";
        push(new Node(parent, 17, nodeValue), declaration);
        return super.visit(declaration);
    }

    @Override
    public void endVisit(IHandlerDeclaration declaration) {
        pop();
    }


    @Override
    public boolean visit(ICursorDeclaration declaration) {
        Node parent = peek();
        // The cursor name is concatenated without a null check, so a null name shows as the text
        // "null".
        String nodeValue = "declare cursor " + declaration.getName();
        push(new Node(parent, Node.TYPE_DECLARE_CURSOR, nodeValue), declaration);
        return super.visit(declaration);
    }

    @Override
    public void endVisit(ICursorDeclaration declaration) {
        pop();
    }

    @Override
    public boolean visit(IIfStatement statement) {
        Node parent = peek();
        String nodeValue = "if";
        if (statement.getCondition() != null) {
            nodeValue += " " + statement.getCondition();
        }
        push(new Node(parent, Node.TYPE_IF, nodeValue), statement);
        return super.visit(statement);
    }

    @Override
    public void endVisit(IIfStatement statement) {
        pop();
    }

    @Override
    public boolean visit(IIterateStatement statement) {
        Node parent = peek();
        // The label is concatenated unchecked, unlike the optional label in begin.
        String nodeValue = "iterate " + statement.getStatementLabel();
        push(new Node(parent, Node.TYPE_ITERATE, nodeValue), statement);
        return super.visit(statement);
    }

    @Override
    public void endVisit(IIterateStatement statement) {
        pop();
    }

    @Override
    public boolean visit(ILeaveStatement statement) {
        Node parent = peek();
        String nodeValue = "leave " + statement.getStatementLabel();
        push(new Node(parent, Node.TYPE_LEAVE, nodeValue), statement);
        return super.visit(statement);
    }

    @Override
    public void endVisit(ILeaveStatement statement) {
        pop();
    }

    @Override
    public boolean visit(ILoopStatement statement) {
        Node parent = peek();
        // The loop label is also concatenated unchecked; a missing label shows as "loop null".
        String nodeValue = "loop " + statement.getLabel();
        push(new Node(parent, Node.TYPE_LOOP, nodeValue), statement);
        return super.visit(statement);
    }

    @Override
    public void endVisit(ILoopStatement statement) {
        pop();
    }

    @Override
    public boolean visit(IWhileStatement statement) {
        Node parent = peek();
        String nodeValue = "while";
        if (statement.getCondition() != null) {
            nodeValue += " " + statement.getCondition();
        }
        push(new Node(parent, Node.TYPE_WHILE, nodeValue), statement);
        return super.visit(statement);
    }

    @Override
    public void endVisit(IWhileStatement statement) {
        pop();
    }

    @Override
    public boolean visit(IRepeatStatement statement) {
        Node parent = peek();
        String nodeValue = "repeat";
        if (statement.getCondition() != null) {
            nodeValue += " " + statement.getCondition();
        }
        push(new Node(parent, Node.TYPE_REPEAT, nodeValue), statement);
        return super.visit(statement);
    }

    @Override
    public void endVisit(IRepeatStatement statement) {
        pop();
    }

    @Override
    public boolean visit(IForStatement statement) {
        Node parent = peek();
        String nodeValue = "for " + statement.getVariable();
        push(new Node(parent, Node.TYPE_FOR, nodeValue), statement);
        return super.visit(statement);
    }

    @Override
    public void endVisit(IForStatement statement) {
        pop();
    }

    @Override
    public boolean visit(IReference reference) {
        // References get no node of their own; returning the superclass result still lets the walk
        // descend, and their children attach to the enclosing node.
        return super.visit(reference);
    }

    /**
     * Left empty because the matching visit pushed nothing; a pop here would remove the parent.
     */
    @Override
    public void endVisit(IReference reference) {
    }

    @Override
    public boolean visit(IQueryExpressionList list) {
        Node parent = peek();
        String nodeValue = "undefined";
        // The type is a bit set. Bits 1, 2 and 4 assign the operator, and a later bit overrides an
        // earlier one; bits 8 and 0x10 append. Type 9 (1|8) gives "union all", while type 3 gives
        // "except" because that assignment runs second.
        if ((list.getType() & 1) > 0) {
            nodeValue = "union";
        }
        if ((list.getType() & 2) > 0) {
            nodeValue = "except";
        }
        if ((list.getType() & 4) > 0) {
            nodeValue = "intersect";
        }
        if ((list.getType() & 8) > 0) {
            nodeValue += " all";
        }
        if ((list.getType() & 0x10) > 0) {
            nodeValue += " corresponding";
        }
        // This constructor takes no node type, unlike the others.
        push(new Node(parent, nodeValue), list);
        return super.visit(list);
    }

    @Override
    public void endVisit(IQueryExpressionList list) {
        pop();
    }

    @Override
    public boolean visit(IOrderByClause clause) {
        // Pushes no node; instead it stretches the last child of the current top to end where the
        // clause ends. A child at 20 and a clause ending at 49 give length 30. With no children,
        // nothing changes.
        Node[] nodes = peek().getChildren();
        if (nodes != null && nodes.length > 0) {
            Node node = nodes[nodes.length - 1];
            int pos = node.getSourcePosition();
            node.setSourcePosition(pos, clause.getSourceEnd() - pos + 1);
        }
        return super.visit(clause);
    }

    @Override
    public boolean visit(ISelectStatement statement) {
        // Pushes no node and only marks the current top as having a problem, so the error shows on
        // the enclosing node.
        if (statement.hasError()) {
            peek().setProblem(true);
        }
        return super.visit(statement);
    }

    @Override
    public boolean visit(ISelectClause clause) {
        Node parent = peek();
        String nodeValue = "select ";
        // The ALL case has no break and falls into the empty default, which adds nothing more.
        switch (clause.getSetQuantifier()) {
            case ISelectClause.DISTINCT:
                nodeValue += "distinct ";
                break;
            case ISelectClause.ALL:
                nodeValue += "all ";
            default:
        }
        IAst ast = clause.getTableExpression();
        // A table expression contributes only its from clause text. Any other value is converted
        // as a whole, and null shows as "null".
        nodeValue += ast instanceof ITableExpression ? ((ITableExpression) ast).getFromClause() : ast;
        push(new Node(parent, Node.TYPE_SELECT, nodeValue), clause);
        return super.visit(clause);
    }

    @Override
    public void endVisit(ISelectClause clause) {
        pop();
    }

    @Override
    public boolean visit(IFromClause clause) {
        return super.visit(clause);
    }

    @Override
    public void endVisit(IFromClause clause) {
    }

    @Override
    public boolean visit(IWhereClause clause) {
        return super.visit(clause);
    }

    @Override
    public void endVisit(IWhereClause clause) {
    }

    @Override
    public boolean visit(IJoin join) {
        Node parent = peek();

        int joinType = join.getJoinType();
        StringBuffer sb = new StringBuffer();

        // Cross join is matched as an exact value, and everything else is read as flags. Inner
        // wins over union, which wins over left/right/full; outer is only considered in that last
        // branch. NATURAL|LEFT_JOIN|OUTER_JOIN gives "natural left outer join ".
        if (joinType == IJoin.CROSS_JOIN) {
            sb.append("cross ");
        } else {
            if ((joinType & IJoin.NATURAL) > 0) {
                sb.append("natural ");
            }
            if ((joinType & IJoin.INNER_JOIN) > 0) {
                sb.append("inner ");
            } else if ((joinType & IJoin.UNION) > 0) {
                sb.append("union ");
            } else {
                if ((joinType & IJoin.LEFT_JOIN) > 0) {
                    sb.append("left ");
                } else if ((joinType & IJoin.RIGHT_JOIN) > 0) {
                    sb.append("right ");
                } else if ((joinType & IJoin.FULL_JOIN) > 0) {
                    sb.append("full ");
                }
                if ((joinType & IJoin.OUTER_JOIN) > 0) {
                    sb.append("outer ");
                }
            }
        }
        // Every label ends in "join " with a trailing space, since all earlier parts carry one
        // too.
        sb.append("join ");

        String nodeValue = sb.toString();

        push(new Node(parent, Node.TYPE_JOIN, nodeValue), join);
        return super.visit(join);
    }

    @Override
    public void endVisit(IJoin join) {
        pop();
    }

    @Override
    public boolean visit(IInsertStatement statement) {
        Node parent = peek();
        // The table value is turned into text by concatenation.
        push(new Node(parent, Node.TYPE_INSERT, "insert " + statement.getTable()), statement);
        return super.visit(statement);
    }

    @Override
    public boolean visit(IDeleteStatement statement) {
        Node parent = peek();
        push(new Node(parent, Node.TYPE_DELETE, "delete " + statement.getTable()), statement);
        return super.visit(statement);
    }

    @Override
    public boolean visit(IDropStatement statement) {
        Node parent = peek();
        String nodeValue = "drop ";
        // An unrecognised type adds no keyword, so the text keeps the space after "drop" and then
        // another space before the object.
        switch (statement.getType()) {
            case IDropStatement.SCHEMA:
                nodeValue += "schema";
                break;
            case IDropStatement.TABLE:
                nodeValue += "table";
                break;
            case IDropStatement.VIEW:
                nodeValue += "view";
                break;
            case IDropStatement.DOMAIN:
                nodeValue += "domain";
                break;
            case IDropStatement.INDEX:
                nodeValue += "index";
                break;
            default:
        }
        // The dropped object follows the kind, e.g. "drop table t".
        nodeValue += " " + statement.getObject();
        push(new Node(parent, Node.TYPE_DROP, nodeValue), statement);
        return super.visit(statement);
    }

    @Override
    public boolean visit(IUpdateStatement statement) {
        Node parent = peek();
        push(new Node(parent, Node.TYPE_UPDATE, "update " + statement.getTable()), statement);
        return super.visit(statement);
    }

    /**
     * These four endVisit methods pop the nodes pushed by the insert, delete, drop and update
     * visits above, keeping the stack balanced.
     */
    @Override
    public void endVisit(IInsertStatement statement) {
        pop();
    }

    @Override
    public void endVisit(IDeleteStatement statement) {
        pop();
    }

    @Override
    public void endVisit(IDropStatement statement) {
        pop();
    }

    @Override
    public void endVisit(IUpdateStatement statement) {
        pop();
    }

    @Override
    public boolean visit(ISchemaDefinition definition) {
        Node parent = peek();
        // All three create forms share TYPE_CREATE; only the text tells schema, table and view
        // apart.
        push(new Node(parent, Node.TYPE_CREATE, "create schema " + definition.getSchemaElement()), definition);
        return super.visit(definition);
    }

    @Override
    public void endVisit(ISchemaDefinition definition) {
        pop();
    }

    @Override
    public boolean visit(ITableDefinition definition) {
        Node parent = peek();
        push(new Node(parent, Node.TYPE_CREATE, "create table " + definition.getTable()), definition);
        return super.visit(definition);
    }

    @Override
    public void endVisit(ITableDefinition definition) {
        pop();
    }

    @Override
    public boolean visit(IViewDefinition definition) {
        Node parent = peek();
        push(new Node(parent, Node.TYPE_CREATE, "create view " + definition.getName()), definition);
        return super.visit(definition);
    }

    @Override
    public void endVisit(IViewDefinition definition) {
        pop();
    }

    @Override
    public boolean visit(IAlterTableStatement statement) {
        Node parent = peek();
        // Alter table gets its own type, separate from the create forms.
        push(new Node(parent, Node.TYPE_ALTER, "alter table " + statement.getTable()), statement);
        return super.visit(statement);
    }

    @Override
    public void endVisit(IAlterTableStatement statement) {
        pop();
    }

    @Override
    public boolean visit(IComment comment) {
        Node parent = peek();
        // Comments use the literal type 7 with fixed text, so the comment content is not shown.
        push(new Node(parent, 7, "comment"), comment);
        return super.visit(comment);
    }

    @Override
    public void endVisit(IComment comment) {
        pop();
    }
}
