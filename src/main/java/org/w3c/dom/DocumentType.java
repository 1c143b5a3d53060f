/*
 * Exposes the entities and notations a document type declares, as NamedNodeMaps.
 */
package org.w3c.dom;

public abstract interface DocumentType extends Node
{
  public abstract NamedNodeMap getEntities();

  public abstract NamedNodeMap getNotations();
}
