package drabetia.ion;

import drabetia.util.RandomUuid;

// ============================================================================
// NodeID
// ============================================================================



/**
 * This class represents the unique ID of a node.
 * 
 */
public class NodeID
{

	// ----------------------------------------------------------------
	// Data Fields
	// ----------------------------------------------------------------
	String		_node_id;
	
	
	// ----------------------------------------------------------------
	// Constructor
	// ----------------------------------------------------------------
	/**
	 * Constructor that creates a unique random ID
	 */
	public NodeID()
	{
		_node_id = new RandomUuid().toString();
	}
	
	// ----------------------------------------------------------------
	// Constructor
	// ----------------------------------------------------------------
	/**
	 * Constructor used to wrap a node id string.
	 * 
	 * @param node_id
	 */
	public NodeID(String node_id)
	{
		_node_id = node_id;
	}
	
	// ----------------------------------------------------------------
	// NodeID
	// ----------------------------------------------------------------
	/**
	 * Constructor used for wrapping a number.
	 * 
	 * @param node_id
	 */
	public NodeID(int node_id)
	{
		// For example, 42 becomes "42". Zero becomes "0", which isEmpty reports as empty.
		_node_id = Integer.toString(node_id);
	}
	

	// ----------------------------------------------------------------
	// equals
	// ----------------------------------------------------------------
	public boolean equals(Object o)
	{
		// Identity with the wrapped string. Passing that same String instance returns true, and a
		// NodeID wrapping null equals null here.
		if (o == _node_id)
			return true;
		
		if (o == null)
			return false;
		
		// A NodeID wrapping null never equals another object past this point.
		if (_node_id == null)
			return false;
		
		// For a non-NodeID argument, only a String with the same text matches. For example, new
		// NodeID(7).equals("7") is true, but equals(Integer.valueOf(7)) is false.
		if (o instanceof NodeID == false)
		{
		  // we will try to compare additional types                                                                        
		  return _node_id.equals(o);
		}
		
		NodeID n = (NodeID) o;
		
		return _node_id.equals(n._node_id);
	}
	
	// ----------------------------------------------------------------
	// hashCode
	// ----------------------------------------------------------------
	public int hashCode()
	{
		// Equal ids wrap equal text, so they hash alike.
		return _node_id == null ? 0 : _node_id.hashCode();
	}
	
	// ----------------------------------------------------------------
	// toString
	// ----------------------------------------------------------------
	public String toString()
	{
		return _node_id;
	}
	
	
	// ----------------------------------------------------------------
	// toQuoted
	// ----------------------------------------------------------------
	
	public String toQuoted()
	{
		// For example, abc gives 'abc'. Quotes inside the id are not escaped.
		return "'" + _node_id + "'";
	}
	
	// ----------------------------------------------------------------
	// isEmpty
	// ----------------------------------------------------------------
	/**
	 * Returns true if the id is empty or 0
	 * @return
	 */
	public boolean isEmpty()
	{
		// Null, "" and "0" count as empty. "00" and " " do not.
		if (_node_id == null || _node_id.length() == 0 || _node_id.equals("0"))
			return true;
		
		return false;
	}
	
}
