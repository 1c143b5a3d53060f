/*
 * Exposes an attribute node's name, its value and whether it was specified.
 */
package org.w3c.dom;

public abstract interface Attr extends Node
{
  public abstract boolean getSpecified();

  public abstract String getName();

  public abstract String getValue();
}
