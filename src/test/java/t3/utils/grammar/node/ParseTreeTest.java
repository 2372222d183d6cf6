/*
 * Builds a parse tree by hand and drives it through ANTLR's ParseTreeWalker with a proxied
 * ParseListener, then through accept with a proxied ParseVisitor. The root is a function
 * declaration context holding one child of each node kind, plus a nested statement and block. Both
 * proxies record only the named callbacks. The assertions therefore check that each context
 * dispatches to its own enter, exit and visit method, in child order.
 */
package t3.utils.grammar.node;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.junit.Test;

/**
 * A hand-built tree of the node contexts, walked with a listener and visited with a visitor.
 */
public class ParseTreeTest {

	/** One node of each kind, the labelled alternatives through their base contexts. */
	private static ParserRuleContext tree() {
		FunctionDeclContext function = new FunctionDeclContext(null, 0);
		// The labelled alternatives get no parent here; addChild on the root is what places them
		// in the tree, and the array order fixes the order of the recorded calls.
		ParserRuleContext[] nodes = {new ArgListContext(function, 0), new AssignStmtContext(function, 0),
				new BlockExprContext(new ExprContext()), new CallExprContext(new ExprContext()),
				new CastExprContext(function, 0), new ExprStmtContext(function, 0), new ForHeaderContext(function, 0),
				new IfStmtContext(function, 0), new IndexExprContext(function, 0), new ListExprContext(new ExprBaseContext()),
				new LiteralExprContext(new ExprBaseContext()), new MemberAccessContext(new ExprBaseContext()),
				new NegateExprContext(new ExprBaseContext()), new ReturnStmtContext(function, 0),
				new TernaryContext(function, 0), new VarDeclContext(function, 0)};
		for (ParserRuleContext node : nodes) {
			function.addChild(node);
		}
		// a plain context passes the walk and the visit on to its children
		StatementContext statement = new StatementContext(function, 0);
		statement.addChild(new BlockContext(statement, 0));
		function.addChild(statement);
		return function;
	}

	@Test
	public void walkAndVisit() {
		List<String> calls = new ArrayList<>();
		ParseListener listener = (ParseListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {ParseListener.class}, (proxy, method, args) -> {
					// Leaves out enterEveryRule and exitEveryRule, which the walker calls for
					// every rule node, as well as visitTerminal and visitErrorNode.
					if (method.getName().matches("(enter|exit)[A-Z].*") && !method.getName().endsWith("EveryRule")) {
						calls.add(method.getName());
					}
					return null;
				});
		ParseTreeWalker.DEFAULT.walk(listener, tree());
		// 34 is the root's enter and exit plus one enter and one exit for each of the 16 nodes;
		// the statement and block add no named calls.
		assertEquals(34, calls.size());
		assertEquals(List.of("enterFunctionDecl", "enterArgList", "exitArgList", "enterAssignStmt"), calls.subList(0, 4));
		assertEquals("exitFunctionDecl", calls.get(33));
		assertEquals(17, calls.stream().filter(c -> c.startsWith("enter")).distinct().count());

		List<String> visits = new ArrayList<>();
		ParseVisitor<String> visitor = (ParseVisitor<String>) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {ParseVisitor.class}, (proxy, method, args) -> {
					// The handler descends into the children itself, since the proxy has no
					// default visiting behaviour; returning the method name lets the root's accept
					// report which visit method it reached.
					ParseTree node = (ParseTree) args[0];
					if (!method.getName().equals("visitChildren")) {
						visits.add(method.getName());
					}
					for (int i = 0; i < node.getChildCount(); i++) {
						node.getChild(i).accept((ParseVisitor<String>) proxy);
					}
					return method.getName();
				});
		assertEquals("visitFunctionDecl", tree().accept(visitor));
		// 17 is the root plus the 16 nodes, since calls to visitChildren are not recorded.
		assertEquals(17, visits.size());
		assertEquals(List.of("visitFunctionDecl", "visitArgList", "visitAssignStmt", "visitBlockExpr"), visits.subList(0, 4));
	}
}
