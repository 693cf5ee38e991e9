/*
 * Wraps a maps service. It geocodes an address, reverse-geocodes a latitude and longitude, and
 * measures the great-circle distance between two addresses. The current geoCode and reverseGeoCode
 * both put a nested address parameter into a map and pass it to zohoMapsSearchAPICall. That method
 * calls the v3 search endpoint with an API key and returns a flat map tagged with status success
 * or failure. The deprecated underscore methods instead call v1 internal query endpoints, with a
 * signature in the query string. distanceBetween geocodes both addresses through getLatLong and
 * applies the haversine formula to the coordinates.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.logger.WebhookLogger;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.AbstractInternalService;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZohoMaps extends AbstractInternalService {

	public static Logger out = Logger.getLogger(ZohoMaps.class.getName());
	private String mapsURL = null;
	private ConnectionInterface connectionMeta;
	private static final String MAP_SERVICE_NAME = "ZohoMaps";
	private ClientInterface clientInterface;
	/**
	 * Connection metadata is taken from the global ClientServiceFactory when the object is built.
	 * It supplies the service base URL and the maps API key.
	 */
	private ConnectionInterface connection = ClientServiceFactory.getInstance().getConnectionMeta();
	private Map<String, String> detailsMap;
	private Map<String, String> serviceTeamHeaders;
	private String url = null;
	private DatatypeFactory datatypeFactory;
	
	public static final String KILOMETRE = "KILOMETRE";
	public static final String MILE = "MILE";
	public static final String NAUTICAL = "NAUTICAL";
	private WebhookLogger webhookLogger;

	/**
	 * These field names are sent as needed_keys with every v3 search request. The reply still has
	 * source removed, and for reverse geocoding also lat and lon.
	 */
	private static final List<String> NEEDED_KEYS = Arrays.asList("lat","lon","address","label");

	public ZohoMaps(ClientInterface clientInterface, Map<String, String> detailsMap,
		DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface,Map<String,Object> enabledProperties, WebhookLogger webhookLogger) {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		// Headers read from the ZohoMaps entry of the service-team integration details are
		// attached to every request this class sends.
		this.serviceTeamHeaders = getServiceTeamParams(MAP_SERVICE_NAME,this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.url = getServiceTeamUrl(MAP_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails());
		this.datatypeFactory = datatypeFactory;
		this.webhookLogger = webhookLogger;
	}

	@Override
	public void setWebhookLogger(WebhookLogger webhookLogger){
		this.webhookLogger = webhookLogger;
	}

	/**
	 * Reads the integrationZohoMapsUrl setting on first use and reuses the cached value on later
	 * calls; there is no synchronization around the check.
	 */
	private String getServiceAPIUrl() {
		if (mapsURL == null) {
			mapsURL = this.connection.getIntegrationUrl("integrationZohoMapsUrl");
		}
		return mapsURL;
	}

	/**
	 * A signature is fetched on each call. The v1 endpoints carry it in the iscsignature query
	 * parameter.
	 */
	private String getISCSignature() throws Exception {
		return ClientServiceFactory.getInstance().getConnectionMeta().getISCSignature();
	}

	/**
	 * Returns a map holding status and either latitude and longitude or error. A null or empty
	 * address fails without sending any request.
	 */
	@Deprecated
	public Object _geoCode(String address) throws IOException {
		Map<String, String> mapAddress = new HashMap<String, String>();

		if (address == null || address.equals("")) {
			mapAddress.put("status", "failure");
			mapAddress.put("error", "Address field cannot be blank!");
		} else {
			JSONObject paramsJson = new JSONObject();
			String serviceUrl = getServiceAPIUrl() + "/internal/v1/query/geocode";
			try {
				HashMap params = new HashMap();
				params.put("q", address);
				// The params map becomes JSON of the form {"q": address}. That JSON is URL-encoded
				// and placed in the query string next to the signature.
				paramsJson = DataTypes.maptoJson(params, null, null, null, this.datatypeFactory, true);
				String paramString = String.format("?params=%s&iscsignature=%s",
						URLEncoder.encode(paramsJson.toString()), getISCSignature());
				serviceUrl = serviceUrl + String.format("%s", paramString);

				try {
					String responseStr = IntegrationRequest.sendRequest(serviceUrl, DoHttpRequest.HttpMethod.GET, null,
							serviceTeamHeaders, null,webhookLogger);
					// The v1 geocode reply is a JSON array and only its first match is read. An
					// empty array throws here and is reported as unable to geocode v1.
					JSONObject responseObj = new JSONArray(responseStr).getJSONObject(0);
					mapAddress.put("latitude", responseObj.get("lat").toString());
					mapAddress.put("longitude", responseObj.get("lon").toString());
					mapAddress.put("status", "success");

				} catch (Exception e) {
					mapAddress.put("status", "failure");
					mapAddress.put("error", "unable to geocode v1");
				}
			} catch (Exception e1) {
				// An error while building the params or signature is logged and reported as a failure.
				out.log(Level.SEVERE, " ZohoMap geoCode v1 ---- got error --------::{0} :: {1}", new Object[] { e1 });
				mapAddress.put("status", "failure");
				mapAddress.put("error", "unable to geocode v1");
			}
		}
		return mapAddress;
	}

	/**
	 * Neither coordinate is checked. Both go into the params JSON as given, under lat and lon.
	 */
	@Deprecated
	public Object _reverseGeoCode(BigDecimal latitude, BigDecimal longitude) throws IOException {
		Map<String, String> mapAddress = new HashMap<String, String>();
		try {

			JSONObject paramsJson = new JSONObject();
			HashMap params = new HashMap();
			params.put("lat", latitude);
			params.put("lon", longitude);
			paramsJson = DataTypes.maptoJson(params, null, null, null, this.datatypeFactory, true);
			String paramString = String.format("?params=%s&iscsignature=%s", URLEncoder.encode(paramsJson.toString()),
					getISCSignature());

			String serviceUrl = getServiceAPIUrl() + "/internal/v1/query/rgeocode";
			serviceUrl = serviceUrl + String.format("%s", paramString);

			try {
				String responseStr = IntegrationRequest.sendRequest(serviceUrl, DoHttpRequest.HttpMethod.GET, null, serviceTeamHeaders,
						null,webhookLogger);
				// Without an error key, display_name becomes address and every field of the nested
				// address object is copied flat into the result, so the keys depend on the reply.
				// With an error key, its text becomes the error.
				JSONObject responseObj = new JSONObject(responseStr);
				if (responseObj.has("error") == false) {
					mapAddress.put("address", responseObj.get("display_name").toString());
					JSONObject Address = responseObj.getJSONObject("address");
					Iterator<String> addressIterator = Address.keys();
					while (addressIterator.hasNext()) {
						String key = addressIterator.next();
						mapAddress.put(key, Address.get(key).toString());
					}
					mapAddress.put("status", "success");
				} else {
					mapAddress.put("status", "failure");
					mapAddress.put("error", responseObj.get("error").toString());
				}

			} catch (NumberFormatException e) {
				// A number parsing error gets a fixed message. Any other failure is reported with
				// the exception's own message as error.
				mapAddress.put("status", "failure");
				mapAddress.put("error", "Latitude and Longitude should be a number");

			} catch (Exception e) {
				mapAddress.put("status", "failure");
				mapAddress.put("error", e.getMessage());
			}
		} catch (Exception e) {
			mapAddress.put("status", "failure");
			mapAddress.put("error", e.getMessage());
		}
		return mapAddress;
	}

  /**
   * Sends {address: {text: address}} through the v3 search call. The result holds the first
   * match's fields with status success, or status failure with the service status as error.
   */
  @SuppressWarnings("unchecked")
	public Object geoCode(String address) throws Exception
	{
    Map<String,Object> params = new HashMap<>();
    Map<String,String> addressMap = new HashMap<String,String>();
    addressMap.put("text",address);
    params.put("address",addressMap);
		return zohoMapsSearchAPICall(params,false);
	}
	
  /**
   * Sends {address: {lat, lon}}. Passing true as the second argument makes the search call drop
   * lat and lon from the returned map.
   */
  @SuppressWarnings("unchecked")
	public Object reverseGeoCode(BigDecimal latitude, BigDecimal longitude) throws Exception
	{
    Map<String,Object> params = new HashMap<>();
    Map<String,BigDecimal> addressMap = new HashMap<String,BigDecimal>();
    addressMap.put("lat",latitude);
    addressMap.put("lon",longitude);
		params.put("address",addressMap);
		return zohoMapsSearchAPICall(params,true);
	}

	/**
	 * Adds needed_keys and api_key to the caller's params map, so that map is changed, then sends
	 * it with GET. Only an exact status of SUCCESS counts. The first entry of result becomes the
	 * returned map, minus source.
	 */
	public Map<String, Object> zohoMapsSearchAPICall(Map<String, Object> params,boolean isRGeoCode) throws Exception
	{
    Map<String, Object> mapAddress = new HashMap<String, Object>();
    String serviceUrl = getServiceAPIUrl()+"/api/v3/search";
    JSONObject responseObj = new JSONObject();
    JSONObject resultObj = new JSONObject();
    String responseStr = "";
    try{
      params.put("needed_keys",NEEDED_KEYS);
      params.put("api_key",connection.getZohoMapsApiKey());
      responseStr = IntegrationRequest.sendRequest(serviceUrl, DoHttpRequest.HttpMethod.GET, params, serviceTeamHeaders, null,webhookLogger);
      responseObj = new JSONObject(responseStr);
      // A reply without a status key throws here, and the catch below handles it.
      if (responseObj.get("status").equals("SUCCESS")) {
        resultObj = responseObj.getJSONArray("result").getJSONObject(0);
        mapAddress = FunctionsUtil.jsonObjectToMap(resultObj);
        mapAddress.remove("source");
        if(isRGeoCode) {
          mapAddress.remove("lat");
          mapAddress.remove("lon");
        }
        mapAddress.put("status","success");
      } else {
        mapAddress.put("status","failure");
        mapAddress.put("error",responseObj.get("status"));
      }
    }catch(Exception ex) {
      out.log(Level.SEVERE, " ZohoMap search API ---- got error --------::{0} ::", new Object[] { ex });
      mapAddress.put("status","failure");
      // opt returns the status only if a reply was parsed. When the request or the parse fails,
      // responseObj is still the empty object and error is null.
      mapAddress.put("error",responseObj.opt("status"));
    }
		return mapAddress;
	}

	/**
	 * Returns the great-circle distance between two geocoded addresses, in the scale chosen by
	 * unit.
	 */
	public double distanceBetween(String sourceAddress,String destinationAddress,String unit) throws Exception
	{
		double[] latLong = getLatLong(sourceAddress, destinationAddress);
		// Reached when both points coincide; a failed lookup throws from getLatLong instead.
		if (latLong[0] == latLong[2] && latLong[1] == latLong[3]) {
			return 0.0;
		} else {
			// Coordinates use getLatLong's layout: slots 0 and 1 hold the source, slots 2 and 3
			// the destination.
			double latDistance = Math.toRadians(latLong[2] - latLong[0]);
			double lonDistance = Math.toRadians(latLong[3] - latLong[1]);
			double haversine = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
					+ Math.cos(Math.toRadians(latLong[0])) * Math.cos(Math.toRadians(latLong[2])) * Math.sin(lonDistance / 2)
							* Math.sin(lonDistance / 2);
			// Central angle in radians, computed from the haversine term.
			double centralAngle = 2 * Math.atan2(Math.sqrt(haversine), Math.sqrt(1 - haversine));
			// Degrees times 60 gives nautical miles, and times 1.1515 gives statute miles.
			// Example: a 1 degree angle gives 60 * 1.1515 = 69.09 miles, which becomes about
			// 111.19 km or about 60.0 nautical miles below.
			double distance = Math.toDegrees(centralAngle) * 60 * 1.1515;
			// KILOMETRE and NAUTICAL are matched ignoring case. Any other value, MILE
			// included, returns miles. unit must not be null.
			if (unit.equalsIgnoreCase(KILOMETRE))
			{
				distance = distance * 1.609344;
			} else if (unit.equalsIgnoreCase(NAUTICAL))
			{
				distance = distance * 0.8684;
			}
			return distance;
		}

	}

	/**
	 * Returns {sourceLat, sourceLon, destLat, destLon}. A failed source lookup throws at once,
	 * and the destination is never geocoded. A failed destination lookup also throws.
	 */
	public double[] getLatLong(String sourceAddress, String destinationAddress) throws Exception
	{
		// A slot stays 0.0 when the successful result for that side lacks lat or lon.
		double[] latLong = new double[4];
		Map<String, String> srcAddr = new HashMap<String, String>();
		Map<String, String> destAddr = new HashMap<String, String>();
		boolean isSourceTap = isAddressField(sourceAddress);
		boolean isDestTap = isAddressField(destinationAddress);
		if (!isSourceTap)
		{
			srcAddr = (Map<String, String>) geoCode(sourceAddress);
			if (srcAddr.get("status").equals("failure")) {
				throw new Exception("Unable to geocode source address");
			}
			if (srcAddr.get("lat") != null && srcAddr.get("lon") != null) {
				latLong[0] = Double.parseDouble(srcAddr.get("lat"));
				latLong[1] = Double.parseDouble(srcAddr.get("lon"));
			}

		}
		if (!isDestTap)
		{
			destAddr = (Map<String, String>) geoCode(destinationAddress);
			if (destAddr.get("status").equals("failure"))
			{
				throw new Exception("Unable to geocode destination address");
			}
			if (destAddr.get("lat") != null && destAddr.get("lon") != null) {
				latLong[2] = Double.parseDouble(destAddr.get("lat"));
				latLong[3] = Double.parseDouble(destAddr.get("lon"));
			}
		}
		return latLong;
	}

  // Address fields are not recognised; every input is geocoded.
  private boolean isAddressField(String sourceAddress) {
    return false;
  }

		
}
