/*
 * Holds one contact row as read by the loaders. The constructor sets every field and only getters
 * follow, so a changed contact appears only as a new object from a fresh load.
 */
package com.dorlator.contactlist;

/**
 * One row of the contacts table, as the loaders read it and the adapters show it.
 */
public class Contact {
    private int id;
    private String name;
    private String phone;
    private String email;
    private String address;
    /**
     * Stored text rather than a flag: ContactDetails compares it with "starred", and the test data
     * uses "basic" for the other case.
     */
    private String starred;
    /**
     * May be null when the column holds no value, since it comes straight from the cursor.
     */
    private String picturepath;

    public Contact(int id, String name, String phone, String email, String address, String starred, String picturepath) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.address = address;
        this.starred = starred;
        this.picturepath = picturepath;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getStarred() {
        return starred;
    }

    public String getPicturepath() {
        return picturepath;
    }
}
