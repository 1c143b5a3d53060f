/*
 * Declares element operations: reading the tag name, looking up attributes by name, and setting
 * attributes as strings or as Attr nodes, in both plain and namespaced forms, plus a descendant
 * search by tag name.
 */
package org.w3c.dom;

public abstract interface Element extends Node
{
  public abstract String getTagName();

  public abstract String getAttribute(String paramString);

  public abstract void setAttribute(String paramString1, String paramString2)
    throws DOMException;

  public abstract void setAttributeNS(String paramString1, String paramString2, String paramString3)
    throws DOMException;

  public abstract Attr getAttributeNode(String paramString);

  public abstract Attr setAttributeNode(Attr paramAttr)
    throws DOMException;

  public abstract Attr setAttributeNodeNS(Attr paramAttr)
    throws DOMException;

  public abstract NodeList getElementsByTagName(String paramString);
}
