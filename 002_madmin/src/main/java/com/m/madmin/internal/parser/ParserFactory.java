package com.m.madmin.internal.parser;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.parser.GrammarExtensions;
import com.m.madmin.parser.IProblemRequestor;
import com.m.madmin.parser.ISQLFormatter;
import com.m.madmin.parser.ISQLParser;
import com.m.madmin.parser.ISQLParserFactory;
import com.m.madmin.parser.IScanner;

import org.eclipse.core.runtime.Platform;

public class ParserFactory implements ISQLParserFactory {
	private IDatabase fDatabase;

	public ParserFactory(IDatabase database) {
		fDatabase = database;
	}

	public IScanner newScanner() {
		return new Scanner();
	}

	public ISQLParser newParser(IProblemRequestor requestor, boolean breakOnError) {
		// Extensions and the parser debug option are fetched on every call, so changes apply to
		// the next parser that is created.
		// Parser debug output follows the plugin's debug option for the parser
		Parser.DEBUG = CorePlugin.getDefault().isDebugging() && Boolean.valueOf(Platform.getDebugOption("madmin.core/parser")).booleanValue();
		return new Parser(new ProblemRequestor(requestor, new ParserOptions(
				GrammarExtensions.getInstance().getExtensions(1),
				GrammarExtensions.getInstance().getExtensions(2))
				), breakOnError);
	}

	public ISQLParser newParser() {
		// With a null requestor, problems are dropped by ProblemRequestor.
		return newParser(null, false); 
	}

	public ISQLFormatter newFormatter() {
		return new Formatter();
	}
}
