// Small working replacement for the app's three outside services, which can't be had here: the fleet SOAP
// service (GetDeviceList), the SOAP address method (GetAddress) and the reverse geocoder (GET /geocode/json).
// One JDK HttpServer on loopback serves them from the data file stubs/data/fleet.json. Settings (system
// properties): eloacte.port (8089), eloacte.data (stubs/data/fleet.json), eloacte.geocodeQuota (1000 requests).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

public class StandInServices {
	/** The fleet's status code of a vehicle in motion. */
	private static final int IN_MOTION = 22;
	private static final int SUCCESS = 200;
	/** The geocoder finds places this near, in km. */
	private static final double GEOCODE_RADIUS_KM = 2;
	private static final double KM_PER_DEGREE = 111.32;

	private final ObjectMapper mapper = new ObjectMapper();
	private final JsonNode data;
	private final long startedAt = System.currentTimeMillis();
	private final AtomicInteger geocodeRequests = new AtomicInteger();

	private StandInServices(JsonNode data) {
		this.data = data;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start();
		System.out.println("Stand-in services on http://127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start() throws IOException {
		StandInServices services = new StandInServices(
				new ObjectMapper().readTree(new File(System.getProperty("eloacte.data", "stubs/data/fleet.json"))));
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("eloacte.port", 8089)), 0);
		server.createContext("/Service.asmx", services::soap);
		server.createContext("/geocode/json", services::geocode);
		server.start();
		return server;
	}

	private void soap(HttpExchange exchange) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
			Element call = firstElement(body.getFirstChild());
			String method = call.getLocalName(), result;
			if (method.equals("GetDeviceList")) {
				result = deviceList(mapper.readTree(argument(call, "argument")));
			} else if (method.equals("GetAddress")) {
				result = address(Double.parseDouble(argument(call, "latitude")),
						Double.parseDouble(argument(call, "longitude")));
			} else {
				throw new IllegalArgumentException("Unknown method " + method);
			}
			send(exchange, 200, "text/xml", envelope("<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method
					+ "Result>" + escape(result) + "</" + method + "Result></" + method + "Response>"));
		} catch (Exception e) {
			send(exchange, 500, "text/xml", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>"));
		}
	}

	/** The account's vehicles, or only the one whose DeviceID is Deviceid when that isn't 0. */
	private String deviceList(JsonNode request) throws IOException {
		ObjectNode reply = mapper.createObjectNode();
		ArrayNode vehicles = reply.putArray("Result");
		ObjectNode status = reply.putObject("ResultStatus");
		for (JsonNode account : data.get("accounts")) {
			if (account.get("UserName").asText().equals(request.path("UserName").asText())
					&& account.get("Password").asText().equals(request.path("Password").asText())) {
				int deviceId = request.path("Deviceid").asInt();
				for (JsonNode vehicle : account.get("Vehicles")) {
					if (deviceId == 0 || vehicle.get("DeviceID").asInt() == deviceId) {
						vehicles.add(moved((ObjectNode) mapper.readTree(vehicle.toString())));
					}
				}
				status.put("StatusCode", SUCCESS);
				status.put("StatusMessage", "Success");
				return reply.toString();
			}
		}
		status.put("StatusCode", 401);
		status.put("StatusMessage", "Invalid user name or password.");
		return reply.toString();
	}

	/** A vehicle in motion moves on along its heading at its speed for the time since the services started. */
	private ObjectNode moved(ObjectNode vehicle) {
		ObjectNode location = (ObjectNode) vehicle.get("LastLocation");
		if (location.get("Status").asInt() == IN_MOTION) {
			double km = location.get("SpeedKPH").asDouble() * (System.currentTimeMillis() - startedAt) / 3600000.0;
			double heading = Math.toRadians(location.get("Heading").asDouble());
			double latitude = location.get("Latitude").asDouble();
			location.put("Latitude", latitude + km * Math.cos(heading) / KM_PER_DEGREE);
			location.put("Longitude", location.get("Longitude").asDouble()
					+ km * Math.sin(heading) / (KM_PER_DEGREE * Math.cos(Math.toRadians(latitude))));
			location.put("TotalDistance", Math.round((location.get("TotalDistance").asDouble() + km) * 100) / 100.0);
			location.put("DateTime", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
		}
		return vehicle;
	}

	/** The SOAP address method: the nearest known place and how far it is. */
	private String address(double latitude, double longitude) {
		JsonNode place = nearest(latitude, longitude);
		return String.format("%.1f km from %s", distanceKm(place, latitude, longitude), place.get("name").asText());
	}

	private void geocode(HttpExchange exchange) throws IOException {
		// A query without latlng throws here, where Google's geocoder answers INVALID_REQUEST.
		String[] latlng = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceAll(".*latlng=", ""), "UTF-8")
				.split(",");
		double latitude = Double.parseDouble(latlng[0]), longitude = Double.parseDouble(latlng[1]);
		ObjectNode reply = mapper.createObjectNode();
		ArrayNode results = reply.putArray("results");
		JsonNode place = nearest(latitude, longitude);
		if (geocodeRequests.incrementAndGet() > Integer.getInteger("eloacte.geocodeQuota", 1000)) {
			reply.put("status", "OVER_QUERY_LIMIT");
		} else if (distanceKm(place, latitude, longitude) > GEOCODE_RADIUS_KM) {
			reply.put("status", "ZERO_RESULTS");
		} else {
			reply.put("status", "OK");
			// Gives at most one result with only formatted_address; Google's reverse geocoder
			// lists several, each with address_components, geometry, place_id and types.
			results.addObject().put("formatted_address", place.get("name").asText());
		}
		send(exchange, 200, "application/json", reply.toString());
	}

	private JsonNode nearest(double latitude, double longitude) {
		JsonNode nearest = null;
		for (JsonNode place : data.get("places")) {
			if (nearest == null || distanceKm(place, latitude, longitude) < distanceKm(nearest, latitude, longitude)) {
				nearest = place;
			}
		}
		return nearest;
	}

	/** Great-circle distance from the place to the point. */
	private static double distanceKm(JsonNode place, double latitude, double longitude) {
		double lat1 = Math.toRadians(place.get("lat").asDouble()), lat2 = Math.toRadians(latitude);
		double dLat = lat2 - lat1, dLng = Math.toRadians(longitude - place.get("lng").asDouble());
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}

	private static String argument(Element call, String name) {
		return call.getElementsByTagNameNS("*", name).item(0).getTextContent();
	}

	private static Element firstElement(Node node) {
		while (!(node instanceof Element)) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
