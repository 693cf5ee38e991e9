/*
 * Wraps a maps service behind a script-facing integration, offering geocoding, reverse geocoding
 * and great-circle distance. geoCode and reverseGeoCode build a JSON params object, URL-encode it
 * with a signature into a GET query on the cached service URL, add any configured headers, and
 * turn the JSON reply into a flat string map whose "status" is "success" or "failure". Errors come
 * back in that map rather than being thrown. The address-based distanceBetween geocodes both
 * addresses and hands the coordinates to getDistance, which the BigDecimal overloads call
 * directly.
 */
package com.zoho.workengine.services.integration.internal;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.creator.deluge.httpclient.DoHttpRequest;
import com.zoho.creator.deluge.integration.AbstractInternalService;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ZohoMaps extends AbstractInternalService {
	

	
	/**
	 * Sets only detailsMap, leaving the client interface, headers, URL and datatype factory at
	 * their defaults.
	 */
	public ZohoMaps(Map<String, String> detailsMap, Map<String, Object> enabledProperties,
			com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface) {
		this.detailsMap = detailsMap;
	}

	
	public static Logger out = Logger.getLogger(ZohoMaps.class.getName());
	private String mapsURL = null;
	private ConnectionInterface connectionMeta;

	private static final String MAP_SERVICE_NAME = "ZohoMaps";
	private ClientInterface clientInterface;
	/**
	 * Looked up once per instance and used to build the service base URL.
	 */
	private ConnectionInterface connection = ClientServiceFactory.getInstance().getConnectionMeta();
	private Map<String, String> detailsMap;
	private Map<String, String> serviceTeamHeaders;
	private String url = null;
	private DatatypeFactory datatypeFactory;
	public static final String KILOMETRE = "KILOMETRE";
	public static final String MILE = "MILE";
	public static final String NAUTICAL = "NAUTICAL";


	/**
	 * Reads the headers and URL for the "ZohoMaps" entry from the client interface's service-team
	 * integration details; the connection argument is not stored.
	 */
	public ZohoMaps(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory,com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface) {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		this.serviceTeamHeaders = getServiceTeamParams(MAP_SERVICE_NAME,
				this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.url = getServiceTeamUrl(MAP_SERVICE_NAME, clientInterface.getServiceTeamIntegrationDetails());
		this.datatypeFactory = datatypeFactory;
	}

	/**
	 * Builds the endpoint base on the first call and reuses it afterwards, so "/geocode" and
	 * "/rgeocode" are appended to one cached prefix.
	 */
	private String getServiceAPIUrl() {
		if (this.mapsURL == null) {
			this.mapsURL = this.connection.getIntegrationUrl("integrationZohoMapsUrl") + "/internal/v1/query";
		}
		return this.mapsURL;
	}

	/**
	 * Fetched fresh on every request rather than cached with the URL.
	 */
	private String getISCSignature() throws Exception {
		return ClientServiceFactory.getInstance().getConnectionMeta().getISCSignature();
	}

	public Object geoCode(String address) throws IOException{
		Map<String, String> mapAddress = new HashMap<String, String>();
		// A null or empty address returns a failure map without making a request.
		if (address != null && !address.equals("")) {
			JSONObject paramsJson = new JSONObject();
			String serviceUrl = getServiceAPIUrl() + "/geocode";
			try {
				HashMap<Object, Object> params = new HashMap<>();
				params.put("q", address);
				paramsJson = DataTypes.maptoJson(params, null, null, null, datatypeFactory, true);

				// The whole params JSON travels as one URL-encoded query value, followed by the
				// signature.
				String paramString = String.format("?params=%s&iscsignature=%s",
						URLEncoder.encode(paramsJson.toString()), this.getISCSignature());
				serviceUrl = serviceUrl + String.format("%s", paramString);
				try {
					DoHttpRequest request = new DoHttpRequest(serviceUrl, DoHttpRequest.HttpMethod.GET);
					if(serviceTeamHeaders != null && serviceTeamHeaders.size() > 0){
						request.setHeaders(serviceTeamHeaders);
					}
					String responseStr = EntityUtils.toString(request.execute().getEntity());
					// The reply is read as a JSON array, and only its first element's "lat" and
					// "lon" strings are used; an empty array or missing key lands in the catch
					// below.
					JSONObject responseObj = new JSONArray(responseStr).getJSONObject(0);
					mapAddress.put("latitude",responseObj.getString("lat"));
					mapAddress.put("longitude",responseObj.getString("lon"));
					mapAddress.put("status","success");
				
				} catch (Exception e) {
					// Request and parse failures get the same generic message, and only this outer
					// catch logs.
					mapAddress.put("status","failure");
					mapAddress.put("error","unable to geocode");
				}
			} catch (Exception e) {
				out.log(Level.SEVERE," ZohoMap geoCode ---- got error --------::{0} :: {1}",new Object[] {e});
				mapAddress.put("status","failure");
				mapAddress.put("error","unable to geocode");
			}
		}else{
			mapAddress.put("status","failure");
			mapAddress.put("error","Address field cannot be blank!");
		}
		return mapAddress; 
	}

	public Object reverseGeoCode(BigDecimal latitude, BigDecimal longitude) throws IOException {
		Map<String, String> mapAddress = new HashMap<String, String>();
		try {
            JSONObject paramsJson = new JSONObject();
            HashMap<Object, Object> params = new HashMap<>();
            // BigDecimal values go straight into the params map, which maptoJson converts before
            // encoding.
            params.put("lat", latitude);
			params.put("lon", longitude);
			paramsJson = DataTypes.maptoJson(params, null, null, null, datatypeFactory, true);

            String paramString = String.format("?params=%s&iscsignature=%s",
                    URLEncoder.encode(paramsJson.toString()), this.getISCSignature());
            String serviceUrl = getServiceAPIUrl() + "/rgeocode";
            serviceUrl = serviceUrl + String.format("%s", paramString);
            try {
                DoHttpRequest request = new DoHttpRequest(serviceUrl, DoHttpRequest.HttpMethod.GET);
				if(serviceTeamHeaders != null && serviceTeamHeaders.size() > 0){
					request.setHeaders(serviceTeamHeaders);
				}
                String responseStr = EntityUtils.toString(request.execute().getEntity());
				JSONObject responseObj = new JSONObject(responseStr);
				// An "error" key in the reply is passed through as the failure message.
				if(!responseObj.has("error")){
					mapAddress.put("address",responseObj.getString("display_name"));
					JSONObject Address = responseObj.getJSONObject("address");
					// Every field of the nested "address" object is copied into the result as a
					// string beside the "display_name" entry.
					Iterator<String> addressIterator = Address.keys();
					while(addressIterator.hasNext()){
						String key = addressIterator.next();
						mapAddress.put(key, Address.getString(key));
					}
				// Written after the copy, so a nested field named "status" cannot override it.
				mapAddress.put("status","success");
				}else{
					mapAddress.put("status","failure");
					mapAddress.put("error",responseObj.getString("error"));
				}
            } catch(NumberFormatException e) {
                	mapAddress.put("status","failure");
					mapAddress.put("error","Latitude and Longitude should be a number");
            } catch (Exception e) {
					mapAddress.put("status","failure");
					mapAddress.put("error",e.getMessage());
            }
        } catch (Exception e) {
			mapAddress.put("status","failure");
			mapAddress.put("error",e.getMessage());

        }
		return mapAddress;
	}

	public Object distanceBetween(String sourceAddress, String destinationAddress) {
		// Defaults the unit to miles.
		return distanceBetween(sourceAddress, destinationAddress, MILE);
	}
	
	
	/**
	 * Returns a distance in the given unit, or the integer -1 when either geocode fails or any
	 * exception occurs, so callers must check for -1 before treating the result as a double.
	 */
	public Object distanceBetween(String sourceAddress, String destinationAddress, final String unit) {
		double sourceLatitude = 0.0;
		double sourceLongitude = 0.0;
		double destLatitude = 0.0;
		double destLongitude = 0.0;
		try {
			// isAddressField returns false, so both addresses are geocoded and the 0.0 starting
			// values are always replaced.
			if (!isAddressField(sourceAddress)) {
				Map<String, String> srcAddr = (Map<String, String>) geoCode(sourceAddress);
				// A failure status from geoCode stops the method before any parse of a missing
				// latitude.
				if(srcAddr.get("status").equals("failure")){
					return -1;
				}
				sourceLatitude = Double.parseDouble(srcAddr.get("latitude"));
				sourceLongitude = Double.parseDouble(srcAddr.get("longitude"));
			}

			if (!isAddressField(destinationAddress)) {
				Map<String, String> srcAddr = (Map<String, String>) geoCode(destinationAddress);
				if(srcAddr.get("status").equals("failure")){
					return -1;
				}
				destLatitude = Double.parseDouble(srcAddr.get("latitude"));
				destLongitude = Double.parseDouble(srcAddr.get("longitude"));
			}
			return getDistance(sourceLatitude,sourceLongitude,destLatitude,destLongitude,unit);
		} catch (Exception e) {
			return -1;
		}
	}
	
	public static Object distanceBetween(BigDecimal srcLatitude, BigDecimal srcLongitude, BigDecimal destLatitude, BigDecimal destLongitude) {
		// Defaults the unit to miles, like the address overload.
		return distanceBetween(srcLatitude,srcLongitude,destLatitude,destLongitude,MILE);
	}

	public static Object distanceBetween(BigDecimal srcLatitude, BigDecimal srcLongitude, BigDecimal destLatitude, BigDecimal destLongitude, final String unit) {
		// Unlike the address overload, this has no catch, so any exception reaches the caller.
		return getDistance(srcLatitude.doubleValue(),srcLongitude.doubleValue(),destLatitude.doubleValue(),destLongitude.doubleValue(),unit);
	}
	
	/**
	 * Spherical law of cosines. The arc angle is converted to degrees, then to nautical miles at
	 * 60 per degree, then to statute miles at 1.1515 per nautical mile. For example, (0,0) to
	 * (0,1) gives an arc of 1 degree, so 1 × 60 × 1.1515 = 69.09 miles, or about 111.19
	 * kilometres.
	 */
	private static double getDistance(double srcLatitude, double srclongitude, double latitude, double longitude,final String unit) {
		// Identical points return 0 directly, because rounding in the cosine sum could otherwise
		// exceed 1 and make acos return NaN.
		if (( srcLatitude == latitude ) && ( srclongitude == longitude )){
			return 0.0;
		}else{
			double theta = srclongitude - longitude;
			double dist = Math.sin(degToRad(srcLatitude)) * Math.sin(degToRad(latitude))
					+ Math.cos(degToRad(srcLatitude)) * Math.cos(degToRad(latitude)) * Math.cos(degToRad(theta));
			dist = Math.acos(dist);
			dist = radToDeg(dist);
			// The result is now in statute miles.
			dist = dist * 60 * 1.1515;
			
			// KILOMETRE and NAUTICAL are matched ignoring case; any other unit leaves the
			// result in miles.
			if (unit.equalsIgnoreCase(KILOMETRE)) {
				// Kilometres per statute mile.
				dist = dist * 1.609344;
			} else if (unit.equalsIgnoreCase(NAUTICAL)) {
				// Nautical miles per statute mile.
				dist = dist * 0.8684;
			}
			return dist;
		}
	}
	
	private static double degToRad(double deg) {
		return (deg * Math.PI / 180.0);
	}
	
	private static double radToDeg(double rad) {
		return (rad * 180.0 / Math.PI);
	}
	
	/**
	 * Always returns false, whatever the input.
	 */
	private boolean isAddressField(String sourceAddress) {
		return false;
	}
}
