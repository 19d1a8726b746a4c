/*
 * Holds a list of MoreAppEntity that starts empty; setListApp replaces it with the caller's list.
 */
package com.dorvemex.english.pronunciation.p;

import java.util.ArrayList;

public class MoreAppParser {
    ArrayList<MoreAppEntity> ListApp = new ArrayList<MoreAppEntity>();

    public ArrayList<MoreAppEntity> getListApp() {
        return ListApp;
    }

    public void setListApp(ArrayList<MoreAppEntity> listApp) {
        ListApp = listApp;
    }
}
