/*
 * Serializable data holder for one place, filled by the GooglePlaces parsers. Fields they do not
 * set stay null or zero.
 */
package Server;

import java.io.Serializable;
import java.util.ArrayList;


public class Place implements Serializable {

    public String id;
    public String name;
    public String type;
    public String reference;
    public String vicinity;
    public double lat;
    public double lng;
    public String formatted_address;
    public String formatted_phone_number;
    public ArrayList<String> photo_reference;
    public String url;
    public float rating;
}
