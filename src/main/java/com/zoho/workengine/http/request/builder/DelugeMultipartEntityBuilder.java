/*
 * Collects the parts of a multipart request body into the ordered body list, which buildEntity
 * hands to DelugeMultipartEntity. Parts enter through two paths. The form path (addPart,
 * addMultipleParts, fillMultipartFormBody) normalises values into File objects or TSHashMap
 * descriptors holding content, paramName and contentType. The invoke-API path appends type-cast
 * lists and maps as they are. Conversions go through DataTypes.typeCast with the referencer's date
 * format and time zones, and casting failures are logged and rethrown as IMPROPER_BODY_CONTENT.
 */
package com.zoho.workengine.http.request.builder;

import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.execute.ExecutionReferencer;
import com.zoho.deluge.file.File;
import com.zoho.workengine.http.exception.DelugeHttpException;
import com.zoho.workengine.http.exception.DelugeHttpException.DelugeHttpExceptionMessages;
import com.zoho.workengine.http.request.DelugeHttpEntity;
import com.zoho.workengine.http.request.DelugeMultipartEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;

public class DelugeMultipartEntityBuilder implements DelugeHttpEntityBuilder {
  private static final Logger LOGGER = Logger.getLogger(DelugeMultipartEntityBuilder.class.getName());

  /**
   * Parts in insertion order; each add appends and nothing removes, so adding the same input twice
   * sends it twice.
   */
  public List<Object> body = new ArrayList<>();
  /**
   * Supplies the symbol table's date format, the time zones and the datatype factory for every
   * typeCast, so it must be set before any non-File part is added.
   */
  public ExecutionReferencer referencer = null;

  private DelugeMultipartEntityBuilder(ExecutionReferencer referencer) {
    this.referencer = referencer;
  }

  public static DelugeMultipartEntityBuilder create(ExecutionReferencer referencer) {
    return new DelugeMultipartEntityBuilder(referencer);
  }

  @Override
  public void addMultipleParts(Object multiParts) throws DelugeHttpException {
    if(multiParts != null) {
      fillMultipartFormBody(multiParts);
    }
  }


  @Override
  public void addPart(String partName, Object bodyPart) throws DelugeHttpException {
    // The given part name overrides any field name already on the File, and addFilePart keeps it
    // because it is then non-null.
    if(bodyPart instanceof File ) {
      ((File) bodyPart).setMultiPartFieldName(partName);
      addFilePart((File) bodyPart);
    }
    else if (bodyPart instanceof Map) {
      try {
        addStringPart((Map) bodyPart);
      } catch (Exception e) {
        LOGGER.log(Level.SEVERE,"-----typecasing exception---",e);
        throw new DelugeHttpException(DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
      }
    }
    else {
      // Anything other than a File or Map is rejected, naming the allowed types and the offending
      // part.
      throw new DelugeHttpException(DelugeHttpExceptionMessages.ENTITY_BODY_PART_MISMATCHES,
          new String[]{"MAP,FILE", partName});
    }
  }

  public void fillMultipartFormBody(Object multiParts) throws DelugeHttpException {
    // A List is split so that each element becomes its own part; a single Map or File is added as
    // one part; other top-level types are rejected.
    if (multiParts instanceof List) {
      List list = (List) multiParts;
      for (Object listObj : list) {
        addMultiPart(listObj);
      }
    }
    else if (multiParts instanceof Map || multiParts instanceof File) {
      addMultiPart(multiParts);
    }
    else {
      throw new DelugeHttpException(DelugeHttpExceptionMessages.ENTITY_BODY_MISMATCHES, new String[]{"MAP,FILE,LIST"});
    }
  }

  public void addMultiPart(Object part) throws DelugeHttpException {
    try {
      // String and List elements are turned into text files and a Map becomes a string part;
      // elements of any other type are skipped without error.
      if (part instanceof List || part instanceof String) {
        addFilePart(part);
      } else if (part instanceof Map) {
        addStringPart((Map) part);
      } else if (part instanceof File) {
        addFilePart((File) part);
      }
    }
    catch (Exception e) {
      LOGGER.log(Level.SEVERE,"-----typecasing exception---",e);
      throw new DelugeHttpException(DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
    }
  }
  private void addFilePart(Object part) throws Exception {
    // The value is cast to its Deluge string form and wrapped as a File named "file" under field
    // "content".
    String content = (String) DataTypes.typeCast(part, DataTypes.DelugeType.STRING, this.referencer.getSymbolTable().getDateFormat(), this.referencer.getExternal().getTimeZone(),
        this.referencer.getSymbolTable().getTimeZone(), true, this.referencer.getDatatypeFactory(),null);
    File file = new File("file",content);
    file.setMultiPartFieldName("content");
    body.add(file);
  }

  private void addFilePart(File part) {
    File file = part;
    // An existing field name is kept; only an unnamed File gets "content".
    if (file.getMultiPartFieldName() == null) {
      file.setMultiPartFieldName("content");
    }
    body.add(file);
  }

  private void addStringPart(Map part) throws Exception {
    HashMap<String, Object> map = (HashMap) DataTypes.typeCast(part, DataTypes.DelugeType.MAP, this.referencer.getSymbolTable().getDateFormat(), this.referencer.getExternal().getTimeZone(),
        this.referencer.getSymbolTable().getTimeZone(), true, this.referencer.getDatatypeFactory(),null);
    // Defaults apply per missing key: field "content", type text/plain, encoding UTF-8. For
    // {"content":5,"paramName":"id"} the part becomes "5" under "id" with text/plain;
    // charset=UTF-8.
    Object content = map.get("content");
    String fieldName = map.containsKey("paramName") ? (String)map.get("paramName") : "content";
    String contType = map.containsKey("contentType") ? (String)map.get("contentType") : ContentType.TEXT_PLAIN.getMimeType();
    String encodingType = map.containsKey("encodingType") ? (String)map.get("encodingType") : Consts.UTF_8.name();
    // A map without content adds no part and raises no error.
    if (content == null) {
      return;
    }
    String stringContent = (String) DataTypes.typeCast(content, DataTypes.DelugeType.STRING, this.referencer.getSymbolTable().getDateFormat(), this.referencer.getExternal().getTimeZone(),
        this.referencer.getSymbolTable().getTimeZone(), true, this.referencer.getDatatypeFactory(),null);
    // An unknown encoding name makes ContentType.create throw, and the callers turn that into
    // IMPROPER_BODY_CONTENT.
    ContentType contentType = ContentType.create(contType, encodingType);
    TSHashMap stringPart = new TSHashMap();
    stringPart.put("content", stringContent);
    stringPart.put("paramName", fieldName);
    stringPart.put("contentType", contentType);
    body.add(stringPart);
  }

  private void addInvokeAPIStringPartList(List part) throws Exception {
    // Invoke-API lists and maps are only cast and appended whole, with no per-part defaults.
    List stringPart = (List) DataTypes.typeCast(part, DataTypes.DelugeType.LIST, this.referencer.getSymbolTable().getDateFormat(), this.referencer.getExternal().getTimeZone(),
        this.referencer.getSymbolTable().getTimeZone(), true, this.referencer.getDatatypeFactory(),null);
    body.add(stringPart);
  }
  private void addInvokeAPIStringPartMap(Map part) throws Exception {
    TSHashMap stringPart = (TSHashMap)DataTypes.typeCast(part, DataTypes.DelugeType.MAP, this.referencer.getSymbolTable().getDateFormat(), this.referencer.getExternal().getTimeZone(),
        this.referencer.getSymbolTable().getTimeZone(), true, this.referencer.getDatatypeFactory(),null);
    body.add(stringPart);
  }

  @Override
  public DelugeHttpEntity buildEntity() {
    // Builds from every part gathered so far, in the order they were added.
    return new DelugeMultipartEntity(body);
  }

  /**
   * Unlike addMultiPart, a List here stays one part rather than being split, and Strings or other
   * types add nothing.
   */
  public void addInvokeAPIMultiPart(Object part) throws DelugeHttpException {
    try {
      if (part instanceof List) {
        addInvokeAPIStringPartList((List) part);
      } else if (part instanceof Map) {
        addInvokeAPIStringPartMap((Map) part);
      } else if (part instanceof File) {
        addFilePart((File) part);
      }
    }
    catch (Exception e){
      LOGGER.log(Level.SEVERE,"-----typecasing exception---",e);
      throw new DelugeHttpException(DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
    }
  }

  @Override
  public void addInvokeAPIMultipleParts(Object multiParts) throws DelugeHttpException {
    // Null adds nothing; any other value goes whole to addInvokeAPIMultiPart without splitting.
    if(multiParts != null) {
      addInvokeAPIMultiPart(multiParts);
    }
  }
}
