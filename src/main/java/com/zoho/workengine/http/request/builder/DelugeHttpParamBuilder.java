package com.zoho.workengine.http.request.builder;

import com.zoho.deluge.DataTypes;
import com.zoho.deluge.execute.ExecutionReferencer;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Collects the query parameters in call order, each kept as an encoded name=value pair.
 */
public class DelugeHttpParamBuilder {
    private final ExecutionReferencer referencer;
    private final List<String> pairs = new ArrayList<>();

    private DelugeHttpParamBuilder(ExecutionReferencer referencer) {
        this.referencer = referencer;
    }

    public static DelugeHttpParamBuilder create(ExecutionReferencer referencer) {
        return new DelugeHttpParamBuilder(referencer);
    }

    /**
     * A String is a raw query that is already encoded, such as a URL's query, and its pairs are kept
     * as they are. Any other value is converted to a map whose names and values get encoded.
     */
    public void addParameters(Object paramObj) throws Exception {
        if (paramObj instanceof String) {
            for (String pair : ((String) paramObj).split("&")) {
                if (!pair.isEmpty()) {
                    pairs.add(pair);
                }
            }
        } else {
            Map map = (Map) referencer.getExprEvaluator().typeCast(paramObj, DataTypes.DelugeType.MAP);
            for (NameValuePair pair : DelugeHttpRequestBuilder.getStringKeyValues(map, referencer)) {
                add(pair.getName(), pair.getValue());
            }
        }
    }

    public void addParameter(Object key, Object value) throws Exception {
        add(DelugeHttpRequestBuilder.getString(key, referencer), DelugeHttpRequestBuilder.getString(value, referencer));
    }

    private void add(String name, String value) {
        pairs.add(URLEncoder.encode(name, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(value != null ? value : "", StandardCharsets.UTF_8));
    }

    /**
     * Null when no parameter was added.
     */
    public String buildQuery() {
        return pairs.isEmpty() ? null : String.join("&", pairs);
    }
}
