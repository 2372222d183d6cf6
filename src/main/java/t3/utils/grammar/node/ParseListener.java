/*
 * Implementations get an enter and an exit call for each of seventeen node kinds, on top of
 * ParseTreeListener's own four calls (enterEveryRule, exitEveryRule, visitTerminal,
 * visitErrorNode). In a ParseTreeWalker walk, a node's enter call comes before any call for its
 * children and its exit call after all of them. Parent and child calls therefore nest like
 * brackets.
 */
package t3.utils.grammar.node;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * Listener for a walk over a parse tree of these rule contexts: one enter and one exit call per
 * node kind, named after the rule alternative.
 */
public interface ParseListener extends ParseTreeListener {
   /**
    * None of these methods has a default body, so an implementing class has to provide all
    * thirty-four of them as well as the four inherited from ParseTreeListener.
    */
   void enterArgList(ArgListContext ctx);

   void exitArgList(ArgListContext ctx);

   void enterAssignStmt(AssignStmtContext ctx);

   void exitAssignStmt(AssignStmtContext ctx);

   void enterBlockExpr(BlockExprContext ctx);

   void exitBlockExpr(BlockExprContext ctx);

   void enterCallExpr(CallExprContext ctx);

   void exitCallExpr(CallExprContext ctx);

   void enterCastExpr(CastExprContext ctx);

   void exitCastExpr(CastExprContext ctx);

   void enterExprStmt(ExprStmtContext ctx);

   void exitExprStmt(ExprStmtContext ctx);

   void enterForHeader(ForHeaderContext ctx);

   void exitForHeader(ForHeaderContext ctx);

   void enterFunctionDecl(FunctionDeclContext ctx);

   void exitFunctionDecl(FunctionDeclContext ctx);

   void enterIfStmt(IfStmtContext ctx);

   void exitIfStmt(IfStmtContext ctx);

   void enterIndexExpr(IndexExprContext ctx);

   void exitIndexExpr(IndexExprContext ctx);

   void enterListExpr(ListExprContext ctx);

   void exitListExpr(ListExprContext ctx);

   void enterLiteralExpr(LiteralExprContext ctx);

   void exitLiteralExpr(LiteralExprContext ctx);

   void enterMemberAccess(MemberAccessContext ctx);

   void exitMemberAccess(MemberAccessContext ctx);

   void enterNegateExpr(NegateExprContext ctx);

   void exitNegateExpr(NegateExprContext ctx);

   void enterReturnStmt(ReturnStmtContext ctx);

   void exitReturnStmt(ReturnStmtContext ctx);

   /**
    * A ternary's condition, branches and their sub-expressions all get their own enter and exit
    * calls between this pair.
    */
   void enterTernary(TernaryContext ctx);

   void exitTernary(TernaryContext ctx);

   void enterVarDecl(VarDeclContext ctx);

   void exitVarDecl(VarDeclContext ctx);
}
