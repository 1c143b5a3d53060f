/*
 * Declares the document-level contract: the doctype, the implementation, the root element, and a
 * search by tag name. It also has factory methods that create each kind of node, including plain
 * and namespaced elements and attributes. Creators that declare DOMException may reject their
 * input, while createTextNode and createComment declare none.
 */
package org.w3c.dom;

public abstract interface Document extends Node
{
  public abstract DocumentType getDoctype();

  public abstract DOMImplementation getImplementation();

  public abstract Element getDocumentElement();

  public abstract Element createElement(String paramString)
    throws DOMException;

  public abstract Text createTextNode(String paramString);

  public abstract Comment createComment(String paramString);

  public abstract CDATASection createCDATASection(String paramString)
    throws DOMException;

  public abstract ProcessingInstruction createProcessingInstruction(String paramString1, String paramString2)
    throws DOMException;

  public abstract Attr createAttribute(String paramString)
    throws DOMException;

  public abstract EntityReference createEntityReference(String paramString)
    throws DOMException;

  public abstract Attr createAttributeNS(String paramString1, String paramString2)
    throws DOMException;

  public abstract Element createElementNS(String paramString1, String paramString2)
    throws DOMException;

  public abstract NodeList getElementsByTagName(String paramString);
}
