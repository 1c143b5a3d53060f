/*
 * Answers node-definition queries from the in-memory tables of one NodeDefVersion, with no
 * database connection. getRecordSet accepts a bare table name or a simple SQL select and filters
 * on at most one equality condition. getMatchesForRequirements builds a two-column result
 * (node_id, ion_name). It uses the precomputed node_matches table when the version has one, and
 * otherwise checks each node's requirements against the capabilities of the requirements node.
 * findTopLevelNodes supplies the nodes named "/" when the lookup table has no entry for empty
 * requirements.
 */
package drabetia.data;

import drabetia.DrabetiaException;
import drabetia.ion.NodeID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sb.client.data.SbRecordSet;
import sb.client.data.SbRecordSetByRow;
import sb.client.data.SbRecordSetDatabase;
import sb.client.data.SbRecordSetFromVectorRows;
import sb.client.data.SbRecordSetRow;
import sb.logger.SbLogger;
import sb.util.SbException;
import sb.util.SbFieldInfo;
import sb.util.SbStringList;

public class DataManagerSourceImplXML implements DataManagerSource
{
  List _listListeners = new ArrayList();
  /**
   * The version whose database backs every query; all tables are read through its getDatabase.
   */
  NodeDefVersion _nodeDefs;
  Map _mapCaps = new HashMap();


  /**
   * Fails at construction when the named version is unknown, so later calls always have a version.
   */
  public DataManagerSourceImplXML(String sVer) throws DrabetiaException
  {
    _nodeDefs = NodeDefVersionManager.getInstance().getVersion( sVer );
    if (_nodeDefs == null)
      throw new DrabetiaException("NodeDef version '" + sVer + "' was not found");
  }


  public DataManagerSourceImplXML()
  {
    _nodeDefs = NodeDefVersionManager.getInstance().getDefaultVersion();
  }


  /**
   * Looks the id up by its string form in the node_def table, through its node_id index, and
   * returns every row with that id.
   */
  public SbRecordSet getNodeDefRecordSet(NodeID id) throws DrabetiaException
  {
    try
    {
      SbRecordSetDatabase db = _nodeDefs.getDatabase();
      SbRecordSet rs = db.getRecordSet("node_def");
      return rs.getIndexManager().getAllRows("node_id", id.toString() );
    }
    catch(Exception e)
    {
      throw new DrabetiaException( e, "Error getting node def recordset" );
    }
  }

  /**
   * Returns a record set based on the specified query.
   */
  public SbRecordSet getRecordSet(String sQuery) throws DrabetiaException
  {
    try
    {
      SbRecordSetDatabase db = _nodeDefs.getDatabase();
      // A bare record set name, or SQL answered from the table named after "from", narrowed by a
      // "where column = 'value'".
      SbRecordSet rs = db.getRecordSet( sQuery.replaceFirst("(?is)^select\\b.*?\\bfrom\\s+(\\w+).*$", "$1") );
      Matcher where = Pattern.compile("(?i)\\bwhere\\s+(\\w+)\\s*=\\s*'((?:[^']|'')*)'").matcher(sQuery);
      if (where.find())
      {
        Hashtable h = new Hashtable();
        // Doubled quotes in the value are undone, so the example filters node_id equal to a'b.
        h.put(where.group(1), where.group(2).replace("''", "'"));
        rs = new SbRecordSetFromVectorRows( rs, rs.getAllRows( h ) );
      }
      return rs;
    }
    catch (Exception e)
    {
      throw new DrabetiaException(e, "Error executing query '" + sQuery + "'");
    }
  }

  /**
   * No connection exists here, so there is nothing to close.
   */
  public void closeConnection()
  {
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
     SbLogger.postMessage("Finding nodes with matching requirements ...", "status");
     SbRecordSet rsReturn = new SbRecordSetByRow( new SbFieldInfo( "<name=node_id><name=ion_name>" ) );

     SbRecordSetDatabase db = _nodeDefs.getDatabase();
     // node_matches is optional; each of its rows maps a requirements id to a comma-separated list
     // of matching node ids.
     SbRecordSet rsMatches = (SbRecordSet)db.getRecordSetMap().get("node_matches");
     if(rsMatches != null)
     {
       // We use the lookup table.
       SbRecordSetRow row = null;
       {
         Hashtable h = new Hashtable();
         h.put("node_id", idRequirements.toString());
         row = rsMatches.getRow(h);
       }
       if (row == null)
       {
         // With no lookup row, an empty requirements id gives the top-level nodes and any other id
         // gives an empty result.
         if(idRequirements.isEmpty())findTopLevelNodes(rsReturn);
         return rsReturn;
       }

       String sMatches = row.getString("matches");
       SbStringList sl = new SbStringList(sMatches, ",");
       while(sl.isMore())
       {
         // These matches are strings.
         SbRecordSetRow rowNew = new SbRecordSetRow( rsReturn );
         String sMatchId = sl.getNext();
         SbRecordSet rsDef = getNodeDefRecordSet(new NodeID(sMatchId));
         // Takes the first node_def row for each listed id.
         SbRecordSetRow rowDef = rsDef.getRow(0);
         rowNew.setColumnValue( "node_id", rowDef.getColumnValue("node_id") );
         // On this path the label is "description (name)".
         rowNew.setColumnValue( "ion_name", rowDef.getString("description") + " (" + rowDef.getString("name") + ")");
         rsReturn.addRow( rowNew );
       }
       return rsReturn;
     }
     // Without the lookup table, matches are computed from the node_def, node_def_req and
     // node_def_cap tables.
     SbRecordSetRow row = null;

// This will read in all the requirements, then all capabilities
// then check them.


     SbRecordSet rsDef = _nodeDefs.getDatabase().getRecordSet("node_def");
     SbRecordSet rsReq = _nodeDefs.getDatabase().getRecordSet("node_def_req");
     SbRecordSet rsCap = _nodeDefs.getDatabase().getRecordSet("node_def_cap");
     int cDefRows = rsDef.getTotalRowCount();
     List vReturnRows = new ArrayList();

     SbRecordSetRow rowDef = null;
     SbRecordSetRow rowReq = null;
     Hashtable h = new Hashtable();
     h.put("node_id", idRequirements.toString());
     // These are the capability rows of the requirements node itself; each candidate's
     // requirements are checked against them.
     SbRecordSetFromVectorRows rsReqCaps
      = new SbRecordSetFromVectorRows( rsCap, rsCap.getAllRows( h ) );

     for(int ixRow = 0; ixRow < cDefRows; ixRow++)
     {
      rowDef = rsDef.getRow(ixRow);

      // Get the matches for this node's requirements
      {
        h.clear();
        h.put("node_id", new NodeID(rowDef.getColumnValue("node_id").toString()));
      }
      Vector vRows = rsReq.getAllRows( h );

      if(idRequirements.equals(""))
      { // Special case, return rows with no requirements.
      if(vRows.size() == 0)
      { vReturnRows.add(rowDef); }
      }
      else
      {
      // On this branch, a node with no requirement rows is never added.
      if(vRows.size() > 0)
      {
        SbRecordSet rsNodeReqs = new SbRecordSetFromVectorRows( rsReq, vRows );
        boolean fGood = true;
        // Check each one.

        int cRows = rsNodeReqs.getTotalRowCount();
        for(int ixReqRow = 0; ixReqRow < cRows; ixReqRow++)
        {
          rowReq = rsNodeReqs.getRow(ixReqRow);
          String sReq = rowReq.getString("requirement");
          {
            h.clear();
            h.put("capability", sReq);
            }
          // A requirement is met when some capability row of the requirements node has it.
          // Example: capabilities {a,b}; a node requiring {a} is kept, and a node requiring {a,c}
          // is dropped at c.
          SbRecordSetRow rowCap = rsReqCaps.getRow(h);
          if(rowCap == null)
          {
            fGood = false;
            break;
          }
        }
        if(fGood)vReturnRows.add(rowDef);
      }
     }
    }

    // Move results over.
    for(int ixMatch = 0; ixMatch < vReturnRows.size(); ixMatch++)
    {
     SbRecordSetRow rowSrc = (SbRecordSetRow)vReturnRows.get(ixMatch);
     SbRecordSetRow rowNew = new SbRecordSetRow( rsReturn );
     rowNew.setColumnValue( "node_id", rowSrc.getString("node_id") );
     // On this path the label is "name (description)", the reverse of the lookup-table path.
     rowNew.setColumnValue( "ion_name", rowSrc.getString("name") + " (" + rowSrc.getString("description") + ")");
     rsReturn.addRow( rowNew );
    }

    SbLogger.postMessage( "Found: " + rsReturn.getTotalRowCount(), "status" );
    return rsReturn;
   }
   catch(Exception e)
   {
     throw new DrabetiaException( e, "Error getting matches for requirments" );
   }
  }

  //-------------------------------------------------------------------------
  //
  // Name:         findTopLevelNodes
  //
  // Description:  This method will add all the top level nodes to the
  //               given record set, only nodes with a name of '/'
  //
  //-------------------------------------------------------------------------
  public void findTopLevelNodes(SbRecordSet rsReturn) throws SbException
  {
    // A bare table name, so getRecordSet returns the whole node_def table unfiltered.
    SbRecordSet rsDef = getRecordSet("node_def");
    int cDefRows = rsDef.getTotalRowCount();
    for(int ixRow = 0; ixRow < cDefRows; ixRow++)
    {
      SbRecordSetRow rowDef = rsDef.getRow(ixRow);
      // Only rows whose name is exactly "/" count as top-level.
      if (rowDef.getString("name").equals("/"))
      {
        // Add this row
        SbRecordSetRow rowNew = new SbRecordSetRow( rsReturn );
        rowNew.setColumnValue( "node_id", rowDef.getString("node_id") );
        rowNew.setColumnValue( "ion_name", rowDef.getString("description") + " (" + rowDef.getString("name") + ")");
        rsReturn.addRow( rowNew );
      }
    }
  }

}
