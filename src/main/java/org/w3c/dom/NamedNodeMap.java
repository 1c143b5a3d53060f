/*
 * Declares a node collection reachable by name, or by an index from zero below getLength.
 */
package org.w3c.dom;

public abstract interface NamedNodeMap
{
  public abstract Node getNamedItem(String paramString);

  public abstract Node setNamedItem(Node paramNode)
    throws DOMException;

  public abstract Node setNamedItemNS(Node paramNode)
    throws DOMException;

  public abstract int getLength();

  public abstract Node item(int paramInt);
}
