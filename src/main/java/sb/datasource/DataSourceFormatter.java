package sb.datasource;

import sb.util.SbException;

/**
 * Interface that deals with custom data formatting when coming from, or going to, a datasource
 */
public interface DataSourceFormatter {
   public String  formatValueAsString(Object value) throws SbException;
   /**
    * Converts datasource text to an object of the type chosen by iSbDataType.
    */
   public Object  convertStringToType(int iSbDataType,String sValue) throws SbException;
}
