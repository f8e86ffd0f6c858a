/*
 * Holds one city's display name and the one-character key it is grouped under.
 */
package com.ralreno.yrkj.ui.city;

public class CityItem {
    public String name = "";
    public String letter = "";
}
