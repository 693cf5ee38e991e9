/*
 * Turns free-text addresses into coordinates, turns coordinates back into an address, and measures
 * the distance between two addresses through an internal maps query endpoint. geoCode and
 * reverseGeoCode each build a URL from the integration base, a JSON params value and an ISC
 * signature. They send it as a GET, adding the service-team headers when there are any, and report
 * results as a String map whose "status" key is "success" or "failure". distanceBetween geocodes
 * both addresses through geoCode and then applies a spherical law-of-cosines formula in
 * getDistance.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZohoMaps extends AbstractInternalService {

	private static Logger out = Logger.getLogger(ZohoMaps.class.getName());
	private ConnectionInterface connectionMeta;
	/**
	 * Loaded once per class; its name picks the service-team headers and URL, and its id is part
	 * of the integration URL.
	 */
	private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("map");
	private ClientInterface clientInterface;
	private Map<String, String> detailsMap;
	private Map<String, String> serviceTeamHeaders;
	
	public ZohoMaps(Map<String, String> detailsMap) {
		// This constructor leaves clientInterface unset, while getServiceAPIUrl reads
		// clientInterface; so the URL-building calls need the two-argument constructor.
		connectionMeta = ClientServiceFactory.getInstance().getConnectionMeta();
		this.detailsMap = detailsMap;
	}
	
	public ZohoMaps(ClientInterface clientInterface, Map<String, String> detailsMap) {
		this.clientInterface = clientInterface;
		this.detailsMap = detailsMap;
		// Headers are only attached to requests when this map is non-null and non-empty.
		serviceTeamHeaders = this.getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		url = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
	}
	
	private String url = null;

	private String getServiceAPIUrl(){
		return ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationZohoMapsUrl", clientInterface.getCurrentServiceName(), serviceDetails.getId())+"/internal/v1/query";
	}
	
	private String getISCSignature() throws Exception {
		return ClientServiceFactory.getInstance().getConnectionMeta().getISCSignature();	
	}

	public Object geoCode(String address) throws IOException {
		Map<String, String> mapAddress = new HashMap<String, String>();
		if (address == null || address.equals("")) {
			mapAddress.put("status", "failure");
			mapAddress.put("error", "Address field cannot be blank!");
			return mapAddress;
		}
		JSONObject paramsJson = new JSONObject();
		try {
			String serviceUrl = getServiceAPIUrl() + "/geocode";
			HashMap<Object, Object> params = new HashMap<>();
			params.put("q", address);
			paramsJson = DataTypes.maptoJson(params, null, null, null);
			// The JSON params are URL-encoded with the platform default charset, while the
			// signature is appended as returned, without encoding.
			String paramString = String.format("?params=%s&iscsignature=%s", URLEncoder.encode(paramsJson.toString()),getISCSignature());
			serviceUrl = serviceUrl + String.format("%s", paramString);

			try {
				DoHttpRequest request = new DoHttpRequest(serviceUrl, DoHttpRequest.HttpMethod.GET);

				if (serviceTeamHeaders != null && serviceTeamHeaders.size() > 0) {
					request.setHeaders(serviceTeamHeaders);
				}
				DoHttpResponse response = request.execute();
				String responseStr = (String)response.getBody();
				// Only the first match in the returned array is used; an empty array throws and
				// falls into the catch below, giving "unable to geocode".
				JSONObject responseObj = new JSONArray(responseStr).getJSONObject(0);
				mapAddress.put("latitude", responseObj.getString("lat"));
				mapAddress.put("longitude", responseObj.getString("lon"));
				mapAddress.put("status", "success");
			} catch (Exception e) {
				mapAddress.put("status", "failure");
				mapAddress.put("error", "unable to geocode");
			}
		} catch (Exception e) {
			// This outer handler covers failures before the request is sent, such as URL or
			// signature building, and is the only path that prints a stack trace.
			e.printStackTrace();
			mapAddress.put("status", "failure");
			mapAddress.put("error", "unable to geocode");
		}
		return mapAddress;
	}

	public Object reverseGeoCode(BigDecimal latitude, BigDecimal longitude)
			throws IOException {
		Map<String, String> mapAddress = new HashMap<String, String>();
		try {
			JSONObject paramsJson = new JSONObject();
			HashMap<Object, Object> params = new HashMap<>();
			params.put("lat", latitude);
			params.put("lon", longitude);
			paramsJson = DataTypes.maptoJson(params, null, null, null);
			String paramString = String.format("?params=%s&iscsignature=%s", URLEncoder.encode(paramsJson.toString()),getISCSignature());
			String serviceUrl = getServiceAPIUrl() + "/rgeocode";
			serviceUrl = serviceUrl + String.format("%s", paramString);

			try {
				DoHttpRequest request = new DoHttpRequest(serviceUrl, DoHttpRequest.HttpMethod.GET);

				if (serviceTeamHeaders != null && serviceTeamHeaders.size() > 0) {
					request.setHeaders(serviceTeamHeaders);
				}
				DoHttpResponse response = request.execute();
				String responseStr = (String)response.getBody();
				// Unlike geocode, the reverse endpoint answers with a single object, and an
				// "error" key in it marks a failure.
				JSONObject responseObj = new JSONObject(responseStr);
				if (!responseObj.has("error")) {
					mapAddress.put("address", responseObj.getString("display_name"));
					JSONObject Address = responseObj.getJSONObject("address");
					// Each address component is copied flat into the result beside "address";
					// "status" is written after the loop, so it wins over any component of that
					// name.
					Iterator<String> addressIterator = Address.keys();
					while (addressIterator.hasNext()) {
						String key = addressIterator.next();
						mapAddress.put(key, Address.getString(key));
					}
					mapAddress.put("status", "success");
				} else {
					mapAddress.put("status", "failure");
					mapAddress.put("error", responseObj.getString("error"));
					return mapAddress;
				}
			} catch (NumberFormatException e) {
				// Any NumberFormatException thrown while building the request or reading the
				// response is reported as a bad-coordinate message.
				mapAddress.put("status", "failure");
				mapAddress.put("error","Latitude and Longitude should be a number");
				return mapAddress;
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

	@SuppressWarnings("unchecked")
	public Object distanceBetween(String sourceAddress, String destinationAddress, String unit) {
		double sourceLatitude = 0.0;
		double sourceLongitude = 0.0;
		double destLatitude = 0.0;
		double destLongitude = 0.0;
		try {
			// isAddressField returns false, so both addresses are geocoded.
			if (!isAddressField(sourceAddress)) {
				Map<String, String> srcAddr = (Map<String, String>) geoCode(sourceAddress);
				// geoCode always sets "status", so this lookup does not return null.
				if (srcAddr.get("status").equals("failure")) {
					return -1;
				}
				sourceLatitude = Double.parseDouble(srcAddr.get("latitude"));
				sourceLongitude = Double.parseDouble(srcAddr.get("longitude"));
			}
			if (!isAddressField(destinationAddress)) {
				Map<String, String> srcAddr = (Map<String, String>) geoCode(destinationAddress);
				if (srcAddr.get("status").equals("failure")) {
					return -1;
				}
				destLatitude = Double.parseDouble(srcAddr.get("latitude"));
				destLongitude = Double.parseDouble(srcAddr.get("longitude"));
			}
			// The result is a boxed Double on success and Integer -1 on any failure, including a
			// null unit, which throws inside getDistance.
			return getDistance(sourceLatitude, sourceLongitude, unit,
					destLatitude, destLongitude);
		} catch (Exception e) {
			return -1;
		}
	}

	public static final String KILOMETRE = "KILOMETRE";
	public static final String MILE = "MILE";
	public static final String NAUTICAL = "NAUTICAL";

	private static double getDistance(double srcLatitude, double srclongitude, String unit,
									  double latitude, double longitude) {
		double theta = srclongitude - longitude;
		double dist = Math.sin(degToRad(srcLatitude))
				* Math.sin(degToRad(latitude))
				+ Math.cos(degToRad(srcLatitude))
				* Math.cos(degToRad(latitude)) * Math.cos(degToRad(theta));
		// Rounding can push the cosine slightly above 1 for identical points, so it is capped at 1
		// before acos.
		dist = Math.acos(Math.min(1.0, dist));
		dist = radToDeg(dist);
		// Degrees of arc times 60 gives nautical miles, times 1.1515 gives statute miles; two
		// equator points 1 degree apart give 60 × 1.1515 = 69.09 miles.
		dist = dist * 60 * 1.1515;
		// KILOMETRE and NAUTICAL are both matched ignoring case.
		if (unit.equalsIgnoreCase(KILOMETRE)) {
			// Miles to kilometres: 69.09 × 1.609344 ≈ 111.19 km.
			dist = dist * 1.609344;
		} else if (unit.equalsIgnoreCase(NAUTICAL)) {
			// Miles to nautical miles: 69.09 × 0.8684 ≈ 60.0, matching the 60 per degree used
			// above.
			dist = dist * 0.8684;
		}
		return dist;
	}

	private static double degToRad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	private static double radToDeg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

	private boolean isAddressField(String sourceAddress) {
		return false;
	}

}
