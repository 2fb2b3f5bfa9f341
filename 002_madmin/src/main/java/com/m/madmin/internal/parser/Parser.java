/*
 * Table-driven LR parser for SQL text that turns the scanner's token stream into an Ast tree,
 * using tables that are loaded once from packaged resources into static arrays. parse() moves
 * states through tAction and nt_action. Each shifted token goes to consumeToken, which either
 * pushes a value Ast or records the token code and its source range on tok_stack and source_stack.
 * Each reduced rule goes to consumeRule, whose consume methods pop those tokens and Asts and push
 * a combined node. parse_length_stack groups neighbouring parse_stack entries into lists that
 * concat merges and consumeList removes, so each consume method must pop exactly what its rule
 * left. Errors become Problems listing the tokens that could have followed, non-reserved words are
 * retried from a StackState snapshot, and each public entry point picks its start rule by setting
 * virtToken before calling parse.
 */
package com.m.madmin.internal.parser;

import com.m.madmin.internal.core.CoreMessages;
import com.m.madmin.internal.core.ErrorHandler;
import com.m.madmin.internal.parser.ast.AlterTableStatement;
import com.m.madmin.internal.parser.ast.Argument;
import com.m.madmin.internal.parser.ast.Ast;
import com.m.madmin.internal.parser.ast.BetweenPredicate;
import com.m.madmin.internal.parser.ast.CallStatement;
import com.m.madmin.internal.parser.ast.CharLiteral;
import com.m.madmin.internal.parser.ast.ColumnDefinition;
import com.m.madmin.internal.parser.ast.ColumnReference;
import com.m.madmin.internal.parser.ast.CompoundStatement;
import com.m.madmin.internal.parser.ast.ConditionDeclaration;
import com.m.madmin.internal.parser.ast.ConditionValue;
import com.m.madmin.internal.parser.ast.Constraint;
import com.m.madmin.internal.parser.ast.CursorDeclaration;
import com.m.madmin.internal.parser.ast.DataType;
import com.m.madmin.internal.parser.ast.Definition;
import com.m.madmin.internal.parser.ast.DeleteStatement;
import com.m.madmin.internal.parser.ast.DropStatement;
import com.m.madmin.internal.parser.ast.Expression;
import com.m.madmin.internal.parser.ast.ExpressionList;
import com.m.madmin.internal.parser.ast.ForStatement;
import com.m.madmin.internal.parser.ast.FromClause;
import com.m.madmin.internal.parser.ast.Function;
import com.m.madmin.internal.parser.ast.GroupByClause;
import com.m.madmin.internal.parser.ast.HandlerDeclaration;
import com.m.madmin.internal.parser.ast.HavingClause;
import com.m.madmin.internal.parser.ast.Identifier;
import com.m.madmin.internal.parser.ast.IfStatement;
import com.m.madmin.internal.parser.ast.InsertStatement;
import com.m.madmin.internal.parser.ast.IterateStatement;
import com.m.madmin.internal.parser.ast.Join;
import com.m.madmin.internal.parser.ast.JoinedTable;
import com.m.madmin.internal.parser.ast.LabeledStatement;
import com.m.madmin.internal.parser.ast.LeaveStatement;
import com.m.madmin.internal.parser.ast.LoopStatement;
import com.m.madmin.internal.parser.ast.MagicLiteral;
import com.m.madmin.internal.parser.ast.NumLiteral;
import com.m.madmin.internal.parser.ast.OperatorExpression;
import com.m.madmin.internal.parser.ast.OrderByClause;
import com.m.madmin.internal.parser.ast.Predicate;
import com.m.madmin.internal.parser.ast.QualifiedName;
import com.m.madmin.internal.parser.ast.QueryExpList;
import com.m.madmin.internal.parser.ast.Reference;
import com.m.madmin.internal.parser.ast.ReferenceSpec;
import com.m.madmin.internal.parser.ast.RepeatStatement;
import com.m.madmin.internal.parser.ast.SchemaDefinition;
import com.m.madmin.internal.parser.ast.SelectClause;
import com.m.madmin.internal.parser.ast.SelectStatement;
import com.m.madmin.internal.parser.ast.SortSpecification;
import com.m.madmin.internal.parser.ast.StateValue;
import com.m.madmin.internal.parser.ast.Statement;
import com.m.madmin.internal.parser.ast.Substitution;
import com.m.madmin.internal.parser.ast.TableDefinition;
import com.m.madmin.internal.parser.ast.TableExpression;
import com.m.madmin.internal.parser.ast.TableReference;
import com.m.madmin.internal.parser.ast.UpdateStatement;
import com.m.madmin.internal.parser.ast.VariableDeclaration;
import com.m.madmin.internal.parser.ast.ViewDefinition;
import com.m.madmin.internal.parser.ast.WhereClause;
import com.m.madmin.internal.parser.ast.WhileStatement;
import com.m.madmin.parser.GrammarExtensions;
import com.m.madmin.parser.ISQLParser;
import com.m.madmin.parser.IScopes;
import com.m.madmin.parser.Tokens;
import com.m.madmin.parser.ast.IAst;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One instance holds the whole parse state in its fields, so only one parse at a time may run on
 * it; the entry methods set virtToken, and some of them set breakOnError, before each parse.
 */
class Parser implements ISQLParser, IScopes, Tokens {
	/**
	 * Growth step for the stacks: the state, token and test stacks grow by a quarter of it (32
	 * entries), source_stack by 64 so it keeps two slots per token, and the parse and length
	 * stacks by the full 128.
	 */
	static final int STACK_INCREMENT = 128;

	/**
	 * When true, parse prints its timing, the failing token, the scope and the expectings,
	 * consumeToken logs each token and computeExpectings prints its result; main switches it on.
	 */
	public static boolean DEBUG = false;

	/**
	 * Snapshot of all parser stacks and the scanner position, taken by parse right after a shift
	 * while a non-reserved word is being read as a plain reference. If parsing later hits an
	 * error, rewind restores this copy so the same input can be read again with the word's keyword
	 * code.
	 */
	private class StackState {
		int act;
		int scanPos;
		int state_stack_top;
		int parse_stack_top;
		int parse_length_stack_top;
		int tok_stack_top;
		int[] stack;
		int[] tok_stack;
		int[] source_stack;
		int[] parse_length_stack;
		Ast[] parse_stack;

		StackState(int act) {
			this.act = act;
			// The scanner position is saved so that rewind can make the scanner deliver the same
			// tokens again.
			this.scanPos = scanner.getScanPosition();
			this.state_stack_top = Parser.this.state_stack_top;
			this.parse_stack_top = Parser.this.parse_stack_top;
			this.parse_length_stack_top = Parser.this.parse_length_stack_top;
			this.tok_stack_top = Parser.this.tok_stack_top;
			// Each copy holds only the live part, top index plus one entries, so a snapshot costs
			// as much as the current depth.
			stack = new int[Parser.this.state_stack_top + 1];
			System.arraycopy(Parser.this.stack, 0, stack, 0, stack.length);
			tok_stack = new int[Parser.this.tok_stack_top + 1];
			System.arraycopy(Parser.this.tok_stack, 0, tok_stack, 0,
					tok_stack.length);
			// source_stack keeps two ints per token, the start at 2*i and the end at 2*i+1, hence
			// twice the token count.
			source_stack = new int[2 * (Parser.this.tok_stack_top + 1)];
			System.arraycopy(Parser.this.source_stack, 0, source_stack, 0,
					source_stack.length);
			parse_length_stack = new int[Parser.this.parse_length_stack_top + 1];
			System.arraycopy(Parser.this.parse_length_stack, 0,
					parse_length_stack, 0, parse_length_stack.length);
			parse_stack = new Ast[Parser.this.parse_stack_top + 1];
			System.arraycopy(Parser.this.parse_stack, 0, parse_stack, 0,
					parse_stack.length);
		}

		/**
		 * Copies the saved tops and contents back into the parser's arrays and resets the scanner.
		 * The parser's arrays only ever grow, so they are at least as long as the copies taken
		 * earlier. Returns the action saved at snapshot time so that parse can continue from that
		 * point.
		 */
		int rewind() {
			Parser.this.state_stack_top = state_stack_top;
			Parser.this.parse_stack_top = parse_stack_top;
			Parser.this.parse_length_stack_top = parse_length_stack_top;
			Parser.this.tok_stack_top = tok_stack_top;
			System.arraycopy(stack, 0, Parser.this.stack, 0, stack.length);
			System.arraycopy(tok_stack, 0, Parser.this.tok_stack, 0,
					tok_stack.length);
			System.arraycopy(source_stack, 0, Parser.this.source_stack, 0,
					source_stack.length);
			System.arraycopy(parse_length_stack, 0, Parser.this.parse_length_stack,
					0, parse_length_stack.length);
			System.arraycopy(parse_stack, 0, Parser.this.parse_stack, 0,
					parse_stack.length);
			scanner.setScanPosition(scanPos);
			return act;
		}
	}

	// parser stacks
	int[] stack = new int[60];
	/**
	 * Index of the top state in stack; -1 means empty, and push pre-increments, so the first state
	 * lands at index 0.
	 */
	int state_stack_top;
	/**
	 * Token codes that consumeToken did not turn into Asts, such as keywords and punctuation, wait
	 * here for a consume method to pop them; tok_stack_top is their top index.
	 */
	int[] tok_stack = new int[30];
	/**
	 * Two entries per tok_stack entry, the source start at 2*i and the source end at 2*i+1, so
	 * source_stack[2 * tok_stack_top] is the start of the top token.
	 */
	int[] source_stack = new int[60];
	int tok_stack_top;
	/**
	 * One entry per list on parse_stack, giving how many neighbouring Asts it spans; pushAst opens
	 * a list of one, concat merges the top two and consumeList removes the top one. Example:
	 * lengths [1, 3] over four Asts mean the last three form one list.
	 */
	int[] parse_length_stack = new int[80];
	Ast[] parse_stack = new Ast[80];
	int parse_length_stack_top;
	int parse_stack_top;

	/**
	 * Names of the terminals that were acceptable where the last error happened, filled by
	 * computeExpectings and pruned by handleError; problems collects every Problem of the current
	 * parse.
	 */
	ArrayList expectings = new ArrayList();
	ArrayList problems = new ArrayList();
	/**
	 * parse_stack index of the newest placeholder pushed by pushAstInit; handleError sets the
	 * error flag of the Ast at this index when it is still on the stack.
	 */
	int curStatement;
	/**
	 * Bit value set by many rule reductions in consumeRule and by some init methods; it is stored
	 * in each Problem and printed through getScopeString.
	 */
	int scope;
	/**
	 * lastTop and lastAct hold the state stack top and the state right after the last shift;
	 * handleError replays expected tokens from that point using snapshot.
	 */
	int lastTop;
	int lastAct;
	/**
	 * Counts the tokens shifted since the last snapshot; it is reset to 0 each time a new snapshot
	 * is taken.
	 */
	int scanDistance;
	/**
	 * Copy of the state stack up to lastTop, rebuilt on the first loop pass after each shift.
	 */
	int[] snapshot;
	/**
	 * Set by a shift so that the next loop pass takes a new snapshot for error replay.
	 */
	boolean shifted;
	/**
	 * First token fed to the automaton; each entry method puts a different code here to choose
	 * which start rule the tables follow.
	 */
	int virtToken;
	/**
	 * When true, parse stops at the first error instead of restarting from the start state.
	 */
	private boolean breakOnError;
	/**
	 * Keeps handleError from reporting the same error twice; parse clears it only on a
	 * shift-and-reduce action.
	 */
	private boolean errorHandled;
	/**
	 * Snapshot for retrying a non-reserved word; null when there is nothing to retry.
	 */
	private StackState nrwRecoverState;

	// current token
	protected int curtok;
	/**
	 * Keyword code of the non-reserved word being read as reference token 1, or 0 when there is
	 * none; it is cleared after a top-level statement and after a retry.
	 */
	protected int nrwTok;

	// previous token
	protected int prevTok;

	/** Stores retrieved options for fast access */
	protected ParserOptions options;

	/**
	 * Argument pattern of the extension function last seen by consume_set_fct_ext;
	 * consume_general_set_fct checks the following tokens against it.
	 */
	private Argument currentExtArg;

	/** Scanner for retrieving tokens */
	protected Scanner scanner;

	/**
	 * Receives each Problem as it is created; getDocument, getDocumentLbrSeparated and
	 * parseExtArgument set it to null when they finish, so later calls on the same instance report
	 * only through getProblems.
	 */
	private ProblemRequestor problemHandler;

	static {
		// The tables are shared by all instances and loaded once; an IOException is rethrown as
		// ExceptionInInitializerError, so the class cannot be used when a resource is missing or
		// has an odd byte count.
		try {
			initTables();
		} catch (IOException ex) {
			throw new ExceptionInInitializerError(ex.getMessage());
		}
	}

	protected Parser() {
		// Builds its own ProblemRequestor with ParserOptions made from two GrammarExtensions sets,
		// so the sub-parser created in internalMatchArgument knows the same extension words;
		// breakOnError is off.
		this(new ProblemRequestor(null,
				new ParserOptions(GrammarExtensions.getInstance()
						.getExtensions(1),
						GrammarExtensions.getInstance().getExtensions(
								2))), false);
	}

	public Parser(ProblemRequestor requestor, boolean breakOnError) {
		// A null requestor leaves options null and uses a default Scanner, which is why each use
		// of options is guarded by a null check.
		this.problemHandler = requestor;
		this.breakOnError = breakOnError;
		this.options = requestor != null ? requestor.parserOptions : null;
		this.scanner = requestor != null ? new Scanner(
				requestor.parserOptions.fDatatypeNames,
				requestor.parserOptions.fFunctionNames,
				requestor.parserOptions.fTaskTags, false
				) : new Scanner();
	}

	void push(int act) {
		// The pre-increment makes state_stack_top point at the new entry; when it reaches the
		// array length, the array grows by 32 before the store.
		if (++state_stack_top >= stack.length) {
			int tmp[] = new int[stack.length + STACK_INCREMENT / 4];
			System.arraycopy(stack, 0, tmp, 0, stack.length);
			stack = tmp;
		}
		stack[state_stack_top] = act;
	}

	void pushTok(int tok, int start, int end) {
		// The two arrays are checked separately because they grow in their own steps; source_stack
		// grows by 64 so it always has room for the pair at 2*tok_stack_top.
		if (++tok_stack_top >= tok_stack.length) {
			int tmp[] = new int[tok_stack.length + STACK_INCREMENT / 4];
			System.arraycopy(tok_stack, 0, tmp, 0, tok_stack.length);
			tok_stack = tmp;
		}
		int source_stack_top = 2 * tok_stack_top;
		if (source_stack_top >= source_stack.length) {
			int tmp[] = new int[source_stack.length + 2 * (STACK_INCREMENT / 4)];
			System.arraycopy(source_stack, 0, tmp, 0, source_stack.length);
			source_stack = tmp;
		}
		tok_stack[tok_stack_top] = tok;
		source_stack[source_stack_top] = start;
		source_stack[++source_stack_top] = end;
	}

	final void pushAst(Ast ast, int sourceStart, int sourceEnd) {
		// Every Ast gets its source range here, and a new length entry of 1, so each pushed Ast
		// starts as its own one-element list until concat merges it.
		if (++parse_stack_top >= parse_stack.length) {
			Ast[] tmp = new Ast[parse_stack.length + STACK_INCREMENT];
			System.arraycopy(parse_stack, 0, tmp, 0, parse_stack.length);
			parse_stack = tmp;
		}
		parse_stack[parse_stack_top] = ast;
		ast.sourceStart = sourceStart;
		ast.sourceEnd = sourceEnd;

		if (++parse_length_stack_top >= parse_length_stack.length) {
			int[] old_stack = parse_length_stack;
			parse_length_stack = new int[old_stack.length + STACK_INCREMENT];
			System.arraycopy(old_stack, 0, parse_length_stack, 0,
					old_stack.length);
		}
		parse_length_stack[parse_length_stack_top] = 1;
	}

	/**
	 * Pushes a placeholder statement when the rule for a statement's opening keyword reduces, so
	 * that pushAstWithInit can replace it later and curStatement can flag it on error. The start
	 * is read from the token numTokens below the top: with tok_stack_top 5 and numTokens 2 it
	 * reads source_stack[8], the start of the token at index 4. When the token below the top is
	 * code 630, the Ast beneath is taken as the label, and the label's start becomes the statement
	 * start.
	 */
	final void pushAstInit(Ast ast, int numTokens) {
		Ast label = null;
		if (ast instanceof LabeledStatement) {
			if (tok_stack_top > 0 && tok_stack[tok_stack_top - 1] == 630) {
				label = popAst();
				numTokens++;
			}
			if (label != null)
				((LabeledStatement) ast).label = label;
		}
		pushAst(ast,
				source_stack[2 * (tok_stack_top - numTokens + 1)],
				scanner.currentSourceStart);
		// Remember the placeholder's index so that handleError can flag the statement being built.
		curStatement = parse_stack_top;
		if (label != null)
			((LabeledStatement) ast).sourceStart = label.sourceStart;
	}

	/**
	 * Replaces the placeholder on top of parse_stack with the finished statement and carries its
	 * error flag over. When the placeholder is a LabeledStatement, its start is used instead of
	 * sourceStart, which is why callers may pass 0; when it also carries a label, the label moves
	 * to the new Ast and one more token is dropped.
	 */
	final void pushAstWithInit(Ast ast, int sourceStart, int sourceEnd) {
		Ast init = popAst();
		if (init.error)
			ast.error = true;
		if (init instanceof LabeledStatement) {
			Ast label = ((LabeledStatement) init).label;
			if (label != null) {
				tok_stack_top--; // label will be recreated
				((LabeledStatement) ast).label = label;
			}
			sourceStart = init.sourceStart;
		}
		pushAst(ast, sourceStart, sourceEnd);
	}

	/**
	 * Removes only the top Ast and one length entry, so it is correct only when the top list holds
	 * just this Ast; lists must be taken with consumeList.
	 */
	final Ast popAst() {
		parse_length_stack_top--;
		return parse_stack[parse_stack_top--];
	}

	/**
	 * Main parse entry method. Tokens are read via getNextToken(), each shifted
	 * token is reported to consumeToken(int) and each reduced rule to
	 * consumeRule(int), which decides whether an ast must be built or not.
	 * When the parsing is done the parse stack holds the parsed ASTs.
	 * 
	 * @return ExpressionList holding the parsed statements
	 */
	protected Ast parse() {
		// The value returned by tAction is read by range: up to 1632 it is a rule to reduce; above
		// 11965 it is a shift whose token also completes rule act minus 11965; below 11964 it is a
		// plain shift to state act; 11965 is an error; and 11964, the one value left, is accept.
		// Reductions can chain in the do loop at the end of each pass.
		System.out.println("Parser.parse()");
		long time = DEBUG ? System.currentTimeMillis() : 0;
		int act;
		// All four stack tops start at -1; the arrays keep their grown size and old contents from
		// one parse to the next.
		tok_stack_top = parse_length_stack_top = parse_stack_top = state_stack_top = -1;
		expectings.clear();
		problems.clear();
		// The virtual token chosen by the entry method is shifted first, before any token from the
		// scanner.
		curtok = virtToken;
		// State 8831 is the start state, for every parse and every restart.
		lastAct = 8831;
		act = 8831;
		lastTop = state_stack_top;
		shifted = errorHandled = false;
		for (;;) {
			// Each pass pushes the current state; on a reduce it is dropped again right away.
			push(act);
			// The first pass after a shift copies the state stack, so handleError can replay
			// candidate tokens from the last successful shift.
			if (shifted) {
				lastAct = act;
				lastTop = state_stack_top;
				scanDistance = 0;
				shifted = false;
				snapshot = new int[state_stack_top + 1];
				System.arraycopy(stack, 0, snapshot, 0, snapshot.length);
			}
			act = tAction(act, curtok, scanner);
			// On a reduce, the state just pushed is popped, so the do loop below removes rhs minus
			// one more states and reads the goto from the state under the rule.
			if (act <= 1632) {
				// reduce
				state_stack_top--;
			} else if (act > 11965) {
				// shift and reduce
				errorHandled = false;
				// The token is shifted, and because act minus 11965 is a rule number, control
				// falls through to the reductions below.
				consumeToken(curtok);
				curtok = getNextToken();
				// getNextToken clears nrwRecoverState whenever it reads a non-reserved word, so
				// the snapshot is taken right after this shift, with that word as the lookahead.
				if (nrwTok != 0 && nrwRecoverState == null) {
					nrwRecoverState = new StackState(act);
				}
				shifted = true;
				scanDistance++;
				act -= 11965;
			} else if (act < 11964) {
				// shift
				consumeToken(curtok);
				curtok = getNextToken();
				if (nrwTok != 0 && nrwRecoverState == null) {
					nrwRecoverState = new StackState(act);
				}
				shifted = true;
				scanDistance++;
				continue;
			} else if (act == 11965) {
				// When a non-reserved word was read as an identifier and the parse then failed,
				// the stacks and scanner go back to the snapshot and the word is fed again as its
				// keyword code; a saved shift-and-reduce action resumes in the reduce loop, and
				// any other saved action resumes at the top of the loop.
				if (nrwTok != 0) {
					if (nrwRecoverState != null) {
						curtok = nrwTok;
						act = nrwRecoverState.rewind();
						nrwRecoverState = null;
						nrwTok = 0;
						if (act > 11965)
							act -= 11965;
						else
							continue;
					}
				} else {
					// Report the error first, then decide whether to stop or to restart.
					handleError(curtok, false);
					// The limit comes from options.fMaxProblems, so without options only
					// breakOnError or end of input stops the parse.
					if (breakOnError || curtok == 48
							|| options != null && problems.size() >= options.fMaxProblems) {
						// end of input, too many errors or breakOnError is on
						if (DEBUG) {
							System.out.println("Error detected on token ["
									+ Scanner.getName(curtok) + "]");
							System.out.println("Scope:" + getScopeString(scope));
						}
						// handleError may have pruned the expectings down to nothing; they are
						// then recomputed from the failing state, so callers still see a list.
						if (expectings.isEmpty())
							computeExpectings(stack[state_stack_top], curtok);
						if (DEBUG) {
							System.out.println(Thread.currentThread() + " Expecting:");
							System.out.println(expectings);
						}
					} else {
						// parse again
						if (state_stack_top > 2)
							scanner.reset(0);
						// The restart feeds the virtual token again from the start state but keeps
						// parse_stack and tok_stack, so Asts built before the error stay in the
						// result.
						curtok = virtToken;
						state_stack_top = -1;
						act = 8831;
						continue;
					}
					break;
				}
			} else {
				// accept
				expectings.clear();
				break;
			}
			// For each reduce, the consume method builds the Ast first, then rhs minus one states
			// are popped and the goto on the rule's left-hand symbol is taken; while that goto is
			// itself a rule, reducing goes on. Example: rhs 3 with state_stack_top 9 leaves the
			// top at 7, and the goto comes from stack[7].
			do {
				consumeRule(act);
				state_stack_top = state_stack_top - (rhs[act] - 1);
				act = nt_action(stack[state_stack_top], lhs[act]);
			} while (act <= 1632);
		}
		if (DEBUG) {
			System.out.println("Parse time:"
					+ (System.currentTimeMillis() - time) + "ms.");
			if (problems.size() > 0) {
				System.err.println("Problems:");
				for (int i = 0; i < problems.size(); i++)
					System.err.println(problems.get(i));
			}
		}
		// Task comments collected by the scanner become problems, added after the parse problems.
		handleTasks(scanner.tasks);
		// Every Ast left on parse_stack becomes a child of the root, including Asts kept over an
		// error restart; an empty stack gives a root whose range is not set here.
		Ast[] nodes = new Ast[parse_stack_top + 1];
		System.arraycopy(parse_stack, 0, nodes, 0, nodes.length);
		ExpressionList root = new ExpressionList(nodes);
		if (nodes.length > 0) {
			root.sourceStart = nodes[0].sourceStart;
			root.sourceEnd = nodes[nodes.length - 1].sourceEnd;
		}
		return root;
	}

	/**
	 * tasks holds groups of four ints: the task tag index, the line, the start and the end; the
	 * line is passed on plus one.
	 */
	protected void handleTasks(int[] tasks) {
		if (tasks == null)
			return;
		for (int i = 0; i < tasks.length; i += 4) {
			Problem problem = createTask(tasks[i], tasks[i + 1] + 1, tasks[i + 2],
					tasks[i + 3]);
			problems.add(problem);
			if (problemHandler != null)
				problemHandler.acceptProblem(problem);
		}
	}

	/**
	 * Returns the expected token codes that could really be shifted after the last shift, or null
	 * when an error was already handled since the last shift-and-reduce. Each candidate from
	 * computeExpectings is run on a copy of the saved state stack; codes whose run ends in the
	 * error action, or pops below the bottom, are zeroed and their names removed from expectings.
	 * A Problem is then built from the remaining names.
	 */
	protected int[] handleError(int curtok, boolean fatal) {
		if (errorHandled)
			return null; // reentry problem
		errorHandled = true;
		// The loop starts at curStatement and stops as soon as it goes below it, so at most that
		// one Ast is flagged.
		for (int i = curStatement; i >= curStatement && i <= parse_stack_top; i--) {
			// mark first affected statement with error flag
			parse_stack[i].error = true;
		}

		int expact = lastAct;
		int[] tokens = computeExpectings(expact, curtok);
		int top, tact, tok;
		// The test stack starts at 40 entries or the saved depth plus one, whichever is larger.
		int[] tstack = new int[Math.max(40, lastTop + 1)];
		for (int index = 0, i = 0; index < tokens.length; i++, index++) {
			tok = tokens[index];
			tact = expact;
			// lastTop is -1 until the first shift, and then all candidates are kept.
			if (lastTop < 0)
				break; // no snapshot of the last shift available
			// Rebuild the stack as saved, then place lastAct at index lastTop on the first pass of
			// the loop below.
			System.arraycopy(snapshot, 0, tstack, 0, lastTop);
			top = lastTop - 1;
			scan: for (;;) {
				if (++top >= tstack.length) {
					int[] tmp = new int[tstack.length + STACK_INCREMENT / 4];
					System.arraycopy(tstack, 0, tmp, 0, tstack.length);
					tstack = tmp;
				}
				tstack[top] = tact;
				// Same action ranges as in parse: a reduce drops the pushed state and runs the
				// inner loop; any other action ends the run, and only the error action rejects the
				// token.
				tact = tAction(tact, tok, scanner);
				if (tact <= 1632)
					top--;
				else {
					if (tact == 11965) {
						expectings.remove(i--);
						tokens[index] = 0;
					}
					break;
				}

				reduce: for (;;) {
					// Popping the rule's right side below index 0 means the token cannot follow
					// here.
					top -= (rhs[tact] - 1);
					if (top < 0) {
						expectings.remove(i--);
						tokens[index] = 0;
						break scan;
					}
					tact = nt_action(tstack[top], lhs[tact]);
					if (tact > 1632) {
						if (tact == 11965) {
							expectings.remove(i--);
							tokens[index] = 0;
							break scan;
						}
						break reduce;
					}
				}
			}
		}
		// The scanner's line is passed on plus one, as handleTasks does for task lines.
		Problem problem = createProblem(scanner.getErrorMessage(), curtok,
				getExpectings(), scanner.currentLine + 1, scanner.currentSourceStart,
				scanner.currentSourceEnd);
		addProblem(problem, fatal);
		// filter
		int[] result = new int[expectings.size()];
		// Zeroed codes are skipped, so the result holds the surviving codes in their original
		// order.
		int resultIndex = 0;
		for (int i = 0; i < tokens.length; i++)
			if (tokens[i] != 0)
				result[resultIndex++] = tokens[i];
		return result;
	}

	private void addProblem(Problem problem, boolean fatal) {
		problems.add(problem);
		if (problemHandler != null)
			problemHandler.acceptProblem(problem);
	}

	/**
	 * At end of input the range moves one character back when start is above 0. A null msg is
	 * replaced by one of two message keys, depending on end of input or not, and the offending
	 * text is kept: the scanner's error message for code 1126, otherwise the current token's
	 * source.
	 */
	protected Problem createProblem(String msg, int token, String[] expectings,
			int atLine, int start, int end) {
		if (token == 48 && start > 0) {
			start--;
			end--;
		}
		String tok = null;
		if (msg == null) {
			if (token == 48)
				msg = CoreMessages.getString("Parser.0"); //$NON-NLS-1$
			else
				msg = CoreMessages.getString("Parser.1"); //$NON-NLS-1$
			if (token != 48)
				tok = token == 1126 ? scanner.getErrorMessage() : scanner
						.getCurrentTokenSource();
		}
		return new Problem(msg, tok, scope, expectings, start, end, atLine);
	}

	/**
	 * taskTags gives the tag's length; the tag text runs from start to tagEnd inclusive and the
	 * message from the next character to end. Example: a 4-character tag at start 10 gives tagEnd
	 * 13 and a message starting at 14; tabs in the message become spaces before trimming.
	 */
	protected Problem createTask(int taskNum, int atLine, int start, int end) {
		int tagEnd = start + scanner.taskTags[taskNum].length - 1;
		String tag = scanner.getTokenSource(start, tagEnd);
		String msg = scanner.getTokenSource(tagEnd + 1, end);
		msg = msg.replace('\t', ' ');
		return new Problem(tag + ' ' + msg.trim(), start, end, atLine);
	}

	/**
	 * @param action
	 *          parser state of the last shift
	 * @param token
	 *          cur token
	 * @return array containing all expecting tokens
	 */
	private int[] computeExpectings(int action, int token) {
		// asi gives the index in asr where the state's terminal list starts; the list ends at the
		// first 0. Each code is mapped to its display name through terminal_index and name. Then
		// codes 1125 and 20 are replaced in the name list by the configured datatype or function
		// names, at most one of the two, and null and "${" entries are removed whichever way the
		// method leaves. The returned codes are the raw table codes, not the replaced names.
		int start, end;
		expectings.clear();
		if (DEBUG)
			System.out.print("computing expectings for:"
					+ Scanner.getName(token) + ": ");
		for (start = end = asi(action); asr[end] != 0; end++)
			;
		int length = end - start;
		int[] indexes = new int[length];
		if (length != 0) {
			for (int i = 0; i < length; i++) {
				indexes[i] = asr[start + i];
				expectings.add(name[terminal_index[indexes[i]]]);
			}
		}
		try {
			if (options != null
					&& computeExtensionExpectings(1125, indexes,
							options.fDatatypeNames, expectings))
				return indexes;
			if (options != null
					&& computeExtensionExpectings(20, indexes,
							options.fFunctionNames, expectings))
				return indexes;

		} finally {
			// remove unnamed and substitution entries
			expectings.remove(null);
			expectings.remove("${"); //$NON-NLS-N$
		}
		if (DEBUG)
			System.out.println(expectings);

		return indexes;
	}

	/**
	 * Replaces the name at the position of the first matching code with all extension names, each
	 * inserted at that position in turn, so they end up in reverse order: extensions A, B, C give
	 * C, B, A. With no extensions the entry is just removed; returns false when the code is
	 * absent.
	 */
	private boolean computeExtensionExpectings(int token, int[] indexes,
			char[][] extensions, ArrayList expectings) {
		if (currentExtArg != null) {
		}

		for (int i = 0; i < indexes.length; i++) {
			if (indexes[i] == token) {
				expectings.remove(i);
				for (int j = 0; j < extensions.length; j++)
					expectings.add(i, new String(extensions[j]));
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies into a new array, so later parses do not change what the caller holds.
	 */
	public String[] getExpectings() {
		return (String[]) expectings.toArray(new String[expectings.size()]);
	}

	public Problem[] getProblems() {
		return (Problem[]) problems.toArray(new Problem[problems.size()]);
	}

	public final int getScope() {
		return scope;
	}

	public String getCurrentToken() {
		return scanner.getCurrentTokenSource();
	}

	public int getCurrentPosition() {
		return scanner.currentSourceStart;
	}

	/**
	 * Comment tokens (9000) are passed to consume_comment and skipped. A non-reserved word is
	 * first read as token 1, which consumeToken turns into a Reference, while its keyword code is
	 * kept in nrwTok; clearing nrwRecoverState lets parse take a fresh snapshot once this token is
	 * shifted.
	 */
	protected int getNextToken() {
		int token = scanner.getNext();
		while (token == 9000) {
			consume_comment();
			token = scanner.getNext();
		}

		if (isNonReservedWord(token)) {
			// non reserved words are read as references
			nrwTok = token;
			nrwRecoverState = null;
			token = 1;
		}
		return token;
	}

	/**
	 * binarySearch needs the nrw table from parser99.rsc to be sorted ascending; the code is
	 * compared as a char.
	 */
	public boolean isNonReservedWord(int token) {
		return Arrays.binarySearch(nrw, (char) token) >= 0;
	}

	/**
	 * Value tokens become Asts right away, with the scanner's current range; every other token
	 * stays on tok_stack with its range until the consume method of an enclosing rule pops it.
	 * Token 3 is dropped here without a trace.
	 */
	protected void consumeToken(int tok) {
		prevTok = tok;
		if (DEBUG)
			ErrorHandler.debug("*Consuming token:" + Scanner.getName(tok) + ": "
					+ scanner.getCurrentTokenSource());
		switch (tok) {
			case 3 :
				break; // do not push this tokens
			case 1 :
				String name = scanner.getCurrentTokenSource();
				pushAst(new Reference(name), scanner.currentSourceStart,
						scanner.currentSourceEnd);
				break;
			case 11 :
				pushAst(new CharLiteral(scanner.getCurrentTokenSource()),
						scanner.currentSourceStart, scanner.currentSourceEnd);
				break;
			case 63 :
				pushAst(new Reference("*"), //$NON-NLS-1$
						scanner.currentSourceStart, scanner.currentSourceEnd);
				break;
			case 6 :
				// The numeric text is parsed as a double, so integer literals are stored as
				// doubles too.
				String number = scanner.getCurrentTokenSource();
				pushAst(new NumLiteral(Double.parseDouble(number)),
						scanner.currentSourceStart, scanner.currentSourceEnd);
				break;
			case 12 :
				// The first two characters are skipped and the rest read as base 16: "0x1F" gives
				// 31. Integer.parseInt throws NumberFormatException for values above
				// Integer.MAX_VALUE; parse(String) catches it and returns MagicLiteral(0).
				String hex = scanner.getCurrentTokenSource();
				pushAst(new NumLiteral(Integer.parseInt(hex.substring(2), 16)),
						scanner.currentSourceStart, scanner.currentSourceEnd);
				break;
			default :
				pushTok(tok, scanner.currentSourceStart,
						scanner.currentSourceEnd); // will be resolved if ast belonging to the
														 // token is created
		}
	}

	/**
	 * Dispatches a reduced rule to its consume method or updates the current
	 * scope.
	 * 
	 * @param action
	 *             the rule number applied for this reduction
	 */
	protected void consumeRule(int action) {
		// Cases that only set scope leave both stacks alone, and rule numbers not listed do
		// nothing, so their tokens and Asts stay for the consume method of the enclosing rule.
		// Several rule numbers share one method, which tells the shapes apart by inspecting the
		// stacks.
		switch (action) {
			case 12 :
				consume_toplevel_statement_list();
				break;
			case 13 :
			case 14 :
				consume_toplevel_statement();
				break;
			case 29 :
				consume_column_name();
				break;
			case 103 :
				consume_query_term();
				break;
			case 113 :
				scope = 32;
				break;
			case 130 :
				consume_sqlstate_value();
				break;
			case 149 :
				consume_SQL_argument_list();
				break;
			case 172 :
				consume_sort_specification_list();
				break;
			case 173 :
				consume_sort_specification();
				break;
			case 295 :
				consume_compound_statement();
				break;
			case 298 :
				consume_init_compound_statement();
				break;
			case 320 :
				consume_local_declaration_list();
				break;
			case 321 :
				consume_terminated_declaration();
				break;
			case 325 :
				consume_local_cursor_declaration_list();
				break;
			case 326 :
				consume_terminated_declaration();
				break;
			case 328 :
				consume_local_handler_declaration_list();
				// These two rules read the operator from the top token; the numbered cases below
				// pass a fixed operator code to makeType instead.
				break;
			case 329 :
				consume_terminated_declaration();
				break;
			case 331 :
				consume_SQL_statement_list();
				break;
			case 332 :
				consume_terminated_declaration();
				break;
			case 333 :
				consume_handler_declaration();
				break;
			case 339 :
				consume_condition_value_list();
				break;
			case 340 :
			case 341 :
			case 342 :
			case 343 :
			case 344 :
				consume_condition_value();
				break;
			case 345 :
			case 346 :
				consume_condition_declaration();
				break;
			case 347 :
			case 348 :
				consume_SQL_variable_declaration();
				break;
			case 350 :
				consume_SQL_variable_name_list();
				break;
			case 351 :
				scope = 1;
				break;
			case 372 :
				consume_if_statement();
				break;
			case 373 :
				consume_init_if_statement();
				break;
			case 379 :
				consume_if_statement_elseif_clause_cont();
				break;
			case 383 :
				consume_iterate_statement();
				break;
			case 384 :
				consume_leave_statement();
				break;
			case 385 :
				consume_loop_statement();
				break;
			case 386 :
				consume_init_loop_statement();
				break;
			case 387 :
				consume_while_statement();
				break;
			case 388 :
				// The flag tells consume_table_ref_simple whether a correlation name Ast sits
				// above the table.
				consume_init_while_statement();
				break;
			case 389 :
				consume_repeat_statement();
				break;
			case 390 :
				consume_init_repeat_statement();
				break;
			case 391 :
				consume_for_statement();
				break;
			case 392 :
				consume_init_for_statement();
				break;
			case 397 :
				consume_declare_cursor();
				break;
			case 423 :
				consume_order_by_clause();
				break;
			case 424 :
				scope = 32;
				break;
			case 427 :
				consume_select_statement_single_row();
				break;
			case 428 :
				scope = 32;
				break;
			case 431 :
				scope = 2;
				break;
			case 432 :
				consume_call_statement();
				break;
			case 433 :
				consume_init_call_statement();
				break;
			case 442 :
				consume_direct_select_stmt_n_rows();
				break;
			case 461 :
			case 462 :
				consume_delete_stmt_searched();
				break;
			case 463 :
				consume_init_delete();
				break;
			case 464 :
				consume_insert_stmt();
				break;
			case 465 :
				consume_init_insert();
				break;
			case 466 :
				scope = 2;
				break;
			case 476 :
				scope = 32;
				break;
			case 482 :
			case 483 :
				consume_update_stmt_searched();
				break;
			case 484 :
				consume_init_update_stmt_searched();
				break;
			case 485 :
				scope = 32;
				break;
			case 493 :
				consume_set_clause_list();
				break;
			case 494 :
			case 495 :
			case 496 :
			case 497 :
				consume_schema_def();
				break;
			case 498 :
				consume_init_schema_def();
				break;
			case 508 :
				scope = 1;
				break;
			case 511 :
				scope = 1;
				break;
			case 512 :
				scope = 2;
				break;
			case 514 :
			case 515 :
			case 516 :
			case 517 :
				consume_view_def();
				break;
			case 518 :
				consume_init_view_def();
				break;
			case 519 :
			case 520 :
				scope = 1;
				break;
			case 521 :
				scope = 128;
				break;
			case 527 :
				consume_table_def();
				break;
			case 528 :
				scope = 1;
				break;
			case 529 :
				consume_init_table_def();
				// The argument is the number of dotted parts to pop.
				break;
			case 541 :
				consume_table_element_list();
				break;
			case 542 :
			case 543 :
			case 544 :
			case 545 :
				consume_table_constraint_def();
				break;
			case 548 :
				scope = 1;
				break;
			case 550 :
				scope = 0;
				break;
			case 551 :
				scope = 64;
				break;
			case 559 :
				scope = 64;
				break;
			case 571 :
				scope = 64;
				break;
			case 574 :
			case 575 :
			case 576 :
			case 577 :
				consume_refs_spec();
				break;
			case 578 :
				scope = 2;
				break;
			case 581 :
				scope = 32;
				break;
			case 588 :
				scope = 1;
				break;
			case 589 :
				scope = 2;
				break;
			case 590 :
				scope = 32;
				break;
			case 592 :
				consume_index_column_list();
				break;
			case 595 :
				consume_alter_table_stmt();
				break;
			case 596 :
				consume_init_alter_table_stmt();
				break;
			case 602 :
			case 603 :
				consume_add_column_def();
				break;
			case 604 :
				scope = 32;
				break;
			case 606 :
				scope = 1;
				break;
			case 610 :
				scope = 32;
				break;
			case 622 :
				scope = 256;
				break;
			case 624 :
				consume_drop_stmt();
				break;
			case 625 :
				consume_init_drop_domain_stmt();
				break;
			case 626 :
				consume_drop_stmt();
				break;
			case 627 :
				consume_init_drop_schema_stmt();
				break;
			case 628 :
				consume_drop_stmt();
				break;
			case 629 :
				consume_init_drop_table_stmt();
				break;
			case 630 :
				consume_drop_stmt();
				break;
			case 631 :
				consume_init_drop_view_stmt();
				break;
			case 633 :
				scope = 256;
				break;
			case 637 :
				scope = 32;
				break;
			case 641 :
				consume_drop_stmt();
				break;
			case 642 :
				consume_init_drop_index_stmt();
				break;
			case 644 :
				scope = 1;
				break;
			case 650 :
				consume_column_name_list();
				break;
			case 660 :
				consume_general_set_fct();
				break;
			case 663 :
				consume_set_fct_ext();
				break;
			case 667 :
			case 668 :
				consume_column_def();
				break;
			case 669 :
				scope = 0;
				break;
			case 678 :
				consume_column_constraint_def_cont();
				break;
			case 679 :
			case 680 :
			case 681 :
			case 682 :
				consume_column_constraint_def();
				break;
			case 708 :
				consume_substitution_exp();
				break;
			case 709 :
				scope = 1;
				break;
			case 712 :
				scope = 2048;
				break;
			case 724 :
			case 726 :
				consume_binary_expression();
				break;
			case 731 :
				consume_binary_expression(43);
				break;
			case 736 :
			case 737 :
				consume_derived_column();
				break;
			case 738 :
				scope = 1;
				break;
			case 743 :
				consume_select_sublist();
				break;
			case 744 :
				scope = 128;
				break;
			case 747 :
				consume_query_spec();
				break;
			case 748 :
				consume_init_select_tag();
				break;
			case 751 :
				consume_row_value_constructor();
				break;
			case 755 :
			case 756 :
				consume_row_value_constructor_elem();
				break;
			case 758 :
				consume_row_value_const_list();
				break;
			case 760 :
				consume_query_expression_list();
				break;
			case 761 :
				consume_table_exp();
				break;
			case 770 :
			case 771 :
				consume_grouping_column_ref();
				break;
			case 773 :
				consume_grouping_column_ref_list();
				break;
			case 774 :
				consume_group_by_clause();
				break;
			case 775 :
				scope = 32;
				break;
			case 776 :
				consume_having_clause();
				break;
			case 777 :
				scope = 32;
				break;
			case 778 :
				consume_from_clause();
				break;
			case 779 :
				scope = 2;
				break;
			case 780 :
				consume_subquery();
				break;
			case 782 :
				consume_table_ref_list();
				break;
			case 783 :
				scope = 2;
				break;
			case 786 :
				consume_table_ref_simple(false);
				break;
			case 787 :
				consume_table_ref_simple(true);
				break;
			case 788 :
				consume_table_ref_simple(false);
				break;
			case 789 :
				consume_table_ref_simple(true);
				break;
			case 790 :
				scope = 1;
				break;
			case 798 :
				consume_table_value_const_list();
				break;
			case 801 :
				consume_binary_expression(256);
				break;
			case 802 :
			case 803 :
				scope = 32;
				break;
			case 805 :
				consume_binary_expression(175);
				break;
			case 807 :
				consume_unary_expression(13);
				break;
			case 809 :
				consume_binary_expression(178);
				break;
			case 811 :
				consume_parenthesized_boolean_primary();
				break;
			case 815 :
				consume_unary_expression(13);
				break;
			case 817 :
				consume_binary_expression(283);
				break;
			case 818 :
				consume_binary_expression(312);
				break;
			case 819 :
				consume_binary_expression(153);
				break;
			case 820 :
				consume_binary_expression(284);
				break;
			case 821 :
				consume_binary_expression(314);
				break;
			case 822 :
				consume_binary_expression(315);
				break;
			case 825 :
				consume_between_predicate_suffix();
				break;
			case 829 :
			case 830 :
				consume_binary_expression(269);
				break;
			case 831 :
				consume_unary_expression(13);
				break;
			case 833 :
			case 834 :
				consume_in_predicate_value();
				break;
			case 837 :
				consume_in_value_list();
				break;
			case 838 :
				consume_binary_expression(180);
				break;
			case 845 :
				consume_unary_expression(13);
				break;
			case 846 :
				consume_binary_expression(178);
				break;
			case 847 :
				consume_binary_expression(283);
				break;
			case 848 :
				consume_binary_expression(312);
				break;
			case 849 :
				consume_binary_expression(153);
				break;
			case 850 :
				consume_binary_expression(284);
				break;
			case 851 :
				consume_binary_expression(314);
				break;
			case 852 :
				consume_binary_expression(315);
				break;
			case 856 :
				consume_exists_predicate();
				break;
			case 897 :
				consume_column_ref();
				break;
			case 898 :
				consume_table_name();
				break;
			case 901 :
				consume_qualified_name(1);
				break;
			case 902 :
				consume_qualified_name(2);
				break;
			case 903 :
				consume_qualified_name(3);
				break;
			case 905 :
				consume_where_clause();
				break;
			case 906 :
				scope = 32;
				break;
			case 908 :
				scope = 32;
				break;
			case 909 :
			case 910 :
			case 911 :
				consume_joined_table();
				break;
			case 917 :
				scope = 32;
				break;
			case 927 :
				consume_cross_join();
				break;
			case 928 :
				scope = 2;
				break;
			case 937 :
				consume_subquery();
				break;
			case 961 :
				consume_qualified_join();
				break;
			case 968 :
			case 969 :
			case 970 :
			case 971 :
			case 972 :
			case 973 :
			case 974 :
				consume_data_type();
				break;
			case 1047 :
			case 1048 :
				scope = 1;
				break;
			case 1058 :
			case 1059 :
				scope = 2;
				break;
			case 1091 :
				scope = 1;
				break;
			case 1097 :
				consume_ext_expression();
				break;
			case 1107 :
				consume_def_expression_cont();
				break;
			case 1108 :
				consume_def_opt_expression();
				break;
			case 1109 :
			case 1110 :
				consume_def_arg_expression_cont();
				break;
			case 1111 :
				consume_def_arg_expression();
				break;
			case 1113 :
				consume_def_literal_list();
				break;
			case 1117 :
				consume_type_def_list(false);
				break;
			case 1118 :
				consume_type_def_list(true);
				break;
			case 1119 :
				consume_type_def();
				break;
			default :
				break;
		}
	}

	protected Ast[] consumeList() {
		// Takes the whole top list: with a top length of 3 and parse_stack_top 9, it returns
		// entries 7 to 9 in source order and leaves the top at 6.
		Ast[] list = new Ast[parse_length_stack[parse_length_stack_top]];
		System.arraycopy(parse_stack, parse_stack_top - list.length + 1, list, 0,
				list.length);
		parse_stack_top -= list.length;
		parse_length_stack_top--;
		return list;
	}

	private void concat() {
		// Used by the list rules: the newest item's list of one joins the list below, so lengths
		// [2, 1] become [3]; the Asts themselves do not move.
		parse_length_stack[parse_length_stack_top - 1] += parse_length_stack[parse_length_stack_top--];
	}

	protected void tokenAsLit() {
		// The range comes from the scanner's current token, not from source_stack.
		int tok = tok_stack[tok_stack_top--];
		pushAst(new MagicLiteral(tok), scanner.currentSourceStart,
				scanner.currentSourceEnd);
	}

	////////////////////////////////////
	// CONSUME METHODS
	////////////////////////////////////

	protected void consume_toplevel_statement() {
		// A trailing token 67 is dropped, and any pending non-reserved word retry ends, so it
		// cannot rewind into an earlier statement.
		if (tok_stack[tok_stack_top] == 67)
			tok_stack_top--;
		nrwRecoverState = null;
		nrwTok = 0;
	}

	protected void consume_init_compound_statement() {
		// One token, the opening one, gives the start.
		pushAstInit(new CompoundStatement(null, false, null, null, null, null), 1);
	}

	protected void consume_compound_statement() {
		// The parts come off from the end of the source backwards: the optional end label, the end
		// token, then the statement, cursor, handler and variable lists, each recognised by the
		// class of the top Ast, then an optional token 456 that sets atomic, and the opening
		// token. What remains on top is the placeholder, which pushAstWithInit replaces.
		Ast endLabel = consumeOptionalEndLabel();
		// Without an end label, the statement ends where the end token ends.
		int sourceEnd = endLabel != null ? endLabel.sourceEnd
				: source_stack[2 * tok_stack_top + 1]; // end token
		tok_stack_top--; // 'end'
		Ast[] statements = null;
		if (parse_stack[parse_stack_top] instanceof SelectClause
				|| parse_stack[parse_stack_top] instanceof Statement) {
			statements = consumeList();
		}
		Ast[] cursors = null;
		if (parse_stack[parse_stack_top] instanceof CursorDeclaration) {
			cursors = consumeList();
		}
		Ast[] handlers = null;
		if (parse_stack[parse_stack_top] instanceof HandlerDeclaration) {
			handlers = consumeList();
		}
		Ast[] variables = null;
		if (parse_stack[parse_stack_top] instanceof VariableDeclaration) {
			variables = consumeList();
		}
		boolean atomic = false;
		if (tok_stack[tok_stack_top] == 456) {
			atomic = true;
			tok_stack_top--;
		}
		tok_stack_top--; // 'begin'
		pushAstWithInit(new CompoundStatement(null, atomic, variables, cursors,
				handlers, statements), 0, sourceEnd);
	}

	protected void consume_init_call_statement() {
		// The scope is set before the placeholder, so errors inside the call report it.
		scope = 2;
		pushAstInit(new CallStatement(null, null, null), 1);
	}

	protected void consume_call_statement() {
		// The end is read from the top token before anything is popped. A ColumnReference, or any
		// top Ast that is not a QualifiedName, is the argument; when the top is a QualifiedName
		// and the top token is 49, a type name and an argument sit above the procedure name. Two
		// tokens are then dropped, the name is popped and the start is read from the next token.
		int sourceEnd = source_stack[2 * tok_stack_top + 1];
		Ast argument = null;
		Ast typeName = null;
		if (parse_stack[parse_stack_top] instanceof ColumnReference) {
			// argument or qualified name
			argument = popAst(); // ) argument_list
		} else if (!(parse_stack[parse_stack_top] instanceof QualifiedName)) {
			argument = popAst(); // ) argument_list
		} else if (tok_stack[tok_stack_top] == 49) {
			typeName = popAst(); // type
			argument = popAst(); // argument
			tok_stack_top--; // 'as'
		}
		tok_stack_top -= 2;
		QualifiedName name = (QualifiedName) popAst(); // qualified name
		pushAstWithInit(new CallStatement(name, argument, typeName),
				source_stack[2 * tok_stack_top--], sourceEnd); // 'call'
	}

	protected void consume_init_if_statement() {
		pushAstInit(new IfStatement(null, null, null), 1);
	}

	protected void consume_if_statement() {
		// Walking back from the two closing tokens, an else token 388 takes the else list. Each
		// then token 280 takes a statement list, and when an elseif token 308 lies below it, the
		// condition under that list is popped and addCondition gets the pair, from the last elseif
		// to the first. Example: IF c1 THEN s1 ELSEIF c2 THEN s2 END IF gives the pair (c2, s2),
		// then s1 as the then list and c1 as the condition.
		int sourceEnd = source_stack[2 * tok_stack_top + 1];
		tok_stack_top -= 2; // end, if
		Ast[] elseClauses = null;
		if (tok_stack[tok_stack_top] == 388) {
			elseClauses = consumeList();
			tok_stack_top--; // ELSE
		}
		Ast condition;
		Ast[] thenClauses = null;
		IfStatement statement = new IfStatement(null, null, elseClauses);
		if (tok_stack[tok_stack_top] == 280) {
			loop: while (tok_stack[tok_stack_top] == 280) {
				switch (tok_stack[tok_stack_top]) {
					case 62 :
						break loop;
					case 280 :
						thenClauses = consumeList();
						tok_stack_top--;
						break;
				}
				condition = null;
				if (tok_stack[tok_stack_top] == 308) {
					// elseif-case
					condition = popAst();
					tok_stack_top--; // ELSEIF
					statement.addCondition(condition, thenClauses); // add additional
																														// elseif
				}
			}
			statement.thenStatements = thenClauses;
		} else {
			elseClauses = consumeList();
			tok_stack_top--; // ELSE
		}
		statement.condition = popAst();
		pushAstWithInit(statement, source_stack[2 * tok_stack_top--], sourceEnd);
	}

	protected void consume_iterate_statement() {
		// The label Ast is required; the statement runs from the keyword to the label.
		Ast label = popAst(); // pop label
		pushAst(new IterateStatement(label), source_stack[2 * tok_stack_top--],
				label.sourceEnd); // 'iterate'
	}

	protected void consume_leave_statement() {
		Ast label = popAst(); // pop label
		pushAst(new LeaveStatement(label), source_stack[2 * tok_stack_top--],
				label.sourceEnd); // 'leave'
	}

	protected void consume_init_loop_statement() {
		pushAstInit(new LoopStatement(null, null), 1);
	}

	protected void consume_loop_statement() {
		// Same backward walk as for compound statements; with no statement list on top, the loop
		// body stays null.
		Ast endLabel = consumeOptionalEndLabel();
		int sourceEnd = endLabel != null ? endLabel.sourceEnd
				: source_stack[2 * tok_stack_top + 1]; // end token
		tok_stack_top -= 2;
		Ast[] statements = null;
		if (parse_stack[parse_stack_top] instanceof SelectClause
				|| parse_stack[parse_stack_top] instanceof Statement) {
			statements = consumeList();
		}
		tok_stack_top--; // 'do'
		pushAstWithInit(new LoopStatement(null, statements), 0, sourceEnd);
	}

	private Ast consumeOptionalEndLabel() {
		// A Reference on top is taken as the end label, since the statement lists are checked for
		// SelectClause or Statement entries.
		return parse_stack[parse_stack_top] instanceof Reference ? popAst()
				: null;
	}

	protected void consume_init_while_statement() {
		pushAstInit(new WhileStatement(null, null, null), 1);
	}

	protected void consume_while_statement() {
		// Order from the end: the optional end label, two closing tokens, the body list, one
		// token, the condition and one more token; the start comes from the placeholder.
		Ast endLabel = consumeOptionalEndLabel();
		int sourceEnd = endLabel != null ? endLabel.sourceEnd
				: source_stack[2 * tok_stack_top + 1]; // end token
		tok_stack_top -= 2; // 'end', 'while'
		Ast[] statements = null;
		if (parse_stack[parse_stack_top] instanceof SelectClause
				|| parse_stack[parse_stack_top] instanceof Statement) {
			statements = consumeList();
		}
		tok_stack_top--; // 'do'
		Ast condition = popAst(); // condition
		tok_stack_top--; // 'while'
		pushAstWithInit(new WhileStatement(null, condition, statements), 0,
				sourceEnd);
	}

	protected void consume_init_repeat_statement() {
		pushAstInit(new RepeatStatement(null, null, null), 1);
	}

	protected void consume_repeat_statement() {
		// Unlike in while, the condition comes last in the source, so it is popped before the body
		// list.
		Ast endLabel = consumeOptionalEndLabel();
		int sourceEnd = endLabel != null ? endLabel.sourceEnd
				: source_stack[2 * tok_stack_top + 1]; // end token
		tok_stack_top -= 2;
		Ast condition = popAst(); // condition
		tok_stack_top--; // until
		Ast[] statements = null;
		if (parse_stack[parse_stack_top] instanceof SelectClause
				|| parse_stack[parse_stack_top] instanceof Statement) {
			statements = consumeList();
		}
		tok_stack_top--; // 'repeat'
		pushAstWithInit(new RepeatStatement(null, statements, condition), 0,
				sourceEnd);
	}

	protected void consume_init_for_statement() {
		pushAstInit(new ForStatement(null, null, null, null, null), 1);
	}

	protected void consume_for_statement() {
		// Below the body lie the cursor specification, then an optional CursorDeclaration and an
		// optional Reference as the loop variable, each recognised by its class.
		Ast endLabel = consumeOptionalEndLabel();
		int sourceEnd = endLabel != null ? endLabel.sourceEnd
				: source_stack[2 * tok_stack_top + 1]; // end token
		tok_stack_top -= 2; // 'end', 'for'
		Ast[] statements = null;
		if (parse_stack[parse_stack_top] instanceof SelectClause
				|| parse_stack[parse_stack_top] instanceof Statement) {
			statements = consumeList();
		}
		tok_stack_top--; // 'do'
		Ast cursorSpecification = popAst(); // cursor specification / query
																				 // expression
		Ast cursor = null;
		if (parse_stack[parse_stack_top] instanceof CursorDeclaration) {
			cursor = popAst(); // cursor declaration
		}
		Ast variable = null;
		if (parse_stack[parse_stack_top] instanceof Reference) {
			variable = popAst(); // variable
		}
		tok_stack_top--; // 'for'

		pushAstWithInit(new ForStatement(null, variable, cursor,
				cursorSpecification, statements), 0, sourceEnd);
	}

	protected void consume_sqlstate_value() {
		// 'sqlstate'
		CharLiteral literal = (CharLiteral) popAst(); // value
		// An optional token 306 between the keyword and the literal gives type 1; the range runs
		// from the keyword to the literal.
		int type = 0;
		if (tok_stack[tok_stack_top] == 306) {
			type = 1;
			tok_stack_top--; // 'value'
		}
		pushAst(new StateValue(literal, type), source_stack[2 * tok_stack_top--],
				literal.sourceEnd); // 'sqlstate'
	}

	protected void consume_condition_value() {
		// Three shapes: a StateValue, a condition name Reference, or a bare keyword token whose
		// code sets the type: 471 gives 1, 472 gives 2, and 605 gives 3 and drops one more token
		// in front. Any other keyword keeps type 0.
		StateValue stateValue = null;
		Ast conditionName = null;
		int tok = tok_stack[tok_stack_top];
		int type = 0;
		int sourceEnd = 0;
		int sourceStart = 0;
		if (parse_stack[parse_stack_top] instanceof StateValue) {
			stateValue = (StateValue) popAst(); // string
			sourceStart = stateValue.sourceStart;
			sourceEnd = stateValue.sourceEnd;
		} else if (parse_stack[parse_stack_top] instanceof Reference) {
			conditionName = popAst(); // condition name
			sourceStart = conditionName.sourceStart;
			sourceEnd = conditionName.sourceEnd;
		} else {
			sourceStart = source_stack[2 * tok_stack_top];
			sourceEnd = source_stack[2 * tok_stack_top + 1];
			tok_stack_top--; // token
			switch (tok) {
				case 471 :
					type = 1;
					break;
				case 472 :
					type = 2;
					break;
				case 605 :
					type = 3;
					tok_stack_top--; // preceding keyword
					break;
			}
		}
		pushAst(new ConditionValue(stateValue, conditionName, type), sourceStart,
				sourceEnd);
	}

	/**
	 * Possible select items are
	 * <ul>
	 * <li> a single reference
	 * <li> a *
	 * <li> a comma separated list of references
	 * </ul>
	 * 
	 */
	protected void consume_select_statement_single_row() {
		// Popped from the end: the table expression, the target list, the select list, one token,
		// an optional quantifier (149 gives 2, 277 gives 1) and the opening token for the start.
		// The two lists must be separate entries on parse_length_stack for the two consumeList
		// calls to split them.
		Ast tableExp = popAst(); // table exp
		Ast[] selectTargetList = consumeList();
		Ast[] selectList = consumeList();
		tok_stack_top--;
		int setQuantifier = 0;
		switch (tok_stack[tok_stack_top]) {
			case 149 :
				setQuantifier = 2;
				break;
			case 277 :
				setQuantifier = 1;
				break;
		}
		if (setQuantifier != 0)
			tok_stack_top--; // quantifier
		pushAstWithInit(new SelectClause(setQuantifier, selectList, tableExp,
				selectTargetList), source_stack[2 * tok_stack_top--], tableExp.sourceEnd);
	}

	protected void consume_toplevel_statement_list() {
		// This and the list methods below merge the newest item into the list beneath it through
		// concat.
		concat();
	}

	protected void consume_select_sublist() {
		concat();
	}

	protected void consume_table_ref_list() {
		concat();
	}

	protected void consume_column_name_list() {
		concat();
	}

	protected void consume_index_column_list() {
		concat();
	}

	protected void consume_grouping_column_ref_list() {
		concat();
	}

	protected void consume_sort_specification_list() {
		concat();
	}

	protected void consume_table_element_list() {
		concat();
	}

	protected void consume_column_constraint_def_cont() {
		concat();
	}

	protected void consume_set_clause_list() {
		concat();
	}

	protected void consume_table_value_const_list() {
		concat();
	}

	protected void consume_row_value_const_list() {
		concat();
	}

	protected void consume_in_value_list() {
		concat();
	}

	protected void consume_SQL_variable_name_list() {
		concat();
	}

	protected void consume_local_declaration_list() {
		concat();
	}

	protected void consume_local_cursor_declaration_list() {
		concat();
	}

	protected void consume_local_handler_declaration_list() {
		concat();
	}

	protected void consume_condition_value_list() {
		concat();
	}

	protected void consume_SQL_statement_list() {
		concat();
	}

	protected void consume_SQL_argument_list() {
		concat();
	}

	protected void consume_if_statement_elseif_clause_cont() {
		concat();
	}

	/** value | reference */
	protected void consume_row_value_constructor_elem() {
		// A token value element becomes a MagicLiteral.
		tokenAsLit();
	}

	/** just holds condition expression */
	protected void consume_parenthesized_boolean_primary() {
		consume_parenthesized_expression();
	}

	/**
	 * Does nothing; what the rule matched stays on the stacks for the enclosing rule.
	 */
	protected void consume_row_value_constructor() {
	}

	private void consume_parenthesized_expression() {
		// Only an Expression gets the parenthesis range; for other Asts the two parenthesis tokens
		// stay on tok_stack. The top token is taken as the closing one and the token below as the
		// opening one, and both are popped.
		Ast ast = parse_stack[parse_stack_top];
		if (ast instanceof Expression) {
			Expression expression = (Expression) ast;
			expression.subExpression = true;
			expression.compoundEnd = source_stack[2 * tok_stack_top + 1];
			expression.compoundStart = source_stack[2 * --tok_stack_top];
			tok_stack_top--; // token
		}
	}

	/** Marks a parenthesized query expression as sub expression. */
	protected void consume_subquery() {
		// Unlike consume_parenthesized_expression, both bounds come from the tokens' start
		// offsets; for other Asts the tokens stay.
		Ast queryExp = parse_stack[parse_stack_top];
		if (queryExp instanceof SelectClause || queryExp instanceof QueryExpList) {
			Expression clause = (Expression) queryExp;
			clause.compoundEnd = source_stack[2 * tok_stack_top--]; // ')'
			clause.compoundStart = source_stack[2 * tok_stack_top--]; // '('
			clause.subExpression = true;
		}
	}

	protected void consume_grouping_column_ref() {
		// With a collate token 105 on top, the text becomes the value, a space, the token's source
		// text, a space and the collation name, and the range extends to the collation; without it
		// the Reference text is just the value.
		String compound = ""; //$NON-NLS-1$
		Ast collation = null;
		// Holds an index into source_stack, not a source offset.
		int sourceEnd = 2 * tok_stack_top + 1;
		if (tok_stack[tok_stack_top] == 105) {
			compound += ' ';
			compound += scanner.getTokenSource(source_stack[sourceEnd - 1],
					source_stack[sourceEnd]);
			compound += ' ';
			compound += collation = popAst(); // collation name
			tok_stack_top--; // collate
		}
		Ast value = popAst();
		compound = value + compound; // value exp
		pushAst(new Reference(compound), value.sourceStart,
				collation != null ? collation.sourceEnd : value.sourceEnd);
	}

	//
	// reduction callbacks
	//

	/**
	 * Collects the from clause and up to four following clauses into a table
	 * expression.
	 */
	protected void consume_table_exp() {
		// Looks down at most four Asts for the FromClause; the Asts above it are the optional
		// clauses, copied in source order. Example: with FromClause, WhereClause and GroupByClause
		// on top, i is 2 when the FromClause is reached, the two clauses become prjClauses, three
		// length entries are removed and the expression ends where the group clause ends. Each
		// clause above must be an Expression because of the array type.
		int i = 0;
		while (i < 4 && parse_stack_top > 0) {
			if (parse_stack[parse_stack_top--] instanceof FromClause) {
				FromClause fromClause = (FromClause) parse_stack[parse_stack_top + 1];
				Expression[] prjClauses = null;
				Ast endClause = fromClause;
				if (i > 0) {
					prjClauses = new Expression[i];
					System.arraycopy(parse_stack, parse_stack_top + 2, prjClauses, 0,
							prjClauses.length);
					endClause = prjClauses[prjClauses.length - 1];
				}
				// remove fromClause from stack
				parse_length_stack_top -= (i + 1);
				pushAst(new TableExpression(fromClause, prjClauses),
						fromClause.sourceStart, endClause.sourceEnd);
				break;
			}
			i++;
		}
	}

	protected void consume_cross_join() {
		// The right table is replaced in place: its length entry is dropped, the Join is built
		// from it, its slot is popped while the end is read, and pushAst reuses the slot. The
		// start comes from the token below the top, and both tokens are gone afterwards.
		parse_length_stack_top--;
		pushAst(new Join(parse_stack[parse_stack_top]),
				source_stack[2 * --tok_stack_top],
				parse_stack[parse_stack_top--].sourceEnd);
		tok_stack_top--;
	}

	protected void consume_qualified_join() {
		// The join condition is either a column list, when token 258 lies two below the top, or an
		// ON condition under token 109. Below the join token, flags are ORed from the keywords:
		// 147 gives 8 and 177 gives 2; otherwise 342 gives 4, followed by 179, 182 or 151 for
		// 0x10, 0x20 or 0x40; a final 193 gives 0x80. Example: 179 just below 342 gives 0x14. Each
		// keyword found moves the start back to it.
		Ast[] columns = null;
		Ast condition = null;
		int sourceEnd = 0;
		if (tok_stack[tok_stack_top - 2] == 258) {
			// (using column list)
			columns = consumeList(); // column references
			sourceEnd = source_stack[2 * tok_stack_top + 1];
			tok_stack_top -= 3; // join_cols, '(', using
		} else if (tok_stack[tok_stack_top] == 109) {
			// ( on condition )
			condition = popAst(); // join condition
			sourceEnd = condition.sourceEnd;
			tok_stack_top--; // ON
		}
		Ast table = popAst(); // table ref right ast
		if (sourceEnd == 0)
			sourceEnd = table.sourceEnd;
		int sourceStart = source_stack[2 * tok_stack_top--]; // 'join'
		int joinType = 0;
		int type = tok_stack[tok_stack_top];
		if (type == 147) {
			joinType |= 8;
			sourceStart = source_stack[2 * tok_stack_top];
			type = tok_stack[--tok_stack_top];
		} else if (type == 177) {
			joinType |= 2;
			sourceStart = source_stack[2 * tok_stack_top];
			type = tok_stack[--tok_stack_top];
		} else {
			if (type == 342) {
				joinType |= 4;
				sourceStart = source_stack[2 * tok_stack_top];
				type = tok_stack[--tok_stack_top];
			}
			if (type == 179) {
				joinType |= 0x10;
				sourceStart = source_stack[2 * tok_stack_top];
				type = tok_stack[--tok_stack_top];
			} else if (type == 182) {
				joinType |= 0x20;
				sourceStart = source_stack[2 * tok_stack_top];
				type = tok_stack[--tok_stack_top];
			} else if (type == 151) {
				joinType |= 0x40;
				sourceStart = source_stack[2 * tok_stack_top];
				type = tok_stack[--tok_stack_top];
			}
		}
		if (type == 193) {
			joinType |= 0x80;
			sourceStart = source_stack[2 * tok_stack_top--];
		}
		if (sourceEnd == 0)
			sourceEnd = source_stack[2 * tok_stack_top + 1];
		pushAst(new Join(joinType, table, columns, condition), sourceStart,
				sourceEnd);
	}

	protected void consume_table_ref_simple(boolean hasCorrelation) {
		// Popped from the end: an optional column list in parentheses (top token 4), the
		// correlation name when hasCorrelation, an optional token 49, and the table or subquery.
		// The end is the list's closing token, else the correlation, else the table, using a
		// subquery's parenthesis end.
		int sourceEnd = 0;
		Ast[] columnList = tok_stack[tok_stack_top] == 4 ? consumeList()
				: null;
		if (columnList != null) {
			sourceEnd = source_stack[2 * tok_stack_top + 1];
			tok_stack_top -= 2; // ')', '('
		}
		Ast correlation = null;
		if (hasCorrelation) { // correlation and column list
			correlation = popAst(); // correlation reference
			if (sourceEnd == 0)
				sourceEnd = correlation.sourceEnd;
		}
		if (tok_stack[tok_stack_top] == 49) { // 'as' is optional
			tok_stack_top--; // 'as'
		}
		Ast table = popAst(); // table-subquery | actual table reference
		if (sourceEnd == 0) {
			sourceEnd = table instanceof Expression
					&& ((Expression) table).subExpression
					? ((Expression) table).compoundEnd : table.sourceEnd;
		}
		pushAst(new TableReference(table, correlation, columnList),
				table.sourceStart, sourceEnd);
	}

	/**
	 * Token 49 on top sets the as flag; the column name Ast lies above the value expression, and
	 * the range spans both.
	 */
	protected void consume_derived_column() {
		// with or without AS
		boolean as = tok_stack[tok_stack_top] == 49;
		if (as)
			tok_stack_top--; // token
		Ast columnName = popAst(); // reference name
		Ast valueExp = popAst(); // value expression
		pushAst(new ColumnReference(valueExp, as, columnName), valueExp.sourceStart,
				columnName.sourceEnd);
	}

	/**
	 * A plain column name with no value expression, kept with its own range.
	 */
	protected void consume_column_ref() {
		// valueExp=null
		Ast columnName = popAst(); // reference name
		pushAst(new ColumnReference(null, false, columnName), columnName.sourceStart,
				columnName.sourceEnd);
	}

	/**
	 * Starts at the keyword token and ends with the condition.
	 */
	protected void consume_where_clause() {
		Ast searchCondition = popAst(); // condition
		pushAst(new WhereClause(searchCondition), source_stack[2 * tok_stack_top--],
				searchCondition.sourceEnd); // where
	}

	protected void consume_group_by_clause() {
		// The end is the last column's end; one token and then the keyword are popped, and the
		// keyword gives the start.
		Ast[] columnRefList = consumeList(); // column references
		tok_stack_top--; // 'by'
		pushAst(new GroupByClause(columnRefList), source_stack[2 * tok_stack_top--],
				columnRefList[columnRefList.length - 1].sourceEnd); // 'group'
	}

	protected void consume_having_clause() {
		Ast searchCondition = popAst(); // condition
		pushAst(new HavingClause(searchCondition), source_stack[2 * tok_stack_top--],
				searchCondition.sourceEnd); // 'having'
	}

	protected void consume_order_by_clause() {
		// The start comes from the token below the top; both tokens are popped.
		Ast[] sortSpecList = consumeList(); // sort specification list
		pushAst(new OrderByClause(sortSpecList),
				source_stack[2 * --tok_stack_top],
				sortSpecList[sortSpecList.length - 1].sourceEnd); // order
		tok_stack_top--;
	}

	protected void consume_sort_specification() {
		// A null ordering token (400 gives 1, 609 gives 2) removes two tokens and an ordering
		// token (309 gives 1, 311 gives 2) removes one; the end comes from the last of them in the
		// source. Example: a key, 311, then a two-token phrase ending in 609 gives ordering 2,
		// null ordering 2 and ends at the 609 token.
		int sourceEnd = 0;
		int nullOrdering = 0;
		switch (tok_stack[tok_stack_top]) {
			case 400 :
				nullOrdering = 1;
				break;
			case 609 :
				nullOrdering = 2;
				break;
		}
		if (nullOrdering != 0) {
			sourceEnd = source_stack[2 * tok_stack_top + 1];
			tok_stack_top -= 2;
		}
		int ordering = 0;
		switch (tok_stack[tok_stack_top]) {
			case 309 :
				ordering = 1;
				break;
			case 311 :
				ordering = 2;
				break;
		}
		if (ordering != 0) {
			if (sourceEnd == 0)
				sourceEnd = source_stack[2 * tok_stack_top + 1];
			tok_stack_top--;
		}
		Ast key = popAst(); // sort key
		pushAst(new SortSpecification(key, ordering, nullOrdering), key.sourceStart,
				sourceEnd != 0 ? sourceEnd : key.sourceEnd);
	}

	protected void consume_unary_expression(int op) {
		// The operand comes off the stacks first, then the operator token gives the start.
		Ast operand = consume_operand();
		int operator = OperatorExpression.makeType(op);
		pushAst(new OperatorExpression(operator, operand),
				source_stack[2 * tok_stack_top--], operand.sourceEnd);
	}

	/**
	 * The operator is the top token; it is only read here, and the one-argument method pops it.
	 */
	protected void consume_binary_expression() {
		// [operand]1 token [operand]2
		int op = tok_stack[tok_stack_top]; // consume_operator
		consume_binary_expression(op);
	}

	/**
	 * The right operand comes off first because it is on top. A closing token 4 on top supplies
	 * the end and is popped, a token 2 below it is popped, and then one more token, the operator,
	 * is popped. The range runs from the left operand's start.
	 */
	protected void consume_binary_expression(int op) {
		// [operand]1 token [operand]2
		Ast rightOperand = consume_operand();
		Ast leftOperand = consume_operand();
		int sourceEnd = rightOperand.sourceEnd;
		if (rightOperand instanceof Expression
				&& ((Expression) rightOperand).subExpression)
			sourceEnd = ((Expression) rightOperand).compoundEnd;
		if (tok_stack[tok_stack_top] == 4)
			sourceEnd = source_stack[2 * tok_stack_top-- + 1];
		if (tok_stack[tok_stack_top] == 2)
			tok_stack_top--;
		tok_stack_top--;
		int operator = OperatorExpression.makeType(op);
		pushAst(new OperatorExpression(leftOperand, operator, rightOperand),
				leftOperand.sourceStart, sourceEnd); // left operand
	}

	/**
	 * Tokens 10, 461 and 476 on top of tok_stack are operands that consumeToken left as tokens;
	 * they become MagicLiterals with their own range. With any other top token, the operand is the
	 * top Ast.
	 */
	protected Ast consume_operand() {
		Ast lit = null;
		int tok = tok_stack[tok_stack_top];
		switch (tok) {
			case 10 :
			case 461 :
			case 476 :
				lit = new MagicLiteral(tok);
				lit.sourceStart = source_stack[2 * tok_stack_top];
				lit.sourceEnd = source_stack[2 * tok_stack_top + 1];
				tok_stack_top--;
				return lit;
			default :
				return popAst();
		}
	}

	/**
	 * The upper bound, the lower bound, two keywords, an optional token 13 that sets notSpecified,
	 * and the predicand come off in that order; all three operands must be Expressions or the
	 * casts fail.
	 */
	protected void consume_between_predicate_suffix() {
		// value_exp [<NOT>] <BETWEEN> value_exp <AND> value_exp
		Expression rightRowConst = (Expression) popAst(); // value expression
		Expression leftRowConst = (Expression) popAst(); // value expression
		tok_stack_top -= 2; // 'between', 'and'
		boolean notSpecified = false;

		if (tok_stack[tok_stack_top] == 13) {
			notSpecified = true;
			tok_stack_top--;
		}
		Expression predicand = (Expression) popAst(); // value expression
		pushAst(
				new BetweenPredicate(notSpecified, false, predicand, leftRowConst,
						rightRowConst), predicand.sourceStart, rightRowConst.sourceEnd);
	}

	/**
	 * Builds a type 1 predicate over the query, from the keyword token to the query's end.
	 */
	protected void consume_exists_predicate() {
		// EXISTS <LPAREN> row_value_constructor <RPAREN>
		Expression tableQuery = (Expression) popAst();
		pushAst(new Predicate(1, tableQuery),
				source_stack[2 * tok_stack_top--], tableQuery.sourceEnd); // 'exists'
	}

	/**
	 * An OrderByClause on top is optional; the statement spans the queries and, when present, the
	 * clause.
	 */
	protected void consume_direct_select_stmt_n_rows() {
		// query expression with optional order by clause
		OrderByClause clause = null;
		if (parse_stack[parse_stack_top] instanceof OrderByClause)
			clause = (OrderByClause) popAst();
		Ast queries = popAst();
		if (clause != null)
			pushAst(new SelectStatement(queries, clause), queries.sourceStart,
					clause.sourceEnd);
		else
			pushAst(new SelectStatement(queries), queries.sourceStart,
					queries.sourceEnd);
	}

	protected void consume_query_term() {
		consume_query_expression_list();
	}

	protected void consume_joined_table() {
		// The Join on top is combined with the table reference below it.
		Ast join = popAst();
		Ast tableRef = popAst();
		if (!(join instanceof Join)) {
			System.err.println("fehler: " + join.getClass()); //$NON-NLS-1$
		}
		pushAst(new JoinedTable(tableRef, (Join) join), tableRef.sourceStart,
				join.sourceEnd);
	}

	protected void consume_query_expression_list() {
		// A column list of References may lie between the two queries; it also removes three
		// tokens. The operator tokens set flags: 387 gives 0x10 and then 149 gives 8, only in that
		// order from the top, then 147, 253 or 213 give 1, 2 or 4. Example: 149 on top of 147
		// gives 9.
		Ast rightQuery = popAst(); // holds query or column list
		Ast[] columns = parse_stack[parse_stack_top] instanceof Reference
				? consumeList() : null;
		Ast leftQuery = popAst(); // query
		if (columns != null)
			tok_stack_top -= 3; // ')', list/star, '('
		int type = 0;
		int t = tok_stack[tok_stack_top--];
		if (t == 387) {
			type |= 0x10;
			t = tok_stack[tok_stack_top--];
		}
		if (t == 149) {
			type |= 8;
			t = tok_stack[tok_stack_top--];
		}
		if (t == 147)
			type |= 1;
		else if (t == 253)
			type |= 2;
		else if (t == 213)
			type |= 4;
		pushAst(new QueryExpList(leftQuery, rightQuery, type, columns),
				leftQuery.sourceStart, rightQuery.sourceEnd);
	}

	/** <select> */
	protected void consume_init_select_tag() {
		// Scope 128 is set first so that errors in the select list report it; the placeholder
		// starts at the select token.
		scope = 128;
		pushAstInit(new SelectClause(0, null, null), 1); // 1 token
	}

	protected void consume_query_spec() {
		// Same as consume_select_statement_single_row, without the target list and the token that
		// goes with it.
		Ast tableExp = popAst(); // table exp
		Ast[] selectList = consumeList();
		int setQuantifier = 0;
		switch (tok_stack[tok_stack_top]) {
			case 149 :
				setQuantifier = 2;
				break;
			case 277 :
				setQuantifier = 1;
				break;
		}
		if (setQuantifier != 0)
			tok_stack_top--; // quantifier
		pushAstWithInit(new SelectClause(setQuantifier, selectList, tableExp),
				source_stack[2 * tok_stack_top--], tableExp.sourceEnd);
	}

	protected void consume_from_clause() {
		// The end is the parenthesis end when the last table is a parenthesized Expression.
		Ast[] tables = consumeList(); // table references
		Expression endExp = tables[tables.length - 1] instanceof Expression
				? (Expression) tables[tables.length - 1] : null;
		int sourceEnd = endExp != null && endExp.subExpression
				? endExp.compoundEnd : tables[tables.length - 1].sourceEnd;
		pushAst(new FromClause(tables), source_stack[2 * tok_stack_top--], // from
				sourceEnd);
	}

	protected void consume_init_table_def() {
		pushAstInit(new TableDefinition(0, null, null), 1);
	}

	protected void consume_table_def() {
		// Popped from the end: when token 60 lies two below the top, the token under the top
		// chooses bit 4 (41) or 8 (617) and gives the end; then come an optional element list in
		// parentheses, the table name and one token. A token 623 on top then adds bit 1 when the
		// token below it is 462, else 2, and both are dropped.
		if (parse_stack_top == 0)
			return; // error occured but we continue because somebody wants to
							// view the parse tree
		int sourceEnd = 0;
		int type = 0;
		Ast[] elements = null;
		if (tok_stack[tok_stack_top - 2] == 60) {
			int commitAction = tok_stack[--tok_stack_top];
			type = commitAction == 41 ? 4
					: commitAction == 617
							? 8 : 0;
			sourceEnd = source_stack[2 * tok_stack_top + 1];
			tok_stack_top--; // 'rows'
		}
		if (tok_stack[tok_stack_top] == 4) {
			// ( column_def_list )
			elements = consumeList(); // column list
			if (sourceEnd == 0)
				sourceEnd = source_stack[2 * tok_stack_top + 1];
			tok_stack_top -= 2; // ')', '('
		}
		Ast table = popAst(); // table name
		tok_stack_top--; // create table
		if (tok_stack[tok_stack_top] == 623) {
			type |= tok_stack[--tok_stack_top] == 462
					? 1
					: 2;
			tok_stack_top--; // temporary
		}
		pushAstWithInit(new TableDefinition(type, table, elements),
				source_stack[2 * tok_stack_top--], sourceEnd); // 'create'
	}

	protected void consume_column_def() {
		// Optional parts come off in reverse source order: the collation after token 105, the
		// constraint, the default Ast when the remaining top token is 30, then the data type and
		// the column name. The end is the first found of collation, constraint, default and type.
		int token = tok_stack[tok_stack_top]; // consume_collate_opt
		int sourceEnd = 0;
		Ast collationName = null;
		if (token == 105) {
			// 'collate' collation name
			collationName = popAst(); // collation name
			token = tok_stack[--tok_stack_top]; // collate
			sourceEnd = collationName.sourceEnd;
		}
		Ast constraints = null;
		if (parse_stack[parse_stack_top] instanceof Constraint) {
			constraints = popAst();
			if (sourceEnd == 0)
				sourceEnd = constraints.sourceEnd;
		}
		Ast defaultClause = null;
		if (token == 30) {
			defaultClause = popAst();
			if (sourceEnd == 0)
				sourceEnd = defaultClause.sourceEnd;
		}
		Ast dataTypeOrDomainName = popAst(); // type
		Ast column = popAst(); // column name
		if (sourceEnd == 0)
			sourceEnd = dataTypeOrDomainName.sourceEnd;

		ColumnDefinition def = new ColumnDefinition(dataTypeOrDomainName, column,
				constraints, defaultClause, collationName);
		pushAst(def, column.sourceStart, sourceEnd);
	}

	protected void consume_init_view_def() {
		scope = 1;
		// Token 395 below the top means the span starts one token earlier.
		int numTokens = tok_stack[tok_stack_top - 1] == 395 ? 2 : 1;
		pushAstInit(new ViewDefinition(null, null, null, false,
				0), numTokens);
	}

	protected void consume_view_def() {
		// From the end: the query, an optional check option (token 345, with 391 giving 1 or 581
		// giving 2), one token, an optional column list, the view name, one token and an optional
		// token 395 that sets recursive. The end is the option's end, or else the query's.
		Ast queryExpression = popAst();
		int checkOptionType = 0;
		boolean recursive = false;
		int sourceEnd = 0;
		if (tok_stack[tok_stack_top] == 345) {
			// [with option]
			sourceEnd = source_stack[2 * tok_stack_top + 1];
			tok_stack_top -= 2; // 'option' & 'with' tokens
			if (tok_stack[tok_stack_top] == 391) {
				checkOptionType = 1;
				tok_stack_top--; // local
			} else if (tok_stack[tok_stack_top] == 581) {
				checkOptionType = 2;
				tok_stack_top--; // cascaded
			}
			tok_stack_top--; // check
		}
		if (sourceEnd == 0)
			sourceEnd = queryExpression.sourceEnd;
		tok_stack_top--; // 'as'
		Ast[] columns = null;
		if (tok_stack[tok_stack_top] == 4) {
			columns = consumeList(); // columns
			tok_stack_top -= 2; // '(' & ')' tokens
		}
		Ast name = popAst(); // view name
		tok_stack_top--; // view
		if (tok_stack[tok_stack_top] == 395) {
			recursive = true;
			tok_stack_top--; // 'recursive'
		}
		pushAstWithInit(new ViewDefinition(name, columns, queryExpression,
				recursive, checkOptionType), source_stack[2 * tok_stack_top--], // 'create'
				sourceEnd);
	}

	/**
	 * Wraps the QualifiedName in an Identifier of kind 2; consume_column_name uses kind 1 for a
	 * Reference.
	 */
	protected void consume_table_name() {
		// $qualified_name
		QualifiedName name = (QualifiedName) popAst();
		pushAst(new Identifier(2, name), name.sourceStart,
				name.sourceEnd);
	}

	protected void consume_column_name() {
		Reference name = (Reference) popAst(); // name
		pushAst(new Identifier(1, name), name.sourceStart,
				name.sourceEnd);
	}

	/**
	 * The scanner's extension offset picks the datatype's argument pattern, and the following
	 * tokens must match it; on a mismatch the error is reported as token 1125, or as end of input,
	 * and nothing is pushed. On success curtok is read again with peek(0), and a DataType with the
	 * extension index as its type is pushed.
	 */
	protected void consume_data_type_ext(int action) {
		int type = scanner.getExtensionOffset();
		int length = 0;
		int scale = 0;
		int sourceEnd = 0;

		Argument argument = options != null
				? options.fDatatypes[type].getParsedArguments() : null;
		if (!matchArgument(argument, curtok, null)) {
			handleError(curtok != 48 ? 1125 : 48, true);
			return;
		}
		curtok = scanner.peek(0);
		pushAst(new DataType(type, length, scale),
				source_stack[2 * tok_stack_top--], sourceEnd);
	}

	protected void consume_ext_expression() {
		System.out.println("Parser.consume_optional_exp()"); //$NON-NLS-1$
	}

	/** Used for definition extension elements */
	protected void consume_type_def() {
		// The name between the two brace tokens is resolved with Argument.readType; an unknown
		// class becomes a problem, and then no Ast is pushed.
		scope = 2048;
		Ast ref = popAst();
		tok_stack_top -= 2;// {, }
		try {
			pushAst(new Argument(Argument.readType(ref.toString())), ref.sourceStart,
					ref.sourceEnd);
		} catch (ClassNotFoundException e) {
			Problem problem = new Problem(
					CoreMessages.getString("Parser.2") + ref, ref.sourceStart, //$NON-NLS-1$
					ref.sourceEnd, scanner.currentLine);
			problems.add(problem);
			if (problemHandler != null)
				problemHandler.acceptProblem(problem);
		}
	}

	protected void consume_type_def_list(boolean optional) {
		// Acts only when the top is an Argument: with optional set it is flagged, otherwise the
		// branch depends on whether another Argument lies right below it.
		Ast ast = parse_stack[parse_stack_top];
		System.out.println(ast);
		if (ast instanceof Argument) {
			if (optional)
				((Argument) ast).optional = true;
			else {
				if (parse_stack_top > 0
						&& parse_stack[parse_stack_top - 1] instanceof Argument) {
					((Argument) popAst()).addPart(ast);
				} else {
					Argument argument = new Argument(ast.toString());
					argument.optional = optional;
					pushAst(argument, ast.sourceStart, ast.sourceEnd);
				}
			}
		} else if (ast == null) {
			pushAst(new Argument(), ast.sourceStart, ast.sourceEnd);
		}
	}

	protected void consume_def_literal_list() {
		concat();
	}

	protected void consume_def_arg_expression_cont() {
		// A top Argument whose last part is ")", as built by consume_def_arg_expression, stays its
		// own list; otherwise it joins the list below when there is one.
		Argument argument = (Argument) parse_stack[parse_stack_top];
		if (!")".equals(argument.parts[argument.parts.length - 1]) //$NON-NLS-1$
				&& parse_length_stack_top > 0)
			concat();
	}

	protected void consume_def_expression_cont() {
		// Merges only when the top is an Argument and a list lies below it.
		Ast ast = parse_stack[parse_stack_top];
		if (!(ast instanceof Argument))
			return;
		Argument argument = (Argument) ast;
		if (parse_length_stack_top > 0)
			concat();
	}

	protected void consume_def_arg_expression() {
		// The list is wrapped as "(", its parts, ")"; the range runs from the opening token to the
		// closing one, and both are popped.
		Ast[] asts = consumeList();
		Argument argument = new Argument();
		argument.addPart("("); //$NON-NLS-1$
		argument.addParts(asts);
		argument.addPart(")"); //$NON-NLS-1$
		int sourceEnd = source_stack[2 * tok_stack_top-- + 1];
		pushAst(argument, source_stack[2 * tok_stack_top--], sourceEnd);
	}

	/**
	 * The two bracket tokens are dropped first; when no list is left, nothing else happens.
	 * Otherwise the whole top list becomes one optional Argument spanning its first and last Ast.
	 */
	protected void consume_def_opt_expression() {
		// [ arglist, definition_cont ]
		tok_stack_top -= 2;
		if (parse_length_stack_top < 0)
			return;
		Ast[] asts = consumeList();
		Argument argument = new Argument(asts);
		argument.optional = true;
		pushAst(argument, asts[0].sourceStart, asts[asts.length - 1].sourceEnd);
	}

	/**
	 * An optional DataType lies above the name; the name is stored as its source text, and two
	 * tokens are dropped.
	 */
	protected void consume_substitution_exp() {
		Ast dataType = null;
		if (parse_stack[parse_stack_top] instanceof DataType) {
			dataType = popAst();
		}
		Ast name = popAst();
		String nameString = scanner.getTokenSource(name.sourceStart, name.sourceEnd);
		tok_stack_top -= 2; // ($, })
		pushAst(new Substitution(nameString), name.sourceStart,
				dataType != null ? dataType.sourceEnd : name.sourceEnd);
	}

	/**
	 * Parses the first command-line argument as a value expression, with debug output on.
	 */
	public static void main(String[] args) {
		String[] TEST = {"<int>", "<int><int><int>", "[(<int>[,<int>])]"};
		DEBUG = true;
		Scanner scanner = new Scanner();
		scanner.setString(args[0].toCharArray());
		scanner.reset();
		System.out.println(new Parser().parseValueExpression(scanner, true));
	}

	protected boolean matchArgument(Argument argument, int currentTok,
			Object endToken) {
		return internalMatchArgument(argument, currentTok, endToken, true, false);
	}

	/**
	 * Walks argument.parts against tokens read from the scanner until end of input (48) or until
	 * all parts are used. String parts must equal the token text, nested Argument parts recurse
	 * with the following part as endToken, and a pattern with no parts but a type is checked by
	 * matchPlainType or, for Expression, by a sub-parser. The final result is true only when the
	 * number of matched parts equals the number of parts.
	 */
	private boolean internalMatchArgument(Argument argument, int currentTok,
			Object endToken, boolean toplevel, boolean optional) {
		if (argument == null)
			return true;
		Object[] parts = argument.parts;
		String stringPart;
		Argument argumentPart;
		int tok = currentTok;
		int index = 0;
		for (; tok != 48; index++) {
			if (parts != null) {
				if (parts != null && index >= parts.length) {
					scanner.reset(0); // make sure that the whole argument was parsed
					return true; // this was a full match
				}
				// check argument type
				stringPart = parts[index] instanceof String
						? (String) parts[index] : null;
				argumentPart = parts[index] instanceof Argument
						? (Argument) parts[index] : null;
				check: {
					if (argumentPart != null) {
						if (!internalMatchArgument(argumentPart, tok,
								index + 1 < parts.length ? parts[index + 1] : null, false,
								argument.optional))
							return false;
					} else {
						switch (tok) {
							// A number token satisfies the part when the argument type is int; for
							// an optional argument it otherwise ends the match, true only when all
							// parts were used.
							case 6 :
								if (int.class.equals(argument.type))
									break check;
								if (argument.optional)
									return parts != null && index == parts.length;
								break;
						}
						// A string part may span several tokens: each token's text must begin the
						// rest of the part, which is then cut and trimmed. Example: part "( a"
						// with tokens "(" and "a" is cut to "a", the next token is read, and the
						// part is cut to nothing. A mismatch returns argument.optional.
						if (stringPart != null && scanner.peekNext() != 48) {
							String tokenSource = scanner.getCurrentTokenSource();
							// if string part only contains this single token then other tokens
							// from
							// string part are valid (more tokens in string part = means a more
							// complex expression -> error message's missing token will be
							// considered)
							stringPart = stringPart.trim();
							while (stringPart.length() > 0) {
								if (!stringPart.startsWith(tokenSource))
									return argument.optional;
								stringPart = stringPart.substring(tokenSource.length()).trim();
								if (stringPart.length() == 0)
									break;
								// more than one token
								tok = scanner.getNext();
								tokenSource = scanner.getCurrentTokenSource();
							}
						}
					}
				}
				// Move on to the token for the next part.
				tok = scanner.getNext();
			} else if (argument.type != null) {
				if (argument.type != Expression.class)
					return matchPlainType(argument.type);
				// continue to parse, if less tokens... just return true else match
				// endToken
				Parser subParser = new Parser();
				scanner.reset(0);
				Ast ast = subParser.parseValueExpression(scanner, true);
				pushAst(ast, ast.sourceStart, ast.sourceEnd);
				Problem[] problems = subParser.getProblems();
				if (problems.length == 0)
					return true;
				scanner.reset(-1);
				if (endToken != null)
					return problems[0].token != null
							&& problems[0].token.equals(endToken.toString().trim());
				else
					// any token
					return optional;
			} else
				break; // no definition or type was defined
		}
		return parts != null && index == parts.length;
	}

	private boolean matchPlainType(Class type) {
		// String needs token 11 and int needs token 6, the codes that consumeToken turns into
		// CharLiteral and NumLiteral.
		scanner.reset(0);
		int tok = getNextToken();
		if (type == String.class)
			return tok == 11;
		else if (type == int.class)
			return tok == 6;
		return false;
	}

	/**
	 * The scanner's extension offset picks the function definition; its parsed arguments become
	 * currentExtArg for consume_general_set_fct.
	 */
	protected void consume_set_fct_ext() {
		currentExtArg = options != null
				? options.fFunctions[scanner.getExtensionOffset()]
						.getParsedArguments() : null;
	}

	/**
	 * When the top token is 4, the parenthesized part comes off first: a NumLiteral scale when the
	 * next token is 3, then the length NumLiteral, and a token 307 adds 0x1000. The type keyword
	 * then maps to a base code: 144 or 190 to 2; 205, 206 or 220 to 6; 207 or 223 to 1; 211 or 212
	 * to 3; 224 to 4. Any other keyword sets -1, which also clears the 0x1000 bit. Example: 144
	 * with length 10 gives DataType(2, 10, 0).
	 */
	protected void consume_data_type() {
		int length = 0;
		int scale = 0;
		int type = 0;
		int sourceEnd = source_stack[2 * tok_stack_top + 1];
		if (tok_stack[tok_stack_top] == 4) {
			// '(' length ')'
			if (tok_stack[--tok_stack_top] == 3)
				scale = (int) ((NumLiteral) parse_stack[parse_stack_top--]).val;
			// pop length
			tok_stack_top--; // '('
			length = (int) ((NumLiteral) popAst()).val;
			if (tok_stack[tok_stack_top] == 307) {
				type |= 0x1000;
				tok_stack_top--;
			}
		}
		switch (tok_stack[tok_stack_top]) {
			case 144 :
			case 190 :
				type |= 2;
				break;
			case 205 :
			case 206 :
			case 220 :
				type |= 6;
				break;
			case 207 :
			case 223 :
				type |= 1;
				break;
			case 211 :
			case 212 :
				type |= 3;
				break;
			case 224 :
				type |= 4;
				break;
			default :
				type = -1;
		}
		pushAst(new DataType(type, length, scale), source_stack[2 * tok_stack_top--],
				sourceEnd);
	}

	/**
	 * The attributes and the constraint kind are read from the top tokens first. Bit 0x10000000
	 * from consume_constraint_type means a value or column list was left on parse_stack; it is
	 * cleared and the list taken. Kind 0 holds a check condition in parentheses or a nested
	 * constraint, and kind 2048 a reference spec over a column list. A token 134 adds the name.
	 * The start is the lowest token removed, at tok_stack_top + 1.
	 */
	protected void consume_table_constraint_def() {
		int sourceEnd = source_stack[2 * tok_stack_top + 1];
		int attributes = consume_constraint_attributes();
		int type = consume_constraint_type();
		Ast name = null;
		Ast constraint = null;
		Ast checkCondition = null;
		Ast[] values = null;
		Ast[] columns = null;
		Ast reference = null;
		if ((type & 0x10000000) > 0) {
			type &= 0xfffffff; // delete marked position
			values = consumeList();
		}
		switch (type) {
			case 0 :
				if (tok_stack[tok_stack_top] == 4) {
					checkCondition = popAst(); // search condition
					tok_stack_top -= 3;
				} else
					constraint = popAst(); // constraint
				break;
			case 2048 :
				reference = popAst(); // reference specification
				columns = consumeList(); // column name list
				break;
		}
		if (tok_stack[tok_stack_top] == 134) {
			// $name, 'constraint'
			name = popAst(); // name
			tok_stack_top--; // 'constraint'
		}
		type |= attributes;
		pushAst(new Constraint(type, name, constraint, checkCondition, values,
				columns, reference),
				source_stack[2 * (tok_stack_top + 1)],
				sourceEnd);
	}

	/**
	 * Like the table form but without lists: the end is the top Ast's end, read before anything is
	 * popped, and a constraint that is not a check pops its value and then a name.
	 */
	protected void consume_column_constraint_def() {
		int sourceEnd = parse_stack[parse_stack_top].sourceEnd;
		int attributes = consume_constraint_attributes();
		int type = consume_constraint_type();
		Ast constraint = null;
		Ast checkCondition = null;
		Ast name = null;
		if (type == 0) {
			if (tok_stack[tok_stack_top] == 4) {
				checkCondition = popAst();
				tok_stack_top -= 3;
			} else {
				constraint = popAst();
				name = popAst();
			}
		}
		type |= attributes;
		pushAst(new Constraint(type, name, constraint, checkCondition, null, null,
				null), source_stack[2 * (tok_stack_top + 1)], sourceEnd);
	}

	/**
	 * Up to two update or delete rules are ORed; the second is read only when the first was found.
	 * A match clause (304 below the top) adds 8 for token 151, else 4. Then come an optional
	 * column list, the table name and the keyword token for the start.
	 */
	protected void consume_refs_spec() {
		int sourceEnd = source_stack[2 * tok_stack_top + 1];
		int type = consume_update_or_delete_rule();
		if (type != 0)
			type |= consume_update_or_delete_rule();
		// match
		if (tok_stack[tok_stack_top - 1] == 304) {
			type |= tok_stack[tok_stack_top] == 151
					? 8 : 4;
			tok_stack_top -= 2; // match type, match
		}

		Ast[] columns = null;
		if (tok_stack[tok_stack_top] == 4) {
			columns = consumeList(); // column name list
			tok_stack_top -= 2; // ')', '(',
		}
		Ast table = popAst(); // table name
		pushAst(new ReferenceSpec(type, table, columns),
				source_stack[2 * tok_stack_top--], // references
				sourceEnd);
	}

	protected void consume_init_insert() {
		pushAstInit(new InsertStatement(0, null, null, null, null), 1);
	}

	/**
	 * Parts come off from the end: a select that is not parenthesized, a parenthesized values
	 * list, a single value after token 196 unless token 30 precedes it, then a token pair led by
	 * 306 (type 2 when the token below is 305, else 1) and a column list. When there is no query,
	 * no values and no columns, one extra token is dropped. A single value is stored as a
	 * one-element values array.
	 */
	protected void consume_insert_stmt() {
		Ast query = null;
		int sourceEnd = 0;
		SelectClause selectClause = parse_stack[parse_stack_top] instanceof SelectClause
				? (SelectClause) parse_stack[parse_stack_top] : null;
		if (selectClause != null && !selectClause.subExpression) {
			query = popAst(); // 'select'
			sourceEnd = ((Expression) query).subExpression
					? ((Expression) query).compoundEnd : query.sourceEnd;
		}
		Ast[] values = tok_stack[tok_stack_top] == 4 ? consumeList()
				: null;
		Ast singleValue = null;
		if (tok_stack[tok_stack_top] == 196
				&& tok_stack[tok_stack_top - 1] != 30) {
			singleValue = popAst();
			sourceEnd = singleValue instanceof Expression
					&& ((Expression) singleValue).subExpression
					? ((Expression) singleValue).compoundEnd : singleValue.sourceEnd;
		}
		if (sourceEnd == 0)
			sourceEnd = source_stack[2 * tok_stack_top + 1];

		if (values != null)
			tok_stack_top -= 2;
		if (tok_stack[tok_stack_top] == 196)
			tok_stack_top--;
		Ast[] columns = null;
		int type = 0;
		if (tok_stack[tok_stack_top] == 306) {
			type = tok_stack[--tok_stack_top] == 305
					? 2 : 1;
			tok_stack_top -= 2;
		}
		if (tok_stack[tok_stack_top] == 4) {
			columns = consumeList();
			tok_stack_top -= 2;
		}
		if (singleValue != null)
			values = new Ast[]{singleValue};
		if (query == null && values == null && columns == null)
			tok_stack_top--;
		Ast table = popAst();
		tok_stack_top--; // 'into'
		pushAstWithInit(new InsertStatement(type, table, columns, values, query),
				source_stack[2 * tok_stack_top--], sourceEnd);
	}

	protected void consume_init_delete() {
		pushAstInit(new DeleteStatement(null, null), 1);
	}

	/**
	 * An OperatorExpression on top is the condition, with a keyword token of its own, and the Ast
	 * under it is the table; otherwise the top Ast is the table and there is no condition.
	 */
	protected void consume_delete_stmt_searched() {
		Ast table = null;
		Ast clause = popAst();
		if (clause instanceof OperatorExpression) {
			table = popAst(); // table
			tok_stack_top--;
		} else {
			table = clause;
			clause = null;
		}
		tok_stack_top--; // 'from'
		int sourceStart = source_stack[2 * tok_stack_top--]; // 'delete'
		pushAstWithInit(new DeleteStatement(table, clause), sourceStart,
				clause != null ? clause.sourceEnd : table.sourceEnd);
	}

	protected void consume_init_update_stmt_searched() {
		scope = 2;
		pushAstInit(new UpdateStatement(null, null, null, null), 1);
	}

	/**
	 * With token 234 on top, the condition comes off first; then one value, one column and the
	 * table are popped. The end is the condition's, or else the value's, using its parenthesis
	 * end.
	 */
	protected void consume_update_stmt_searched() {
		int tok = tok_stack[tok_stack_top];
		int sourceEnd = 0;
		Ast condition = null;
		Ast value = null;
		if (tok == 234) {
			condition = popAst();
			tok_stack_top--; // 'where'
			sourceEnd = condition.sourceEnd;
		}
		value = popAst();
		if (condition == null)
			sourceEnd = value instanceof Expression && ((Expression) value).subExpression
					? ((Expression) value).compoundEnd : value.sourceEnd; // no condition token
		Ast column = popAst(); // column
		Ast table = popAst();
		tok_stack_top -= 2;
		pushAstWithInit(new UpdateStatement(table, column, value, condition),
				source_stack[2 * tok_stack_top--], sourceEnd);
	}

	/**
	 * Two tokens give the start.
	 */
	protected void consume_init_schema_def() {
		pushAstInit(new SchemaDefinition(null, null, null, null), 2);
	}

	/**
	 * From the end: a Definition element, a character set (after token 173, three tokens), an
	 * authorization Ast after 457, and a QualifiedName as the schema name; the end is the first of
	 * these found.
	 */
	protected void consume_schema_def() {
		Ast element = null;
		int sourceEnd = 0;
		if (parse_stack[parse_stack_top] instanceof Definition) {
			element = popAst(); // schema definition
			sourceEnd = element.sourceEnd;
			if (element instanceof Expression
					&& ((Expression) element).subExpression) {
				sourceEnd = ((Expression) element).compoundEnd;
			}
		}
		Ast charSet = null;
		if (tok_stack[tok_stack_top] == 173) {
			// character set
			charSet = popAst();
			tok_stack_top -= 3;
			if (sourceEnd == 0)
				sourceEnd = charSet.sourceEnd;
		}
		Ast authorization = null;
		if (tok_stack[tok_stack_top] == 457) {
			authorization = popAst(); // authorization identifier
			tok_stack_top--; // authorization
			if (sourceEnd == 0)
				sourceEnd = authorization.sourceEnd;
		}
		Ast schema = null;
		if (parse_stack[parse_stack_top] instanceof QualifiedName) {
			schema = popAst(); // schema name
			if (sourceEnd == 0)
				sourceEnd = schema.sourceEnd;
		}
		tok_stack_top--; // 'schema'
		pushAstWithInit(new SchemaDefinition(schema, authorization, element, charSet),
				source_stack[2 * tok_stack_top--],
				sourceEnd);
	}

	/**
	 * Each drop init sets the scope and pushes a placeholder DropStatement of its object kind
	 * spanning two tokens; consume_drop_stmt builds the final one.
	 */
	protected void consume_init_drop_domain_stmt() {
		scope = 1;
		pushAstInit(new DropStatement(4, null), 2);
	}

	protected void consume_init_drop_schema_stmt() {
		scope = 16;
		pushAstInit(new DropStatement(1, null), 2);
	}

	protected void consume_init_drop_table_stmt() {
		scope = 2;
		pushAstInit(new DropStatement(2, null), 2);
	}

	protected void consume_init_drop_view_stmt() {
		scope = 8;
		pushAstInit(new DropStatement(3, null), 2);
	}

	protected void consume_init_drop_index_stmt() {
		scope = 512;
		pushAstInit(new DropStatement(5, null), 2);
	}

	protected void consume_drop_stmt() {
		// A trailing 184 or 185 adds 0x10 or 0x20 and gives the end; the object kind token then
		// adds 1 to 5 (132 gives 2, 282 gives 5, 344 gives 4, 346 gives 3, 491 gives 1). Example:
		// 346 followed by 185 gives 0x23.
		int type = 0;
		int tok = tok_stack[tok_stack_top];
		if (tok == 184) {
			type |= 0x10;
		} else if (tok == 185) {
			type |= 0x20;
		}
		int sourceEnd = 0;
		if (type > 0) {
			sourceEnd = source_stack[2 * tok_stack_top + 1];
			tok = tok_stack[--tok_stack_top];
		}
		switch (tok) {
			case 132 :
				type |= 2;
				break;
			case 282 :
				type |= 5;
				break;
			case 344 :
				type |= 4;
				break;
			case 346 :
				type |= 3;
				break;
			case 491 :
				type |= 1;
				break;
		}
		tok_stack_top--; // pop the dropped object kind
		Ast object = popAst();
		if (sourceEnd == 0)
			sourceEnd = object.sourceEnd;
		pushAstWithInit(new DropStatement(type, object),
				source_stack[2 * tok_stack_top--], sourceEnd);
	}

	protected void consume_init_alter_table_stmt() {
		scope = 2;
		pushAstInit(new AlterTableStatement(null, null), 2);
	}

	/**
	 * Takes the action and the name straight from the arrays and drops two length entries, which
	 * requires each of them to be a one-element list.
	 */
	protected void consume_alter_table_stmt() {
		Ast tableAction = parse_stack[parse_stack_top--];
		Ast tableName = parse_stack[parse_stack_top--];
		parse_length_stack_top -= 2; // table name, action
		tok_stack_top--;
		pushAstWithInit(new AlterTableStatement(tableName, tableAction),
				source_stack[2 * tok_stack_top--],
				tableAction.sourceEnd);
	}

	/**
	 * Drops the top token, and one more when it was 337.
	 */
	protected void consume_add_column_def() {
		if (tok_stack[tok_stack_top--] == 337) {
			tok_stack_top--; // column
		}
	}

	/**
	 * A parenthesized argument list comes first. Without it, token 20 with a pending currentExtArg
	 * means an extension function: the following tokens must match its pattern, otherwise the
	 * error is reported and the stacks are left as they are. A non-optional pattern with parts
	 * takes the Ast pushed during the match as the single argument, and curtok moves past it. The
	 * function name is the source text of the top token.
	 */
	protected void consume_general_set_fct() {
		Ast[] arguments = null;
		int sourceEnd = 0;
		int tok = tok_stack[tok_stack_top];
		if (tok == 4) {
			arguments = consumeList();
			sourceEnd = source_stack[2 * tok_stack_top+1];
			tok_stack_top -= 2; // ')', '('
		}
		if (tok == 20 && currentExtArg != null) {
			// only one argument is expected
			if (!matchArgument(currentExtArg, scanner.peek(0), null)) {
				handleError(20, true);
				System.err.println("ext function error"); //$NON-NLS-1$
				return;
			}
			// single argument used in parse_stack
			if (currentExtArg.parts.length > 0 && !currentExtArg.optional)
				arguments = new Ast[]{popAst()};
			curtok = getNextToken(); // advance to the next token
		}
		int sourceStart = source_stack[2 * tok_stack_top];
		String name = scanner.getTokenSource(sourceStart,
				source_stack[2 * tok_stack_top + 1]);
		if (sourceEnd == 0)
			sourceEnd = source_stack[2 * tok_stack_top + 1];
		tok_stack_top--; // pop name
		pushAst(new Function(name, arguments), sourceStart, sourceEnd);
	}

	/**
	 * The closing token gives the end; the list is taken, then the closing token is popped, and
	 * when token 196 precedes the opening one, the start moves back to 196.
	 */
	protected void consume_in_predicate_value() {
		// '(' $array ')'
		int sourceEnd = source_stack[2 * tok_stack_top + 1];
		Ast[] list = consumeList();
		tok_stack_top--;
		if (tok_stack[tok_stack_top - 1] == 196)
			tok_stack_top--;
		pushAst(new ExpressionList(list), source_stack[2 * tok_stack_top--],
				sourceEnd);
	}

	/**
	 * Pops the name, then the schema and the catalog as parts asks, each with one '.' token, and
	 * the start moves to the leftmost part. Example: parts 3 for c.s.t starts at c and ends at t.
	 */
	protected void consume_qualified_name(int parts) {
		// [catalog.][schema.]name
		int sourceStart;
		Ast table = popAst();
		sourceStart = table.sourceStart;
		Ast schema = parts > 1 ? popAst() : null;
		if (schema != null) {
			tok_stack_top--; // '.'
			sourceStart = schema.sourceStart;
		}
		Ast catalog = parts > 2 ? popAst() : null;
		if (catalog != null) {
			tok_stack_top--; // '.'
			sourceStart = catalog.sourceStart;
		}
		pushAst(new QualifiedName(catalog, schema, table), sourceStart,
				table.sourceEnd);
	}

	/**
	 * The default value after token 30 comes off first, then the DataType, then the whole name
	 * list; the start comes from the token below.
	 */
	protected void consume_SQL_variable_declaration() {
		Ast defaultValue = null;
		int sourceEnd = 0;
		if (tok_stack[tok_stack_top] == 30) {
			defaultValue = popAst();
			sourceEnd = defaultValue.sourceEnd;
			tok_stack_top--;
		}
		DataType dataType = (DataType) popAst();
		if (sourceEnd == 0)
			sourceEnd = dataType.sourceEnd;
		Ast[] names = consumeList();
		pushAst(new VariableDeclaration(dataType, defaultValue, names),
				source_stack[2 * tok_stack_top--], sourceEnd);
	}

	/**
	 * An action Ast lies above the ConditionValue unless the top already is one. Two tokens are
	 * dropped, then the handler kind token gives 1 for 600, 2 for 628 and 3 for 629, and the next
	 * token gives the start.
	 */
	protected void consume_handler_declaration() {
		Ast handlerAction = null;
		int sourceEnd = 0;
		if (!(parse_stack[parse_stack_top] instanceof ConditionValue)) {
			handlerAction = popAst();
			sourceEnd = handlerAction.sourceEnd;
		}
		ConditionValue conditionValue = (ConditionValue) popAst();
		if (sourceEnd == 0)
			sourceEnd = conditionValue.sourceEnd;
		tok_stack_top -= 2;
		int type = 0;
		switch (tok_stack[tok_stack_top--]) {
			case 600 :
				type = 1;
				break;
			case 628 :
				type = 2;
				break;
			case 629 :
				type = 3;
				break;
		}
		pushAst(
				new HandlerDeclaration(type, conditionValue, handlerAction),
				source_stack[2 * tok_stack_top--],
				sourceEnd);
	}

	/**
	 * Options come off from the end and are ORed into type: a column list after 585; a token 270
	 * that adds 0x200 and removes three tokens in all; the OrderByClause and the query; pairs led
	 * by 468 and 341 whose second token, 52 or 477, adds 0x80 or 0x100 and 0x20 or 0x40; then 396
	 * for 8, or 0x10 with 146; and 386, 390 or 397 for 4, 2 or 1. Example: 386 followed by 396
	 * gives 12.
	 */
	protected void consume_declare_cursor() {
		Ast[] updateColumns = null;
		int sourceEnd = 0;
		if (tok_stack[tok_stack_top] == 585) {
			// column name list
			updateColumns = consumeList();
			sourceEnd = updateColumns.length > 0 ? updateColumns[updateColumns.length - 1].sourceEnd
					: source_stack[2 * tok_stack_top + 1];
			tok_stack_top--;
		}
		if (sourceEnd == 0)
			sourceEnd = source_stack[2 * tok_stack_top + 1];
		int type = 0;
		switch (tok_stack[tok_stack_top]) {
			case 42 :
				tok_stack_top--;
				break;
			case 270 :
				type |= 0x200;
				tok_stack_top -= 2;
				break;
		}
		if (type > 0)
			tok_stack_top--; // cursor
		OrderByClause orderByClause = null;
		if (parse_stack[parse_stack_top] instanceof OrderByClause)
			orderByClause = (OrderByClause) popAst();
		Expression queryExpression = (Expression) popAst();
		tok_stack_top--;
		if (tok_stack[tok_stack_top] == 468) {
			switch (tok_stack[--tok_stack_top]) {
				case 52 :
					type |= 0x80;
					break;
				case 477 :
					type |= 0x100;
					break;
			}
			tok_stack_top--;
		}
		if (tok_stack[tok_stack_top] == 341) {
			switch (tok_stack[--tok_stack_top]) {
				case 52 :
					type |= 0x20;
					break;
				case 477 :
					type |= 0x40;
					break;
			}
			tok_stack_top--;
		}
		tok_stack_top--; // 'for'
		if (tok_stack[tok_stack_top] == 396) {
			switch (tok_stack[--tok_stack_top]) {
				case 146 :
					type |= 0x10;
					tok_stack_top--;
					break;
				default :
					type |= 8;
			}
		}
		switch (tok_stack[tok_stack_top]) {
			case 386 :
				type |= 4;
				tok_stack_top--;
				break;
			case 390 :
				type |= 2;
				tok_stack_top--;
				break;
			case 397 :
				type |= 1;
				tok_stack_top--;
				break;
		}
		Ast name = popAst();
		pushAst(
				new CursorDeclaration(name, type, queryExpression, orderByClause,
						updateColumns), source_stack[2 * tok_stack_top--],
				sourceEnd);
	}

	/**
	 * An optional StateValue with one token, then one token, the name and the opening token.
	 */
	protected void consume_condition_declaration() {
		StateValue stateValue = null;
		int sourceEnd = 0;
		if (parse_stack[parse_stack_top] instanceof StateValue) {
			stateValue = (StateValue) popAst(); // string
			sourceEnd = stateValue.sourceEnd;
			tok_stack_top--; // 'for'
		}
		if (sourceEnd == 0)
			sourceEnd = source_stack[2 * tok_stack_top + 1];
		tok_stack_top--; // 'condition'
		Ast name = popAst(); // reference
		pushAst(new ConditionDeclaration(name, stateValue),
				source_stack[2 * tok_stack_top--],
				sourceEnd);
	}

	protected void consume_terminated_declaration() {
		tok_stack_top--;
	}

	/**
	 * cheap parse trick, returns a flag for UPDATE | DELETE rule, order of
	 * execution is from left to right
	 * 
	 * @return type that can be combined by OR
	 */
	protected int consume_update_or_delete_rule() {
		// Pairs from the top: 593 over 146 gives 64, 30 over 173 gives 128, 10 over 173 gives 256,
		// or a single 184 gives 512. When a rule was found and token 109 lies under the next
		// token, that token adds 16 for 42 or 32 otherwise, and both are popped. Example: 593 and
		// 146 with 42 and 109 below give 80.
		int type = 0;
		int token1 = tok_stack[tok_stack_top];
		int token2 = tok_stack[tok_stack_top - 1];
		if (token1 == 593 && token2 == 146) {
			type = 64;
			tok_stack_top -= 2;
		} else if (token1 == 30 && token2 == 173) {
			type = 128;
			tok_stack_top -= 2;
		} else if (token1 == 10 && token2 == 173) {
			type = 256;
			tok_stack_top -= 2;
		} else if (token1 == 184) {
			type = 512;
			tok_stack_top--;
		}
		if (type != 0 && tok_stack[tok_stack_top - 1] == 109) {
			type |= tok_stack[tok_stack_top--] == 42
					? 16 : 32;
			tok_stack_top--; // 'on'
		}
		return type;
	}

	/**
	 * cheap parse trick
	 * 
	 * @return the constraint type read from the token stack
	 */
	protected int consume_constraint_type() {
		// cListOrValue is true when a parenthesis token 4 on top follows token 2, or 306 over 2.
		// The patterns give 0x100 (10 over 13), 0x400 (487 over 137), 0x200 (50) and 0x800 (487
		// over 340); 0x10000000 tells the caller that a list is still on parse_stack. For 0x200
		// with 306, a Reference "value" is pushed to stand for it. token2 and token3 read 0 near
		// the bottom of the stack.
		int type = 0;
		int token0 = tok_stack[tok_stack_top];
		int token1 = tok_stack[tok_stack_top - 1];
		int token2 = tok_stack_top > 2 ? tok_stack[tok_stack_top - 2] : 0;
		int token3 = tok_stack_top > 3 ? tok_stack[tok_stack_top - 3] : 0;
		boolean cListOrValue = token0 == 4
				&& (token1 == 2 || token1 == 306 && token2 == 2);
		if (token0 == 10 && token1 == 13) {
			type |= 0x100;
			tok_stack_top -= 2;
		} else if (cListOrValue && token2 == 487 && token3 == 137
				|| token0 == 487 && token1 == 137) {
			type |= 0x400;
			tok_stack_top -= 2;
			if (cListOrValue) {
				tok_stack_top -= 2;
				type |= 0x10000000;
			}
		} else if (cListOrValue && (token2 == 50 || token3 == 50)
				|| token0 == 50) {
			type |= 0x200;
			tok_stack_top--;
			if (cListOrValue) {
				if (token1 == 306) {
					pushAst(new Reference("value"), source_stack[2 * tok_stack_top],
							source_stack[2 * tok_stack_top + 1]);
					tok_stack_top--;
				}
				tok_stack_top -= 2;
				type |= 0x10000000;
			}
		} else if (cListOrValue && token2 == 487 && token3 == 340) {
			type |= 0x800;
			tok_stack_top -= 4;
		}
		return type;
	}

	protected int consume_constraint_attributes() {
		// The check time may come before or after token 107; 107 alone gives 4, and with 13 below
		// it 8.
		int attributes = consume_constraint_check_time();
		if (tok_stack[tok_stack_top] == 107) {
			if (tok_stack[tok_stack_top - 1] == 13) {
				attributes |= 8;
				tok_stack_top -= 2;
			} else {
				attributes |= 4;
				tok_stack_top--;
			}
		}
		attributes |= consume_constraint_check_time();
		return attributes;
	}

	protected int consume_constraint_check_time() {
		// When the token below the top is 139, the top token picks 2 for 607 or 8 otherwise, and
		// both are popped.
		int token1 = tok_stack[tok_stack_top];
		int token2 = tok_stack[tok_stack_top - 1];
		int checktime = 0;
		if (token2 == 139) {
			checktime = token1 == 607 ? 2 : 8;
			tok_stack_top -= 2;
		}
		return checktime;
	}

	/**
	 * Called by getNextToken for each comment token; it does nothing here.
	 */
	protected void consume_comment() {// do nothing
	}

	////////////////////////////////////
	// STATIC INITIALIZATION METHODS
	////////////////////////////////////

	static char[] lhs, action, asb, asr, nasb, nasr, symbol_index, rhs, nrw;
	/**
	 * The resource values are biased by 32768 and turned back into signed shorts in initTables.
	 */
	static short[] check_table;
	static String[] name;

	/**
	 * Same array as symbol_index.
	 */
	public static char[] terminal_index;

	/**
	 * Negates the check entry of a state to get the index used with asb and nasb.
	 */
	public static final int original_state(int state) {
		return -check(state);
	}

	/**
	 * Start index in asr of the state's terminal list, which ends at a 0.
	 */
	public static final int asi(int state) {
		return asb[original_state(state)];
	}

	static int nasi(int state) {
		return nasb[original_state(state)];
	}

	/**
	 * Entries start at action index 1633, just above the highest rule number: check(1700) reads
	 * check_table[67].
	 */
	public static final short check(int i) {
		return check_table[i - 1633];
	}

	/**
	 * Goto lookup, base plus symbol, with no check.
	 */
	public static final int nt_action(int state, int sym) {
		return action[state + sym];
	}

	/**
	 * Base plus symbol is used only when check confirms the symbol; otherwise action[act] gives
	 * the state's default action. Values above 13597 are lookahead states: 11965 is subtracted and
	 * the next token is peeked, so the choice can depend on more than one token.
	 */
	public static final int tAction(int act, int sym, Scanner scanner) {
		int i = act + sym;
		act = action[check(i) == sym ? i : act];
		while (act > 13597) {
			// lookahead state
			act -= 11965;
			sym = scanner.peekNext();
			i = act + sym;
			act = action[check(i) == sym ? i : act];
		}
		return act;
	}

	/**
	 * Virtual token 315 selects the whole-document start; the handler is started and finished
	 * around the parse and then released.
	 */
	public IAst getDocument(String source) {
		virtToken = 315;
		if (problemHandler != null)
			problemHandler.start();
		Ast ast = parse(source);
		if (problemHandler != null) {
			problemHandler.finish();
			problemHandler = null;
		}
		return ast;
	}

	/**
	 * Parses one statement at a time with breakOnError on, then peeks the following token with
	 * tokenizeLbr set: 9001 continues, end of input (48) stops, and any other code becomes 1126,
	 * which also stops. Each result goes into the list, with or without errors. breakOnError stays
	 * set afterwards.
	 */
	public Ast getDocumentLbrSeparated(String source) {
		ArrayList list = new ArrayList();
		breakOnError = true;
		if (problemHandler != null)
			problemHandler.start();
		int tok = 0;
		while (tok != 48 && tok != 1126) {
			list.add(parseSingleStatement(source));
			scanner.tokenizeLbr = true;
			tok = scanner.peek(-1);
			scanner.tokenizeLbr = false;
			if (tok == 48)
				break;
			if (tok != 9001)
				tok = 1126;
			scanner.reset(-1);
		}
		if (problemHandler != null) {
			problemHandler.finish();
			problemHandler = null;
		}
		return new ExpressionList((Ast[]) list.toArray(new Ast[list.size()]));
	}

	/**
	 * Virtual token 312; evalMultipleTokens is off during the parse and restored afterwards.
	 */
	public IAst handleCompletion(String source) {
		virtToken = 312;
		boolean b = scanner.evalMultipleTokens;
		scanner.evalMultipleTokens = false;
		IAst root = parse(source);
		scanner.evalMultipleTokens = b;
		return root;
	}

	/**
	 * Virtual token 314 selects the single-statement start.
	 */
	public IAst parseSingleStatement(String source) {
		virtToken = 314;
		return parse(source);
	}

	/**
	 * The caller's breakOnError applies only to this parse; the previous value is restored
	 * afterwards.
	 */
	public IAst parseOptionalSelectList(String source, boolean breakOnError) {
		virtToken = 313;
		boolean b = this.breakOnError;
		this.breakOnError = breakOnError;
		Ast root = parse(source);
		this.breakOnError = b;
		return root;
	}

	/**
	 * Virtual token 63 selects the from-clause start, with breakOnError applied only to this
	 * parse.
	 */
	public IAst parseFromClause(String source, boolean breakOnError) {
		virtToken = 63;
		boolean b = this.breakOnError;
		this.breakOnError = breakOnError;
		Ast root = parse(source);
		this.breakOnError = b;
		return root;
	}

	/**
	 * Replaces this parser's scanner for good and parses from the scanner's current position
	 * without resetting it; main and the sub-parser in internalMatchArgument use it.
	 */
	protected Ast parseValueExpression(Scanner sourceScanner, boolean breakOnError) {
		virtToken = 283;
		boolean b = this.breakOnError;
		this.breakOnError = breakOnError;
		scanner = sourceScanner;
		Ast root = parse();
		this.breakOnError = b;
		return root;
	}

	/**
	 * Virtual token 284; tokenizeExtensions stays off after the call.
	 */
	public IAst parseExtArgument(String string) {
		virtToken = 284;
		scanner.tokenizeExtensions = false;
		if (problemHandler != null)
			problemHandler.start();
		Ast ast = parse(string);
		if (problemHandler != null) {
			problemHandler.finish();
			problemHandler = null;
		}
		return ast;
	}

	/**
	 * Any exception from parsing is printed and replaced by a MagicLiteral(0) root, so callers
	 * never receive it.
	 */
	protected Ast parse(String string) {
		scanner.setString(string.toCharArray());
		scanner.reset();
		try {
			return parse();
		} catch (Exception e) {
			e.printStackTrace();
			return new MagicLiteral(0);
		}
	}

	/**
	 * Nine resources, parser1.rsc to parser9.rsc, are read in a fixed order, plus parser99.rsc for
	 * the non-reserved words; the order decides which table each file fills. action is the same
	 * array as lhs, so tAction and nt_action index the combined table.
	 */
	public static final void initTables() throws IOException {
		String prefix = "parser"; //$NON-NLS-1$
		int i = 0;
		lhs = readTable(prefix + (++i) + ".rsc"); //$NON-NLS-1$
		char[] chars = readTable(prefix + (++i) + ".rsc"); //$NON-NLS-1$
		// Subtracting 32768 maps the stored values 0..65535 onto -32768..32767.
		check_table = new short[chars.length];
		int c = chars.length;
		while (c-- > 0)
			check_table[c] = (short) (chars[c] - 32768);
		asb = readTable(prefix + (++i) + ".rsc"); //$NON-NLS-1$
		asr = readTable(prefix + (++i) + ".rsc"); //$NON-NLS-1$
		symbol_index = readTable(prefix + (++i) + ".rsc"); //$NON-NLS-1$
		rhs = readTable(prefix + (++i) + ".rsc"); //$NON-NLS-1$
		nasb = readTable(prefix + (++i) + ".rsc"); //$NON-NLS-1$
		nasr = readTable(prefix + (++i) + ".rsc"); //$NON-NLS-1$
		name = initName(readTable(prefix + (++i) + ".rsc")); //$NON-NLS-1$;
		nrw = readTable("parser99.rsc");
		terminal_index = symbol_index;
		action = lhs;
	}

	/**
	 * Each char holds two bytes, high byte first; byte 0xFF ends a name and byte 0x00 leaves a
	 * null slot, so each name keeps its index. Example: bytes 'a', 'b', 0xFF, 0x00 give ["ab",
	 * null]. A name may have at most 40 characters.
	 */
	private static String[] initName(char[] cs) {
		int approxSize = cs.length * 2 / 5;
		String[] names = new String[approxSize];
		char[] name = new char[40];
		int size = 0;
		int i = 0;
		int j = 0;
		int shift = 8;
		int c;
		while (i < cs.length) {
			// each char holds two bytes, high byte first
			c = (cs[i] >>> shift) & 0xFF;
			if (!(c == 0xFF || c == 0x00))
				name[j] = (char) c;
			else {
				if (c == 0xFF) { // close
					names[size] = new String(name, 0, j);
				}
				j = -1;
				size++;
			}
			if (((shift ^= 8) & 8) > 0)
				i++;
			j++;
		}
		System
				.arraycopy(names, 0, names = new String[size], 0, size);
		return names;
	}

	/**
	 * Pairs of bytes form big-endian chars, so 0x01 then 0x02 give 0x0102; an odd byte count is
	 * rejected.
	 */
	protected static char[] readTable(String filename) throws IOException {
		InputStream stream = Parser.class.getResourceAsStream(filename);
		if (stream == null)
			throw new IOException("File not found: " + filename); //$NON-NLS-1$
		byte[] bytes = null;
		try {
			stream = new BufferedInputStream(stream);
			bytes = getInputStreamAsByteArray(stream, -1);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
		int length = bytes.length;
		if (length % 2 != 0)
			throw new IOException("Illgal structure: " + filename); //$NON-NLS-1$
		char[] chars = new char[length / 2];
		int i = 0;
		int charIndex = 0;
		do {
			chars[charIndex++] = (char) (((bytes[i++] & 0xFF) << 8) + (bytes[i++] & 0xFF));
		} while (i != length);
		return chars;
	}

	/**
	 * Returns the contents of the given input stream in a byte array.
	 * 
	 * @param stream
	 *          the given stream
	 * @param length
	 *          the given length to use. If -1, reads the full stream.
	 * @return the contents of the input stream
	 * @throws IOException
	 *           if a problem occured reading the steam.
	 */
	public static byte[] getInputStreamAsByteArray(InputStream stream, int length)
			throws IOException {
		// With length -1 it reads until the end of the stream in chunks of at least 8192 bytes,
		// growing the buffer and trimming it at the end. With a fixed length it reads until that
		// many bytes have arrived or the stream ends; missing bytes stay zero.
		byte[] contents;
		if (length == -1) {
			contents = new byte[0];
			int contentsLength = 0;
			int amountRead = -1;
			do {
				int amountRequested = Math.max(stream.available(), 8192); // read at
																																	// least 8K

				// resize contents if needed
				if (contentsLength + amountRequested > contents.length) {
					System.arraycopy(contents, 0, contents = new byte[contentsLength
							+ amountRequested], 0, contentsLength);
				}

				// read as many bytes as possible
				amountRead = stream.read(contents, contentsLength, amountRequested);
				if (amountRead > 0) {
					// remember length of contents
					contentsLength += amountRead;
				}
			} while (amountRead != -1);

			// resize contents if necessary
			if (contentsLength < contents.length) {
				System.arraycopy(contents, 0, contents = new byte[contentsLength], 0,
						contentsLength);
			}
		} else {
			contents = new byte[length];
			int readSize = 0;
			int len = 0;
			while ((readSize != -1) && (len != length)) {
				// We record first the read size. In this case len is the actual read
				// size.
				len += readSize;
				readSize = stream.read(contents, len, length - len);
			}
		}
		return contents;
	}

	/**
	 * Uses the index of the highest set bit: 32 gives 5 and SCOPE_STRING[5]; 0, or an index past
	 * the array, gives "undefined".
	 */
	protected String getScopeString(int scope) {
		int n = -1;
		while (scope > 0) {
			scope = scope >>> 1;
			n++;
		}
		return n >= 0 && n < SCOPE_STRING.length ? SCOPE_STRING[n] : "undefined"; //$NON-NLS-1$
	}

	/**
	 * Debug dump of all stacks, each shown up to four entries past its top, with markers around
	 * the top; on parse_stack the left marker sits at the start of the top list. The expectings
	 * are listed for the current state.
	 */
	@Override
	public String toString() {
		String leftMarker = "--->";
		String rightMarker = "<---";
		StringBuffer sb = new StringBuffer();
		// token stack
		sb.append("TOKEN_STACK:"); //$NON-NLS-1$
		// check for reset
		if (tok_stack_top == -1) {
			sb.append(leftMarker);
			sb.append(rightMarker);
		}
		int n = tok_stack_top + 5;
		for (int i = 0; i < tok_stack.length && i < n; i++) {
			if (i > 0)
				sb.append(", "); //$NON-NLS-1$
			if (i == tok_stack_top)
				sb.append(leftMarker);
			sb.append(Scanner.getName(tok_stack[i]));
			if (i == tok_stack_top)
				sb.append(rightMarker);
		}
		// parse stack
		sb.append("\nPARSE_STACK:");
		if (parse_stack_top == -1) { // check for reset
			sb.append(leftMarker);
			sb.append(rightMarker);
		}
		boolean reset = parse_length_stack_top < 0;
		n = parse_stack_top + 5;
		for (int i = 0; i < parse_stack.length && i < n; i++) {
			if (i > 0)
				sb.append("|"); //$NON-NLS-1$
			if ((reset && i == parse_stack_top)
					|| (!reset && i == (parse_stack_top
							- parse_length_stack[parse_length_stack_top] + 1)))
				sb.append(leftMarker);
			sb.append(parse_stack[i]);
			if (i == parse_stack_top)
				sb.append(rightMarker);
		}
		// parse_length_stack
		sb.append("\nPARSE_LENGTH_STACK:");
		if (reset) { // check for reset
			sb.append(leftMarker);
			sb.append(rightMarker);
		}
		n = parse_length_stack_top + 5;
		for (int i = 0; i < parse_length_stack.length && i < n; i++) {
			if (i > 0)
				sb.append(", "); //$NON-NLS-1$
			if (i == parse_length_stack_top)
				sb.append(leftMarker);
			sb.append(parse_length_stack[i]);
			if (i == parse_length_stack_top)
				sb.append(rightMarker);
		}
		// source stack
		sb.append("\nSOURCE_STACK:");
		if (tok_stack_top == -1) { // check for reset
			sb.append(leftMarker);
			sb.append(rightMarker);
		}
		n = 2 * tok_stack_top;
		for (int i = 0; i < source_stack.length && i <= n; i += 2) {
			if (i > 0)
				sb.append(", "); //$NON-NLS-1$
			if (i == n)
				sb.append(leftMarker);
			sb.append(scanner.getTokenSource(source_stack[i],
					source_stack[(i + 1)]));
			if (i == n)
				sb.append(rightMarker);
		}
		sb.append("\nSCAN_POS:");
		sb.append(scanner);
		// expectings
		if (state_stack_top >= 0) {
			sb.append("\nEXPECTINGS:"); //$NON-NLS-1$
			int start, end;
			for (start = end = asi(stack[state_stack_top]); asr[end] != 0; end++)
				;
			int length = end - start;
			if (length != 0) {
				char[] indexes = new char[length];
				System.arraycopy(asr, start, indexes, 0, length);
				for (int i = 0; i < length; i++) {
					if (i > 0)
						sb.append(", "); //$NON-NLS-1$
					sb.append(name[terminal_index[indexes[i]]]);
				}
			}
		}
		// scope
		sb.append("\nSCOPE:");
		sb.append(getScopeString(scope));
		return sb.toString();
	}
}
