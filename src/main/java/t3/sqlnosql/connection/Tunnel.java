package t3.sqlnosql.connection;

/**
 * The endpoint a JDBC driver dials, and what closes it.
 */
interface Tunnel extends AutoCloseable {
   String getHost();

   int getPort();

   /**
    * Callers of close must handle any Exception, as AutoCloseable allows.
    */
   @Override
   void close() throws Exception;
}
