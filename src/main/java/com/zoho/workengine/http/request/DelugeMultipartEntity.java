/*
 * Builds Apache HttpClient multipart/form-data entities from a Deluge request body that is a list
 * of parts. getEntity takes File parts and Map parts that carry a param name, string content and a
 * ContentType. getInvokeAPIEntity takes File parts, lists of param maps and any value the Deluge
 * type caster can turn into a map. Both convert non-file values to strings through
 * DataTypes.typeCast with the referencer's datatype factory and 24-hour setting. Both then store
 * the built entity, and a content-type header carrying its boundary, in the inherited entity and
 * contentType fields on every call.
 */
package com.zoho.workengine.http.request;

import com.zoho.deluge.DataTypes;
import com.zoho.deluge.file.File;
import com.zoho.workengine.http.exception.DelugeHttpException;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.FormBodyPartBuilder;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;

public class DelugeMultipartEntity extends DelugeHttpEntity {

    private static final Logger LOGGER = Logger.getLogger(DelugeMultipartEntity.class.getName());

    public static final String DEFAULT_FILE_PARAM_NAME = "content";
    public static final String DEFAULT_FILE_NAME = "file";
    public static final String DEFAULT_CONTENTTYPE = "multipart/form-data";

    /**
     * Keys read from each Map part by getEntity: paramName names the part, content holds the text,
     * and contentType must already be a ContentType object.
     */
    public static final String STRING_PART_CONTENT_KEY = "content";
    public static final String STRING_PART_PARAMNAME_KEY = "paramName";
    public static final String STRING_PART_CONTENTTYPE_KEY = "contentType";
    public static final String STRING_PART_ENCODING_KEY = "encodingType";

    /**
     * Keys of the maps inside a list part, read by getInvokeAPIEntity. A map holding both
     * param-name and param-value becomes one part; any other map turns each of its entries into
     * its own part.
     */
    public static final String INVOKE_API_PARAMNAME_KEY = "param-name";
    public static final String INVOKE_API_PARAM_VALUE = "param-value";
    public static final String INVOKE_API_CONTENT_TYPE = "content-type";
    public static final String INVOKE_API_ENCODING_TYPE = "encoding-type";

    public static final ContentType CONTENT_TYPE = ContentType.create(ContentType.TEXT_PLAIN.getMimeType(), Consts.UTF_8);

    public DelugeMultipartEntity() {

    }
    public DelugeMultipartEntity(Object body) {
        super(body);
    }

    /**
     * Returns a new entity for the given body, leaving this instance's body as it is.
     */
    @Override
    public DelugeMultipartEntity getInstance(Object body) {
        return new DelugeMultipartEntity(body);
    }

    @Override
    public HttpEntity getEntity() throws DelugeHttpException {

        LOGGER.log(Level.SEVERE," buildMultiPartEntity--");

        HttpEntity entity = null;

        // The body must be a List; any other type fails here with ClassCastException.
        List<Object> requestBodyValues = (List<Object>) body;

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setCharset(MIME.UTF8_CHARSET);
        // RFC6532 mode lets header values such as file names carry UTF-8 text instead of being
        // limited to ASCII.
        builder.setMode(HttpMultipartMode.RFC6532);

        for (Object requestBodyValue : requestBodyValues) {
            Object part = requestBodyValue;
            if (part instanceof File) {

                LOGGER.log(Level.SEVERE," buildMultiPartEntity--::FILE");

                File file = (File) part;
                // A file without a format is sent as application/octet-stream.
                ContentType contentType = file.getFormat() != null ? ContentType.create(file.getFormat()) : ContentType.DEFAULT_BINARY;
                ContentBody contentBody = new ByteArrayBody(file.getContentByteArray(), contentType, file.getName());
                // The form field name comes from the File itself, not from its place in the list.
                FormBodyPartBuilder bodyPartbuilder = FormBodyPartBuilder.create().setName(file.getMultiPartFieldName()).setBody(contentBody);
                builder.addPart(bodyPartbuilder.build());
            }
            else if(part instanceof Map) {
                Map stringPart = (Map)part;
                String partName = (String) stringPart.get(STRING_PART_PARAMNAME_KEY);
                String content = (String) stringPart.get(STRING_PART_CONTENT_KEY);
                ContentType contentType = (ContentType) stringPart.get(STRING_PART_CONTENTTYPE_KEY);
                try {
                    // The content goes through the Deluge string conversion with a null date
                    // format and null time zones, plus the symbol table's 24-hour setting. A
                    // ParseException from that conversion becomes an IMPROPER_BODY_CONTENT error.
                    builder.addPart(partName, new StringBody((String)DataTypes.typeCast(content, DataTypes.DelugeType.STRING,null,null,null, true,referencer.getDatatypeFactory(),referencer.getSymbolTable().is24HrFormat()), contentType));

                }catch(ParseException e){
                    LOGGER.log(Level.SEVERE,"---parser Exception----");
                    throw new DelugeHttpException(DelugeHttpException.DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
                }
            }
        }

        entity = builder.build();

        String boundary = entity.getContentType().getValue();
        // Cuts the boundary out of the generated header. For "multipart/form-data; boundary=Xy7;
        // charset=UTF-8", the text after the 9-character "boundary=" is "Xy7; charset=UTF-8", and
        // the split keeps "Xy7".
        boundary = boundary.substring(boundary.indexOf("boundary=")+9);
        boundary = boundary.contains(";") ? boundary.split(";")[0] : boundary;
        this.entity = entity;
        // The stored header keeps only the boundary parameter. It has to carry the same boundary
        // as the built entity, or the receiver cannot split the body into its parts.
        this.contentType = DEFAULT_CONTENTTYPE + "; boundary=" + boundary;
        return entity;
    }

    @Override
    public String getDefaultContentType(){
        return DEFAULT_CONTENTTYPE;
    }

    @Override
    public HttpEntity getInvokeAPIEntity() throws DelugeHttpException,ClassCastException,ParseException {
        LOGGER.log(Level.SEVERE," buildMultiPartEntity--");

        HttpEntity entity = null;

        // The same List requirement as getEntity applies, but elements are handled differently
        // below.
        List<Object> requestBodyValues = (List<Object>) body;

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setCharset(MIME.UTF8_CHARSET);
        builder.setMode(HttpMultipartMode.RFC6532);

        for (Object requestBodyValue : requestBodyValues) {
            Object part = requestBodyValue;
            if (part instanceof File) {

                LOGGER.log(Level.SEVERE," buildMultiPartEntity--::FILE");

                File file = (File) part;
                ContentType contentType = file.getFormat() != null ? ContentType.create(file.getFormat()) : ContentType.DEFAULT_BINARY;
                ContentBody contentBody = new ByteArrayBody(file.getContentByteArray(), contentType, file.getName());
                FormBodyPartBuilder bodyPartbuilder = FormBodyPartBuilder.create().setName(file.getMultiPartFieldName()).setBody(contentBody);
                builder.addPart(bodyPartbuilder.build());
            }
            else if(part instanceof List) {
                // The list is normalised through the Deluge LIST conversion with the symbol
                // table's date format and both time zones. Each element must then be a map, or the
                // cast below throws ClassCastException.
                List list = (List)DataTypes.typeCast(part, DataTypes.DelugeType.LIST, referencer.getSymbolTable().getDateFormat(), referencer.getExternal().getTimeZone(),referencer.getSymbolTable().getTimeZone(),true,referencer.getDatatypeFactory(),referencer.getSymbolTable().is24HrFormat());

                Iterator it = list.iterator();
                while(it.hasNext()){
                    Map<String,Object> map = (Map<String,Object>)it.next();
                    if(map.containsKey(INVOKE_API_PARAMNAME_KEY) && map.containsKey(INVOKE_API_PARAM_VALUE)){
                        // Defaults are text/plain when content-type is absent and no charset when
                        // encoding-type is absent.
                        String contentTypeval = map.containsKey(INVOKE_API_CONTENT_TYPE) ? (String)map.get(INVOKE_API_CONTENT_TYPE) : ContentType.TEXT_PLAIN.getMimeType();
                        String encodingType = map.containsKey(INVOKE_API_ENCODING_TYPE) ? (String)map.get(INVOKE_API_ENCODING_TYPE) : null;
                        if(map.get(INVOKE_API_PARAM_VALUE) instanceof File){

                            LOGGER.log(Level.SEVERE," buildMultiPartEntity--::FILE");


                            // For a file value the text/plain default becomes
                            // application/octet-stream, and the file's own format is not
                            // consulted, unlike in the other file branches.
                            contentTypeval = map.containsKey(INVOKE_API_CONTENT_TYPE) ? (String)map.get(INVOKE_API_CONTENT_TYPE) : ContentType.DEFAULT_BINARY.toString();
                            File file = (File)map.get(INVOKE_API_PARAM_VALUE);
                            ContentBody contentBody = new ByteArrayBody(file.getContentByteArray(), contentTypeval, file.getName());
                            builder.addPart((String) map.get(INVOKE_API_PARAMNAME_KEY), contentBody);
                        }else {
                            // encoding-type is passed to ContentType.create as the charset name.
                            // For example, {param-name: "id", param-value: 5, encoding-type:
                            // "UTF-8"} yields a part named id with body "5" typed text/plain;
                            // charset=UTF-8.
                            builder.addPart((String) map.get(INVOKE_API_PARAMNAME_KEY), new StringBody((String) DataTypes.typeCast(map.get(INVOKE_API_PARAM_VALUE), DataTypes.DelugeType.STRING, null, null, null, true,referencer.getDatatypeFactory(),referencer.getSymbolTable().is24HrFormat()), ContentType.create(contentTypeval, encodingType)));
                        }
                    }else{
                        // A map without both keys is read as name-to-value pairs: {"a": "x", "b":
                        // file} gives a text part a and a binary part b.
                        for(Map.Entry<String,Object> entry : map.entrySet()) {
                            if (entry.getValue() instanceof File) {
                                LOGGER.log(Level.SEVERE," buildMultiPartEntity--::FILE");
                                String contentTypeval = ContentType.DEFAULT_BINARY.toString();
                                File file = (File)entry.getValue();
                                ContentBody contentBody = new ByteArrayBody(file.getContentByteArray(), contentTypeval, file.getName());
                                builder.addPart(entry.getKey(), contentBody);
                            }else{
                                // Casting null to String selects the String-charset overload, so
                                // the part's type carries no charset.
                                builder.addPart(entry.getKey(),new StringBody((String) DataTypes.typeCast(entry.getValue(), DataTypes.DelugeType.STRING, null, null, null, true,referencer.getDatatypeFactory(),referencer.getSymbolTable().is24HrFormat()), ContentType.create(ContentType.TEXT_PLAIN.getMimeType(), (String)null)));
                            }
                        }
                    }

                }
            } else {
                // Any other element is converted to a Deluge map, and the cast requires the result
                // to be a HashMap; each entry then becomes a part named by its key.
                HashMap<String, Object> map = (HashMap<String, Object>) DataTypes.typeCast(part, DataTypes.DelugeType.MAP,referencer.getSymbolTable().getDateFormat(),referencer.getExternal().getTimeZone(),referencer.getSymbolTable().getTimeZone(),true,referencer.getDatatypeFactory(),referencer.getSymbolTable().is24HrFormat());
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    if (entry.getValue() instanceof File) {
                        LOGGER.log(Level.SEVERE," buildMultiPartEntity--::FILE");
                        File file = (File)entry.getValue();
                        // In this branch files keep their own format as content type, falling back
                        // to application/octet-stream.
                        ContentType contentType = file.getFormat() != null ? ContentType.create(file.getFormat()) : ContentType.DEFAULT_BINARY;
                        ContentBody contentBody = new ByteArrayBody(file.getContentByteArray(), contentType, file.getName());
                        builder.addPart(entry.getKey(), contentBody);
                    }else{
                        builder.addPart(entry.getKey(),new StringBody((String) DataTypes.typeCast(entry.getValue(), DataTypes.DelugeType.STRING, null, null, null, true,referencer.getDatatypeFactory(),referencer.getSymbolTable().is24HrFormat()), ContentType.create(ContentType.TEXT_PLAIN.getMimeType(),(String)null)));
                    }
                }
            }
        }

        entity = builder.build();

        // Repeats getEntity's boundary extraction and storage, so the stored header and entity
        // share one boundary on this path too.
        String boundary = entity.getContentType().getValue();
        boundary = boundary.substring(boundary.indexOf("boundary=")+9);
        boundary = boundary.contains(";") ? boundary.split(";")[0] : boundary;
        this.entity = entity;
        this.contentType = DEFAULT_CONTENTTYPE + "; boundary=" + boundary;
        return entity;
    }
}
