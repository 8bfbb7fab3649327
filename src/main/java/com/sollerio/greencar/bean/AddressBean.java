package com.sollerio.greencar.bean;

/**
 * One area of Config/getAreas: a province, a city or a district. Its id is the pid that asks for
 * the level below, and a district's id is what My/setCity takes as city_id.
 */
public class AddressBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
