/*
 * Collects the parts of a multipart request body into an ordered list and hands that list to
 * DelugeMultipartEntity when buildEntity is called. Callers add one named part through addPart or
 * many parts through addMultipleParts, which routes each value through addMultiPart. File values
 * are kept as they are, strings and lists are wrapped in new File objects, and maps become
 * TSHashMap entries holding content, paramName and a ContentType. Casting and type failures are
 * logged and rethrown as DelugeHttpException with IMPROPER_BODY_CONTENT.
 */
package com.zoho.workengine.http.request.builder;

import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.execute.ExecutionReferencer;
import com.zoho.deluge.file.File;
import com.zoho.workengine.http.exception.DelugeHttpException;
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
     * Holds File and TSHashMap entries in the order they were added; buildEntity passes this same
     * list to the entity.
     */
    public List<Object> body = new ArrayList<>();
    public ExecutionReferencer referencer = null;

    private DelugeMultipartEntityBuilder(ExecutionReferencer referencer) {
        this.referencer = referencer;
    }

    public static DelugeMultipartEntityBuilder create(ExecutionReferencer referencer) {
        return new DelugeMultipartEntityBuilder(referencer);
    }

    @Override
    public void addMultipleParts(Object multiParts) throws DelugeHttpException {
        // A null argument adds nothing and raises no error.
        if (multiParts != null) {
            fillMultipartFormBody(multiParts);
        }
    }

    @Override
    public void addPart(String partName, Object bodyPart) throws DelugeHttpException {
        // A File takes partName as its field name, and a null partName ends up as content in
        // addFilePart. A Map is named by its own paramName key, so here partName only appears in
        // the mismatch error.
        if (bodyPart instanceof File) {
            ((File) bodyPart).setMultiPartFieldName(partName);
            addFilePart((File) bodyPart);
        } else if (bodyPart instanceof Map) {
            try {
                addStringPart((Map)(bodyPart));
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "-----typecasing exception---", e);
                throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
            }
        } else {
            throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.ENTITY_BODY_PART_MISMATCHES, new String[] { "MAP,FILE", partName });
        }
    }

    public void fillMultipartFormBody(Object multiParts) throws DelugeHttpException {
        // A list is flattened one level: each element goes through addMultiPart, so a nested list
        // becomes a single file part built from its toString text.
        if (multiParts instanceof List) {
            List list = (List) multiParts;
            for (Object listObj : list) {
                addMultiPart(listObj);
            }
        } else if (multiParts instanceof Map || multiParts instanceof File) {
            addMultiPart(multiParts);
        } else {
            throw new DelugeHttpException(
                    DelugeHttpException.DelugeHttpExceptionMessages.ENTITY_BODY_MISMATCHES,
                    new String[] { "MAP,FILE,LIST" });
        }
    }

    public void addMultiPart(Object part) throws DelugeHttpException {
        try {
            // Values of any other type, such as a number, match no branch and are dropped without
            // an error.
            if (part instanceof List || part instanceof String) {
                addFilePart(part);
            } else if (part instanceof Map) {
                addStringPart((Map)part);
            } else if (part instanceof File) {
                addFilePart((File) part);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "-----typecasing exception---", e);
            throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
        }
    }

    private void addFilePart(Object part) throws Exception {
        // Used for strings and lists: the value's text becomes the content of a new File under the
        // field name content.
        String content = part.toString();
        File part_file = new File("file", content);
        part_file.setMultiPartFieldName("content");
        this.body.add(part_file);
    }

    private void addFilePart(File part) {
        File part_file = part;
        // Keeps a field name set earlier, such as the one addPart assigns, and falls back to
        // content only when none is set.
        if (part_file.getMultiPartFieldName() == null) {
            part_file.setMultiPartFieldName("content");
        }
        this.body.add(part_file);
    }

    private void addStringPart(Map part) throws Exception {
        HashMap<String, Object> part_map = new HashMap<String, Object>(part);
        Object object = part_map.get("content");
        // These casts throw ClassCastException for non-string values, which both callers turn into
        // IMPROPER_BODY_CONTENT; they run before the null check, so a bad paramName fails even
        // when content is missing.
        String fieldName = (String) (part_map.containsKey("paramName") ? part_map.get("paramName") : "content");
        String contType = (String) (part_map.containsKey("contentType") ? part_map.get("contentType") : ContentType.TEXT_PLAIN.getMimeType());
        String encodingType = (String) (part_map.containsKey("encodingType") ? part_map.get("encodingType") : Consts.UTF_8.name());

        // A missing or null content key adds no part at all.
        if (object == null) {
            return;
        }
        String content = object.toString();
        // For example {content: 42, paramName: id} gives content "42", paramName id and text/plain
        // with charset UTF-8; an unknown charset name makes create throw, which the callers also
        // wrap.
        ContentType contentType = ContentType.create(contType, encodingType);

        TSHashMap stringPart = new TSHashMap();
        stringPart.put("content", content);
        stringPart.put("paramName", fieldName);
        stringPart.put("contentType", contentType);
        this.body.add(stringPart);
    }

    @Override
    public DelugeHttpEntity buildEntity() {
        return new DelugeMultipartEntity(this.body);
    }
}
