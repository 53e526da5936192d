/*
 * Location holder whose latitude, longitude and city are all strings; the no-argument constructor
 * leaves each one null, and the three-argument one sets them together.
 */
package cn.brarodex.brarodex.bean;

/**
 * 定位得到的经纬度和城市
 */
public class Poi {
    /**
     * Coordinates stay as text, so numeric use needs parsing first.
     */
    private String latitude;
    private String longitude;
    private String city;

    public Poi() {
    }

    public Poi(String latitude, String longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
