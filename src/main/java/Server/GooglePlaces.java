/*
 * Builds query URLs for the Google Places nearby-search, details and photo endpoints and for the
 * Geocoding endpoint, fetches them through a Parent instance, and turns the JSON replies into
 * Place objects, a region string or a Bitmap. Each public request method assembles its query
 * string, passes it to parent.actionUrl (or downloadImage for photos), stores the reply's status
 * in the static status field, and hands the payload to one of the private parsers. The private
 * parsers catch their own exceptions and return whatever they had filled in. search logs errors
 * and returns null, while the other request methods log and rethrow.
 */
package Server;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlaces {

    /**
     * Created once per instance in the constructor and used by every request method to fetch URLs
     * and images.
     */
    private Parent parent;
    private static final String PLACES_SEARCH_URL = Parent.HOST + "/maps/api/place/nearbysearch/json?";
    private static final String PLACES_DETAILS_URL = Parent.HOST + "/maps/api/place/details/json?";
    private static final String PLACES_PHOTOS_URL = Parent.HOST + "/maps/api/place/photo?";
    public static final String API_KEY = "YOUR_API_KEY";
    /**
     * Already carries the key and ends with '&', so the geocoding methods append their own
     * parameters straight after it.
     */
    private static final String GEOCODE_URL = Parent.HOST + "/maps/api/geocode/json?key=" + API_KEY + "&";

    public GooglePlaces() {
        parent = new Parent();
    }

    /**
     * Static, so it is shared by all instances and holds the status of whichever reply was parsed
     * most recently.
     */
    public static String status = "";

    /**
     * Any failure, including network or JSON errors, is logged, clears status and returns null
     * instead of throwing. An empty "results" array gives an empty list.
     */
    public ArrayList<Place> search(double latitude, double longitude,double radius,String types)
            throws Exception {
        try {
            StringBuilder urlString = new StringBuilder(PLACES_SEARCH_URL);
            urlString.append("language=fa");
            urlString.append("&location=" + latitude + "," + longitude);

            // radius is a double, so 500 is sent as "&radius=500.0".
            urlString.append("&radius=" + radius);
            // types is inserted exactly as given, with no encoding.
            urlString.append("&types=" + types);
            urlString.append("&sensor=true");
            urlString.append("&key=" + API_KEY);

            Log.i("tag", "url="+urlString.toString());
            ArrayList<Place> resultList = new ArrayList<Place>();

            String strPlace = parent.actionUrl(urlString.toString());
            Log.i("url",strPlace);
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(strPlace);
            // "results" is read before "status", so a response without "results" throws and the
            // catch below clears the status.
            JSONArray resultsJsonArray = jsonObj.getJSONArray("results");
            status=jsonObj.getString("status");
            // Extract the Place descriptions from the results
            for (int i = 0; i < resultsJsonArray.length(); i++) {
                // getPlace catches its own exceptions, so a malformed entry adds a partly filled
                // Place instead of aborting the whole list.
                resultList.add(getPlace(resultsJsonArray.getJSONObject(i)));

            }
            return resultList;
        } catch (Exception e) {
            // A failed search reports no status of its own, rather than the previous request's.
            status = "";
            Log.e("Error:", e.getMessage());
            return null;
        }

    }
    public Place getPlaceDetails(String PlaceId) throws Exception {
        try {
            StringBuilder urlString = new StringBuilder(PLACES_DETAILS_URL);
            urlString.append("language=fa");
            urlString.append("&key="+ API_KEY);
            urlString.append("&sensor=false");
            // The id is sent as the reference parameter, the same field that getPlace stores in
            // Place.reference.
            urlString.append("&reference="+PlaceId);
            Log.i("tag", "url=" + urlString.toString());
            String strPlace = parent.actionUrl(urlString.toString());
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(strPlace);
            // status is stored before "result" is read, so a reply without "result" still updates
            // status and then throws to the caller.
            status= jsonObj.getString("status");
            return getDetails_Place(jsonObj.getJSONObject("result"));
        } catch (Exception e) {
            Log.e("Error in Perform Details", e.getMessage());
            throw e;
        }

    }

    public Place getCustomAdress(String Address) throws Exception {
        try {
            StringBuilder urlString = new StringBuilder(GEOCODE_URL);
            urlString.append("language=fa");
            urlString.append("&sensor=false");
            // Address is appended verbatim after '&', so it has to be a complete key=value
            // fragment that is already URL-encoded.
            urlString.append("&"+Address);
            Log.i("url","address"+urlString.toString());
            String strPlace = parent.actionUrl(urlString.toString());
            Log.i("url","url=" + urlString.toString());
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(strPlace);
            status = jsonObj.getString("status");
            // An empty results array makes getJSONObject(0) throw inside getCustomAddress_Place,
            // which catches it and returns a Place with every field unset.
            return getCustomAddress_Place(jsonObj.getJSONArray("results"));
        } catch (Exception e) {
            Log.e("Error in Perform Details", e.getMessage());
            throw e;
        }
    }
    public String get_region_locality(LatLng latlng) throws Exception {
        try {
            StringBuilder urlString = new StringBuilder(GEOCODE_URL);
            urlString.append("&sensor=false");
            urlString.append("&latlng="+latlng.latitude+","+latlng.longitude);
            String strPlace = parent.actionUrl(urlString.toString());
            Log.i("url","url=" + urlString.toString());
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(strPlace);
            status = jsonObj.getString("status");

            // getregion returns an empty string when results is empty or its first entry has no
            // address components.
            return getregion(jsonObj.getJSONArray("results"));
        } catch (Exception e) {
            Log.e("Error in Perform Details", e.getMessage());
            throw e;
        }
    }

    public Bitmap getPlacesPhotos(String PhotoId) throws Exception {
        int mMaxHeight,mMaxWidth;
        // The photo is requested at no more than 800 pixels wide by 650 high.
        mMaxHeight=650;
        mMaxWidth=800;
        try {
            String photo_ref= "&"+"photoreference="+PhotoId;
            String max_width= "&"+"maxwidth="+mMaxWidth;
            String maxheight= "&"+"maxheight="+mMaxHeight;
            String _url=PLACES_PHOTOS_URL+"key="+API_KEY+"&sensor=true"+max_width+maxheight+photo_ref;
            return parent.downloadImage(_url);
        } catch (Exception e) {
            Log.e("Error in Perform Details", e.getMessage());
            throw e;
        }

    }

    /**
     * Each key is copied only when present and not null. If a nested read throws, for example
     * geometry without location, the exception is logged, the remaining fields keep their
     * defaults, and the Place is still returned.
     */
    private Place getPlace(JSONObject placeJson) {

        Place place = new Place();

        try {
            if (!placeJson.isNull("id")) {
                place.id = placeJson.getString("id");
            }
            if (!placeJson.isNull("name")) {
                place.name = placeJson.getString("name");
            }
            if (!placeJson.isNull("reference")) {
                place.reference = placeJson.getString("reference");
            }
            if (!placeJson.isNull("types")) {
                // Only the first type is kept, and optString gives "" for an empty types array.
                place.type = placeJson.getJSONArray("types").optString(0);
            }
            if (!placeJson.isNull("vicinity")) {
                place.vicinity = placeJson.getString("vicinity");
            }
            if (!placeJson.isNull("rating")) {
                place.rating = (float) placeJson.getDouble("rating");
            }
            if (!placeJson.isNull("geometry")) {
                place.lat = placeJson.getJSONObject("geometry")
                        .getJSONObject("location").getDouble("lat");
                place.lng = placeJson.getJSONObject("geometry")
                        .getJSONObject("location").getDouble("lng");
            }

        } catch (JSONException e) {
            e.printStackTrace();

            Log.d("EXCEPTION", e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return place;
    }
    /**
     * Parses the same fields as getPlace, then adds the address, phone, url and photo references
     * from a details reply.
     */
    private Place getDetails_Place(JSONObject placeJson) {

        Place place = new Place();

        try {
            if (!placeJson.isNull("id")) {
                place.id = placeJson.getString("id");
            }
            if (!placeJson.isNull("name")) {
                place.name = placeJson.getString("name");
            }
            if (!placeJson.isNull("reference")) {
                place.reference = placeJson.getString("reference");
            }
            if (!placeJson.isNull("types")) {
                place.type = placeJson.getJSONArray("types").optString(0);
            }
            if (!placeJson.isNull("vicinity")) {
                place.vicinity = placeJson.getString("vicinity");
            }
            if (!placeJson.isNull("rating")) {
                place.rating = (float) placeJson.getDouble("rating");
            }
            if (!placeJson.isNull("geometry")) {
                place.lat = placeJson.getJSONObject("geometry")
                        .getJSONObject("location").getDouble("lat");
                place.lng = placeJson.getJSONObject("geometry")
                        .getJSONObject("location").getDouble("lng");
            }
            if (!placeJson.isNull("address_components")) {
                // The loop walks backward, so a locality overwrites formatted_address and a later
                // route is appended to it. For components [route R, locality L], i=1 sets "L" and
                // i=0 gives "L,R".
                for (int i=placeJson.getJSONArray("address_components").length()-1;i>=0;i--) {
                    Log.i("tag", "res=" + placeJson.getJSONArray("address_components").getJSONObject(i));
                    if(placeJson.getJSONArray("address_components").getJSONObject(i).getJSONArray("types").getString(0).equals("locality"))
                        place.formatted_address = placeJson.getJSONArray("address_components").getJSONObject(i).getString("long_name");
                    if(placeJson.getJSONArray("address_components").getJSONObject(i).getJSONArray("types").getString(0).equals("route"))
                        place.formatted_address+=","+placeJson.getJSONArray("address_components").getJSONObject(i).getString("long_name");
                }
            }
           if (!placeJson.isNull("formatted_phone_number")){
                place.formatted_phone_number=placeJson.getString("formatted_phone_number");
            }
            if (!placeJson.isNull("url")){
                place.url=placeJson.getString("url");
            }
           // The list is created before the photos check, so it is empty rather than null when
           // there are no photos. It stays null if an earlier read threw.
           place.photo_reference=new ArrayList<>();
           if (!placeJson.isNull("photos")){
               for(int i=0;i<placeJson.getJSONArray("photos").length();i++) {
                   place.photo_reference.add(placeJson.getJSONArray("photos").getJSONObject(i).getString("photo_reference"));
               }
            }

        } catch (JSONException e) {
            e.printStackTrace();

            Log.d("EXCEPTION", e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return place;
    }
    /**
     * Only the first result is read, and its first address component's short_name becomes the
     * name.
     */
    private Place getCustomAddress_Place(JSONArray placeJson) {

        Place place = new Place();

        try {
            if (!placeJson.getJSONObject(0).isNull("place_id")) {
                place.id = placeJson.getJSONObject(0).getString("place_id");
            }
            if (!placeJson.getJSONObject(0).isNull("address_components")) {
                place.name=placeJson.getJSONObject(0).getJSONArray("address_components")
                        .getJSONObject(0).getString("short_name");
            }
            if (!placeJson.getJSONObject(0).isNull("geometry")) {
                place.lat = placeJson.getJSONObject(0).getJSONObject("geometry")
                        .getJSONObject("location").getDouble("lat");
                place.lng = placeJson.getJSONObject(0).getJSONObject("geometry")
                        .getJSONObject("location").getDouble("lng");
            }
            if (!placeJson.getJSONObject(0).isNull("address_components")) {

                place.formatted_address ="";
                int i=placeJson.getJSONObject(0).getJSONArray("address_components").length()-1;
                // Join the components from the locality outward, comma separated
                for (boolean flag=false;i>=0 ;i--) {
                    if(placeJson.getJSONObject(0).getJSONArray("address_components").getJSONObject(i).getJSONArray("types").getString(0).equals("locality"))
                        flag=true ;
                    if(flag) {
                        place.formatted_address+=place.formatted_address.isEmpty()?"":",";
                        place.formatted_address += placeJson.getJSONObject(0).getJSONArray("address_components").getJSONObject(i).getString("long_name");
                    Log.i("tag", "res=" + place.formatted_address+"|"+i);}
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            Log.d("EXCEPTION", e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return place;
        }

    /**
     * Joins the short names of the second-to-last and third-to-last components of the first
     * result. For four components, i=3 gives components[2] + "," + components[1]. With only two
     * components, i-2 is -1, so the read throws and "x," is returned. With one component, the
     * result is "".
     */
    private String getregion(JSONArray placeJson) {

        String region="";
        try {
            if (!placeJson.getJSONObject(0).isNull("address_components")) {
               int i=placeJson.getJSONObject(0).getJSONArray("address_components").length()-1;
                region=placeJson.getJSONObject(0).getJSONArray("address_components").getJSONObject(i-1).getString("short_name")+",";
                region+=placeJson.getJSONObject(0).getJSONArray("address_components").getJSONObject(i-2).getString("short_name");
            }
        } catch (JSONException e) {
            e.printStackTrace();

            Log.d("EXCEPTION", e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return region;
    }





}
