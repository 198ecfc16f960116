/*
 * Holds map locations read from JSON, either as a plain list of addresses or as objects with name,
 * address and coordinates, and can fill in coordinates by geocoding each address. MapLocation is
 * Parcelable, so locations can be passed in a Parcel. Its setters copy the name into the address,
 * and the address into the name, when one of them is missing. MapStyleProps lists the style keys
 * for the map.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;

import com.ixnotec.richengine.store.nodestore.controls.validation.ValidationResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GMapProps extends BaseControl {
	private ArrayList<MapLocation> locations;
	private boolean simpleList;

	@Override
	public ValidationResult createLayout() {
		return null;
	}

	/**
	 * locations must already be filled by readStringList or readLocations. Each address is looked
	 * up for at most one result, and the first match's coordinates are stored. An address with no
	 * match, or an I/O error, keeps its previous coordinates, and the loop moves on to the next
	 * one. The lookup blocks while it runs.
	 */
	public void geocodeLocations(Context ctx) {
		Geocoder geocoder= new Geocoder(ctx);
		for (MapLocation loc : locations) {
			// When no geocoder is present, no location is changed.
			if(Geocoder.isPresent()) {
				Address addr;
				try {
					List<Address> addrs = geocoder.getFromLocationName(loc.address, 1);
					// the address may not resolve to any location
					if (addrs != null && !addrs.isEmpty()) {
						addr = addrs.get(0);
						loc.setLatitude(addr.getLatitude());
						loc.setLongitude(addr.getLongitude());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public void reset() {

	}

	public ArrayList<MapLocation> getLocations() {
		return locations;
	}

	public boolean isSimpleList() {
		return simpleList;
	}

	public void readStringList(JsonReader reader) {
		try {
			reader.beginArray();
			locations = new ArrayList<>();
			// Marks the list as plain addresses; readLocations does not touch this flag.
			simpleList = true;
			while(reader.hasNext()) {
				MapLocation loc = new MapLocation();
				// setAddress also copies the string into the name, since the name is still null.
				loc.setAddress(reader.nextString());
				locations.add(loc);
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void readLocations(JsonReader reader) {
		try {
			reader.beginArray();
			locations = new ArrayList<>();
			while(reader.hasNext()) {
				reader.beginObject();
				MapLocation loc = new MapLocation();
				while(reader.hasNext()) {
					String name = reader.nextName();
					switch (name) {
						case MapLocation.KEY_NAME:
							loc.setName(reader.nextString());
							break;
						case MapLocation.KEY_ADDRESS:
							loc.setAddress(reader.nextString());
							break;
						// Coordinates not given in the object stay 0.0.
						case MapLocation.KEY_LAT:
							loc.setLatitude(reader.nextDouble());
							break;
						case MapLocation.KEY_LNG:
							loc.setLongitude(reader.nextDouble());
							break;
						// Unknown keys are skipped so the reader stays positioned on the next
						// name.
						default:
							reader.skipValue();
					}
				}
				reader.endObject();
				locations.add(loc);
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static class MapLocation implements Parcelable {
		//constants
		private static final String KEY_ADDRESS = "address";
		private static final String KEY_LAT = "lat";
		private static final String KEY_NAME = "name";
		private static final String KEY_LNG = "lng";

		// class props
		private String name;
		private String address;
		private double latitude;
		private double longitude;

		MapLocation() {

		}

		/**
		 * Reads the fields in the same order writeToParcel writes them; the two must stay in step.
		 */
		protected MapLocation(Parcel in) {
			name = in.readString();
			address = in.readString();
			latitude = in.readDouble();
			longitude = in.readDouble();
		}

		public static final Creator<MapLocation> CREATOR = new Creator<MapLocation>() {
			@Override
			public MapLocation createFromParcel(Parcel in) {
				return new MapLocation(in);
			}

			@Override
			public MapLocation[] newArray(int size) {
				return new MapLocation[size];
			}
		};

		public String getAddress() {
			return address;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public String getName() {
			return name;
		}

		/**
		 * Fills the name too when it is unset, so {"address":"Main St"} alone gives a name of
		 * "Main St". If a name key follows in the same object, setName replaces the name and keeps
		 * the address.
		 */
		public void setAddress(String address) {
			if (this.name==null) {
				this.name = address;
			}
			this.address = address;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		/**
		 * Mirror of setAddress: a name given first also becomes the address until an address key
		 * replaces it.
		 */
		public void setName(String name) {
			if (this.address==null) {
				this.address = name;
			}
			this.name = name;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(address);
			dest.writeDouble(latitude);
			dest.writeDouble(longitude);
		}
	}

	public static class MapStyleProps extends StyleProps {
		public static final String ALIGN = "align";
		public static final String MAP_BORDER_RADIUS = "mapBorderRadius";
		public static final String MAP_BORDER_COLOR = "mapBorderColor";
	}
}
