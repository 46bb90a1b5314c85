package welmelio.mapview.route.parser;

import android.util.Log;

import com.google.android.maps.GeoPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welmelio.mapview.route.DirectionsDistance;
import welmelio.mapview.route.DirectionsDuration;
import welmelio.mapview.route.DirectionsIndication;
import welmelio.mapview.route.DirectionsLeg;
import welmelio.mapview.route.DirectionsResponse;
import welmelio.mapview.route.DirectionsRoute;
import welmelio.mapview.route.DirectionsSteps;
import welmelio.mapview.route.Route;
import welmelio.mapview.route.Segment;

/**
 * Turns a directions JSON response read from the feed URL into either a DirectionsResponse with
 * per-route totals, or a Route built from the first route's first leg.
 */
public class GoogleParser extends JSONParser implements Parser {

	/**
	 * The distance of the route.<br>
	 * Stored because has to be updated step by step.
	 */
	private int distance = 0;
	
	public GoogleParser (String url){
		super(url);
	}

	/**
	 * Sums leg durations and distances per route, joins every step's decoded polyline into one
	 * point list and adds one indication per step. Any exception makes the result null.
	 */
	@Override
	public DirectionsResponse parseResponse(){
		DirectionsResponse directionsResponse = null;
		try{
			String stream = convertStreamToString(this.getInputStream());
			welmelio.mapview.route.JSONParser<DirectionsResponse> parser = new welmelio.mapview.route.JSONParser<DirectionsResponse>();
			directionsResponse = parser.parse(stream, DirectionsResponse.class);
			
			
			
			long duration = 0;
			// This local hides the field, so parseResponse never touches the running distance that
			// parseRoute keeps.
			long distance = 0;
			
			
			//For each route on response from Google Server
			for (int i = 0; i < directionsResponse.getRoutes().size(); i++) {
				
				// Totals are kept per route
				duration = 0;
				distance = 0;
				
				List<GeoPoint> points = new ArrayList<GeoPoint>();
				
				DirectionsRoute routeTemp = directionsResponse.getRoutes().get(i);
				
				//For each leg of route
				for (int j = 0; j < directionsResponse.getRoutes().get(i).getLegs().size(); j++) {
					
					duration += directionsResponse.getRoutes().get(i).getLegs().get(j).getDuration().getValue();
					distance += directionsResponse.getRoutes().get(i).getLegs().get(j).getDistance().getValue();
					
					//For each step that forms a leg
					for (int x = 0; x < directionsResponse.getRoutes().get(i).getLegs().get(j).getSteps().size(); x++) {
						
						DirectionsSteps stepTemp = routeTemp.getLegs().get(j).getSteps().get(x);
						
						// Steps are appended in order, so the point list runs from the route's
						// start to its end.
						points.addAll(decodePolyLine(stepTemp.getPolyline().getPoints()));
						
						//We use the DirectionsIndication class to store the directions instead
						//of the DirectionsSteps class
						DirectionsIndication tempIndication = new DirectionsIndication(stepTemp.getHtml_instructions(),
																	stepTemp.getDistance(), stepTemp.getDuration());
						
						directionsResponse.getRoutes().get(i).addDirection(tempIndication);
						
					}
					
					
				}
				// The start address comes from the first leg and the end address from the last. A
				// route with no legs throws here, and the whole response becomes null.
				routeTemp.setStartAddress(directionsResponse.getRoutes().get(i).getLegs().get(0).getStartAddress());
				routeTemp.setEndAddress(directionsResponse.getRoutes().get(i).getLegs().get(directionsResponse.getRoutes().get(i).getLegs().size()-1).getEndAddress());
				
				directionsResponse.getRoutes().get(i).setDuration(new DirectionsDuration(duration));
				directionsResponse.getRoutes().get(i).setDistance(new DirectionsDistance(distance));
				directionsResponse.getRoutes().get(i).setPoints(points);

			}
			
		}
		catch (Exception e) {
			directionsResponse = null;
		}

		return directionsResponse;
	}
	/**
	 * Only the first route and its first leg are read. A JSONException is logged and the route
	 * filled so far is returned; any other exception gives null.
	 */
	@Override
	public Route parseRoute(){
		Route route = null;
		try {
			String stream = convertStreamToString(this.getInputStream());
			
			route = new Route();							// create a route object and a segment object
			Segment newSegment = new Segment();				//		which is used inside the loop when
															//		creating the segment for each point in the route

			String name, copy, warning, instruction;
			JSONObject jRoute, jLeg, jDistance, jStartLoc, jStep;			// jsonObjects
			JSONArray jWarnings, jLegs, jSteps;
			int length;
			Double lat, lon;
			
			try {
				JSONObject jso = new JSONObject(stream);
				
				/* only the first route is used */
                JSONArray jRoutes = null;
                jRoutes = jso.getJSONArray("routes");
                jRoute = jRoutes.getJSONObject(0);
                
                /* only the first leg is used */
                jLegs = jRoute.getJSONArray("legs");
                jLeg = jLegs.getJSONObject(0);
                
                jSteps = jLeg.getJSONArray("steps");								// get steps
                
                int stepNum = jSteps.length();
                
                name = jLeg.getString("start_address") + " to " + jLeg.getString("end_address");	// add start add end address as the route name
                route.setName(name);
                
                copy = jRoute.getString("copyrights");								// add copyrights
                route.setCopyright(copy);
                
                jDistance = jLeg.getJSONObject("distance");							// add length
                length = jDistance.getInt("value");
                route.setLength(length);
                
                jWarnings = jRoute.getJSONArray("warnings");						// add warnings
                // isNull is also true for an empty array, so this handles a route with no
                // warnings; only the first warning is ever kept.
                if(!jWarnings.isNull(0)) {
                	warning = jWarnings.getString(0);
                	route.setWarning(warning);
                }
                
                /* looping through steps to build the route */
                for(int i = 0; i < stepNum; i++) {
                	JSONObject tmp;
                	
                	jStep = jSteps.getJSONObject(i);							// this is the actual route we are currently at
                	jStartLoc = jStep.getJSONObject("start_location");			// update the starting location the the new points
                	// Degrees are scaled to the integer microdegrees GeoPoint takes, e.g.
                	// 40.416775 becomes 40416775; intValue truncates any remaining fraction.
                	lat = jStartLoc.getDouble("lat") *1E6;
                	lon = jStartLoc.getDouble("lng") *1E6;
                	GeoPoint gp = new GeoPoint(lat.intValue(),lon.intValue());
                	newSegment.setPoint(gp);

                	tmp = jStep.getJSONObject("distance");						// get the distance of this step/segment
                	length = tmp.getInt("value");
                	// This is the field, so the total keeps growing across calls on the same
                	// parser. Segments get the running total in whole kilometres by integer
                	// division, e.g. 2500 m gives 2.
                	distance += length;
                	newSegment.setLength(length);
                	newSegment.setDistance(distance / 1000);
                	
                	instruction = jStep.getString("html_instructions");						// get the step instructions
                	instruction = instruction.replaceAll("<(.*?)*>", "");						// removes the html tags
                	newSegment.setInstruction(instruction);
                	// add points to the route using google's encoded poly-line
                	route.addPoints(decodePolyLine(jStep.getJSONObject("polyline").getString("points")));
                	
                	// add this segment to the route
					route.addSegment(newSegment.copy());					// send a copy since segment is being reused

				}
			} catch (JSONException e) {
				Log.e(e.getMessage(), "Google JSON Parser - " + feedUrl);
			}
		}
		catch(Exception e) {
			route = null;
		}
		return route;
	}
	/**
	 * Lines are joined without their terminators, which JSON does not need. A read error is logged
	 * and the text read so far is returned; the stream is closed in every case.
	 */
	private static String convertStreamToString(java.io.InputStream is) {
	    BufferedReader reader = 
	        new BufferedReader(new InputStreamReader(is));
	    StringBuilder sBuf = new StringBuilder();
	    try {
	        try {
	            String line = null;
	            while ((line = reader.readLine()) != null) {
	                sBuf.append(line);
	            }
	        } catch (IOException e) {
	            Log.e(e.getMessage(), "Google parser, stream2string");
	        }
	    } finally {
	        try {
	            is.close();
	        } catch (IOException ioe) {
	        	Log.e(ioe.getMessage(), "Google parser, stream2string");
	        }
	    }
	    return sBuf.toString();
	}

	/**
	 * Method to decode a set of encoded points returned from Google<br>
	 * as an indication of where to draw a line on the map.
	 * @param poly Encoded set of points.
	 * @return A List of geopoints representing the line to draw.
	 */
	 private List<GeoPoint> decodePolyLine(final String poly) {

		// Each point is stored as a delta from the previous one, so lat and lng accumulate across
		// the loop.
		int len     = poly.length();
	    int index   = 0;
	    List<GeoPoint> decoded  = new ArrayList<GeoPoint>();
	    int lat     = 0;
	    int lng     = 0;

	    while (index < len) {

	        /*
	         * Each value is encoded as 5-bit chunks, least-significant first.<br>
	         * Every character is offset by 63, and all chunks except<br>
	         * the last one are OR'd with 0x20, so a value below 0x20<br>
	         * marks the last chunk.
	         */

	        int shift   = 0;
	        int result  = 0;

	        // If the string ends inside a value, charAt throws StringIndexOutOfBoundsException.
	        while (true) {
	        	/*
	        	 * decode the latitude chunks
	        	 */
	            int b = poly.charAt(index++) - 63;
	            result |= (b & 0x1f) << shift;
	            shift += 5;
	            if (b < 0x20)
	                break;
	        }
	        
	        // The lowest bit carries the sign: result 4 gives 2, result 3 gives ~1, which is -2.
	        int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));

	        shift = 0;
	        result = 0;
	        while (true) {
	            int b = poly.charAt(index++) - 63;
	            result |= (b & 0x1f) << shift;
	            shift += 5;
	            if (b < 0x20)
	                break;
	        }

	        int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));

	        lat += dlat;
	        lng += dlng;

	        // Decoded values are in 1E-5 degrees; this converts them to microdegrees, e.g. 3850000
	        // becomes 38500000.
	        GeoPoint gp = new GeoPoint(
	 	            (int) (((double) lat * 1E6) / 1E5),
	 	            (int) (((double) lng * 1E6) / 1E5));
	        decoded.add(gp);
	    }

	    return decoded;
	}
	 
}
