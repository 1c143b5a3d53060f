/*
 * Declares the core tree-node contract that Attr, CharacterData, Document, DocumentType and
 * Element extend. It covers identity (name, type, value, namespace and local name) and navigation
 * to the parent, children, siblings, attributes and owner document. Mutation comes through insert,
 * append, remove and clone, and methods declaring DOMException may refuse a change.
 */
package org.w3c.dom;

public abstract interface Node
{
  public abstract String getNodeName();

  public abstract short getNodeType();

  public abstract String getNodeValue()
    throws DOMException;

  public abstract void setNodeValue(String paramString)
    throws DOMException;

  public abstract Node getParentNode();

  public abstract NodeList getChildNodes();

  public abstract Node getFirstChild();

  public abstract Node getLastChild();

  public abstract String getLocalName();

  public abstract String getNamespaceURI();

  public abstract Node getPreviousSibling();

  public abstract Node getNextSibling();

  public abstract NamedNodeMap getAttributes();

  public abstract Document getOwnerDocument();

  public abstract Node insertBefore(Node paramNode1, Node paramNode2)
    throws DOMException;

  public abstract Node cloneNode(boolean paramBoolean);

  public abstract Node appendChild(Node paramNode)
    throws DOMException;

  public abstract Node removeChild(Node paramNode)
    throws DOMException;

  public abstract boolean hasChildNodes();
}
