/*
 * Holds one contact row as DatabaseNumber.getWorksetu reads it. id, name and number have getters,
 * while cdate is stored without one.
 */
package com.games.smartbukiuser.model;

public class WorksetuModel {

    private String id,cdate,name,number;

    public WorksetuModel(String id, String cdate, String name, String number) {
        this.id = id;
        this.cdate = cdate;
        this.name = name;
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
