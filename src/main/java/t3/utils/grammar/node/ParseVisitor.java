/*
 * Implementations get one typed visit call for each of seventeen node kinds, each returning T.
 * Unlike a listener walk, going down into a node's children is up to each visit method: it must
 * call visit or visitChildren itself.
 */
package t3.utils.grammar.node;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Visitor over a parse tree of these rule contexts: one visit call per node kind, returning T.
 */
public interface ParseVisitor<T> extends ParseTreeVisitor<T> {
   /**
    * No method here has a default, so an implementation supplies all seventeen as well as
    * ParseTreeVisitor's visit, visitChildren, visitTerminal and visitErrorNode.
    */
   T visitArgList(ArgListContext ctx);

   T visitAssignStmt(AssignStmtContext ctx);

   T visitBlockExpr(BlockExprContext ctx);

   T visitCallExpr(CallExprContext ctx);

   T visitCastExpr(CastExprContext ctx);

   T visitExprStmt(ExprStmtContext ctx);

   T visitForHeader(ForHeaderContext ctx);

   T visitFunctionDecl(FunctionDeclContext ctx);

   T visitIfStmt(IfStmtContext ctx);

   T visitIndexExpr(IndexExprContext ctx);

   T visitListExpr(ListExprContext ctx);

   T visitLiteralExpr(LiteralExprContext ctx);

   T visitMemberAccess(MemberAccessContext ctx);

   T visitNegateExpr(NegateExprContext ctx);

   T visitReturnStmt(ReturnStmtContext ctx);

   T visitTernary(TernaryContext ctx);

   T visitVarDecl(VarDeclContext ctx);
}
