/*
 * Reads node definitions and requirement matches from a relational database over one JDBC
 * connection. getConnection opens the connection on first use, keeps it in _connection, and hands
 * it to every query. getMatchesForRequirements builds SQL and runs it through getRecordSet.
 * closeConnection, also called from finalize, closes the connection and clears the field so the
 * next getConnection opens a new one.
 */
package drabetia.data;

import drabetia.DrabetiaException;
import drabetia.DrabetiaOptions;
import drabetia.ion.NodeID;
import drabetia.message.Message;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetFromResultSet;

public class DataManagerSourceImplPostgres implements DataManagerSource
{
  /**
   * Holds the connection opened lazily by getConnection; it is null before first use and again
   * after a successful closeConnection.
   */
  Connection _connection;

  /**
   * The JDBC URL comes from the "nodedef.jdbc" option, with the given default used when the option
   * is absent; it is read once per instance, at construction.
   */
  String _sJDBC = DrabetiaOptions.getInstance().getOptionAux("nodedef.jdbc", "jdbc:postgresql://db.example/mdb_dev2");
  String _sDriver = "org.postgresql.Driver";

  List _listListeners = new ArrayList();

  public DataManagerSourceImplPostgres() throws DrabetiaException
  {
    super();
  }

  /**
   * Releases the connection when the object is garbage-collected, in case the caller never called
   * closeConnection.
   */
  public void finalize() throws Throwable
  {
    System.out.println("DataManagerSource Finalizing ....");
    closeConnection();
    super.finalize();
  }


  /**
   * Loads the driver class by name, makes an instance, and connects with the user properties
   * below; any failure, from class loading through connect, is rethrown as a DrabetiaException.
   */
  protected Connection openConnection() throws DrabetiaException
  {
    try
    {
      Message.println("Loading postgresql driver ..");
      Class c = Class.forName(_sDriver);
      Driver driver = (Driver) c.newInstance();

      Message.println("Creating connection ..");
      Properties properties = new Properties();
      properties.put("user", "mdb");
      properties.put("password", "");

      Connection connection = driver.connect(_sJDBC, properties);
      Message.println("Connection succesful!");

      return connection;
    }
    catch (Exception e)
    {
      throw new DrabetiaException(e, "Error creating DataManager");
    }
  }


  public Connection getConnection()throws DrabetiaException
  {
    // Later calls reuse the same connection, so every query from this instance shares it.
    if (_connection == null)_connection = openConnection();
    return _connection;
  }


  public void closeConnection()
  {
    System.out.println("Closing connection!");
    if (_connection != null)
    {
      try
      {
        _connection.close();
        // The field is cleared only after close succeeds; if close fails, the old reference stays.
        _connection = null;
      }
      catch (SQLException e)
      {
        // A failed close is shown to the user and not rethrown, so callers such as finalize go on
        // normally.
        Message.showMessageBox(e, "Error closing connection");
      }
    }
  }


  //-------------------------------------------------------------------------
  //
  // Name:         getMatchesForRequirements
  //
  // Description:  This method will get the ions that will return matches for
  //               the requirements that are passed in.
  //
  // Returns:      SbRecordSet - resulting matches
  //
  //-------------------------------------------------------------------------
  public SbRecordSet getMatchesForRequirements(NodeID idRequirements) throws DrabetiaException
  {
    try
    {
      StringBuffer query = new StringBuffer();

      // Each row gives a node id and a label of the form name(description); distinct drops
      // duplicate rows.
      query.append( "select distinct i.node_id, i.name || '(' || i.description || ')' as ion_name" );
      // The database function node_cap_req_match_func decides, for each node_id, whether it
      // matches the requirements id; the results are ordered by label.
      query.append(" FROM node_def i WHERE  node_cap_req_match_func(");
      query.append( idRequirements.toQuoted());
      query.append( ", node_id) ORDER BY ion_name" );
      return getRecordSet(query.toString());
    }
    catch(Exception e)
    {
      throw new DrabetiaException( e, "Error getting matches" );
    }
  }


  /**
   * Returns a record set based on the specified query.
   */
  public SbRecordSet getRecordSet(String sQuery) throws DrabetiaException
  {
    // The rows are read at once, so the statement and its result set are closed on return.
    try (Statement statement = getConnection().createStatement())
    {
      ResultSet resultSet = statement.executeQuery(sQuery );
      return new SbRecordSetFromResultSet( resultSet, sQuery );
    }
    catch (Exception e)
    {
      throw new DrabetiaException(e, "Error executing query '" + sQuery + "'");
    }
  }
}
