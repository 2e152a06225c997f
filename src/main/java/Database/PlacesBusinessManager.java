/*
 * Saves, lists, looks up, checks and deletes places in the Places table of the shared SQLite
 * database. Each method opens AppDatabase, runs one insert, query or delete, and then closes the
 * static handle, so no connection stays open between calls. Exceptions are printed and swallowed,
 * so the caller gets an empty or partial list, null or false instead of an error.
 */
package Database;

import Server.Place;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public class PlacesBusinessManager {
    public void SavePlace(Place place) {
        if (AppDatabase.open()) {
            try {
                ContentValues Con = new ContentValues();
                Con.put("name", place.name);
                Con.put("reference", place.reference);
                Con.put("type", place.type);
                Con.put("vicinity", place.vicinity);
                Con.put("lat", place.lat);
                Con.put("lng", place.lng);
                Con.put("rating", place.rating);
                Con.put("formatted_address", place.formatted_address);
                Con.put("formatted_phone_number", place.formatted_phone_number);
                Con.put("url", place.url);
                Con.put("id", place.id);
                // Stores the save time in milliseconds, which GetPlaces uses to sort newest first.
                Con.put("date", System.currentTimeMillis());
                // A constraint failure makes insert return -1 instead of throwing, so that case
                // never reaches the catch.
                AppDatabase.database.insert("Places", null, Con);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // This runs even when open failed, which is harmless because close checks for a null or
        // already closed handle.
        AppDatabase.close();
    }

    public ArrayList<Place> GetPlaces() {
        ArrayList<Place> places = new ArrayList<>();
        Cursor cursor = null;
        if (AppDatabase.open()) {
            try {
                // Sorting by date descending puts the most recently saved place first in the list.
                cursor = AppDatabase.database.rawQuery("Select * from Places order by(date) desc", null);
                while (cursor.moveToNext()) {
                    Place place = new Place();
                    // Columns are read by position in the table's order: reference 0, name 1, type
                    // 2, vicinity 3, lat 4, lng 5, rating 6, address 7, phone 8, url 9 and id 10.
                    place.name = cursor.getString(1);
                    place.reference = cursor.getString(0);
                    // Every listed place gets the type saved, while GetPlace returns the stored
                    // type.
                    place.type = "saved";
                    place.vicinity = cursor.getString(3);
                    place.lat = cursor.getDouble(4);
                    place.lng = cursor.getDouble(5);
                    // Rating is read as text and parsed, so a null or non-numeric value throws.
                    // That ends the loop and returns only the rows read before it.
                    place.rating = Float.parseFloat(cursor.getString(6));
                    place.formatted_address = cursor.getString(7);
                    place.formatted_phone_number = cursor.getString(8);
                    place.url = cursor.getString(9);
                    place.id = cursor.getString(10);
                    places.add(place);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        AppDatabase.close();
        return places;
    }

    public Place GetPlace(String refrence) {
        Place place = null;
        Cursor cursor = null;
        if (AppDatabase.open()) {
            try {
                // Only the first row with this reference is read, and any duplicates are ignored.
                cursor = AppDatabase.database.rawQuery("Select * from Places where reference=?",
                        new String[]{String.valueOf(refrence)});
                if (cursor.moveToNext()) {
                    place = new Place();
                    place.name = cursor.getString(1);
                    place.reference = cursor.getString(0);
                    place.type = cursor.getString(2);
                    place.vicinity = cursor.getString(3);
                    place.lat = cursor.getDouble(4);
                    place.lng = cursor.getDouble(5);
                    place.rating = Float.parseFloat(cursor.getString(6));
                    place.formatted_address = cursor.getString(7);
                    place.formatted_phone_number = cursor.getString(8);
                    place.url = cursor.getString(9);
                    place.id = cursor.getString(10);
                }
            } catch (Exception ex) {
                Log.i("tag", "DBex=" + ex);
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        AppDatabase.close();
        return place;
    }

    /**
     * Matches on the id column, not the reference. Returns true as soon as any row has that id and
     * false when no row matches or the query fails.
     */
    public Boolean Saved(String id) {
        Log.i("tag", "ref_saved=" + id);
        Boolean isSaved = false;
        Cursor cursor = null;
        if (AppDatabase.open()) {
            try {
                cursor = AppDatabase.database.rawQuery("Select reference from Places where id=?",
                        new String[]{String.valueOf(id)});
                if (cursor.moveToNext()) {
                    isSaved = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        AppDatabase.close();
        return isSaved;
    }

    public void DeletePlace(String reference) {
        if (AppDatabase.open()) {
            try {
                // Removes every row with this reference, and a reference with no match changes
                // nothing.
                AppDatabase.database.delete("Places", "reference=?", new String[]{String.valueOf(reference)});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        AppDatabase.close();
    }
}
