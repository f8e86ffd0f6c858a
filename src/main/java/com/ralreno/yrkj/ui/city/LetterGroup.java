/*
 * Groups the cities sharing one index letter; each new group starts with an empty, growable city
 * list.
 */
package com.ralreno.yrkj.ui.city;

import java.util.ArrayList;
import java.util.List;

public class LetterGroup {
    public String letter = null;
    public List<CityItem> cities = null;


    public LetterGroup() {
        cities = new ArrayList<CityItem>();
    }
}
