/*
 * Parses the text of a source provider with a parser made for the given database, and caches the
 * parse tree, a converted Node tree and the problems found. reconcile is the only method that
 * parses; getElementAt and getElementAsNode call it on first use without asking for problems.
 * Problems pass through a forwarding requestor that adds them to a shared list and hands them to
 * an optional outer requestor. A later reconcile that does not need to parse replays that stored
 * list to the outer requestor.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.ISQLSource;
import com.m.madmin.core.ISourceProvider;
import com.m.madmin.core.dom.Node;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.parser.IProblem;
import com.m.madmin.parser.IProblemRequestor;
import com.m.madmin.parser.ISQLParser;
import com.m.madmin.parser.ast.IAst;
import com.m.madmin.parser.ast.NodeBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts a source provider to {@link com.m.madmin.core.ISQLSource}.
 */
public class SQLSource implements ISQLSource {

    /**
     * Wraps the caller's requestor, which may be null; start clears the collected list, so it
     * holds the problems of the latest parse that reported them.
     */
    private class ForwardingProblemRequestor implements IProblemRequestor {
        private IProblemRequestor fRequestor;

        public ForwardingProblemRequestor(IProblemRequestor requestor) {
            fRequestor = requestor;
        }

        public void start() {
            fCollectedProblems.clear();
            if (fRequestor != null) {
                fRequestor.start();
            }
        }

        public void finish() {
            if (fRequestor != null) {
                fRequestor.finish();
            }
        }

        public void acceptProblem(IProblem problem) {
            fCollectedProblems.add(problem);
            if (fRequestor != null) {
                fRequestor.acceptProblem(problem);
            }
        }

        public boolean isActive() {
            return true;
        }

    }

    private List fCollectedProblems = new ArrayList();
    private IDatabase fDatabase;
    private ForwardingProblemRequestor fProblemRequestor;
    private ISourceProvider fSourceProvider;
    private IAst fRoot;
    private Node fNode;
    private boolean fProblemsCollected;

    public SQLSource(IDatabase database, IProblemRequestor problemRequestor,
            ISourceProvider sourceProvider) {
        fDatabase = database;
        fProblemRequestor = new ForwardingProblemRequestor(problemRequestor);
        fSourceProvider = sourceProvider;
    }

    /**
     * The position is ignored: the whole tree is returned, parsed once without problem reporting
     * if none exists yet.
     */
    public IAst getElementAt(int position) {
        if (fRoot == null) {
            reconcile(false);
        }

        // FIXME use working copy and consider position???
        return fRoot;
    }

    public Node getElementAsNode(int position) {
        if (fNode == null) {
            reconcile(false);
        }
        return fNode;
    }

    public IProblem[] getProblems() {
        return (IProblem[]) fCollectedProblems
                .toArray(new IProblem[fCollectedProblems.size()]);
    }

    public IAst reconcile(boolean reportProblems) {
        // Reparses when there is no tree yet, the provider reports its source out of sync, or
        // problems are requested but the last parse did not collect them.
        if (fRoot == null || !fSourceProvider.isInSync()
                || (reportProblems && !fProblemsCollected)) {
            // The forwarding requestor is passed only when problems are wanted; otherwise the
            // parser gets null.
            ISQLParser parser = CorePlugin.getParserFactory(fDatabase)
                    .newParser(reportProblems ? fProblemRequestor : null, false);
            fRoot = parser.getDocument(fSourceProvider.getSource());
            // Records whether this parse reported problems, so a later reconcile(true) parses
            // again when it did not.
            fProblemsCollected = reportProblems;

            // FIXME conversion should be done on demand and not here
            fNode = new NodeBuilder().convert(fRoot);

        } else if (reportProblems && fProblemRequestor.fRequestor != null) {
            // The source is unchanged and its problems were already collected, so the stored
            // problems are replayed to the outer requestor as a start, accept, finish sequence
            // instead of parsing again.
            fProblemRequestor.fRequestor.start();
            // TODO PERFORMANCE do we really need to accept existing problems in
            // SQLSource?
            IProblem[] problems = getProblems();
            for (int i = 0; i < problems.length; i++) {
                fProblemRequestor.fRequestor.acceptProblem(problems[i]);
            }
            fProblemRequestor.fRequestor.finish();
        }
        return fRoot;
    }

}
