/*
 * Lets callers read a text-bearing node's data and append more to it.
 */
package org.w3c.dom;

public abstract interface CharacterData extends Node
{
  public abstract String getData()
    throws DOMException;

  public abstract void appendData(String paramString)
    throws DOMException;
}
